/*
 * Drives a collapsible panel for three boosters, each of which alternates between a cooldown and a
 * timed active phase, both measured from one stored start timestamp in whole seconds. buildLayout
 * builds the toggle button and the panel, and registerEvents binds their taps to handleEvent. act
 * runs every frame: it recomputes the time left for each booster, counts the ready ones for the
 * badge, and redraws the bars, timers and price labels. A tap on an unlocked booster goes through
 * useBooster, which pays with an inventory item or with diamonds while a cooldown is still
 * running, or opens the shop if neither is possible; activateBooster then stamps the start time
 * and raises the active flags. The static flags and remaining times are state that act writes and
 * useBooster reads.
 */
package popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.core.util.GUtils;
import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.PressableButton;
import com.core.utils.hud.RadialProgressImage;
import com.core.utils.hud.ShaderImage;

import app.core.CoinFormatter;
import app.core.GameContext;

import app.balance.GameBalance;

import app.hud.AutoHarvestHud;

import app.audio.AppCore;
import app.audio.SoundPlayer;

import app.factory.ContainerBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.IconBuilder;
import app.factory.PanelBuilder;

import app.event.ActionHandler;

import java.math.BigDecimal;

// Booster types: 3 = rain, 4 = seed, 5 = fertilizer.
public class BoosterHud extends BasePopup implements ActionHandler {

    /**
     * Balance countdowns are in seconds and become milliseconds here. Being static final, these
     * are read once when the class is initialized, whereas useBooster asks GameBalance afresh on
     * each call.
     */
    public static final long SEED_DURATION = GameBalance.getBoosterCountdown(4) * 1000L;
    public static final long RAIN_DURATION = GameBalance.getBoosterCountdown(3) * 1000L;
    public static final long FERT_DURATION = GameBalance.getBoosterCountdown(5) * 1000L;
    /** The length of a booster's active phase, in ms. */
    public static final long ACTIVE_TIME = GameBalance.getBoosterActiveTime() * 1000L;

    /**
     * These flags are static, so they are shared by every instance. activateBooster sets them, and
     * act clears them once the active phase has run out.
     */
    public static boolean seedActive, rainActive, fertActive;
    /**
     * act rewrites these on every frame: cooldown time left in ms, or active time left while the
     * booster is active. useBooster reads them to price a booster in diamonds.
     */
    public static long seedRemaining, rainRemaining, fertRemaining;

    /**
     * Toggle icon that opens and closes the panel. Touch on it is disabled while the panel
     * animates and enabled again when the animation ends.
     */
    ShaderImage bgButton;
    ShaderImage seedIcon;
    ShaderImage fertIcon;
    ShaderImage rainIcon;

    /**
     * Status texts ("free", "active" or the unlock level), refreshed only when the panel opens.
     */
    Label seedFreeLabel;
    Label fertFreeLabel;
    Label rainFreeLabel;

    /**
     * Shows either the item count in the inventory or the diamond price, whichever act decides
     * will pay for an early use.
     */
    Label seedCountLabel;
    Label fertCountLabel;
    Label rainCountLabel;

    Label seedTimeLabel;
    Label fertTimeLabel;
    Label rainTimeLabel;

    /**
     * Item groups holding a "dia" and an "item" image; act shows exactly one of the two, depending
     * on whether an inventory item is left.
     */
    IndexedGroup seedItem;
    IndexedGroup fertItem;
    IndexedGroup rainItem;

    /**
     * Radial overlays whose progress, in the range 0 to 100, is set by act.
     */
    RadialProgressImage seedBar;
    RadialProgressImage fertBar;
    RadialProgressImage rainBar;

    /**
     * Panel that collapses by scaling Y: scale 0 is closed and 1 is open. act treats any scale
     * below 1 as closed, so the panel counts as closed during the opening animation too.
     */
    IndexedGroup content;
    /**
     * Read in buildLayout and read again on "unlock_booster"; act and handleEvent rely on these
     * rather than asking GameBalance on every frame.
     */
    boolean seedUnlocked;
    boolean fertUnlocked;
    boolean rainUnlocked;
    /**
     * Stage scale against a 720x1280 reference, capped at 1; for a 540x960 stage it is min(0.75,
     * 0.75) = 0.75.
     */
    float scale;

    /**
     * Run as the last step of the open/close animation, so the button cannot start a second toggle
     * mid-animation.
     */
    private void enableTouch() {
        bgButton.setTouchable(Touchable.enabled);
    }

    private void enableTouchAfterClose() {
        bgButton.setTouchable(Touchable.enabled);
    }

    /**
     * Shader callback that sets full grayness, so the icon draws in gray whenever its shader is
     * enabled.
     */
    private static void applyGrayscaleIcon(ShaderProgram shaderProgram) {
        shaderProgram.setUniformf("u_grayness", 1.0F);
    }

