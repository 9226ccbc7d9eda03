/*
 * Picks the app's color theme: a stored preference value is read and turned into a Theme constant,
 * then mapped either to a style that applyTheme sets on an activity or to a color string from
 * getThemeColor. The integer values 0 to 8 tie the enum, the color switch and the style switches
 * together, so a new theme needs a case in each.
 */
package com.bridetra.calculator.common;

import android.app.Activity;
import android.content.Context;

import com.bridetra.calculator.R;

public class ThemeUtils {

    /**
     * Each constant carries the int stored in preferences; mapValueToTheme turns an unknown int
     * back into DEFAULTTHEME.
     */
    public enum Theme {
        DEFAULTTHEME(0),
        RED(1),
        BROWN(2),
        BLUE_GREY(3),
        YELLOW(4),
        DEEP_PURPLE(5),
        PINK(6),
        GREEN(7),
        Black(8);

        private int mValue;

        Theme(int value) {
            mValue = value;
        }

        static Theme getDefault() {
            return DEFAULTTHEME;
        }

        public static Theme mapValueToTheme(int value) {
            for (Theme theme : Theme.values()) {
                if (value == theme.getIntValue()) {
                    return theme;
                }
            }
            return getDefault();
        }

        public int getIntValue() {
            return mValue;
        }
    }
    /**
     * The night flag wins over the chosen theme and forces Black. Otherwise the stored value is
     * used, with the value of DEFAULTTHEME passed as the default.
     */
    public static Theme getCurrentTheme(Context context) {
        int value = PreferenceUtils.get("key_change_theme", Theme.DEFAULTTHEME.getIntValue());
        boolean night = PreferenceUtils.get("key_is_night", false);

        return Theme.mapValueToTheme(night ? Theme.Black
                .getIntValue() : value);
    }

    /**
     * Takes a Theme int value; 8 and any unknown value share the color of value 0.
     */
    public static String getThemeColor(int theme){
        switch (theme) {
            case 0:
                return "#4597fa";
            case 1:
                return "#5775DF";
            case 2:
                return "#795548";
            case 3:
                return "#607D8B";
            case 4:
                return "#FF9800";
            case 5:
                return "#673AB7";
            case 6:
                return "#E91E63";
            case 7:
                return "#4CAF50";
            case 8:
                return "#4597fa";
            default:
                return "#4597fa";
        }
    }

    /**
     * Any value outside 0 to 8 keeps defaultTheme. Activity.setTheme only affects views created
     * afterwards, so this has to run before the layout is inflated.
     */
    public static void applyTheme(Activity context, int theme)
    {
        if (context == null)
            return;
        int themeId = R.style.defaultTheme;
        switch (theme) {
            case 0:
                themeId = R.style.defaultTheme;
                break;
            case 1:
                themeId = R.style.RedTheme;
                break;
            case 2:
                themeId = R.style.BrownTheme;
                break;
            case 3:
                themeId = R.style.BlueGreyTheme;
                break;
            case 4:
                themeId = R.style.YellowTheme;
                break;
            case 5:
                themeId = R.style.DeepPurpleTheme;
                break;
            case 6:
                themeId = R.style.PinkTheme;
                break;
            case 7:
                themeId = R.style.GreenTheme;
                break;
            case 8:
                themeId = R.style.BlackTheme;
                break;
        }
        context.setTheme(themeId);
    }
    /**
     * Same mapping as the int overload, keyed by the enum constant instead of its value.
     */
    public static void applyTheme(Activity context, Theme theme)
    {
        if (context == null)
            return;
        int themeId = R.style.defaultTheme;
        switch (theme) {
            case DEFAULTTHEME:
                themeId = R.style.defaultTheme;
                break;
            case RED:
                themeId = R.style.RedTheme;
                break;
            case BROWN:
                themeId = R.style.BrownTheme;
                break;
            case BLUE_GREY:
                themeId = R.style.BlueGreyTheme;
                break;
            case YELLOW:
                themeId = R.style.YellowTheme;
                break;
            case DEEP_PURPLE:
                themeId = R.style.DeepPurpleTheme;
                break;
            case PINK:
                themeId = R.style.PinkTheme;
                break;
            case GREEN:
                themeId = R.style.GreenTheme;
                break;
            case Black:
                themeId = R.style.BlackTheme;
                break;
        }
        context.setTheme(themeId);
    }

}
