/*
 * Runs the farm plot where seeds are planted, grown and tapped for harvest, and where coins and
 * bees can appear on top of planted seeds. Planting adds a SeedView with a click listener and may
 * schedule a bee or a coin drop after a delay. Tapping a seed adds its yield to plant data, bursts
 * items toward the footer warehouse and advances the order board through the FarmHud. Tapping a
 * coin credits a level-scaled amount. Tapping a bee flies it to the auto-harvest bee button, where
 * releaseBee credits it. init must run before layout or planting, since the land size is read from
 * the background region it loads.
 */
package com.game.gamelogic.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.game.gamelogic.action.GPathAction;

import app.audio.AppCore;
import app.audio.SoundPlayer;
import app.balance.GameBalance;
import app.core.CoinFormatter;
import app.core.GameContext;
import app.factory.LabelBuilder;
import app.fx.ItemBurstEffect;
import app.fx.PathRewardEffect;
import app.hud.AutoHarvestHud;
import app.hud.FarmHud;
import app.hud.TutorialManager;
import model.SeedModel;
import popup.FooterPanel;

import java.math.BigDecimal;

/**
 * Group whose children are the seeds and coins; bees go into the FarmHud screen instead, so
 * collectFirst never sees them.
 */
public class FarmLandView extends Group {
    /**
     * Level at which coin drops start; it is also subtracted from the current level in the coin
     * amount.
     */
    int unlockLevel;
    /**
     * Chance per planted seed, from 0 to 1, that a bee appears; init replaces this default with
     * the balance value.
     */
    float beeChance = 0.02f;
    TextureRegion background;
    private ItemBurstEffect burstEffect = new ItemBurstEffect();

    FarmHud screen;

    public FarmLandView(FarmHud screen) {
        this.screen = screen;
    }

    // HOẠT ĐỘNG CHỌN THU HOẠCH CÂY TRỒNG
    private void harvestSeed(SeedView seed) {
        // Guards against a second harvest of the same seed, for example a tap arriving while
        // collectFirst already took it.
        if (seed.isHarvest()) return;
        SoundPlayer.play("scratch2.mp3");
        seed.setHarvest(true);
        int id = seed.getModel().getKind();
        // Yield is the plant's level times the seed's multiplier, e.g. plant level 3 with a
        // boosted multiplier of 2 gives 6.
        int amount = GameContext.getData().plantData.getLevel(id) * seed.getModel().getMultiplier();
        GameContext.getData().plantData.addAmount(id, amount);

        // Both points are stage coordinates, so the burst can fly between actors that sit in
        // different groups.
        Vector2 v = GameBalance.toStageCoordsWithOffset(
                GameContext.getMainGroup().query("footer/warehouse", FooterPanel.class),
                -15f, -15f, Align.center);
        Vector2 v1 = GameBalance.toStageCoordsWithOffset(
                seed, -16f, -16f, Align.center);

        // The footer handler hears of the harvest only once every burst item has reached the
        // warehouse.
        Runnable onAllArrived = () -> reportHarvest(amount);
        burstEffect.burst(v.x, v.y, v1.x, v1.y, id, amount,
                getParent(), onAllArrived);

        // The seed is removed at once after the burst starts, so its listener cannot fire again.
        seed.remove();
        removeActor(this);
        screen.retreatOrder();
        screen.checkOrder();
    }

