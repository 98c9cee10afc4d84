/*
 * Shows a loading image and, once startLoading is called, loads fonts, textures, particle effects
 * and sounds step by step over repeated update calls before switching to the next screen from
 * GameContext. The constructor also fills the static DTO tables. Two step machines share step,
 * timer and timeout: the normal one queues and loads the assets and then waits for an ad until the
 * timeout runs out, while the low-device one may wait a fixed time around an ad request before
 * loading. Both end in goToNextScreen, which also clears the flag HomeScreen uses to allow its
 * open-time fullscreen ad.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.AchieveDto;
import com.core.model.dto.BeeDto;
import com.core.model.dto.DailyGiftDto;
import com.core.model.dto.DailyTaskDto;
import com.core.model.dto.ItemDto;
import com.core.model.dto.LangDto;
import com.core.model.dto.LevelDto;
import com.core.model.dto.PlotDto;
import com.core.model.dto.ShopDto;
import com.core.model.dto.WeeklyTaskDto;
import com.core.model.dto.WheelDto;

import app.core.GameContext;

import app.audio.AppCore;
import app.audio.AssetLoader;
import app.audio.BaseScreen;
import app.audio.Layer;
import app.audio.SoundPlayer;

import app.particle.EffectFactory;

public class LoadingScreen extends BaseScreen {
    /**
     * Set once the ad is requested, so showAd is called at most once per load.
     */
    boolean requested;
    /**
     * Set by the showAd callback; step 4 of the normal path stops waiting when it is true.
     */
    boolean adDone;


    // loading state: 1 = running, -1 = default
    int loadState = -1;
    /**
     * Step of whichever loader runs, 1 to 5; after the screen switch it is 6, where neither loader
     * does anything more.
     */
    int step = 0;

    Group root = new Group();

    boolean lowDevice = false;
    float scale = 1;

    //thoi gian cho de loading hinh nhe
    float timer = 0;
    /**
     * Counted down on every update from the start of loading, not only while waiting for the ad.
     */
    float timeout = 5;

    public LoadingScreen() {
        // The group draws its children without applying a transform of its own.
        root.setTransform(false);
        createLoadingImage();
        // The DTO tables are filled in the constructor, before any loading step runs.
        initData();
    }

    private void markAdDone() {
        adDone = true;
    }

    /** Registers the group tags for the asset loader. */
    private void addTagGroups(AssetLoader assets) {
        assets.addTag("ui");
        assets.addTag("nottiny");
        assets.addTag("particle");
    }

    /** Queues the bitmap fonts. */
    private void loadFonts(AssetLoader assets) {
        BitmapFontLoader.BitmapFontParameter p = new BitmapFontLoader.BitmapFontParameter();
        p.atlasName = "textureAtlas/ui.atlas";
        assets.loadFont("font_sm.fnt", p);

        // font.fnt, font_blank25.fnt and font_title.fnt share this parameter object, so all read
        // from upgrade.atlas.
        BitmapFontLoader.BitmapFontParameter q = new BitmapFontLoader.BitmapFontParameter();
        q.atlasName = "textureAtlas/upgrade.atlas";
        assets.loadFont("font.fnt", q);
        assets.loadFont("font_blank25.fnt", q);
        assets.loadFont("font_title.fnt", q);
    }

    /** Queues the shared music and sounds (both low and normal devices). */
    private void loadSounds(AssetLoader assets) {
        assets.loadMusic("music2.mp3");
        SoundPlayer.play("music2.mp3");

        assets.loadSound("click.mp3");
        assets.loadSound("exit_pop.mp3");
        assets.loadSound("close.mp3");

       
        assets.loadSound("levelup.mp3");
        assets.loadSound("level_up.mp3");

        assets.loadSound("alert3.mp3");
        assets.loadSound("alert4.mp3");
        assets.loadSound("scratch2.mp3");
        assets.loadSound("drop_seed.mp3");
        assets.loadSound("button_pop.wav");
        assets.loadSound("order_coin.mp3");
        assets.loadSound("meow1.mp3");
        assets.loadSound("meow2.mp3");
        assets.loadSound("meow3.mp3");

        assets.loadSound("upgrade.mp3");
        assets.loadSound("upgrade_plot.mp3");
        assets.loadSound("collectGems.mp3");
        assets.loadSound("starBlow.mp3");
        assets.loadSound("show.mp3");

        assets.loadSound("get_chest.mp3");
        assets.loadSound("calculation.mp3");
        assets.loadSound("bee_collect.mp3");
        assets.loadSound("collect_bee.mp3");
        assets.loadSound("pop1.mp3");
        assets.loadSound("pop2.mp3");
        assets.loadSound("pop3.mp3");

        assets.loadSound("cat_happy_1.mp3");
        assets.loadSound("cat_happy_2.mp3");

       
    }

    /** Queues the cat, bee, chest and balloon assets. */
    private void loadTextures(AssetLoader assets) {
        assets.loadTexture("cat_p1");
        assets.loadTexture("bee");
        assets.loadTexture("chest");
        assets.loadTexture("balloon");
    }

    /** Moves on to the next screen. */
    private void goToNextScreen() {
        // Lets HomeScreen.onShow try its open-time fullscreen ad once after each load.
        GameContext.getSaveData().profile.isShowFullScreenOpen = false;
        setScreen(GameContext.getNextScreen());
    }

    private void updateLoading() {
        timeout -= Gdx.graphics.getDeltaTime();
        AssetLoader assets = GameContext.getAssets();

        // Steps 1 to 5: load assets
        if (step == 1) {
            // timer starts at 0, so this step passes on its first call unless timer was set
            // earlier.
            if ((timer -= Gdx.graphics.getDeltaTime()) > 0) return;
            adDone = false;
            requested = false;
            timer = 0;
            step++;
        } else if (step == 2) {
            loadFonts(assets);
            addTagGroups(assets);
            loadTextures(assets);
            loadParticles();
            loadSounds(assets);
            step++;
        } else if (step == 3) {
            // Each call advances the queued loads; the step moves on once the loader reports
            // everything finished.
            GameContext.getAssets().update();
            if (GameContext.getAssets().isFinished()) {
                step++;
            }
        } else if (step == 4) {
            // Waits for the ad until it is done or the timeout runs out
            if (!adDone && timeout > 0) {
                if (GameContext.getPlatform().isAdReady() && !requested) {
                    requested = true;
                	LoadingScreen self = this;
                	GameContext.getPlatform().showAd(() -> self.markAdDone());
                }
            } else {
                step++;
            }
        } else if (step == 5) {
            // timer is 0 here, so the switch happens on the first call of this step.
            if ((timer -= Gdx.graphics.getDeltaTime()) <= 0) {
                goToNextScreen();
                step++;
            }
        }
    }

    private void updateLowDeviceLoading() {
        timeout -= Gdx.graphics.getDeltaTime();
        AssetLoader assets = GameContext.getAssets();
        float delta = Gdx.graphics.getDeltaTime();

        if (step == 1) {
            // Step 1: init
            timer = 5;
            // Progress above 0.8 requests an ad and waits 5 s, or 8 s if progress reads 0.8 or
            // less right after the request; at 0.8 or below there is no wait.
            if (GameContext.getPlatform().getLoadProgress() > 0.8f) {
                GameContext.getPlatform().requestAd();
                if (GameContext.getPlatform().getLoadProgress() <= 0.8f)
                    timer = 8;
            } else timer = 0;
            step++;
            // Returns so that waiting starts on the next call.
            return;
        }

        if (step == 2) {
            // Step 2: wait
            if ((timer -= delta) <= 0) {
                timer = 0;
                step++;
            }
        } else if (step == 3) {
            // Step 3: queue the assets
            loadFonts(assets);
            addTagGroups(assets);
            loadTextures(assets);
            loadParticles();
            loadSounds(assets);
            step++;
        } else if (step == 4) {
            // Step 4: load the assets
            GameContext.getAssets().update();
            if (GameContext.getAssets().isFinished()) {
                step++;
                // timer is 0, so step 5 switches screens on the next call.
                timer = 0;
            }
        } else if (step == 5) {
            // Step 5: when everything is done, switch screen
            if ((timer -= delta) <= 0) {
                goToNextScreen();
                step++;
            }
        }
    }


    /**
     * Loads the grayscale shader and creates one EffectFactory for each particle file in the
     * "particle" group; none of the factories is kept here.
     */
    private void loadParticles() {
        // PARTICLE
        GameContext.getAssets().loadShader("grayscale");

        new EffectFactory("upgrade.p", "particle", 1, 5);
        new EffectFactory("ani_coin.p", "particle", 50, 500);
        new EffectFactory("eff_chest.p", "particle", 1, 5);
        new EffectFactory("eff_bee.p", "particle", 1, 100);
        new EffectFactory("eff_levelup.p", "particle", 1, 3);
        new EffectFactory("money_tick.p", "particle", 5, 20);
    }

    public void startLoading() {
        // Setting step and loadState to 1 makes update start driving a loader.
        step = 1;
        loadState = 1;
        GameContext.initContext();

        // Read after initContext; this choice fixes the loader for the whole load.
        lowDevice = GameContext.getPlatform().isLowDevice();
        System.out.println("lowDevice  " + lowDevice);
    }

    Texture loadingTexture;

    void createLoadingImage() {
    	// Owned by this screen and freed in dispose.
    	loadingTexture = new Texture("texture/loading.png");
    	Image loadingImage = new Image(loadingTexture);
        loadingImage.setOrigin(Align.center);
        loadingImage.setPosition(AppCore.getWidth() / 2f,
        		AppCore.getHeight() / 2f, Align.center);
        root.addActor(loadingImage);
    }

    @Override
    public void dispose() {
        loadingTexture.dispose();
    }

    @Override
    public void onShow() {
        // Prints the milliseconds since GameContext.startTime.
        System.out.println("loading time: " + (System.currentTimeMillis() - GameContext.startTime));
        AppCore.addToLayer(Layer.ui, root);
    }

    @Override
    public void resize(int width, int height) {
        // The platform is told of the resize before the base class handles it.
        GameContext.getPlatform().onResize();
        super.resize(width, height);
    }

    @Override
    public void update() {
        // Nothing runs until startLoading sets loadState to 1.
        if (loadState == 1) {
            // Loading in progress
            if (lowDevice) {
                updateLowDeviceLoading();
            } else {
                updateLoading();
            }
        }
    }
    /**
     * Fills the static DTO tables, including the PlotDto data HomeScreen reads when building its
     * scene.
     */
    void initData(){
        AchieveDto.initAchieveDto();
        BeeDto.initBeeDto();
        DailyTaskDto.initDailyTaskDto();
        DailyGiftDto.initDailyGiftDto();
        ItemDto.initItemDto();
        LangDto.initLangDto();
        LevelDto.initLevelDto();
        PlotDto.initPlotDto();
        ShopDto.initShopDto();
        WeeklyTaskDto.initWeeklyTaskDto();
        WheelDto.initWheelDto();
    }
}
