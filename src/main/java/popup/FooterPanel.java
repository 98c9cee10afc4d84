/*
 * Drives the bottom bar: a per-frame countdown that, each time it runs out, plays a seed-drop
 * effect and fulfils one plot order, plus buttons that open the upgrade, warehouse and speed-boost
 * popups. act() reads the shared play data every frame to run the speed-boost timer and to pick
 * the next countdown length. handleEvent() receives named actions through the stage's
 * "footerHandler" registration, which registerEvents() wires to the buttons built in
 * buildLayout(). Other panels send events here too, such as "noti_upgrade" from the header
 * whenever coins change. Both act() and handleEvent() use the fields that buildLayout() fills, so
 * it has to have run first.
 */
package popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.audio.SoundPlayer;
import app.balance.GameBalance;
import app.factory.ContainerBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;
import app.factory.ToggleBuilder;
import app.hud.AutoHarvestHud;

import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.PressableButton;

import app.core.GameContext;

import java.math.BigDecimal;

import app.widget.BarToggleActor;
import app.widget.KnobToggleActor;

import app.event.ActionHandler;

public class FooterPanel extends BasePopup implements ActionHandler {


    /**
     * Boost length converted from seconds to milliseconds once, at class load, so a balance value
     * that changes later is not picked up here.
     */
    private static final long SPEED_SEED_DURATION_MS = GameBalance.getSpeedSeedTime() * 1000L;

    PressableButton seedButton;
    PressableButton upgradeButton;
    PressableButton warehouseButton;
    Label timerLabel;
    KnobToggleActor progressBar;
    BarToggleActor speedButton;
    /**
     * Whether the speed button is currently in its active, untouchable state; act() only touches
     * the button when this differs from the saved boost flag.
     */
    boolean speedActive;
    /**
     * Seconds left in the seed countdown. act() lowers it by the frame delta and each seed tap
     * lowers it by 1. A drop fires at 1, so the default value of 6 gives five visible seconds.
     */
    float seedTimer = 6f;

