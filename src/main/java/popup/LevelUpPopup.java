/*
 * Presents the level-up popup: the plant unlocked at the current level, the plot capacity before
 * and after, and a claim button. show() dims the screen, spawns a particle effect and, after 0.9
 * s, grows the popup in and fires its own "show" event. That event fills the content either
 * directly or through runWithAd, and refreshLevelInfo then updates unlock flags and the
 * achievement and starts a staged entrance animation. Claiming fires "hide", which closes the
 * popup and passes the new level on to other HUD handlers, the cheapest-plant record, the shop,
 * the task button and the rate prompt.
 */
package popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.LevelDto;
import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.PressableButton;

import app.audio.SoundPlayer;
import app.balance.GameBalance;
import app.factory.ContainerBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;
import app.hud.AutoHarvestHud;
import app.hud.TutorialManager;

import java.math.BigDecimal;

import app.core.GameContext;

import app.particle.EffectFactory;

import app.event.ActionHandler;

public class LevelUpPopup extends BasePopup implements ActionHandler {

    /**
     * Labels and images are kept as fields so refreshLevelInfo, the entrance animation and
     * locale_change can update them without index lookups.
     */
    Label newPlantLabel;
    Label plantNameLabel;
    Label capacityLabel;
    Label currentCapacityLabel;
    Label nextCapacityLabel;

    Image plantImage;
    Image landImage;
    Image arrowImage;

    PressableButton claimButton;
    IndexedGroup levelupFrame;

    @Override
    protected void registerEvents() {
        // Indexed as "level_up" so that "level_up/claim" reaches the claim button by its index
        // key. The click sends "hide" back here through "level_upHandler".
        GameContext.getRoot().index("level_up", this);
        GameContext.getRoot().registerHandler("level_upHandler", this);

        GameContext.getRoot().bindClick("level_up/claim", "level_upHandler", "hide", 0, null);
    }

