package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Arrays;
import java.util.List;

/** Group whose actors can be indexed with a key and retrieved later by a slash-separated path. */
public class IndexedGroup extends Group {
    protected String jsonSerialized;
    protected ObjectMap<String, Actor> indexer;

    public IndexedGroup (float width, float height) {
        setSize(width, height);
        indexer = new ObjectMap<>();
    }

    public void addActor (Actor actor, int align) {
        addActor(actor);
        // The actor's current position is used as the offset.
        align(actor.getX(), actor.getY(), align, actor);
    }

    /** Positions the actor relative to this group from Align flags; labels also get the matching text alignment. */
    protected void align (float x, float y, int align, Actor actor) {
        float newX = 0, newY = 0;
        int hAlign = 0;
        // Checks run in the order center, left, top, bottom, right, so a later flag overrides the
        // earlier x or y. Top and right measure inward from the far edge: with width 100, right
        // and x 10 give 90. With no flags set, the position is 0,0.
        if ((align & Align.center) == Align.center) {
            newX = x + getWidth() / 2;
            newY = y + getHeight() / 2;
            hAlign |= Align.center;
        }
        if ((align & Align.left) == Align.left) {
            newX = x;
            hAlign |= Align.left;
        }
        if ((align & Align.top) == Align.top) {
            newY = getHeight() - y;
            hAlign |= Align.top;
        }
        if ((align & Align.bottom) == Align.bottom) {
            newY = y;
            hAlign |= Align.bottom;
        }
        if ((align & Align.right) == Align.right) {
            newX = getWidth() - x;
            hAlign |= Align.right;
        }
        if (actor instanceof Label) {
            ((Label) actor).setAlignment(hAlign);
        }
        // The same flags choose which point of the actor sits at newX, newY.
        actor.setPosition(newX, newY, align);
    }

    public String getJsonSerialized () {
        return jsonSerialized;
    }

    /** Indexes an actor by key to easily retrieve at a later time */
    public void index (String key, Actor actor) {
        // Null or empty keys are ignored, and a repeated key replaces the earlier actor.
        if (key != null && !key.equals("")) {
            indexer.put(key, actor);
        }
    }

    public <T extends Actor> T query (String k, Class<T> cls) {
        // The path "a/b" finds a here, then b inside a.
        return query(Arrays.asList(k.split("/")), cls);
    }

    /** Removes the key from the indexer; the actor itself stays in the group */
    public void removeIndex (String name) {
        indexer.remove(name);
    }

    public void setJsonSerialized (String serialized) {
        this.jsonSerialized = serialized;
    }

    public void addActor (Actor actor, float x, float y, int align) {
        addActor(actor);
        align(x, y, align, actor);
    }

    /** Query object grid by path, a slash separates nested objects, any objects in between will be indexed actors */
    <T extends Actor> T query (List<String> ks, Class<T> cls) {
        if (ks == null || ks.size() == 0) return null;
        // The cast is unchecked, so a wrong type fails only where the caller uses the result.
        if (ks.size() == 1) return (T) indexer.get(ks.get(0));
        Actor current = indexer.get(ks.get(0));
        if (current instanceof IndexedGroup) {
            return ((IndexedGroup) current).query(ks.subList(1, ks.size()), cls);
        } else if (current instanceof IndexedScrollGrid) {
            return ((IndexedScrollGrid) current).query(ks.subList(1, ks.size()), cls);
        }
        return null;
    }
}
