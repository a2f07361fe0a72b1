/*
 * Holds a set of colours as hex strings and turns each into a packed colour int with
 * Color.parseColor only when its getter is called, so a malformed string fails at read time rather
 * than when it is stored. Primary, secondary and ternary can be replaced together through the
 * three-argument constructor. White and black can be replaced one at a time. The remaining three
 * keep their built-in values.
 */
package com.elranix.app.Module.Inicio.Model;

import android.graphics.Color;

public class ColorPalette {

    private String colorPrimary = "#47a3d8";
    private String colorSecondary = "#f4f2ef";
    private String colorTernary = "#000000";


    private String colorWhite = "#FFFFFF";
    private String colorBlack = "#000000";
    /**
     * Eight hex digits are read by parseColor as alpha followed by red, green and blue, while
     * six-digit values come back fully opaque.
     */
    private String colorWhite60 = "#ADFFFFFF";
    private String colorGray = "#E55C5B60";
    private String colorWhite80 = "#4e7aff";

    public ColorPalette() {

    }

    /**
     * The setters store the strings without checking them, so a bad value here only surfaces later
     * as an IllegalArgumentException from the matching getter.
     */
    public ColorPalette(String primary, String secondary, String ternary){
        setColorPrimary(primary);
        setColorSecondary(secondary);
        setColorTernary(ternary);
    }

    public int getColorPrimary() {
        return Color.parseColor(colorPrimary);
    }

    public void setColorPrimary(String colorPrimary) {
        this.colorPrimary = colorPrimary;
    }

    public int getColorSecondary() {
        return Color.parseColor(colorSecondary);
    }

    public void setColorSecondary(String colorSecondary) {
        this.colorSecondary = colorSecondary;
    }


    public int getColorTernary() {
        return Color.parseColor(colorTernary);
    }

    public void setColorTernary(String colorTernary) {
        this.colorTernary = colorTernary;
    }

    public int getColorWhite() {
        return Color.parseColor(colorWhite);
    }

    public void setColorWhite(String colorWhite) {
        this.colorWhite = colorWhite;
    }

    public int getColoBlack() {
        return Color.parseColor(colorBlack);
    }

    public void setColorBlack(String colorBlack) {
        this.colorBlack = colorBlack;
    }

    public int getColorWhite60() {
        return Color.parseColor(colorWhite60);
    }

    public int getColorGray() {
        return Color.parseColor(colorGray);
    }

    public int getColorWhite80() {
        return  Color.parseColor(colorWhite80);
    }
}
