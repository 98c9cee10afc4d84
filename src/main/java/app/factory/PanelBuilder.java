/*
 * Builds a PressableButton from layers: a background, an optional pressed image, two optional
 * images, an optional text label and any child builders. Each image is made by ImageBuilder and
 * the label by LabelBuilder, then handed to the button with an offset and an alignment. Children
 * are built into the button before applyCommon runs on it, so the button's own position, parent
 * and index key are applied last.
 */
package app.factory;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.PressableButton;

public class PanelBuilder extends ActorBuilder {
	float bottomOffsetX;
	float bottomOffsetY;
	String bgTexture;
	float bottomScaleY;
	float bottomScaleX;
	String bottomImage;
	String pressedTexture;
	float overlayOffsetX;
	float overlayOffsetY;
	String overlayText;
	String overlayFont;
	String overlayColor;
	float overlayScale;
	float topOffsetX;
	float topOffsetY;
	String topImage;
	float topScaleY;
	float topScaleX;
	int topAlign;
	int bottomAlign;
	int overlayAlign;

	public static PanelBuilder create() {
		return new PanelBuilder();
	}

	/**
	 * Empty strings here mean "not set": build() skips the top, bottom and overlay parts whose
	 * names stay empty. Overlay text defaults to white at scale 1, centred.
	 */
	public PanelBuilder() {
		ninePatch = null;
		bgTexture = "";
		pressedTexture = "";
		overlayText = "";
		overlayFont = "";
		overlayAlign = Align.center;
		overlayScale = 1f;
		overlayColor = "FFFFFF";
		topImage = "";
		bottomImage = "";
		topAlign = Align.center;
		bottomAlign = Align.center;
	}

	/**
	 * Setting a nine-patch nulls bgTexture, and build() prefers the nine-patch for the background.
	 */
	public PanelBuilder setNinePatch(String name, int l, int r, int t, int b) {
		ninePatch = skin.getNinePatch(name, l, r, t, b);
		bgTexture = null;

		return this;
	}

	public PanelBuilder setBottomImage(String image, float offsetX, float offsetY, int align) {
		bottomImage = image;
		bottomOffsetX = offsetX;
		bottomOffsetY = offsetY;
		bottomAlign = align;
		// This plain setter resets the scale to 1, undoing an earlier setTopImageScaled-style scale
		// on the bottom image.
		bottomScaleY = 1;
		bottomScaleX = 1;
		return this;
	}

	public PanelBuilder setBgTexture(String bg) {
		bgTexture = bg;
		return this;
	}

	public PanelBuilder setOverlayScale(float scale) {
		this.overlayScale = scale;
		return this;
	}

	/**
	 * Resets the top image scale to 1; setTopImageScaled keeps another scale, so sx 2 and sy 2
	 * draw it at double size.
	 */
	public PanelBuilder setTopImage(String image, float offsetX, float offsetY, int align) {
		topImage = image;
		topOffsetX = offsetX;
		topOffsetY = offsetY;
		topAlign = align;
		topScaleY = 1;
		topScaleX = 1;
		return this;
	}

	public PanelBuilder setTopImageScaled(String image, float offsetX, float offsetY, int align, float sx, float sy) {
		topImage = image;
		topOffsetX = offsetX;
		topOffsetY = offsetY;
		topAlign = align;
		topScaleX = sx;
		topScaleY = sy;
		return this;
	}

	public PanelBuilder setOverlayText(String text, String font, float offsetX, float offsetY, int align) {
		overlayText = text;
		overlayFont = font;
		overlayOffsetX = offsetX;
		overlayOffsetY = offsetY;
		overlayAlign = align;
		return this;
	}

	@Override
	public PressableButton build() {
		PressableButton button = new PressableButton();
		// The nine-patch stretches to the builder's width and height with its origin centred; the
		// texture branch keeps the drawable's own size.
		if (ninePatch != null) {
			Image img = new Image(ninePatch);
			img.setSize(width, height);
			img.setOrigin(Align.center);
			button.setBackground(img);

		} else {
			button.setBackground((Image) ImageBuilder.create().setTexture(bgTexture).setAlign(Align.center).build());
		}

		// A pressed nine-patch takes precedence over a pressed texture; with neither, the button
		// gets no pressed image.
		if (pressedNinePatch != null) {
			Image img = new Image(pressedNinePatch);
			img.setSize(width, height);
			button.setPressed(img);
		} else if (pressedTexture != null && !pressedTexture.equals("")) {
			button.setPressed((Image) ImageBuilder.create().setTexture(pressedTexture).setAlign(Align.center).build());
		}

		if (topImage != null && !topImage.equals("")) {
			// The field named topImage becomes the button's overlay, while bottomImage below
			// becomes its icon.
			button.setOverlay((Image) ImageBuilder.create().setTexture(topImage).setScale(topScaleX, topScaleY).build(),
					topOffsetX, topOffsetY, topAlign);
		}

		if (bottomImage != null && !bottomImage.equals("")) {
			button.setIcon(
					(Image) ImageBuilder.create().setTexture(bottomImage).setScale(bottomScaleX, bottomScaleY).build(),
					bottomOffsetX, bottomOffsetY, bottomAlign);
		}

		if (overlayText != null && !overlayText.equals("")) {
			// An empty overlayFont makes LabelBuilder fall back to font_sm.
			LabelBuilder builder = LabelBuilder.create().setFont(overlayFont).setText(overlayText)
					.setFontScale(overlayScale);
			if (overlayColor != null && !overlayColor.equals("")) {
				builder.setFontColor(overlayColor);
			}
			button.setLabel(builder.build(), overlayOffsetX, overlayOffsetY, overlayAlign);
			// The label ignores touches so presses over the text reach the button.
			button.getLabel().setTouchable(Touchable.disabled);
		}

		if (children != null) {
			for (Object o : children) {
				ActorBuilder builder = (ActorBuilder) o;
				builder.setName(name + "/" + indexKey);
				// Each child is placed into the button itself and named after this panel's name
				// and index key, as in ContainerBuilder.
				final Actor childActor = builder.setParentGroup(button).build();
				if (skin.isDebugMode()) {
					childActor.addListener(new ClickListener() {
						@Override
						public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
							if (builder.indexKey != null && !builder.indexKey.equals("")) {
								childActor.setDebug(true);
								skin.showDebugPath(builder.name + "/" + builder.indexKey);
							}
						}

						@Override
						public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
							childActor.setDebug(false);
							skin.showDebugPath("");
						}
					});
				}
			}
		}

		if (button.getLabel() != null) {
			button.getLabel().setTouchable(Touchable.disabled);
		}
		// Runs after the parts and children are added, so the button's own settings and parent
		// attachment come last.
		applyCommon(button);

		return button;
	}

	NinePatch ninePatch;
	NinePatch pressedNinePatch;

	// Other names the callers use for the setters above.

	public PanelBuilder background(String bg) {
		return setBgTexture(bg);
	}

	public PanelBuilder label(String text, String font, float offsetX, float offsetY, int align) {
		return setOverlayText(text, font, offsetX, offsetY, align);
	}

	/**
	 * Sets the overlay label's font scale through setOverlayScale.
	 */
	public PanelBuilder setFontScale(float scale) {
		return setOverlayScale(scale);
	}
}
