/*
 * An IndexedGroup that builds a button from a background, an optional pressed image, an overlay,
 * an icon and a label. A click listener swaps in the pressed image's drawable on touch down and
 * restores the saved one on touch up. Touch is disabled in between. Without a pressed image, it
 * tints the background gray and then back to white. The group takes its size from the background,
 * and icon and overlay are set only once a background exists.
 */
package com.core.utils.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/** Reuseable HUD button which holds a touchable Icon, Background, and Label */
public class PressableButton extends IndexedGroup {
    protected Image background;
    protected Image pressed;
    protected Image overlay;
    protected Image icon;
    protected Label label;
    /**
     * Holds the background's own drawable during a press; being non-null is also what tells
     * touchUp to restore it.
     */
    protected Drawable savedDrawable;
    protected float scaleX = 1;
    protected float scaleY = 1;

    public PressableButton () {
        // The size stays 0 until setBackground sizes the group to the background.
        super(0, 0);
        // Children are drawn without this group's own transform, so rotating or scaling the group
        // does not affect them.
        setTransform(false);

        addListener(new ClickListener() {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                if (pressed != null) {
                    savedDrawable = background.getDrawable();
                    background.setDrawable(pressed.getDrawable());
                    setTouchable(Touchable.disabled);
                } else {
                    background.setColor(Color.GRAY);
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                if (savedDrawable != null) {
                    background.setDrawable(savedDrawable);
                    savedDrawable = null;
                    setTouchable(Touchable.enabled);
                } else {
                    background.setColor(Color.WHITE);
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    public Image getIcon () {
        return icon;
    }

    public Image getBackground () {
        return background;
    }

    public Image getOverlay () {
        return overlay;
    }

    public Label getLabel () {
        return label;
    }

    public void setIcon (Image icon, float x, float y, int alignment) {
        if (background == null) return;
        removeActor(this.icon);
        this.icon = icon;
        if (label != null) {
            // The icon is inserted just below the label, so the label stays drawn over it.
            addActorBefore(label, icon);
        } else {
            addActor(icon);
        }
        align(x, y, alignment, this.icon);
    }

    public void setBackground (Image actor) {
        if (actor == null) return;
        // A replacement keeps the old background's z index; the first background goes to index 0,
        // behind everything else.
        int z = 0;
        if (background != null) z = background.getZIndex();
        removeActor(this.background);
        this.background = actor;
        addActorAt(z, actor);
        setSize(this.background.getWidth(), this.background.getHeight());
    }

    public void setPressed (Image actor) {
        if (actor == null) return;
        // The pressed image is never added to the group; only its drawable is borrowed on touch
        // down.
        this.pressed = actor;
    }

    public void setOverlay (Image actor, float x, float y, int alignment) {
        if (background == null) return;
        removeActor(overlay);
        this.overlay = actor;
        addActor(actor);
        align(x, y, alignment, overlay);
    }

    public void setLabel (Label actor, float x, float y, int alignment) {
        removeActor(this.label);
        this.label = actor;
        addActor(actor);
        // Unlike icon and overlay, the label needs no background, and it is aligned against the
        // group's current size.
        align(x, y, alignment, label);
    }

    public void setText (String text) {
        label.setText(text);
    }
}
