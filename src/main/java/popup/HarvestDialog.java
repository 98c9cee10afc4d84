/*
 * Shows the offline harvest as a grid of coin and plant rewards and pays it out either directly
 * or, after a rewarded ad, multiplied. On "show" the multiplier is fetched and the grid is rebuilt
 * from playData.harvestOff. "claim" pays each entry once, while "watch" shows a rewarded ad whose
 * callback, grantRewards, pays with the multiplier. Each grid cell is keyed by the entry's id, so
 * the payout code can find it again as the start of the coin or plant fly effect. Both payout
 * paths hide the dialog once every entry is paid.
 */
package popup;

import app.balance.GameBalance;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntMap;
import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.IndexedScrollGrid;
import com.core.utils.hud.PressableButton;
import app.event.ActionHandler;
import app.factory.ContainerBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;
import app.factory.ScrollBuilder;
import app.fx.ArcRewardEffect;
import app.fx.ItemBurstEffect;
import app.fx.RewardEffect;
import app.core.CoinFormatter;
import app.core.GameContext;
import app.audio.SoundPlayer;

import java.math.BigDecimal;

public class HarvestDialog extends BasePopup implements ActionHandler {

    /**
     * Its label is replaced on each "show" with the current multiplier, so the "x2" set in
     * buildLayout only appears before the first show.
     */
    PressableButton    adsButton;
    PressableButton    claimButton;
    IndexedScrollGrid  rewardGrid;

    /**
     * Stays 1 until the first "show". Only the ad path multiplies by it; the plain claim pays each
     * entry as is.
     */
    int           multiplier = 1;

    /**
     * Rebuilds the grid from scratch, so cells from an earlier show don't stay. Key 0 is coins,
     * and its label shows count times the level-based unit value. Any other key is a plant id,
     * whose label shows count times that plant's level. The count is widened to long before
     * multiplying, so the shown total is computed in 64 bits. The multiplier is not applied to
     * these labels.
     */
    private void populateGrid() {
        rewardGrid.clearItems();
        for (IntMap.Entry<Integer> en : GameContext.data().playData.harvestOff) {
            String key = en.key == 0 ? "ic_coin" : "pl_" + en.key;
            int level = GameContext.data().levelData.level;
            // Take base A from getAmountCoinDrop, threshold L from getLevelCoinDrop and level 25.
            // Integer division gives 25/10 = 2, so the value is A + (25 - L)*10 + 20 - 10 + 25 = A
            // + (25 - L)*10 + 35. The same formula is repeated in grantRewards and in the "claim"
            // case, so all three must change together.
            int unitValue = en.key == 0
                ? GameBalance.getAmountCoinDrop() + (level - GameBalance.getLevelCoinDrop()) * 10 + (level / 10) * 10 - 10 + level
                : GameContext.data().plantData.getLevel(en.key);
            IndexedGroup g = (IndexedGroup) ContainerBuilder.create()
                                                            .size(120f, 40f)
                                                            .children(ImageBuilder.create().region(key).align(Align.center),
                                                                      LabelBuilder.create()
                                                                                  .text("x" + CoinFormatter.format(BigDecimal.valueOf((long) en.value * unitValue)))
                                                                                  .fontScale(1.2f)
                                                                                  .position(95f, 8f)
                                                                                  .align(Align.center | Align.left))
                                                            .build();
            // The key string is the id that the payout code passes to query to find this cell.
            rewardGrid.addItem(g, en.key + "");
        }
    }

    /**
     * Called with the rewarded ad's outcome. On failure nothing is paid and the dialog stays open.
     * Each entry is paid count × multiplier × unit value: 3 coins at unit value 40 with multiplier
     * 2 add 240. The fly effect then starts from that entry's grid cell.
     */
    private void grantRewards(boolean success) {

        if (!success) return;

        // Set only when the ad reported success.
        GameBalance.fullscreenShown = true;

        for (IntMap.Entry<Integer> e : GameContext.data().playData.harvestOff) {
            if (e.key == 0) {
                int level = GameContext.data().levelData.level;
                int unitValue = GameBalance.getAmountCoinDrop() + (level - GameBalance.getLevelCoinDrop()) * 10 + (level / 10) * 10 - 10 + level;
                GameContext.data().profile.addCoin(new BigDecimal(e.value * multiplier * unitValue));
                flyCoinsToHeader(rewardGrid.query(e.key + "", Actor.class));
            } else {
                GameContext.data().plantData.addAmount(e.key, e.value * multiplier * GameContext.data().plantData.getLevel(e.key));
                flyPlantToWarehouse(e.key, rewardGrid.query(e.key + "", Actor.class));
            }
        }
        // The effect start points are read from the grid cells in the loop above, before the
        // dialog hides.
        hide();
    }