    @Override
    protected void buildLayout() {
        setSize(490, 560);
        setOrigin(Align.center);

        // ── Background ──
        ImageBuilder.create()
                .setNinePatch("popup", 43, 43, 43, 50)
                .setSize(getWidth(), getHeight())
                .setAlign(Align.center)
                .setParentGroup(this)
                .build();

        // Four copies of one texture: two measured from each top corner, at 25 and 65 px.
        ImageBuilder.create()
                .setTexture("kep")
                .setPosition(25, -15)
                .setAlign(Align.topLeft)
                .setParentGroup(this)
                .build();

        ImageBuilder.create()
                .setTexture("kep")
                .setPosition(65, -15)
                .setAlign(Align.topLeft)
                .setParentGroup(this)
                .build();
        ImageBuilder.create()
                .setTexture("kep")
                .setPosition(65, -15)
                .setAlign(Align.topRight)
                .setParentGroup(this)
                .build();

        ImageBuilder.create()
                .setTexture("kep")
                .setPosition(25, -15)
                .setAlign(Align.topRight)
                .setParentGroup(this)
                .build();

        // ── Title banner ──
        ImageBuilder.create()
                .setTexture("title")
                .setPosition(0, -60)
                .setAlign(Align.center | Align.top)
                .setParentGroup(this)
                .build();

        LabelBuilder.create()
                .setText(bundle.get("levelup"))
                .setFont("font_title")
                .setPosition(0, getHeight() / 2 + 5)
                .setAlign(Align.center)
                .setParentGroup(this)
                .setIndexKey("title")
                .build();

        // ── New plant section ──
        newPlantLabel = (Label) LabelBuilder.create()
                .setText(bundle.get("new_plant"))
                .setFont("font")
                .setFontScale(0.9f)
                .setPosition(getWidth() / 2 - 60, 80)
                .setAlign(Align.topLeft)
                .setParentGroup(this)
                .setIndexKey("new_plant")
                .build();

        // Starts on pl_1 until refreshLevelInfo swaps in the texture for the current level.
        plantImage = (Image) ImageBuilder.create()
                .setTexture("pl_1")
                .setScale(1.1f,1.1f)
                .setPosition(80, 85)
                .setAlign(Align.topLeft)
                .setParentGroup(this)
                .build();

        plantNameLabel = (Label) LabelBuilder.create()
                .setText(bundle.get("wheat"))
                .setFont("font_blank25")
                .setFontColor("E18658")
                .setPosition(getWidth() / 2 - 60, 110)
                .setAlign(Align.topLeft)
                .setParentGroup(this)
                .build();

        // ── Capacity section ──
        capacityLabel = (Label) LabelBuilder.create()
                .setText(bundle.get("capacity"))
                .setFont("font")
                .setPosition(getWidth() / 2 - 60, 185)
                .setAlign(Align.topLeft)
                .setParentGroup(this)
                .build();

        // Rotated a quarter turn. playEntranceAnimation replaces this position with one placed
        // after the current capacity text.
        arrowImage = (Image) ImageBuilder.create()
                .setTexture("noti_upgrade")
                .setRotation(-90)
                .setPosition(20, 238)
                .setAlign(Align.center | Align.top)
                .setParentGroup(this)
                .build();

        landImage = (Image) ImageBuilder.create()
                .setTexture("land_upgrade")
                .setPosition(80, 200)
                .setAlign(Align.topLeft)
                .setParentGroup(this)
                .build();

        // "30" and "40" are only initial text until refreshLevelInfo writes the computed
        // capacities.
        currentCapacityLabel = (Label) LabelBuilder.create()
                .setText("30")
                .setFont("font_blank25")
                .setFontColor("E18658")
                .setPosition(getWidth() / 2 - 60, 225)
                .setAlign(Align.topLeft)
                .setParentGroup(this)
                .build();

        // Its x is recomputed in playEntranceAnimation so that it follows the arrow.
        nextCapacityLabel = (Label) LabelBuilder.create()
                .setText("40")
                .setFont("font_blank25")
                .setFontColor("E18658")
                .setPosition(getWidth() / 2 + 60, 225)
                .setAlign(Align.topLeft)
                .setParentGroup(this)
                .build();

        // ── Claim button ──
        claimButton = (PressableButton) PanelBuilder.create()
                .setBgTexture("btn_upgrade_green")
                .setOverlayText(bundle.get("claim"), "font", 0, 8, Align.center)
                .setPosition(0, 50)
                .setAlign(Align.center | Align.bottom)
                .setParentGroup(this)
                .setIndexKey("claim")
                .build();
        levelupFrame = (IndexedGroup) ContainerBuilder.create()
                .setSize(252, 110)
                .addChildren(
                        ImageBuilder.create()
                                .setTexture("levelup_frame")
                                .setAlign(Align.center)
                )
                .setPosition(0, 310)
                .setAlign(Align.center | Align.top)
                .setParentGroup(this)
                .setVisible(false)
                .build();
        // The title scale is held to 0.9 at most. A label measuring 250 px gets 0.8, while one
        // measuring 180 px would get 1.11 and is held to 0.9.
        Label titleLabel = query("title", Label.class);
        float targetTitleWidth = 200;
        titleLabel.setFontScale(Math.min(0.9f, targetTitleWidth / titleLabel.getPrefWidth()));
        float targetCapacityWidth = 265;
        // The capacity caption uses the same capped fit, against 265 px.
        capacityLabel.setFontScale(Math.min(0.9f, targetCapacityWidth / capacityLabel.getPrefWidth()));
        addPressEffect(claimButton);
    }

    /**
     * Called by a run action when show()'s 0.9 s delay ends, so the content is filled as the popup
     * starts to grow in.
     */
    private void reshowPopup() {
        handleEvent(null, "show", 0, null);
    }

