/*
 * Builds and drives the auto-harvest button on the game HUD, places the plot board, header and
 * footer around it, and sends analytics events about levels, plots and boosters. One shared
 * instance, reached through getInstance, holds the plot board and the flags that layout and the
 * click handler read. layout must run before unlockAutoHarvest, updateTime or the click handler,
 * because they use the hudGroup and timeLabel that layout sets. startHarvest fulfils plot board
 * orders for the sown seeds and clears its running flag after a short delay.
 */
package app.hud;

import app.audio.SoundPlayer;
import app.balance.GameBalance;
import app.core.GameContext;
import app.factory.ContainerBuilder;
import app.factory.IconBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.PlotDto;
import com.core.util.GUtils;
import com.core.utils.hud.HudContainer;
import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.ShaderImage;

import popup.AutoHarvestPopup;
import popup.FooterPanel;
import popup.HeaderPanel;

public class AutoHarvestHud {
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static AutoHarvestHud instance;
    public AutoHarvestHud() {
    }

    public static AutoHarvestHud getInstance() {
        if (instance == null) {
            instance = new AutoHarvestHud();
        }
        return instance;
    }

    /**
     * Created once with the instance and kept; layout clears its children and sets it up again
     * rather than replacing it.
     */
    private final FarmHud plotBoard = new FarmHud();
    private HudContainer hudGroup;
    /**
     * True from level 8 on; set by layout and unlockAutoHarvest and read by the click handler to
     * choose between the popup and the unlock hint.
     */
    public boolean unlocked;
    /**
     * Number of orders startHarvest tries to fulfil, capped by the board's order limit; also
     * logged as num_sow_seed.
     */
    public int sowSeedCount;
    /**
     * True from startHarvest until 1.5 seconds later.
     */
    public boolean running;
    public boolean collecting;
    /**
     * Holds the timer strip found at auto_harvest/time, not the outer button group.
     */
    public IndexedGroup autoHarvestButton;
    /**
     * Label inside the timer strip, rewritten by updateTime.
     */
    public Label timeLabel;

    public FarmHud getPlotBoard() {
        return plotBoard;
    }

