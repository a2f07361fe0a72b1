package com.elranix.app.Config.Main.Model;

import com.mno.init.Core.Module.ActivityBase;

/**
 * One row of the navigation drawer. A row either runs its own callback or opens an activity;
 * MainActivity.initMenuAdapter tries the callback first.
 */
public class Menu {

    public interface OnMenu {
        void onMenuSelected();
    }

    private String title;
    private OnMenu onMenu;
    private ActivityBase activity;

    public Menu(String title, OnMenu onMenu) {
        this.title = title;
        this.onMenu = onMenu;
    }

    public String getTitle() {
        return title;
    }

    public OnMenu getOnMenu() {
        return onMenu;
    }

    /**
     * Null for rows built with a callback, which are the only rows the app builds.
     */
    public ActivityBase getActivity() {
        return activity;
    }
}
