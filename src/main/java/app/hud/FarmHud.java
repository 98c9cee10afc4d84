/*
 * Builds and runs the farm screen's overlay: the land image, the plot progress bar, the order
 * counter, the shop, daily gift, bee and task buttons, and three radial booster timers, all laid
 * out in a virtual-size group that is scaled to fit the stage. setupHud must run once before the
 * group acts, because it creates the plant grid, the order board and the booster rings that act
 * and the order methods use. setupHud calls buildHud, which in turn wires the header buttons
 * through setupMenuButtons. Each frame, act reads timestamps from the player inventory to drive
 * auto harvest and the booster rings, and clears the flags when time runs out. The order, plot,
 * bee and task methods read and write the shared player data in GameContext and push the results
 * into labels, progress bars and notification dots.
 */
package app.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.core.model.dto.AchieveDto;
import com.core.model.dto.BeeDto;
import com.core.model.dto.DailyTaskDto;
import com.core.model.dto.PlotDto;
import com.core.model.dto.WeeklyTaskDto;
import com.core.utils.hud.AnimatedProgressBar;
import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.PressableButton;
import com.core.utils.hud.RadialProgressImage;
import com.core.utils.hud.ShaderImage;
import com.game.gamelogic.view.FarmLandView;
import com.game.gamelogic.view.OrderBoardView;

import app.audio.AppCore;
import app.audio.SoundPlayer;
import app.balance.GameBalance;
import app.core.CoinFormatter;
import app.core.GameContext;
import app.factory.ContainerBuilder;
import app.factory.IconBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;
import app.factory.SliderBuilder;
import app.fx.PathRewardEffect;
import java.math.BigDecimal;
import popup.AchievePopup;
import popup.BoosterHud;
import popup.DailyGiftPopup;
import popup.LuckyBeePopup;
import popup.MapPopup;
import popup.ShopWindow;

public class FarmHud extends IndexedGroup {

    /**
     * Shared by every instance. While it is true and the stored auto-harvest end time is still
     * ahead, act collects one crop per frame; act clears it once that time has passed.
     */
    public static boolean autoHarvestActive;
    /**
     * Booster length in milliseconds, fixed once at class load from the balance value in seconds;
     * 60 seconds gives 60000.
     */
    public static final long boosterDurationMs = GameBalance.getBoosterActiveTime() * 1000L;
    /**
     * Sum of every frame delta passed to act on any instance, in seconds. It is static, so
     * building a new HUD does not reset it.
     */
    public static float elapsedTime = 0;

    // ─── FIELDS ───────────────────────────────────────────────────────────────

    long seedBoosterRemaining;
    /**
     * Like the seed field above it, these hold the milliseconds left on each booster as act last
     * computed them. They are written only while that booster's flag is set and keep their last
     * value afterwards.
     */
    long rainBoosterRemaining;
    long fertilizerBoosterRemaining;

    /**
     * Created in setupHud. act, fulfillOrder and the booster ring layout all use it, so none of
     * them may run before setupHud.
     */
    private FarmLandView plantGrid;
    /**
     * Order board. refreshPlot reskins it, and playIntroStep fills its four order slots.
     */
    private OrderBoardView customerPanel;

    public Image landImage;
    public Image customerImage;
    public PressableButton nextPlotButton;
    public PressableButton taskButton;
    public PressableButton giftButton;
    public IndexedGroup shopButton;
    public IndexedGroup dailyButton;
    public IndexedGroup beeButton;

    /**
     * Orders placed so far against orderLimit. fulfillOrder refuses to go past the limit and
     * retreatOrder stops at zero, but incrementOrder itself has no bound.
     */
    public int orderCount;
    public int orderLimit;
    /**
     * Orders needed to finish the current plot, read from balance data. updatePlotProgress divides
     * by it.
     */
    public int plotOrderTarget;
    /**
     * Unlock flags, set from the player level in buildHud. The click handlers and refreshUnlocks
     * read them as they stand.
     */
    public boolean shopUnlocked;
    public boolean dailyUnlocked;
    public boolean beeUnlocked;
    public boolean taskUnlocked;

    AnimatedProgressBar orderProgress;
    AnimatedProgressBar beeProgress;
    Label plotLabel;
    Label orderLabel;
    /**
     * Current language bundle. loadBundle must run before any text is built, and refreshLabels
     * reloads it.
     */
    I18NBundle i18nBundle;

    RadialProgressImage seedBoosterBar;
    RadialProgressImage rainBoosterBar;
    RadialProgressImage fertilizerBoosterBar;
    /**
     * Fit factor computed in setupHud, at most 1. It also scales some horizontal offsets of
     * buttons and rings.
     */
    float uiScale;

    /**
     * Last order slot filled by playIntroStep: 0 before the first call, then 1 to 4.
     */
    int cycleIndex = 0;

    // ─── CONSTRUCTOR ──────────────────────────────────────────────────────────

    public FarmHud() {
        // Sized to the virtual screen so that all layout below uses virtual coordinates; setupHud
        // later scales the whole group.
        super(AppCore.getVirtualWidth(), AppCore.getVirtualHeight());
        this.setTransform(false);
    }

    // ─── LIFECYCLE ────────────────────────────────────────────────────────────

