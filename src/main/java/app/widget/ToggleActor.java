/*
 * Holds the background and knob images for the fill widgets; setValue clamps the value and asks
 * the subclass to cut the knob. The knob Image draws knobPart, so a subclass changes what shows by
 * resetting knobPart's bounds within knobRegion, which always stays the full knob.
 */
package app.widget;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/** A background with a knob image over it that shows a value from 0 to 100 by how much of the knob is shown. */
public abstract class ToggleActor extends Group {
    protected final Image background;
    protected final Image knob;
    protected final TextureRegion knobRegion;
    protected final TextureRegion knobPart;
    protected float value;

    protected ToggleActor (TextureRegion background, TextureRegion knob) {
        this.background = new Image(background);
        knobRegion = knob;
        knobPart = new TextureRegion(knob);
        this.knob = new Image(new TextureRegionDrawable(knobPart));
        // The widget takes the background's size, and the subclasses centre the knob inside it.
        setSize(this.background.getWidth(), this.background.getHeight());
        addActor(this.background);
        // The knob is added after the background, so it draws over it.
        addActor(this.knob);
    }

    public Image getBackgroundImage () {
        return background;
    }

    public Image getKnobImage () {
        return knob;
    }

    /** @param value 0..100; the knob is updated at once */
    public void setValue (float value, boolean animated) {
        // For example, 150 becomes 100 and -5 becomes 0 before being passed on as a share from 0
        // to 1.
        this.value = Math.max(0, Math.min(100, value));
        showPart(this.value / 100f);
    }

    /** Shows the given share of the knob. */
    protected abstract void showPart (float share);
}
