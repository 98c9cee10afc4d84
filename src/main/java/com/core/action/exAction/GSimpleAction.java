/*
 * Adapts a lambda into a pooled scene2d action: the step gets the frame's delta and the owning
 * actor, and it ends the action by returning true.
 */
package com.core.action.exAction;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/** Calls a step every frame until it returns true. */
public class GSimpleAction extends Action {
    public interface Step {
        /** @return true when the action is done */
        boolean act(float delta, Actor actor);
    }

    private Step step;

    public static GSimpleAction simpleAction(Step step) {
        GSimpleAction action = Actions.action(GSimpleAction.class);
        action.step = step;
        return action;
    }

    @Override
    public boolean act(float delta) {
        return step.act(delta, actor);
    }

    @Override
    public void reset() {
        super.reset();
        // The step is cleared on reset, so a pooled instance keeps no reference to the last one.
        step = null;
    }
}