    @Override
    public void act(float d) {
        super.act(d);

        elapsedTime += d;
        // One wall-clock read in milliseconds serves every timer this frame. The stored timestamps
        // are in seconds and are multiplied by 1000 before they are compared.
        long now = System.currentTimeMillis();

        // timeAuto is the auto-harvest end time in seconds, and the clamp turns any past end into
        // 0. For example, an end of 1000 s with now at 999500 ms leaves 500 ms.
        long remainAuto = Math.max(0, GameContext.getPlayerData().inventory.timeAuto * 1000L - now);

        // On expiry the flag is turned off and the button hidden once; later frames skip both
        // branches until something sets the flag again.
        if (remainAuto == 0 && autoHarvestActive) {
            autoHarvestActive = false;
            AutoHarvestHud.getInstance().autoHarvestButton.setVisible(false);
        } else if (autoHarvestActive) {
            // While time remains, the countdown is refreshed and the first ready crop is
            // harvested, once per frame.
            AutoHarvestHud.getInstance().updateTime(remainAuto);
            plantGrid.collectFirst();
        }

        // All three rings are reset to 0 every frame, so a booster that is not active shows an
        // empty ring; the active ones are set again below.
        seedBoosterBar.setProgress(0f);
        fertilizerBoosterBar.setProgress(0f);
        rainBoosterBar.setProgress(0f);

        // Slot 4 holds the seed booster's start time in seconds. Remaining time is the duration
        // minus the elapsed time, clamped at 0, and the ring fills as time passes. With a 60000 ms
        // duration and 45000 ms elapsed, 15000 ms remain and the progress is 100 - 25 = 75.
        if (BoosterHud.seedActive) {
            long remain = Math.max(0,
                    boosterDurationMs - (now - GameContext.getPlayerData().inventory.getTimeBooster(4) * 1000L));
            seedBoosterRemaining = remain;
            seedBoosterBar.setProgress(remain == 0 ? 0
                    : 100 - (remain / (float) boosterDurationMs) * 100);
            // On expiry, both the saved flag and the BoosterHud flag are cleared, the slot is
            // stamped with the current second, and the footer handler is notified. Only the seed
            // booster sends this event.
            if (seedBoosterRemaining == 0) {
                GameContext.getPlayerData().playData.isBoosterSeed = false;
                BoosterHud.seedActive = false;
                GameContext.getPlayerData().inventory.setTimeBooster(4, (int) (System.currentTimeMillis() / 1000));
                GameContext.getStage().dispatchEvent("footerHandler", "booster_seed", 5, null);
            }
        }

        // Same calculation for the fertilizer booster, using slot 5. Its saved flag is what
        // fulfillOrder passes to plantSeed.
        if (BoosterHud.fertActive) {
            long remain = Math.max(0,
                    boosterDurationMs - (now - GameContext.getPlayerData().inventory.getTimeBooster(5) * 1000L));
            fertilizerBoosterRemaining = remain;
            fertilizerBoosterBar.setProgress(remain == 0 ? 0
                    : 100 - (remain / (float) boosterDurationMs) * 100);
            if (fertilizerBoosterRemaining == 0) {
                GameContext.getPlayerData().playData.isBoosterFer = false;
                BoosterHud.fertActive = false;
                GameContext.getPlayerData().inventory.setTimeBooster(5, (int) (System.currentTimeMillis() / 1000));
            }
        }

        // Same calculation for the rain booster, using slot 3, with no event on expiry.
        if (BoosterHud.rainActive) {
            long remain = Math.max(0,
                    boosterDurationMs - (now - GameContext.getPlayerData().inventory.getTimeBooster(3) * 1000L));
            rainBoosterRemaining = remain;
            rainBoosterBar.setProgress(remain == 0 ? 0
                    : 100 - (remain / (float) boosterDurationMs) * 100);
            if (rainBoosterRemaining == 0) {
                GameContext.getPlayerData().playData.isBoosterRain = false;
                BoosterHud.rainActive = false;
                GameContext.getPlayerData().inventory.setTimeBooster(3, (int) (System.currentTimeMillis() / 1000));
            }
        }
    }

    // ─── HUD SETUP ────────────────────────────────────────────────────────────

