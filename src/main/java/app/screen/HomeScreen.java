/*
 * Runs the main farm screen: it lays out the road, fences and cat for the current plot, works out
 * what auto harvest and seed sowing happened while the game was closed, and draws a swipe trail
 * with a hand icon. buildScene must run before refreshPlot, since it creates the cat and fences;
 * onShow runs it directly or, when the open-time fullscreen ad applies, through rebuildScreen as
 * an ad callback. The fullScreenPending flag is shared by onShow, pause, resume and
 * onResumeAdDone, so that while an ad is pending a pause skips the save and a resume skips the
 * usual offline collection. pause and dispose store lastOnline in seconds, which
 * collectOfflineHarvest later measures the offline gap from, and update resets daily and weekly
 * data when the day or week changes.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.PlotDto;
import com.core.utils.hud.HudContainer;

import app.core.GameContext;

import app.audio.AppCore;
import app.audio.BaseScreen;
import app.audio.Layer;

import app.balance.GameBalance;

import app.factory.ImageBuilder;
import app.factory.SpriteBuilder;

import app.hud.AutoHarvestHud;
import app.hud.FarmHud;
import app.hud.TutorialManager;

import app.effect.Dragger;
import app.effect.Trail;

import popup.BoosterHud;
import popup.ExitPanel;
import popup.FooterPanel;
import popup.HarvestDialog;
import popup.HeaderPanel;
import popup.LoadingOverlay;
import popup.MapPopup;
import popup.UpgradePopup;

import app.anim.AnimationActor;

/**
 * Main game screen with the farm scene and the game HUD.
 */
public class HomeScreen extends BaseScreen {
    /**
     * Tinted with the current plot's road colour; its height also sets the cat's vertical position
     * in buildScene.
     */
    public Image road;

    /**
     * Four fences built by createFences and retextured by refreshPlot; null until buildScene has
     * run.
     */
    Image[] fences;

    HudContainer root;
    Stage stage;
    ShapeRenderer shapeRenderer;
    AnimationActor catActor;
    Batch batch;

    /**
     * Three swipe trails, each fed from one of the dragger's three points on every frame while
     * swiping.
     */
    Trail trailA, trailB, trailC;
    Dragger dragger;
    Texture gradient;
    /**
     * Set when a fullscreen ad may be shown; pause, resume and onResumeAdDone read and clear it,
     * and rebuildScreen clears it.
     */
    boolean fullScreenPending;

    /**
     * Drawn centred on the drag position; if null, render draws neither the trails nor the hand.
     */
    TextureRegion hand;
    /**
     * Level from which offline auto harvest can add extra coin boxes.
     */
    int bonusLevel;

    public HomeScreen() {
        root = GameContext.getHudContainer();
        AppCore.addToLayer(Layer.ui, root);

        stage = root.getStage();
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(stage.getCamera().combined);

        batch = AppCore.getScreenRenderer().getBatch();

        trailA = new Trail();
        trailB = new Trail();
        trailC = new Trail();
        dragger = new Dragger(5);
        dragger.spacingX = 1;
        dragger.spacingY = 1;
        // The input hub and render share this one dragger instance.
        GameContext.getInputHub().setDragger(dragger);
        gradient = GameContext.getAssets().getTexture("gradient.png");
        gradient.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        hand = GameContext.getAssets().getRegion("ui", "hand");
        bonusLevel = GameBalance.getLevelCoinDrop();
        initPopups();
    }

    /**
     * Each popup is constructed and then dropped; nothing here keeps a reference to it.
     */
    private void initPopups() {
        new FooterPanel();
        new HeaderPanel();
        new BoosterHud();
        new UpgradePopup();
        new MapPopup();
        new HarvestDialog();
    }

    /**
     * Empty first callback for runWithAd in onShow.
     */
    private static void noOp() {
    }

    /**
     * Drops root's children, makes a fresh road, fences and cat through buildScene (which also
     * schedules first-open sowing or offline collection), then re-adds root to the ui layer. As
     * the onShow ad callback it also clears the pending flag.
     */
    private void rebuildScreen() {
        root.clearChildren();
        buildScene();
        AppCore.addToLayer(Layer.ui, root);
        fullScreenPending = false;
    }

