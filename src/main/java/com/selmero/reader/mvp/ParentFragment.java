/*
 * A fragment that hosts its own stack of child fragments through a ParentFragmentManager created
 * when it attaches. Each lifecycle, key, result and intent callback is final and first asks
 * whether this fragment is the top of that stack. If it is, the event reaches this fragment
 * through an onParent hook. If not, the event is handed to the manager, which acts on the
 * children. onAttach must run before any other callback, because every one of them reads the
 * manager. A subclass supplies its own view through onParentCreateView, and that view is placed
 * inside the manager's root container.
 */
package com.selmero.reader.mvp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ParentFragment<P extends FragmentPresenter>
        extends BaseFragment<P> {

    /**
     * Null until onAttach runs; each overridden callback below dereferences it.
     */
    private ParentFragmentManager parentFragmentManager;

    public ParentFragmentManager getExtParentFragmentManager() {
        return this.parentFragmentManager;
    }

    @Override
    final public void finish() {
        super.finish();
    }

    @Override
    final public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager's constructor puts this fragment first in its stack, so a top equal to this
        // means no child is currently stacked above it.
        if (getExtParentFragmentManager().getTopFragment() == this) {
            onParentActivityResult(requestCode, resultCode, data);
        } else {
            getExtParentFragmentManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fresh manager is built on every attach, so any children tracked by an earlier manager
        // are no longer reached.
        parentFragmentManager = new ParentFragmentManager(activity, this);
    }

    @Override
    final public boolean onBackPress() {
        if (getExtParentFragmentManager().getTopFragment() == this) {
            return onParentBackPress();
        } else {
            return getExtParentFragmentManager().onBackPress();
        }
    }

    @Override
    final public void onConfigurationChanged(Configuration newConfig) {
        if (getExtParentFragmentManager().getTopFragment() == this) {
            super.onConfigurationChanged(newConfig);
            onParentConfigurationChanged(newConfig);
        } else {
            // When a child is on top, only that child is told; this fragment's own super
            // implementation and hook are skipped.
            getExtParentFragmentManager().getTopFragment().onConfigurationChanged(newConfig);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The subclass view is inflated against the root container and added only if the subclass
        // did not attach it already. The manager's hideChild and showChild treat child index 0 as
        // this fragment's view, so this view has to be added before any child. The container, not
        // the subclass view, becomes this fragment's view.
        View parentFrameView = onParentCreateView(inflater, getExtParentFragmentManager().getRootContent(), savedInstanceState);
        if (parentFrameView.getParent() == null) {
            getExtParentFragmentManager().getRootContent().addView(parentFrameView);
        }
        return getExtParentFragmentManager().getRootContent();
    }

    @Override
    final public void onDestroy() {
        if (getExtParentFragmentManager().getTopFragment() == this) {
            super.onDestroy();
            onParentDestroy();
        } else {
            super.onDestroy();
            // The manager's teardown walks its whole stack, which still holds this fragment at the
            // bottom, so it also runs onDestroyView, onParentDestroy and onDetach on this
            // fragment.
            getExtParentFragmentManager().onDestroy();
        }
    }

    @Override
    final public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getExtParentFragmentManager().getTopFragment() == this) {
            return onParentKeyDown(keyCode, event);
        } else {
            return getExtParentFragmentManager().onKeyDown(keyCode, event);
        }
    }

    @Override
    final public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (getExtParentFragmentManager().getTopFragment() == this) {
            return onParentKeyUp(keyCode, event);
        } else {
            return getExtParentFragmentManager().onKeyUp(keyCode, event);
        }
    }

    @Override
    final public void onNewIntent(Intent intent) {
        if (getExtParentFragmentManager().getTopFragment() == this) {
            onParentNewIntent(intent);
        } else {
            getExtParentFragmentManager().onNewIntent(intent);
        }
    }

    /**
     * The default hooks here and below call the BaseFragment implementation that the final
     * overrides bypass; an override that skips super loses that behaviour.
     */
    public void onParentActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onParentBackPress() {
        return super.onBackPress();
    }

    /**
     * The empty hooks from here on are also what the manager calls directly when it hides or
     * finishes a nested parent.
     */
    public void onParentConfigurationChanged(Configuration newConfig) {

    }

    public void onParentDestroy() {

    }

    public boolean onParentKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public boolean onParentKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void onParentNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void onParentPause() {

    }

    public void onParentResume() {

    }

    public void onParentStart() {

    }

    public void onParentStop() {

    }

    /**
     * The inflater and a parent container are passed in; the returned view must not be null, since
     * onCreateView reads its parent at once.
     */
    public abstract View onParentCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    @Override
    final public void onPause() {
        if (getExtParentFragmentManager().getTopFragment() == this) {
            // In both branches BaseFragment's onPause runs first; the hook or the manager only
            // follows it.
            super.onPause();
            onParentPause();
        } else {
            super.onPause();
            getExtParentFragmentManager().onPause();
        }
    }

    @Override
    final public void onResume() {
        if (getExtParentFragmentManager().getTopFragment() == this) {
            super.onResume();
            onParentResume();
        } else {
            super.onResume();
            getExtParentFragmentManager().onResume();
        }
    }

    @Override
    final public void onStart() {
        if (getExtParentFragmentManager().getTopFragment() == this) {
            super.onStart();
            onParentStart();
        } else {
            super.onStart();
            getExtParentFragmentManager().onStart();
        }
    }

    @Override
    final public void onStop() {
        if (getExtParentFragmentManager().getTopFragment() == this) {
            super.onStop();
            onParentStop();
        } else {
            super.onStop();
            getExtParentFragmentManager().onStop();
        }
    }
}