    public void setupHud() {
        // The bundle must load first, because every label built below reads from it.
        loadBundle();
        setOrigin(Align.center);
        // Fits to the smaller of width/720 and height/1280 and never goes above 1. A 540 by 1280
        // stage gives 0.75, while any larger stage keeps 1.
        uiScale = Math.min(1f,
                Math.min(GameContext.getStage().getWidth() / 720f, GameContext.getStage().getHeight() / 1280f));
        this.setScale(uiScale);
        // Capacity grows by the upgrade step per level and is capped. With begin 10, step 2, level
        // 5 and a cap of 30, the limit is 20. updateOrderLimit repeats this formula.
        orderLimit = Math.min(GameBalance.getBeginCapacity() + GameContext.getPlayerData().levelData.level * GameBalance.getUpgradeCapacity(), GameBalance.getMaxCapacity());
        plotOrderTarget = GameBalance.getPlotOrder(GameContext.getPlayerData().levelData.plot);

        // The grid and board are made before the bars and buttons, because buildHud positions the
        // booster rings from the grid's height.
        plantGrid = new FarmLandView(this);
        customerPanel = new OrderBoardView();

        landImage = (Image) ImageBuilder.create()
                .setTexture("land")
                .setPosition(0, 85)
                .setAlign(Align.center)
                .setParentGroup(this)
                .build();

        // The land tint comes from the current plot's colour string; refreshPlot applies it again
        // when the plot changes.
        landImage.setColor(Color.valueOf(PlotDto.plot.get(GameContext.getPlayerData().levelData.plot).land));

        // The plot bar holds the order slider, the current plot label, the customer icon and a
        // button for the next plot, each with an index key so it can be queried below. The
        // slider's starting text and value are overwritten by updatePlotProgress later in
        // setupHud. The next-plot number is capped at the plot count, so the last plot never names
        // one past the table.
        IndexedGroup plotBar = (IndexedGroup) ContainerBuilder.create()
                .setSize(440, 70)
                .addChildren(
                        SliderBuilder.create()
                                .setBackgroundImage("pb_plot")
                                .setKnobImage("pb_plot_full")
                                .setRange(8f, 8f)
                                .setInitialValue(50f)
                                .setLabel("500/1000", 15, -5, Align.center)
                                .setLabelScale(0.9f)
                                .setAlign(Align.center | Align.bottom)
                                .setIndexKey("pb"),
                        LabelBuilder.create()
                                .setText(i18nBundle.get("plot") + " " + GameContext.getPlayerData().levelData.plot)
                                .setPosition(0, 25)
                                .setAlign(Align.center)
                                .setIndexKey("plot"),
                        ImageBuilder.create()
                                .setTexture("ic_customer")
                                .setPosition(0, -5)
                                .setAlign(Align.bottomLeft)
                                .setIndexKey("ic"),
                        PanelBuilder.create()
                                .setBgTexture("ic_plot")
                                .setOverlayText(i18nBundle.get("plot") + " " + Math.min(GameContext.getPlayerData().levelData.plot + 1, PlotDto.plot.size), "font_sm", 0, 35, Align.center)
                                .setOverlayScale(0.8f)
                                .setPosition(0, -5)
                                .setAlign(Align.bottomRight)
                                .setIndexKey("next_plot"))
                .setPosition(0, landImage.getHeight() + 10)
                .setAlign(Align.center)
                .setParentGroup(this)
                .build();
        plotBar.setTransform(false);

        // "plant" label — positioned relative to land
        LabelBuilder.create()
                .setText(i18nBundle.get("plant"))
                .setPosition(0, landImage.getHeight() - 75)
                .setAlign(Align.center)
                .setParentGroup(this)
                .setIndexKey("lbPlant")
                .build();

        // Order count label
        orderLabel = (Label) LabelBuilder.create()
                .setText(orderCount + "/" + orderLimit)
                .setFontScale(1f)
                .setPosition(0, landImage.getHeight() - 105)
                .setAlign(Align.center)
                .setParentGroup(this)
                .build();

        // The grid and board join the group before their own init and layout calls. A shared click
        // listener from the input hub is then attached to the whole HUD.
        addActor(plantGrid);
        addActor(customerPanel);
        plantGrid.init();
        customerPanel.layoutBoard();
        addListener(GameContext.getInputHub().createClickListener());

        // On first launch, finishIntro fills all four order slots at once after 0.5 s. Otherwise
        // four separate steps run at 0, 1.8, 3.6 and 5.4 s, each filling one slot.
        if (GameContext.getPlayerData().profile.isFirstOpen)
            addAction(Actions.delay(0.5f, Actions.run(() -> FarmHud.this.finishIntro())));
        else
            for (int i = 1; i <= 4; i++) {
                addAction(Actions.delay((i - 1) * 1.8f, Actions.run(this::playIntroStep)));
            }

        // Children are looked up by the index keys set in the builders. These fields must be
        // filled before setupPlotButton and updatePlotProgress, which use them.
        orderProgress = plotBar.query("pb", AnimatedProgressBar.class);
        plotLabel = plotBar.query("plot", Label.class);
        nextPlotButton = plotBar.query("next_plot", PressableButton.class);
        customerImage = plotBar.query("ic", Image.class);
        setupPlotButton();
        updatePlotProgress();
        // buildHud needs plantGrid's size and the bundle, and both are ready by now.
        buildHud();

        // Resetting the scale to 1 before measuring makes getPrefWidth report the full-size width,
        // so the fit does not compound across calls. A 200-unit label scales to 130/200 = 0.65.
        plotLabel.setFontScale(1f);
        plotLabel.setFontScale(Math.min(1f, 130f / plotLabel.getPrefWidth()));

        // Same fit for the next-plot button's label, capped at 0.85 here.
        nextPlotButton.getLabel().setFontScale(1f);
        nextPlotButton.getLabel().setFontScale(Math.min(0.85f, 90f / nextPlotButton.getLabel().getPrefWidth()));
    }

    /**
     * Switches unlocked buttons from their locked look to normal: the shader is turned off and the
     * level hint and padlock are hidden. It reads the flags as they stand and never relocks a
     * button, so the caller sets the flags first.
     */
    public void refreshUnlocks() {
        if (shopUnlocked) {
            shopButton.query("bg", ShaderImage.class).setShaderEnabled(false);
            shopButton.query("lb", Label.class).setVisible(false);
            shopButton.query("lock", Image.class).setVisible(false);

            // Gold cooldown left in milliseconds, computed from the last reset time in seconds.
            // The dot shows while the diamond is unclaimed, or once the cooldown reaches 0.
            long cooldownRemaining = Math.max(0,
                    ShopWindow.goldCooldown1Ms - (System.currentTimeMillis() - GameContext.getPlayerData().shop.getTimeResetGold(1) * 1000L));
            shopButton.query("noti", Image.class)
                    .setVisible(!GameContext.getPlayerData().shop.isGetDiamond || cooldownRemaining == 0);
        }

        if (dailyUnlocked) {
            dailyButton.query("bg", ShaderImage.class).setShaderEnabled(false);
            dailyButton.query("lb", Label.class).setVisible(false);
            dailyButton.query("lock", Image.class).setVisible(false);
            dailyButton.query("noti", Image.class).setVisible(!GameContext.getPlayerData().dailyGift.isReceiveGift);
        }

        // The bee unlock also reveals the coin icon and the progress bar that updateBeeProgress
        // fills.
        if (beeUnlocked) {
            beeButton.query("bg", ShaderImage.class).setShaderEnabled(false);
            beeButton.query("lb", Label.class).setVisible(false);
            beeButton.query("lock", Image.class).setVisible(false);
            beeButton.query("coin", Image.class).setVisible(true);
            beeProgress.setVisible(true);
        }
    }