    /**
     * Static sound helpers, used as method references inside Actions.run during the entrance
     * animation.
     */
    private static void playAlertSound() {
        SoundPlayer.play("alert3.mp3");
    }

    private static void playShowSound() {
        SoundPlayer.play("show.mp3");
    }

    private static void playAlert4Sound() {
        SoundPlayer.play("alert4.mp3");
    }

    private static void playLateShowSound() {
        SoundPlayer.play("show.mp3");
    }

    /**
     * Passed as the first callback to runWithAd in the "show" event.
     */
    private static void noop() {}

    /**
     * Passed to runWithAd together with noop. Besides filling the popup, it sets AutoHarvestHud's
     * collecting flag, which the direct path in "show" does not.
     */
    private void onLevelConfirmed() {
        refreshLevelInfo();
        AutoHarvestHud.getInstance().collecting = true;
    }

    private void refreshLevelInfo() {
        // The level selects the texture key "pl_<level>" and the LevelDto entry, and drives the
        // capacity formulas below.
        int currentLevel = GameContext.getProfile().levelData.level;

        plantImage.setDrawable(GameContext.getAssets().getDrawable("pl_" + currentLevel));

        // LevelDto.levels is looked up by level, and the entry's namePlant is a bundle key, not
        // display text.
        String plantName = LevelDto.levels.get(currentLevel).namePlant;
        plantNameLabel.setText(bundle.get(plantName));
        plantNameLabel.setFontScale(1.1f);
        float targetPlantWidth = 265f;
        // Fits the plant name to 265 px with a cap of 1.1. The scale is reset to 1.1 first so the
        // measurement doesn't carry over the previous fit.
        plantNameLabel.setFontScale(Math.min(1.1f, targetPlantWidth / plantNameLabel.getPrefWidth()));

        // Capacity grows by one upgrade step for each level after the first and is clamped to the
        // maximum. With begin 30, step 10 and max 100, level 3 gives 50 now and 60 next, and level
        // 8 gives 100 and 100.
        int currentCapacity = Math.min(GameBalance.getBeginCapacity() + (currentLevel - 1) * GameBalance.getUpgradeCapacity(), GameBalance.getMaxCapacity());
        int nextCapacity = Math.min(GameBalance.getBeginCapacity() + ((currentLevel) * GameBalance.getUpgradeCapacity()), GameBalance.getMaxCapacity());
        currentCapacityLabel.setText(currentCapacity);
        nextCapacityLabel.setText(nextCapacity);

        // Unlock flags are recomputed from the level on every call: daily from level 3, shop from
        // 5 and bee from 6. refreshUnlocks then applies them together.
        AutoHarvestHud.getInstance().getPlotBoard().dailyUnlocked = currentLevel >= 3;
        AutoHarvestHud.getInstance().getPlotBoard().shopUnlocked = currentLevel >= 5;
        AutoHarvestHud.getInstance().getPlotBoard().beeUnlocked = currentLevel >= 6;
        AutoHarvestHud.getInstance().getPlotBoard().refreshUnlocks();

        playEntranceAnimation();

        // The level is passed to the achievement as a string.
        GameContext.getProfile().achieve.setAmount("achie_reach_level", currentLevel + "");
        AutoHarvestHud.getInstance().logLevelUp();
    }

