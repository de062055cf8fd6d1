/*
 * Turns four fraction strings into a packed ARGB int by scaling each one by 255 and truncating.
 * For example, "1", "0.5", "0", "1" gives alpha 255, red 127, green 0 and blue 255. Unparsable
 * text makes Double.valueOf throw NumberFormatException.
 */
package com.telverel.netwa.ui.profilelist.list.support;

import android.graphics.Color;

public class ColorParser {

    public static int parseColor(String alpha, String red, String green, String blue) {
        double alphaFraction = Double.valueOf(alpha);
        int a = (int) (alphaFraction * 255);
        double redFraction = Double.valueOf(red);
        int r = (int) (redFraction * 255);
        double greenFraction = Double.valueOf(green);
        int g = (int) (greenFraction * 255);
        double blueFraction = Double.valueOf(blue);
        int b = (int) (blueFraction * 255);
        return Color.argb(a, r, g, b);
    }
}
