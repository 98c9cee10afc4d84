/*
 * Builds and updates the top bar: a level group with a progress bar and the level number, coin and
 * diamond counters, and a settings button. handleEvent() is the "headerHandler" target. Click
 * actions open the settings dialog or the shop, while "update_*" actions re-read the shared game
 * data and refresh the widgets. "update_exp" also carries out a level-up, and "update_coin"
 * forwards "noti_upgrade" to the footer so its upgrade hint follows the coin total.
 */
package popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.LevelDto;
import com.core.utils.hud.AnimatedProgressBar;
import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.PressableButton;

import app.audio.SoundPlayer;
import app.balance.GameBalance;
import app.factory.ContainerBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;
import app.factory.SliderBuilder;

import app.core.CoinFormatter;
import app.core.GameContext;

import java.math.BigDecimal;

import app.event.ActionHandler;

public class HeaderPanel extends BasePopup implements ActionHandler {

    AnimatedProgressBar levelBar;
    Label levelLabel;
    PressableButton coinLabel;
    PressableButton diamondLabel;

    /**
     * Quick 0.1 s bounce to 1.2 and back, used when something is received on a header widget.
     */
    private void pulse(Actor target) {
        target.addAction(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, .05f),
                Actions.scaleTo(1, 1, .05f)));
    }

    @Override
    public void handleEvent(Actor source, String action, int intData, Object data) {

        switch (action) {
            case "setting":
                SoundPlayer.play("click.mp3", .3f);
                SettingDialog pop = GameContext.getStage().query("setting", SettingDialog.class);
                if (pop == null) {
                    pop = new SettingDialog();
                }
                GameContext.getStage().addActor(pop, 0, 0, Align.center);
                pop.show();
                break;

            case "anim_receive":
                // data carries the key of the child to pulse; without it nothing is pulsed or
                // refreshed.
                if (data == null) {
                    return;
                }
                pulse(data == "exp"
                        ? query((String) data, IndexedGroup.class)
                        : query((String) data, PressableButton.class));

                // Chains to the refresh for the same key, so "coin" runs "update_coin".
                this.handleEvent(null, "update_" + data, 0, null);
                break;

            case "coin":
            case "dia":
                SoundPlayer.play("click.mp3", .3f);
                // The click sound plays at every level, but the shop only opens from level 5.
                if (GameContext.getData().levelData.level < 5) {
                    return;
                }
                ShopWindow wind = GameContext.getStage().query("shop", ShopWindow.class);
                if (wind == null) {
                    wind = new ShopWindow();
                }
                GameContext.getStage().addActor(wind, 0, -50, Align.center);
                wind.show();
                wind.handleEvent(null, "show", 0, null);
                break;

            case "update_level":
                levelLabel.setText(GameContext.getData().levelData.level);
                {
                    {
                        // Font scale is reset to 1 first so getPrefWidth measures the unscaled
                        // text. The label then shrinks to fit 50 px: an 80 px wide number gets
                        // scale 0.625, while anything 50 px wide or less stays at 1.
                        levelLabel.setFontScale(1);
                        levelLabel.setFontScale(Math.min(1, 50 / levelLabel.getPrefWidth()));
                    }
                }
                break;

            case "update_exp":
                int needLv = GameBalance.getLevelExp(GameContext.getData().levelData.level);
                // At most one level is gained per call: with exp 30 and 20 needed, exp becomes 10
                // and the level rises by one. Any leftover still above the next requirement waits
                // for another "update_exp".
                if (GameContext.getData().levelData.exp >= needLv) {
                    if (GameContext.getData().levelData.level == LevelDto.levels.size) {
                        // At the last level, exp is clamped to the requirement and the method
                        // returns before the bar is redrawn.
                        GameContext.getData().levelData.exp = needLv;
                        return;
                    }
                    GameContext.getData().levelData.exp -= needLv;
                    GameContext.getData().levelData.level++;
                    // A level-up upgrades plants for the new level, refreshes the label, and
                    // reuses or creates the level-up popup.
                    GameContext.getData().plantData.upgradePlant(GameContext.getData().levelData.level);
                    this.handleEvent(null, "update_level", 0, null);
                    LevelUpPopup upPop = GameContext.getStage().query("level_up", LevelUpPopup.class);
                    if (upPop == null) {
                        upPop = new LevelUpPopup();
                    }
                    GameContext.getStage().addActor(upPop, 0, 0, Align.center);
                    upPop.show();
                }
                needLv = LevelDto.levels.get(GameContext.getData().levelData.level).exp;
                // Fill percent for the bar; e.g. exp 10 of 40 gives 25.
                float percent = (float) GameContext.getData().levelData.exp / needLv * 100;
                levelBar.setPercent(percent, true);
                break;

            case "update_coin":
                coinLabel.setText(CoinFormatter.format(new BigDecimal(GameContext.getData().profile.coin)));
                GameContext.getDispatcher().dispatch("tutorialHandler", 1, 0,
                        null);

                // Every coin change makes the footer recheck whether an upgrade is affordable.
                GameContext.getStage().sendEvent("footerHandler", "noti_upgrade", 0, null);
                break;

            case "locale_change":
                query("exp/lbLv", Label.class).setText(bundle.get("level"));
                return;

            case "update_dia":
                diamondLabel.setText(CoinFormatter.format(new BigDecimal(GameContext.getData().profile.diamond)));
                break;

            case "visible_setting":
                // Only forwarded when save/load is enabled in the balance settings; registerEvents
                // binds this to a tap on the level group.
                if (GameBalance.isSaveLoadEnabled()) {
                    GameContext.getStage().sendEvent("saveloadHandler", "setting", 0, null);
                }
                break;
        }
    }

    @Override
    protected void registerEvents() {
        // The "header" index is what lets the "header/..." paths below resolve to this panel's
        // children.
        GameContext.getStage().index("header", this);
        GameContext.getStage().registerHandler("headerHandler", this);
        GameContext.getStage().bindClick("header/setting",
                "headerHandler", "setting",
                0, null);

        GameContext.getStage().bindClick("header/coin",
                "headerHandler", "coin",
                0, null);
        GameContext.getStage().bindClick("header/dia",
                "headerHandler", "dia",
                0, null);

        GameContext.getStage().bindClick("header/exp",
                "headerHandler", "visible_setting",
                0, null);

    }

    @Override
    protected void buildLayout() {
        // Full stage width and 80 px tall, with the origin centered.
        this.setSize(GameContext.getStage().getWidth(), 80);
        setOrigin(Align.center);

        // Initial fill uses the same exp-to-requirement ratio as "update_exp"; e.g. exp 15 of 60
        // starts at 25.
        var needLv = GameBalance.getLevelExp(GameContext.getData().levelData.level);
        var percent = 100 * ((float) GameContext.getData().levelData.exp / needLv);

        // Level group is anchored on the left: the bar on its right, the frame image on its left,
        // and the "level" caption above the level number, both 63 px left of center.
        var levelGroup = (IndexedGroup) ContainerBuilder.create()
                .setTransform(false)
                .setSize(200, 79)
                .addChildren(SliderBuilder.create()
                        .setBackgroundImage("pb_level")
                        .setKnobImage("pb_level_full")
                        .setRange(7, 9)
                        .setInitialValue(percent)
                        .setPosition(0, 0)
                        .setAlign(Align.center | Align.right)
                        .setIndexKey("pb"),
                        ImageBuilder.create()
                                .setTexture("bar_level")
                                .setAlign(Align.center | Align.left),
                        LabelBuilder.create()
                                .setText(bundle.get("level"))
                                .setFontScale(0.9f)
                                .setPosition(-63, 20)
                                .setAlign(Align.center)
                                .setIndexKey("lbLv"),
                        LabelBuilder.create()
                                .setText("" + GameContext.getData().levelData.level)
                                .setFontScale(1)
                                .setPosition(-63, 5)
                                .setAlign(Align.center | Align.bottom)
                                .setIndexKey("lv"))
                .setPosition(10, -3)
                .setAlign(Align.center | Align.left)
                .setParentGroup(this)
                .setIndexKey("exp")
                .build();

        // Coin and diamond counters show formatted amounts as overlay text; "update_coin" and
        // "update_dia" rewrite the same text.
        coinLabel = (PressableButton) PanelBuilder.create()
                .setBgTexture("bar_coin")
                .setOverlayText(CoinFormatter.format(new BigDecimal(GameContext.getData().profile.coin)),
                        "font_sm", 15, 9, Align.center)
                .setPosition(-30, -5)
                .setAlign(Align.center)
                .setParentGroup(this)
                .setIndexKey("coin")
                .build();

        diamondLabel = (PressableButton) PanelBuilder.create()
                .setBgTexture("bar_dm")
                .setOverlayText(CoinFormatter.format(new BigDecimal(GameContext.getData().profile.diamond)),
                        "font_sm", 15, 9, Align.center)
                .setPosition(150, -5)
                .setAlign(Align.center)
                .setParentGroup(this)
                .setIndexKey("dia")
                .build();

        PanelBuilder.create()
                .setBgTexture("btn_setting")
                .setPosition(10, -3)
                .setAlign(Align.center | Align.right)
                .setParentGroup(this)
                .setIndexKey("setting")
                .build();

        coinLabel.setTransform(false);
        diamondLabel.setTransform(false);
        query("setting", PressableButton.class).setTransform(false);

        levelBar = levelGroup.query("pb", AnimatedProgressBar.class);
        levelLabel = levelGroup.query("lv", Label.class);
        // Same fit-to-50-px step as "update_level", so a long initial level number does not
        // overflow.
        levelLabel.setFontScale(1);
        levelLabel.setFontScale(Math.min(1, 50 / levelLabel.getPrefWidth()));

        addPressEffect(coinLabel);
        addPressEffect(diamondLabel);
        addPressEffect(query("setting", PressableButton.class));
    }

}
