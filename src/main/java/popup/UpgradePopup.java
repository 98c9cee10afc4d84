/*
 * Builds and runs the plant upgrade popup: a one-column vertical scroll grid with one row per
 * index from 1 to LevelDto.levels.size, and a bottom panel offering the cheapest available
 * upgrade. buildLayout creates the panel, the grid rows and a trailing spacer, and registerEvents
 * routes clicks through the "upgradeHandler" name into handleEvent, which switches on the event
 * string. All game state comes from GameContext.getData(): unlocked level, each plant's level and
 * amount, coins, current plot, and a stored cheapest id and price string. updateRow paints a row's
 * buy button and may overwrite the stored cheapest entry, and updateCheapest reads that entry to
 * fill or hide the panel, so refreshAll runs the rows first. Children are found by paths such as
 * "grid/<i>/btnBuy", built from the index keys given at construction.
 */
package popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.LevelDto;
import com.core.model.dto.PlotDto;
import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.IndexedScrollGrid;
import com.core.utils.hud.PressableButton;

import app.audio.SoundPlayer;
import app.balance.GameBalance;
import app.factory.ContainerBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;
import app.factory.ScrollBuilder;
import app.hud.AutoHarvestHud;
import app.core.CoinFormatter;
import app.core.GameContext;

import app.particle.EffectFactory;

import app.event.ActionHandler;

import java.math.BigDecimal;

/**
 * Implements ActionHandler so the HUD can deliver events registered under "upgradeHandler" to
 * handleEvent.
 */
public class UpgradePopup extends BasePopup implements ActionHandler {
    /**
     * Scroll grid indexed as "grid". It holds rows keyed "1" to "n" plus a final "blank" spacer,
     * so query("grid/" + i) reaches row i.
     */
    IndexedScrollGrid cheapGrid;
    /**
     * Bottom panel indexed as "cheap". It is built hidden, and updateCheapest is the only method
     * here that changes its visibility.
     */
    IndexedGroup cheapPanel;

    // ------------------------------------------------------------
    // Labels & text refresh
    // ------------------------------------------------------------

    private void refreshLabels() {
        // Runs on "locale_change" and only replaces texts and font scales; which children are
        // visible is left as it is.
        query("title", Label.class).setText(bundle.get("upgrade"));

        cheapPanel.query("title", Label.class).setText(bundle.get("cheap_up"));
        Label perCheap = cheapPanel.query("per", Label.class);
        perCheap.setText(bundle.get("per"));
        // The scale is reset to 1 first so getPrefWidth measures unscaled text. The fit is then
        // min(0.9, 230 / width): a 300-wide text gets about 0.767, and a 200-wide text is capped
        // at 0.9.
        perCheap.setFontScale(1f);
        perCheap.setFontScale(Math.min(0.9f, 230f / perCheap.getPrefWidth()));

        // Covers locked rows too, because their "level" label is the visible child.
        for (int i = 1; i <= LevelDto.levels.size; i++) {

            query("grid/" + i + "/level", Label.class).setText(bundle.get("level") + " " + i);

            Label per = query("grid/" + i + "/per", Label.class);
            per.setText(bundle.get("per"));
            // Same reset-then-fit, but capped at 1 with a 190 width: 250 wide gives 0.76, and 150
            // wide stays at 1.
            per.setFontScale(1f);
            per.setFontScale(Math.min(1f, 190f / per.getPrefWidth()));

            Label name = query("grid/" + i + "/name", Label.class);
            // The name is looked up through the level's namePlant key, so each row follows the
            // current bundle.
            name.setText(bundle.get(LevelDto.levels.get(i).namePlant));
            name.setFontScale(1f);
            name.setFontScale(Math.min(1f, 227f / name.getPrefWidth()));
        }
    }


