/*
 * Builds and drives a task popup: daily and weekly task rows whose claimed rewards fill a shared
 * five-chest progress strip, and a levelled achievement list that pays diamonds. Each tab switch
 * rebuilds that tab's list from the player's achievement data, in three groups: rows ready to
 * claim, then rows still in progress, then claimed rows. Claiming a daily or weekly row adds its
 * points to totalDaily or totalWeekly, flies cup icons to the strip and redraws the chests a
 * second later. Opening a chest that has reached its threshold credits coins, shows them counting
 * up over a dark overlay, and a tap on the overlay flies them to the header. Taps reach the popup
 * through handleEvent, so the bindings in registerEvents, the list builders and the chest
 * refreshers decide which event name, index and data each tap delivers.
 */
package popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.action.exAction.GSimpleAction;
import com.core.model.composite.AchieveData;
import com.core.model.dto.AchieveDto;
import com.core.model.dto.DailyTaskDto;
import com.core.model.dto.ItemDto;
import com.core.model.dto.WeeklyTaskDto;
import com.core.util.GUtils;
import com.core.utils.hud.AnimatedProgressBar;
import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.IndexedScrollGrid;
import com.core.utils.hud.PressableButton;

import app.balance.GameBalance;
import app.audio.AppCore;
import app.audio.SoundPlayer;
import app.factory.ContainerBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;
import app.factory.SliderBuilder;
import app.factory.ScrollBuilder;
import app.fx.ArcRewardEffect;
import app.fx.PathRewardEffect;
import app.fx.ScatterRewardEffect;
import app.hud.AutoHarvestHud;

import app.core.CoinFormatter;
import app.core.GameContext;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Calendar;

import app.particle.EffectActor;
import app.particle.EffectFactory;

import app.event.ActionHandler;

/**
 * Task popup with three tabs: daily and weekly task lists sharing one chest strip, and a levelled
 * achievement list. Every bound button routes to handleEvent by event name through
 * "achieveHandler".
 */
public class AchievePopup extends BasePopup implements ActionHandler {

    /**
     * Reset countdown under the tabs; act rewrites it every frame and refits it to its width.
     */
    Label resetLabel;
    /**
     * Coin amount shown over the dark overlay while a chest reward counts up.
     */
    Label gainLabel;
    /**
     * Scroll grid for daily rows; it shares the area under the chest strip with the weekly grid,
     * and only one of them is visible at a time.
     */
    IndexedScrollGrid dailyList;
    IndexedScrollGrid weeklyList;
    /**
     * The achievement grid is taller than the other two because the achievement tab hides the
     * chest strip.
     */
    IndexedScrollGrid achieveList;
    /**
     * Chest strip holding the bar "pb", the cup "cup" and the label "total", plus "eff_n",
     * "chestn" and "lbn" for n from 1 to 5. The daily and weekly tabs share it and redraw it from
     * their own totals.
     */
    IndexedGroup contentGroup;
    /**
     * Coin icon shown above gainLabel while a chest reward is on screen.
     */
    Image coinIcon;
    /**
     * Held as a double because it comes from Math.floor; act and locale_change cast it to int.
     */
    double dayOfWeek;
    /**
     * True only while the daily tab is shown; it decides whether the reset label drops its leading
     * day count.
     */
    boolean dailyTabActive;
    /**
     * Coin ratio from GameBalance, read again on every "show" and multiplied into every chest
     * payout.
     */
    float chestGain;
    /**
     * Count-up time of the current chest reward in seconds: openChest sets it to 0 and
     * animateCoinGain caps it at 0.5.
     */
    float chestProgress;
    /**
     * One spawner reused for the cup icons that fly from claimed daily and weekly rows to the
     * strip.
     */
    ScatterRewardEffect flyEffect = new ScatterRewardEffect();


    /**
     * Weekly counterpart of claimDaily: marks the row claimed, adds its points to totalWeekly,
     * flies ten cup icons to the strip and redraws the weekly chests after a delay.
     */
    private void claimWeekly(int id, WeeklyTaskDto dto) {
        weeklyList.query(id + "/check", Actor.class).setVisible(true);
        weeklyList.query(id + "/btn", Actor.class).setVisible(false);
        GameContext.getPlayer().achieve.setIsClaim(dto.mission, true);
        // The reward is chest points, not coins. For example, totalWeekly 30 plus a reward of 20
        // gives 50, which passes the 40 threshold of chest 2.
        GameContext.getPlayer().achieve.totalWeekly += dto.reward;
        // The start point is read from the button that was just hidden; a hidden actor keeps its
        // position, so the icons still start at the row.
        Vector2 fromCoords = GameBalance.toStageCoordsWithOffset(weeklyList.query(id + "/btn", Actor.class), -50f, -25f, Align.center);
        Vector2 toCoords = GameBalance.toStageCoordsWithOffset(contentGroup.query("cup", Actor.class), -40f, -25f, Align.center);
        flyEffect.spawn("ic_achie", 10, fromCoords.x, fromCoords.y, toCoords.x, toCoords.y, 0.1f, null);
        // The one-second delay lets the icons travel before the bar and chests change.
        weeklyList.addAction(Actions.delay(1f, Actions.run(() -> refreshWeeklyChests())));
        AutoHarvestHud.getInstance().logBoosterReward(dto.mission, dto.target + "", dto.reward);
    }

