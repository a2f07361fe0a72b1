// Stand-in for the app's base library (com.mno.init.Core): a fragment that knows its layout and
// the activity container it goes into. transaction(...) adds it to that container and hides the
// fragments showing there (they keep their views); with the back stack, back removes it and shows
// them again. onViewReady runs once the fragment's view exists; onBack is asked by
// ActivityBase.onBackPressed while this fragment is on top.
package com.mno.init.Core.Module;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mno.init.Core.View.Ui;

public class FragmentBase extends Fragment {

    private int viewId;
    private int layoutView;
    private Ui ui;
    private ActivityBase activityBase;

    /** The id of the activity's container this fragment goes into. */
    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    /** The layout inflated when the fragment's view is made. */
    public void setLayoutView(int layoutView) {
        this.layoutView = layoutView;
    }

    public FragmentBase getSelf() {
        return this;
    }

    public ActivityBase getActivityBase() {
        return activityBase;
    }

    /** A Ui over the fragment's view; null until the view is made. */
    public Ui getUi() {
        return ui;
    }

    /** Called once the fragment's view exists. */
    public void onViewReady() {
    }

    /** Asked on back while this fragment is on top: true lets the back go on, false keeps the screen. */
    public boolean onBack() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActivityBase) {
            activityBase = (ActivityBase) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layoutView == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(layoutView, container, false);
        ui = new Ui(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
    }

    /**
     * Adds this fragment to its container in the activity, hiding what shows there (and parent,
     * when given). With addToBackStack, back removes it and shows them again.
     */
    public void transaction(ActivityBase activity, FragmentBase parent, boolean addToBackStack) {
        activityBase = activity;
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != this && fragment.isAdded() && !fragment.isHidden()
                    && (fragment == parent || fragment.getId() == viewId)) {
                transaction.hide(fragment);
            }
        }
        transaction.add(viewId, this);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /** The same, into the activity of the given fragment, hiding that fragment. */
    public void transaction(FragmentBase from, boolean addToBackStack) {
        transaction(from.getActivityBase(), from, addToBackStack);
    }
}
