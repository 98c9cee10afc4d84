/*
 * A lookup interface that gives the actor builders their assets and layout. The default methods at
 * the end only forward to the abstract members, under the names the builders call.
 */
package assets;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.core.utils.hud.IndexedGroup;

/** Resolves the names the actor builders use into fonts, images, shaders and groups of the HUD. */
public interface HudSkin {
    TextureRegion getRegion (String name);

    Drawable getDrawable (String name);

    BitmapFont getFont (String name);

    /**
     * The four ints are the border sizes, in NinePatch's left, right, top, bottom order.
     */
    NinePatch getNinePatch (String name, int left, int right, int top, int bottom);

    ShaderProgram loadShader (String name);

    /** Width and height of the HUD container. */
    float getWidth ();

    float getHeight ();

    /** The group at a path of index keys in the HUD container. */
    IndexedGroup query (String path);

    boolean isReady ();

    /** Shows a text on the debug bar. */
    void setText (String text);

    // The builders name some of the members above differently.

    default ShaderProgram getShader (String name) {
        return loadShader(name);
    }

    default Group findGroup (String path) {
        // IndexedGroup is itself a Group, so the query result is returned as it is.
        return query(path);
    }

    default float getScreenWidth () {
        return getWidth();
    }

    default float getScreenHeight () {
        return getHeight();
    }

    default boolean isDebugMode () {
        return isReady();
    }

    default void showDebugPath (String path) {
        setText(path);
    }
}
