/*
 * Keeps an ordered list of pages whose last entry is the top, plus a map from request code to the
 * page that launched an activity for a result. Starting a page builds its view by hand, adds it to
 * the root view group, pauses and stops the page below and, once the enter animation is over,
 * hides that page's view. Removing a page reverses this: the page below is shown again, receives
 * the finished page's result and resumes. mStarted and mResumed follow the activity, so pages
 * added or uncovered later get onStart and onResume only while the activity is in those states.
 * Delayed view work runs on a main-thread handler that onDestroy clears.
 */
package com.selmero.reader.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own fragment stack. Fragments are driven by hand (attach, create, view, start, resume)
 * into one view group; only the top one is started and resumed, the ones below are stopped and
 * hidden. The activity hands its lifecycle, keys, back and results to this manager.
 */
public class CustomFragmentManager {

    private final Activity mActivity;
    private final List<BaseFragment<?>> mFragments = new ArrayList<>();
    /** fragments waiting for an activity result, by request code */
    private final SparseArray<BaseFragment<?>> mResultFragments = new SparseArray<>();
    /**
     * Runs the delayed hiding, view removal and animation-flag resets; onDestroy drops all of
     * these.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Any startFragment overload that takes an activity or a container replaces it for this add
     * and for every later one.
     */
    private ViewGroup mRootContent;
    /**
     * Mirrors the activity, so pages added while the activity is stopped get no onStart.
     */
    private boolean mStarted;
    private boolean mResumed;

    public CustomFragmentManager(Activity activity) {
        mActivity = activity;
    }

    public Context getContext() {
        return mActivity;
    }

    /** the view group fragments are shown in; the activity's content view until one is given */
    public ViewGroup getRootContent() {
        if (mRootContent == null) {
            // Cached after the first lookup.
            mRootContent = mActivity.findViewById(android.R.id.content);
        }
        return mRootContent;
    }

    public BaseFragment<?> getTopFragment() {
        // Null when the stack is empty.
        return mFragments.isEmpty() ? null : mFragments.get(mFragments.size() - 1);
    }

    public int getFragmentCount() {
        return mFragments.size();
    }

    public boolean hasSurfaceView() {
        for (BaseFragment<?> f : mFragments) {
            if (f.hasSurfaceView()) {
                return true;
            }
        }
        return false;
    }

    /** a page covers the first one */
    public boolean isCoverViewShow() {
        // The first page counts, so one page covers nothing.
        return getFragmentCount() > 1;
    }

    /** whether pages may be stacked in this activity instead of opening a new one */
    public boolean isEnableAddLayer() {
        // Activities that are not a BaseActivity always allow layering.
        return !(mActivity instanceof BaseActivity) || ((BaseActivity<?>) mActivity).isAddOtherPager();
    }

    public void startFragment(BaseFragment<?> fragment) {
        // Request code 0 means the page's result is never delivered, since removal delivers only
        // for codes above 0.
        startFragmentForResult(fragment, 0);
    }

    public void startFragment(BaseFragment<?> fragment, Activity activity) {
        // The new root stays in use for all later pages, not only this one.
        mRootContent = activity.findViewById(android.R.id.content);
        startFragment(fragment);
    }

    public void startFragment(BaseFragment<?> fragment, ViewGroup container) {
        mRootContent = container;
        startFragment(fragment);
    }

    /**
     * addLayer: stack the page over the current one; otherwise it takes the current top's place
     * (the first page always stays).
     */
    public void startDyncFragmentForResult(boolean addLayer, BaseFragment<?> fragment, int requestCode) {
        if (fragment == null) {
            return;
        }
        BaseFragment<?> old = getTopFragment();
        startFragmentForResult(fragment, requestCode);
        // Example: from [A,B], starting C without a layer gives [A,B,C] and then removes B,
        // leaving [A,C]; from [A] the first page stays, giving [A,C]. The replaced page delivers
        // no result.
        if (!addLayer && old != null && mFragments.indexOf(old) > 0) {
            removeFragment(old, false, false);
        }
    }