    /**
     * Runs as the completion callback of each plant burst, so the footer handler receives one
     * "harvest" event per plant entry.
     */
    private static void notifyHarvest() {
        GameContext.hud().dispatch("footerHandler", "harvest", 5, null);
    }

    /**
     * Spawns five coin sprites that travel between two points in stage coordinates. They start at
     * the centre of the given grid cell, shifted by (-5, -10), and end at the centre of the header
     * coin actor.
     */
    private void flyCoinsToHeader(Actor actor) {
        Vector2 from = GameBalance.toStageCoordsWithOffset(actor, -5, -10, Align.center);
        Actor coinActor = GameContext.hud().query("header/coin", Actor.class);
        RewardEffect coinFx = new ArcRewardEffect();
        Vector2 to = GameBalance.getStageCoords(coinActor, Align.center);
        coinFx.spawn("ic_coin", 5, from.x, from.y, to.x, to.y, 0.1f, "coin");
    }

    /**
     * The burst's first point is the warehouse footer's centre shifted by (-15, -15). Its second
     * point is the grid cell's centre shifted by (-16, -16). Five sprites of the plant id are
     * drawn on the HUD, and notifyHarvest runs when the burst completes.
     */
    private void flyPlantToWarehouse(int itemId, Actor fromActor) {

        Actor footer = GameContext.hud().query("footer/warehouse", Actor.class);
        Vector2 from = GameBalance.toStageCoordsWithOffset(footer, -15, -15, Align.center);

        Vector2 to = GameBalance.toStageCoordsWithOffset(fromActor, -16, -16, Align.center);

        Runnable onComplete = HarvestDialog::notifyHarvest;

        new ItemBurstEffect().burst(from.x, from.y, to.x, to.y, itemId, 5, GameContext.hud(), onComplete);
    }


    @Override
    public void handleEvent(Actor actor, String event, int intData, Object data) {
        switch (event) {
            case "show":
                SoundPlayer.play("show.mp3");
                // Fetched on every show, so the ad button's label and any later ad payout use the
                // same value.
                multiplier = GameBalance.getAutoCollectMultiplier();
                adsButton.setText("x" + multiplier);
                populateGrid();
                break;
            case "watch":
                SoundPlayer.playAtVolume("click.mp3", 0.3f);
                // grantRewards runs later from the ad callback. The dialog stays open until then,
                // and it stays open if the ad fails.
                if (GameContext.ads().isRewardedReady()) GameContext.ads().showRewarded(this::grantRewards);
                else showNoAdsPopup();
                break;
            case "claim":

                SoundPlayer.playAtVolume("click.mp3", 0.3f);

                // Pays each entry with a factor of 1, the same as grantRewards without the
                // multiplier: 3 coins at unit value 40 add 120.
                for (IntMap.Entry<Integer> e : GameContext.data().playData.harvestOff) {
                    if (e.key == 0) {
                        int level = GameContext.data().levelData.level;
                        int unitValue = GameBalance.getAmountCoinDrop()
                                        + (level - GameBalance.getLevelCoinDrop()) * 10
                                        + (level / 10) * 10 - 10 + level;
                        GameContext.data().profile.addCoin(new BigDecimal(e.value * unitValue));
                        flyCoinsToHeader(rewardGrid.query(e.key + "", Actor.class));
                    } else {
                        GameContext.data().plantData.addAmount(e.key, e.value * GameContext.data().plantData.getLevel(e.key));
                        flyPlantToWarehouse(e.key, rewardGrid.query(e.key + "", Actor.class));
                    }
                }

                hide();
                break;
            case "locale_change":
                Label title = query("title", Label.class);
                title.setText(bundle.get("auto_harvest"));
                // Reset to 1 first so that getPrefWidth measures the unscaled text. Measuring at
                // the old scale would compound the previous fit.
                title.setFontScale(1f);
                // Scale never exceeds 1.2 and only shrinks for long text. An unscaled pref width
                // of 350 gives 280/350 = 0.8.
                title.setFontScale(Math.min(1.2f, 280f / title.getPrefWidth()));

                query("desc", Label.class).setText(bundle.get("harvest_offline"));

                claimButton.setText(bundle.get("claim"));
                break;
        }
    }

