package com.elranix.app.Util.Ui;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that can be drawn as an oval: setOval(true) clips the image to an oval and turns the
 * background colour into an oval of that colour (used for avatars and the dialogs' close button).
 */
public class RoundedImageView extends AppCompatImageView {

    private boolean oval = false;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOval(boolean oval) {
        this.oval = oval;

        if (oval) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            setClipToOutline(true);

            // A plain colour already set, e.g. android:background in the layout, becomes the oval's
            // colour.
            Drawable background = getBackground();
            if (background instanceof ColorDrawable) {
                setBackgroundColor(((ColorDrawable) background).getColor());
            }
        } else {
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            setClipToOutline(false);
        }
    }

    /**
     * Once oval, the colour fills the oval instead of the whole rectangle.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (oval) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(color);
            setBackground(gradientDrawable);
        } else {
            super.setBackgroundColor(color);
        }
    }
}
