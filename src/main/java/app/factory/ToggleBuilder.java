/*
 * Builds a toggle actor in one of two styles from a background region and a knob region, with knob
 * and track sizes. setBarStyle chooses the bar style; otherwise the knob style is used. The toggle
 * is then set to the initial value with transform off and given the common settings.
 */
package app.factory;

import com.badlogic.gdx.graphics.Color;

import app.widget.BarToggleActor;
import app.widget.KnobToggleActor;
import app.widget.ToggleActor;

public class ToggleBuilder extends ActorBuilder {

	@Override
	public ToggleActor build() {
		ToggleActor toggleActor = null;
		// setBarStyle only sets useBar to true, so that setter cannot return a builder to the knob
		// style.
		if (useBar) {
			toggleActor = new BarToggleActor(skin.getRegion(backgroundTexture), skin.getRegion(knobTexture), knobSize,
					trackSize);
		} else {
			toggleActor = new KnobToggleActor(skin.getRegion(backgroundTexture), skin.getRegion(knobTexture),
					knobSize, trackSize);
			// Visibility and tint apply only to the knob style: firstColor tints the background
			// and secondColor the knob, both hex strings parsed by Color.valueOf.
			toggleActor.getBackgroundImage().setVisible(backgroundVisible);
			toggleActor.getBackgroundImage().setColor(Color.valueOf(firstColor));
			toggleActor.getKnobImage().setColor(Color.valueOf(secondColor));
		}
		// Transform is turned off on every toggle, whatever the builder's other settings.
		toggleActor.setTransform(false);
		toggleActor.setValue(initialValue, false);
		applyCommon(toggleActor);

		return toggleActor;
	}

	public static ToggleBuilder create() {
		return new ToggleBuilder();
	}

	public ToggleBuilder setKnobTexture(String knobTexture) {
		this.knobTexture = knobTexture;
		return this;
	}

	public ToggleBuilder setBackgroundTexture(String backgroundTexture) {
		this.backgroundTexture = backgroundTexture;
		return this;
	}

	public ToggleBuilder setSecondColor(String secondColor) {
		this.secondColor = secondColor;
		return this;
	}

	public ToggleBuilder setBarStyle() {
		useBar = true;
		return this;
	}

	public ToggleBuilder setInitialValue(float initialValue) {
		this.initialValue = initialValue;
		return this;
	}

	public boolean useBar;
	public String backgroundTexture;
	public float knobSize;
	public float trackSize;
	public float initialValue;
	/**
	 * Both colors default to white, which leaves the images untinted.
	 */
	public String secondColor = "FFFFFF", firstColor = "FFFFFF";
	public String knobTexture;
	public boolean backgroundVisible = true;
}