    /**
     * Shows or hides the bouncing hint icon on the upgrade button; clearing actions first keeps
     * repeated calls from stacking several endless bounces. When shown, the icon sits 17 px left
     * of the button with its top 5 px above the button's top, then moves 10 px up and back every
     * 0.6 s.
     */
    private void setUpgradeHintVisible(boolean visible) {
        upgradeButton.getIcon().setVisible(visible);
        upgradeButton.getIcon().clearActions();
        if (!visible) {
            return;
        }
        upgradeButton.getIcon().setPosition(-17, upgradeButton.getHeight() - upgradeButton.getIcon().getHeight() + 5);
        upgradeButton.getIcon().addAction(Actions.forever(Actions.sequence(
            Actions.moveBy(0, 10, .3f),
            Actions.moveBy(0, -10, .3f)
        )));
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // While all orders are done the countdown is frozen: seedTimer is not lowered, the bar is
        // emptied and the label shows "full" in red through color markup.
        if (AutoHarvestHud.getInstance().getPlotBoard().isOrdersDone()) {
            progressBar.setValue(0, false);
            timerLabel.setColor(Color.WHITE);
            timerLabel.setText("[#" + Color.RED.toString() + "]" + bundle.get("full"));
        } else {
            if (GameContext.getData().playData.isSpeedSeed) {
                // timeSpeedSeed is stored in seconds, so it is scaled to milliseconds before
                // subtracting; e.g. a 60 s boost started 15 s ago gives timeRemain 45000, and the
                // bar shows 75.
                final long now = System.currentTimeMillis();
                var timeRemain = SPEED_SEED_DURATION_MS -
                    (now - GameContext.getData().playData.timeSpeedSeed * 1000L);
                timeRemain = Math.max(0, timeRemain);
                // Clearing the saved flag at zero ends the boost; on the next frame the else
                // branch below restores the button.
                GameContext.getData().playData.isSpeedSeed = timeRemain != 0;
                speedButton.setValue((float) timeRemain / SPEED_SEED_DURATION_MS * 100, false);

                // The button is locked and switched to active only on the transition into a boost,
                // so later frames make no repeated widget updates.
                if (!speedActive && GameContext.getData().playData.isSpeedSeed) {
                    speedActive = GameContext.getData().playData.isSpeedSeed;
                    speedButton.setTouchable(Touchable.disabled);
                    speedButton.setActive(true);
                }
            } else {
                if (speedActive) {
                    // isSpeedSeed is false in this branch, so this resets speedActive to false.
                    speedActive = GameContext.getData().playData.isSpeedSeed;
                    speedButton.setTouchable(Touchable.enabled);
                    speedButton.setActive(false);
                }
            }

            // Maps the 1..6 second range onto 0..100: at 6 the bar is full, at 3.5 it shows 50, at
            // 1 it is empty. The label shows the truncated value, so 5.7 reads "5".
            progressBar.setValue((seedTimer - 1) / 5 * 100, false);
            timerLabel.setText("" + (int) seedTimer);
            seedTimer -= delta;
            if (seedTimer <= 1) {
                // Next countdown length is 1.3 s with the booster, 4 s during a speed boost and 6
                // s otherwise; the booster is checked first, so it wins when both are on.
                seedTimer = GameContext.getData().playData.isBoosterSeed ? 1.3f
                    : (GameContext.getData().playData.isSpeedSeed ? 4 : 6);
                timerLabel.setColor(GameContext.getData().playData.isSpeedSeed ? Color.GREEN : Color.WHITE);
                // Restarts the "+" effect from the bar's position at full opacity, so a new drop
                // cuts off any fade still running; the image rises 80 px while fading out over
                // 0.35 s.
                query("sd/plus", Image.class).clearActions();
                query("sd/plus", Image.class).setPosition(progressBar.getX(), progressBar.getY());
                query("sd/plus", Image.class).getColor().a = 1.0f;
                query("sd/plus", Image.class).addAction(Actions.parallel(
                    Actions.moveBy(0, 80, .35f),
                    Actions.fadeOut(.35f)
                ));
                SoundPlayer.play("drop_seed.mp3", .05f);
                // Each countdown expiry fulfils exactly one order on the plot board.
                AutoHarvestHud.getInstance().getPlotBoard().fulfillOrder();
            }
        }
    }