    private static void applyGrayscaleRain(ShaderProgram shaderProgram) {
        shaderProgram.setUniformf("u_grayness", 1.0F);
    }

    private static void applyGrayscaleFertilizer(ShaderProgram shaderProgram) {
        shaderProgram.setUniformf("u_grayness", 1.0F);
    }

    private static void applyGrayscaleSeed(ShaderProgram shaderProgram) {
        shaderProgram.setUniformf("u_grayness", 1.0F);
    }

    /**
     * The floating price label starts at the seed icon; type 3 anchors it to the rain icon, type 5
     * to the fertilizer icon, and any other type keeps the seed anchor.
     */
    private void showCostPopup(int boosterType, BigDecimal cost) {
        Actor anchor = query("mg/seed", Actor.class);
        if (boosterType == 3) {
            anchor = query("mg/rain", Actor.class);
        } else if (boosterType == 5) {
            anchor = query("mg/fertilizer", Actor.class);
        }
        // The anchor's top center, in this group's coordinates, with the label placed 10 units
        // above it.
        Vector2 pos = GameBalance.toActorTopCenter(anchor, this);
        IndexedGroup popup = (IndexedGroup) ContainerBuilder.create()
                .setSize(100.0F, 50.0F)
                .addChildren(
                        ImageBuilder.create().setTexture("ic_dm").setAlign(Align.center | Align.left),
                        LabelBuilder.create().setText("-" + CoinFormatter.format(cost))
                                .setFont("font_blank25")
                                .setFontColor(Color.RED.toString())
                                .setPosition(50.0F, 8.0F)
                                .setAlign(Align.center | Align.left)
                ).setPosition(pos.x, pos.y + 10.0F)
                .setAlign(Align.bottomLeft)
                .setParentGroup(this)
                .build();
        // The label rises 30 units over 0.3 s, fades out over 0.2 s and then removes itself, so
        // nothing needs to clean it up.
        popup.addAction(Actions.sequence(
                Actions.moveBy(0.0F, 30.0F, 0.3F),
                Actions.alpha(0.0F, 0.2F),
                Actions.run(popup::remove)
        ));
    }

    /**
     * Sets the timer bar, the price group and the status label of all three boosters together; act
     * calls it with false while the panel is closed.
     */
    private void setTimerVisible(boolean visible) {
        query("time_fer", IndexedGroup.class).setVisible(visible);
        query("time_rain", IndexedGroup.class).setVisible(visible);
        query("time_seed", IndexedGroup.class).setVisible(visible);
        query("it_fer", IndexedGroup.class).setVisible(visible);
        query("it_rain", IndexedGroup.class).setVisible(visible);
        query("it_seed", IndexedGroup.class).setVisible(visible);
        query("lb_fer", Label.class).setVisible(visible);
        query("lb_rain", Label.class).setVisible(visible);
        query("lb_seed", Label.class).setVisible(visible);
    }

    /**
     * Locked boosters show "level N" with their unlock level; unlocked ones show "active" or
     * "free", based on the static flags.
     */
    private void updateStatusLabel(Label label, int boosterType) {
        if (GameBalance.isBoosterUnlocked(boosterType)) {
            if (isBoosterActive(boosterType)) {
                label.setText(bundle.get("active"));
            } else {
                label.setText(bundle.get("free"));
            }
        } else {
            label.setText(bundle.get("level") + " " + GameBalance.getBoosterUnlockLevel(boosterType));
        }
    }

    /**
     * Reuses a shop already indexed on the stage as "shop" and creates one only if none is found,
     * then adds it 50 units below center and sends it a "show" event.
     */
    private void openShop() {
        ShopWindow shop = GameContext.stage().query("shop", ShopWindow.class);
        if (shop == null) shop = new ShopWindow();
        GameContext.stage().addActor(shop, 0.0F, -50.0F, Align.center);
        shop.show();
        shop.handleEvent(null, "show", 0, null);
    }

    /**
     * In offset mode the position is built from the target's center X and its parent's Y and
     * mapped into the parent's coordinates; otherwise the target's own center is mapped into this
     * group's coordinates.
     */
    private void showUnlockHint(Actor target, boolean offsetMode) {
        Vector2 pos;
        Vector2 tmp = new Vector2();
        if (offsetMode) {
            pos = target.localToParentCoordinates(new Vector2(target.getX(Align.center), target.getParent().getY()));
        } else {
            pos = localToActorCoordinates(target, tmp.cpy().set(target.getX(Align.center) - target.getX(), target.getY(Align.center) - target.getY()));
        }
        Label hint = (Label) LabelBuilder.create()
                .setText(bundle.get("unlock_soon"))
                .setFontScale(0.75F)
                .setPosition(pos.x - 30.0F, pos.y)
                .setAlign(Align.center | Align.bottom)
                .setParentGroup(this)
                .build();
        // Unlike the price popup, this hint rises and is removed without fading.
        hint.addAction(Actions.sequence(
                Actions.moveBy(0.0F, 30.0F, 0.3F),
                Actions.run(hint::remove)
        ));
    }