    /** Builds the farm scene again, e.g. after a save is loaded. */
    public void reload() {
        rebuildScreen();
    }

    /**
     * Delegates to refreshPlot, so it is only valid after buildScene has run.
     */
    public void onPlotChanged() {
        refreshPlot();
    }

    /**
     * Scheduled by buildScene one second after the offline collection.
     */
    private static void startTutorial() {
        TutorialManager.getInstance().init();
    }

    /**
     * Empty first callback for runWithAd in resume.
     */
    private static void noOpResume() {
    }

    /**
     * Offline harvest is collected and the ad logged only if the flag is still set; the flag is
     * cleared either way so the next pause or resume takes the normal path.
     */
    private void onResumeAdDone() {
        System.out.println("showdone");
        if (fullScreenPending) {
            collectOfflineHarvest();
            GameContext.getPlatform().logEvent("show_full_screen_resume");
        }
        fullScreenPending = false;
    }

    /**
     * Reuses the "collect" dialog found in root or makes a new one, adds it centred, shows it and
     * then sends it the "show" event.
     */
    private void showCollect() {
        HarvestDialog dialog = root.query("collect", HarvestDialog.class);
        if (dialog == null)
            dialog = new HarvestDialog();
        root.addActor(dialog, 0, 0, Align.center);
        dialog.show();
        dialog.handleEvent(null, "show", 0, null);
    }

    /**
     * Turns the gap since lastOnline into harvest boxes and a seed count: the part covered by auto
     * harvest (timeAuto is its end time in seconds) becomes one box per 5 seconds, and the rest
     * becomes seeds for AutoHarvestHud. Any earlier harvestOff list is dropped first. Called from
     * resume, onResumeAdDone and, delayed, from buildScene.
     */
    private void collectOfflineHarvest() {
        // now is in milliseconds while lastOnline and timeAuto are in seconds, hence the
        // multiplications by 1000 below; a clock set back gives an offline time of 0.
        long now = System.currentTimeMillis();

        // Actual time spent offline
        long offlineMs = Math.max(0, now - GameContext.getSaveData().profile.lastOnline * 1000L);

        // Clear old data
        GameContext.getSaveData().playData.harvestOff.clear();

        // Auto harvest seconds still left at logout
        int autoSeconds = GameContext.getSaveData().inventory.timeAuto - GameContext.getSaveData().profile.lastOnline;
        // Only when auto harvest was set to end after logout; otherwise all offline time goes to
        // sowing.
        if (autoSeconds > 0) {

            // Offline seconds during which auto harvest was still running
            long activeAutoSeconds = (offlineMs - Math.max(0, now - GameContext.getSaveData().inventory.timeAuto * 1000L)) / 1000L;

            // Example: logout at T, auto end at T+300 s and now at T+500 s give offlineMs 500000
            // and now minus timeAuto 200000 ms, so 300 active seconds; autoSeconds is also 300, so
            // collectBoxCount is 300. If now is still before timeAuto, the clamp makes every
            // offline second active and the min keeps the smaller value.
            int collectBoxCount = (int) Math.min(activeAutoSeconds, (long) autoSeconds);
            // The part of the auto period that ran offline is taken off the offline time before
            // sowing. With the numbers above, 500000 - 300000 leaves 200000 ms.
            offlineMs -= collectBoxCount * 1000L;

            // One box per 5 seconds, sometimes with an extra coin box
            for (int i = 0; i < collectBoxCount / 5; i++) {
                // With 300 seconds the loop runs 60 times; each box gets a random level from 1 to
                // the current level, so at level 1 it is always 1.
                GameContext.getSaveData().playData.addHarvestOff(MathUtils.random(1, GameContext.getSaveData().levelData.level));

                // From bonusLevel up, each box has a getPerCoinDrop percent chance of being
                // followed by an extra entry 0, the coin box; with 20, a roll of 1 to 20 out of 1
                // to 100 adds it.
                if (GameContext.getSaveData().levelData.level >= bonusLevel
                        && MathUtils.random(1,100) <= GameBalance.getPerCoinDrop()) {
                    GameContext.getSaveData().playData.addHarvestOff(0);
                }
            }

            // The dialog opens two seconds later through an action on root, and only if at least
            // one box was made.
            if (GameContext.getSaveData().playData.harvestOff.size > 0) {
            	HomeScreen self = this;
                root.addAction(Actions.delay(2, Actions.run(() -> self.showCollect())));
            }
        }

        // Seeds are the remaining offline seconds divided by the seconds per seed: 1 with the
        // booster seed, otherwise 3 with the speed seed, otherwise 5. In the example, 200 s at 5 s
        // each gives 40 seeds; integer division drops any remainder.
        AutoHarvestHud.getInstance().sowSeedCount =
                (int)(offlineMs / 1000) /
                        (GameContext.getSaveData().playData.isBoosterSeed ? 1 :
                                (GameContext.getSaveData().playData.isSpeedSeed ? 3 : 5));

        // Runs even when the seed count is 0.
        AutoHarvestHud.getInstance().startHarvest();
    }