    @SuppressWarnings({ "unchecked" })
    private void buildGrid() {
        for (int i = 1; i <= LevelDto.levels.size; i++) {
            // Row i counts as unlocked once the player's level is at least i. Locked rows show
            // only the frame, the dark seed image, the lock icon and the "Level i" label, and
            // every other child starts hidden.
            boolean unlock = GameContext.getData().levelData.level >= i;
            // Counts above 999 display as "999~", others as "x" plus the count: 42 gives "x42",
            // 1500 gives "999~".
            String amount = GameContext.getData().plantData.getAmount(i) > 999
                    ? "999~"
                    : "x" + GameContext.getData().plantData.getAmount(i);

            // Each row is a 600x85 container. The index keys on its children ("lock", "plant",
            // "btnBuy", "per_amount" and so on) are what showCurrentRow, updateRow and
            // upgradeLevel query later.
            IndexedGroup item = (IndexedGroup) ContainerBuilder.create()
                    .setTransform(false)
                    .setSize(600, 85)
                    .addChildren(
                            ImageBuilder.create()
                                    .setTexture("up_frame")
                                    .setAlign(Align.center),

                            ImageBuilder.create()
                                    .setTexture("ic_sd_black")
                                    .setPosition(20, 0)
                                    .setAlign(Align.center | Align.left)
                                    .setVisible(!unlock)
                                    .setIndexKey("sd_black"),

                            ImageBuilder.create()
                                    .setTexture("ic_lock")
                                    .setPosition(20, 0)
                                    .setAlign(Align.center | Align.right)
                                    .setVisible(!unlock)
                                    .setIndexKey("lock"),

                            ImageBuilder.create()
                                    .setTexture("pl_" + i)
                                    .setPosition(90, 0)
                                    .setAlign(Align.center | Align.left)
                                    .setVisible(unlock)
                                    .setIndexKey("plant"),

                            ImageBuilder.create()
                                    .setTexture("up_bar")
                                    .setPosition(-3, -3)
                                    .setAlign(Align.topLeft)
                                    .setVisible(unlock)
                                    .setIndexKey("up_par"),

                            PanelBuilder.create()
                                    .setBgTexture("btn_upgrade_gray")
                                    .setTopImageScaled("ic_coin", -55, 2, Align.center, 1.15f, 1.15f)
                                    .setOverlayText("0", "font", 23f, 6f, Align.center)
                                    .setPosition(10f, 0f)
                                    .setAlign(Align.center | Align.right)
                                    .setVisible(unlock)
                                    .setIndexKey("btnBuy"),

                            LabelBuilder.create()
                                    .setText(bundle.get("level") + " " + i)
                                    .setFont("font")
                                    .setPosition(0, 5)
                                    .setAlign(Align.center)
                                    .setVisible(!unlock)
                                    .setEnabled(false)
                                    .setIndexKey("level"),

                            LabelBuilder.create()
                                    .setText(bundle.get(LevelDto.levels.get(i).namePlant))
                                    .setFont("font_blank25")
                                    .setFontColor("E18658")
                                    .setPosition(180, 28)
                                    .setAlign(Align.center | Align.left)
                                    .setVisible(unlock)
                                    .setIndexKey("name"),

                            LabelBuilder.create()
                                    .setText(bundle.get("per"))
                                    .setFont("font")
                                    .setPosition(215, -10)
                                    .setAlign(Align.center | Align.left)
                                    .setVisible(unlock)
                                    .setIndexKey("per"),

                            LabelBuilder.create()
                                    .setText(amount)
                                    .setFont("font")
                                    .setFontScale(0.9f)
                                    .setPosition(-262, 39)
                                    .setAlign(Align.center)
                                    .setVisible(unlock)
                                    .setIndexKey("amount"),

                            LabelBuilder.create()
                                    .setText(GameContext.getData().plantData.getLevel(i) + "")
                                    .setFont("font")
                                    .setFontColor(Color.GREEN.toString())
                                    .setPosition(180, -7)
                                    .setAlign(Align.center | Align.left)
                                    .setVisible(unlock)
                                    .setIndexKey("per_amount")
                    )
                    .build();

            // The key i + "" is the path segment used everywhere else, so the row must be
            // registered under exactly this string.
            cheapGrid.addItem(item, i + "");
            // shrink the per and name labels to fit their width
            Label perLabel = item.query("per", Label.class);
            // Same reset-then-measure fit as in refreshLabels: width 190 for "per" and 227 for
            // "name", neither scaled above 1.
            perLabel.setFontScale(1f);
            perLabel.setFontScale(Math.min(1f, 190f / perLabel.getPrefWidth()));

            Label nameLabel = item.query("name", Label.class);
            nameLabel.setFontScale(1f);
            nameLabel.setFontScale(Math.min(1f, 227f / nameLabel.getPrefWidth()));
        }
    }