    /**
     * Builds the chest strip once: a bar, a cup icon, a points label, and five chests with glow
     * effects and threshold labels. The refresh methods later fill it with the numbers for the
     * active tab.
     */
    private void buildChests() {
        // Chest i sits at this fraction of a 390-pixel track. Its threshold is i * 20 points,
        // which matches the labels 20 to 100 and the checks in the refresh methods and in
        // handleEvent.
        float[] percentSpaces = {0.2f, 0.4f, 0.6f, 0.8f, 1f};
        // The bar starts at totalDaily; refreshDailyChests or refreshWeeklyChests later sets the
        // value for the tab that is actually shown.
        contentGroup = (IndexedGroup) ContainerBuilder.create().setSize(450, 100)
                .addChildren(SliderBuilder.create().setTransform(true)
                        .setKnobImage("daily_progress_1").setBackgroundImage("daily_progress_2").setInitialValue(GameContext.getPlayer().achieve.totalDaily)
                        .setAlign(Align.center | Align.right).setIndexKey("pb").setEnabled(false)
                , ImageBuilder.create().setTexture("ic_achie").setPosition(15, 0).setAlign(Align.center | Align.left).setIndexKey("cup")
                , LabelBuilder.create().setText(0 + "").setAlign(Align.center).setPosition(-169, 18).setIndexKey("total"))
                .setPosition(-10, 150).setAlign(Align.center | Align.top).setParentGroup(this).setIndexKey("gChest").build();
        EffectFactory eChest;
        EffectActor effectActor;
        for (int i = 0; i < percentSpaces.length; i++) {
            eChest = EffectFactory.create("eff_chest.p");
            // For chest 1 the fraction is 0.2, so the glow sits at 390 * 0.2 + 55 = 133, the chest
            // image at 108 and its label at -95 in the label's centre alignment.
            effectActor = eChest.spawnAt(contentGroup, 390f * percentSpaces[i] + 55, contentGroup.getHeight() / 2f);
            effectActor.setScale(0.6f);
            // Indexed as "eff_n" so the refresh methods and openChest can find each glow by name.
            contentGroup.index("eff_" + (i + 1), effectActor);
            // The glow ignores touches, so taps reach the chest image under it.
            effectActor.setTouchable(Touchable.disabled);
            ImageBuilder.create().setTexture("ic_chest_1").setPosition(390f * percentSpaces[i] + 30, 5).setAlign(Align.center | Align.left).setParentGroup(contentGroup).setIndexKey("chest" + (i + 1)).build();
            LabelBuilder.create().setText((i + 1) * 20 + "")
                    .setFontScale(0.75f).setPosition(390f * percentSpaces[i] + -173, -25).setAlign(Align.center).setEnabled(false).setParentGroup(contentGroup).setIndexKey("lb" + (i + 1)).build();
        }
    }