    /**
     * The stored timestamp is the current time in whole seconds. From now on, act reads it as the
     * start of the active phase; when that phase ends, act stamps it again to start the cooldown.
     */
    private void activateBooster(int boosterType) {
        GameContext.data().inventory.setTimeBooster(boosterType, (int) (System.currentTimeMillis() / 1000L));
        GameContext.events().send("tutorialHandler", 6, 0, null);
        if (boosterType == 4) {
            GameContext.data().playData.isBoosterSeed = true;
            seedActive = true;
            // Only the seed booster tells the footer, with code 1 here; act sends code 5 when the
            // seed phase ends.
            GameContext.stage().dispatch("footerHandler", "booster_seed", 1, null);
        } else if (boosterType == 3) {
            GameContext.data().playData.isBoosterRain = true;
            rainActive = true;
        } else if (boosterType == 5) {
            GameContext.data().playData.isBoosterFer = true;
            fertActive = true;
        }
    }

    /**
     * The click sound plays before the active check, so a tap on an active booster still makes a
     * sound but does nothing else.
     */
    private void useBooster(int boosterType) {
        SoundPlayer.playSound("click.mp3", 0.3F);
        if (isBoosterActive(boosterType)) return;
        long now = System.currentTimeMillis();
        long activeTime = GameBalance.getBoosterCountdown(boosterType) * 1000L;
        long lastUsed = GameContext.data().inventory.getTimeBooster(boosterType);
        // Cooldown left in ms, never negative. If the booster was stamped at 1,000 s, the
        // countdown is 3,600 s and it is now 2,800,000 ms, then 3,600,000 − (2,800,000 −
        // 1,000,000) = 1,800,000 ms are left.
        long msLeft = Math.max(0L, activeTime - (now - lastUsed * 1000L));
        BigDecimal diamonds = new BigDecimal(GameContext.data().profile.diamond);
        boolean diamondUsed = false;
        BigDecimal diamondCost;
        long freeTime;
        if (boosterType == 4) {
            freeTime = seedRemaining;
        } else if (boosterType == 3) {
            freeTime = rainRemaining;
        } else {
            freeTime = fertRemaining;
        }
        // Price is whole diamond-time units of remaining cooldown, rounded down by long division.
        // With a diamond time of 60 s and 900,000 ms left, it costs 15. It comes from the value
        // act saved on the last frame, not from msLeft.
        diamondCost = BigDecimal.valueOf(freeTime / (GameBalance.getDiamondTime() * 1000L));
        // Payment is needed only while a cooldown is running; at zero the booster is free. An
        // inventory item is spent first, then diamonds. With neither, the shop opens and the
        // method returns before anything is activated.
        if (msLeft > 0L) {
            if (GameContext.data().inventory.remain(boosterType) > 0) {
                GameContext.data().inventory.useItem(boosterType);
            } else if (diamonds.compareTo(diamondCost) >= 0) {
                GameContext.data().profile.subDia(diamondCost);
                GameContext.data().achieve.addAmount("achie_spend_diamond", diamondCost);
                diamondUsed = true;
                showCostPopup(boosterType, diamondCost);
                // Tells the header to refresh its diamond count after the deduction.
                GameContext.stage().dispatch("headerHandler", "update_dia", 0, null);
            } else {
                openShop();
                return;
            }
        }
        // The log gets the cooldown that was skipped, in ms, and the formatted diamond price, or
        // "0" when it was paid with an item or was free.
        AutoHarvestHud.getInstance().logUseBooster(boosterType, msLeft + "", diamondUsed ? CoinFormatter.format(diamondCost) : "0");
        activateBooster(boosterType);
        GameContext.data().achieve.addAmount("daily_use_booster", 1);
        GameContext.data().achieve.addAmount("weekly_use_booster", 1);
        AutoHarvestHud.getInstance().getPlotBoard().updateTaskNotification();
    }

