package app.event;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** Receives the events that the HUD container sends to the key it was registered under. */
public interface ActionHandler {
    /** @param actor the clicked actor, or null when the event was sent directly */
    void handleEvent (Actor actor, String event, int intData, Object data);
}