    /**
     * Advances the count-up shown in gainLabel by delta seconds. It returns true once the full
     * coinGain is displayed and false while it is still counting.
     */
    private boolean animateCoinGain(BigDecimal coinGain, float delta, Actor actor) {
        // Doubling maps 0 to 0.5 seconds onto 0 to 1 of the amount. With delta 0.1, after two
        // calls chestProgress is 0.2, ratio is 0.4 and the label shows 40 % of coinGain.
        float ratio = (chestProgress = Math.min(0.5f, chestProgress + delta)) * 2f;
        BigDecimal currentVal = coinGain.multiply(BigDecimal.valueOf(ratio));
        gainLabel.setText(CoinFormatter.format(currentVal));
        // At the cap the exact amount replaces the scaled one, so rounding in the multiplication
        // never shows in the final label.
        if (chestProgress >= 0.5f) {
            SoundPlayer.play("calculation.mp3");
            gainLabel.setText(CoinFormatter.format(coinGain));
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the achievement grid. Each achievement shows the target for its current level and
     * pays diamonds, and rows are added ready first, then in progress, then claimed.
     */
    private void buildAchieveList() {
        achieveList.clearItems();
        Array<IndexedGroup> claimedGroups = new Array<>();
        Array<IndexedGroup> unclaimedGroups = new Array<>();
        AchieveData achieveData = GameContext.getPlayer().achieve;
        for (int i = 1; i <= AchieveDto.achieves.size; i++) {
            AchieveDto dto = AchieveDto.achieves.get(i);
            // Clamped to the last target so a fully levelled achievement still shows its final
            // goal. With three targets and level 3, index 2 is used.
            int achieveLvl = Math.min(achieveData.getAchieve(dto.mission), dto.target.length - 1);
            String mission = dto.mission;
            // An achievement counts as claimed only once its level reaches the number of targets,
            // and this flag is written back to the player data on every build.
            boolean isClaimedLevel = dto.target.length <= achieveData.getAchieve(mission);
            achieveData.setIsClaim(mission, isClaimedLevel);

            // Amounts are kept as strings and parsed into BigDecimal so large coin counts keep
            // their value. A non-numeric string would make the constructor throw
            // NumberFormatException.
            BigDecimal progress = new BigDecimal(GameContext.getPlayer().achieve.getAmount(dto.mission));
            BigDecimal target = new BigDecimal(dto.target[achieveLvl]);

            String itemRegion = (progress.compareTo(target) >= 0) ? "achie_1" : "achie_2";
            String buttonRegion = (progress.compareTo(target) >= 0) ? "btn_upgrade_green" : "btn_upgrade_gray";
            // Progress is capped at the target so the bar stops at 100. DECIMAL32 limits the
            // quotient to seven significant digits; without a MathContext a non-terminating
            // quotient such as 1/3 would throw. For example, 2500 of 10000 gives 25.
            BigDecimal progressPercent = (progress.compareTo(target) > 0 ? target : progress).divide(target, MathContext.DECIMAL32).multiply(BigDecimal.valueOf(100));

            IndexedGroup itemGroup = (IndexedGroup) ContainerBuilder.create().setSize(489, 102)
                    .addChildren(ImageBuilder.create().setTexture(itemRegion).setAlign(Align.center).setIndexKey("bg")
                            , LabelBuilder.create().setText(bundle.format(dto.text, CoinFormatter.format(target))).setAlign(Align.center | Align.left).setPosition(115, 30).setIndexKey("text")
                            , SliderBuilder.create().setTransform(true).setKnobImage("lucky_bee_progress_1").setBackgroundImage("lucky_bee_progress_2")
                                    .setInitialValue(progressPercent.floatValue())
                                    .setPosition(-10, -10).setAlign(Align.center).setScale(0.57f, 0.85f).setIndexKey("pb")
                            , LabelBuilder.create().setText(CoinFormatter.format(progress) + "/" + CoinFormatter.format(target)).setFontScale(0.8f).setAlign(Align.center).setPosition(-9, -5).setIndexKey("lbpb")
                            , ImageBuilder.create().setTexture("ic_dm").setAlign(Align.center | Align.left).setPosition(33, 0).setIndexKey("dia")
                            , LabelBuilder.create().setText(dto.reward + "").setFontScale(0.9f).setAlign(Align.center).setPosition(-189, -10)
                            , PanelBuilder.create().setNinePatch(buttonRegion, 63, 63, 0, -1).setOverlayText(bundle.get("claim"), "font", 0, 8, Align.center)
                                    .setSize(115, 60).setAlign(Align.center | Align.right)
                                    .setPosition(10, 0).setVisible(!achieveData.getIsClaim(dto.mission)).setIndexKey("btn")
                            , ImageBuilder.create().setTexture("daily_check").setAlign(Align.center | Align.right).setPosition(45, 0).setVisible(achieveData.getIsClaim(dto.mission))).build();
            // The row name is the id used as its key when the deferred groups are added below.
            itemGroup.setName(dto.id + "");
            Label itemLabel = itemGroup.query("text", Label.class);
            // Shrinks the task text to fit 250 pixels, with 0.8 as the largest scale. A preferred
            // width of 400 gives a scale of 0.625.
            itemLabel.setFontScale(Math.min(0.8f, 250f / itemLabel.getPrefWidth()));
            PressableButton claimButton = itemGroup.query("btn", PressableButton.class);
            // The button caption is fitted the same way, to 90 pixels and at most full size.
            claimButton.getLabel().setFontScale(Math.min(1f, 90f / claimButton.getLabel().getPrefWidth()));
            addPressEffect(claimButton);
            // Claimed rows and unfinished rows are held back, so rows that are ready to claim are
            // added first and lead the list.
            if (achieveData.getIsClaim(dto.mission)) {
                claimedGroups.add(itemGroup);
            } else {
                if (progress.compareTo(target) >= 0) {
                    achieveList.addItem(itemGroup, dto.id + "");
                    // Only ready rows get a claim binding. The loop index goes as status and the
                    // dto as data, and both reach claimAchieve through handleEvent.
                    GameContext.getUi().bindButton("achieve/gAchieve/" + i + "/btn", "achieveHandler", "claim_achieve", i, dto);
                } else
                    unclaimedGroups.add(itemGroup);
            }
        }
        // Unfinished rows come next, then claimed rows, each group in the order of the loop.
        for (IndexedGroup g : unclaimedGroups)
            achieveList.addItem(g, g.getName());
        for (IndexedGroup g : claimedGroups)
            achieveList.addItem(g, g.getName());
        // Returns the grid to the top after the rebuild.
        achieveList.setScrollY(0f);
    }

    /**
     * Redraws the shared strip from the daily data: the points total, an animated bar, and for
     * each chest its open or closed art, its glow, a wobble when it can be opened, and a tap
     * binding tagged "daily".
     */
    private void refreshDailyChests() {
        contentGroup.query("total", Label.class).setText(GameContext.getPlayer().achieve.totalDaily + "");
        contentGroup.query("pb", AnimatedProgressBar.class).setPercent(GameContext.getPlayer().achieve.totalDaily, true);
        Image chestImg;
        boolean isHasNoti;
        for (int i = 1; i <= 5; i++) {
            final int index = i;
            // A chest can be opened when it is still closed and the total has reached i * 20. With
            // totalDaily 45, chests 1 and 2 qualify and chest 3 (60) does not.
            isHasNoti = !GameContext.getPlayer().achieve.isOpenChestDaily(i) && GameContext.getPlayer().achieve.totalDaily >= i * 20;
            contentGroup.query("eff_" + index, EffectActor.class).setVisible(isHasNoti);
            chestImg = contentGroup.query("chest" + i, Image.class);
            // Opened chests use "ic_chest_2" and closed ones "ic_chest_1".
            chestImg.setDrawable(GameContext.getAtlas().findDrawable("ic_chest_" + (GameContext.getPlayer().achieve.isOpenChestDaily(i) ? 2 : 1)));
            // Clearing actions can stop a wobble halfway, so position and rotation are put back to
            // rest before any new animation starts. Without this, each refresh could leave the
            // chest raised or tilted.
            chestImg.clearActions();
            chestImg.setPosition(chestImg.getX(), chestImg.getHeight() / 2 + 5);
            chestImg.setRotation(0);
            if (isHasNoti) {
                // One loop: rise 10 pixels in 0.1 s, five shakes of 0.2 s each whose rotations add
                // up to zero, then drop 10 pixels in 0.2 s, which makes a 1.3 s cycle repeated
                // forever.
                chestImg.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 10, 0.1f, Interpolation.smoother)
                        , Actions.repeat(5, Actions.sequence(Actions.rotateBy(-5f, 0.05f), Actions.rotateBy(5f, 0.05f), Actions.rotateBy(5f, 0.05f), Actions.rotateBy(-5f, 0.05f)))
                        , Actions.moveBy(0, -10, 0.2f, Interpolation.smoother))));

            }
            // Both tabs reuse the same chest images, so the old listeners are removed and the
            // chest is bound again with the tab tag and its 1-based index as status.
            chestImg.clearListeners();
            GameContext.getUi().bindButton("achieve/gChest/chest" + i, "achieveHandler", "get_chest", i, "daily");
        }
    }

    /**
     * Weekly version of refreshDailyChests. It reads totalWeekly and the weekly open flags and
     * uses the same 20-point thresholds.
     */
    private void refreshWeeklyChests() {
        contentGroup.query("total", Label.class).setText(GameContext.getPlayer().achieve.totalWeekly + "");
        contentGroup.query("pb", AnimatedProgressBar.class).setPercent(GameContext.getPlayer().achieve.totalWeekly, true);
        Image chestImg;
        boolean isHasNoti;
        for (int i = 1; i <= 5; i++) {
            final int index = i;
            isHasNoti = !GameContext.getPlayer().achieve.isOpenChestWeekly(i) && GameContext.getPlayer().achieve.totalWeekly >= i * 20;
            contentGroup.query("eff_" + index, EffectActor.class).setVisible(isHasNoti);
            chestImg = contentGroup.query("chest" + i, Image.class);
            chestImg.setDrawable(GameContext.getAtlas().findDrawable("ic_chest_" + (GameContext.getPlayer().achieve.isOpenChestWeekly(i) ? 2 : 1)));
            chestImg.clearActions();
            chestImg.setPosition(chestImg.getX(), chestImg.getHeight() / 2 + 5);
            chestImg.setRotation(0);
            if (isHasNoti) {
                chestImg.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 10, 0.1f, Interpolation.smoother)
                        , Actions.repeat(5, Actions.sequence(Actions.rotateBy(-5f, 0.05f), Actions.rotateBy(5f, 0.05f), Actions.rotateBy(5f, 0.05f), Actions.rotateBy(-5f, 0.05f)))
                        , Actions.moveBy(0, -10, 0.2f, Interpolation.smoother))));

            }
            chestImg.clearListeners();
            // The "weekly" tag makes handleEvent open the chest with a payout multiplier of 7
            // instead of 1.
            GameContext.getUi().bindButton("achieve/gChest/chest" + i, "achieveHandler", "get_chest", i, "weekly");
        }
    }

    /**
     * Rebuilds the daily grid from the daily task table with integer progress, and orders rows the
     * same way as buildAchieveList.
     */
    private void buildDailyList() {
        dailyList.clearItems();
        Array<IndexedGroup> claimedGroups = new Array<>();
        Array<IndexedGroup> unclaimedGroups = new Array<>();
        AchieveData achieveData = GameContext.getPlayer().achieve;
        for (int i = 1; i <= DailyTaskDto.tDaily.size; i++) {

            DailyTaskDto dto = DailyTaskDto.tDaily.get(i);
            // Daily amounts must be plain integer strings; Integer.parseInt throws on anything
            // else.
            int progress = Integer.parseInt(GameContext.getPlayer().achieve.getAmount(dto.mission));
            String itemRegion = progress >= dto.target ? "achie_1" : "achie_2";
            String buttonRegion = progress >= dto.target ? "btn_upgrade_green" : "btn_upgrade_gray";
            // Clamped at the target: 7 of 10 gives 70, and 15 of 10 gives 100.
            float progressPercent = Math.min(progress, dto.target) / (float) dto.target * 100;

            IndexedGroup itemGroup = (IndexedGroup) ContainerBuilder.create().setSize(489, 102)
                    .addChildren(ImageBuilder.create().setTexture(itemRegion).setAlign(Align.center).setIndexKey("bg")
                            , LabelBuilder.create().setText(bundle.format(dto.text, dto.target)).setAlign(Align.center | Align.left).setPosition(115, 30).setIndexKey("text")
                            , SliderBuilder.create().setTransform(true).setKnobImage("lucky_bee_progress_1").setBackgroundImage("lucky_bee_progress_2").setInitialValue(progressPercent)
                                    .setPosition(-10, -10).setAlign(Align.center).setScale(0.57f, 0.85f).setIndexKey("pb")
                            , LabelBuilder.create().setText(Math.min(progress, dto.target) + "/" + dto.target).setFontScale(0.8f).setAlign(Align.center).setPosition(-9, -5).setIndexKey("lbpb")
                            , ImageBuilder.create().setTexture("ic_achie").setAlign(Align.center | Align.left).setPosition(14, -2).setIndexKey("cup")
                            , LabelBuilder.create().setText(dto.reward + "").setFontScale(0.9f).setAlign(Align.center).setPosition(-189, 18)
                            , PanelBuilder.create().setNinePatch(buttonRegion, 63, 63, 0, -1).setOverlayText(bundle.get("claim"), "font", 0, 8, Align.center)
                                    .setSize(115, 60).setAlign(Align.center | Align.right)
                                    .setPosition(10, 0).setVisible(!achieveData.getIsClaim(dto.mission)).setIndexKey("btn")
                            , ImageBuilder.create().setTexture("daily_check").setAlign(Align.center | Align.right).setPosition(45, 0).setVisible(achieveData.getIsClaim(dto.mission)).setIndexKey("check")).build();
            itemGroup.setName(dto.id + "");
            Label itemLabel = itemGroup.query("text", Label.class);
            itemLabel.setFontScale(Math.min(0.8f, 250f / itemLabel.getPrefWidth()));
            PressableButton claimButton = itemGroup.query("btn", PressableButton.class);
            claimButton.getLabel().setFontScale(Math.min(1f, 90f / claimButton.getLabel().getPrefWidth()));
            addPressEffect(claimButton);
            if (achieveData.getIsClaim(dto.mission)) {
                claimedGroups.add(itemGroup);
            } else {
                if (progress >= dto.target) {
                    dailyList.addItem(itemGroup, dto.id + "");
                    // The ready row's button sends "claim_daily" with the loop index and the dto,
                    // which claimDaily uses to find the row's check and button.
                    GameContext.getUi().bindButton("achieve/gDaily/" + i + "/btn", "achieveHandler", "claim_daily", i, dto);
                } else
                    unclaimedGroups.add(itemGroup);
            }
        }
        // After the ready rows come unfinished rows, then claimed rows.
        for (IndexedGroup g : unclaimedGroups)
            dailyList.addItem(g, g.getName());
        for (IndexedGroup g : claimedGroups)
            dailyList.addItem(g, g.getName());
        dailyList.setScrollY(0f);
    }

    /**
     * Rebuilds the weekly grid with the same layout, sizing and ordering as the daily grid,
     * reading the weekly task table.
     */
    private void buildWeeklyList() {
        weeklyList.clearItems();
        Array<IndexedGroup> claimedGroups = new Array<>();
        Array<IndexedGroup> unclaimedGroups = new Array<>();
        AchieveData achieveData = GameContext.getPlayer().achieve;
        for (int i = 1; i <= WeeklyTaskDto.tWeekly.size; i++) {

            WeeklyTaskDto dto = WeeklyTaskDto.tWeekly.get(i);
            // Weekly amounts must also parse as int.
            int progress = Integer.parseInt(GameContext.getPlayer().achieve.getAmount(dto.mission));
            String itemRegion = progress >= dto.target ? "achie_1" : "achie_2";
            String buttonRegion = progress >= dto.target ? "btn_upgrade_green" : "btn_upgrade_gray";
            float progressPercent = Math.min(progress, dto.target) / (float) dto.target * 100;

            IndexedGroup itemGroup = (IndexedGroup) ContainerBuilder.create().setSize(489, 102)
                    .addChildren(ImageBuilder.create().setTexture(itemRegion).setAlign(Align.center).setIndexKey("bg")
                            , LabelBuilder.create().setText(bundle.format(dto.text, dto.target)).setAlign(Align.center | Align.left).setPosition(115, 30).setIndexKey("text")
                            , SliderBuilder.create().setTransform(true).setKnobImage("lucky_bee_progress_1").setBackgroundImage("lucky_bee_progress_2")
                                    .setInitialValue(progressPercent).setPosition(-10, -10).setAlign(Align.center).setScale(0.57f, 0.85f).setIndexKey("pb")
                            , LabelBuilder.create().setText(Math.min(progress, dto.target) + "/" + dto.target).setFontScale(0.8f).setAlign(Align.center).setPosition(-9, -5).setIndexKey("lbpb")
                            , ImageBuilder.create().setTexture("ic_achie").setAlign(Align.center | Align.left).setPosition(14, -2)
                            , LabelBuilder.create().setText(dto.reward + "").setFontScale(0.9f).setAlign(Align.center).setPosition(-189, 18)
                            , PanelBuilder.create().setNinePatch(buttonRegion, 63, 63, 0, -1).setOverlayText(bundle.get("claim"), "font", 0, 8, Align.center)
                                    .setSize(115, 60).setAlign(Align.center | Align.right)
                                    .setPosition(10, 0).setVisible(!achieveData.getIsClaim(dto.mission)).setIndexKey("btn")
                            , ImageBuilder.create().setTexture("daily_check").setAlign(Align.center | Align.right).setPosition(45, 0).setVisible(achieveData.getIsClaim(dto.mission)).setIndexKey("check")).build();
            itemGroup.setName(dto.id + "");
            Label itemLabel = itemGroup.query("text", Label.class);
            itemLabel.setFontScale(Math.min(0.8f, 250f / itemLabel.getPrefWidth()));
            PressableButton claimButton = itemGroup.query("btn", PressableButton.class);
            claimButton.getLabel().setFontScale(Math.min(1f, 90f / claimButton.getLabel().getPrefWidth()));
            addPressEffect(claimButton);
            if (achieveData.getIsClaim(dto.mission)) {
                claimedGroups.add(itemGroup);
            } else {
                if (progress >= dto.target) {
                    weeklyList.addItem(itemGroup, dto.id + "");
                    // Ready weekly rows send "claim_weekly" with their loop index and dto.
                    GameContext.getUi().bindButton("achieve/gWeekly/" + i + "/btn", "achieveHandler", "claim_weekly", i, dto);
                } else
                    unclaimedGroups.add(itemGroup);
            }
        }
        for (IndexedGroup g : unclaimedGroups)
            weeklyList.addItem(g, g.getName());
        for (IndexedGroup g : claimedGroups)
            weeklyList.addItem(g, g.getName());
        weeklyList.setScrollY(0f);
    }

    /**
     * Ends a chest reward: hides the overlay, the tap hint, the amount and the icon, then sends 15
     * coin sprites from the icon's place to the header coin display.
     */
    private void flyCoinToHeader() {
        Image ovImage = query("ov", Image.class);
        ovImage.setVisible(false);
        // Touch is switched off as well as visibility, so the overlay stops catching taps once it
        // is gone.
        ovImage.setTouchable(Touchable.disabled);
        query("tap", Label.class).setVisible(false);
        gainLabel.setVisible(false);
        coinIcon.setVisible(false);
        Actor coinLabel = GameContext.getUi().query("header/coin", Actor.class);
        Image coinRef = coinIcon;
        // The start point is the icon centre shifted by minus half its width and height.
        Vector2 fromPos = GameBalance.toStageCoordsWithOffset(coinRef, -coinRef.getWidth() / 2f, -coinRef.getHeight() / 2f, Align.center);
        Vector2 toPos = GameBalance.getStageCoords(coinLabel, Align.center);
        PathRewardEffect coinFx = new PathRewardEffect();
        coinFx.spawn(ItemDto.items.get(1).region, 15, fromPos.x, fromPos.y, toPos.x, toPos.y, 0.1f, "coin");
    }

    /**
     * Opens chest index (1 to 5) and pays chestGain times index times n coins, scaled by the
     * player's plot. handleEvent passes n as 1 for daily chests and 7 for weekly chests.
     */
    private void openChest(int index, int n) {
        EffectActor eff = contentGroup.query("eff_" + index, EffectActor.class);
        // The glow is hidden only if it is found.
        if (eff != null)
            eff.setVisible(false);
        Image chestImg = contentGroup.query("chest" + index, Image.class);
        // Stops the wobble and puts the chest back at rest before it shows the open art.
        chestImg.clearActions();
        chestImg.setPosition(chestImg.getX(), chestImg.getHeight() / 2 + 5);
        chestImg.setRotation(0);
        chestImg.setDrawable(GameContext.getAtlas().findDrawable("ic_chest_2"));
        Image ovImage = query("ov", Image.class);
        // The overlay's old listeners are removed, so only the handler added below reacts to the
        // next tap.
        ovImage.clearListeners();
        ovImage.setVisible(true);
        ovImage.setTouchable(Touchable.enabled);
        query("tap", Label.class).setVisible(true);
        gainLabel.setVisible(true);
        coinIcon.setVisible(true);
        coinIcon.setDrawable(new TextureRegionDrawable(GameContext.getAtlas().findRegion("ui", ItemDto.items.get(1).region)));

        // For example, with chestGain 2, chest 3, weekly n 7 and plot 1: 2 * 3 * 7 * 1000 * 10^0 =
        // 42000. Plot 3 would multiply that by 100.
        BigDecimal coinGain = BigDecimal.valueOf(chestGain * index * n * 1000f * Math.pow(10, GameContext.getPlayer().levelData.plot - 1));
        // The coins are credited and counted toward "achie_earn_gold" at once; the count-up that
        // follows changes only the label.
        GameContext.getPlayer().profile.addCoin(coinGain);
        GameContext.getPlayer().achieve.addAmount("achie_earn_gold", coinGain);
        SoundPlayer.playOnce("calculation.mp3");
        // Reset before the action is added, so the count-up starts from zero for every chest.
        chestProgress = 0f;
        gainLabel.addAction(GSimpleAction.simpleAction((delta, actor) -> animateCoinGain(coinGain, delta, actor)));
        ovImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.play("calculation.mp3");
                SoundPlayer.playOnce("order_coin.mp3");
                // A tap stops the count-up even if it has not finished, then hands over to
                // flyCoinToHeader.
                gainLabel.clearActions();
                flyCoinToHeader();
            }
        });
    }

    /**
     * Shows the grid for tab "daily", "weekly" or "achieve". It first resets all three grids and
     * tab buttons, then lights only the chosen tab.
     */
    private void switchTab(String tab) {
        dailyList.setVisible(false);
        weeklyList.setVisible(false);
        achieveList.setVisible(false);
        contentGroup.setVisible(true);
        query("tabDaily", PressableButton.class).getBackground().setDrawable(GameContext.getAtlas().findDrawable("tap_off"));
        query("tabWeekly", PressableButton.class).getBackground().setDrawable(GameContext.getAtlas().findDrawable("tap_off"));
        query("tabAchieve", PressableButton.class).getBackground().setDrawable(GameContext.getAtlas().findDrawable("tap_off"));
        // The notification dots are read again from the plot board on every switch, and the chosen
        // tab then hides its own dot.
        query("tabDaily", PressableButton.class).getOverlay().setVisible(AutoHarvestHud.getInstance().getPlotBoard().hasClaimableDaily());
        query("tabWeekly", PressableButton.class).getOverlay().setVisible(AutoHarvestHud.getInstance().getPlotBoard().hasClaimableWeekly());
        query("tabAchieve", PressableButton.class).getOverlay().setVisible(AutoHarvestHud.getInstance().getPlotBoard().hasClaimableAchievement());
        query("frame", Actor.class).setVisible(true);
        resetLabel.setVisible(true);
        // Cleared here and set again only by the daily branch.
        dailyTabActive = false;
        if (tab.equals("daily")) {
            dailyList.setVisible(true);
            query("tabDaily", PressableButton.class).getBackground().setDrawable(GameContext.getAtlas().findDrawable("tap_on"));
            query("tabDaily", PressableButton.class).getOverlay().setVisible(false);
            dailyTabActive = true;
        }

        if (tab.equals("weekly")) {
            weeklyList.setVisible(true);
            query("tabWeekly", PressableButton.class).getBackground().setDrawable(GameContext.getAtlas().findDrawable("tap_on"));
            query("tabWeekly", PressableButton.class).getOverlay().setVisible(false);

        }

        // The achievement tab shows no chest strip, frame or reset timer.
        if (tab.equals("achieve")) {
            achieveList.setVisible(true);
            resetLabel.setVisible(false);
            contentGroup.setVisible(false);
            query("tabAchieve", PressableButton.class).getBackground().setDrawable(GameContext.getAtlas().findDrawable("tap_on"));
            query("tabAchieve", PressableButton.class).getOverlay().setVisible(false);
            query("frame", Actor.class).setVisible(false);
        }

    }

    /**
     * Makes a tab button shrink to 0.9 while pressed and return to full size on release. Because
     * the button's listeners are cleared first, any listener attached before this call is lost.
     */
    private void addPressFeedback(PressableButton button) {
        // A bottom-centre origin keeps the bottom edge in place while the button shrinks.
        button.setOrigin(Align.bottom | Align.center);
        button.clearListeners();
        button.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button1) {
                button.setScale(0.9f);
                // Calling super keeps ClickListener's press tracking working; touchUp also runs
                // super before restoring the scale.
                return super.touchDown(event, x, y, pointer, button1);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button1) {
                super.touchUp(event, x, y, pointer, button1);
                button.setScale(1f);
            }
        });
    }

    /**
     * Pays the diamond reward for achievement row index and moves the achievement to its next
     * level, or marks it done after the last level.
     */
    private void claimAchieve(int index, AchieveDto dto) {
        // The start point is read before anything else, because buildAchieveList clears the grid.
        Vector2 fromCoords = GameBalance.toStageCoordsWithOffset(achieveList.query(index + "/dia", Image.class), -22f, -20f, Align.center);
        Vector2 toCoords = GameBalance.getStageCoords(GameContext.getUi().query("header/dia", Actor.class), Align.center);
        // The diamonds are also added as progress under "achie_earn_diamond".
        GameContext.getPlayer().profile.addDia(new BigDecimal(dto.reward));
        new ArcRewardEffect().spawn("ic_dm", 5, fromCoords.x, fromCoords.y, toCoords.x, toCoords.y, 0.1f, "dia");
        GameContext.getPlayer().achieve.addAmount("achie_earn_diamond", dto.reward);
        // The target is logged before the level changes, so the log records the level that was
        // just paid.
        AutoHarvestHud.getInstance().logBoosterReward(dto.mission, dto.target[GameContext.getPlayer().achieve.getAchieve(dto.mission)], dto.reward);
        // While levels remain, the data is advanced and the grid rebuilt so the row shows its next
        // target; otherwise the row switches to its check mark in place.
        if (GameContext.getPlayer().achieve.getAchieve(dto.mission) < dto.target.length) {
            GameContext.getPlayer().achieve.claimAchieve(dto.mission);
            buildAchieveList();
        } else {
            GameContext.getPlayer().achieve.setIsClaim(dto.mission, true);
            achieveList.query(index + "/check", Actor.class).setVisible(true);
            achieveList.query(index + "/btn", Actor.class).setVisible(false);
        }
    }

    /**
     * Marks daily row index claimed, adds its points to totalDaily, flies ten cup icons from the
     * row to the strip's cup, and redraws the daily chests one second later, after the icons
     * arrive.
     */
    private void claimDaily(int index, DailyTaskDto dto) {
        dailyList.query(index + "/check", Actor.class).setVisible(true);
        dailyList.query(index + "/btn", Actor.class).setVisible(false);
        GameContext.getPlayer().achieve.setIsClaim(dto.mission, true);
        GameContext.getPlayer().achieve.totalDaily += dto.reward;
        Vector2 fromCoords = GameBalance.toStageCoordsWithOffset(dailyList.query(index + "/btn", Actor.class), -50f, -25f, Align.center);
        Vector2 toCoords = GameBalance.toStageCoordsWithOffset(contentGroup.query("cup", Actor.class), -40f, -25f, Align.center);
        flyEffect.spawn("ic_achie", 10, fromCoords.x, fromCoords.y, toCoords.x, toCoords.y, 0.1f, null);
        dailyList.addAction(Actions.delay(1f, Actions.run(() -> refreshDailyChests())));
        AutoHarvestHud.getInstance().logBoosterReward(dto.mission, dto.target + "", dto.reward);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Rebuilt every frame. Outside the daily tab the time is prefixed with the days left in
        // the week: dayOfWeek 3 gives "3d " and Saturday gives "0d ". secondsUntilReset is turned
        // into milliseconds for msToShortTime.
        resetLabel.setText(bundle.get("reset_in") + " [GREEN]" + (dailyTabActive ? "" : 6 - (int) dayOfWeek + "d ") + GUtils.msToShortTime(secondsUntilReset() * 1000L));
        // The scale is reset to 1 before measuring, so getPrefWidth gives the unscaled width. With
        // 1 kept, a 300-pixel text would get a scale of 0.833.
        resetLabel.setFontScale(1f);
        resetLabel.setFontScale(Math.min(1f, 250f / resetLabel.getPrefWidth()));
    }

    @Override
    public void handleEvent(Actor actor, String eventName, int status, Object userData) {
        switch (eventName) {
            case "anim_achieve":
                // A quick pulse to 1.1 and back, 0.1 s in all.
                contentGroup.query("cup", Actor.class).addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.05f), Actions.scaleTo(1f, 1f, 0.05f)));
                break;
            case "get_chest":
                SoundPlayer.playWithVolume("click.mp3", 0.3f);
                if (userData.equals("daily")) {
                    // Eligibility is checked again here, so tapping a closed-off or already opened
                    // chest only plays the click.
                    if (!GameContext.getPlayer().achieve.isOpenChestDaily(status) && GameContext.getPlayer().achieve.totalDaily >= status * 20) {
                        SoundPlayer.playWithVolume("get_chest.mp3", 0.3f);
                        GameContext.getPlayer().achieve.openChestDaily(status);
                        openChest(status, 1);
                    }
                } else if (userData.equals("weekly")) {
                    if (!GameContext.getPlayer().achieve.isOpenChestWeekly(status) && GameContext.getPlayer().achieve.totalWeekly >= status * 20) {
                        SoundPlayer.playWithVolume("get_chest.mp3", 0.3f);
                        GameContext.getPlayer().achieve.openChestWeekly(status);
                        openChest(status, 7);
                    }
                }
                break;
            case "show":
                // Computed again on every show, so the day count matches the current day.
                dayOfWeek = (Math.floor((int) (System.currentTimeMillis() / 1000) / 86400) + 4) % 7;
                switchTab("daily");
                buildDailyList();
                refreshDailyChests();
                // Read after the chests are drawn; only openChest uses it.
                chestGain = GameBalance.getCoinChestLevelRatio();
                break;
            case "tabDaily":
                SoundPlayer.playWithVolume("click.mp3", 0.3f);
                switchTab("daily");
                buildDailyList();
                refreshDailyChests();
                break;
            case "tabWeekly":
                SoundPlayer.playWithVolume("click.mp3", 0.3f);
                switchTab("weekly");
                buildWeeklyList();
                refreshWeeklyChests();
                break;
            case "tabAchieve":
                SoundPlayer.playWithVolume("click.mp3", 0.3f);
                switchTab("achieve");
                buildAchieveList();
                break;
            case "claim_daily":
                SoundPlayer.playWithVolume("level_up.mp3", 0.3f);
                // The sound plays before the null check, so a tap without data only makes a sound.
                if (userData == null)
                    return;
                claimDaily(status, (DailyTaskDto) userData);
                // Clearing the dot on the plot board's task button.
                AutoHarvestHud.getInstance().getPlotBoard().taskButton.getOverlay().setVisible(false);
                break;
            case "claim_weekly":
                SoundPlayer.playWithVolume("level_up.mp3", 0.3f);
                if (userData == null)
                    return;
                claimWeekly(status, (WeeklyTaskDto) userData);
                AutoHarvestHud.getInstance().getPlotBoard().taskButton.getOverlay().setVisible(false);
                break;
            case "claim_achieve":
                SoundPlayer.playWithVolume("level_up.mp3", 0.3f);
                if (userData == null)
                    return;
                claimAchieve(status, (AchieveDto) userData);
                AutoHarvestHud.getInstance().getPlotBoard().taskButton.getOverlay().setVisible(false);
                break;
            case "locale_change":
                query("title", Label.class).setText(bundle.get("task"));
                query("tabDaily", PressableButton.class).setText(bundle.get("daily"));
                query("tabWeekly", PressableButton.class).setText(bundle.get("weekly"));
                query("tabAchieve", PressableButton.class).setText(bundle.get("achieve"));
                // The label is rebuilt straight away in the new language and fitted to 200 pixels.
                resetLabel.setText(bundle.get("reset_in") + " [GREEN]" + (dailyTabActive ? "" : 6 - (int) dayOfWeek + "d ") + GUtils.msToShortTime(secondsUntilReset() * 1000L));
                resetLabel.setFontScale(1f);
                resetLabel.setFontScale(Math.min(1f, 200f / resetLabel.getPrefWidth()));
                break;
            case "hide":
                SoundPlayer.playWithVolume("click.mp3", 0.3f);
                // The plot board's task notification is recalculated before the popup closes.
                AutoHarvestHud.getInstance().getPlotBoard().updateTaskNotification();
                hide();
                break;
        }
    }

    @Override
    protected void registerEvents() {
        GameContext.getUi().index("achieve", this);
        GameContext.getUi().addHandler("achieveHandler", this);
        GameContext.getUi().bindButton("achieve/exit", "achieveHandler", "hide", 0, null);
        GameContext.getUi().bindButton("achieve/tabDaily", "achieveHandler", "tabDaily", 0, null);
        GameContext.getUi().bindButton("achieve/tabWeekly", "achieveHandler", "tabWeekly", 0, null);
        GameContext.getUi().bindButton("achieve/tabAchieve", "achieveHandler", "tabAchieve", 0, null);
    }

    @Override
    protected void buildLayout() {
        // 600 by 800 panel, scaled around its centre.
        setSize(600f, 800f);
        setOrigin(Align.center);
        PanelBuilder.create().setBgTexture("btn_exit").setPosition(-17, -90).setAlign(Align.topRight).setParentGroup(this).setIndexKey("exit").build();
        ImageBuilder.create().setNinePatch("popup", 43, 43, 43, 50).setSize(getWidth(), getHeight()).setAlign(Align.center).setParentGroup(this).build();
        // Three "kep" images at 25, 70 and 115 from the top-left corner, mirrored by the three at
        // the top-right.
        ImageBuilder.create().setTexture("kep").setPosition(25, -18).setAlign(Align.topLeft).setParentGroup(this).build();
        ImageBuilder.create().setTexture("kep").setPosition(70, -18).setAlign(Align.topLeft).setParentGroup(this).build();
        ImageBuilder.create().setTexture("kep").setPosition(115, -18).setAlign(Align.topLeft).setParentGroup(this).build();

        ImageBuilder.create().setTexture("kep").setPosition(115, -18).setAlign(Align.topRight).setParentGroup(this).build();
        ImageBuilder.create().setTexture("kep").setPosition(70, -18).setAlign(Align.topRight).setParentGroup(this).build();
        ImageBuilder.create().setTexture("kep").setPosition(25, -18).setAlign(Align.topRight).setParentGroup(this).build();

        ImageBuilder.create().setTexture("title").setPosition(0, -50).setAlign(Align.center | Align.top).setParentGroup(this).build();
        ImageBuilder.create().setNinePatch("border_achie", 19, 19, 19, 19).setSize(520, 640).setPosition(0, 30).setAlign(Align.center | Align.bottom).setParentGroup(this).build();
        ImageBuilder.create().setTexture("frame_chest").setPosition(0, 140).setAlign(Align.center | Align.top).setParentGroup(this).setIndexKey("frame").build();
        LabelBuilder.create().setText(bundle.get("task")).setFont("font").setFontScale(1.2f).setPosition(0, getHeight() / 2).setAlign(Align.center).setParentGroup(this).setIndexKey("title").build();
        // Placeholder text until the first act call.
        this.resetLabel = (Label) LabelBuilder.create().setText("0m0s").setPosition(0, getHeight() / 2 - 268).setAlign(Align.center).setParentGroup(this).build();
        PanelBuilder.create().setBgTexture("tap_on").setOverlayText(bundle.get("daily"), "font", 0, 0, Align.center).setFontScale(0.9f).setTopImage("ic_noti", -4, 10, Align.right | Align.center).setPosition(-170, 70).setAlign(Align.center | Align.top).setParentGroup(this).setIndexKey("tabDaily").build();
        PanelBuilder.create().setBgTexture("tap_on").setOverlayText(bundle.get("weekly"), "font", 0, 0, Align.center).setFontScale(0.85f).setTopImage("ic_noti", -4, 10, Align.right | Align.center).setPosition(0, 70).setAlign(Align.center | Align.top).setParentGroup(this).setIndexKey("tabWeekly").build();
        PanelBuilder.create().setBgTexture("tap_on").setOverlayText(bundle.get("achieve"), "font", 0, 0, Align.center).setFontScale(0.7f).setTopImage("ic_noti", -4, 10, Align.right | Align.center).setPosition(170, 70).setAlign(Align.center | Align.top).setParentGroup(this).setIndexKey("tabAchieve").build();
        // The daily and weekly grids are 570 by 450 and sit 40 pixels above the bottom, below the
        // chest strip.
        dailyList = (IndexedScrollGrid) ScrollBuilder.create().setGridColumns(1).setScrollingDisabled(true, false).setSize(getWidth() - 30, getHeight() - 350).setPosition(0, 40).setAlign(Align.center | Align.bottom).setParentGroup(this).setIndexKey("gDaily").build();
        weeklyList = (IndexedScrollGrid) ScrollBuilder.create().setGridColumns(1).setScrollingDisabled(true, false).setSize(getWidth() - 30, getHeight() - 350).setPosition(0, 40).setAlign(Align.center | Align.bottom).setParentGroup(this).setIndexKey("gWeekly").build();
        achieveList = (IndexedScrollGrid) ScrollBuilder.create().setGridColumns(1).setScrollingDisabled(true, false).setSize(getWidth() - 30, getHeight() - 240).setPosition(0, -40).setAlign(Align.center).setParentGroup(this).setIndexKey("gAchieve").build();
        // The chest strip is built after the grids.
        buildChests();
        addPressFeedback(query("tabDaily", PressableButton.class));
        addPressFeedback(query("tabWeekly", PressableButton.class));
        addPressFeedback(query("tabAchieve", PressableButton.class));
        // The overlay, tap hint, coin icon and amount label are added last so they draw above the
        // grids and the strip. The overlay is screen-sized and dims everything at 70 % black.
        ImageBuilder.create().setFillColor("000000", 0.7f).setSize(AppCore.getScreenWidth(), AppCore.getScreenHeight()).setAlign(Align.center).setEnabled(false).setVisible(false).setParentGroup(this).setIndexKey("ov").build();
        // Places the hint 150 pixels above the bottom of the screen. On a 1280-pixel screen: -(640
        // - 400) + 150 = -90.
        Label tapContinueLabel = (Label) LabelBuilder.create().setText(bundle.get("tap_continue")).setFont("font").setPosition(0, -(AppCore.getScreenHeight() / 2f - getHeight() / 2) + 150).setAlign(Align.center | Align.bottom).setEnabled(false).setVisible(false).setParentGroup(this).setIndexKey("tap").build();
        this.coinIcon = (Image) ImageBuilder.create().setTexture(ItemDto.items.get(1).region).setScale(1.5f, 1.5f).setPosition(0, 25).setAlign(Align.center).setParentGroup(this).setEnabled(false).setVisible(false).build();
        this.gainLabel = (Label) LabelBuilder.create().setText("0").setFont("font").setFontScale(1.2f).setPosition(0, -25).setAlign(Align.center).setParentGroup(this).setEnabled(false).setVisible(false).build();
        // The hint fades out and back in every 1.6 s.
        tapContinueLabel.addAction(Actions.forever(Actions.sequence(Actions.alpha(0, 0.8f), Actions.alpha(1f, 0.8f))));
        // day of the week in UTC, 0 = Sunday
        dayOfWeek = (Math.floor((int) (System.currentTimeMillis() / 1000) / 86400) + 4) % 7;
    }

    /**
     * Seconds left until the device's local midnight. At 22:30:00 the hour part is 1, the minutes
     * 29 and the seconds 59, so the result is 3600 + 1740 + 59 = 5399.
     */
    public int secondsUntilReset() {
        Calendar calendar = Calendar.getInstance();
        int hour = 23 - calendar.get(Calendar.HOUR_OF_DAY);
        int minute = 59 - calendar.get(Calendar.MINUTE);
        int second = 59 - calendar.get(Calendar.SECOND);
        return hour * 60 * 60 + minute * 60 + second;
    }
}
