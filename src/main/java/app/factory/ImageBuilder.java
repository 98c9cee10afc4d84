/*
 * Builds a scene2d Image from one of several sources: a skin drawable, a nine-patch, a solid fill
 * or a generated gradient texture. build() checks them in that fixed order, uses the first one
 * that is set and then applies the common settings.
 */
package app.factory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.core.util.GUtils;

import gfx.GradientPixels;

public class ImageBuilder extends ActorBuilder {
	public static ImageBuilder create() {
		return new ImageBuilder();
	}

	/**
	 * Used by the drawable, fill and gradient sources; a nine-patch image ignores it.
	 */
	private float alpha = 1f;

	private int gradientDirection;

	private NinePatch ninePatch;

	private Color fillColor, gradientColor;

	public String textureName;

	public ImageBuilder setAlpha(float alpha) {
		this.alpha = alpha;
		return this;
	}

	@Override
	public Image build() {
		Image actor = null;

		if (textureName != null) {
			actor = new Image(skin.getDrawable(textureName));
			// The drawable keeps its own size; width and height are not applied in this branch.
			actor.getColor().a = alpha;
		} else if (ninePatch != null) {
			actor = new Image(ninePatch);
			actor.setSize(width, height);
		} else if (fillColor != null) {
			actor = GUtils.createOverlay(fillColor, width, height, alpha);
		} else if (gradientColor != null) {
			// width and height are truncated to whole pixels, so 120.9 by 40.5 yields a 120 by 40
			// texture; a new Texture is created on every build.
			Texture t = new Texture(GradientPixels.createGradient((int) width, (int) height, gradientDirection,
					gradientColor,alpha));
			actor = new Image(t);
		} else {
			actor = new Image();
		}
		applyCommon(actor);

		return actor;
	}

	/**
	 * Clears the texture, nine-patch and fill so the gradient is the source build() picks.
	 */
	public ImageBuilder setGradient(String color, float alpha, int direction) {
		gradientColor = Color.valueOf(color);
		gradientDirection = direction;
		fillColor = null;
		this.alpha = alpha;
		textureName = null;
		ninePatch = null;
		return this;
	}

	/**
	 * Clears no other source, but the texture wins anyway because build() checks it first.
	 */
	public ImageBuilder setTexture(String textureName) {
		this.textureName = textureName;
		return this;
	}

	public ImageBuilder setNinePatch(String name, int l, int r, int t, int b) {
		ninePatch = skin.getNinePatch(name, l, r, t, b);
		textureName = null;
		return this;
	}

	/**
	 * Clears the texture and nine-patch so the fill is picked; any gradient stays set but ranks
	 * below the fill.
	 */
	public ImageBuilder setFillColor(String color, float alpha) {
		fillColor = Color.valueOf(color);
		this.alpha = alpha;
		textureName = null;
		ninePatch = null;
		return this;
	}

	public ImageBuilder region(String textureName) {
		return setTexture(textureName);
	}

	public ImageBuilder ninePatch(String name, int l, int r, int t, int b) {
		return setNinePatch(name, l, r, t, b);
	}
}
