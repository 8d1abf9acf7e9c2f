/*
 * Shared constants: integer codes 0 through 7 naming notch styles, plus two strings used for app
 * licensing and the pro purchase.
 */
package com.solmemex.util.notch.lib.utility;

public class Constants
{
    /**
     * The style codes run consecutively from zero, so a new style takes the next free value.
     */
    public static final int NOTCH_STYLE_IPHONE = 0;
    public static final int NOTCH_STYLE_ESSENTIAL = 1;
    public static final int NOTCH_STYLE_INFINITY_V = 2;
    public static final int NOTCH_STYLE_INFINITY_O = 3;
    public static final int NOTCH_STYLE_6T = 4;
    public static final int NOTCH_STYLE_P3_XL = 5;
    public static final int NOTCH_STYLE_ZP_5 = 6;
    public static final int NOTCH_STYLE_BLACK = 7;

    public static final String APP_LICENSE_KEY = "YOUR_BASE64_ENCODED_LICENSE_KEY";
    public static final String APP_SKU_PRO = "com.solmemex.util.notch.pro";
}
