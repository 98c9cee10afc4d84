/*
 * Extends the indexed HUD tree with a map from keys to handlers. Code registers an ActionHandler
 * under a key, then either sends events to that key directly or binds a click on the actor at a
 * path so that the click sends them. Handlers are looked up on every delivery, so a handler
 * registered or replaced after binding still receives later clicks. The other register, dispatch
 * and bind names only forward to registerHandler, sendEvent and bindClick.
 */
package com.core.utils.hud;

import app.event.ActionHandler;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;

/** The HUD root: an indexed group that also routes events to handlers registered by key. */
public class HudContainer extends IndexedGroup {
    protected final ObjectMap<String, ActionHandler> handlers = new ObjectMap<>();

    public HudContainer (float width, float height) {
        super(width, height);
    }

    /** Registers a handler under a key; a repeated key replaces the earlier handler. */
    public void registerHandler (String key, ActionHandler handler) {
        handlers.put(key, handler);
    }

    public void register (String key, ActionHandler handler) {
        registerHandler(key, handler);
    }

    public void addHandler (String key, ActionHandler handler) {
        registerHandler(key, handler);
    }

    /** Sends an event to the handler under the key; a key nobody registered does nothing. */
    public void sendEvent (String key, String event, int intData, Object data) {
        // The actor is null here, which ActionHandler documents for direct sends.
        deliver(key, null, event, intData, data);
    }

    public void dispatch (String key, String event, int intData, Object data) {
        sendEvent(key, event, intData, data);
    }

    public void dispatchEvent (String key, String event, int intData, Object data) {
        sendEvent(key, event, intData, data);
    }

    public void notifyHandler (String key, String event, int intData, Object data) {
        sendEvent(key, event, intData, data);
    }

    private void deliver (String key, Actor actor, String event, int intData, Object data) {
        ActionHandler handler = handlers.get(key);
        if (handler != null) handler.handleEvent(actor, event, intData, data);
    }

    /** Adds a click listener to the actor at the path; a click sends the event, with the clicked actor, to the handler. */
    public void bindClick (String path, final String key, final String event, final int intData, final Object data) {
        Actor actor = query(path, Actor.class);
        // A path that finds no actor binds nothing and reports nothing.
        if (actor == null) return;
        // Each call adds a new listener, so binding the same path twice delivers each click twice.
        actor.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent e, float x, float y) {
                // getListenerActor is the actor at the path, even when a child of it was the one
                // hit.
                deliver(key, e.getListenerActor(), event, intData, data);
            }
        });
    }

    public void addClickEvent (String path, String key, String event, int intData, Object data) {
        bindClick(path, key, event, intData, data);
    }

    public void bindButton (String path, String key, String event, int intData, Object data) {
        bindClick(path, key, event, intData, data);
    }

    public void bindEvent (String path, String key, String event, int intData, Object data) {
        bindClick(path, key, event, intData, data);
    }

    public void bind (String path, String key, String event, int intData, Object data) {
        bindClick(path, key, event, intData, data);
    }
}