    /**
     * Builds the auto-harvest button and places the plot board, header and footer. Rerunning it
     * removes the previous button and board children first, so it can be called again after a
     * resize or reload; the rest of the HUD stays.
     */
    public void layout() {
        float unitWidth = 720f;
        float unitHeight = 1280f;
        // The HUD is fitted to a 720x1280 design and never scaled above 1; for a 540x1280 HUD this
        // gives min(0.75, 1.0) = 0.75.
        float scaleHud = Math.min(1f, Math.min(GameContext.getHud().getWidth() / unitWidth, GameContext.getHud().getHeight() / unitHeight));
        // On the first call hudGroup is still null and nothing is removed; later calls drop the
        // old button so the query paths below do not find two.
        if (hudGroup != null) {
            Actor oldButton = hudGroup.query("auto_harvest", Actor.class);
            if (oldButton != null) oldButton.remove();
            plotBoard.clearChildren();
        }
        hudGroup = GameContext.getHud();
        unlocked = GameContext.getData().levelData.level >= 8;
        // timeAuto is multiplied by 1000 to compare with epoch milliseconds, so it holds seconds;
        // once it has passed, the remaining time is clamped to 0 and the timer strip stays hidden.
        long timeAutoHarvest = Math.max(0, GameContext.getData().inventory.timeAuto * 1000L - System.currentTimeMillis());
        boolean autoHarvest = timeAutoHarvest != 0;
        // The stored time is a string parsed as a float and truncated, so "12.7" becomes 12; a
        // non-numeric string makes Float.parseFloat throw.
        FarmHud.elapsedTime = (long) Float.parseFloat(GameContext.getData().levelData.time_level_up);
        FarmHud.autoHarvestActive = autoHarvest;
        // While locked, the icon is grayscale and the lock image and level label show; the timer
        // strip shows only while auto-harvest time remains. Index keys make children reachable by
        // paths such as auto_harvest/time/lb, which tells the timer label apart from the level
        // label that is also keyed lb.
        IndexedGroup group = (IndexedGroup) ContainerBuilder.create()
                .setSize(80, 80)
                .addChildren(
                        IconBuilder.create()
                                .setImagePath("ic_harvest")
                                .setShaderName("grayscale")
                                .setShaderCallback((ShaderProgram shader) -> shader.setUniformf("u_grayness", 1f))
                                .setShaderEnabled(!unlocked)
                                .setAlign(Align.center)
                                .setIndexKey("bg"),
                        ImageBuilder.create()
                                .setTexture("ic_lock")
                                .setScale(0.9f, 0.9f)
                                .setAlign(Align.center)
                                .setIndexKey("lock")
                                .setEnabled(false)
                                .setVisible(!unlocked),
                        LabelBuilder.create()
                                .setText(GameContext.getLocalization().getBundle(GameContext.getData().setting.getI18nKey()).get("level") + " 8")
                                .setFontScale(0.9f)
                                .setPosition(0, -20)
                                .setAlign(Align.center)
                                .setIndexKey("lb")
                                .setEnabled(false)
                                .setVisible(!unlocked),
                        ContainerBuilder.create()
                                .setSize(120, 20)
                                .addChildren(
                                        ImageBuilder.create()
                                                .setGradient("000000", 0.6f, 10)
                                                .setSize(120, 22)
                                                .setAlign(Align.center),
                                        LabelBuilder.create()
                                                .setText("00:00:00")
                                                .setFontScale(0.75f)
                                                .setPosition(0, 5)
                                                .setAlign(Align.center)
                                                .setIndexKey("lb")
                                )
                                .setPosition(0, 0)
                                .setAlign(Align.center | Align.bottom)
                                .setIndexKey("time")
                                .setVisible(autoHarvest)
                )
                .setPosition(0, -215 * scaleHud)
                .setAlign(Align.center)
                .setParentGroup(hudGroup)
                .setIndexKey("auto_harvest")
                .setUniformScale(scaleHud)
                .build();
        // These queries work only after build, since setParentGroup has attached the button to
        // hudGroup.
        autoHarvestButton = hudGroup.query("auto_harvest/time", IndexedGroup.class);
        timeLabel = hudGroup.query("auto_harvest/time/lb", Label.class);
        plotBoard.setupHud();
        // childrenOnly lets touches reach the plots while the board's empty area does not catch
        // them.
        plotBoard.setTouchable(Touchable.childrenOnly);
        hudGroup.addActor(plotBoard, Align.center);
        // The banner only fits on tall screens once the required level and tutorial are reached
        boolean showBanner = GameContext.getData().levelData.level >= GameBalance
                .getLevelShowBanner() && hudGroup.getHeight() >= 1500
                && GameContext.getData().profile.isFinishTutorial(5);
        // The header and footer use the same scale as the button, so all three shrink together on
        // small screens.
        hudGroup.query("footer", FooterPanel.class).setScale(scaleHud);
        hudGroup.query("header", HeaderPanel.class).setScale(scaleHud);
        // Screens taller than 1350 units push the header 50 units down from the top.
        hudGroup.addActor(hudGroup.query("header", HeaderPanel.class), 0, hudGroup.getHeight() > 1350 ? 50 : 0, Align.center | Align.top);
        // Raise the footer to leave room for the banner
        hudGroup.addActor(hudGroup.query("footer", FooterPanel.class), 0, showBanner ? 110 : 0, Align.center | Align.bottom);
        GameContext.getHud().sendEvent("footerHandler", "noti_upgrade", 0, null);
        // A listener is added to the newly built button on every layout; the old button was
        // removed, so listeners do not pile up on one actor.
        addClickListener();
        // Music starts 2 seconds after layout through the HUD's own actions.
        hudGroup.addAction(Actions.delay(2, Actions.run(SoundPlayer::playMusic)));
        if (showBanner) {
            GameContext.getServices().showBanner(GameBalance.isShowBanner());
        }
        // Records the banner decision even when it is false, so a later layout that skips the
        // banner also clears the flag.
        GameBalance.bannerShown = showBanner ;
    }

    /**
     * Acts only when the current level is exactly 8; at any other level it returns at once and
     * unlocked stays as layout set it. It undoes the locked look that layout built, so hudGroup
     * must already be set.
     */
    public void unlockAutoHarvest() {
        if (GameContext.getData().levelData.level != 8) {
            return;
        }
        unlocked = true;
        IndexedGroup harvestButton = hudGroup.query("auto_harvest", IndexedGroup.class);
        harvestButton.query("bg", ShaderImage.class).setShaderEnabled(!unlocked);
        harvestButton.query("lock", Image.class).setVisible(!unlocked);
        harvestButton.query("lb", Label.class).setVisible(!unlocked);
        harvestButton.setTouchable(Touchable.enabled);
    }

    /**
     * Expects a duration in milliseconds; GUtils.msToTime builds the text shown.
     */
    public void updateTime(long ms) {
        timeLabel.setText(GUtils.msToTime(ms));
    }

    /**
     * Fulfils min(sowSeedCount, orderLimit) orders: with 5 seeds and a limit of 3 that is 3 calls,
     * and with 0 seeds none; the HUD fallback lets this run before layout.
     */
    public void startHarvest() {
        running = true;
        for (int i = 0; i < Math.min(sowSeedCount, plotBoard.orderLimit); i++) {
            plotBoard.fulfillOrder();
        }
        if (hudGroup == null) hudGroup = GameContext.getHud();
        // running is cleared by a delayed action on the HUD 1.5 seconds later.
        hudGroup.addAction(Actions.delay(1.5f, Actions.run(this::stopRunning)));
        logLevelStart();
    }

    private void stopRunning() {
        running = false;
    }