    public Dragger getDragger() {
        return dragger;
    }

    /**
     * Places two fences at y -215 and two at y 420 (unscaled), one on each side; the left ones,
     * indices 1 and 3, are the same texture mirrored by an x scale of -1. All use the current
     * plot's fence and the scale that buildScene must set first.
     */
    void createFences() {
        fences = new Image[4];
        fences[0] = (Image) ImageBuilder.create()
                .setTexture("fence_" + PlotDto.plot.get(GameContext.getSaveData().levelData.plot).fence)
                .setPosition(170 * scale, -215 * scale)
                .setOrigin(Align.center)
                .setAlign(Align.center)
                .setParentGroup(root)
                .build();

        fences[1] = (Image) ImageBuilder.create()
                .setTexture("fence_" + PlotDto.plot.get(GameContext.getSaveData().levelData.plot).fence)
                .setPosition(-185 * scale, -215 * scale)
                .setScale(-1, 1)
                .setOrigin(Align.center)
                .setAlign(Align.center)
                .setParentGroup(root)
                .build();

        fences[2] = (Image) ImageBuilder.create()
                .setTexture("fence_" + PlotDto.plot.get(GameContext.getSaveData().levelData.plot).fence)
                .setPosition(175 * scale, 420 * scale)
                .setOrigin(Align.center)
                .setAlign(Align.center)
                .setParentGroup(root)
                .build();

        fences[3] = (Image) ImageBuilder.create()
                .setTexture("fence_" + PlotDto.plot.get(GameContext.getSaveData().levelData.plot).fence)
                .setPosition(-180 * scale, 420 * scale)
                .setScale(-1, 1)
                .setOrigin(Align.center)
                .setAlign(Align.center)
                .setParentGroup(root)
                .build();
    }

    float scale;

    void buildScene() {
        // The smaller of HUD width/720 and height/1280, capped at 1: a 540x1280 HUD gives
        // min(0.75, 1) = 0.75, while 1080x1920 gives 1.
        scale = Math.min(1, Math.min(GameContext.getHudContainer().getWidth() / 720f
                , GameContext.getHudContainer().getHeight() / 1280f));
        road = (Image) ImageBuilder.create()
                .setTexture("road")
                .setAlign(Align.center)
                .setParentGroup(root)
                .setUniformScale(scale)
                .build();
        road.setColor(Color.valueOf(PlotDto.plot.get(GameContext.getSaveData().levelData.plot).road));

        createFences();
        // Runs after the road and fences are placed.
        AutoHarvestHud.getInstance().layout();

        catActor = (AnimationActor) SpriteBuilder.create()
                .setTexturePath("cat_p1")
                .setRegionName("idle")
                .setSkinName("char_" + PlotDto.plot.get(GameContext.getSaveData().levelData.plot).character[0])
                .setRepeat(true)
                .setUniformScale(scale)
                .setPosition(310 * scale, -road.getHeight() / 2 * scale)
                .setAlign(Align.center)
                .setParentGroup(root)
                .build();

        // Recomputed on every build from whether tutorial 1 is finished.
        GameContext.getSaveData().profile.isFirstOpen = !GameContext.getSaveData().profile.isFinishTutorial(1);
        if (GameContext.getSaveData().profile.isFirstOpen) {
            // First open: an overlay goes on the top layer, experience restarts at 0 and 20 seeds
            // are sown at once, with no offline collection or tutorial scheduled.
            AppCore.addToLayer(Layer.top, new LoadingOverlay());
            GameContext.getSaveData().levelData.exp = 0;
            AutoHarvestHud.getInstance().sowSeedCount = 20;
            AutoHarvestHud.getInstance().startHarvest();
        } else {
            HomeScreen self = this;
            // Later opens: offline harvest is collected one second after the build and the
            // tutorial starts one second after that, in that order.
            root.addAction(Actions.sequence(Actions.delay(1, Actions.run(() -> self.collectOfflineHarvest())), Actions.delay(1, Actions.run(() -> startTutorial()))));
        }
    }

