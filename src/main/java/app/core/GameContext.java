/*
 * Static holder shared by screens and HUD code. FarmGame's constructor sets the platform before
 * create, then initContext must run before any asset, save, HUD or dispatcher getter, since these
 * return null until it does. The save is a Session stored in libGDX Preferences as JSON, and load
 * pushes its sound settings into SoundPlayer. The many alias getters return the same fields as
 * their main getter.
 */
package app.core;

import app.audio.AppCore;
import app.audio.AssetLoader;
import app.audio.BaseScreen;
import app.audio.SoundPlayer;
import app.effect.InputHub;
import app.factory.ActorBuilder;
import app.screen.HomeScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.Session;
import com.core.utils.hud.HudContainer;
import com.core.utils.hud.HudResourceSkin;
import game.level.EventDispatcher;
import i5.PlatformBridge;

/**
 * The game's shared state: the save (Session), assets, HUD root, platform, config and the
 * tutorial event bus. Several names reach the same member; each body is in one of them.
 */
public class GameContext {
    /** Preferences file and key of the save. */
    static final String PREFS = "farm", SAVE_KEY = "session";

    /**
     * Set at the start of FarmGame.create to the current time in milliseconds.
     */
    public static long startTime;
    private static PlatformBridge platform;
    /**
     * Created with the class and never replaced, so values put early stay for the whole run.
     */
    private static final Config config = new Config();
    private static AssetLoader assets;
    private static Session session;
    private static HudContainer hud;
    private static EventDispatcher dispatcher;
    private static final InputHub input = new InputHub();
    /**
     * Null until getNextScreen runs; after that, screen() returns the instance it made last.
     */
    private static HomeScreen screen;

    /** Config values by key; a key that is not set gives the caller's default. */
    public static class Config {
        private final ObjectMap<String, String> values = new ObjectMap<>();

        public void put(String key, Object value) {
            // Values are stored as text: put("max", 5) stores "5", and getInt("max", 0) parses it
            // back to 5. A value that is not an integer string makes getInt throw
            // NumberFormatException.
            values.put(key, String.valueOf(value));
        }

        public String getString(String key, String defaultValue) {
            return values.get(key, defaultValue);
        }

        public int getInt(String key, int defaultValue) {
            String value = values.get(key);
            return value == null ? defaultValue : Integer.parseInt(value);
        }
    }

    /** Sets up the assets, loads the save (a new one when none is stored), the HUD root and the event bus. */
    public static void initContext() {
        assets = new AssetLoader();
        // The assets must exist first, because load calls SoundPlayer.setMusicMuted, which looks
        // music up through getAssets.
        load();
        // The HUD root takes the world size at this moment, which needs AppCore.init to have run.
        hud = new HudContainer(AppCore.getWidth(), AppCore.getHeight());
        ActorBuilder.skin = new HudResourceSkin(hud);
        dispatcher = new EventDispatcher();
    }

    static Preferences prefs() {
        return Gdx.app.getPreferences(PREFS);
    }

    /** Reads the save, or starts a new one, then rebalances it; sound and music follow its settings. */
    public static void load() {
        String stored = prefs().getString(SAVE_KEY, null);
        // A missing or empty stored string starts a fresh Session.
        if (stored == null || stored.isEmpty()) {
            session = Session.ofDefault();
        } else {
            Json json = new Json();
            // Ignoring unknown fields lets a save holding fields that Session does not declare
            // still load.
            json.setIgnoreUnknownFields(true);
            session = json.fromJson(Session.class, stored);
        }
        // Runs on new and loaded sessions alike, before their sound settings are read.
        session.reBalance();
        SoundPlayer.setSoundMuted(!session.soundOn());
        SoundPlayer.setMusicMuted(!session.musicOn());
    }

    public static void save() {
        // putString alone changes only the in-memory preferences; flush writes them out.
        prefs().putString(SAVE_KEY, new Json().toJson(session)).flush();
    }

    public static void saveGame() {
        save();
    }

    public static void saveData() {
        save();
    }

    /** The screen after loading. */
    public static BaseScreen getNextScreen() {
        // Each call builds a new HomeScreen and replaces the stored one, so screen() afterwards
        // returns the latest.
        return screen = new HomeScreen();
    }

    /** The farm screen made by getNextScreen. */
    public static HomeScreen screen() {
        return screen;
    }

    public static HomeScreen getGame() {
        return screen();
    }

    /**
     * Shows a fullscreen ad when the platform has one; onShown runs if it was shown, after always
     * runs, on the render thread.
     */
    public static void runWithAd(Runnable onShown, Runnable after) {
        // Needs the platform to be set; the desktop platform posts the callback to the render
        // thread.
        platform.showInterstitial(shown -> {
            // onShown runs before after, so after already sees its effect.
            if (shown) onShown.run();
            after.run();
        });
    }

    public static Session getSaveData() {
        return session;
    }

    public static Session getData() {
        return getSaveData();
    }

    public static Session data() {
        return getSaveData();
    }

    public static Session getProfile() {
        return getSaveData();
    }

    public static Session getPlayerData() {
        return getSaveData();
    }

    public static Session getPlayer() {
        return getSaveData();
    }

    public static Session getSession() {
        return getSaveData();
    }

    public static Session getUserData() {
        return getSaveData();
    }

    public static Session getLevel() {
        return getSaveData();
    }

    public static AssetLoader getAssets() {
        return assets;
    }

    public static AssetLoader assets() {
        return getAssets();
    }

    public static AssetLoader getAtlas() {
        return getAssets();
    }

    public static AssetLoader getLocalization() {
        return getAssets();
    }

    /** The HUD root, the same group every time. */
    public static HudContainer getHudContainer() {
        return hud;
    }

    public static HudContainer getInstance() {
        return getHudContainer();
    }

    public static HudContainer getStage() {
        return getHudContainer();
    }

    public static HudContainer getHud() {
        return getHudContainer();
    }

    public static HudContainer hud() {
        return getHudContainer();
    }

    public static HudContainer getRoot() {
        return getHudContainer();
    }

    public static HudContainer getUi() {
        return getHudContainer();
    }

    public static HudContainer getMainGroup() {
        return getHudContainer();
    }

    public static HudContainer stage() {
        return getHudContainer();
    }

    public static void setPlatform(PlatformBridge bridge) {
        platform = bridge;
    }

    public static PlatformBridge getPlatform() {
        return platform;
    }

    public static PlatformBridge getServices() {
        return getPlatform();
    }

    public static PlatformBridge getAds() {
        return getPlatform();
    }

    public static PlatformBridge ads() {
        return getPlatform();
    }

    public static Config getConfig() {
        return config;
    }

    /** The tutorial event bus. */
    public static EventDispatcher getDispatcher() {
        return dispatcher;
    }

    public static EventDispatcher getMessenger() {
        return getDispatcher();
    }

    public static EventDispatcher getActionHandler() {
        return getDispatcher();
    }

    public static EventDispatcher events() {
        return getDispatcher();
    }

    public static EventDispatcher getEvents() {
        return getDispatcher();
    }

    public static EventDispatcher dispatcher() {
        return getDispatcher();
    }

    /** Touches on the farm board. */
    public static InputHub getInput() {
        return input;
    }

    public static InputHub getInputHub() {
        return getInput();
    }
}