    /**
     * Handles "level_up" by unlocking the row for the new current level. It flips each child to
     * the visibility buildGrid gives an unlocked row. The row for that level must exist, since the
     * query result is used without a check.
     */
    private void showCurrentRow() {
        IndexedGroup row =
                query("grid/" + GameContext.getData().levelData.level, IndexedGroup.class);

        row.query("per", Label.class).setVisible(true);
        row.query("amount", Label.class).setVisible(true);
        row.query("plant", Image.class).setVisible(true);
        row.query("up_par", Image.class).setVisible(true);
        row.query("btnBuy", PressableButton.class).setVisible(true);
        row.query("per_amount", Label.class).setVisible(true);
        row.query("level", Label.class).setVisible(false);
        row.query("sd_black", Image.class).setVisible(false);
        row.query("lock", Image.class).setVisible(false);
        row.query("name", Label.class).setVisible(true);
        // The level text is set to "1" directly rather than read from plantData.
        row.query("per_amount", Label.class).setText("1");
    }

    // ------------------------------------------------------------
    // Update / Refresh logic
    // ------------------------------------------------------------
    private void refreshAll() {
        // Only unlocked rows 1 to the current level are repainted; locked rows keep the state set
        // by buildGrid or showCurrentRow.
        for (int i = 1; i <= GameContext.getData().levelData.level; i++)
            updateRow(i);

        // Must follow the loop, because updateRow can replace the stored idCheapest and
        // cheapest_price that updateCheapest reads.
        updateCheapest();
    }

    /**
     * The parameter is simply the row index being painted; it is not necessarily the cheapest row.
     */
    private void updateRow(int idCheapest) {
        int level = GameContext.getData().plantData.getLevel(idCheapest);
        int plotLimit = GameBalance.getPlotUpgradeLimit(GameContext.getData().levelData.plot);
        // A plant is blocked once its level reaches the limit GameBalance gives for the current
        // plot; further upgrades then wait for the next plot.
        boolean blockUpgradePlant = level >= plotLimit;

        String amount = GameContext.getData().plantData.getAmount(idCheapest) > 999
                ? "999~"
                : "x" + GameContext.getData().plantData.getAmount(idCheapest);

        query("grid/" + idCheapest + "/amount", Label.class).setText(amount);

        PressableButton btn =
                query("grid/" + idCheapest + "/btnBuy", PressableButton.class);

        // A blocked button turns blue with a lock icon and reads "plot" plus the next plot number.
        // When plot + 1 exceeds PlotDto.plot.size, it reads the "max" text instead: with 3 plots,
        // plot 2 shows "plot 3" and plot 3 shows "plot max".
        if (blockUpgradePlant) {
            btn.getBackground().setDrawable(GameContext.getAssets().getDrawable("btn_upgrade_blue"));
            btn.getOverlay().setDrawable(new TextureRegionDrawable(
                    GameContext.getAssets().getRegion("upgrade", "ic_lock")));

            // The overlay is sized to the new drawable's preferred size, and its scale and y are
            // set explicitly. The lock (scale 1, y 5) and the coin (scale 1.15, y 15) use
            // different values.
            btn.getOverlay().setSize(
                    btn.getOverlay().getPrefWidth(),
                    btn.getOverlay().getPrefHeight());
            btn.getOverlay().setScale(1f);
            btn.getOverlay().setPosition(btn.getOverlay().getX(), 5);
            btn.getLabel().setColor(Color.WHITE);
            btn.setText(
                    bundle.get("plot") + " " +
                            (GameContext.getData().levelData.plot + 1 > PlotDto.plot.size
                                    ? bundle.get("max")
                                    : (GameContext.getData().levelData.plot + 1)));
            btn.getLabel().setFontScale(1f);
            // The plot text is fitted into 115 units of width: a 230-wide label is scaled to 0.5.
            btn.getLabel().setFontScale(Math.min(1f, 115f / btn.getLabel().getPrefWidth()));
        } else {
            // The price is GameBalance's factor for the plant's current level times the level's
            // base price. If the factor were 10 and the price 3, cost would be 30. The same
            // formula appears in upgradeLevel and in the "upgrade" event.
            BigDecimal cost = new BigDecimal(
                    GameBalance.getPlantUpgradePrice(
                            GameContext.getData().plantData.getLevel(idCheapest))
                            * LevelDto.levels.get(idCheapest).price
            );

            // Coins are parsed from profile.coin into a BigDecimal; an equal balance counts as
            // affordable.
            boolean affordable =
                    new BigDecimal(GameContext.getData().profile.coin)
                            .compareTo(cost) >= 0;


            btn.setText(CoinFormatter.format(cost));

            // Affordable rows get a green button with white text; others get a gray button with
            // "FF7B5A"-coloured text.
            if (affordable) {
                btn.getBackground()
                        .setDrawable(GameContext.getAssets().getDrawable("btn_upgrade_green"));
                btn.getLabel().setColor(Color.WHITE);
            } else {
                btn.getBackground()
                        .setDrawable(GameContext.getAssets().getDrawable("btn_upgrade_gray"));
                btn.getLabel().setColor(Color.valueOf("FF7B5A"));
            }
            btn.getOverlay().setDrawable(new TextureRegionDrawable(
                    GameContext.getAssets().getRegion("upgrade", "ic_coin")));
            btn.getOverlay().setSize(
                    btn.getOverlay().getPrefWidth(),
                    btn.getOverlay().getPrefHeight());
            btn.getOverlay().setScale(1.15f);
            btn.getOverlay().setPosition(btn.getOverlay().getX(), 15);

            // Replaces the stored cheapest entry when this row costs strictly less, or when the
            // stored entry's plant is itself blocked. Example: stored row 2 at 50, row 3 costs 40,
            // so row 3 and "40" are stored. Rows are visited in ascending order, so on equal
            // prices the earlier stored row is kept. The stored value is not reset before the
            // loop, so it carries over from earlier calls.
            BigDecimal cheapest_price = new BigDecimal(GameContext.getData().plantData.cheapest_price);
            boolean blockCheapestUpgradePlant = GameContext.getData().plantData.getLevel(GameContext.getData().plantData.idCheapest)
                    >= GameBalance.getPlotUpgradeLimit(GameContext.getData().levelData.plot);
            if(cost.compareTo(cheapest_price) < 0 || blockCheapestUpgradePlant) {
                GameContext.getData().plantData.idCheapest = idCheapest;
                // Saved through BigDecimal's string form, which updateCheapest and this method
                // parse back with new BigDecimal.
                GameContext.getData().plantData.cheapest_price = cost + "";
            }
        }
    }

