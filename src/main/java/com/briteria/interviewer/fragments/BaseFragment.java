/*
 * Common base for the app's screens. It inflates the layout each subclass names and keeps one
 * DialogHelper, created in onCreate when a context is available. It also offers helpers that add,
 * find and pop child fragments through the child fragment manager. Each subclass supplies a tag,
 * which serves as both the fragment tag and the back stack name, so findFragmentByTag can later
 * locate a fragment added by showFragment. showSnackbar closes open dialogs and the previous
 * snackbar before showing a new one.
 */
package com.briteria.interviewer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.dialog.DialogHelper;

public abstract class BaseFragment extends Fragment {
    /**
     * Holds the last snackbar shown, so the next call can dismiss it first.
     */
    private Snackbar snackbar;
    /**
     * Stays null until onCreate finds a context; callers check for null before using it.
     */
    private DialogHelper navigator;

    protected abstract int getLayoutId();

    public abstract String getFragmentTag();

    /**
     * @param containerId The identifier of the container in which to place the fragment.
     * @param fragment    added under its own tag, which also names its back stack entry
     */
    protected final void showFragment(@IdRes int containerId, BaseFragment fragment) {
        // The transaction adds rather than replaces, so a fragment already in the container stays
        // beneath the new one. commit is asynchronous, so the fragment is not yet attached when
        // this method returns.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(containerId, fragment, fragment.getFragmentTag());
        transaction.addToBackStack(fragment.getFragmentTag());
        transaction.commit();
    }

    protected final Fragment findFragmentByTag(String tag) {
        FragmentManager manager = getChildFragmentManager();
        return manager.findFragmentByTag(tag);
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onUserVisibilityChanged(boolean visible) {

    }

    /**
     * Pops every entry of the child back stack. popBackStack only queues each pop, so lookups by
     * index stay valid during the loop. Popping entry 0 inclusively already takes every later
     * entry with it.
     */
    protected final void removeChildFragment() {
        FragmentManager manager = getChildFragmentManager();
        final int count = manager.getBackStackEntryCount();
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                final FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
                manager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * Dialogs and the previous snackbar are dismissed even when the view is gone. A call after the
     * view is destroyed therefore still clears them, but shows nothing.
     */
    protected final void showSnackbar(@StringRes int message) {
        final View root = getView();
        if (navigator != null) navigator.dismissDialogs();
        if (snackbar != null) snackbar.dismiss();
        if (root == null) {
            return;
        }
        snackbar = Snackbar.make(root, message, Snackbar.LENGTH_LONG);
        if (snackbar != null) {
            snackbar.show();
        }
    }

    protected final DialogHelper getNavigator() {
        return navigator;
    }

    protected final void setNavigator(DialogHelper navigator) {
        this.navigator = navigator;
    }

    // Uses R.id.fragment_container as the container when bit 0 of defaultMask is set.
    public static void showFragment(@NonNull BaseFragment baseFragment, @IdRes int containerId,
                                    @NonNull BaseFragment fragment, int defaultMask, Object marker) {
        // A non-null marker throws UnsupportedOperationException. Example: defaultMask 1 with
        // containerId 0 places the fragment in R.id.fragment_container, while defaultMask 0 uses
        // containerId as given.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showFragment");
        }
        baseFragment.showFragment((defaultMask & 1) != 0 ? R.id.fragment_container : containerId, fragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context ctx = getContext();
        if (ctx != null) {
            // Runs only when a context exists; otherwise navigator stays null.
            setNavigator(new DialogHelper(ctx));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }
}