    private void collectCoin(final CoinView coin) {
        SoundPlayer.playAtVolume("order_coin.mp3", 0.3f);
        Vector2 v2 = GameBalance.getStageCoords(
                GameContext.getMainGroup().query("header/coin", Actor.class), Align.center);
        Vector2 v1 = GameBalance.toStageCoordsWithOffset(
                coin, -coin.getWidth() / 2f, -coin.getHeight() / 2f, Align.center);

        new PathRewardEffect().spawn("ani_coin_1", 10, v1.x, v1.y, v2.x, v2.y - 20f, 0f, "coin");

        Vector2 v = GameBalance.toActorTopCenter(coin, this);
        int lvl = GameContext.getData().levelData.level;
        // Worked example with base drop B, level 12, unlockLevel 5 and plot 2: coinDrop = B + 70,
        // and since level / 10 * 10 equals level, the sum is B + 70 + 12 - 10 + 12 = B + 84. That
        // sum is then multiplied by 10^(2-1) = 10.
        float coinDrop = GameBalance.getAmountCoinDrop() + (lvl - unlockLevel) * 10;
        float level = lvl;
        // Tổng tiền nhặt của người chơi theo level và màn
        BigDecimal amount = BigDecimal.valueOf((coinDrop + level / 10.0f * 10.0f - 10.0f + level)
                * Math.pow(10, GameContext.getData().levelData.plot - 1));

        GameContext.getData().profile.addCoin(amount);
        GameContext.getData().achieve.addAmount("achie_earn_gold", amount);

        Label l = (Label) LabelBuilder.create().setText("+" + CoinFormatter.format(amount))
                .setFontScale(1f).setFontColor(Color.GREEN.toString()).setAlign(Align.bottomLeft).setParentGroup(this).build();
        // Places the "+amount" label left of the coin's top centre; it then rises 30 units over
        // 0.4 s and removes itself.
        l.setPosition(v.x - l.getPrefWidth() - 100, v.y);
        l.addAction(Actions.sequence(Actions.moveBy(0, 30f, 0.4f), Actions.run(() -> l.remove())));
        coin.remove();
    }

