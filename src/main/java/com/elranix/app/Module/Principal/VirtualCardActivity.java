/*
 * Shows the member's virtual card full-screen in the same layout as the main activity. When
 * allowed, it raises the system screen brightness to the maximum, presumably so the card can be
 * read or scanned. The drawer and profile shortcut are set up as in PrincipalActivity, and the
 * current orientation is passed to the card fragment before its transaction. Like
 * PrincipalActivity, it finishes on resume when Memory holds no login.
 */
package com.elranix.app.Module.Principal;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elranix.app.Config.Main.MainSocialLogin;
import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Perfil.PerfilActivity;
import com.elranix.app.Module.Principal.Fragments.VirtualCardPrincipalFragment;
import com.elranix.app.R;
import com.mno.init.Core.Interface.OnPermissionResult;
import com.mno.init.Core.Object.MLog;
import com.mno.init.Core.Object.Permission;

import java.util.List;

public class VirtualCardActivity extends MainSocialLogin {

    private TextView title,name,initials,points;
    public VirtualCardActivity(){
        setActivityLayout(R.layout.principal_activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(Memory.getLogin() == null){
            finish();
        }
    }

    /**
     * Sets only this window's brightness, as a fraction: 100 becomes 1.0f (full) and 50 becomes
     * 0.5f. The system setting is left unchanged.
     */
    public void changeBright(int value){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = (float) value / 100;
        getWindow().setAttributes(lp);
    }

    /**
     * Clamps the input to the 0–255 range of SCREEN_BRIGHTNESS, so 300 is stored as 255 and -5 as
     * 0, and writes it to the system setting.
     */
    public void setBrightness(int brightness) {
        if(brightness <0){
            brightness= 0;
        }else if(brightness >255){
            brightness= 255;
        }

        try{
            Settings.System.putInt(
                    getApplicationContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS,
                    brightness
            );
        }catch (Exception e){
            MLog.e("bright",e.getMessage());
            // If writing the system setting throws, the brightness is raised for this window only,
            // at full level.
            changeBright(100);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Brightness is set to the maximum only when WRITE_SETTINGS is granted, either already or
        // after the request. A refusal leaves the brightness unchanged.
        if(hasPermission(Manifest.permission.WRITE_SETTINGS)){
            setBrightness(255);
        }else{
            requestPermission(Manifest.permission.WRITE_SETTINGS, new OnPermissionResult() {
                @Override
                public void onSuccess(List<Permission> list) {
                    setBrightness(255);
                }
                @Override
                public void onFail(List<Permission> list) {
                }
            });
        }

        initNavigation(R.id.default_toolbar,R.id.principal_layout, R.id.principal_nav, null);
        customMenuIcon(R.id.menu, Gravity.START);

        menuActivatedTrick(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PerfilActivity().startOf(getSelf());
            }
        });

        menuActivated(false);


        // The "virtualCard" progress widget is registered here, before the fragment transaction,
        // so it exists by key when later code looks it up.
        getProgress().addWidget("virtualCard", "", getString(R.string.str_loading));
        title = getUi().getTextView(R.id.toolbar_title);
        title.setText(R.string.str_home);
        title.setTextColor(Memory.getColorPalette().getColorPrimary());

        // The orientation is read once at creation and handed to the fragment through setPortrait
        // before its transaction.
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        VirtualCardPrincipalFragment virtualCardPrincipalFragment = new VirtualCardPrincipalFragment();
        virtualCardPrincipalFragment.setPortrait(portrait);
        virtualCardPrincipalFragment.transaction(getSelf(), null, true);
    }
}
