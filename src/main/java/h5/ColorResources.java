/*
 * Holds one opaque ARGB background colour as a plain static int for the ad code.
 */
package h5;

/**
 * Colours the ad code passes to View.setBackgroundColor, so each holds an ARGB value (that of the
 * same name in res/values/colors.xml), not a resource id.
 */
public abstract class ColorResources {
    public static int ic_background_color = 0xFF2E7D32;
}
