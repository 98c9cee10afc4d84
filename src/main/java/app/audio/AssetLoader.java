/*
 * Wraps one AssetManager over internal files, building folder paths from bare names. Callers queue
 * assets with the load and add methods and call update until it returns true. A getter for a
 * texture, atlas, font, shader or effect blocks to load an unqueued asset on the spot, while
 * sounds and music stay null until they are loaded. Region lookups search the tag atlases in TAGS
 * order, and localisation bundles are cached by key.
 */
package app.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Locale;

/**
 * The game's assets by their bare names, on a libGDX AssetManager whose textures go through
 * EncryptedTextureLoader. Layout: textureAtlas/&lt;tag&gt;.atlas, anim/&lt;name&gt;.atlas, font/, sound/,
 * music/, particle/, shader/&lt;name&gt;.vert|.frag, texture/, i18n/lang. A getter loads an asset that was
 * not queued at once.
 */
public class AssetLoader {
    /** Atlas tags searched, in order, for a region named without its atlas. */
    static final String[] TAGS = {"ui", "upgrade", "popup", "map", "nottiny", "particle"};
    private final AssetManager manager;
    /**
     * Keyed by the full key, such as lang_en, so each locale's bundle is created once.
     */
    private final ObjectMap<String, I18NBundle> bundles = new ObjectMap<>();

    public AssetLoader() {
        FileHandleResolver resolver = new InternalFileHandleResolver();
        manager = new AssetManager(resolver);
        // Textures, including the page textures that atlases load as dependencies, go through this
        // loader instead of the default one.
        manager.setLoader(Texture.class, new EncryptedTextureLoader(resolver));
    }

    public AssetManager getManager() {
        return manager;
    }

    static String atlasPath(String tag) {
        return "textureAtlas/" + tag + ".atlas";
    }

    public void addTag(String tag) {
        manager.load(atlasPath(tag), TextureAtlas.class);
    }

    public void loadFont(String file, BitmapFontLoader.BitmapFontParameter parameter) {
        manager.load("font/" + file, BitmapFont.class, parameter);
    }

    public void loadMusic(String file) {
        manager.load("music/" + file, Music.class);
    }

    public void loadSound(String file) {
        manager.load("sound/" + file, Sound.class);
    }

    /** Queues the animation asset (an atlas of animation frames) under the bare name. */
    public void loadTexture(String name) {
        // Queues the same path that getAnimation reads, so an AnimationActor built after loading
        // finds it ready.
        manager.load("anim/" + name + ".atlas", TextureAtlas.class);
    }

    public void loadShader(String name) {
        // Only the .vert path is given; libGDX's ShaderProgramLoader derives the .frag path from
        // it.
        manager.load("shader/" + name + ".vert", ShaderProgram.class);
    }

    /** Queues a particle effect whose images are in the atlas of the tag. */
    public void loadEffect(String file, String atlasTag) {
        ParticleEffectLoader.ParticleEffectParameter p = new ParticleEffectLoader.ParticleEffectParameter();
        // The atlas is loaded as a dependency of the effect. It is the same path addTag uses, so
        // the manager keeps one shared copy.
        p.atlasFile = atlasPath(atlasTag);
        manager.load("particle/" + file, ParticleEffect.class, p);
    }

    public boolean update() {
        // Does a slice of loading per call and returns true once everything queued is done, so it
        // is called every frame while loading.
        return manager.update();
    }

    public boolean isFinished() {
        return manager.isFinished();
    }

    /** The asset at the path, loaded now when it is not loaded yet. */
    public <T> T get(String path, Class<T> type) {
        if (!manager.isLoaded(path, type)) {
            // finishLoadingAsset blocks the calling thread until this asset and its dependencies
            // are ready, so the first use of an unqueued asset can stall a frame.
            manager.load(path, type);
            manager.finishLoadingAsset(path);
        }
        return manager.get(path, type);
    }

    /** Null while the asset is not loaded. */
    <T> T getLoaded(String path, Class<T> type) {
        // Never loads anything, so sounds and music never stall a frame; they are skipped until
        // queued and loaded.
        return manager.isLoaded(path, type) ? manager.get(path, type) : null;
    }

    public Texture getTexture(String file) {
        return get("texture/" + file, Texture.class);
    }

    public TextureAtlas getAnimation(String name) {
        return get("anim/" + name + ".atlas", TextureAtlas.class);
    }

    /** Colour markup is on: labels colour parts of their text with tags such as [GREEN]. */
    public BitmapFont getFont(String file) {
        BitmapFont font = get("font/" + file, BitmapFont.class);
        // Set on every call, on the font object the manager shares with every other caller.
        font.getData().markupEnabled = true;
        return font;
    }

    public ShaderProgram getShader(String name) {
        return get("shader/" + name + ".vert", ShaderProgram.class);
    }

    public ParticleEffect getEffect(String file) {
        return get("particle/" + file, ParticleEffect.class);
    }

    public Sound getSound(String file) {
        return getLoaded("sound/" + file, Sound.class);
    }

    public Music getMusic(String file) {
        return getLoaded("music/" + file, Music.class);
    }

    public boolean isMusic(String file) {
        // contains is true for queued as well as loaded assets, so a name counts as music as soon
        // as loadMusic runs, even before it can play.
        return manager.contains("music/" + file);
    }

    /** The region in the atlas of the tag; null when either is missing. */
    public TextureAtlas.AtlasRegion findRegion(String tag, String name) {
        String path = atlasPath(tag);
        // A tag atlas that is neither loaded nor present on disk gives null instead of a load
        // failure; one that exists but is not queued is loaded on the spot.
        if (!manager.isLoaded(path) && !Gdx.files.internal(path).exists()) return null;
        return get(path, TextureAtlas.class).findRegion(name);
    }

    public TextureRegion getRegion(String tag, String name) {
        return findRegion(tag, name);
    }

    /** The region of that name in the first atlas that holds it. */
    public TextureAtlas.AtlasRegion findRegion(String name) {
        // A name found in both ui and map comes from ui, since ui is first in TAGS.
        for (String tag : TAGS) {
            TextureAtlas.AtlasRegion region = findRegion(tag, name);
            if (region != null) return region;
        }
        return null;
    }

    public Drawable getDrawable(String name) {
        TextureAtlas.AtlasRegion region = findRegion(name);
        // Each call builds a new drawable over the shared region.
        return region == null ? null : new TextureRegionDrawable(region);
    }

    public Drawable findDrawable(String name) {
        return getDrawable(name);
    }

    /** The bundle "lang_xx": i18n/lang for locale xx, falling back to English. */
    public I18NBundle getBundle(String key) {
        I18NBundle bundle = bundles.get(key);
        if (bundle == null) {
            // Everything after the first underscore is the language, so lang_de gives "de". A key
            // with no underscore has indexOf -1, so the whole key is used.
            String lang = key.substring(key.indexOf('_') + 1);
            // createBundle picks among i18n/lang_<language>.properties files by the locale, with
            // i18n/lang.properties as the root.
            bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/lang"), new Locale(lang));
            bundles.put(key, bundle);
        }
        return bundle;
    }
}