    /**
     * Re-skins the existing cat, road and fences for the current plot without rebuilding; the
     * fence drawables here come from the "ui" atlas region of the same name. catActor and fences
     * must already exist from buildScene.
     */
    public void refreshPlot() {
        catActor.setCharacter("char_" + PlotDto.plot.get(GameContext.getSaveData().levelData.plot).character[0]);
        road.setColor(Color.valueOf(PlotDto.plot.get(GameContext.getSaveData().levelData.plot).road));

        for (Image fence : fences) {
            fence.setDrawable(new TextureRegionDrawable(
                    GameContext.getAssets().getRegion("ui", "fence_" + PlotDto.plot.get(GameContext.getSaveData().levelData.plot).fence)));
        }
    }

    @Override
    public void dispose() {
        // lastOnline is kept in whole seconds, and the level timer is saved as a string.
        GameContext.getSaveData().profile.lastOnline = (int) (System.currentTimeMillis() / 1000);
        GameContext.getSaveData().levelData.time_level_up = "" + FarmHud.elapsedTime;
        GameContext.saveGame();
        shapeRenderer.dispose();
    }

    @Override
    public boolean onKeyDown(int keycode) {
        // The "exit" panel in the HUD is reused if present, else a new one is made; the key still
        // goes to the base class afterwards.
        if (keycode == Input.Keys.BACK) {
            ExitPanel exitPanel = GameContext.getHudContainer().query("exit", ExitPanel.class);
            if (exitPanel == null) {
                exitPanel = new ExitPanel();
            }
            GameContext.getHudContainer().addActor(exitPanel, 0, 0, Align.center);
            exitPanel.show();
        }

        return super.onKeyDown(keycode);
    }

    @Override
    public void pause() {
        System.out.println("pause");

        // While an ad is pending, a pause only clears the flag: lastOnline is not updated and
        // nothing is saved, so the next offline gap is measured from the earlier save.
        if (fullScreenPending) {
            fullScreenPending = false;
            return;
        }

        // Luu time logout
        System.out.println("save");
        GameContext.getSaveData().profile.lastOnline = (int) (System.currentTimeMillis() / 1000);
        GameContext.getSaveData().levelData.time_level_up = "" + FarmHud.elapsedTime;
        GameContext.saveGame();
    }

    @Override
    public void onShow() {
        // Tried once per load, since LoadingScreen.goToNextScreen clears isShowFullScreenOpen, and
        // only when enabled and the level has reached the threshold.
        if (!GameContext.getSaveData().profile.isShowFullScreenOpen &&
                GameBalance.isOpenFullscreen() &&
                GameContext.getSaveData().levelData.level >= GameBalance.getLevelShowFullscreen()) {
            // The flag records whether the platform can show the ad; the scene is built only
            // through rebuildScreen in the runWithAd callback.
            fullScreenPending = GameContext.getPlatform().canShowFullscreen();
            System.out.println("fullscreen_resume");
            GameContext.getSaveData().profile.isShowFullScreenOpen = true;
            HomeScreen self = this;
            GameContext.runWithAd(HomeScreen::noOp, () -> self.rebuildScreen());
        } else {
            // Built straight away; unlike rebuildScreen, this path leaves fullScreenPending as it
            // is.
            root.clearChildren();
            buildScene();
            AppCore.addToLayer(Layer.ui, root);
        }
    }

