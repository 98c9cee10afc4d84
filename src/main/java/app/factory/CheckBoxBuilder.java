/*
 * Builds a libGDX CheckBox from the style fields gathered in CheckBoxStyleBuilder. create() fills
 * in the default font from the skin, and build() copies every stored drawable, offset, font and
 * color into a fresh CheckBoxStyle before making the box with the stored text and applying the
 * common settings.
 */
package app.factory;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;

public class CheckBoxBuilder extends CheckBoxStyleBuilder {
	protected boolean selected;

	public CheckBoxBuilder() {
	}

	/**
	 * Use this rather than the constructor to get the skin's font_sm font; the constructor leaves
	 * font unset.
	 */
	public static CheckBoxBuilder create() {
		CheckBoxBuilder builder = new CheckBoxBuilder();
		builder.font = skin.getFont("font_sm");
		builder.selected = false;
		return builder;
	}

	@Override
	public CheckBox build() {
		// A new style is made on each build, so actors built from the same builder do not share
		// one style object.
		CheckBox.CheckBoxStyle cbs = new CheckBox.CheckBoxStyle();
		cbs.checked = checkedBg;
		cbs.checkedFocused = checkedFocusedBg;
		cbs.checkedOver = checkedOverBg;
		cbs.disabled = disabledBg;
		cbs.down = downBg;
		cbs.focused = focusedBg;
		cbs.over = overBg;
		cbs.up = upBg;
		cbs.checkedOffsetX = checkedOffsetX;
		cbs.checkedOffsetY = checkedOffsetY;
		cbs.pressedOffsetX = pressedOffsetX;
		cbs.pressedOffsetY = pressedOffsetY;
		cbs.unpressedOffsetX = unpressedOffsetX;
		cbs.unpressedOffsetY = unpressedOffsetY;
		cbs.font = font;
		cbs.checkedFontColor = checkedFontColor;
		cbs.checkedOverFontColor = checkedOverFontColor;
		cbs.disabledFontColor = disabledFontColor;
		cbs.downFontColor = downFontColor;
		cbs.fontColor = fontColor;
		cbs.overFontColor = overFontColor;
		cbs.checkboxOff = checkboxOffImage;
		cbs.checkboxOn = checkboxOnImage;
		cbs.checkboxOffDisabled = checkboxOffDisabledImage;
		cbs.checkboxOnDisabled = checkboxOnDisabledImage;
		cbs.checkboxOnOver = checkboxOnOverImage;
		cbs.checkboxOver = checkboxOverImage;

		CheckBox c = new CheckBox(text, cbs);
		applyCommon(c);

		return c;
	}
}
