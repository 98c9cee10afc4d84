/*
 * Exposes the banner height dimension id as a plain static field.
 */
package h5;

import com.game.R;

/**
 * Dimension resource ids the ad code reads, from R (aapt makes it from src/main/res).
 */
public abstract class DimenResources {
    public static int banner_height = R.dimen.banner_height;
}