    @Override
    public void show() {
        // Clears pending actions, so reopening during the pop-in restarts it from scale 0 instead
        // of layering a second animation.
        clearActions();

        // Ban đầu thu nhỏ và trong suốt
        setScale(0f);
        getColor().a = 0f;

        // Scale and alpha run together over 0.3 s. swingOut overshoots past 1 before settling,
        // scaling around the centre origin set in buildLayout.
        addAction(Actions.parallel(
            Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut),
            Actions.alpha(1f, 0.3f)
        ));
    }

    @Override
    protected void registerEvents() {
        // Indexes the dialog as "collect", so the bindings below resolve "collect/ads" and
        // "collect/claim" through the "ads" and "claim" index keys given in buildLayout.
        GameContext.hud().index("collect", this);

        // The handler is registered before bindClick names it. Clicks on either button then reach
        // handleEvent as "watch" or "claim".
        GameContext.hud().registerHandler("collectHandler", this);

        GameContext.hud().bindClick("collect/ads", "collectHandler", "watch", 0, null);
        GameContext.hud().bindClick("collect/claim", "collectHandler", "claim", 0, null);
    }

    @Override
    protected void buildLayout() {

        setSize(640f, 700f);
        setOrigin(Align.center);

        ImageBuilder.create().ninePatch("popup", 43, 43, 43, 50).size(getWidth(), getHeight()).align(Align.center).parent(this).build();

        // Eight clips, mirrored in pairs: offsets 25, 65, 105 and 145 from the top-left corner,
        // then the same offsets from the top-right corner.
        ImageBuilder.create().region("kep").position(25f, -15f).align(Align.topLeft).parent(this).build();
        ImageBuilder.create().region("kep").position(65f, -15f).align(Align.topLeft).parent(this).build();
        ImageBuilder.create().region("kep").position(105f, -15f).align(Align.topLeft).parent(this).build();
        ImageBuilder.create().region("kep").position(145f, -15f).align(Align.topLeft).parent(this).build();
        ImageBuilder.create().region("kep").position(145f, -15f).align(Align.topRight).parent(this).build();
        ImageBuilder.create().region("kep").position(105f, -15f).align(Align.topRight).parent(this).build();
        ImageBuilder.create().region("kep").position(65f, -15f).align(Align.topRight).parent(this).build();
        ImageBuilder.create().region("kep").position(25f, -15f).align(Align.topRight).parent(this).build();

        ImageBuilder.create().region("title").position(0, -60f).align(Align.center | Align.top).parent(this).build();

        ImageBuilder.create().region("levelup_frame").scale(2.2f, 3.5f).position(0f, 0f).align(Align.center).parent(this).build();

        // Indexed as "title", so locale_change and the end of buildLayout can find it and fit its
        // scale.
        LabelBuilder.create().text(bundle.get("auto_harvest")).font("font").fontScale(1.2f).position(0f, getHeight() / 2f + 5f).align(Align.center).parent(this).indexKey("title").build();
        LabelBuilder.create()
                    .text(bundle.get("harvest_offline"))
                    .font("font")
                    .fontScale(1.0f)
                    .position(0f, getHeight() / 2f - 100f)
                    .align(Align.center)
                    .parent(this)
                    .indexKey("desc")
                    .build();

        // Three columns of 120×40 cells. Its viewport is 640 - 90 = 550 wide and sits 30 left of
        // centre.
        rewardGrid = (IndexedScrollGrid) ScrollBuilder.create()
                                                      .columns(3)
                                                      .scrollMode(3)
                                                      .setGridSpacing(25f)
                                                      .position(-30f, 0f)              // chỉnh vị trí
                                                      .size(getWidth() - 90f, 365f)
                                                      .align(Align.center)
                                                      .parent(this)
                                                      .build();

        claimButton = (PressableButton) PanelBuilder.create().background("btn_upgrade_blue").label(bundle.get("claim"), "font", 0, 7f, Align.center)
                                            .position(-130f, 50f)
                                            .align(Align.center | Align.bottom)
                                            .scale(1.2f, 1.2f)
                                            .indexKey("claim")
                                            .parent(this)
                                            .build();

        // "x2" is a placeholder that the multiplier overwrites on every show.
        adsButton = (PressableButton) PanelBuilder.create().background("btn_upgrade_green").setTopImage("ic_ad", 25f, 3f, Align.center | Align.left)
                                        .label("x2", "font", 8f, 7f, Align.center)
                                        .position(130f, 50f)
                                        .align(Align.center | Align.bottom)
                                        .scale(1.2f, 1.2f)
                                        .indexKey("ads")
                                        .parent(this)
                                        .build();
        // Uses the same fit as locale_change. Text wider than 280/1.2 ≈ 233 units unscaled is
        // shrunk below 1.2 so that it fits in 280.
        Label title = query("title", Label.class);
        title.setFontScale(1f);
        title.setFontScale(Math.min(1.2f, 280f / title.getPrefWidth()));
    }
}
