/*
 * Builds and shows a themed Android Dialog with a title and a round close button, using a fluent
 * API. build must run before show or hide, since both act on the dialog it creates. build inflates
 * the layout and lets the listener fill it through onLoad, then colours the background, close
 * button and title. The close button reports onClose and dismisses. show only displays the dialog
 * for an AppCompatActivity that is not finishing and logs every other case.
 */
package com.elranix.app.Util.Ui;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Inicio.Model.ColorPalette;
import com.elranix.app.R;

public class DialogService {
    private Context context = null;
    private Dialog dialog;
    private String title;
    private boolean customLayout = false;
    private ColorPalette colorPalette;
    private int dialogTheme = R.style.MyDialogTheme;

    DialogServiceListener listener = null;

    /**
     * The palette is read from the global Memory palette once, at construction.
     */
    public DialogService(Context context, String title, DialogServiceListener listener) {
        // The global palette until setColorPalette gives another.
        this.colorPalette = Memory.getColorPalette();

        setContext(context);
        this.title = title;
        this.listener = listener;
    }

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isCustomLayout() {
        return customLayout;
    }

    public void setCustomLayout(boolean customLayout) {
        this.customLayout = customLayout;
    }

    public void setDialogTheme(int dialogTheme) {
        this.dialogTheme = dialogTheme;
    }

    public ColorPalette getColorPalette() {
        return colorPalette;
    }

    public void setColorPalette(ColorPalette colorPalette) {
        this.colorPalette = colorPalette;
    }

    public DialogService build() {
        return build(R.layout.custom_dialog);
    }

    /**
     * The layout must contain iv_dialog_close and tv_dialog_title, and also linear_dialog unless
     * customLayout is set. findViewById returns null for a missing id, and the calls that follow
     * would then throw.
     */
    public DialogService build(int layout) {
        dialog = new Dialog(getContext(), dialogTheme);
        dialog.setContentView(layout);


        // onLoad runs before the title and close button are styled, so the listener can fill the
        // layout, but any change it makes to those two views' colours or title text is overwritten
        // below.
        if (listener != null) {
            listener.onLoad(dialog);
        }

        if (!isCustomLayout()) {
            LinearLayout content_dialog = dialog.findViewById(R.id.linear_dialog);
            // The background uses the global Memory palette, not the instance one set through
            // setColorPalette.
            content_dialog.setBackgroundColor(Memory.getColorPalette().getColorWhite());
        }

        RoundedImageView cerrar = dialog.findViewById(R.id.iv_dialog_close);
        cerrar.setOval(true);
        cerrar.setBackgroundColor(getColorPalette().getColorPrimary());

        TextView titulo = dialog.findViewById(R.id.tv_dialog_title);
        titulo.setTextColor(getColorPalette().getColorPrimary());
        titulo.setText(title);

        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClose();
                }
                // Dismissed after onClose, so the listener still sees the dialog open.
                dialog.dismiss();
            }
        });
        return this;
    }

    public DialogService show() {
        if (dialog != null && getContext() != null) {
            // A plain Context cannot be checked for finishing, so only AppCompatActivity contexts
            // are shown; showing on a finishing activity would fail.
            if (getContext() instanceof AppCompatActivity) {
                if (!((AppCompatActivity) getContext()).isFinishing()) {
                    dialog.show();
                } else {
                    Log.e("DialogService_show", "Activity finishing");
                }
            } else {
                Log.e("DialogService_show", "Invalid context.");
            }
        } else {
            Log.e("DialogService_show", "Dialog or context null");
        }
        return this;
    }

    /**
     * Dismisses without calling onClose, unlike the close button.
     */
    public DialogService hide() {
        if (dialog != null) {
            dialog.dismiss();
        } else {
            Log.e("DialogService_hide", "Dialog or context null");
        }
        return this;
    }

    public interface DialogServiceListener {
        void onLoad(Dialog dialog);

        void onClose();
    }
}
