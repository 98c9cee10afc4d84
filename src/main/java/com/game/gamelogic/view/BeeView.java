/*
 * Shows a pooled bee sprite with an attached particle effect and a few motion behaviours.
 * createBeeView obtains a view from a shared pool, records that pool and runs init. init clears
 * old actions and listeners but builds the children only on first use, so a recycled view keeps
 * them. fly, happy and perched change the animation, facing and motion, and reset undoes the speed
 * and scale changes that fly makes.
 */
package com.game.gamelogic.view;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

import app.audio.ActorPool;

import app.factory.SpriteBuilder;

import app.anim.AnimationActor;

import app.particle.EffectActor;
import app.particle.EffectFactory;

/**
 * A pooled group that is obtained through createBeeView and handed back to its pool whenever it
 * is removed from the stage.
 */
public class BeeView extends Group implements Pool.Poolable {

    private AnimationActor bee;
    private EffectActor eff;
    private Pool<BeeView> pool;

    public static BeeView createBeeView() {
        ActorPool actorPool = ActorPool.getPool(BeeView.class, 100);
        BeeView beeView = (BeeView) actorPool.obtain();
        beeView.setPool(actorPool);
        beeView.init();
        return beeView;
    }

    private void init() {
        clearActions();
        clearListeners();

        setSize(45, 45);
        setOrigin(Align.center);
        // bee also serves as a built-once flag, so a recycled view does not stack a second sprite
        // and effect.
        if (bee == null) {
            bee = (AnimationActor) SpriteBuilder.create()
                    .setTexturePath("bee")
                    .setRegionName("idle")
                    .setRepeat(true)
                    .setPosition(25, 30)
                    .setAlign(Align.center)
                    .build();
            bee.setScale(0.6f);
            addActor(bee);

            // The effect sits at (22, 50) inside this group and starts faint and hidden.
            eff = EffectFactory.prepare("eff_bee.p").spawn(this, 22, 50);
            eff.getColor().a = 0.1f;
            eff.setScale(0.7f);
            eff.setVisible(false);
        }
    }

    private void setPool(Pool<BeeView> pool) {
        this.pool = pool;
    }

    public void fly() {
        bee.play("idle", true);
        // Mirrors the whole group, sprite and effect together, and reset sets the scale back to 1.
        this.setScaleX(-1);
        bee.setTimeScale(2);
    }

    public void free() {
        if (pool != null) {
            // Clearing pool after the hand-back means a second free, such as the one remove makes
            // after an explicit free, only calls reset and does not pool the same view twice.
            pool.free(this);
            pool = null;
        } else {
            reset();
        }
    }

    public void happy() {
        bee.play("happy", true);
    }

    public void perched() {
        // Jumps 60 to one side and 30 above or below, then glides 30 back toward the start over
        // 0.7 s. For example, case 1 from (100, 100) jumps to (40, 130) and ends at (70, 100).
        switch (MathUtils.random(1, 4)) {
            case 1:
                setPosition(getX() - 60, getY() + 30);
                setScaleX(-1);
                addAction(Actions.moveBy(30, -30, 0.7f, Interpolation.smoother));
                break;
            case 2:
                setPosition(getX() + 60, getY() + 30);
                setScaleX(1);
                addAction(Actions.moveBy(-30, -30, 0.7f, Interpolation.smoother));
                break;
            case 3:
                setPosition(getX() - 60, getY() - 30);
                setScaleX(-1);
                addAction(Actions.moveBy(30, 30, 0.7f, Interpolation.smoother));
                break;
            default:
                setPosition(getX() + 60, getY() - 30);
                setScaleX(1);
                addAction(Actions.moveBy(-30, 30, 0.7f, Interpolation.smoother));
        }

    }

    @Override
    public boolean remove() {
        // The view is handed back to its pool first and only then detached from its parent.
        free();
        return super.remove();
    }

    @Override
    public void reset() {
        if (bee != null) bee.setTimeScale(1);
        this.setScale(1);
    }
}