    private void playEntranceAnimation() {
        // Every animated actor is reset to its hidden starting state first, so each show replays
        // the full sequence.
        plantNameLabel.getColor().a = 0f;
        nextCapacityLabel.getColor().a = 0f;
        plantImage.setScale(0f);
        claimButton.setScale(0f);
        arrowImage.setScale(1, 0);
        // The arrow sits 20 px past the end of the current capacity text, and the next value sits
        // 20 px past the arrow, so longer numbers push both to the right.
        arrowImage.setPosition(currentCapacityLabel.getX() + currentCapacityLabel.getPrefWidth() + 20, currentCapacityLabel.getY() - 5);
        nextCapacityLabel.setPosition(arrowImage.getX() + arrowImage.getWidth() + 20, currentCapacityLabel.getY());

        Interpolation phaseInterpolation = Interpolation.swingOut;
        // Timeline from this call: at 0.15 s the plant pops in, at 0.5 s the name fades in, at 1.0
        // s the land pulses 0.8 to 1.2 to 1, at 1.3 s the arrow unfolds, at 1.5 s the next
        // capacity fades in, and at 1.7 s the claim button pops in. Each Actions.run sits in a
        // parallel, so its sound starts together with the motion.
        plantImage.addAction(Actions.delay(0.15f, Actions.parallel(
                Actions.scaleTo(1f, 1f, 0.5f, phaseInterpolation), Actions.run(LevelUpPopup::playAlertSound)
        )));
        plantNameLabel.addAction(Actions.delay(0.5f, Actions.parallel(
                Actions.fadeIn(0.5f), Actions.run(LevelUpPopup::playShowSound)
        )));
        landImage.addAction(Actions.delay(1f, Actions.sequence(
                Actions.scaleTo(0.8f, 0.8f, 0.2f, phaseInterpolation),
                Actions.parallel(
                    Actions.scaleTo(1.2f, 1.2f, 0.3f, phaseInterpolation),
                    Actions.run(LevelUpPopup::playAlert4Sound)
                ),
                Actions.scaleTo(1f, 1f, 0.2f, phaseInterpolation)
        )));

        // The arrow was collapsed to zero along its own y axis, which the quarter-turn rotation
        // lays across the screen. Scaling back to 1 therefore stretches it out sideways.
        arrowImage.addAction(Actions.delay(1.3f, Actions.scaleTo(1f, 1f, 0.3f, phaseInterpolation)));
        nextCapacityLabel.addAction(Actions.delay(1.5f, Actions.fadeIn(0.3f)));
        claimButton.addAction(Actions.delay(1.7f, Actions.parallel(
                Actions.scaleTo(1f, 1f, 0.5f, phaseInterpolation), Actions.run(LevelUpPopup::playLateShowSound)
        )));
    }