    @Override
    public void handleEvent(Actor source, String action, int intData, Object data) {
        switch (action) {
            case "seed":
                SoundPlayer.play("button_pop.wav", .4f);
                // A tap cuts one second off the countdown; the value can fall below 1, and the
                // next act() then fires a drop and resets the timer.
                seedTimer -= 1;
                GameContext.getDispatcher().dispatch("tutorialHandler", 4, 0,
                    null);
                GameContext.getData().achieve.addAmount("daily_boost_tap", 1);
                GameContext.getData().achieve.addAmount("weekly_boost_tap", 1);
                break;

            case "booster_seed":
                // Sets the countdown directly to intData seconds and swaps the seed button
                // background: green when intData is above 2, the long blue one otherwise.
                seedTimer = intData;
                query("sd/seed", PressableButton.class).getBackground()
                    .setDrawable(new TextureRegionDrawable(
                        GameContext.getAssets().findRegion("ui", intData > 2 ? "btn_green" : "btn_blue_long")));
                break;

            case "speed":
                // Ignored while a boost runs; act() also keeps the button untouchable during that
                // time.
                if (GameContext.getData().playData.isSpeedSeed) {
                    return;
                }
                SoundPlayer.play("click.mp3", .3f);
                // Reuses a popup already on the stage under "speed_seed" and builds a new one only
                // when none is found; the upgrade and warehouse popups below follow the same
                // pattern.
                BasePopup popup = GameContext.getStage().query("speed_seed", SpeedSeedPopup.class);
                if (popup == null) {
                    popup = new SpeedSeedPopup();
                }
                GameContext.getStage().addActor(popup, 0, 0, Align.center);
                popup.show();

                GameContext.getDispatcher().dispatch("tutorialHandler", -1, 0, null);
                break;

            case "upgrade":
                SoundPlayer.play("click.mp3", .3f);
                UpgradePopup upgpop = GameContext.getStage().query("upgrade",
                    UpgradePopup.class);
                if (upgpop == null) {
                    upgpop = new UpgradePopup();
                }
                GameContext.getStage().addActor(upgpop, 0, -50, Align.center);
                upgpop.show();
                // After show(), a "show" action is sent straight to the popup so it can refresh
                // its contents; the warehouse dialog gets the same call.
                upgpop.handleEvent(null, "show", 0, null);
                GameContext.getDispatcher().dispatch("tutorialHandler", 5, 0,
                    null);
                break;

            case "warehouse":
                SoundPlayer.play("click.mp3", .3f);
                WarehouseDialog whousepop = GameContext.getStage().query("warehouse",
                    WarehouseDialog.class);
                if (whousepop == null) {
                    whousepop = new WarehouseDialog();
                }
                GameContext.getStage().addActor(whousepop, 0, -50, Align.center);
                whousepop.show();
                whousepop.handleEvent(null, "show", 0, null);
                break;

            case "level_up":
                // Reveals the speed toggle exactly on reaching level 7; buildLayout already shows
                // it for players at level 7 or above.
                if (GameContext.getData().levelData.level == 7) {
                    query("sd/speed", BarToggleActor.class).setVisible(true);
                }
                break;

            case "harvest":
                // Pulses the warehouse button intData times after a 0.3 s delay, each pulse taking
                // 0.1 s. The scale only shows because buildLayout leaves transform on for this
                // button.
                warehouseButton.addAction(Actions.delay(.3f, Actions.repeat(intData,
                        Actions.sequence(
                                Actions.scaleTo(1.1f, 1.1f, .05f),
                                Actions.scaleTo(1, 1, .05f)))));

                break;

            case "noti_upgrade":
                // Coins and the cheapest plant price are compared as BigDecimal values. The hint
                // shows when the player can afford that plant and its level is still below the
                // limit for the current levelData.plot value.
                var cash = new BigDecimal(GameContext.getData().profile.coin);
                var cheapest = new BigDecimal(GameContext.getData().plantData.cheapest_price);
                var upgradeMax = GameContext.getData().plantData
                        .getLevel(GameContext.getData().plantData.idCheapest) >= GameBalance
                                .getPlotUpgradeLimit(GameContext.getData().levelData.plot);

                setUpgradeHintVisible(cash.compareTo(cheapest) >= 0 && !upgradeMax);
                break;
        }
    }

    @Override
    protected void registerEvents() {
        // Indexing this panel as "footer" lets the "footer/..." paths below resolve to its
        // children. The registered handler name has to match the one each bindClick targets.
        GameContext.getStage().index("footer", this);
        GameContext.getStage().registerHandler("footerHandler", this);
        GameContext.getStage().bindClick("footer/sd/seed",
                "footerHandler", "seed",
                0, null);

        GameContext.getStage().bindClick("footer/sd/speed",
                "footerHandler", "speed",
                0, null);

        GameContext.getStage().bindClick("footer/upgrade",
                "footerHandler", "upgrade",
                0, null);

        GameContext.getStage().bindClick("footer/warehouse",
                "footerHandler", "warehouse",
                0, null);
    }