    /**
     * Recomputes the limit with the same formula as setupHud, for use after a level change, and
     * rewrites the counter text.
     */
    public void updateOrderLimit() {
        orderLimit = Math.min(GameBalance.getBeginCapacity() + GameContext.getPlayerData().levelData.level * GameBalance.getUpgradeCapacity(), GameBalance.getMaxCapacity());
        orderLabel.setText(orderCount + "/" + orderLimit);
    }

    public void loadBundle() {
        // Looked up by the language key in the settings; refreshLabels calls it again after the
        // language changes.
        i18nBundle = GameContext.getAssets().getBundle(GameContext.getPlayerData().setting.getI18nKey());
    }

    /**
     * Shows collected/needed for the current bee step and animates the bar to that ratio; 3 of 10
     * gives 30.
     */
    public void updateBeeProgress() {
        int collect = GameContext.getPlayerData().beeData.collect;
        int maxCollect = BeeDto.bees.get(GameContext.getPlayerData().beeData.step).amount_bee;
        beeProgress.setText(collect + "/" + maxCollect);
        beeProgress.setPercent((float) collect / maxCollect * 100f, true);
    }

    /**
     * Does nothing once the counter reaches the limit. Otherwise it plants one seed using the
     * fertilizer booster's saved flag, raises the counter, adds one to the daily, weekly and
     * lifetime planting counters, and rechecks the task dot.
     */
    public void fulfillOrder() {
        if (orderCount >= orderLimit) {
            return;
        }
        plantGrid.plantSeed(GameContext.getPlayerData().playData.isBoosterFer);
        incrementOrder();
        GameContext.getPlayerData().achieve.addAmount("daily_spawn_plant", 1);
        GameContext.getPlayerData().achieve.addAmount("weekly_spawn_plant", 1);
        GameContext.getPlayerData().achieve.addAmount("achie_spawn_plant", 1);
        updateTaskNotification();
    }

    /**
     * The percent is total orders over the plot target: 30 of 40 gives 75, with the text 30/40. At
     * or past the target the text becomes the bundle's max word, and the percent is passed on
     * unclamped, for example 125 for 50 of 40.
     */
    public void updatePlotProgress() {
        int current = GameContext.getPlayerData().levelData.total_order;
        int target = plotOrderTarget;
        float percent = (float) (current) / target * 100;
        if (current >= target) {
            orderProgress.setText(i18nBundle.get("max"));
        } else {
            orderProgress.setText(current + "/" + plotOrderTarget);
        }
        orderProgress.setPercent(percent, true);
    }

    public void refreshPlot() {
        // Rewrites both plot texts. The next-plot number is capped at the plot count, so on the
        // last plot both labels show the same number.
        nextPlotButton.setText(i18nBundle.get("plot") + " " + Math.min(GameContext.getPlayerData().levelData.plot + 1, PlotDto.plot.size));
        plotLabel.setText(i18nBundle.get("plot") + " " + GameContext.getPlayerData().levelData.plot);

        // Refits the labels as setupHud does, except that the next-plot cap here is 0.8.
        plotLabel.setFontScale(1f);
        plotLabel.setFontScale(Math.min(1f, 130f / plotLabel.getPrefWidth()));

        nextPlotButton.getLabel().setFontScale(1f);
        nextPlotButton.getLabel().setFontScale(Math.min(0.8f, 90f / nextPlotButton.getLabel().getPrefWidth()));

        // Retints the land and reskins the order board for the new plot.
        Color landColor = Color.valueOf(PlotDto.plot.get(GameContext.getPlayerData().levelData.plot).land);
        landImage.setColor(landColor);
        customerPanel.changeSkin();
        // The bar's target is the new plot's order count.
        plotOrderTarget = GameBalance.getPlotOrder(GameContext.getPlayerData().levelData.plot);
        updatePlotProgress();
    }

    public void checkOrder() {
        // Hands the check straight to the order board.
        customerPanel.checkOrder();
    }

    // ─── HEADER BUTTON SETUP ──────────────────────────────────────────────────

