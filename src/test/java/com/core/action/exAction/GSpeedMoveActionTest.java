/*
 * Runs a speed-varying move action with reverse on and checks on every step that its speed stays
 * between its bounds until it finishes. It then takes a plain speed move from the pool and checks
 * that it reuses the same instance without the old bounds.
 */
package com.core.action.exAction;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import org.junit.Test;

import static org.junit.Assert.*;

public class GSpeedMoveActionTest {
    /** With reverse on the speed swings between its bounds; the pooled action then moves at its own speed only. */
    @Test
    public void speedSwingsBetweenItsBoundsAndThePooledActionForgetsThem() {
        Actor actor = new Actor();
        // Speed bounds are 5 and 20 with reverse set; the action finishes within the 20 steps that
        // follow.
        GSpeedMoveAction swing = GSpeedMoveAction.deltaSpeedMove(10, 100, 5, 20, true, 0, 1, Interpolation.linear);
        actor.addAction(swing);
        for (int i = 0; i < 20; i++) {
            actor.act(0.05f);
            assertTrue(swing.getSpeed() >= 5 && swing.getSpeed() <= 20);
        }
        // Twenty steps of 0.05 s make one second, after which the action has left the actor.
        assertEquals(0, actor.getActions().size);

        GSpeedMoveAction plain = GSpeedMoveAction.speedMove(1, 0, 1, Interpolation.linear);
        // The pooled factory hands back the instance that was just freed.
        assertSame(swing, plain);
        actor.setX(0);
        actor.addAction(plain);
        actor.act(0.5f);
        assertEquals(1, plain.getSpeed(), 0);
        // Speed 1 for 0.5 s moves the actor from x 0 to 0.5.
        assertEquals(0.5f, actor.getX(), 0.001f);
    }
}