    private void logLevelStart() {
        ObjectMap<String, Object> props = new ObjectMap<>();
        props.put("level", GameContext.getData().levelData.level);
        props.put("num_sow_seed", sowSeedCount);
        props.put("total_plant", plotBoard.orderCount);
        props.put("total_order", GameContext.getData().levelData.total_order);
        // plot_order is the configured order count of the current plot, looked up in PlotDto.
        props.put("plot_order", PlotDto.plot.get(GameContext.getData().levelData.plot).order);
        props.put("plot", GameContext.getData().levelData.plot);
        GameContext.getServices().logEvent("level_start", props);
    }

    public void logBoosterReward(String eventName, String type, int value) {
        ObjectMap<String, Object> props = new ObjectMap<>();
        props.put("level", GameContext.getData().levelData.level);
        props.put("plot", GameContext.getData().levelData.plot);
        props.put("target", type);
        props.put("reward", value);
        GameContext.getServices().logEvent(eventName, props);
    }

    public void logUseBooster(int id, String time, String cost) {
        // Id 4 maps to seed and 3 to rain; any other id is reported as fertilizer.
        String type = id == 4 ? "seed" : (id == 3 ? "rain" : "fertilizer");
        ObjectMap<String, Object> props = new ObjectMap<>();
        props.put("level", GameContext.getData().levelData.level);
        props.put("plot", GameContext.getData().levelData.plot);
        props.put("cost", cost);
        props.put("time_cd", time);
        props.put("booster", type);
        GameContext.getServices().logEvent("use_booster", props);
    }

    /**
     * Logs first and then resets the level's event counters and elapsed time; the reverse order
     * would send zeros.
     */
    public void logLevelUp() {
        ObjectMap<String, Object> props = new ObjectMap<>();
        props.put("level", GameContext.getData().levelData.level);
        props.put("plot", GameContext.getData().levelData.plot);
        props.put("time_level_up", FarmHud.elapsedTime);
        props.put("gold_collect", GameContext.getData().levelData.gold_collect);
        props.put("order_collect", GameContext.getData().levelData.order_collect);
        props.put("total_order", GameContext.getData().levelData.total_order);
        GameContext.getServices().logEvent("level_up", props);
        GameContext.getData().levelData.resetDataEvent();
        FarmHud.elapsedTime = 0;
    }

    public void logPlotUp() {
        ObjectMap<String, Object> props = new ObjectMap<>();
        props.put("level", GameContext.getData().levelData.level);
        props.put("plot", GameContext.getData().levelData.plot);
        // Unlike logLevelUp, total_order here is the plot's configured order count from PlotDto,
        // not the level's running total.
        props.put("total_order", PlotDto.plot.get(GameContext.getData().levelData.plot).order);
        GameContext.getServices().logEvent("plot_up", props);
    }

    /**
     * A press shrinks the button to 0.9 and a release restores it to 1. A click closes the booster
     * panel first, then shows the unlock hint while locked or opens the auto-harvest popup.
     */
    private void addClickListener() {
        hudGroup.query("auto_harvest", IndexedGroup.class).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.playSound("click.mp3", 0.3f);
                GameContext.getHud().sendEvent("boosterHandler", "close", 0, null);
                if (!unlocked) {
                    showUnlockSoon(hudGroup.query("auto_harvest", IndexedGroup.class));
                    return;
                }
                AutoHarvestPopup popup = GameContext.getHud().query("autoHarvest", AutoHarvestPopup.class);
                // Reuses a popup already in the HUD and creates one only when none is found.
                if (popup == null) popup = new AutoHarvestPopup();
                hudGroup.addActor(popup, 0, 0, Align.center);
                // The popup is shown after being attached and then sent "show", so it opens with
                // current data.
                popup.show();
                popup.handleEvent(null, "show", 0, null);
                // Tells the tutorial handler that the popup opened, passing -1 as the index.
                GameContext.getDispatcher().dispatch("tutorialHandler", -1, 0, null);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                hudGroup.query("auto_harvest", IndexedGroup.class).setScale(0.9f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                hudGroup.query("auto_harvest", IndexedGroup.class).setScale(1f);
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Puts a label 15 units above the button's top centre, floats it up 30 units over 0.4 seconds,
     * then removes it; each click adds a new label.
     */
    private void showUnlockSoon(Actor parent) {
        Vector2 positionCenterTop = GameBalance.toActorTopCenter(parent, hudGroup);
        Label label = (Label) LabelBuilder.create()
                .setText(GameContext.getLocalization()
                        .getBundle(GameContext.getData().setting.getI18nKey())
                        .get("unlock_soon"))
                .setFontScale(0.75f)
                .setAlign(Align.bottomLeft)
                .setParentGroup(hudGroup)
                .build();
        // The label is aligned bottom-left, so subtracting half its preferred width centres it
        // over the button.
        label.setPosition(positionCenterTop.x - label.getPrefWidth() / 2, positionCenterTop.y + 15);
        label.addAction(Actions.sequence(Actions.moveBy(0, 30, 0.4f), Actions.run(() -> {
            label.remove();
        })));
    }
}