    public void startFragmentForResult(BaseFragment<?> fragment, int requestCode) {
        if (fragment == null) {
            return;
        }
        // Stored so that removal can hand the result back to the page below.
        fragment.setRequestCode(requestCode);
        // Captured before the add, because afterwards the new page is the top.
        final BaseFragment<?> below = getTopFragment();
        // The view is built before the page joins the list, so getTopFragment still returns the
        // page below during these callbacks.
        View view = createFragmentView(fragment);
        mFragments.add(fragment);
        ViewGroup root = getRootContent();
        // a page may return the view group it is shown in as its view
        if (view != null && view != root) {
            // addView throws when a view already has a parent, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Without layout params the page fills the root.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            root.addView(view);
        }
        // The page below is paused and stopped only in the states the activity is actually in.
        if (below != null) {
            if (mResumed) {
                below.onPause();
            }
            if (mStarted) {
                below.onStop();
            }
        }
        if (mStarted) {
            fragment.onStart();
        }
        if (mResumed) {
            fragment.onResume();
        }
        // The first page never animates; with no animation the duration is 0 and the page below
        // hides at once.
        long duration = below == null ? 0 : animate(fragment, view, true);
        if (below != null && below.getView() != null && below.getView() != root) {
            final View belowView = below.getView();
            mHandler.postDelayed(() -> {
                // The page below is hidden only if it is still covered when the delay ends; if the
                // new page finished meanwhile, it stays visible.
                if (getTopFragment() != below) {
                    belowView.setVisibility(View.GONE);
                }
            }, duration);
        }
    }

    /** attach, create and view creation by hand; the view is written into the fragment's mView */
    private View createFragmentView(BaseFragment<?> fragment) {
        // The lifecycle callbacks run here in framework order with null saved state, since no
        // framework fragment manager drives these pages.
        fragment.preAttach(this, mActivity, null);
        fragment.onAttach((Context) mActivity);
        fragment.onCreate(null);
        View view = fragment.onCreateView(fragment.getLayoutInflater(), getRootContent(), null);
        if (view == null) {
            Logger.e(fragment.getClass().getName() + ": onCreateView returned null");
        }
        Util.setField(fragment, "mView", view);
        if (view != null) {
            // onViewCreated is skipped for a null view, but onActivityCreated still runs.
            fragment.onViewCreated(view, null);
        }
        fragment.onActivityCreated(null);
        return view;
    }

    /** starts the fragment's enter or exit animation on its view; returns its length in ms */
    private long animate(BaseFragment<?> fragment, View view, boolean enter) {
        int anim = fragment.onCreateAnimation(enter);
        // A resource id of 0 or less means no animation.
        if (view == null || anim <= 0) {
            return 0;
        }
        try {
            Animation animation = AnimationUtils.loadAnimation(mActivity, anim);
            fragment.setIsAnimating(true);
            view.startAnimation(animation);
            // The flag is reset by a delayed post matching the animation length, not by an
            // animation listener.
            mHandler.postDelayed(() -> fragment.setIsAnimating(false), animation.getDuration());
            return animation.getDuration();
        } catch (Exception e) {
            // A resource that fails to load counts as no animation, so the view is hidden or
            // removed at once.
            Logger.e(e);
            return 0;
        }
    }

    public void finishFragment(BaseFragment<?> fragment) {
        // Finishing delivers the page's result to the page below; the animated variant serves the
        // back press.
        removeFragment(fragment, false, true);
    }

    public void finishFragmentWithAnimation(BaseFragment<?> fragment) {
        removeFragment(fragment, true, true);
    }

