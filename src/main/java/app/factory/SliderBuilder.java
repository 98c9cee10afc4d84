/*
 * Builds an AnimatedProgressBar from a background region, a knob region, a value range and a label
 * made by LabelBuilder. The label is built first with the stored text, scale and alignment, then
 * passed to the bar with its offsets. The bar is then given the initial value and the common
 * settings.
 */
package app.factory;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.AnimatedProgressBar;

public class SliderBuilder extends ActorBuilder {

	public static SliderBuilder create() {
		return new SliderBuilder();
	}

	/**
	 * Defaults: label scale and progress scale of 1 and a centred label; transform stays false
	 * until setTransform is called.
	 */
	public SliderBuilder() {
		labelScale = 1f;
		progressScale = 1f;
		labelAlign = Align.center;
	}

	public SliderBuilder setTransform(boolean transform) {
		this.transform = transform;
		return this;
	}

	@Override
	public AnimatedProgressBar build() {
		// The label is built without a font name or color, so LabelBuilder gives it font_sm and
		// white text.
		Label label = (Label) LabelBuilder.create().setText(labelText).setFontScale(labelScale).setAlign(labelAlign)
				.build();

		AnimatedProgressBar vs = new AnimatedProgressBar(skin.getRegion(backgroundImage), skin.getRegion(knobImage),
				minValue, maxValue, label, labelOffsetX, labelOffsetY);
		vs.setTransform(transform);
		// initialValue goes straight to setPercent and the trail starts at 0, both with false as
		// the second argument.
		vs.setPercent(initialValue, false);
		vs.setTrailPercent(0, false);
		applyCommon(vs);
		return vs;
	}

	public SliderBuilder setBackgroundImage(String image) {
		this.backgroundImage = image;
		return this;
	}

	public SliderBuilder setKnobImage(String image) {
		this.knobImage = image;
		return this;
	}

	public SliderBuilder setLabelScale(float labelScale) {
		this.labelScale = labelScale;
		return this;
	}

	public SliderBuilder setLabel(String labelText, float labelOffsetX, float labelOffsetY, int align) {
		this.labelText = labelText;
		this.labelOffsetX = labelOffsetX;
		this.labelOffsetY = labelOffsetY;
		this.labelAlign = align;
		return this;
	}

	public SliderBuilder setRange(float min, float max) {
		this.minValue = min;
		this.maxValue = max;
		return this;
	}

	public SliderBuilder setInitialValue(float initial) {
		initialValue = initial;
		return this;
	}

	public String labelText;
	public String knobImage;
	public float minValue, maxValue;
	public float labelOffsetX, labelOffsetY;
	public float progressScale;
	public boolean transform;
	public float labelScale;
	public float initialValue;
	public String backgroundImage;
	public int labelAlign;
}