    private void buildHud() {
        // Features unlock by player level
        shopUnlocked = GameContext.getPlayerData().levelData.level >= 5;
        // The level thresholds 3, 5 and 6 match the level texts on the locked buttons and in
        // refreshLabels, so changing one means changing the other.
        dailyUnlocked = GameContext.getPlayerData().levelData.level >= 3;
        beeUnlocked = GameContext.getPlayerData().levelData.level >= 6;
        // The task button has no locked look; below its unlock level it is simply hidden.
        taskUnlocked = GameContext.getPlayerData().levelData.level >= GameBalance.getTaskUnlockLevel();

        // ── Shop button ──────────────────────────────────────────────────────
        shopButton = (IndexedGroup) ContainerBuilder.create()
                .setSize(80, 80)
                .addChildren(
                        IconBuilder.create()
                                .setImagePath("ic_shop")
                                .setShaderName("grayscale")
                                .setShaderCallback(FarmHud::applyGrayscaleShop)
                                .setShaderEnabled(!shopUnlocked)
                                .setAlign(Align.center)
                                .setIndexKey("bg"),
                        ImageBuilder.create()
                                .setTexture("ic_lock")
                                .setScale(0.9f, 0.9f)
                                .setAlign(Align.center)
                                .setIndexKey("lock")
                                .setEnabled(false)
                                .setVisible(!shopUnlocked),
                        LabelBuilder.create()
                                .setText(i18nBundle.get("level") + " 5")
                                .setFontScale(0.9f)
                                .setPosition(0, -15)
                                .setAlign(Align.center)
                                .setIndexKey("lb")
                                .setEnabled(false)
                                .setVisible(!shopUnlocked),
                        ImageBuilder.create()
                                .setTexture("ic_noti")
                                .setPosition(-5, 0)
                                .setAlign(Align.topRight)
                                .setIndexKey("noti"))
                .setPosition(uiScale * 5, 500)
                .setAlign(Align.center | Align.left)
                .setParentGroup(this)
                .setIndexKey("ic_shop")
                .build();

        // ── Gift button ──────────────────────────────────────────────────────
        giftButton = (PressableButton) PanelBuilder.create()
                .setBgTexture("ic_gift")
                .setPosition(uiScale * 5, shopButton.getY() - shopButton.getHeight() - 10)
                .setAlign(Align.bottomLeft)
                .setParentGroup(this)
                .setVisible(false)
                .build();

        // ── Bee button ───────────────────────────────────────────────────────
        beeButton = (IndexedGroup) ContainerBuilder.create()
                .setSize(80, 80)
                .addChildren(
                        IconBuilder.create()
                                .setImagePath("ic_bee")
                                .setShaderName("grayscale")
                                .setShaderCallback(FarmHud::applyGrayscaleBee)
                                .setShaderEnabled(!beeUnlocked)
                                .setAlign(Align.center)
                                .setIndexKey("bg"),
                        ImageBuilder.create()
                                .setTexture("ic_lock")
                                .setScale(0.9f, 0.9f)
                                .setAlign(Align.center)
                                .setIndexKey("lock")
                                .setEnabled(false)
                                .setVisible(!beeUnlocked),
                        LabelBuilder.create()
                                .setText(i18nBundle.get("level") + " 6")
                                .setFontScale(0.9f)
                                .setPosition(0, -15)
                                .setAlign(Align.center)
                                .setIndexKey("lb")
                                .setEnabled(false)
                                .setVisible(!beeUnlocked),
                        SliderBuilder.create()
                                .setBackgroundImage("pb_bee1")
                                .setKnobImage("pb_bee2")
                                .setLabel("0/0", 5, 4, Align.center)
                                .setLabelScale(0.55f)
                                .setRange(1f, 1f)
                                .setInitialValue(100f)
                                .setVisible(beeUnlocked)
                                .setAlign(Align.center | Align.bottom)
                                .setIndexKey("pb"),
                        ImageBuilder.create()
                                .setTexture("ic_coin")
                                .setScale(0.5f, 0.5f)
                                .setPosition(-10, -12)
                                .setAlign(Align.bottomRight)
                                .setVisible(beeUnlocked)
                                .setIndexKey("coin"))
                .setPosition(uiScale * 5, 500)
                .setAlign(Align.center | Align.right)
                .setParentGroup(this)
                .setIndexKey("ic_bee")
                .build();

        // ── Daily gift button ────────────────────────────────────────────────
        dailyButton = (IndexedGroup) ContainerBuilder.create()
                .setSize(80, 80)
                .addChildren(
                        IconBuilder.create()
                                .setImagePath("ic_dailygift")
                                .setShaderName("grayscale")
                                .setShaderCallback(FarmHud::applyGrayscaleDaily)
                                .setShaderEnabled(!dailyUnlocked)
                                .setAlign(Align.center)
                                .setIndexKey("bg"),
                        ImageBuilder.create()
                                .setTexture("ic_lock")
                                .setScale(0.9f, 0.9f)
                                .setAlign(Align.center)
                                .setIndexKey("lock")
                                .setEnabled(false)
                                .setVisible(!dailyUnlocked),
                        LabelBuilder.create()
                                .setText(i18nBundle.get("level") + " 3")
                                .setFontScale(0.9f)
                                .setPosition(0, -15)
                                .setAlign(Align.center)
                                .setIndexKey("lb")
                                .setEnabled(false)
                                .setVisible(!dailyUnlocked),
                        ImageBuilder.create()
                                .setTexture("ic_noti")
                                .setPosition(-5, 0)
                                .setAlign(Align.topLeft)
                                .setIndexKey("noti")
                                .setVisible(dailyUnlocked && !GameContext.getPlayerData().dailyGift.isReceiveGift))
                .setPosition(uiScale * 5, beeButton.getY() - beeButton.getHeight() - 10)
                .setAlign(Align.bottomRight)
                .setParentGroup(this)
                .setIndexKey("ic_daily")
                .build();

        // ── Task button ──────────────────────────────────────────────────────
        taskButton = (PressableButton) PanelBuilder.create()
                .setBgTexture("ic_task")
                .setTopImage("ic_noti", -5, 0, Align.topLeft)
                .setPosition(5, dailyButton.getY() - dailyButton.getHeight() - 10)
                .setAlign(Align.bottomRight)
                .setParentGroup(this)
                .setVisible(taskUnlocked)
                .build();
        // The task dot starts hidden. Only the claimable checks turn it on, and nothing in this
        // class hides it again.
        taskButton.getOverlay().setVisible(false);

        // ── Booster progress bars ────────────────────────────────────────────
        seedBoosterBar = new RadialProgressImage(
                GameContext.getAssets().getRegion("ui", "it_seed_sm"),
                (PolygonSpriteBatch) AppCore.getGame().getBatch());
        // Each ring wraps a small item icon and draws with the game's batch cast to
        // PolygonSpriteBatch, so the game batch must be of that type.
        rainBoosterBar = new RadialProgressImage(
                GameContext.getAssets().getRegion("ui", "it_rain_sm"),
                (PolygonSpriteBatch) AppCore.getGame().getBatch());
        fertilizerBoosterBar = new RadialProgressImage(
                GameContext.getAssets().getRegion("ui", "it_fertilizer_sm"),
                (PolygonSpriteBatch) AppCore.getGame().getBatch());

        // The bee slider doubles as beeProgress; updateBeeProgress writes its text and percent.
        beeProgress = beeButton.query("pb", AnimatedProgressBar.class);

        // The rings sit 100 units above the grid's top edge around the centre line: seed in the
        // middle, fertilizer 45 scaled units to the left, and rain 45 to the right.
        addActor(seedBoosterBar, 0, getHeight() / 2 + plantGrid.getHeight() / 2 + 100, Align.center | Align.bottom);
        addActor(fertilizerBoosterBar, uiScale * -45, getHeight() / 2 + plantGrid.getHeight() / 2 + 100, Align.center | Align.bottom);
        addActor(rainBoosterBar, uiScale * 45, getHeight() / 2 + plantGrid.getHeight() / 2 + 100, Align.center | Align.bottom);

        // Reuses a BoosterHud already on the stage if one is found by its key; otherwise a new one
        // is made.
        BoosterHud boosterHud = GameContext.getStage().query("booster", BoosterHud.class);
        addActor(boosterHud == null ? new BoosterHud() : boosterHud, uiScale * 5, -30, Align.center | Align.left);

        // The listeners need the buttons above, so they are wired only after the buttons are
        // built.
        setupMenuButtons();

        // The press bounce is a listener separate from the click handlers, and both fire on the
        // same touch.
        addPressAnimation(shopButton);
        addPressAnimation(dailyButton);
        addPressAnimation(beeButton);
        addPressAnimation(taskButton);

        // Sets the starting notification dots with the same rules as refreshUnlocks, plus the
        // unlock flag, so a locked button shows no dot at start.
        updateBeeProgress();
        long cooldownRemaining = Math.max(0,
                ShopWindow.goldCooldown1Ms - (System.currentTimeMillis() - GameContext.getPlayerData().shop.getTimeResetGold(1) * 1000L));
        shopButton.query("noti", Image.class)
                .setVisible((!GameContext.getPlayerData().shop.isGetDiamond || cooldownRemaining == 0) && shopUnlocked);
        dailyButton.query("noti", Image.class).setVisible(!GameContext.getPlayerData().dailyGift.isReceiveGift && dailyUnlocked);

        // The first task-dot check is deferred by 4 s through a delayed action on this group.
        addAction(Actions.delay(4f, Actions.run(this::updateTaskNotification)));
    }

