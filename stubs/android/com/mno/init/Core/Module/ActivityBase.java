// Stand-in for the app's base library (com.mno.init.Core): the base activity of the app's
// screens. It sets the layout given by setActivityLayout, keeps keyed progress and alert dialogs
// (getProgress, getDialog), asks for runtime permissions, reads and writes string preferences,
// starts other screens, drives the navigation drawer from the shared toolbar, hands activity
// results to registered listeners, and asks the top FragmentBase before going back.
package com.mno.init.Core.Module;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elranix.app.R;
import com.mno.init.Core.Interface.OnActivityResult;
import com.mno.init.Core.Interface.OnPermissionResult;
import com.mno.init.Core.Object.MLog;
import com.mno.init.Core.Object.Permission;
import com.mno.init.Core.View.Ui;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityBase extends AppCompatActivity {

    private int activityLayout;
    private Ui ui;
    private final Widgets progress = new Widgets();
    private final Widgets dialog = new Widgets();
    private DrawerLayout drawer;
    private View menuIcon;
    private final Map<Integer, OnPermissionResult> permissionRequests = new HashMap<>();
    private int nextPermissionRequest = 100;
    private final Map<Integer, OnActivityResult> activityResults = new HashMap<>();

    /** The layout set as content in onCreate (subclasses call this in their constructor). */
    public void setActivityLayout(int activityLayout) {
        this.activityLayout = activityLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityLayout != 0) {
            setContentView(activityLayout);
        }
    }

    @Override
    protected void onDestroy() {
        progress.dismissAll();
        dialog.dismissAll();
        super.onDestroy();
    }

    public ActivityBase getSelf() {
        return this;
    }

    /** A Ui over this activity's views. */
    public Ui getUi() {
        if (ui == null) {
            ui = new Ui(this);
        }
        return ui;
    }

    /** Keyed loading dialogs (title and message). */
    public Widgets getProgress() {
        return progress;
    }

    /** Keyed alert dialogs with buttons. */
    public Widgets getDialog() {
        return dialog;
    }

    /*----------------------------------------------------------------------------------------------
     *       Screens
     *---------------------------------------------------------------------------------------------*/

    /** Starts this activity's class from the given activity. */
    public void startOf(Activity from) {
        from.startActivity(new Intent(from, getClass()));
    }

    /** Starts this activity's class from the given activity, and finishes that one. */
    public void startAndDestroy(Activity from) {
        startOf(from);
        from.finish();
    }

    /** The extras of the intent that started this activity, or null. */
    public Bundle getParams_2() {
        return getIntent() != null ? getIntent().getExtras() : null;
    }

    /** An int extra of the starting intent; 0 when absent. */
    public int getParamInteger(String key) {
        Bundle params = getParams_2();
        return params != null ? params.getInt(key) : 0;
    }

    /*----------------------------------------------------------------------------------------------
     *       Permissions
     *---------------------------------------------------------------------------------------------*/

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(String permission, OnPermissionResult listener) {
        requestPermission(new String[]{permission}, listener);
    }

    /**
     * Asks for the permissions. The answer comes to onRequestPermissionsResult: the listener's
     * onSuccess when all were granted, else its onFail.
     */
    public void requestPermission(String[] permissions, OnPermissionResult listener) {
        int requestCode = nextPermissionRequest++;
        permissionRequests.put(requestCode, listener);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OnPermissionResult listener = permissionRequests.remove(requestCode);
        if (listener == null) {
            return;
        }
        List<Permission> result = new ArrayList<>();
        boolean allGranted = permissions.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            result.add(new Permission(permissions[i], granted));
            allGranted = allGranted && granted;
        }
        if (allGranted) {
            listener.onSuccess(result);
        } else {
            listener.onFail(result);
        }
    }

    /*----------------------------------------------------------------------------------------------
     *       Preferences
     *---------------------------------------------------------------------------------------------*/

    private SharedPreferences preferences() {
        return getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public String getPreference(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public void savePreference(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /*----------------------------------------------------------------------------------------------
     *       Navigation drawer
     *---------------------------------------------------------------------------------------------*/

    /** Takes the DrawerLayout of the layout; listener, when given, follows the drawer. */
    public void initNavigation(int toolbarId, int drawerLayoutId, int navViewId, DrawerLayout.DrawerListener listener) {
        drawer = findViewById(drawerLayoutId);
        if (drawer != null && listener != null) {
            drawer.addDrawerListener(listener);
        }
    }

    public DrawerLayout getDrawer() {
        return drawer;
    }

    /** A tap on the view opens the drawer at that gravity, or closes it when it shows. */
    public void customMenuIcon(int viewId, final int gravity) {
        menuIcon = findViewById(viewId);
        if (menuIcon != null) {
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawer == null) {
                        return;
                    }
                    if (drawer.isDrawerVisible(gravity)) {
                        drawer.closeDrawer(gravity);
                    } else {
                        drawer.openDrawer(gravity);
                    }
                }
            });
        }
    }

    /**
     * Shows or hides the menu icon given to customMenuIcon, and lets the user open the drawer or
     * keeps it closed (openDrawer from code still works).
     */
    public void menuActivated(boolean active) {
        if (menuIcon != null) {
            menuIcon.setVisibility(active ? View.VISIBLE : View.GONE);
        }
        if (drawer != null) {
            drawer.setDrawerLockMode(active ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /** Shows the toolbar's profile icon with the given action on a tap, or hides it. */
    public void menuActivatedTrick(boolean active, View.OnClickListener listener) {
        View profile = findViewById(R.id.profile);
        if (profile != null) {
            profile.setVisibility(active ? View.VISIBLE : View.GONE);
            profile.setOnClickListener(active ? listener : null);
        }
    }

    /*----------------------------------------------------------------------------------------------
     *       Activity results and back
     *---------------------------------------------------------------------------------------------*/

    /** The listener gets the results that come back for requestCode (it stays registered). */
    public void addActivityResult(int requestCode, OnActivityResult listener) {
        activityResults.put(requestCode, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnActivityResult listener = activityResults.get(requestCode);
        if (listener != null) {
            listener.onResult(resultCode, data);
        }
    }

    /**
     * Asks the top FragmentBase (the last one added and not hidden): when its onBack() returns
     * true the back goes on (back stack pop, or the activity finishes), when false nothing happens.
     */
    @Override
    public void onBackPressed() {
        FragmentBase top = null;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0 && top == null; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof FragmentBase && fragment.isAdded() && !fragment.isHidden()) {
                top = (FragmentBase) fragment;
            }
        }
        if (top == null || top.onBack()) {
            super.onBackPressed();
        }
    }

    /*----------------------------------------------------------------------------------------------
     *       Small helpers
     *---------------------------------------------------------------------------------------------*/

    public LinearLayoutManager getLinearLayoutManagerVertical() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus == null) {
            focus = getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void toast(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    /** duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public void toast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    /** The installed versionName, or "" when there is none. */
    public String getVersionName() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The installed versionCode as text, or "" when it cannot be read. */
    public String getVersionCode() {
        try {
            return String.valueOf(PackageInfoCompat.getLongVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Logs (tag "KeyHash") the Base64 SHA-1 of each signing certificate; nothing when unsigned. */
    @SuppressWarnings("deprecation")
    public void printHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return;
            }
            for (Signature signature : info.signatures) {
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(signature.toByteArray());
                MLog.d("KeyHash", Base64.encodeToString(digest.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException e) {
            MLog.e("KeyHash", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            MLog.e("KeyHash", e.getMessage());
        }
    }

    /*----------------------------------------------------------------------------------------------
     *       Keyed dialogs
     *---------------------------------------------------------------------------------------------*/

    /**
     * Dialogs kept by key: addWidget builds one (replacing, and closing, any under the same key),
     * showWidget and dismissWidget show and close it; an unknown key does nothing.
     */
    public class Widgets {
        private final Map<String, AlertDialog> widgets = new HashMap<>();

        /** A dialog with a title and a message. */
        public AlertDialog addWidget(String key, String title, String message) {
            return put(key, new AlertDialog.Builder(ActivityBase.this)
                    .setTitle(title)
                    .setMessage(message)
                    .create());
        }

        /** A dialog with a title, a message and positive and negative buttons. */
        public AlertDialog addWidget(String key, String title, String message,
                                     String positiveText, DialogInterface.OnClickListener positive,
                                     String negativeText, DialogInterface.OnClickListener negative) {
            return addWidget(key, title, message, positiveText, positive, negativeText, negative, null, null, true, null);
        }

        /**
         * A dialog with a title, a message, positive, negative and neutral buttons (each only when
         * its text is not null), whether back or a tap outside closes it, and a view as content
         * (when not null).
         */
        public AlertDialog addWidget(String key, String title, String message,
                                     String positiveText, DialogInterface.OnClickListener positive,
                                     String negativeText, DialogInterface.OnClickListener negative,
                                     String neutralText, DialogInterface.OnClickListener neutral,
                                     boolean cancelable, View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBase.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable);
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, positive);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, negative);
            }
            if (neutralText != null) {
                builder.setNeutralButton(neutralText, neutral);
            }
            if (view != null) {
                builder.setView(view);
            }
            return put(key, builder.create());
        }

        public void showWidget(String key) {
            AlertDialog widget = widgets.get(key);
            if (widget != null && !widget.isShowing() && !isFinishing()) {
                widget.show();
            }
        }

        public void dismissWidget(String key) {
            AlertDialog widget = widgets.get(key);
            if (widget != null && widget.isShowing()) {
                widget.dismiss();
            }
        }

        private AlertDialog put(String key, AlertDialog widget) {
            AlertDialog old = widgets.put(key, widget);
            if (old != null && old.isShowing()) {
                old.dismiss();
            }
            return widget;
        }

        private void dismissAll() {
            for (AlertDialog widget : widgets.values()) {
                if (widget.isShowing()) {
                    widget.dismiss();
                }
            }
        }
    }
}
