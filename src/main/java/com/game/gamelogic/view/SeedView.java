/*
 * Draws one planted seed as a pooled actor that moves through seed, soil and plant stages, each
 * drawn by hand in draw. createSeedView obtains an instance from a shared pool, and init loads the
 * regions, using gold soil when the multiplier is above 1, starting at scale 0 with only the seed
 * drawn. growUp drops the actor in from 200 above its stack height, swaps to soil, scales it in,
 * then switches to the second soil region and turns on plant drawing. The static isAnimSeed flag
 * is read every frame by all instances and lets a grown plant move into a slow pulse.
 */
package com.game.gamelogic.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

import app.audio.ActorPool;
import app.balance.GameBalance;
import app.hud.AutoHarvestHud;

import app.core.GameContext;

import model.SeedModel;

import popup.BoosterHud;

public class SeedView extends Actor implements Pool.Poolable {
	/**
	 * Static, so one switch affects every seed view.
	 */
	public static boolean isAnimSeed = false;

	private SeedModel model;
	private Pool<SeedView> pool;
	private TextureRegion seed, soil, plant;
	/**
	 * Each draw flag controls one layer; only the seed is drawn until growUp runs.
	 */
	private boolean drawSeed, drawSoil, drawPlant, isHarvest;

	/**
	 * scl is the plant's extra scale, changed once per drawn frame rather than by elapsed time.
	 */
	private float scl, rot, dir;
	private boolean isAnim, isScl;

	/**
	 * isGrow marks that the plant has passed its overshoot peak.
	 */
	private boolean isGrow, isBonus;

	public static SeedView createSeedView(SeedModel model) {
		ActorPool<SeedView> pool = ActorPool.getPool(SeedView.class, 1000);
		SeedView obj = pool.obtain();
		obj.setPool(pool);
		obj.init(model);
		return obj;
	}

	private void init(SeedModel model) {
		this.model = model;
		this.isBonus = model.getMultiplier() > 1;
		this.seed = GameContext.assets().getRegion("nottiny", "seed");
		this.soil = GameContext.assets().getRegion("nottiny", isBonus ? "goldsoil_1" : "soil_1");
		this.plant = GameContext.assets().getRegion("nottiny", getSeedRegion(model.getKind()));
		// The actor's bounds come from the soil region, not from the seed or plant regions.
		setSize(soil.getRegionWidth(), soil.getRegionHeight());
		this.drawSeed = true;
		this.drawSoil = false;
		this.drawPlant = false;
		this.isHarvest = true;
		this.isAnim = false;
		dir = MathUtils.randomBoolean() ? 1 : -1;
		// At scale 0 the soil is invisible until growUp scales it to 1.
		setScale(0);
		setOrigin(Align.center);
	}

	private void setPool(Pool<SeedView> pool) {
		this.pool = pool;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The batch uses the actor's own color and alpha; parentAlpha is not applied.
		batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a);
		// The seed uses a fixed 1.2 scale that ignores the actor's scale, so it shows even while
		// the actor is at scale 0.
		if (drawSeed)
			batch.draw(seed, getX(), getY(), seed.getRegionWidth() / 2f, seed.getRegionHeight() / 2f, seed.getRegionWidth(),
					seed.getRegionHeight(), 1.2f, 1.2f, getRotation());

		if (drawSoil)
			batch.draw(soil, getX(), getY(), soil.getRegionWidth() / 2f, soil.getRegionHeight() / 2f,
					soil.getRegionWidth(), soil.getRegionHeight(), getScaleX(), getScaleY(), getRotation());

		if (plant != null && drawPlant) {
			float w = plant.getRegionWidth();
			float h = plant.getRegionHeight();

			// grow past full size, settle back, then pulse slowly once seed animation is enabled
			if (!isAnim){
				// Starting from 0 with steps of 0.05, scl reaches 1.15 after about 23 frames, then
				// drops back to just under 1 and waits there until isAnimSeed is set.
				if (!isGrow){
					scl += 0.05f;
					if (scl >= 1.15f){
						isGrow = true;
					}
				} else if (scl >= 1f) {
					scl -= 0.05f;
				} else {
					if (isAnimSeed) {
						// The pulse starts from a random scale between 0.7 and 1 and grows first
						// when at or below 0.8; it then moves between 0.88 and 1.05 by 0.0018 per
						// frame.
						scl = MathUtils.random(0.7f, 1);
						isScl = scl <= 0.8f;
						isAnim = true;
					}
				}
			}
			else {
				if (isScl){
					scl += 0.0018f;
					if (scl >= 1.05f)
						isScl = false;
				} else {
					scl -= 0.0018f;
					if (scl <= 0.88f)
						isScl = true;
				}
			}

			// The plant is anchored at its bottom center, 5 px below the actor's center, and
			// scaled by 0.9 * scl times the actor scale.
			batch.draw(plant, getX(Align.center) - w / 2f, getY(Align.center) - 5, w / 2f, 0, w, h, getScaleX() * 0.9f * scl,
					getScaleY() * 0.9f * scl, getRotation());
		}
	}

	public SeedModel getModel() {
		return model;
	}

	public String getSeedRegion(int id) {
		return "sd_" + String.valueOf(id);
	}

	public void growUp(float stackHei) {
		// The view is placed 200 above its target height and falls to it in 0.2 s.
		setPosition(getX(), 200 + stackHei);
		addAction(Actions.sequence(
				Actions.moveTo(getX(), stackHei, 0.2f),
				Actions.run(() -> {
						drawSeed = false;
						drawSoil = true;
					}),
				Actions.scaleTo(1, 1, 0.5f),
				Actions.parallel(
						Actions.run(() -> {
							soil = GameContext.assets().getRegion("nottiny", isBonus ? "goldsoil_2" : "soil_2");
                            drawPlant = true;
                            isHarvest = false;
                            // Siblings are re-sorted by depth unless auto harvest is running or
                            // the booster seed is active.
                            if (!AutoHarvestHud.getInstance().running && !BoosterHud.seedActive)
								getParent().getChildren().sort(GameBalance.depthComparator);
						}), Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.swingOut)),
				Actions.scaleTo(0.9f, 0.9f, 0.2f),
				Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut)
				));
	}

	public boolean isHarvest() {
		return isHarvest;
	}

	@Override
	public boolean remove() {
		free();
		return super.remove();
	}

	@Override
	public void reset() {
		// Only actions, listeners and the plant's grow state are cleared here; init sets the other
		// fields on the next obtain.
		this.clearActions();
		this.clearListeners();
		isGrow = false;
		scl = 0;
		rot = 0;
	}

	public void setHarvest(boolean isHarvest) {
		this.isHarvest = isHarvest;
	}

	public void free() {
		// After the pool takes the view back, the pool field is cleared so a later call only
		// resets it.
		if (pool != null) {
			pool.free(this);
			pool = null;
		} else
			reset();
	}

}
