package app.factory;

import com.core.utils.hud.ShaderImage;

import assets.Frames;

public class IconBuilder extends ActorBuilder {

	public static IconBuilder create() {
		return new IconBuilder();
	}

	@Override
	public ShaderImage build() {
		// Without an image path, a bare ShaderImage is returned and applyCommon is skipped. That
		// image gets no position, name or parent.
		if (imagePath != null) {
			ShaderImage image = new ShaderImage(skin.getRegion(imagePath));
			// The shader is looked up by iconName, which setAltText fills.
			image.shader = skin.getShader(iconName);
			// The flipped flag decides whether the shader is used.
			image.shaderEnabled = flipped;
			image.shaderCallback = animation;
			applyCommon(image);
			return image;
		}
		return new ShaderImage();
	}

	public IconBuilder() {
	}

	boolean flipped;

	public IconBuilder setFlipped(boolean flip) {
		this.flipped = flip;
		return this;
	}

	public IconBuilder setImagePath(String path) {
		this.altText = null;
		this.imagePath = path;
		return this;
	}

	public IconBuilder setAltText(String text) {
		this.iconName = text;
		return this;
	}

	public IconBuilder setAnimation(Frames animation) {
		this.animation = animation;
		return this;
	}

	String imagePath;
	String iconName;
	Frames animation;
	String altText;
}
