/*
 * A scene2d timed action whose path is a quadratic Bezier curve from the actor's position at the
 * start to the target. arcMoveTo obtains a pooled instance and sets the target, the top point, the
 * duration and the easing.
 */
package com.core.action.exAction;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/** Moves an actor to a point along a curve that passes through a top point halfway. */
public class GArcMoveToAction extends TemporalAction {
    private float startX, startY, controlX, controlY, endX, endY, topX, topY;

    public static GArcMoveToAction arcMoveTo(float x, float y, float topX, float topY, float duration, Interpolation interpolation) {
        GArcMoveToAction action = Actions.action(GArcMoveToAction.class);
        action.endX = x;
        action.endY = y;
        action.topX = topX;
        action.topY = topY;
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    @Override
    protected void begin() {
        // The start is read when the action first runs, not when it is created.
        startX = actor.getX();
        startY = actor.getY();
        // A quadratic curve passes through the top point at its middle with this control point.
        controlX = 2 * topX - (startX + endX) / 2;
        // For example, startY = endY = 0 and topY = 100 give controlY = 200, and at t = 0.5 the y
        // is 0.25 * 0 + 0.5 * 200 + 0.25 * 0 = 100.
        controlY = 2 * topY - (startY + endY) / 2;
    }

    @Override
    protected void update(float t) {
        // t arrives already eased by the interpolation.
        float u = 1 - t;
        actor.setPosition(u * u * startX + 2 * u * t * controlX + t * t * endX,
                u * u * startY + 2 * u * t * controlY + t * t * endY);
    }
}
