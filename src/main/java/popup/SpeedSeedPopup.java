/*
 * Shows a popup that offers a timed seed speed boost in exchange for watching a rewarded video,
 * and keeps its button in step with the boost's countdown. buildLayout creates the indexed
 * children, and registerEvents binds the "exit" and "ads" keys to the "hide" and "watch" actions
 * in handleEvent. A successful video goes through activateSpeedSeed, which stores the start time
 * in the player profile and locks the button. Each frame, act counts down from that stored time
 * and unlocks the button when it runs out. "locale_change" reloads the texts from the bundle.
 */
package popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.GUtils;
import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.PressableButton;

import app.audio.SoundPlayer;
import app.balance.GameBalance;
import app.factory.ContainerBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;

import app.core.GameContext;

import app.particle.EffectActor;
import app.particle.EffectFactory;

import app.event.ActionHandler;

/**
 * The speedSeedActive flag is set only by activateSpeedSeed in this instance, so the per-frame
 * countdown in act runs only after a video was watched through this popup.
 */
public class SpeedSeedPopup extends BasePopup implements ActionHandler {
    PressableButton upgradeButton;
    /**
     * Boost length in milliseconds, read once when the class loads; the seconds from GameBalance
     * are multiplied by 1000L so the product is a long.
     */
    private static final long seedDuration = GameBalance.getSpeedSeedTime() * 1000L;
    boolean speedSeedActive;
    public SpeedSeedPopup() {
    }

    @Override
    protected void registerEvents() {
        // The event paths below are built from this index key plus the "exit" and "ads" keys given
        // to children in buildLayout.
        GameContext.getHud().index("speed_seed", this);
        GameContext.getHud().registerHandler("speed_seedHandler", this);
        GameContext.getHud().bindEvent("speed_seed/exit", "speed_seedHandler", "hide", 0, null);
        GameContext.getHud().bindEvent("speed_seed/ads", "speed_seedHandler", "watch", 0, null);
    }

    @Override
    protected void buildLayout() {
        setSize(550,550);

        setOrigin(Align.center);

        PanelBuilder.create().setBgTexture("btn_exit")
                .setPosition(-20f, -80f).setAlign(Align.topRight).setParentGroup(this).setIndexKey("exit").build();
        ImageBuilder.create().setNinePatch("popup", 43, 43, 43, 50).setSize(getWidth(), getHeight()).setAlign(Align.center).setParentGroup(this).build();

        ImageBuilder.create().setTexture("kep").setPosition(25,-15).setAlign(Align.topLeft).setParentGroup(this).build();
        ImageBuilder.create().setTexture("kep").setPosition(65,-15).setAlign(Align.topLeft).setParentGroup(this).build();
        ImageBuilder.create().setTexture("kep").setPosition(105,-15).setAlign(Align.topLeft).setParentGroup(this).build();
        ImageBuilder.create().setTexture("kep").setPosition(105,-15).setAlign(Align.topRight).setParentGroup(this).build();
        ImageBuilder.create().setTexture("kep").setPosition(65,-15).setAlign(Align.topRight).setParentGroup(this).build();
        ImageBuilder.create().setTexture("kep").setPosition(25,-15).setAlign(Align.topRight).setParentGroup(this).build();

        ImageBuilder.create().setTexture("title").setPosition(0,-60).setAlign(Align.center | Align.top).setParentGroup(this).build();

        ImageBuilder.create().setTexture("levelup_frame").setScale(1.8f,1.7f).setPosition(0,-35).setAlign(Align.center).setParentGroup(this).build();

        ContainerBuilder.create().setSize(80,93).addChildren(
                ImageBuilder.create().setTexture("ic_seed").setAlign(Align.center),
                ImageBuilder.create().setTexture("sd_time").setPosition(-25,0).setAlign(Align.topLeft),
                LabelBuilder.create().setText("5").setAlign(Align.center).setPosition(-37,38)
        ).setPosition(-140,140).setAlign(Align.center).setParentGroup(this).build();

        // The cast relies on ContainerBuilder producing an IndexedGroup, so the "lb" child can be
        // looked up further down.
        IndexedGroup seedDoubler =  (IndexedGroup) ContainerBuilder.create().setSize(80, 93).addChildren(
                ImageBuilder.create().setTexture("ic_seed").setAlign(Align.center),
                ContainerBuilder.create().setSize(73, 42).addChildren(
                        ImageBuilder.create().setTexture("sd_time").setScale(1.1f, 1.1f).setAlign(Align.center),
                        LabelBuilder.create().setText(String.valueOf(3)).setFontColor(Color.GREEN.toString())
                                .setFontScale(1.1f).setAlign(Align.center).setPosition(0, 10)
                ).setPosition(-30, 0).setAlign(Align.topLeft).setIndexKey("lb")
        ).setPosition(140, 140).setAlign(Align.center).setParentGroup(this).build();


        ImageBuilder.create().setTexture("noti_upgrade").setRotation(-90)
                .setPosition(-5,140).setScale(1.5f,1.5f).setAlign(Align.center).setParentGroup(this).build();

        LabelBuilder.create().setText(bundle.get("fast_seed"))
                .setFont("font").setFontScale(1.2f).setPosition(0,(getHeight()/2) + 5).setAlign(Align.center).setParentGroup(this).setIndexKey("title").build();
        LabelBuilder.create().setText(bundle.get("fast_seed_desc")).setFont("font").setFontScale(1f)
                .setWrap(true, 440).setPosition(0, -30f).setAlign(Align.center).setParentGroup(this).setIndexKey("desc").build();
        upgradeButton =  (PressableButton) PanelBuilder.create().setBgTexture("btn_upgrade_green").setTopImage("ic_ad", 15, 3,Align.center | Align.left)
                .setOverlayText(bundle.get("watch"), "font", 15, 7, Align.center)
                .setPosition(0, 50).setAlign(Align.center | Align.bottom).setScale(1.3f,1.3f).setIndexKey("ads").setParentGroup(this).build();


        // Uses the coin particle effect, but the next lines swap the first emitter's sprites for
        // the sd_time image from the "ui" atlas, so the particles show that image instead; the
        // effect is then drawn 2.1 times larger.
        EffectActor tmpEf=   EffectFactory.load("ani_coin.p").attach(this, getWidth()/2 + 105, getHeight()/2 + 165);

        tmpEf.getEffect().getEmitters().get(0).getSprites().clear();
        tmpEf.getEffect().getEmitters().get(0).getSprites().add(new Sprite(GameContext.getAssets().getRegion("ui", "sd_time")));
        tmpEf.setScale(2.1f);



        // The "lb" container pulses forever, scaling to 0.9 and then to 1.1 over 0.4 s each.
        seedDoubler.query("lb", IndexedGroup.class).addAction(Actions.forever(
                Actions.sequence(Actions.scaleTo(0.9f,0.9f, 0.4f), Actions.scaleTo(1.1f,1.1f, 0.4f))));

        // Shrinks long translated titles to a width of about 280: a preferred width of 350 gives
        // min(1.2, 0.8) = 0.8, while shorter text stays at 1.2.
        Label title = query("title",Label.class);
        title.setFontScale(Math.min(1.2f,280/title.getPrefWidth()));
    }

