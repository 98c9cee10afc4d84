/*
 * Wraps a Table in a ScrollPane. addItem lays actors into that table according to columns and
 * records each one under a key in items. query resolves slash-separated paths. Each key before the
 * last must name a nested IndexedGroup or IndexedScrollGrid, and the remaining path is handed down
 * to it.
 */
package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Arrays;
import java.util.List;

/** Object Grid to store GUI components without conforming z-order, recursively accessible */
public class IndexedScrollGrid extends ScrollPane {
    Table table;
    ObjectMap items;
    /**
     * Above 1, the grid wraps after that many items. At 1 it forms a single column with top
     * padding, and at 0 a single row with side padding. Negative values add nothing.
     */
    int columns;
    float padding;

    public IndexedScrollGrid(float prefWidth, float prefHeight, int columns, float padding, int alignment) {
        super(new Table());
        table = (Table) getActor();
        table.align(alignment);
        this.setSize(prefWidth, prefHeight);
        items = new ObjectMap();
        this.columns = columns;
        this.padding = padding;
    }

    public void addItem (Actor actor, String key) {
        if (actor != null) {
            if (columns > 1) {
                table.add(actor).pad(padding);
                items.put(key, actor);
                // The row break counts distinct keys. For example, with 3 columns a row ends after
                // the third and the sixth key, and a duplicate key replaces an entry without
                // increasing the count.
                if (items.size % columns == 0) {
                    table.row();
                }
            } else if (columns == 1) {
                table.add(actor).padTop(padding).row();
                items.put(key, actor);
            } else if (columns == 0) {
                table.add(actor).padRight(padding).padLeft(padding);
                items.put(key, actor);
            }
        }
        table.setSize(this.getPrefWidth(), this.getPrefHeight());
    }

    public void clearItems () {
        table.clearChildren();
        // Clearing the map together with the table restarts the row count from zero.
        this.items.clear();
    }

    /** Query object grid by path, a slash separates nested objects, any objects in between will be indexed actors */
    public <T extends Actor> T query (String k, Class<T> cls) {
        return query(Arrays.asList(k.split("/")), cls);
    }

    <T extends Actor> T query (List<String> ks, Class<T> cls) {
        if (ks == null || ks.size() == 0) return null;
        // The last segment returns whatever is stored under that key, cast without checking cls.
        // For example, "shop/item3" looks up "shop" here and then "item3" inside it.
        if (ks.size() == 1) return (T) items.get(ks.get(0));
        Actor current = (Actor) items.get(ks.get(0));
        if (current instanceof IndexedGroup) {
            return ((IndexedGroup) current).query(ks.subList(1, ks.size()), cls);
        } else if (current instanceof IndexedScrollGrid) {
            return ((IndexedScrollGrid) current).query(ks.subList(1, ks.size()), cls);
        }
        return null;
    }
}
