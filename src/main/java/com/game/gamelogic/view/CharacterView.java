/*
 * Animates a walker that crosses the stage horizontally near the bottom, drifts up and down, and
 * reappears from a random side after it leaves the screen. createCharView takes a view from a
 * shared pool, and init rebuilds the sprite with a skin from the current level's plot range and
 * picks a random side, height and speed. Each act step moves the stored position by the velocity
 * and copies it onto the group. The tuning values and the random generator are static and shared
 * by all instances.
 */
package com.game.gamelogic.view;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.core.model.dto.PlotDto;

import java.util.Random;

import app.audio.ActorPool;

import app.factory.SpriteBuilder;

import app.core.GameContext;

import app.anim.AnimationActor;

public class CharacterView extends Group implements Pool.Poolable {

    private AnimationActor character;
    private Pool<CharacterView> pool;
    /**
     * dir is +1 for walking right and -1 for walking left. It multiplies velocity.x and mirrors
     * the sprite.
     */
    int dir;
    Vector2 position = new Vector2();
    Vector2 velocity = new Vector2(60, 0);
    float directionChangetimer = 0;
    private static float directionChangeFrequency = 1;
    private static float maxDirectionChangeAmount = 3;
    private static float minDirectionChangeAmount = 1;
    private static Random randomNumberGen = new Random();

    public static CharacterView createCharView() {
        ActorPool actorPool = ActorPool.getPool(CharacterView.class, 10);
        CharacterView charView = (CharacterView) actorPool.obtain();
        charView.setPool(actorPool);
        charView.init();
        return charView;
    }

    private void init() {
        clearActions();
        clearListeners();
        // A reused view drops the walker sprite of its earlier use.
        clearChildren();

        setSize(85, 85);
        setOrigin(Align.center);
        character = (AnimationActor) SpriteBuilder.create()
                .setTexturePath("cat_p1")
                .setRegionName("walk")
                .setSkinName(getCusRegion())
                .setRepeat(true)
                .setPosition(30, 0)
                .setAlign(Align.center)
                .build();
        character.setTimeScale(1.2f);
        boolean dirBln = MathUtils.randomBoolean();
        dir = dirBln ? 1 : -1;
        // Starts one width outside the edge it enters from, so right-walkers start at -85.
        position.x = dirBln ? -getWidth() : GameContext.getStage().getWidth() + getWidth();
        position.y = MathUtils.random(50, 90);

        // The bounds are integers, so the speed is a whole number from 45 to 65 pixels per second.
        velocity.x = MathUtils.random(45, 65);
        character.setScale(-dir, 1);
        addActor(character);

        setTransform(false);
    }

    private void setPool(Pool<CharacterView> pool) {
        this.pool = pool;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Respawns only after passing 50 pixels beyond the edge it is heading for, so a walker
        // still entering from off-screen is not caught.
        if (position.x > GameContext.getStage().getWidth() + 50 && dir == 1
                || position.x < -this.getWidth() - 50 && dir == -1) {
            boolean dirBln = MathUtils.randomBoolean();
            dir = dirBln ? 1 : -1;
            // The new start lies up to 200 pixels further out than the one init uses, which
            // staggers reappearances.
            position.x = dirBln ? MathUtils.random(-getWidth() - 200, -getWidth())
                    : MathUtils.random(GameContext.getStage().getWidth() + getWidth(), GameContext.getStage().getWidth() + getWidth() + 200);
            position.y = MathUtils.random(50f, 90f);

            velocity.x = MathUtils.random(40f, 65f);
            velocity.y = 0;
            changeChar();
            character.setScale(-dir, 1);
        }
        // Below a height of 45, the vertical speed becomes 1 so the walker climbs back.
        if (position.y < 45) {
            velocity.y = minDirectionChangeAmount;
        }
        position.x += (velocity.x * dir) * delta;
        position.y += velocity.y * delta;
        setPosition(position.x, position.y);

        // The group is at position, so the sprite keeps its offset inside it.
        if (getParent() != null)
            character.setPosition(30, 0);

        // Periodically nudge the vertical speed by a random amount, pushing downward when too high
        directionChangetimer += delta;
        if (directionChangetimer >= directionChangeFrequency) {
            // Subtracting keeps the leftover time. For example, 0.9 plus a 0.3 frame gives 1.2,
            // which triggers one nudge and carries 0.2 over.
            directionChangetimer -= directionChangeFrequency;
            float rangeSize = maxDirectionChangeAmount - minDirectionChangeAmount;
            float directionChange = (rangeSize * randomNumberGen.nextFloat()) + minDirectionChangeAmount;

            // The change is a random amount from 1 to 3. Above 80 it always points down, above 45
            // it points down half the time, and at 45 or lower it points up.
            if ((randomNumberGen.nextBoolean() && position.y > 45) || position.y > 80)
                directionChange *= -1;


            velocity.y += directionChange;
        }
    }

    @Override
    public void reset() {

    }

    public void changeChar() {
        setOrigin(Align.center);
        character.setSkin(getCusRegion());
    }

    public void free() {
        if (pool != null) {
            pool.free(this);
            pool = null;
        } else {
            reset();
        }
    }

    public String getCusRegion() {
        // The level's plot entry gives an inclusive skin range. For example, {2, 4} yields char_2,
        // char_3 or char_4.
        int[] ran = PlotDto.plot.get(GameContext.getLevel().levelData.plot).character;
        return "char_" + MathUtils.random(ran[0], ran[1]);
    }

    @Override
    public boolean remove() {
        free();
        return super.remove();
    }
}
