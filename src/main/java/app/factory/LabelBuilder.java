/*
 * Builds a scene2d Label from text, a skin font, a hex font color, a font scale and optional
 * wrapping. Instances come only from create(), since the constructor is private.
 */
package app.factory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LabelBuilder extends ActorBuilder {
	private LabelBuilder() {
		this.fontName = "";
		this.text = "";
		this.fontScale = 1f;
	}

	public static LabelBuilder create() {
		return new LabelBuilder();
	}

	@Override
	public Label build() {
		// An empty font name becomes font_sm and is written back to the field, so the builder
		// keeps that value for later builds.
		fontName = fontName.equals("") ? "font_sm" : fontName;
		Label.LabelStyle style = new Label.LabelStyle();
		// A null color falls back to white; the hex string goes through Color.valueOf, for example
		// "00FF00" for green.
		style.fontColor = Color.valueOf(fontColorHex == null ? "FFFFFF" : fontColorHex);
		style.font = skin.getFont(fontName);
		Label label = new Label(text, style);

		label.setFontScale(fontScale);
		// The wrap width is set before applyCommon so the origin set there is computed from that
		// width.
		if (wrap) {
			label.setWrap(true);
			label.setWidth(wrapWidth);
		}
		applyCommon(label);

		return label;
	}

	public LabelBuilder setFont(String font) {
		this.fontName = font;
		return this;
	}

	public LabelBuilder setFontColor(String fontColorHex) {
		this.fontColorHex = fontColorHex;
		return this;
	}

	public LabelBuilder setFontScale(float fontScale) {
		this.fontScale = fontScale;
		return this;
	}

	public LabelBuilder setText(String text) {
		this.text = text;
		return this;
	}

	public LabelBuilder setWrap(boolean wrap, float width) {
		this.wrap = wrap;
		this.wrapWidth = width;
		return this;
	}

	public boolean wrap;
	public float wrapWidth;
	public String fontName;
	public String fontColorHex;
	public String text;
	public float fontScale;

	public LabelBuilder text(String text) {
		return setText(text);
	}

	public LabelBuilder font(String font) {
		return setFont(font);
	}

	public LabelBuilder fontScale(float fontScale) {
		return setFontScale(fontScale);
	}
}