    // ─── HEADER BUTTON LISTENERS ──────────────────────────────────────────────

    private void setupMenuButtons() {
        // All four header handlers follow one pattern. They play a click sound, and if the feature
        // is locked they show a floating unlock_soon text. Otherwise they find the popup on the
        // stage by key or create one, add it centred, show it, send it a show event, and pass the
        // tutorial handler this button's step number.
        dailyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.play("click.mp3", 0.3f);
                if (!dailyUnlocked) {
                    showUnlockSoon(dailyButton, -10);
                    return;
                }
                DailyGiftPopup dailyGift = GameContext.getStage().query("daily", DailyGiftPopup.class);
                if (dailyGift == null) {
                    dailyGift = new DailyGiftPopup();
                }
                GameContext.getStage().addActor(dailyGift, 0, 0, Align.center);
                dailyGift.show();
                dailyGift.handleEvent(null, "show", 0, null);
                GameContext.getActionHandler().handle("tutorialHandler", 8, 0, null);
            }
        });

        shopButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.play("click.mp3", 0.3f);
                if (!shopUnlocked) {
                    showUnlockSoon(shopButton, 10);
                    return;
                }
                ShopWindow shopWindow = GameContext.getStage().query("shop", ShopWindow.class);
                if (shopWindow == null) {
                    shopWindow = new ShopWindow();
                }
                // The shop is placed 50 units below centre, unlike the other popups.
                GameContext.getStage().addActor(shopWindow, 0, -50, Align.center);
                shopWindow.show();
                shopWindow.handleEvent(null, "show", 0, null);
                GameContext.getActionHandler().handle("tutorialHandler", 7, 0, null);
            }
        });

        beeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.play("click.mp3", 0.3f);
                if (!beeUnlocked) {
                    showUnlockSoon(beeButton, -10);
                    return;
                }
                LuckyBeePopup luckyBee = GameContext.getStage().query("bee", LuckyBeePopup.class);
                if (luckyBee == null) {
                    luckyBee = new LuckyBeePopup();
                }
                GameContext.getStage().addActor(luckyBee, 0, 0, Align.center);
                luckyBee.show();
                luckyBee.handleEvent(null, "show", 0, null);
                GameContext.getActionHandler().handle("tutorialHandler", -1, 0, null);
            }
        });

        // There is no lock check here, because the task button stays hidden until it unlocks. It
        // also sends no tutorial event.
        taskButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.play("click.mp3", 0.3f);
                AchievePopup achieve = GameContext.getStage().query("achieve", AchievePopup.class);
                if (achieve == null) {
                    achieve = new AchievePopup();
                }
                GameContext.getStage().addActor(achieve, 0, 0, Align.center);
                achieve.show();
                achieve.handleEvent(null, "show", 0, null);
            }
        });
    }

    // ─── BEE COLLECT ──────────────────────────────────────────────────────────

    public void collectBee() {
        // A quick pulse up to 1.1 and back over 0.2 s.
        beeButton.addAction(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.1f),
                Actions.scaleTo(1f, 1f, 0.1f)));

        // addBee raises the collected count. When the count reaches the current step's target, a
        // coin reward is paid and the step advances.
        GameContext.getPlayerData().beeData.addBee();

        int step = GameContext.getPlayerData().beeData.step;
        if (GameContext.getPlayerData().beeData.collect >= BeeDto.bees.get(step).amount_bee) {
            int collect = BeeDto.bees.get(step).amount_bee;
            int lvl = GameContext.getPlayerData().levelData.level;
            // Reward = lvl*collect*bonus + collect*bonus + idx2*(lvl%10) + idx3*lvl*(lvl/10 - 1),
            // using integer division. At level 25 with 10 bees this is 250*bonus + 10*bonus +
            // 5*idx2 + 25*idx3.
            BigDecimal reward = new BigDecimal(
                    lvl * collect * GameBalance.getBonusFer()
                            + collect * GameBalance.getBonusFer()
                            + GameBalance.getBeeIdx2(step) * (lvl % 10)
                            + GameBalance.getBeeIdx3(step) * lvl * (lvl / 10 - 1));
            // The coins go to the profile, and the same amount counts toward the lifetime gold
            // achievement.
            GameContext.getPlayerData().profile.addCoin(reward);
            GameContext.getPlayerData().achieve.addAmount("achie_earn_gold", reward);

            SoundPlayer.play("order_coin.mp3");

            // Ten coins fly from the bee button's centre to 20 units below the centre of the
            // header coin icon, both in stage coordinates.
            Vector2 to = GameBalance.getStageCoords(
                    GameContext.getStage().query("header/coin", Actor.class), Align.center);
            Vector2 from = GameBalance.getStageCoords(beeButton, Align.center);
            new PathRewardEffect().spawn("ic_coin", 10,
                    from.x, from.y, to.x, to.y - 20, 0f, "coin");

            // The green +amount text starts 60 units plus its own width to the left of the button
            // centre, rises 30 units over 1 s and then removes itself.
            Label rewardText = (Label) LabelBuilder.create()
                    .setText("+" + CoinFormatter.format(reward))
                    .setFontScale(0.9f)
                    .setFontColor(Color.GREEN.toString())
                    .setAlign(Align.bottomLeft)
                    .setParentGroup(this)
                    .build();

            rewardText.setPosition(from.x - rewardText.getPrefWidth() - 60, from.y - 20);
            rewardText.addAction(Actions.sequence(
                    Actions.moveBy(0, 30, 1f),
                    Actions.run(rewardText::remove)));

            // The step advances only while it is below the bee table size. The collected count
            // resets to 0 either way, and the bar then shows the current step's target.
            if (step < BeeDto.bees.size) {
                GameContext.getPlayerData().beeData.step++;
            }
            GameContext.getPlayerData().beeData.collect = 0;
        }
        updateBeeProgress();
        updateTaskNotification();
    }

    // ─── ORDER HELPERS ────────────────────────────────────────────────────────

    public void incrementOrder() {
        // There is no limit check here; fulfillOrder checks before calling it.
        orderCount++;
        orderLabel.setText(orderCount + "/" + orderLimit);
    }

    /**
     * Floors at zero. Each real decrement also notifies the tutorial handler with step 2.
     */
    public void retreatOrder() {
        if (orderCount <= 0) {
            return;
        }

        orderCount--;
        orderLabel.setText(orderCount + "/" + orderLimit);
        GameContext.getActionHandler().handle("tutorialHandler", 2, 0, null);
    }

    public boolean isOrdersDone() {
        // True once the counter reaches the limit.
        return orderCount >= orderLimit;
    }

    // ─── PRESS ANIMATION ──────────────────────────────────────────────────────

    public void addPressAnimation(Actor actor) {
        // touchDown returns the parent's result, which keeps touchUp and click detection coming to
        // this listener.
        actor.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Clearing running actions first stops a half-finished bounce from fighting the
                // squash to 0.85.
                actor.clearActions();
                actor.setScale(0.85f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // On release the actor overshoots to 1.2 in 0.1 s, then settles back to 1 over 0.2
                // s with swingOut.
                actor.addAction(Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, 0.1f),
                        Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut)));

                // Any press on these buttons also tells the booster handler to close.
                GameContext.getStage().dispatchEvent("boosterHandler", "close", 0, null);
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    // ─── REFRESH ──────────────────────────────────────────────────────────────

    public void refreshLabels() {
        // The bundle is reloaded first so every text below uses the newly selected language. The
        // plot labels are then refitted as refreshPlot does.
        loadBundle();
        query("lbPlant", Label.class).setText(i18nBundle.get("plant"));
        nextPlotButton
                .setText(i18nBundle.get("plot") + " " + Math.min(GameContext.getPlayerData().levelData.plot + 1, PlotDto.plot.size));
        plotLabel.setText(i18nBundle.get("plot") + " " + GameContext.getPlayerData().levelData.plot);

        plotLabel.setFontScale(1f);
        plotLabel.setFontScale(Math.min(1f, 130f / plotLabel.getPrefWidth()));

        nextPlotButton.getLabel().setFontScale(1f);
        nextPlotButton.getLabel().setFontScale(Math.min(0.8f, 90f / nextPlotButton.getLabel().getPrefWidth()));
        shopButton.query("lb", Label.class).setText(i18nBundle.get("level") + " 5");
        beeButton.query("lb", Label.class).setText(i18nBundle.get("level") + " 6");
        dailyButton.query("lb", Label.class).setText(i18nBundle.get("level") + " 3");

        // Also relabels the auto-harvest lock text on the stage, queried by its path, so that
        // label must exist when this runs.
        GameContext.getStage().query("auto_harvest/lb", Label.class).setText(i18nBundle.get("level") + " 8");
    }

    // ─── HELPERS ──────────────────────────────────────────────────────────────

    private static void applyGrayscaleShop(ShaderProgram s) {
        // Shader callback used while the locked look is on. The three helpers are identical, one
        // per button, and each sets u_grayness to 1.
        s.setUniformf("u_grayness", 1f);
    }

    private static void applyGrayscaleBee(ShaderProgram s) {
        s.setUniformf("u_grayness", 1f);
    }

    private static void applyGrayscaleDaily(ShaderProgram s) {
        s.setUniformf("u_grayness", 1f);
    }

    /**
     * Reads achievement entries 1 to size, and getAchieve gives the tier each one has reached.
     * That tier is clamped to the last target index, and the mission is marked claimed once the
     * tier reaches the number of targets. An unclaimed mission whose amount is at least the target
     * for its tier lights the dot and stops the scan. With targets 10, 50 and 100, tier 1 and
     * amount 60, the index is 1 and 60 >= 50, so the result is true; tier 3 is marked claimed and
     * skipped.
     */
    public boolean hasClaimableAchievement() {
        for (int i = 1; i <= AchieveDto.achieves.size; i++) {
            AchieveDto achieve = AchieveDto.achieves.get(i);
            int killIndex = Math.min(GameContext.getPlayerData().achieve.getAchieve(achieve.mission), achieve.target.length - 1);
            // The claim flag is written for every mission visited, so calling this also changes
            // saved data.
            GameContext.getPlayerData().achieve.setIsClaim(achieve.mission, achieve.target.length <= GameContext.getPlayerData().achieve.getAchieve(achieve.mission));
            if (!GameContext.getPlayerData().achieve.getIsClaim(achieve.mission) && new BigDecimal(GameContext.getPlayerData().achieve.getAmount(achieve.mission)).compareTo(new BigDecimal(achieve.target[killIndex])) >= 0) {
                taskButton.getOverlay().setVisible(true);
                return true;
            }
        }
        return false;
    }

    /**
     * The first daily task that is unclaimed and whose parsed amount is at or above its target
     * turns the dot on and ends the scan. The amount must parse as an int.
     */
    public boolean hasClaimableDaily() {
        for (int i = 1; i <= DailyTaskDto.tDaily.size; i++) {
            DailyTaskDto task = DailyTaskDto.tDaily.get(i);
            if (!GameContext.getPlayerData().achieve.getIsClaim(task.mission) && Integer.parseInt(GameContext.getPlayerData().achieve.getAmount(task.mission)) >= task.target) {
                taskButton.getOverlay().setVisible(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan over the weekly tasks.
     */
    public boolean hasClaimableWeekly() {
        for (int i = 1; i <= WeeklyTaskDto.tWeekly.size; i++) {
            WeeklyTaskDto task = WeeklyTaskDto.tWeekly.get(i);
            if (!GameContext.getPlayerData().achieve.getIsClaim(task.mission) && Integer.parseInt(GameContext.getPlayerData().achieve.getAmount(task.mission)) >= task.target) {
                taskButton.getOverlay().setVisible(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Once the dot is on, no check runs. Otherwise the daily, weekly and achievement checks are
     * tried in that order, and the first hit stops the rest, so achievement claim flags are
     * refreshed only when no daily or weekly task is ready.
     */
    public void updateTaskNotification() {
        if (taskButton.getOverlay().isVisible()) {
            return;
        }

        if (hasClaimableDaily()) {
            return;
        }

        if (hasClaimableWeekly()) {
            return;
        }

        hasClaimableAchievement();

    }

    /**
     * Shows the unlock_soon text centred over the target's top, shifted by offsetX and 15 units
     * up. It rises 30 units over 0.4 s, then removes itself.
     */
    private void showUnlockSoon(Actor target, float offsetX) {
        Vector2 pos = GameBalance.toActorTopCenter(target, this);

        Label lb = (Label) LabelBuilder.create()
                .setText(i18nBundle.get("unlock_soon"))
                .setFontScale(0.75f)
                .setAlign(Align.bottomLeft)
                .setParentGroup(this)
                .build();

        lb.setPosition(pos.x - lb.getPrefWidth() / 2 + offsetX, pos.y + 15);
        lb.addAction(Actions.sequence(
                Actions.moveBy(0, 30, 0.4f),
                Actions.run(lb::remove)));
    }

    private void setupPlotButton() {
        // Drops any listeners the builder attached, so the button ends up with only the map opener
        // and the press bounce added after it.
        nextPlotButton.clearListeners();
        nextPlotButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.play("click.mp3", 0.3f);
                MapPopup map = GameContext.getStage().query("map", MapPopup.class);
                if (map == null) {
                    map = new MapPopup();
                }
                GameContext.getStage().addActor(map, 0, 0, Align.center);
                map.show();
                map.handleEvent(null, "show", 0, null);
            }
        });
        addPressAnimation(nextPlotButton);
    }

    private void finishIntro() {
        // The four steps fill slots 1 to 4 while isFirstOpen is still true, so each goes through
        // refreshOrder; the flag is cleared only afterwards.
        playIntroStep();
        playIntroStep();
        playIntroStep();
        playIntroStep();
        GameContext.getPlayerData().profile.isFirstOpen = false;
    }

    public void playIntroStep() {
        // Cycles through 1, 2, 3, 4 and then back to 1.
        cycleIndex = (cycleIndex + 1 <= 4) ? cycleIndex + 1 : 1;
        // On first open the slot is refreshed with the first-open flag; otherwise a new order is
        // created in it.
        if (GameContext.getPlayerData().profile.isFirstOpen) {
            customerPanel.refreshOrder(cycleIndex, false, GameContext.getPlayerData().profile.isFirstOpen);
        } else {
            customerPanel.createOrder(cycleIndex);
        }
    }

    /**
     * Returns the grid built in setupHud; it is null before setupHud runs.
     */
    public FarmLandView getPlantGrid() {
        return plantGrid;
    }
}