    @Override
    protected void buildLayout() {
        // Full stage width and 150 px tall, with the origin centered so any scaling happens around
        // the middle.
        this.setSize(GameContext.getStage().getWidth(), 150);
        setOrigin(Align.center);

        // The seed group stacks, in draw order, the green seed button, the seed progress toggle, a
        // clock image, the countdown label, the speed toggle (visible from level 7) and the "+"
        // image, which starts fully transparent until a drop shows it.
        var lay = (IndexedGroup) ContainerBuilder.create()
                .setSize(255, 136)
                .addChildren(PanelBuilder.create()
                        .setBgTexture("btn_green")
                        .setAlign(Align.center)
                        .setIndexKey("seed"),
                        ToggleBuilder.create()
                                .setBackgroundTexture("ic_seed")
                                .setKnobTexture("ic_seed")
                                .setSecondColor(Color.GRAY.toString())
                                .setInitialValue(0)
                                .setPosition(0, 5)
                                .setAlign(Align.center)
                                .setEnabled(false)
                                .setIndexKey("pb"),
                        ImageBuilder.create()
                                .setTexture("sd_time")
                                .setPosition(-55, -15)
                                .setAlign(Align.center)
                                .setEnabled(false),
                        LabelBuilder.create()
                                .setText("5")
                                .setPosition(-54, -5)
                                .setAlign(Align.center)
                                .setIndexKey("lbl")
                                .setEnabled(false),
                        ToggleBuilder.create()
                                .setBackgroundTexture("tag_yellow")
                                .setKnobTexture("tag_yellow")
                                .setBarStyle()
                                .setInitialValue(0)
                                .setPosition(110, 46)
                                .setAlign(Align.center)
                                .setIndexKey("speed")
                                .setVisible(GameContext.getData().levelData.level >= 7),
                        ImageBuilder.create()
                                .setTexture("sd_plus")
                                .setAlpha(0)
                                .setPosition(0, 4)
                                .setAlign(Align.center)
                                .setIndexKey("plus")
                                .setEnabled(false))
                .setAlign(Align.center)
                .setParentGroup(this)
                .setIndexKey("sd")
                .build();

        // Upgrade button sits 250 px left of center, with the hint icon as its bottom image; the
        // icon stays hidden until "noti_upgrade" shows it.
        upgradeButton = (PressableButton) PanelBuilder.create()
                .setBgTexture("btn_blue")
                .setTopImage("ic_upgrade", 0, 5, Align.center)
                .setBottomImage("noti_upgrade", -17, -5, Align.topLeft)
                .setPosition(-250, 0)
                .setAlign(Align.center)
                .setParentGroup(this)
                .setIndexKey("upgrade")
                .build();

        warehouseButton = (PressableButton) PanelBuilder.create()
                .setBgTexture("btn_blue")
                .setTopImage("ic_warehouse", 2, 5, Align.center)
                .setPosition(250, 0)
                .setAlign(Align.center)
                .setParentGroup(this)
                .setIndexKey("warehouse")
                .build();

        upgradeButton.getIcon().setVisible(false);

        // Any listeners already on the seed button are removed and its transform is turned off, so
        // the press animation below scales the whole seed group rather than the button alone.
        seedButton = lay.query("seed", PressableButton.class);
        seedButton.clearListeners();
        seedButton.setTransform(false);

        timerLabel = lay.query("lbl", Label.class);
        progressBar = lay.query("pb", KnobToggleActor.class);
        speedButton = lay.query("speed", BarToggleActor.class);
        // Starts inactive; act() switches it on once a boost is saved as running.
        speedButton.setActive(false);
        bindPressAnimation(lay, lay.query("seed", Actor.class));

        addPressEffect(speedButton);
        addPressEffect(upgradeButton);
        addPressEffect(warehouseButton);

        upgradeButton.setTransform(false);
        // Only the warehouse button keeps transform on, which the "harvest" pulse needs for its
        // scale to be drawn.
        warehouseButton.setTransform(true);
    }

    /**
     * Adds press feedback to trigger that animates target. Touch down cancels running actions and
     * shrinks the target to 0.85. Touch up overshoots to 1.2 in 0.1 s, then settles back to 1 with
     * a swingOut curve over 0.2 s.
     */
    public void bindPressAnimation(Actor target, Actor trigger) {

        // Tạo hiệu ứng khi press và release
        trigger.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Xóa các hiệu ứng trước đó (nếu có)
                target.clearActions();
                // Hiệu ứng nhấn (scale down)
                target.setScale(0.85f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Hiệu ứng bật lại (scale up bằng swingOut
                target.addAction(Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, 0.1f), // Phóng to đạt mức 1.2
                        Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut) // Thu nhỏ với hiệu ứng swingOut
                ));
                // Each release also sends "close" to "boosterHandler" before the ClickListener
                // finishes its own touch-up handling.
                GameContext.getStage().sendEvent("boosterHandler", "close", 0, null);
                super.touchUp(event, x, y, pointer, button);
            }
        });

    }

}