    /**
     * Shows the panel only when the coins cover the stored cheapest price and that plant is not
     * blocked by the plot limit. Otherwise the panel is hidden and its contents are left
     * untouched.
     */
    private void updateCheapest() {
        int idCheapest = GameContext.getData().plantData.idCheapest;
        // Throws NumberFormatException if the stored price string is not a decimal number.
        BigDecimal  cheapest_price = new BigDecimal(GameContext.getData().plantData.cheapest_price);

        boolean enought = new BigDecimal(GameContext.getData().profile.coin).compareTo(cheapest_price) >= 0;
        boolean blockCheapestUpgradePlant = GameContext.getData().plantData.getLevel(idCheapest)
                >= GameBalance.getPlotUpgradeLimit(GameContext.getData().levelData.plot);

        if (!enought || blockCheapestUpgradePlant) {
            cheapPanel.setVisible(false);
        } else {
            cheapPanel.setVisible(true);
            // "plantG/plant" is the image nested inside the panel's seed container; its drawable
            // is swapped to "pl_" plus the id.
            cheapPanel.query("plantG/plant", Image.class)
                    .setDrawable(GameContext.getAssets().getDrawable("pl_" + idCheapest));
            cheapPanel.query("name", Label.class)
                    .setText(bundle.get(LevelDto.levels.get(idCheapest).namePlant));
            cheapPanel.query("per_amount", Label.class)
                    .setText(GameContext.getData().plantData.getLevel(idCheapest));
            cheapPanel.query("btn", PressableButton.class)
                    .setText(CoinFormatter.format(cheapest_price));
        }
    }