    /**
     * Type numbers other than 3, 4 and 5 count as not active.
     */
    private boolean isBoosterActive(int boosterType) {
        if (boosterType == 4) return seedActive;
        if (boosterType == 3) return rainActive;
        if (boosterType == 5) return fertActive;
        return false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        long now = System.currentTimeMillis();
        // The ready count is rebuilt from zero on each frame, so it always reflects the current
        // state rather than adding up.
        GameContext.data().playData.numBoosterReady = 0;
        fertRemaining = Math.max(0L, FERT_DURATION - (now - GameContext.data().inventory.getTimeBooster(5) * 1000L));
        rainRemaining = Math.max(0L, RAIN_DURATION - (now - GameContext.data().inventory.getTimeBooster(3) * 1000L));
        // Each line recomputes cooldown left from the stored start time; these values can be
        // overwritten below for boosters in their active phase.
        seedRemaining = Math.max(0L, SEED_DURATION - (now - GameContext.data().inventory.getTimeBooster(4) * 1000L));
        // A booster counts as ready when it is unlocked, not active, and either its cooldown is
        // over or an inventory item can pay for it.
        if (((fertRemaining == 0L) || (0 < GameContext.data().inventory.remain(5))) && fertUnlocked && !fertActive) {
            GameContext.data().playData.numBoosterReady++;
        }
        if (((seedRemaining == 0L) || (0 < GameContext.data().inventory.remain(4))) && seedUnlocked && !seedActive) {
            GameContext.data().playData.numBoosterReady++;
        }
        if (((rainRemaining == 0L) || (0 < GameContext.data().inventory.remain(3))) && rainUnlocked && !rainActive) {
            GameContext.data().playData.numBoosterReady++;
        }
        // The badge on the toggle shows the ready count and hides when it is zero.
        PressableButton noti = query("ic/noti", PressableButton.class);
        noti.setText("" + GameContext.data().playData.numBoosterReady);
        noti.setVisible(0 < GameContext.data().playData.numBoosterReady);
        // While the panel is closed the bars are zeroed, the overlays hidden and the method
        // returns early. Because of this return, an active phase that has run out is ended only on
        // a frame where the panel is fully open.
        if (content.getScaleY() < 1.0F) {
            fertBar.setProgress(0.0F);
            seedBar.setProgress(0.0F);
            rainBar.setProgress(0.0F);
            setTimerVisible(false);
            return;
        }
        if (fertActive) {
            // While active, the same stored timestamp marks the start of the active phase, and
            // ACTIVE_TIME (from getBoosterActiveTime) is its length. This overwrites the
            // cooldown value computed above, so from here on fertRemaining means active time left.
            fertRemaining = Math.max(0L, ACTIVE_TIME - (now - GameContext.data().inventory.getTimeBooster(5) * 1000L));
            // The bar fills as the active time is used up. With ACTIVE_TIME 600,000 and 150,000
            // ms left, it shows 100 - 25 = 75.
            fertBar.setProgress(fertRemaining == 0L ? 0.0F : 100.0F - (float) fertRemaining / ACTIVE_TIME * 100.0F);
            if (fertRemaining == 0L) {
                // Ending the active phase stamps the current time, so the cooldown runs from the
                // end of the phase, not from its start.
                fertActive = false;
                GameContext.data().playData.isBoosterFer = false;
                GameContext.data().inventory.setTimeBooster(5, (int) (System.currentTimeMillis() / 1000L));
            }
            query("it_fer", IndexedGroup.class).setVisible(false);
        } else if (fertUnlocked) {
            // The cooldown bar shows the fraction still to wait, and is full once the cooldown is
            // over: with FERT_DURATION 3,600,000 and 900,000 ms left it shows 25.
            fertBar.setProgress(fertRemaining == 0L ? 100.0F : (float) fertRemaining / FERT_DURATION * 100.0F);
            boolean useDiamond = GameContext.data().inventory.remain(5) <= 0;
            // The same rounded-down diamond price that useBooster charges, or else the number of
            // items in the inventory.
            fertCountLabel.setText((useDiamond ? fertRemaining / (GameBalance.getDiamondTime() * 1000L) : GameContext.data().inventory.remain(5)) + "");
            // The price group is shown only while a cooldown runs, because using the booster costs
            // nothing once the cooldown is over.
            query("it_fer", IndexedGroup.class).setVisible(fertRemaining > 0L);
            fertItem.query("dia", Image.class).setVisible(useDiamond);
            fertItem.query("item", Image.class).setVisible(!useDiamond);
        }
        if (rainActive) {
            rainRemaining = Math.max(0L, ACTIVE_TIME - (now - GameContext.data().inventory.getTimeBooster(3) * 1000L));
            rainBar.setProgress(rainRemaining == 0L ? 0.0F : 100.0F - (float) rainRemaining / ACTIVE_TIME * 100.0F);
            if (rainRemaining == 0L) {
                rainActive = false;
                GameContext.data().playData.isBoosterRain = false;
                GameContext.data().inventory.setTimeBooster(3, (int) (System.currentTimeMillis() / 1000L));
            }
            query("it_rain", IndexedGroup.class).setVisible(false);
        } else if (rainUnlocked) {
            rainBar.setProgress(rainRemaining == 0L ? 100.0F : (float) rainRemaining / RAIN_DURATION * 100.0F);
            boolean useDiamond = GameContext.data().inventory.remain(3) <= 0;
            rainCountLabel.setText((useDiamond ? rainRemaining / (GameBalance.getDiamondTime() * 1000L) : GameContext.data().inventory.remain(3)) + "");
            rainItem.query("dia", Image.class).setVisible(useDiamond);
            rainItem.query("item", Image.class).setVisible(!useDiamond);
            query("it_rain", IndexedGroup.class).setVisible(rainRemaining > 0L);
        }
        if (seedActive) {
            seedRemaining = Math.max(0L, ACTIVE_TIME - (now - GameContext.data().inventory.getTimeBooster(4) * 1000L));
            seedBar.setProgress(seedRemaining == 0L ? 0.0F : 100.0F - (float) seedRemaining / ACTIVE_TIME * 100.0F);
            if (seedRemaining == 0L) {
                seedActive = false;
                GameContext.data().playData.isBoosterSeed = false;
                GameContext.data().inventory.setTimeBooster(4, (int) (System.currentTimeMillis() / 1000L));
                GameContext.stage().dispatch("footerHandler", "booster_seed", 5, null);
            }
            query("it_seed", IndexedGroup.class).setVisible(false);
        } else {
            seedBar.setProgress(seedRemaining == 0L ? 100.0F : (float) seedRemaining / SEED_DURATION * 100.0F);
            boolean useDiamond = GameContext.data().inventory.remain(4) <= 0;
            seedCountLabel.setText((useDiamond ? seedRemaining / (GameBalance.getDiamondTime() * 1000L) : GameContext.data().inventory.remain(4)) + "");
            seedItem.query("dia", Image.class).setVisible(useDiamond);
            seedItem.query("item", Image.class).setVisible(!useDiamond);
            query("it_seed", IndexedGroup.class).setVisible(seedRemaining > 0L);
        }
        // The timer shows whichever time is left, cooldown or active, and the status label takes
        // its place when that time is zero.
        query("time_fer", IndexedGroup.class).setVisible(fertRemaining > 0L);
        query("time_rain", IndexedGroup.class).setVisible(rainRemaining > 0L);
        query("time_seed", IndexedGroup.class).setVisible(seedRemaining > 0L);
        query("lb_fer", Label.class).setVisible(fertRemaining == 0L);
        query("lb_rain", Label.class).setVisible(rainRemaining == 0L);
        query("lb_seed", Label.class).setVisible(seedRemaining == 0L);
        // GUtils.msToShortTime formats milliseconds for display; an empty text is set when no time
        // is left.
        seedTimeLabel.setText(seedRemaining > 0L ? GUtils.msToShortTime(seedRemaining) : "");
        rainTimeLabel.setText(rainRemaining > 0L ? GUtils.msToShortTime(rainRemaining) : "");
        fertTimeLabel.setText(fertRemaining > 0L ? GUtils.msToShortTime(fertRemaining) : "");
    }

