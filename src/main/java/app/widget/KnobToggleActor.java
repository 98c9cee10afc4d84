/*
 * Vertical fill variant: only the bottom rows of the knob region are drawn over the centred
 * background, and the knob is visible whenever any row shows.
 */
package app.widget;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** The knob covers the background from the bottom up to the value, like a countdown filling an icon. */
public class KnobToggleActor extends ToggleActor {
    public KnobToggleActor (TextureRegion background, TextureRegion knob, float knobSize, float trackSize) {
        super(background, knob);
    }

    @Override
    protected void showPart (float share) {
        int w = knobRegion.getRegionWidth(), h = knobRegion.getRegionHeight();
        int shown = Math.round(h * share);
        // Region rows run from the top, so the bottom part starts at h - shown.
        knobPart.setRegion(knobRegion, 0, h - shown, w, shown);
        // The image keeps the bottom edge of the full knob, so it grows upward; with h = 80, a
        // share of 0.25 shows rows 60 to 80.
        knob.setBounds((getWidth() - w) / 2, (getHeight() - h) / 2, w, shown);
        knob.setVisible(shown > 0);
    }
}