    @Override
    public void handleEvent(Actor sender, String event, int arg, Object payload) {
        switch (event) {
            case "show":
                int levelNow = GameContext.getProfile().levelData.level;
                // At or above the configured level, and only when the balance setting allows it,
                // filling the popup goes through runWithAd with noop and onLevelConfirmed.
                // Otherwise the popup is filled at once.
                if (levelNow >= GameBalance.getLevelShowFullscreen() && GameBalance.isShowFullscreenLevelUp()) {
                    runWithAd(LevelUpPopup::noop, this::onLevelConfirmed);
                } else {
                    refreshLevelInfo();
                }
                break;

            case "hide":
                SoundPlayer.play("click.mp3", 0.3f);
                hide();

                // After hide(), the order limit and the upgrade handler are updated first, then
                // the cheapest-plant record, then the remaining handlers.
                AutoHarvestHud.getInstance().getPlotBoard().updateOrderLimit();
                GameContext.getRoot().sendEvent("upgradeHandler", "level_up", 0, null);

                // Prices are decimal strings compared as BigDecimal. A stored cheapest of "500"
                // against a new plant at "300" compares below, so the new level becomes the
                // cheapest. It also takes over when the recorded cheapest plant has reached the
                // upgrade limit for the current plot count.
                BigDecimal cheapestPrice = new BigDecimal(GameContext.getProfile().plantData.cheapest_price);
                BigDecimal currentPrice = new BigDecimal(LevelDto.levels.get(GameContext.getProfile().levelData.level).price);
                boolean cheapestMaxed = GameContext.getProfile().plantData.getLevel(GameContext.getProfile().plantData.idCheapest) >= GameBalance.getPlotUpgradeLimit(GameContext.getProfile().levelData.plot);
                if (currentPrice.compareTo(cheapestPrice) < 0 || cheapestMaxed) {
                    GameContext.getProfile().plantData.idCheapest = GameContext.getProfile().levelData.level;
                    GameContext.getProfile().plantData.cheapest_price = currentPrice + "";
                    // The footer is notified only when the cheapest record changes.
                    GameContext.getRoot().sendEvent("footerHandler", "noti_upgrade", 0, null);
                }

                GameContext.getRoot().sendEvent("boosterHandler", "unlock_booster", 0, null);
                GameContext.getRoot().sendEvent("shopHandler", "level_up", 0, null);
                GameContext.getRoot().sendEvent("footerHandler", "level_up", 0, null);
                GameContext.getRoot().sendEvent("dailyHandler", "level_up", 0, null);
                GameContext.getRoot().sendEvent("boosterHandler", "close", 0, null);
                AutoHarvestHud.getInstance().unlockAutoHarvest();
                TutorialManager.getInstance().advance();

                // From level 5 on, every level-up resets the shop plant.
                if (GameContext.getProfile().levelData.level >= 5) {
                    GameContext.getProfile().shop.resetShopPlant();
                }

                // Both this check and the rate check use equality, so the task button and the rate
                // prompt appear only on the exact configured level.
                if (GameContext.getProfile().levelData.level == GameBalance.getLevelAchieveAppear()) {
                    AutoHarvestHud.getInstance().getPlotBoard().taskButton.setVisible(true);
                }

                if (GameContext.getProfile().levelData.level == GameBalance.getLevelRate()) {
                    // Reuses an indexed "rate" popup if one exists and otherwise creates one.
                    // Either way it is added to the root, centered, and shown.
                    RatePopup ratePop = GameContext.getRoot().query("rate", RatePopup.class);
                    if (ratePop == null) {
                        ratePop = new RatePopup();
                    }
                    GameContext.getRoot().addActor(ratePop, 0, 0, Align.center);
                    ratePop.show();
                }
                break;

            case "locale_change":
                Label titleLabel = query("title", Label.class);
                titleLabel.setText(bundle.get("levelup"));
                // Reset to 0.9 before measuring, so the new text is fitted from the base scale
                // rather than from the previous language's fit.
                titleLabel.setFontScale(0.9f);
                float targetTitleWidth = 200;
                titleLabel.setFontScale(Math.min(0.9f, targetTitleWidth / titleLabel.getPrefWidth()));

                newPlantLabel.setText(bundle.get("new_plant"));
                capacityLabel.setText(bundle.get("capacity"));
                claimButton.setText(bundle.get("claim"));

                // The same reset-then-fit for the capacity caption, against 265 px.
                capacityLabel.setFontScale(0.9f);
                float targetCapacityWidth = 265;
                capacityLabel.setFontScale(Math.min(0.9f, targetCapacityWidth / capacityLabel.getPrefWidth()));
                break;
        }
    }

    @Override
    public void show() {
        SoundPlayer.play("level_up.mp3", 0.3f);

        // Inserts the dim layer just below this popup in the root and centers it on the screen.
        GameContext.getRoot().addActorBefore(this, dimBackground);
        dimBackground.setPosition(GameContext.getRoot().getWidth() / 2f, GameContext.getRoot().getHeight() / 2f, Align.center);

        EffectFactory.obtain("eff_levelup.p")
                .spawn(GameContext.getRoot(), GameContext.getRoot().getWidth() / 2f, GameContext.getRoot().getHeight() / 2f)
                .setScale(3f);

        // Starts invisible and at zero scale. After a 0.9 s delay it grows and fades in over 0.3
        // s, while reshowPopup fills in the content.
        setScale(0f);
        getColor().a = 0f;

        addAction(Actions.delay(0.9f, Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut),
                        Actions.alpha(1f, 0.3f),
                        Actions.run(LevelUpPopup.this::reshowPopup)
                )
        )));
    }
}