    @Override
    public void handleEvent(Actor source, String eventName, int intData, Object data) {
        switch (eventName) {
            case "open_close":
                SoundPlayer.play("close.mp3");
                // A locked seed booster blocks the whole panel; the tap shows only an unlock hint.
                if (!seedUnlocked) {
                    showUnlockHint(bgButton, false);
                    return;
                }
                bgButton.setTouchable(Touchable.disabled);
                // A panel that is not fully open is opened; a fully open one is closed.
                float targetScale = content.getScaleY() >= 1.0F ? 0.0F : 1.0F;
                // Status labels are refreshed only when opening, since they cannot be seen while
                // the panel is closed.
                if (targetScale > 0.0F) {
                    updateStatusLabel(seedFreeLabel, 4);
                    updateStatusLabel(fertFreeLabel, 5);
                    updateStatusLabel(rainFreeLabel, 3);
                }
                // Only Y is scaled, around the panel's bottom-center origin, and touch on the
                // button comes back only when the animation ends.
                content.addAction(Actions.sequence(Actions.scaleTo(1.0F, targetScale, 0.1F, Interpolation.smoother), Actions.run(this::enableTouch)));
                GameContext.events().send("tutorialHandler", 6, 0, null);
                break;

            // Closes unconditionally, even if the panel is already closed.
            case "close":
                bgButton.setTouchable(Touchable.disabled);
                content.addAction(Actions.sequence(Actions.scaleTo(1.0F, 0.0F, 0.1F, Interpolation.smoother), Actions.run(this::enableTouchAfterClose)));
                break;

            // Unlike rain and fertilizer, seed has no unlock check here, because its icon can only
            // be reached through the panel, which stays closed while seed is locked.
            case "seed":
                useBooster(4);
                break;

            case "rain":
                if (rainUnlocked) {
                    useBooster(3);
                } else {
                    showUnlockHint(content.query("rain", ShaderImage.class), true);
                }
                break;

            case "fertilizer":
                if (fertUnlocked) {
                    useBooster(5);
                } else {
                    showUnlockHint(content.query("fertilizer", ShaderImage.class), true);
                }
                break;

            case "locale_change":
                // Rebuilds the text from bundle, so the seed unlock label follows the new
                // language.
                query("ic/lb", Label.class).setText(bundle.get("level") + " " + GameBalance.getBoosterUnlockLevel(4));
                break;

            case "unlock_booster":
                // The unlock states are re-read, and the lock overlays follow them.
                seedUnlocked = GameBalance.isBoosterUnlocked(4);
                fertUnlocked = GameBalance.isBoosterUnlocked(5);
                rainUnlocked = GameBalance.isBoosterUnlocked(3);
                // The grayscale shader stays on for the toggle icon while seed is locked.
                bgButton.setShaderEnabled(!seedUnlocked);
                query("ic/lb", Label.class).setVisible(!seedUnlocked);
                query("ic/lock", Image.class).setVisible(!seedUnlocked);
                query("mg/fer_lock", Actor.class).setVisible(!fertUnlocked);
                query("mg/rain_lock", Actor.class).setVisible(!rainUnlocked);
                break;

            default:
                break;
        }
    }

