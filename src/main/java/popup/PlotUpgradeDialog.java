/*
 * Shows the reward for reaching a new plot and plays a chest-opening reveal before paying it.
 * "show" computes the coin reward from the current plot and fills in the title and the two upgrade
 * limit labels. "ok" recolours the plot land, refreshes the plot view and starts prepareReveal.
 * The reveal shakes the chest and opens it on its own, or sooner on a first tap of the full-screen
 * overlay. The next tap adds the coins, resets the reveal actors and hides the dialog. clickCount
 * is shared by the timed path and the tap listener, and it decides whether a tap opens or
 * collects.
 */
package popup;

import app.anim.AnimationActor;
import app.balance.GameBalance;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.ItemDto;
import com.core.model.dto.PlotDto;
import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.PressableButton;
import app.particle.EffectFactory;
import app.event.ActionHandler;
import app.factory.ContainerBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;
import app.factory.SpriteBuilder;
import app.core.CoinFormatter;
import app.core.GameContext;
import app.hud.AutoHarvestHud;
import app.audio.AppCore;
import app.audio.SoundPlayer;

import java.math.BigDecimal;

public class PlotUpgradeDialog extends BasePopup implements ActionHandler {

    PressableButton upgradeButton;
    AnimationActor  chestActor;
    Image           rewardImage;
    Label           amountLabel;
    IndexedGroup    rewardGroup;
    /**
     * A double holds values past int range: plot 4 gives 4·500·1e9 = 2e12.
     */
    double          coinReward;
    /**
     * 0 while the chest is closed and 1 once it is open. A tap at 0 opens the chest, and a tap at
     * 1 collects.
     */
    int             clickCount;