    /**
     * The last page finishes the activity (with the page's result, when it set one). Otherwise
     * the page is torn down; when it was the top, the one below is shown again, gets the result
     * and resumes.
     */
    private void removeFragment(BaseFragment<?> fragment, boolean withAnimation, boolean deliverResult) {
        int index = mFragments.indexOf(fragment);
        if (index < 0) {
            return;
        }
        // The last page is not torn down here; it finishes the activity and is torn down later in
        // onDestroy.
        if (mFragments.size() == 1) {
            // Example: a page left at RESULT_CANCELED with null data sets nothing, so the activity
            // keeps whatever result it already had.
            if (fragment.getResultCode() != BaseFragment.RESULT_CANCELED || fragment.getResultData() != null) {
                mActivity.setResult(fragment.getResultCode(), fragment.getResultData());
            }
            mActivity.finish();
            return;
        }
        boolean wasTop = index == mFragments.size() - 1;
        fragment.setIsFinishing(true);
        mFragments.remove(index);
        // Walked backwards because removeAt shifts later entries; a result that arrives later for
        // this page then goes to the top page instead.
        for (int i = mResultFragments.size() - 1; i >= 0; i--) {
            if (mResultFragments.valueAt(i) == fragment) {
                mResultFragments.removeAt(i);
            }
        }
        // Covered pages were paused and stopped when they were covered, so only a top page needs
        // it now.
        if (wasTop) {
            if (mResumed) {
                fragment.onPause();
            }
            if (mStarted) {
                fragment.onStop();
            }
        }
        final View view = fragment.getView();
        // Only the top page animates out; its view is removed after the animation so the animation
        // stays visible.
        long duration = withAnimation && wasTop ? animate(fragment, view, false) : 0;
        if (view != null && view.getParent() != null) {
            if (duration > 0) {
                mHandler.postDelayed(() -> removeView(view), duration);
            } else {
                removeView(view);
            }
        }
        // The destroy callbacks run at once, even while the view is still animating out.
        fragment.onDestroyView();
        fragment.onDestroy();
        fragment.onDetach();
        if (wasTop) {
            // Never null here, because the list held more than one page before the removal.
            BaseFragment<?> top = getTopFragment();
            // Shows the view again, since it was hidden when it was covered.
            if (top.getView() != null) {
                top.getView().setVisibility(View.VISIBLE);
            }
            // The result comes before onStart and onResume, so the page can act on it as it comes
            // back.
            if (deliverResult && fragment.getRequestCode() > 0) {
                top.onFragmentResult(fragment.getRequestCode(), fragment.getResultCode(), fragment.getResultData());
            }
            if (mStarted) {
                top.onStart();
            }
            if (mResumed) {
                top.onResume();
            }
        }
    }

    private void removeView(View view) {
        // The root view group itself is never removed, even when a page used it as its own view.
        if (view != mRootContent && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void startActivityForResult(BaseFragment<?> fragment, Intent intent, int requestCode) {
        // A second request with the same code replaces the first page in the map.
        mResultFragments.put(requestCode, fragment);
        mActivity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseFragment<?> target = mResultFragments.get(requestCode);
        // Removed after lookup, so each request delivers only once; unknown codes go to the top
        // page.
        mResultFragments.remove(requestCode);
        if (target == null) {
            target = getTopFragment();
        }
        if (target != null) {
            target.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean onBackPress() {
        BaseFragment<?> top = getTopFragment();
        if (top == null) {
            return false;
        }
        if (top.onBackPress()) {
            return true;
        }
        // Only the last page is left for the activity to close; any other page is popped with its
        // exit animation.
        if (getFragmentCount() > 1) {
            finishFragmentWithAnimation(top);
            return true;
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment<?> top = getTopFragment();
        return top != null && top.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        BaseFragment<?> top = getTopFragment();
        return top != null && top.onKeyUp(keyCode, event);
    }

    public void onNewIntent(Intent intent) {
        BaseFragment<?> top = getTopFragment();
        if (top != null) {
            top.onNewIntent(intent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Iterates over a copy, so a page that adds or removes pages during the callback cannot
        // break the loop.
        for (BaseFragment<?> f : new ArrayList<>(mFragments)) {
            f.onConfigurationChanged(newConfig);
        }
    }

    public void onStart() {
        // Only the top page starts; covered pages stay stopped.
        mStarted = true;
        BaseFragment<?> top = getTopFragment();
        if (top != null) {
            top.onStart();
        }
    }

    public void onResume() {
        mResumed = true;
        BaseFragment<?> top = getTopFragment();
        if (top != null) {
            top.onResume();
        }
    }

    public void onPause() {
        // Only the top page is paused; covered pages were paused when they were covered.
        mResumed = false;
        BaseFragment<?> top = getTopFragment();
        if (top != null) {
            top.onPause();
        }
    }

    public void onStop() {
        mStarted = false;
        BaseFragment<?> top = getTopFragment();
        if (top != null) {
            top.onStop();
        }
    }

    /** tears every page down, top first */
    public void onDestroy() {
        // Pending hides, removals and flag resets are dropped so none runs after teardown.
        mHandler.removeCallbacksAndMessages(null);
        // Walks from the top down, so pages are destroyed in reverse order of adding.
        for (int i = mFragments.size() - 1; i >= 0; i--) {
            BaseFragment<?> f = mFragments.get(i);
            f.setIsFinishing(true);
            if (f.getView() != null) {
                removeView(f.getView());
            }
            f.onDestroyView();
            f.onDestroy();
            f.onDetach();
        }
        mFragments.clear();
        mResultFragments.clear();
    }
}
