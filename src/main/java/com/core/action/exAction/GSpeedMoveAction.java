/*
 * Moves an actor along a heading in degrees for a set duration, with speed and heading changing at
 * constant rates per unit of elapsed time. Each factory sets every field, including speedLimit,
 * and sets the shared pool, so a reused action keeps no settings from its earlier use.
 * updateRelative turns each frame's share of the duration into elapsed time, moves the actor with
 * the velocity from before the step, then advances speed and heading. deltaSpeedMove keeps speed
 * between minSpeed and maxSpeed, optionally reversing its rate; speedMove only stops speed from
 * dropping below zero.
 */
package com.core.action.exAction;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RelativeTemporalAction;

import app.audio.ActorPool;

public class GSpeedMoveAction extends RelativeTemporalAction {
    /**
     * Shared by all instances; speedMove obtains from it and every factory sets it as the action's
     * pool.
     */
    private static ActorPool pool = ActorPool.getPool(GSpeedMoveAction.class, 800);
    /**
     * Heading in degrees: 0 moves along +x and 90 along +y, wrapped toward 0..360 by
     * updateRelative.
     */
    protected float degree;
    protected float deltaDegree;
    protected float deltaSpeed;
    protected boolean deltaSpeedChange;
    protected float maxSpeed;
    protected float minSpeed;
    protected float speed;
    protected boolean speedLimit;

    public static GSpeedMoveAction deltaSpeedMove(float speed, float deltaSpeed, float minSpeed, float maxSpeed, boolean reverse, float degree, float duration, Interpolation interpolation) {
        // Obtains the instance through Actions.action rather than from pool, though the factory
        // then sets pool as its pool.
        return deltaSpeedMove(Actions.action(GSpeedMoveAction.class), speed, deltaSpeed, minSpeed, maxSpeed, reverse, degree, duration, interpolation);
    }

    public static GSpeedMoveAction speedMove(float speed, float deltaSpeed, float degree, float deltaDegree, float duration, Interpolation interpolation) {
        return speedMove((GSpeedMoveAction) pool.obtain(), speed, deltaSpeed, degree, deltaDegree, duration, interpolation);
    }

    public float getDegree() {
        return this.degree;
    }

    public float getDeltaDegree() {
        return this.deltaDegree;
    }

    public float getDeltaSpeed() {
        return this.deltaSpeed;
    }

    public float getMaxSpeed() {
        return this.maxSpeed;
    }

    public float getMinSpeed() {
        return this.minSpeed;
    }

    public float getSpeed() {
        return this.speed;
    }

    public boolean isDeltaSpeedChange() {
        return this.deltaSpeedChange;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public void setDeltaDegree(float deltaDegree) {
        this.deltaDegree = deltaDegree;
    }

    public void setDeltaSpeed(float deltaSpeed) {
        this.deltaSpeed = deltaSpeed;
    }

    public void setDeltaSpeedChange(boolean deltaSpeedChange) {
        this.deltaSpeedChange = deltaSpeedChange;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    // Moves along the current heading with the speed and heading from before this step.
    @Override
    protected void updateRelative(float percentDelta) {
        // Elapsed time for this frame: with duration 2 and percentDelta 0.05, delta is 0.1, so
        // speed 100 at 90 degrees moves the actor by (0, 10).
        float delta = getDuration() * percentDelta;
        float oldSpeedX = this.speed;
        float velocityX = MathUtils.cosDeg(this.degree) * oldSpeedX;
        float oldSpeedY = this.speed;
        float velocityY = MathUtils.sinDeg(this.degree) * oldSpeedY;
        this.speed += this.deltaSpeed * delta;
        // Reaching minSpeed always clamps. maxSpeed only triggers a clamp while speedLimit is set,
        // which deltaSpeedMove does and speedMove does not.
        if ((this.speedLimit && this.speed >= this.maxSpeed) || this.speed <= this.minSpeed) {
            // With minSpeed 0 and maxSpeed 80, a speed of 85 becomes 80 and -5 becomes 0; for
            // speedMove both bounds are 0, so any clamp sets speed to 0.
            this.speed = Math.min(Math.max(this.speed, this.minSpeed), this.maxSpeed);
            if (this.deltaSpeedChange) {
                // Flipping the rate makes speed bounce between the bounds instead of resting on
                // one.
                this.deltaSpeed = -this.deltaSpeed;
            }
        }
        // Adding 360 before the modulo keeps the result non-negative for steps above -360 degrees:
        // 10 plus a change of -20 gives 350.
        this.degree = (this.degree + (this.deltaDegree * delta) + 360.0f) % 360.0f;
        this.actor.moveBy(velocityX * delta, velocityY * delta);
    }

    public static GSpeedMoveAction deltaSpeedMove(GSpeedMoveAction action, float speed, float deltaSpeed, float minSpeed, float maxSpeed, boolean reverse, float degree, float duration, Interpolation interpolation) {
        action.setSpeed(speed);
        action.setMinSpeed(minSpeed);
        action.setMaxSpeed(maxSpeed);
        action.setDeltaSpeed(deltaSpeed);
        action.setDeltaSpeedChange(reverse);
        action.setDegree(degree);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        action.setDeltaDegree(0.0f);
        // Turns on the maxSpeed clamp; the heading stays fixed because deltaDegree is zero.
        action.speedLimit = true;
        action.setPool(pool);
        return action;
    }

    public static GSpeedMoveAction speedMove(float speed, float degree, float duration, Interpolation interpolation) {
        // Constant speed and heading on a pooled action.
        return speedMove(speed, 0.0f, degree, 0.0f, duration, interpolation);
    }

    /**
     * minSpeed, maxSpeed and deltaSpeedChange start from 0, 0 and false, as on a new action, so a
     * pooled action keeps none of a deltaSpeedMove's bounds; the minSpeed check still runs.
     */
    public static GSpeedMoveAction speedMove(GSpeedMoveAction action, float speed, float deltaSpeed, float degree, float deltaDegree, float duration, Interpolation interpolation) {
        action.setSpeed(speed);
        action.setDeltaSpeed(deltaSpeed);
        action.setDegree(degree);
        action.setDeltaDegree(deltaDegree);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        action.setMinSpeed(0.0f);
        action.setMaxSpeed(0.0f);
        action.setDeltaSpeedChange(false);
        action.speedLimit = false;
        action.setPool(pool);
        return action;
    }

    public static GSpeedMoveAction speedMove(GSpeedMoveAction action, float speed, float degree, float duration, Interpolation interpolation) {
        // Constant speed and heading on a caller-supplied action.
        return speedMove(action, speed, 0.0f, degree, 0.0f, duration, interpolation);
    }
}
