package com.elranix.app.Util.Ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Rounded rectangle backgrounds for buttons, inputs and boxes. Sizes are in pixels, like the
 * other GradientDrawable helpers of the app.
 */
public class CustomView {

    private static final int DEFAULT_RADIUS = 8;
    private static final int BORDER_WIDTH = 3;

    /**
     * Filled background with the default radius and no border.
     */
    public static void customView(View view, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DEFAULT_RADIUS);
        gradientDrawable.setColor(color);
        view.setBackground(gradientDrawable);
    }

    /**
     * Filled background with the default radius and a border.
     */
    public static void customViewBorder(View view, int background, int borderColor) {
        customViewBordered(view, background, borderColor, DEFAULT_RADIUS);
    }

    /**
     * Filled background with a border and the given corner radius.
     */
    public static void customViewBordered(View view, int background, int borderColor, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(background);
        gradientDrawable.setStroke(BORDER_WIDTH, borderColor);
        view.setBackground(gradientDrawable);
    }
}