    @Override
    public void addPressEffect(Actor actor) {
        // The press-down clears running actions first, so a bounce still in progress cannot
        // override the 0.85 press scale.
        actor.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                actor.clearActions();
                actor.setScale(0.85F);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // On release the actor overshoots to 1.2 and then eases back to 1.0 with a swing.
                actor.addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.1F), Actions.scaleTo(1.0F, 1.0F, 0.2F, Interpolation.swingOut)));
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    @Override
    protected void registerEvents() {
        // The "booster" index key begins the bound paths below, for example "booster/ic/bg" for
        // the toggle icon, and each path sends the named event to handleEvent.
        GameContext.stage().index("booster", this);
        GameContext.stage().register("boosterHandler", this);
        GameContext.stage().bind("booster/ic/bg", "boosterHandler", "open_close", 0, null);
        GameContext.stage().bind("booster/mg/fertilizer", "boosterHandler", "fertilizer", 0, null);
        GameContext.stage().bind("booster/mg/rain", "boosterHandler", "rain", 0, null);
        GameContext.stage().bind("booster/mg/seed", "boosterHandler", "seed", 0, null);
    }

    @Override
    protected void buildLayout() {
        setSize(80.0F, 350.0F);
        setOrigin(Align.center);
        // Smaller screens scale down against the 720x1280 reference, but the scale never rises
        // above 1.
        scale = Math.min(1.0F, Math.min(GameContext.stage().getWidth() / 720.0F, GameContext.stage().getHeight() / 1280.0F));
        seedUnlocked = GameBalance.isBoosterUnlocked(4);
        fertUnlocked = GameBalance.isBoosterUnlocked(5);
        rainUnlocked = GameBalance.isBoosterUnlocked(3);
        // Toggle group, indexed as "ic". The badge text "3" is only a start value, since act
        // rewrites it on every frame.
        IndexedGroup toggleGroup = (IndexedGroup) ContainerBuilder.create()
                .setSize(80.0F, 80.0F)
                .addChildren(
                        IconBuilder.create().setImagePath("ic_booster").setShaderName("grayscale").setShaderCallback(BoosterHud::applyGrayscaleIcon).setShaderEnabled(!seedUnlocked).setAlign(Align.center).setIndexKey("bg"),
                        ImageBuilder.create().setTexture("ic_lock").setScale(0.9F, 0.9F).setAlign(Align.center).setIndexKey("lock").setEnabled(false).setVisible(!seedUnlocked),
                        LabelBuilder.create().setText(bundle.get("level") + " " + GameBalance.getBoosterUnlockLevel(4))
                                .setFontScale(0.9F).setPosition(0.0F, -15.0F).setAlign(Align.center).setIndexKey("lb").setEnabled(false).setVisible(!seedUnlocked),
                        PanelBuilder.create().setBgTexture("noti_booster").setOverlayText("3", "font_sm", 0.0F, 6.0F, Align.center).setOverlayScale(0.7F).setAlign(Align.topRight).setIndexKey("noti").setEnabled(false)
                ).setAlign(Align.center | Align.bottom)
                .setParentGroup(this)
                .setIndexKey("ic")
                .build();
        bgButton = toggleGroup.query("bg", ShaderImage.class);
        // Panel, indexed as "mg". All three icons keep their grayscale shader on, and each colored
        // radial bar built from the same region is added at its icon, so the bar's progress
        // decides how much color shows.
        content = (IndexedGroup) ContainerBuilder.create()
                .setSize(71.0F, 268.0F)
                .addChildren(
                        ImageBuilder.create().setTexture("bar_booster").setAlign(Align.center),
                        IconBuilder.create().setImagePath("it_rain").setShaderName("grayscale").setShaderCallback(BoosterHud::applyGrayscaleRain).setShaderEnabled(true).setPosition(0.0F, 40.0F).setAlign(Align.center | Align.bottom).setIndexKey("rain"),
                        IconBuilder.create().setImagePath("it_fertilizer").setShaderName("grayscale").setShaderCallback(BoosterHud::applyGrayscaleFertilizer).setShaderEnabled(true).setPosition(0.0F, 19.0F).setAlign(Align.center).setIndexKey("fertilizer"),
                        IconBuilder.create().setImagePath("it_seed").setShaderName("grayscale").setShaderCallback(BoosterHud::applyGrayscaleSeed).setShaderEnabled(true).setPosition(0.0F, 3.0F).setAlign(Align.center | Align.top).setIndexKey("seed"),
                        ImageBuilder.create().setTexture("ic_lock").setScale(0.7F, 0.7F).setPosition(0.0F, 19.0F).setAlign(Align.center).setIndexKey("fer_lock").setEnabled(false).setVisible(!fertUnlocked),
                        ImageBuilder.create().setTexture("ic_lock").setScale(0.7F, 0.7F).setPosition(0.0F, 35.0F).setAlign(Align.center | Align.bottom).setIndexKey("rain_lock").setEnabled(false).setVisible(!rainUnlocked)
                ).setOrigin(Align.center | Align.bottom)
                .setAlign(Align.center | Align.top)
                .setParentGroup(this)
                .setIndexKey("mg")
                .build();
        rainIcon = content.query("rain", ShaderImage.class);
        fertIcon = content.query("fertilizer", ShaderImage.class);
        seedIcon = content.query("seed", ShaderImage.class);
        seedBar = new RadialProgressImage(GameContext.assets().findRegion("ui", "it_seed"), (PolygonSpriteBatch) AppCore.getGame().getBatch());
        content.addActor(seedBar, 0.0F, -content.getY() + seedIcon.getY(), Align.bottomLeft);
        // Bars ignore touch so that taps reach the icons beneath them, which carry the bound
        // events.
        seedBar.setTouchable(Touchable.disabled);
        rainBar = new RadialProgressImage(GameContext.assets().findRegion("ui", "it_rain"), (PolygonSpriteBatch) AppCore.getGame().getBatch());
        content.addActor(rainBar, 0.0F, -content.getY() + rainIcon.getY(), Align.bottomLeft);
        rainBar.setTouchable(Touchable.disabled);
        fertBar = new RadialProgressImage(GameContext.assets().findRegion("ui", "it_fertilizer"), (PolygonSpriteBatch) AppCore.getGame().getBatch());
        content.addActor(fertBar, 0.0F, -content.getY() + fertIcon.getY(), Align.bottomLeft);
        fertBar.setTouchable(Touchable.disabled);
        // Timer bars, one per booster, hidden until act has a time to show; "4:00:00" is only a
        // start text.
        ContainerBuilder.create().setSize(59.0F, 17.0F)
                .addChildren(
                        ImageBuilder.create().setTexture("bar_time").setAlign(Align.center),
                        LabelBuilder.create().setText("4:00:00").setFontScale(0.55F).setPosition(0.0F, 3.0F).setAlign(Align.center).setIndexKey("lb")
                ).setPosition(0.0F, 211.0F).setAlign(Align.center | Align.top).setIndexKey("time_rain").setVisible(false).setParentGroup(this)
                .setEnabled(false).build();
        ContainerBuilder.create().setSize(59.0F, 17.0F)
                .addChildren(
                        ImageBuilder.create().setTexture("bar_time").setAlign(Align.center),
                        LabelBuilder.create().setText("4:00:00").setFontScale(0.55F).setPosition(0.0F, 3.0F).setAlign(Align.center).setIndexKey("lb")
                ).setPosition(0.0F, 128.0F).setAlign(Align.center | Align.top).setIndexKey("time_fer").setVisible(false).setParentGroup(this)
                .setEnabled(false).build();
        ContainerBuilder.create().setSize(59.0F, 17.0F)
                .addChildren(
                        ImageBuilder.create().setTexture("bar_time").setAlign(Align.center),
                        LabelBuilder.create().setText("4:00:00").setFontScale(0.55F).setPosition(0.0F, 3.0F).setAlign(Align.center).setIndexKey("lb")
                ).setPosition(0.0F, 46.0F).setAlign(Align.center | Align.top).setIndexKey("time_seed").setVisible(false).setParentGroup(this)
                .setEnabled(false).build();
        rainFreeLabel = (Label) LabelBuilder.create().setText(bundle.get("free")).setFontScale(0.63F).setPosition(0.0F, 217.0F).setAlign(Align.center | Align.top).setIndexKey("lb_rain").setVisible(false).setParentGroup(this)
                .setEnabled(false).build();
        fertFreeLabel = (Label) LabelBuilder.create().setText(bundle.get("free")).setFontScale(0.63F).setPosition(0.0F, 135.0F).setAlign(Align.center | Align.top).setIndexKey("lb_fer").setVisible(false).setParentGroup(this)
                .setEnabled(false).build();
        seedFreeLabel = (Label) LabelBuilder.create().setText(bundle.get("free")).setFontScale(0.63F).setPosition(0.0F, 52.0F).setAlign(Align.center | Align.top).setIndexKey("lb_seed").setVisible(false).setParentGroup(this)
                .setEnabled(false).build();
        // Price groups follow the same pattern as the timer bars: hidden at first, each with "dia"
        // and "item" images and a start count that act replaces.
        rainItem = (IndexedGroup) ContainerBuilder.create().setSize(70.0F, 20.0F).addChildren(ImageBuilder.create().setTexture("ic_dm").setScale(0.5F, 0.5F).setOrigin(Align.center).setPosition(0.0F, -4.0F).setAlign(Align.center | Align.left).setIndexKey("dia"), ImageBuilder.create().setTexture("ic_coin_rain").setScale(0.4F, 0.4F).setOrigin(Align.center).setPosition(0.0F, -4.0F).setAlign(Align.center | Align.left).setIndexKey("item"), LabelBuilder.create().setText("22").setFontScale(0.63F).setAlign(Align.center).setPosition(10.0F, 1.0F).setIndexKey("lb")).setPosition(0.0F, 225.0F).setAlign(Align.center | Align.top).setIndexKey("it_rain").setVisible(false).setParentGroup(this).setEnabled(false).build();
        fertItem = (IndexedGroup) ContainerBuilder.create().setSize(70.0F, 20.0F).addChildren(ImageBuilder.create().setTexture("ic_dm").setScale(0.5F, 0.5F).setOrigin(Align.center).setPosition(0.0F, -4.0F).setAlign(Align.center | Align.left).setIndexKey("dia"), ImageBuilder.create().setTexture("ic_coin_fertilizer").setScale(0.4F, 0.4F).setOrigin(Align.center).setPosition(0.0F, -4.0F).setAlign(Align.center | Align.left).setIndexKey("item"), LabelBuilder.create().setText("1").setFontScale(0.63F).setAlign(Align.center).setPosition(10.0F, 1.0F).setIndexKey("lb")).setPosition(0.0F, 142.0F).setAlign(Align.center | Align.top).setIndexKey("it_fer").setVisible(false).setParentGroup(this).setEnabled(false).build();
        seedItem = (IndexedGroup) ContainerBuilder.create().setSize(70.0F, 20.0F).addChildren(ImageBuilder.create().setTexture("ic_dm").setScale(0.5F, 0.5F).setOrigin(Align.center).setPosition(0.0F, -4.0F).setAlign(Align.center | Align.left).setIndexKey("dia"), ImageBuilder.create().setTexture("ic_coin_seed").setScale(0.4F, 0.4F).setOrigin(Align.center).setPosition(0.0F, -4.0F).setAlign(Align.center | Align.left).setIndexKey("item"), LabelBuilder.create().setText("2").setFontScale(0.63F).setAlign(Align.center).setPosition(10.0F, 1.0F).setIndexKey("lb")).setPosition(0.0F, 60.0F).setAlign(Align.center | Align.top).setIndexKey("it_seed").setVisible(false).setParentGroup(this).setEnabled(false).build();
        // Labels are found by their nested index paths, so the keys in the builders above must
        // stay in step with these strings.
        fertTimeLabel = query("time_fer/lb", Label.class);
        rainTimeLabel = query("time_rain/lb", Label.class);
        seedTimeLabel = query("time_seed/lb", Label.class);
        fertCountLabel = query("it_fer/lb", Label.class);
        rainCountLabel = query("it_rain/lb", Label.class);
        seedCountLabel = query("it_seed/lb", Label.class);
        // The panel starts closed, which keeps act on its early-return path until the first open.
        content.setScaleY(0.0F);
        addPressEffect(toggleGroup);
    }
}