    /**
     * Callback for the video result; a false status leaves everything unchanged.
     */
    private void activateSpeedSeed(boolean status) {
        if (status) {
            GameBalance.fullscreenShown=true;
            // The start time is stored in whole seconds in the profile, and act multiplies it back
            // to milliseconds.
            GameContext.getProfile().playData.timeSpeedSeed = (int) (System.currentTimeMillis() / 1000);
            GameContext.getProfile().playData.isSpeedSeed = true;
            speedSeedActive = true;
            // The button is grayed and made untouchable so a second video can't be started during
            // the boost; act restores it when the time runs out.
            upgradeButton.getBackground().setDrawable(GameContext.getAssets().getDrawable("btn_upgrade_gray"));
            upgradeButton.setTouchable(Touchable.disabled);
            // Closes the popup through the same "hide" path as the exit button, including its
            // close sound.
            handleEvent(null, "hide", 0, null);
            GameContext.getPlatform().logEvent("video_ads_speed_seed");
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        long time = System.currentTimeMillis();
        // remaining boost time in ms; the start time is stored in seconds
        long ending = Math.max(0, seedDuration - (time - GameContext.getProfile().playData.timeSpeedSeed * 1000L));
        // Worked case: with a 300 s boost started 100 s ago, ending = 300000 - 100000 = 200000 ms
        // and the button shows that remaining time; once 300 s have passed, Math.max clamps the
        // result to 0 and this branch clears the boost.
        if (ending == 0 && speedSeedActive) {
            GameContext.getProfile().playData.isSpeedSeed = false;
            speedSeedActive = false;
            upgradeButton.getBackground().setDrawable(GameContext.getAssets().getDrawable("btn_upgrade_green"));
            upgradeButton.setText(bundle.get("watch"));
            upgradeButton.setTouchable(Touchable.enabled);
        } else if (speedSeedActive) {
            upgradeButton.setText(GUtils.msToShortTime(ending));
        }
    }

    @Override
    public void handleEvent(Actor actor, String eventName, int intData, Object objectData) {
        switch (eventName) {
            case "hide":
                SoundPlayer.playSound("close.mp3");
                hide();
                break;
            case "watch":
                SoundPlayer.playSoundWithVolume("click.mp3", 0.3f);
                if (GameContext.getPlatform().isVideoReady()) {
                    // The lambda runs when the platform reports the video result; only a true
                    // status starts the boost.
                    GameContext.getPlatform().showVideo(status -> activateSpeedSeed(status));
                }else{
                    showNoAdsPopup();
                }
                break;
            case "locale_change":
                Label title = query("title",Label.class);
                title.setText(bundle.get("fast_seed"));
                // The scale goes back to 1.2 before the measurement, so getPrefWidth gives the
                // width at full scale and the shrink doesn't compound over repeated locale
                // changes.
                title.setFontScale(1.2f);
                title.setFontScale(Math.min(1.2f,280f/title.getPrefWidth()));
                query("desc",Label.class).setText(bundle.get("fast_seed_desc"));

                break;
        }
    }
}
