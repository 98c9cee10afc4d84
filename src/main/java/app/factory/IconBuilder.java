/*
 * Builds a ShaderImage from a skin region and gives it a named skin shader, an enabled flag and a
 * frame callback. Without an image path it returns an empty ShaderImage that skips applyCommon, so
 * that image gets none of the common settings and is not attached to a parent.
 */
package app.factory;

import com.core.utils.hud.ShaderImage;

import assets.Frames;

public class IconBuilder extends ActorBuilder {

	public static IconBuilder create() {
		return new IconBuilder();
	}

	@Override
	public ShaderImage build() {
		if (imagePath != null) {
			ShaderImage image = new ShaderImage(skin.getRegion(imagePath));
			image.shader = skin.getShader(shaderName);
			image.shaderEnabled = shaderEnabled;
			image.shaderCallback = shaderCallback;
			applyCommon(image);
			return image;
		}
		return new ShaderImage();
	}

	public IconBuilder() {
	}

	boolean shaderEnabled;

	public IconBuilder setShaderEnabled(boolean enabled) {
		this.shaderEnabled = enabled;
		return this;
	}

	public IconBuilder setImagePath(String path) {
		this.altText = null;
		this.imagePath = path;
		return this;
	}

	/**
	 * The name is looked up with skin.getShader during build, not here.
	 */
	public IconBuilder setShaderName(String name) {
		this.shaderName = name;
		return this;
	}

	public IconBuilder setShaderCallback(Frames callback) {
		this.shaderCallback = callback;
		return this;
	}

	String imagePath;
	String shaderName;
	Frames shaderCallback;
	String altText;
}
