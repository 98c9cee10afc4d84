/*
 * Stacks a backing image, a half-transparent trail image, a fill image and a label in one Group,
 * which is sized to the backing region. setPercent and setTrailPercent take values from 0 to 100
 * and scale them to 0–1. The private animate methods then resize both a cropped copy of the fill
 * region and its Image, either at once or through a TemporalAction that runs for animDuration with
 * fastSlow easing. The percent field records only the fill value. The trail value is not stored.
 */
package com.core.utils.hud;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/** Progress Bar for overlaying animated progress units (full or not) ontop of a background image
 *  Animates the transition from percentages filled. */
public class AnimatedProgressBar extends Group {
    /**
     * Length in seconds of each animated width change.
     */
    private float animDuration = 0.2f;
    /**
     * Last fill value after capping, in the 0–100 scale.
     */
    private float percent = 0;
    private final Image fillImage;
    private final Image trailImage;
    /**
     * The original fill region, whose width is the reference for 100%. fillRegion and trailRegion
     * are copies whose widths are cropped so the images show part of the texture instead of
     * stretching it.
     */
    private final TextureRegion fullRegion;
    private final TextureRegion fillRegion;
    private final TextureRegion trailRegion;
    private Label label;

    public AnimatedProgressBar (TextureRegion bar, TextureRegion fill, float x, float y,Label label,float labelXOff,float labelYOff) {
        setSize(bar.getRegionWidth(), bar.getRegionHeight());
        Image backingImage = new Image(bar);
        fillImage = new Image(fill);
        trailImage = new Image(fill);
        fullRegion = fill;
        fillRegion = new TextureRegion(fullRegion);
        trailRegion = new TextureRegion(fullRegion);
        this.label = label;
        // The fill starts empty, and so does the trail further down.
        fillRegion.setRegionWidth(0);
        fillImage.setDrawable(new TextureRegionDrawable(fillRegion));
        fillImage.setWidth(0);
        fillImage.setPosition(x,y);

        trailImage.setDrawable(new TextureRegionDrawable(trailRegion));
        // At half alpha, the trail shows behind the fill wherever it is wider.
        trailImage.getColor().a = 0.5f;
        trailImage.setWidth(0);
        trailImage.setPosition(x,y);
        // The order of adding sets the draw order: backing, then trail, then fill, with the label
        // on top.
        this.addActor(backingImage);
        this.addActor(trailImage);
        this.addActor(fillImage);
        this.addActor(label);

        // With Align.center, the label's centre lands on the bar's centre moved by the offsets.
        this.label.setPosition(this.getWidth()/2+labelXOff,this.getHeight()/2+labelYOff,Align.center);

    }

    /** @param percent is the value between 0 and 1 representing the amount of fill */
    private void animateTrail(float percent, boolean animated) {
        // Values above 1 are dropped without effect, and setTrailPercent does not cap, so 150 is
        // ignored.
        if (percent > 1) return;
        // Truncated to whole pixels; for example, a 200 px region at 0.37 gives 74.
        int targetWidth = (int)(fullRegion.getRegionWidth() * percent);
        int currentWidth = trailRegion.getRegionWidth();
        if (animated) {
            // The start width is taken when the call is made, so the animation begins from the
            // width shown at that moment.
            final int startWidth = currentWidth;
            final int widthDiff = targetWidth - startWidth;
            this.addAction(new TemporalAction(animDuration) {
                protected void begin() {
                    this.setInterpolation(Interpolation.fastSlow);
                    super.begin();
                }

                protected void update(float percent) {
                    // Here percent is the eased progress of the action from 0 to 1, not the fill
                    // value. For example, going from 40 to 100, progress 0.5 gives 70. The region
                    // width is truncated, but the image width stays fractional.
                    trailRegion.setRegionWidth(startWidth + (int)((float)widthDiff * percent));
                    trailImage.setWidth(startWidth + widthDiff * percent);
                }
            });
        } else {
            trailRegion.setRegionWidth(targetWidth);
            trailImage.setWidth(targetWidth);
        }
    }

    /** @param percent is the value between 0 and 1 representing the amount of fill */
    private void animateFill(float percent, boolean animated) {
        if (percent > 1) return;
        int targetWidth = (int)(fullRegion.getRegionWidth() * percent);
        int currentWidth = fillRegion.getRegionWidth();
        if (animated) {
            final int startWidth = currentWidth;
            final int widthDiff = targetWidth - startWidth;
            this.addAction(new TemporalAction(animDuration) {
                protected void begin() {
                    this.setInterpolation(Interpolation.fastSlow);
                    super.begin();
                }

                protected void update(float percent) {
                    // Same stepping as the trail: the region is cropped to whole pixels and the
                    // image width is set from the unrounded value.
                    fillRegion.setRegionWidth(startWidth + (int)((float)widthDiff * percent));
                    fillImage.setWidth(startWidth + widthDiff * percent);
                }
            });
        } else {
            fillRegion.setRegionWidth(targetWidth);
            fillImage.setWidth(targetWidth);
        }
    }

    /** Animates width of trail image based "percent" to specified value. */
    public void setTrailPercent(float percent, boolean animated) {
        if (percent < 0) return;
        // Negative values are ignored, and the 0–100 value is scaled to 0–1 before animateTrail
        // checks it.
        animateTrail(percent * 0.01f, animated);
    }

    public float getPercent() {
        return percent;
    }

    /** Animates width of fill image based "percent" to specified value, capped at 100. */
    public void setPercent(float percent, boolean animated) {
        if (percent < 0) return;
        // For example, 130 is stored as 100 and fills the full region width.
        this.percent = Math.min(percent, 100);
        animateFill(this.percent * 0.01f, animated);
    }

    public void setText(String text){
        label.setText(text);
    }
}
