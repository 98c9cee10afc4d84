/*
 * Keeps one registry of factories keyed by effect file, each owning a pool of copies of that
 * file's effect. The constructor queues the asset and registers the factory. The static lookups
 * return the registered factory, or null for an unknown file. The instance spawn methods place a
 * fresh pooled effect in a group as an EffectActor. The pool is created only on the first spawn,
 * which is also when the loaded effect is first fetched.
 */
package app.particle;

import app.core.GameContext;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * A pool of one particle effect. Creating a factory queues the effect file and registers the
 * factory under the file name; the pool is built once the effect is loaded.
 */
public class EffectFactory {
    /**
     * Shared by all factories; a second factory for the same file replaces the first one here.
     */
    private static final ObjectMap<String, EffectFactory> factories = new ObjectMap<>();
    private final String file;
    private final int min, max;
    private ParticleEffectPool pool;

    public EffectFactory(String file, String atlasTag, int min, int max) {
        this.file = file;
        this.min = min;
        this.max = max;
        GameContext.getAssets().loadEffect(file, atlasTag);
        factories.put(file, this);
    }

    /** The factory registered for the file. */
    public static EffectFactory create(String file) {
        return factories.get(file);
    }

    /**
     * load, obtain and prepare are further names for create.
     */
    public static EffectFactory load(String file) {
        return create(file);
    }

    public static EffectFactory obtain(String file) {
        return create(file);
    }

    public static EffectFactory prepare(String file) {
        return create(file);
    }

    /** Starts a pooled effect at x, y in the parent. */
    public EffectActor playAt(Group parent, float x, float y) {
        ParticleEffect template = GameContext.getAssets().getEffect(file);
        // min is the pool's initial capacity, and max is the most free effects it keeps.
        if (pool == null) pool = new ParticleEffectPool(template, min, max);
        ParticleEffectPool.PooledEffect effect = pool.obtain();
        // a caller may have re-skinned a pooled effect's emitters: each one starts with the file's images
        for (int i = 0; i < template.getEmitters().size; i++)
            effect.getEmitters().get(i).setSprites(new Array<>(template.getEmitters().get(i).getSprites()));
        // The EffectActor starts the effect and returns it to this pool when the effect completes.
        EffectActor actor = new EffectActor(effect);
        actor.setPosition(x, y);
        parent.addActor(actor);
        return actor;
    }

    /**
     * attach, spawnAt, spawn and the create overload that takes a group all do the same as playAt.
     */
    public EffectActor attach(Group parent, float x, float y) {
        return playAt(parent, x, y);
    }

    public EffectActor spawnAt(Group parent, float x, float y) {
        return playAt(parent, x, y);
    }

    public EffectActor create(Group parent, float x, float y) {
        return playAt(parent, x, y);
    }

    public EffectActor spawn(Group parent, float x, float y) {
        return playAt(parent, x, y);
    }
}
