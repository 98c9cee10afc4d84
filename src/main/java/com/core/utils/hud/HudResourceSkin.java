/*
 * Serves the HudSkin interface by passing shader, font and atlas lookups to
 * GameContext.getAssets(), and size and query calls to the HudContainer. getRegion and getDrawable
 * share atlasName, the atlas that the last lookup ended on. They try that atlas first, then ui,
 * upgrade, popup, map and nottiny in that order. A name found nowhere gives a fresh brown 40x40
 * region from getRegion and the shared placeholder from getDrawable.
 */
package com.core.utils.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.core.GameContext;
import assets.HudSkin;

public class HudResourceSkin implements HudSkin {
	Image image;
	Label label;
	HudContainer container;
	boolean ready;
	Drawable placeholder;
	/**
	 * Shared by getRegion and getDrawable; null means the next lookup starts at "ui".
	 */
	String atlasName;

	public HudResourceSkin (HudContainer container) {
		this.container = container;
		ready = false;

		// Create new placeholder drawable
		Pixmap pixmap = new Pixmap(40, 40, Pixmap.Format.RGB888);
		pixmap.setColor(Color.BROWN);
		pixmap.fill();
		// Built once here and returned by every failed getDrawable.
		placeholder = new TextureRegionDrawable(new Texture(pixmap));
		pixmap.dispose();
		createWidgets();
	}

	private void createWidgets () {
		// Create label
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = new BitmapFont();

		label = new Label("", style);

		// Create image
		Pixmap pixmap = new Pixmap(720, 40, Pixmap.Format.RGB888);
		pixmap.setColor(Color.BROWN);
		pixmap.fill();
		image = new Image(new Texture(pixmap));
		pixmap.dispose();

		image.setColor(0.5f, 0.5f, 0.5f, 0.5f);
	}

	@Override
	public ShaderProgram loadShader (String name) {
		return GameContext.getAssets().getShader(name);
	}

	@Override
	public void setText (String s) {
		// Skips the update only when the label already shows s.
		if(!label.getText().toString().equals(s))
		        label.setText(s);

	}

	@Override
	public TextureRegion getRegion (String name) {
		if(atlasName == null){
			atlasName = "ui";
		}
		TextureAtlas.AtlasRegion r = GameContext.getAssets().findRegion(atlasName,name);
		// ui is only retried here when the remembered atlas was something else. Each later step
		// runs only while r is still null, and it sets atlasName to the atlas it tried even on a
		// miss. For example, a name found only in "popup", starting from ui, checks ui, then
		// upgrade, then popup, and the next lookup starts at popup.
		if(r == null && !atlasName.equals("ui")) {
			r = GameContext.getAssets().findRegion("ui", name);
			atlasName = "ui";
		}

		if(r == null) {
			r = GameContext.getAssets().findRegion("upgrade", name);
			atlasName = "upgrade";
		}
		if(r == null){
			r = GameContext.getAssets().findRegion("popup",name);
			atlasName = "popup";
		}
		if(r == null){
			r = GameContext.getAssets().findRegion("map",name);
			atlasName = "map";
		}
		if(r == null){
			r = GameContext.getAssets().findRegion("nottiny",name);
			atlasName = "nottiny";
		}

		// When nothing matches, atlasName is left at "nottiny". A new texture is made and logged
		// on every miss.
		if(r == null){
			Pixmap pixmap = new Pixmap(40, 40, Pixmap.Format.RGB888);
			pixmap.setColor(Color.BROWN);
			pixmap.fill();
			Gdx.app.log("ERROR","Null Texture Region: "+name);
			TextureRegion missing = new TextureRegion(new Texture(pixmap));
			pixmap.dispose();
			return missing;
		}
		return r;
	}

	@Override
	public BitmapFont getFont (String name) {
		// Callers pass the font name without the ".fnt" extension.
		return GameContext.getAssets().getFont(name+".fnt");
	}

	@Override
	public Drawable getDrawable (String name) {
		if(atlasName == null){
			atlasName = "ui";
		}
		TextureAtlas.AtlasRegion r = GameContext.getAssets().findRegion(atlasName,name);
		if(r == null && !atlasName.equals("ui")) {
			r = GameContext.getAssets().findRegion("ui", name);
			atlasName = "ui";
		}

		if(r == null) {
			r = GameContext.getAssets().findRegion("upgrade", name);
			atlasName = "upgrade";
		}
		if(r == null){
			r = GameContext.getAssets().findRegion("popup",name);
			atlasName = "popup";
		}
		if(r == null){
			r = GameContext.getAssets().findRegion("map",name);
			atlasName = "map";
		}
		if(r == null){
			r = GameContext.getAssets().findRegion("nottiny",name);
			atlasName = "nottiny";
		}

		if(r == null) {
			// Unlike getRegion, a complete miss here resets the lookup so the next call starts
			// from "ui".
			atlasName = null;
			return placeholder;
		}
		return new TextureRegionDrawable(r);
	}

	@Override
	public float getHeight () {
		return container.getHeight();
	}

	@Override
	public NinePatch getNinePatch (String name, int left, int right, int top, int bottom) {
		// The border sizes are pixel widths taken from the region's edges, and the region may be
		// the brown fallback.
		return new NinePatch(getRegion(name), left, right, top, bottom);
	}

	@Override
	public float getWidth () {
		return container.getWidth();
	}

	@Override
	public boolean isReady () {
		return ready;
	}

	@Override
	public IndexedGroup query (String q) {
		// Always asks the container for an IndexedGroup at the given slash path.
		return container.query(q, IndexedGroup.class);
	}
}
