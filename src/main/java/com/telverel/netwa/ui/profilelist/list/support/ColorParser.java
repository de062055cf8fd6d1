package com.telverel.netwa.ui.profilelist.list.support;

import android.graphics.Color;

public class ColorParser {

    /**
     * Each argument is a fraction from 0 to 1 scaled to 0..255 and truncated, so "0.5" gives 127;
     * non-numeric text throws NumberFormatException.
     */
    public static int parseColor(String alpha, String red, String green, String blue) {
        double r = Double.valueOf(alpha);
        int a = (int) (r * 255);
        double g = Double.valueOf(red);
        int r1 = (int) (g * 255);
        double g1 = Double.valueOf(green);
        int g2 = (int) (g1 * 255);
        double b = Double.valueOf(blue);
        int b1 = (int) (b * 255);
        return Color.argb(a, r1, g2, b1);
    }
}