    @Override
    public void render(float delta) {
        // Set every frame from the plot background, so a plot change shows on the next frame.
        AppCore.setClearColor(Color.valueOf(PlotDto.plot.get(GameContext.getSaveData().levelData.plot).background));
        super.render(delta);

        if (hand != null) {
            // Trails and hand are drawn only during a swipe and after the normal render, so they
            // appear over the scene; blending is standard alpha, with the gradient bound for the
            // trails.
            if (dragger.isSwiping()) {
                Gdx.gl.glEnable(GL20.GL_BLEND);
                Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                gradient.bind();

                trailA.alpha = 1f;
                trailB.alpha = 1f;
                trailC.alpha = 1f;

                trailA.lineWidth = 15;
                trailB.lineWidth = 15;
                trailC.lineWidth = 15;

                // The newest dragger points are added each frame, so the trails grow while the
                // swipe lasts.
                trailA.addPoint(dragger.getPointA());
                trailB.addPoint(dragger.getPointB());
                trailC.addPoint(dragger.getPointC());

                trailA.tint = Color.valueOf("FFDE90");
                trailB.tint = Color.valueOf("FFDE90");
                trailC.tint = Color.valueOf("FFDE90");

                trailA.render(AppCore.getCamera());
                trailB.render(AppCore.getCamera());
                trailC.render(AppCore.getCamera());

                // Separate begin/end pair; subtracting half the region size centres the hand on
                // the drag point.
                AppCore.getScreenRenderer().getBatch().begin();
                AppCore.getScreenRenderer().getBatch().draw(hand,
                        dragger.getDragX() - hand.getRegionWidth() / 2f,
                        dragger.getDragY() - hand.getRegionHeight() / 2f);
                AppCore.getScreenRenderer().getBatch().end();
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void resume() {
        super.resume();
        System.out.println("resume");

        // Needs the level threshold, no fullscreen shown during this pause, resume ads enabled,
        // none pending and no auto-harvest collection in progress.
        if (GameContext.getSaveData().levelData.level >= GameBalance.getLevelShowFullscreen() &&
                !GameBalance.fullscreenShown &&
                GameBalance.isShowFullscreenResume() &&
                !fullScreenPending &&
                !AutoHarvestHud.getInstance().collecting) {
            // If the platform can show the ad, onResumeAdDone does the collecting; otherwise
            // collectOfflineHarvest is passed in its place.
            fullScreenPending = GameContext.getPlatform().canShowFullscreen();
            System.out.println("fullscreen_resume");
            HomeScreen self = this;
            // With no ad to wait for, the offline harvest is collected once the call returns.
            GameContext.runWithAd(HomeScreen::noOpResume, fullScreenPending ? () -> self.onResumeAdDone() : () -> self.collectOfflineHarvest());
        } else {
            System.out.println("continue");
            // A flag left from an earlier ad is cleared instead of collecting; this return also
            // skips the two resets at the end.
            if (fullScreenPending) {
                fullScreenPending = false;
                return;
            }
            System.out.println("sowSeed");
            collectOfflineHarvest();
        }

        // Reset after each resume that gets here, so the next resume is checked afresh.
        GameBalance.fullscreenShown = false;
        AutoHarvestHud.getInstance().collecting = false;
    }

    @Override
    public void update() {
        // lastDaily and lastWeekly hold epoch milliseconds as strings; Long.parseLong throws
        // NumberFormatException if either is not a number.
        long tSystemMillis = System.currentTimeMillis();
        long tMillis = Long.parseLong(GameContext.getSaveData().profile.lastDaily);

        long diff = GameContext.getPlatform().daysBetween(tSystemMillis, tMillis);

        // A day change resets the daily gift, daily shop, bee data and daily achievements; the
        // weekly check runs only then, and lastWeekly moves to now only when weekly achievements
        // reset.
        if (diff > 0) {
            GameContext.getSaveData().dailyGift.newDay();
            GameContext.getSaveData().shop.resetDailyShop();
            GameContext.getSaveData().beeData.reset();
            GameContext.getSaveData().achieve.resetDaily();

            diff = GameContext.getPlatform().weeksBetween(tSystemMillis,
                    Long.parseLong(GameContext.getSaveData().profile.lastWeekly));

            if (diff > 0) {
                GameContext.getSaveData().achieve.resetWeekly();
                GameContext.getSaveData().profile.lastWeekly = tSystemMillis + "";
            }
        }

        // Moved to now on every call, so the day difference is counted from the previous call.
        GameContext.getSaveData().profile.lastDaily = tSystemMillis + "";
    }
}
