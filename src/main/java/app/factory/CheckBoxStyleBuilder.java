/*
 * Holds the drawables, offsets, font, colors and text that a checkbox style needs, for subclasses
 * to copy into a CheckBoxStyle.
 */
package app.factory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public abstract class CheckBoxStyleBuilder extends StyledActorBuilder {
	public CheckBoxStyleBuilder() {

	}

	protected Drawable disabledBg;
	protected Drawable downBg;
	protected Drawable focusedBg;
	protected Drawable overBg;
	protected Drawable upBg;
	protected float checkedOffsetX, checkedOffsetY, pressedOffsetX, pressedOffsetY, unpressedOffsetX, unpressedOffsetY;
	protected BitmapFont font;
	protected Color checkedFontColor, checkedOverFontColor, disabledFontColor, downFontColor, fontColor, overFontColor;
	protected Drawable checkboxOffImage, checkboxOnImage, checkboxOffDisabledImage, checkboxOnDisabledImage,
			checkboxOnOverImage, checkboxOverImage;
	protected Drawable checkedBg;
	protected Drawable checkedFocusedBg;
	protected Drawable checkedOverBg;
	/**
	 * Starts empty so a checkbox built without text gets an empty label rather than null text.
	 */
	protected String text = "";

	/**
	 * Resolves the name through the static skin at call time, so the skin must be set before this
	 * setter runs, and later skin changes do not affect the stored drawable.
	 */
	public CheckBoxStyleBuilder setCheckboxOffImage(String image) {
		checkboxOffImage = skin.getDrawable(image);
		return this;
	}

	public CheckBoxStyleBuilder setCheckboxOnImage(String image) {
		checkboxOnImage = skin.getDrawable(image);
		return this;
	}

}
