/*
 * Keeps a list of fragments used as a stack whose last entry is the top; the host fragment is put
 * at the bottom, and every view sits inside one frame layout. Starting a child drives it by hand
 * through attach, create and view creation, shows it, then hides the entry just below it.
 * Finishing a fragment removes its view, shows the new top, and only then pauses and destroys the
 * finished one. A fragment that is covered keeps its view in the container with GONE visibility,
 * so showing it again only changes visibility.
 */
package com.selmero.reader.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ParentFragmentManager extends CustomFragmentManager {

    /**
     * Added first to childFragments by the constructor; its view is expected to be child 0 of
     * rootContent.
     */
    public BaseFragment<?> hostFragment;
    public ViewGroup rootContent;
    /**
     * Index 0 is the bottom and the last index is the top; getChildLastFragment counts from the
     * end.
     */
    public List<BaseFragment<?>> childFragments = new ArrayList<>();

    public ParentFragmentManager(Activity activity, BaseFragment<?> parentFragment) {
        super(activity);
        hostFragment = parentFragment;
        childFragments.add(hostFragment);
        rootContent = new NoSaveStateFrameLayout(activity);
    }

    private void addChildFragment(BaseFragment<?> fragment) {
        // Starting a fragment already in the list does not push it again, so it keeps its old
        // position and may not end up on top.
        if (!childFragments.contains(fragment)) {
            childFragments.add(fragment);
        }
    }

    private void configFragment(BaseFragment<?> fragment, Bundle savedInstanceState) {
        // The callbacks are called directly in the platform's order: attach, create, create view,
        // view created, activity created.
        fragment.preAttach(this, getContext(), hostFragment);
        fragment.onAttach(getContext());
        fragment.onCreate(savedInstanceState);
        // 通过反射把创建好的View写入Fragment的mView字段
        View view = fragment.onCreateView(fragment.getLayoutInflater(), rootContent, savedInstanceState);
        // showChild and hideChild find the child's view through getView(), which reads this field.
        Util.setField(fragment, "mView", view);
        fragment.onViewCreated(view, savedInstanceState);
        fragment.onActivityCreated(savedInstanceState);
        // The fragment joins the list only after all its callbacks have run, so
        // startChildFragment's showChild(0) then finds it on top.
        addChildFragment(fragment);
    }

    private void removeChildFragment(BaseFragment<?> fragment) {
        childFragments.remove(fragment);
    }

    private void removeThisView(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * paramFlag = 0表示最上面的那个fragment
     * paramFlag = 1表示最上面的那个fragment的向下的兄弟
     */
    private void hideChild(int paramFlag) {
        BaseFragment<?> fragment = getChildLastFragment(paramFlag);
        if (fragment != null) {
            if (fragment == hostFragment) {
                // For the host, child 0 is hidden without checking it exists;
                // ParentFragment.onCreateView normally adds it first.
                rootContent.getChildAt(0).setVisibility(View.GONE);
            } else {
                int select = rootContent.indexOfChild(fragment.getView());
                if (select != -1) {
                    rootContent.getChildAt(select).setVisibility(View.GONE);
                }
            }
            // A nested parent gets only its hooks, which skips its final onPause and onStop and so
            // skips the BaseFragment versions and the routing to its own manager.
            if (fragment instanceof ParentFragment) {
                ((ParentFragment<?>) fragment).onParentPause();
                ((ParentFragment<?>) fragment).onParentStop();
            } else {
                // The fragment is paused and stopped even when its view was not found in the
                // container.
                fragment.onPause();
                fragment.onStop();
            }
        }
    }

    /**
     * paramFlag = 0表示最上面的那个fragment
     * paramFlag = 1表示最上面的那个fragment的向下的兄弟
     */
    private void showChild(int paramFlag) {
        BaseFragment<?> fragment = getChildLastFragment(paramFlag);
        if (fragment != null) {
            if (fragment == hostFragment) {
                rootContent.getChildAt(0).setVisibility(View.VISIBLE);
            } else {
                int select = rootContent.indexOfChild(fragment.getView());
                if (select == -1) {
                    // A child's view enters the container here, the first time that child is
                    // shown.
                    rootContent.addView(fragment.getView());
                } else {
                    rootContent.getChildAt(select).setVisibility(View.VISIBLE);
                }
            }
            fragment.onStart();
            fragment.onResume();
        }
    }

    @Override
    public void finishFragmentWithAnimation(BaseFragment<?> fragment) {
        // The view is detached and the entry dropped before showChild(0), so the fragment that was
        // below becomes the top and is started and resumed before this one is paused.
        View view = fragment.getView();
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        removeChildFragment(fragment);
        showChild(0);

        fragment.onPause();
        fragment.onStop();

        fragment.onDestroyView();
        // A nested parent gets onParentDestroy instead of its final onDestroy, which would route
        // to its own manager.
        if (fragment instanceof ParentFragment) {
            ((ParentFragment) fragment).onParentDestroy();
        } else {
            fragment.onDestroy();
        }
        fragment.onDetach();
    }

    public ViewGroup getRootContent() {
        return rootContent;
    }

    private BaseFragment<?> getChildLastFragment(int paramFlag) {
        // Example: with entries [host, A, B], flag 1 gives index 3 - 1 - 1 = 1, which is A; with
        // only [host], flag 1 gives null and the caller does nothing.
        if (childFragments.size() > paramFlag) {
            return childFragments.get(childFragments.size() - 1 - paramFlag);
        }
        return null;
    }

    private View getChildLastView(int paramFlag) {
        if (rootContent.getChildCount() > paramFlag) {
            // Uses the same counting from the end as getChildLastFragment, but over the
            // container's views.
            return rootContent.getChildAt(rootContent.getChildCount() - 1 - paramFlag);
        }
        return null;
    }

    @Override
    public BaseFragment<?> getTopFragment() {
        return getChildLastFragment(0);
    }

    @Override
    public int getFragmentCount() {
        return childFragments.size();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (childFragments.size() != 0) {
            // Walks from the top down, so the newest fragment is torn down first; index 0, the
            // host, is included if it is still in the list.
            for (int i = childFragments.size() - 1; i >= 0; i--) {
                BaseFragment<?> fragment = childFragments.get(i);
                if (fragment != null) {
                    removeThisView(fragment.getView());
                    // Marked as finishing before its destroy callbacks run.
                    fragment.setIsFinishing(true);
                    fragment.onDestroyView();
                    if (fragment instanceof ParentFragment) {
                        ((ParentFragment<?>) fragment).onParentDestroy();
                    } else {
                        fragment.onDestroy();
                    }
                    fragment.onDetach();

                }
            }
        }
    }

    /**
     * Example: from [host], starting A gives [host, A]; showChild(0) adds A's view and resumes A,
     * then hideChild(1) hides child 0 and pauses and stops the host through its hooks.
     */
    public void startChildFragment(BaseFragment<?> fragment, Bundle savedInstanceState) {
        configFragment(fragment, savedInstanceState);
        showChild(0);
        hideChild(1);
    }
}
