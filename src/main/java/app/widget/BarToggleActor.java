/*
 * Horizontal variant: showPart cuts the knob region from its left edge and lays it at the knob's
 * centred position. setActive redraws from the stored value and tints the background grey while
 * active. The constructor starts inactive, so the knob stays hidden until setActive(true).
 */
package app.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** A bar whose knob shows the value from the left while it is active; inactive, the plain background shows. */
public class BarToggleActor extends ToggleActor {
    private boolean active;

    public BarToggleActor (TextureRegion background, TextureRegion knob, float knobSize, float trackSize) {
        super(background, knob);
        setActive(false);
    }

    public void setActive (boolean active) {
        this.active = active;
        background.setColor(active ? Color.GRAY : Color.WHITE);
        showPart(value / 100f);
    }

    @Override
    protected void showPart (float share) {
        int w = knobRegion.getRegionWidth(), h = knobRegion.getRegionHeight();
        // A knob 200 px wide at a share of 0.25 shows its left 50 px.
        int shown = Math.round(w * share);
        knobPart.setRegion(knobRegion, 0, 0, shown, h);
        knob.setBounds((getWidth() - w) / 2, (getHeight() - h) / 2, shown, h);
        knob.setVisible(active && shown > 0);
    }
}
