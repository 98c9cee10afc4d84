/*
 * Takes a frame atlas from the game's asset loader at construction and turns the chosen
 * animation's frames into a libGDX Animation at a fixed 30 frames per second. setSkin and
 * setAnimation both rebuild that Animation, preferring the skin's frames. act advances the clock
 * by timeScale and records the root. draw picks the key frame, undoes atlas whitespace trimming
 * and draws the frame about the root, clipped when bounds are set.
 */
package app.anim;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import app.core.GameContext;

/**
 * Plays the named animations of an animation asset (anim/&lt;name&gt;.atlas: frames &lt;animation&gt; by index, and
 * &lt;skin&gt;/&lt;animation&gt; for a skin). Like a skeleton, it is drawn with its root, the bottom centre of the frame,
 * at the position it had in its last act(), so a position set in the coordinates of a group that does not transform is
 * kept as it is.
 */
public class AnimationActor extends Actor {
    /**
     * Every frame lasts a thirtieth of a second; with timeScale 2, an animation of 30 frames plays
     * through in half a second.
     */
    private static final float FRAME_TIME = 1 / 30f;

    private final TextureAtlas atlas;
    private String skin = "";
    /**
     * Empty until the first setAnimation; setSkin uses this to skip the rebuild when nothing is
     * playing yet.
     */
    private String animationName = "";
    private boolean loop;
    /**
     * Null when no region of the name exists, either in the skin or plain, and then draw draws
     * nothing.
     */
    private Animation<TextureRegion> animation;
    private float stateTime;
    private float timeScale = 1;
    private float spriteScale = 1;
    private Rectangle clipBounds;
    private float rootX, rootY;

    public AnimationActor (String name) {
        atlas = GameContext.getAssets().getAnimation(name);
    }

    /** Chooses a skin; animations the skin has no frames for keep the default look. */
    public void setSkin (String skin) {
        this.skin = skin == null ? "" : skin;
        // The animation is rebuilt without resetting stateTime, so the new skin continues from the
        // current time.
        if (!animationName.isEmpty()) animation = frames(animationName);
    }

    public void setCharacter (String skin) {
        setSkin(skin);
    }

    /** Starts an animation from its first frame. */
    public void setAnimation (String name, boolean loop) {
        animationName = name;
        this.loop = loop;
        stateTime = 0;
        animation = frames(name);
    }

    public void play (String name, boolean loop) {
        setAnimation(name, loop);
    }

    public void playAnimation (String name, boolean loop) {
        setAnimation(name, loop);
    }

    private Animation<TextureRegion> frames (String name) {
        // With no skin, the skin lookup is skipped. With skin s and animation walk, regions named
        // s/walk are tried first and walk is the fallback.
        Array<TextureAtlas.AtlasRegion> regions = skin.isEmpty() ? new Array<>() : atlas.findRegions(skin + "/" + name);
        if (regions.isEmpty()) regions = atlas.findRegions(name);
        // findRegions returns the regions ordered by their index, so the playing order follows the
        // atlas indexes.
        return regions.isEmpty() ? null : new Animation<>(FRAME_TIME, regions);
    }

    public void setTimeScale (float timeScale) {
        this.timeScale = timeScale;
    }

    public void setSpriteScale (float spriteScale) {
        this.spriteScale = spriteScale;
    }

    /** Draws only inside the bounds, in the parent's coordinates; null draws everything. */
    public void setClipBounds (Rectangle bounds) {
        clipBounds = bounds;
    }

    @Override
    public void act (float delta) {
        super.act(delta);
        // A timeScale of 0 holds the animation on its current frame.
        stateTime += delta * timeScale;
        rootX = getX();
        rootY = getY();
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        if (animation == null) return;
        TextureRegion frame = animation.getKeyFrame(stateTime, loop);
        // Packing can trim transparent edges, so offsets and originalWidth restore the untrimmed
        // frame. Example: originalWidth 100, offsetX 10, root at (300, 200) puts the left edge at
        // 260 and the origin at 40, which is back on x 300. A plain region falls back to its own
        // width with no offset.
        float offsetX = 0, offsetY = 0, fullWidth = frame.getRegionWidth();
        if (frame instanceof TextureAtlas.AtlasRegion) {
            TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion) frame;
            offsetX = region.offsetX;
            offsetY = region.offsetY;
            fullWidth = region.originalWidth;
        }
        if (clipBounds != null) {
            // The flush draws what is already batched before the scissor starts, and the second
            // flush draws this frame inside it before clipEnd. clipBegin returns false for an
            // empty area; nothing is drawn then and no clipEnd is owed.
            batch.flush();
            if (!clipBegin(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height)) return;
        }
        Color c = getColor();
        // Multiplying by parentAlpha lets a fading parent group fade the frame too.
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        // Scaled and rotated about the root.
        batch.draw(frame, rootX - fullWidth / 2 + offsetX, rootY + offsetY, fullWidth / 2 - offsetX, -offsetY,
                frame.getRegionWidth(), frame.getRegionHeight(), getScaleX() * spriteScale, getScaleY() * spriteScale,
                getRotation());
        if (clipBounds != null) {
            batch.flush();
            clipEnd();
        }
    }
}