    /**
     * Runs at the end of the chest's timed animation. The increment to 1 makes the next overlay
     * tap collect instead of opening again. The reward group starts at scale 0, then after 0.3 s
     * grows to 1.2 in 0.1 s and settles to 1 in 0.2 s.
     */
    private void playLevelUp() {
        clickCount++;
        SoundPlayer.play("level_up.mp3");
        // Plays the particle effect centred on the HUD, 10 units above its middle, at four times
        // its size.
        EffectFactory.obtain("eff_levelup.p").playAt(GameContext.hud(), GameContext.hud().getWidth() / 2f, GameContext.hud().getHeight() / 2f + 10).setScale(4f);
        chestActor.setAnimation("open", false);
        rewardGroup.setVisible(true);
        rewardGroup.setScale(0f);
        rewardGroup.addAction(Actions.delay(0.3f, Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f), Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut))));
    }

    private void prepareReveal() {

        // Reset so that a reveal for a later plot starts closed, even though the previous reveal
        // left clickCount at 1.
        clickCount = 0;

        Image overlay = query("ov", Image.class);
        // Removes the listener added by an earlier reveal. Without this, each reveal would stack
        // another listener and one tap would run all of them.
        overlay.clearListeners();
        overlay.setVisible(true);
        overlay.setTouchable(Touchable.enabled);
        query("tap", Label.class).setVisible(true);
        // The shake is five rounds of four 0.05 s turns, 1 s in total, running alongside the 1 s
        // shrink to 0.8. The chest then pops to 1.2 while playLevelUp runs.
        chestActor.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.8f, 0.8f, 1f), Actions.repeat(5,
                Actions.sequence(Actions.rotateTo(-5f, 0.05f), Actions.rotateTo(0f, 0.05f), Actions.rotateTo(5f, 0.05f), Actions.rotateTo(0f, 0.05f)))),
                Actions.parallel(Actions.scaleTo(1.2f, 1.2f, 0.1f, Interpolation.swingOut), Actions.run(this::playLevelUp))));

        overlay.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent e, float x, float y) {
                // Handles a tap before the timed open. Clearing the chest's actions cancels the
                // queued playLevelUp, so the opening below runs only once.
                if (clickCount < 1) {
                    clickCount++;
                    chestActor.clearActions();
                    SoundPlayer.play("level_up.mp3");
                    EffectFactory.obtain("eff_levelup.p").playAt(GameContext.hud(), GameContext.hud().getWidth() / 2f, GameContext.hud().getHeight() / 2f + 10).setScale(4f);
                    chestActor.setAnimation("open", false);
                    rewardGroup.setVisible(true);
                    rewardGroup.setScale(0f);
                    rewardGroup.addAction(Actions.delay(0.3f, Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f), Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut))));
                } else {
                    SoundPlayer.playAtVolume("click.mp3", 0.3f);
                    // Coins are paid here, on the tap after the chest opened, not when "ok" is
                    // clicked.
                    GameContext.data().profile.addCoin(new BigDecimal(coinReward));
                    rewardGroup.setVisible(false);
                    overlay.setVisible(false);
                    overlay.setTouchable(Touchable.disabled);
                    query("tap", Label.class).setVisible(false);
                    // Returns the chest to its looping idle animation, with the reveal actors
                    // hidden above, so the next reveal starts from the closed state.
                    chestActor.setAnimation("idle", true);
                    hide();
                    // Lets the header handler play its "coin" receive animation.
                    GameContext.hud().dispatch("headerHandler", "anim_receive", 0, "coin");
                }
            }
        });
    }

    @Override
    public void handleEvent(Actor actor, String event, int intData, Object data) {
        switch (event) {
            case "ok":
                // The land colour comes from the current plot's entry in PlotDto.plot, so
                // levelData.plot must already hold the new plot when "ok" arrives.
                AutoHarvestHud.getInstance().getPlotBoard().landImage.setColor(Color.valueOf(PlotDto.plot.get(GameContext.data().levelData.plot).land));
                GameContext.screen().refreshPlot();
                SoundPlayer.playAtVolume("click.mp3", 0.3f);
                prepareReveal();
                break;
            case "locale_change":
                query("desc", Label.class).setText(bundle.get("plot_desc"));
                upgradeButton.setText(bundle.get("claim"));
                break;
            case "show":
                // The dialog is reused for later plots, so the reward follows the current plot.
                coinReward = GameContext.data().levelData.plot * 500 * Math.pow(1000, GameContext.data().levelData.plot - 1);
                amountLabel.setText(CoinFormatter.format(new BigDecimal(coinReward)));
                query("title", Label.class).setText(bundle.get("welcome") + " " + bundle.get(PlotDto.plot.get(GameContext.data().levelData.plot).name));
                // The left label shows the limit of the previous plot and the right label the
                // limit of the current plot. For plot 3 they show the limits of plots 2 and 3.
                // Plot 1 clamps the left label to plot 1, so both show the same limit.
                query("plant/lb1", Label.class).setText("Max: Level " + GameBalance.getPlotUpgradeLimit(Math.max(1, GameContext.data().levelData.plot - 1)));
                query("plant/lb2", Label.class).setText("Max: [#AAFF75]Level " + GameBalance.getPlotUpgradeLimit(GameContext.data().levelData.plot));
                break;
        }
    }

    @Override
    public void hide() {
        // Removes the dialog and the inherited dimBackground directly, with no closing animation.
        remove();
        dimBackground.remove();
    }

    @Override
    protected void registerEvents() {
        GameContext.hud().index("upgrade_plot", this);

        GameContext.hud().registerHandler("upPlotHandler", this);
        GameContext.hud().bindClick("upgrade_plot/ok", "upPlotHandler", "ok", 0, null);
    }

    @Override
    protected void buildLayout() {

        // Recomputed on "show", and the reward label below is formatted from this same value. Plot
        // 1 gives 500, plot 2 gives 2·500·1000 = 1,000,000, and plot 3 gives 1.5e9.
        coinReward = GameContext.data().levelData.plot * 500 * Math.pow(1000, GameContext.data().levelData.plot - 1);

        setSize(570f, 760f);
        setOrigin(Align.center);

        ImageBuilder.create().ninePatch("popup", 43, 43, 43, 50).size(this.getWidth(), this.getHeight()).align(Align.center).parent(this).build();
        ImageBuilder.create().region("ribbon_blue").position(0f, -99f).align(Align.center | Align.top).parent(this).build();

        ContainerBuilder.create().size(478.8f, 198f)
                        .children(ImageBuilder.create().region("levelup_frame").scale(1.9f, 1.8f).align(Align.center),
                                  ImageBuilder.create().region("maxlevel_eff").position(0f, 10f).align(Align.center),
                                  ImageBuilder.create().region("ic_maxlevel_plant_1").scale(1.2f, 1.2f).position(-150f, 25f).align(Align.center),
                                  ImageBuilder.create().region("ic_maxlevel_plant_2").scale(1.2f, 1.2f).position(150f, 25f).align(Align.center),
                                  LabelBuilder.create().text("Max: Level 5").align(Align.center).position(-150f, -50f).indexKey("lb1"),
                                  LabelBuilder.create().text("Max: Level 7").align(Align.center).position(150f, -50f).indexKey("lb2"))
                        .position(0f, 90f)
                        .align(Align.center | Align.top).parent(this).indexKey("plant").build();

        LabelBuilder.create().text(bundle.get("welcome")).font("font").fontScale(1.2f).position(0f, getHeight() / 2f + 70f).align(Align.center).parent(this).indexKey("title").build();

        LabelBuilder.create().text(bundle.get("plot_desc")).position(0f, getHeight() / 2f - 45f).align(Align.center).parent(this).indexKey("desc").build();

        upgradeButton = (PressableButton) PanelBuilder.create().background("btn_upgrade_green").label(bundle.get("claim"), "font", 0, 7f, Align.center)
                                             .position(0f, 50f)
                                             .align(Align.center | Align.bottom)
                                             .scale(1.2f, 1.2f)
                                             .indexKey("ok")
                                             .parent(this)
                                             .build();

        // A screen-sized black layer at 0.9 alpha, hidden and untouchable until prepareReveal. It
        // is added after the button, so it draws above it and catches taps. The chest, tap label
        // and reward group are added later, so they stay above the layer.
        ImageBuilder.create().setFillColor("000000", 0.9f).size(AppCore.screenWidth(), AppCore.screenHeight()).align(Align.center).touchable(false).visible(false).parent(this).indexKey("ov").build();

        chestActor = (AnimationActor) SpriteBuilder.create().skeleton("chest").animation("idle").loop(true).position(0, -80f).align(Align.center).parent(this).build();

        // Moved down by half the difference between the screen and dialog heights, then up 150,
        // with bottom alignment.
        Label tapLabel = (Label) LabelBuilder.create().text(bundle.get("tap_continue")).font("font").position(0, -(AppCore.screenHeight() / 2f - getHeight() / 2f) + 150f)
                                             .align(Align.center | Align.bottom)
                                             .touchable(false)
                                             .visible(false)
                                             .parent(this)
                                             .indexKey("tap")
                                             .build();

        //@formatter:off
        this.rewardGroup = (IndexedGroup) ContainerBuilder.create()
                                              .size(100f, 150f)
                                              .children(ImageBuilder.create().region(ItemDto.items.get(1).region).scale(1.5f, 1.5f).position(0f, 25f).align(Align.center).indexKey("img"),
                                                        LabelBuilder.create().text(CoinFormatter.format(new BigDecimal(coinReward))).font("font").fontScale(1.2f).position(0f, -25f).align(Align.center).indexKey("lb"))
                                              .position(0f, 200f)
                                              .align(Align.center)
                                              .parent(this)
                                              .touchable(false)
                                              .visible(false)
                                              .build();
        //@formatter:on

        this.rewardImage = rewardGroup.query("img", Image.class);
        // amountLabel is rewritten on each show, because the text set above uses the coinReward
        // from build time.
        this.amountLabel = rewardGroup.query("lb", Label.class);

        // Fades out over 0.8 s and back in over 0.8 s forever, a 1.6 s pulse while the label is
        // visible.
        tapLabel.addAction(Actions.forever(Actions.sequence(Actions.alpha(0f, 0.8f), Actions.alpha(1f, 0.8f))));
    }
}
