/*
 * Builds an AnimationActor from a texture path, then optionally selects a skin and an animation,
 * sets the sprite scale and clip bounds, and applies the common settings. When both are given, the
 * skin is set before the animation.
 */
package app.factory;

import com.badlogic.gdx.math.Rectangle;

import app.anim.AnimationActor;

public class SpriteBuilder extends ActorBuilder {
	public static SpriteBuilder create() {
		return new SpriteBuilder();
	}

	@Override
	public AnimationActor build() {

		AnimationActor actor = new AnimationActor(texturePath);
		// An empty skin or region name skips the call. A null value throws here.
		if (!skinName.isEmpty()) {
			actor.setSkin(skinName);
		}

		if (!regionName.isEmpty()) {
			actor.setAnimation(regionName, repeat);
		}

		// This sprite scale is separate from the actor scale held in ActorBuilder; both are
		// applied, this one through setSpriteScale.
		actor.setSpriteScale(scale);
		if (bounds != null) {
			actor.setClipBounds(bounds);
		}

		applyCommon(actor);

		return actor;
	}

	/**
	 * Defaults: empty names, so build skips the skin and the animation, a scale of 1 and no clip
	 * bounds.
	 */
	public SpriteBuilder() {
		texturePath = "";
		regionName = "";
		skinName = "";
		scale = 1F;
		bounds = null;
	}

	boolean repeat;

	public SpriteBuilder setRepeat(boolean repeat) {
		this.repeat = repeat;
		return this;
	}

	public SpriteBuilder setRegionName(String regionName) {
		this.regionName = regionName;
		return this;
	}

	public SpriteBuilder setSkinName(String skinName) {
		this.skinName = skinName;
		return this;
	}

	public SpriteBuilder setTexturePath(String texturePath) {
		this.texturePath = texturePath;
		return this;
	}

	String regionName;
	float scale;
	Rectangle bounds;
	String skinName;
	String texturePath;

	/**
	 * These aliases map skeleton to the texture path, animation to the region name and loop to
	 * repeat.
	 */
	public SpriteBuilder skeleton(String texturePath) {
		return setTexturePath(texturePath);
	}

	public SpriteBuilder animation(String regionName) {
		return setRegionName(regionName);
	}

	public SpriteBuilder loop(boolean repeat) {
		return setRepeat(repeat);
	}
}
