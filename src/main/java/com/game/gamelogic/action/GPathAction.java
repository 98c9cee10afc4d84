/*
 * Moves an actor along a Catmull-Rom spline through the given control points over a set duration.
 * init takes a pooled action from Actions and sets every field again, because a pooled action
 * keeps the state of its last use. TemporalAction passes update the eased progress, which is
 * turned into a point on the curve and used as the actor's position.
 */
package com.game.gamelogic.action;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class GPathAction extends TemporalAction {

    private float duration;
    private float current;
    private CatmullRomSpline<Vector2> path;
    private Vector2 der;
    private Vector2 out;

    public static GPathAction init(Vector2[] vects, float duration) {
        return init(vects, duration, false, null);
    }

    @Override
    protected void update(float percent) {
        // percent runs from 0 to 1. On a non-continuous spline, 0 maps to the second control point
        // and 1 maps to the next-to-last one.
        current = percent;
        path.valueAt(out, current);
        path.derivativeAt(der, current);
        actor.setPosition(out.x, out.y);
    }

    public static GPathAction init(Vector2[] vects, float duration, boolean continuous, Interpolation i) {
        GPathAction action = Actions.action(GPathAction.class);
        action.path = new CatmullRomSpline<>(vects, continuous);
        action.duration = duration;
        action.current = 0;
        action.out = new Vector2(0, 0);
        action.der = new Vector2(0, 0);
        // A null interpolation leaves the progress linear.
        action.setInterpolation(i);
        action.setDuration(duration);
        return action;
    }
}