    /**
     * Applies one upgrade to row idCheapest and plays its feedback. The cost is computed before
     * upgradePlant, so it is the price paid for this step and the amount shown in the fly text.
     * Coins are not deducted here; the "upgrade" case does that after this returns.
     */
    private void upgradeLevel(int idCheapest) {
        BigDecimal cost  = new BigDecimal(GameBalance.getPlantUpgradePrice(GameContext.getData().plantData.getLevel(idCheapest))
                * LevelDto.levels.get(idCheapest).price
        );
        GameContext.getData().plantData.upgradePlant(idCheapest);
        // Keeps the highest plant level ever reached; max stops it from dropping when a lower
        // plant is upgraded.
        GameContext.getData().achieve.lvMaxPlant = java.lang.Math.max(GameContext.getData().plantData.getLevel(idCheapest), GameContext.getData().achieve.lvMaxPlant);
        GameContext.getData().achieve.setAmount("achie_upgrade_plant_level",GameContext.getData().achieve.lvMaxPlant+"");

        IndexedGroup row =
                query("grid/" + idCheapest, IndexedGroup.class);

        // Shows the plant's new level right away; refreshAll, which the caller runs afterwards,
        // does not touch this label.
        row.query("per_amount", Label.class)
                .setText(GameContext.getData().plantData.getLevel(idCheapest));
        GameContext.getMessenger().send("tutorialHandler", 5, 0, null);

        // The particle effect is attached to the row at its horizontal centre, 30 units up, scaled
        // 2.
        EffectFactory.obtain("upgrade.p").attach(
                row,
                row.getWidth() / 2f,
                30
        ).setScale(2);

        // bounce the row
        row.addAction(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.1f),
                Actions.scaleTo(0.9f, 0.9f, 0.1f),
                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut)
        ));

        // fly text
        IndexedGroup flyText = (IndexedGroup) ContainerBuilder.create()
                .setSize(100, 50)
                .addChildren(ImageBuilder.create()
                                .setTexture("ic_coin")
                                .setAlign(Align.center | Align.left),

                        LabelBuilder.create()
                                .setText("-" + CoinFormatter.format(cost))
                                .setFont("font_blank25")
                                .setFontColor(Color.RED.toString())
                                .setPosition(50, 8)
                                .setAlign(Align.center | Align.left)
                )
                .setPosition(60, 0)
                .setAlign(Align.center | Align.right)
                .setParentGroup(row)
                .build();


        // Rises 30 units in 0.3 s, fades out over 0.2 s, then removes itself from the row.
        flyText.addAction(Actions.sequence(
                Actions.moveBy(0, 30, 0.3f),
                Actions.alpha(0f, 0.2f),
                Actions.run(flyText::remove)
        ));

        // The price at the new level is stored as the cheapest entry regardless of other rows. The
        // refreshAll that follows in the "upgrade" case then compares every unlocked row against
        // it. Example: if the new price is 60 and row 1 costs 45, row 1 ends up stored.
        BigDecimal  cheapest_price = new BigDecimal(
                GameBalance.getPlantUpgradePrice(GameContext.getData().plantData.getLevel(idCheapest))
                        * LevelDto.levels.get(idCheapest).price
        );
        GameContext.getData().plantData.idCheapest = idCheapest;
        GameContext.getData().plantData.cheapest_price = cheapest_price + "";
    }

    // ------------------------------------------------------------
    // Event handling
    // ------------------------------------------------------------
    @Override
    public void handleEvent(Actor actor, String event, int id, Object arg) {

        // Unknown event strings match no case and are ignored.
        switch (event) {
            case "locale_change" -> refreshLabels();
            case "show" -> refreshAll();
            // Closing plays the click sound at volume 0.3, then starts the hide animation.
            case "hide" -> { SoundPlayer.play("click.mp3",0.3f); hide(); }
            case "level_up" -> showCurrentRow();

            // Upgrades whichever plant is stored as cheapest. The grid scrolls 100 units per row
            // above it (id 4 gives scrollY 300), then handleEvent is re-entered as "upgrade" with
            // that id, so the same plot check and payment path apply. The bound click passes id 0,
            // which this case ignores.
            case "cheap_up" -> {
                SoundPlayer.play("click.mp3",0.3f);
                IndexedGroup row =
                        query("grid/" + GameContext.getData().plantData.idCheapest, IndexedGroup.class);
                cheapGrid.setScrollY(100 * (GameContext.getData().plantData.idCheapest - 1));
                handleEvent(null, "upgrade", GameContext.getData().plantData.idCheapest, null);
            }

            case "upgrade" -> {

                // For a plant at the plot limit, the button opens the map popup instead of
                // upgrading. The instance indexed as "map" is reused if present, otherwise a new
                // one is created. It is added centred, shown and sent "show", and the method
                // returns without charging anything.
                if (GameContext.getData().plantData.getLevel(id) >= GameBalance.getPlotUpgradeLimit(GameContext.getData().levelData.plot)) {
                    SoundPlayer.play("click.mp3",0.3f);
                    MapPopup mapPopup = GameContext.getHud().query("map", MapPopup.class);
                    if (mapPopup == null) {
                        mapPopup = new MapPopup();
                    }
                    GameContext.getHud().addActor(mapPopup, 0f, 0f, Align.center);
                    mapPopup.show();
                    mapPopup.handleEvent(null, "show", 0, null);
                    return;
                }

                // Cost at the plant's current level, computed before upgradeLevel raises it; this
                // is the amount later passed to subCoin.
                BigDecimal cost = new BigDecimal(
                        GameBalance.getPlantUpgradePrice(GameContext.getData().plantData.getLevel(id))
                                * LevelDto.levels.get(id).price
                );
                boolean affordable =
                        new BigDecimal(GameContext.getData().profile.coin)
                                .compareTo(cost) >= 0;


                // Not enough coins: a "not_enough" label is added to that row, rises 30 units over
                // 0.4 s, then removes itself. No data changes.
                if (!affordable) {
                    SoundPlayer.play("click.mp3",0.3f);
                    Label label = (Label) LabelBuilder.create()
                            .setText(bundle.get("not_enough"))
                            .setPosition(10, 20)
                            .setAlign(Align.center | Align.right)
                            .setParentGroup(query("grid/" + id, IndexedGroup.class))
                            .build();

                    label.addAction(Actions.sequence(
                            Actions.moveBy(0, 30, 0.4f),
                            Actions.run(label::remove)
                    ));
                } else {
                    // The order matters. upgradeLevel raises the level and stores the new cheapest
                    // entry, then the coins are subtracted and the achievement counters and
                    // auto-harvest log are updated. refreshAll runs after subCoin, so button
                    // colours and the cheapest panel reflect the reduced balance, and the header
                    // is told to update its coin display last.
                    SoundPlayer.play("upgrade.mp3",0.4f);
                    upgradeLevel(id);
                    GameContext.getData().profile.subCoin(cost);
                    GameContext.getData().achieve.addAmount("achie_spend_gold",cost);
                    GameContext.getData().achieve.addAmount("daily_upgrade_plant",1);
                    GameContext.getData().achieve.addAmount("weekly_upgrade_plant",1);
                    AutoHarvestHud.getInstance().logLevelUp();
                    refreshAll();
                    GameContext.getHud().dispatch("headerHandler", "update_coin", 0, null);
                }
            }
        }
    }

    // ------------------------------------------------------------
    // Show / Hide
    // ------------------------------------------------------------

    @Override public void hide() {
        // Shrinks to 0.85 while sliding below the HUD over 0.3 s, then removes itself. The dim
        // background is removed at once rather than animated.
        addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(0.85f, 0.85f, 0.3f),
                        Actions.moveTo(
                                GameContext.getHud().getWidth()/2 - getWidth()/2,
                                -getHeight(), 0.3f)
                ),
                Actions.run(this::remove)
        ));
        dimBackground.remove();
    }

    /**
     * clearActions cancels any hide sequence still running, whose final remove step would
     * otherwise take the popup off again after it reopens.
     */
    @Override public void show() {
        clearActions();
        // The dim background is set to 70% alpha, added next to this popup and centred on the HUD.
        dimBackground.getColor().a = 0.7f;
        GameContext.getHud().addActorBefore(this, dimBackground);
        dimBackground.setPosition(GameContext.getHud().getWidth()/2, GameContext.getHud().getHeight()/2, Align.center);

        // Starts centred horizontally just below the HUD at scale 0.8. In parallel, it scales to
        // 1.1 and back to 1 over 0.5 s while moving to 50 units below centre.
        setPosition(GameContext.getHud().getWidth()/2, -getHeight(), Align.center);
        setScale(0.8f);

        addAction(Actions.parallel(
                Actions.sequence(
                        Actions.scaleTo(1.1f, 1.1f, 0.2f),
                        Actions.scaleTo(1f, 1f, 0.3f)
                ),
                Actions.moveTo(GameContext.getHud().getWidth()/2 - getWidth()/2,
                        GameContext.getHud().getHeight()/2 - getHeight()/2 - 50, 0.5f)
        ));

        // The exit button, indexed "exit" in buildLayout, gets BasePopup's dropIn animation with
        // 0.3.
        dropIn(query("exit", PressableButton.class), 0.3f);
    }

    // ------------------------------------------------------------
    // UI Skeleton
    // ------------------------------------------------------------

    @Override
    @SuppressWarnings({ "unchecked" })
    protected void registerEvents() {
        // Indexing the popup as "upgrade" lets the click paths below resolve through the index
        // keys given in buildLayout and buildGrid ("exit", "cheap/btn", "grid/i/btnBuy").
        GameContext.getHud().index("upgrade", this);
        GameContext.getHud().registerHandler("upgradeHandler", this);
        GameContext.getHud().bindClick("upgrade/exit", "upgradeHandler", "hide", 0, null);
        // The cheapest-upgrade button carries id 0; the "cheap_up" case reads the stored
        // idCheapest instead.
        GameContext.getHud().bindClick("upgrade/cheap/btn", "upgradeHandler", "cheap_up", 0, null);
        // Each row's button passes its index i as the event id that handleEvent uses as the row.
        for (int i = 1; i <= LevelDto.levels.size; i++) {
            GameContext.getHud().bindClick("upgrade/grid/" + i + "/btnBuy",
                    "upgradeHandler", "upgrade", i, null);
        }
    }

    @Override
    @SuppressWarnings({ "unchecked" })
    protected void buildLayout() {
        // Origin at the centre makes the scale animations in show and hide pivot around the
        // popup's middle.
        setSize(670, 1000);
        setOrigin(Align.center);

        // Exit button at the top-right corner, indexed "exit" for show and for the click binding.
        PanelBuilder.create()
                .setBgTexture("btn_exit")
                .setPosition(-17, -90)
                .setAlign(Align.topRight)
                .setParentGroup(this)
                .setIndexKey("exit")
                .build();

        /* ===== background ===== */
        ImageBuilder.create()
                .setNinePatch("popup", 43,43,43,50)
                .setSize(getWidth(), getHeight())
                .setAlign(Align.center)
                .setParentGroup(this)
                .build();

        /* ===== decorations ===== */
        ImageBuilder.create()
                .setTexture("kep")
                .setPosition(25, -18)
                .setAlign(Align.topLeft)
                .setParentGroup(this)
                .build();

        ImageBuilder.create()
                .setTexture("kep")
                .setPosition(70, -18)
                .setAlign(Align.topLeft)
                .setParentGroup(this)
                .build();

        ImageBuilder.create()
                .setTexture("kep")
                .setPosition(115, -18)
                .setAlign(Align.topLeft)
                .setParentGroup(this)
                .build();

        ImageBuilder.create()
                .setTexture("kep")
                .setPosition(160, -18)
                .setAlign(Align.topLeft)
                .setParentGroup(this)
                .build();

        // These four "kep" images mirror the first four, using the same 25/70/115/160 offsets from
        // the top-right corner.
        ImageBuilder.create()
                .setTexture("kep")
                .setPosition(160, -18)
                .setAlign(Align.topRight)
                .setParentGroup(this)
                .build();

        ImageBuilder.create()
                .setTexture("kep")
                .setPosition(115, -18)
                .setAlign(Align.topRight)
                .setParentGroup(this)
                .build();

        ImageBuilder.create()
                .setTexture("kep")
                .setPosition(70, -18)
                .setAlign(Align.topRight)
                .setParentGroup(this)
                .build();

        ImageBuilder.create()
                .setTexture("kep")
                .setPosition(25, -18)
                .setAlign(Align.topRight)
                .setParentGroup(this)
                .build();

        // Title artwork at the top; the localized title label is placed separately with key
        // "title" so refreshLabels can replace its text.
        ImageBuilder.create()
                .setTexture("title")
                .setPosition(0, -50)
                .setAlign(Align.center | Align.top)
                .setParentGroup(this)
                .build();

        /* ===== title ===== */
        LabelBuilder.create()
                .setText(bundle.get("upgrade"))
                .setFont("font")
                .setFontScale(1.2f)
                .setPosition(0, getHeight() / 2)
                .setAlign(Align.center)
                .setParentGroup(this)
                .setIndexKey("title")
                .build();

        /* ===== scroll grid ===== */
        cheapGrid = (IndexedScrollGrid)
                ScrollBuilder.create()
                        .setGridColumns(1)
                        .setGridSpacing(25)
                        .setGridAlign(Align.center | Align.top)
                        .setScrollingDisabled(true, false)
                        .setSize(getWidth(), getHeight() - 150)
                        .setPosition(0, 80)
                        .setAlign(Align.center | Align.top)
                        .setParentGroup(this)
                        .setIndexKey("grid")
                        .build();


        // Panel of width minus 6 by 200, anchored at the bottom and built hidden. updateCheapest
        // replaces its plant image, name, level text and price before it is ever made visible.
        cheapPanel = (IndexedGroup) ContainerBuilder.create()
                .setTransform(false)
                .setSize(getWidth()-6, 200)
                .addChildren(
                        ImageBuilder.create()
                                .setNinePatch("cheap_upgrade", 66, 67, 66, 67)
                                .setSize(getWidth()-6, 200)
                                .setAlign(Align.center),
                        ContainerBuilder.create()
                                .setTransform(false)
                                .setSize(70,102)
                                .addChildren(
                                        ImageBuilder.create()
                                                .setTexture("upgrade_seed")
                                                .setAlign(Align.center | Align.bottom),
                                        ImageBuilder.create()
                                                .setTexture("pl_2")
                                                .setPosition(2,0)
                                                .setAlign(Align.center | Align.top)
                                                .setIndexKey("plant")
                                )
                                .setPosition(43,-10)
                                .setAlign(Align.center | Align.left)
                                .setIndexKey("plantG"),
                        PanelBuilder.create()
                                .setBgTexture("btn_upgrade_green")
                                .setTopImageScaled("ic_coin", -55,2,Align.center, 1.15f, 1.15f)
                                .setOverlayText("32","font",21f,6f,Align.center)
                                .setPosition(25f,35f)
                                .setAlign(Align.bottomRight)
                                .setIndexKey("btn"),
                        LabelBuilder.create()
                                .setText(bundle.get("cheap_up"))
                                .setFont("font")
                                .setAlign(Align.center)
                                .setPosition(0,65)
                                .setIndexKey("title"),
                        LabelBuilder.create()
                                .setText(bundle.get("corn"))
                                .setFont("font")
                                .setAlign(Align.center | Align.left)
                                .setPosition(150, 5)
                                .setIndexKey("name"),
                        LabelBuilder.create()
                                .setText(bundle.get("per"))
                                .setFont("font")
                                .setAlign(Align.center | Align.left)
                                .setPosition(185, -40)
                                .setIndexKey("per"),
                        LabelBuilder.create()
                                .setText("5")
                                .setFont("font")
                                .setFontColor(Color.GREEN.toString())
                                .setAlign(Align.center | Align.left)
                                .setPosition(150, -40)
                                .setIndexKey("per_amount")
                )
                .setPosition(0,-10)
                .setAlign(Align.center | Align.bottom)
                .setParentGroup(this)
                .setIndexKey("cheap")
                .setVisible(false)
                .build();

        // Must run after cheapGrid is created, since each row is added to it.
        buildGrid();

        // An empty 600x150 item after the last row adds extra scroll length at the end of the
        // list.
        IndexedGroup blank = (IndexedGroup) ContainerBuilder.create()
                .setSize(600, 150)
                .setAlign(Align.center)
                .build();
        cheapGrid.addItem(blank, "blank");
        setTransform(false);

        // The panel's "per" label gets the same reset-then-fit as in refreshLabels: capped at 0.9
        // and fitted to 230 units.
        Label perCheap = cheapPanel.query("per", Label.class);
        perCheap.setText(bundle.get("per"));
        perCheap.setFontScale(1f);
        perCheap.setFontScale(Math.min(0.9f, 230f / perCheap.getPrefWidth()));
    }

}