    private void collectBee(BeeView bee) {
        SoundPlayer.playAtVolume("bee_collect.mp3", 0.2f);
        bee.clearListeners();
        bee.clearActions();

        Vector2 v2 = GameBalance.toStageCoordsWithOffset(
                AutoHarvestHud.getInstance().getPlotBoard().beeButton,
                -15f, -15f, Align.center);
        bee.happy();

        // Keeps the bee's current facing while it grows to 1.3 scale.
        float scaleX = bee.getScaleX() > 0 ? 1.3f : -1.3f;
        float startX = bee.getX();
        float startY = bee.getY();
        // The middle control point sits 200 units below the bee, so the path dips before climbing
        // to the button.
        float midY = startY - 200f;
        // Both branches give the midpoint of startX and v2.x, e.g. 300 and 100 give 200.
        float midX = v2.x > startX ? (v2.x - startX) / 2f + startX : v2.x + (startX - v2.x) / 2f;
        Vector2 start = new Vector2(startX, startY);
        Vector2 end = new Vector2(v2.x, v2.y);
        GPathAction path = GPathAction.init(new Vector2[]{start, start, new Vector2(midX, midY), end, end},
                1.2f, false, new Interpolation() {
                    @Override
                    public float apply(float a) {
                        // The cube root of the cube returns a unchanged for the 0 to 1 progress,
                        // so the path runs at a linear pace.
                        return (float) Math.cbrt(Math.pow(a, 3.0));
                    }
                });
        // Order: a 0.4 s grow and lift, then flying along the path while flipping, then releaseBee
        // credits and removes the bee.
        bee.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(scaleX, 1.3f, 0.4f),
                        Actions.moveBy(0, 10f, 0.4f, Interpolation.smoother)),
                Actions.parallel(
                        Actions.run(bee::fly),
                        Actions.scaleTo(-1.0f, 1, 0.3f),
                        path),
                Actions.run(() -> releaseBee(bee))
        ));
    }

    /**
     * Listeners get every event on the actor; work happens only when the global click state
     * reports a finished click, and true marks the event as handled.
     */
    private boolean onCoinClicked(CoinView coinView, Event event) {
        if (GameContext.getInput().getClickState().isClicked()) {
            collectCoin(coinView);
            return true;
        }
        return false;
    }

    private boolean onBeeClicked(BeeView bee, Event event) {
        if (GameContext.getInput().getClickState().isClicked()) {
            collectBee(bee);
            // Sends tutorial step 10; releaseBee sends the same message again when the flight
            // ends.
            GameContext.getMessenger().send("tutorialHandler", 10, 0, null);
            GameContext.getData().achieve.addAmount("daily_collect_bee", 1);
            GameContext.getData().achieve.addAmount("weekly_collect_bee", 1);
            GameContext.getData().achieve.addAmount("achie_collect_bee", 1);
            return true;
        }
        return false;
    }

    private boolean onSeedClicked(SeedView seed, Event event) {
        if (GameContext.getInput().getClickState().isClicked()) {
            harvestSeed(seed);
            return true;
        }
        return false;
    }

    // Coin flies out of a grown seed along a short arc
    private void dropCoin(SeedView seed, float y) {
        CoinView coin = CoinView.createCoinView();
        addActor(coin);
        coin.setPosition(seed.getX() + seed.getWidth() / 2f, y, Align.center);
        float startX = coin.getX();
        float startY = coin.getY();
        // The landing point is random within 30 units left to 20 right and 30 below to 25 above
        // the start. The apex sits 120 above the landing point, giving a short hop.
        float endX = MathUtils.random(startX - 30f, 20f + startX);
        float endY = MathUtils.random(startY - 30f, 25f + startY);
        float midY = 120f + endY;
        // Midpoint of startX and endX in either order, e.g. 100 and 80 give 90.
        float midX = endX > startX ? (endX - startX) / 2f + startX : (startX - endX) / 2f + endX;
        Vector2 start = new Vector2(startX, startY);
        Vector2 end = new Vector2(endX, endY);
        coin.addAction(Actions.sequence(GPathAction.init(
                new Vector2[]{start, start, new Vector2(midX, midY), end, end}, 0.5f, false,
                new Interpolation() {
                    @Override
                    public float apply(float a) {
                        return (float) Math.cbrt(Math.pow(a, 3.0));
                    }
                })));
        addCoinListener(coin);
    }

    private void spawnBee(float x, float y) {
        BeeView bee = BeeView.createBeeView();
        screen.addActor(bee);
        // The position is offset by this group's x and y because the bee is added to the screen,
        // not to the land, and is lifted by one bee height above the seed point.
        bee.setPosition(getX() + x - bee.getWidth() / 2f, getY() + y + bee.getHeight());
        bee.perched();
        addBeeListener(bee);
    }

    private void spawnTutorialBee(float x, float y) {
        BeeView bee = BeeView.createBeeView();
        screen.addActor(bee);
        bee.setPosition(getX() + x - bee.getWidth() / 2f, getY() + y + bee.getHeight());
        bee.perched();
        addBeeListener(bee);
        // The tutorial bee ignores taps until onBeeLanded re-enables it 1.2 s later.
        bee.setTouchable(Touchable.disabled);
        addAction(Actions.delay(1.2f, Actions.run(() -> onBeeLanded(bee))));
    }

    private void trySpawnBee(float x, float y) {
        // A roll above beeChance skips the bee, so with 0.02 about 2 in 100 plantings get one,
        // each arriving 1 s later.
        if (MathUtils.random(0f, 1f) > beeChance) return;
        addAction(Actions.delay(1f, Actions.run(() -> spawnBee(x, y))));
    }

    private void addBeeListener(BeeView bee) {
        if (bee != null) {
            bee.addListener(event -> onBeeClicked(bee, event));
        }
    }

    private void addCoinListener(CoinView coin) {
        if (coin != null) {
            coin.addListener(event -> onCoinClicked(coin, event));
        }
    }

    private void addSeedListener(SeedView seed) {
        if (seed != null) {
            seed.addListener(event -> onSeedClicked(seed, event));
        }
    }

    /**
     * Credits the bee to the plot board only after the flight finishes, then tells the tutorial
     * handler.
     */
    private static void releaseBee(BeeView bee) {
        AutoHarvestHud.getInstance().getPlotBoard().collectBee();
        bee.remove();
        GameContext.getMessenger().send("tutorialHandler", 10, 0, null);
    }

    /**
     * Collects child 0, usually the oldest remaining seed or coin; any other actor there is just
     * removed, and an empty land does nothing.
     */
    public void collectFirst() {
        if (getChildren().notEmpty()) {
            if (getChild(0) instanceof SeedView) {
                harvestSeed((SeedView) getChild(0));
            } else if (getChild(0) instanceof CoinView) {
                collectCoin((CoinView) getChild(0));
            } else {
                getChild(0).remove();
            }
        }
    }

    public void layout() {
        setWidth(getLandWidth());
        setHeight(getLandHeight());
        setOrigin(Align.center);
        // Centres the land horizontally and 85 units above the world's vertical centre.
        setPosition(AppCore.getWorldWidth() / 2f, AppCore.getWorldHeight() / 2f + 85f, Align.center);
    }

    /**
     * The land size is the background region minus a 20 unit margin; background is null until init
     * loads it.
     */
    public int getLandHeight() {
        return background.getRegionHeight() - 20;
    }

    public int getLandWidth() {
        return background.getRegionWidth() - 20;
    }

    /**
     * Loads the background first because layout reads its size, then reads the balance settings
     * used by planting and coin drops.
     */
    public void init() {
        background = GameContext.getAssets().getRegion("ui", "land");
        layout();
        setTransform(false);
        SeedView.isAnimSeed = GameBalance.isAnimSeed();
        unlockLevel = GameBalance.getLevelCoinDrop();
        beeChance = GameBalance.getBeeChance();
    }

    public void plantSeed(boolean boosted) {
        // The seed kind is random from 1 to the current level. The position keeps 40 units from
        // the side edges and 60 from the top of the land.
        int kind = MathUtils.random(1, GameContext.getData().levelData.level);
        float x = MathUtils.random(40, getLandWidth() - 40);
        float y = MathUtils.random(0, getLandHeight() - 60);
        int multiplier = boosted ? GameBalance.getSeedMultiplier() : 1;
        SeedView seed = SeedView.createSeedView(new SeedModel(kind, x, y, multiplier));
        addActor(seed);
        seed.setPosition(x, y, Align.center);
        seed.growUp(y);
        addSeedListener(seed);
        // Bees can appear only from level 7.
        if (GameContext.getData().levelData.level >= 7) {
            trySpawnBee(x, y);
        }
        // Coin drop needs the unlock level and a 1 to 100 roll at or under the percent, which
        // comes from the rain table while the rain booster is on. The coin follows 0.8 s later
        // from the seed's centre at the planted y.
        if (GameContext.getData().levelData.level >= unlockLevel
                && MathUtils.random(1, 100) <= (GameContext.getData().playData.isBoosterRain
                ? GameBalance.getCoinDropPercentRain() : GameBalance.getCoinDropPercent())) {
            addAction(Actions.delay(0.8f, Actions.run(() -> dropCoin(seed, y))));
        }
    }

    /**
     * Places a single unboosted seed at the centre, 150 units below the middle, and brings the
     * tutorial bee 1 s later.
     */
    public void plantTutorialSeed() {
        int kind = MathUtils.random(1, GameContext.getData().levelData.level);
        float x = getLandWidth() / 2f;
        float y = getLandHeight() / 2f - 150f;
        SeedView seed = SeedView.createSeedView(new SeedModel(kind, x, y, 1));
        addActor(seed);
        seed.setPosition(x, y, Align.center);
        seed.growUp(y);
        addSeedListener(seed);
        addAction(Actions.delay(1f, Actions.run(() -> spawnTutorialBee(x, y))));
    }

    // ==== Data reporting ====
    private static void reportHarvest(int amount) {
        // Sends the harvested count to the footer handler under the "harvest" key.
        GameContext.getMainGroup().notifyHandler("footerHandler", "harvest", amount, null);
    }
    /**
     * Makes the tutorial bee tappable, moves the tutorial to step 9 and hides its panels.
     */
    private static void onBeeLanded(BeeView bee) {
        bee.setTouchable(Touchable.enabled);
        GameContext.getMessenger().send("tutorialHandler", 9, 0, null);
        TutorialManager.getInstance().hidePanels();
    }
}
