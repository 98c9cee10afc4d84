/*
 * Shows a popup where the player watches a video ad to add a fixed block of auto-harvest time, up
 * to a maximum, and shows how much time is left. The end of the run is stored in the profile as
 * inventory.timeAuto in epoch seconds. On every frame, act recomputes the remaining time for the
 * countdown label and progress bar, and it clears the shared FarmHud.autoHarvestActive flag when
 * the time runs out. The "show" event locks the ad button if one more block would go past the cap.
 * "watch" plays an ad whose success callback extends timeAuto, and act unlocks the button once
 * another block fits again.
 */
package popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.GUtils;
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
import app.hud.AutoHarvestHud;
import app.hud.FarmHud;

import app.core.GameContext;

import app.event.ActionHandler;

public class AutoHarvestPopup extends BasePopup implements ActionHandler {

    /**
     * Shows the remaining time as a percentage of the auto-harvest cap and is refreshed on every
     * frame in act.
     */
    AnimatedProgressBar progressBar;
    /**
     * The lock logic in handleEvent, startAutoHarvest and act switches this button's touchability
     * and background texture together, between green and gray.
     */
    PressableButton adButton;
    /**
     * Countdown text, found by the key "lb" inside the dark bar container.
     */
    Label timeLabel;
    /**
     * Shows the cap in whole hours. It is found by the same key "lb", but inside the hour
     * container.
     */
    Label hourLabel;
    /**
     * True while one more ad block would push the remaining time past the cap. It is set in "show"
     * and startAutoHarvest, and only act clears it.
     */
    boolean autoLocked;

    @Override
    protected void registerEvents() {
        // The popup is indexed as "autoHarvest" so that the bindClick paths below reach its
        // children by their index keys "exit" and "ads". Both clicks are routed back to this
        // object through the "autoHandler" name.
        GameContext.getRoot().index("autoHarvest", this);
        GameContext.getRoot().registerHandler("autoHandler", this);

        GameContext.getRoot().bindClick("autoHarvest/exit", "autoHandler", "hide", 0, null);
        GameContext.getRoot().bindClick("autoHarvest/ads", "autoHandler", "watch", 0, null);
    }

    @Override
    protected void buildLayout() {
        setSize(550, 610);
        setOrigin(Align.center);

        // ── Exit button ──
        PanelBuilder.create()
                .setBgTexture("btn_exit")
                .setPosition(-20, -80)
                .setAlign(Align.topRight)
                .setParentGroup(this)
                .setIndexKey("exit")
                .build();

        // ── Background frame ──
        ImageBuilder.create()
                .setNinePatch("popup", 43, 43, 43, 50)
                .setSize(getWidth(), getHeight())
                .setAlign(Align.center)
                .setParentGroup(this)
                .build();

        // Six copies of the same texture, at 25, 65 and 105 px: three measured from the top left
        // corner and three from the top right.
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
                .setPosition(105, -15)
                .setAlign(Align.topLeft)
                .setParentGroup(this)
                .build();
        ImageBuilder.create()
                .setTexture("kep")
                .setPosition(105, -15)
                .setAlign(Align.topRight)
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


        // ── Title ──
        ImageBuilder.create()
                .setTexture("title")
                .setPosition(0, -60)
                .setAlign(Align.center | Align.top)
                .setParentGroup(this)
                .build();

        ImageBuilder.create()
                .setTexture("levelup_frame")
                .setScale(1.8f, 1.7f)
                .setPosition(0, -5)
                .setAlign(Align.center)
                .setParentGroup(this)
                .build();


        // Groups the horizontally flipped harvest icon with five plant sprites whose alpha rises
        // from 0.3 to 0.6 toward the icon; the last sprite has no alpha set.
        ContainerBuilder.create()
                .setSize(80, 93)
                .addChildren(
                        ImageBuilder.create()
                                .setTexture("ic_harvest")
                                .setScale(-1, 1)
                                .setPosition(120, -30)
                                .setAlign(Align.center),
                        ImageBuilder.create()
                                .setTexture("pl_1")
                                .setAlpha(0.3f)
                                .setPosition(-175, -10)
                                .setAlign(Align.center),
                        ImageBuilder.create()
                                .setTexture("pl_1")
                                .setAlpha(0.4f)
                                .setPosition(-120, 15)
                                .setAlign(Align.center),
                        ImageBuilder.create()
                                .setTexture("pl_1")
                                .setAlpha(0.5f)
                                .setPosition(-60, 35)
                                .setAlign(Align.center),
                        ImageBuilder.create()
                                .setTexture("pl_1")
                                .setAlpha(0.6f)
                                .setPosition(0, 15)
                                .setAlign(Align.center),
                        ImageBuilder.create()
                                .setTexture("pl_1")
                                .setPosition(55, -10)
                                .setAlign(Align.center)
                )
                .setPosition(0, 170)
                .setAlign(Align.center)
                .setParentGroup(this)
                .build();

        LabelBuilder.create()
                .setText(bundle.get("auto_harvest"))
                .setFont("font")
                .setFontScale(1.2f)
                .setPosition(0, getHeight() / 2 + 5)
                .setAlign(Align.center)
                .setParentGroup(this)
                .setIndexKey("title")
                .build();

        // The description is formatted with the ad block length in minutes, and locale_change
        // formats it again the same way.
        LabelBuilder.create()
                .setText(bundle.format("auto_harvest_desc", getDurationMinutes()))
                .setFont("font")
                .setFontScale(1f)
                .setWrap(true, 450)
                .setPosition(0, -5)
                .setAlign(Align.center)
                .setParentGroup(this)
                .setIndexKey("desc")
                .build();

        progressBar = (AnimatedProgressBar) SliderBuilder.create().setBackgroundImage("pb_loading")
                .setKnobImage("pb_loading_full").setInitialValue(0).setRange(8, 8)
                .setPosition(0, -160)
                .setAlign(Align.center)
                .setParentGroup(this)
                .build();


        // The countdown starts as 00:00:00 only until the first act call overwrites it.
        IndexedGroup bar = (IndexedGroup) ContainerBuilder.create()
                .setSize(160, 40)
                .addChildren(
                        ImageBuilder.create()
                                .setGradient("000000", 0.6f, 20)
                                .setSize(160, 42)
                                .setAlign(Align.center),
                        LabelBuilder.create()
                                .setText("00:00:00")
                                .setPosition(0, 8)
                                .setAlign(Align.center)
                                .setIndexKey("lb")
                )
                .setPosition(getWidth() / 2 - 80, progressBar.getY() - 50)
                .setAlign(Align.bottomLeft)
                .setParentGroup(this)
                .build();

        // The hour badge is positioned from the progress bar's coordinates, so progressBar must
        // already be built at this point.
        IndexedGroup hourBtn = (IndexedGroup) ContainerBuilder.create()
                .setSize(82, 32)
                .addChildren(
                        ImageBuilder.create()
                                .setTexture("up_bar")
                                .setAlign(Align.center),
                        LabelBuilder.create()
                                .setText("" + getRemainingHours() + " "+bundle.get("hour"))
                                .setFontScale(0.8f)
                                .setPosition(1, 8)
                                .setAlign(Align.center)
                                .setIndexKey("lb")
                )
                .setPosition(progressBar.getX() + progressBar.getWidth() - 70, progressBar.getY() + 35)
                .setAlign(Align.bottomLeft)
                .setParentGroup(this)
                .build();

        // Kept as a field so the lock logic can swap its texture and touchability. Its index key
        // "ads" is what the "autoHarvest/ads" click binding resolves to.
        adButton = (PressableButton) PanelBuilder.create()
                .setBgTexture("btn_upgrade_green")
                .setTopImage("ic_ad", 15, 3, Align.center | Align.left)
                .setOverlayText(bundle.get("watch"), "font", 15, 7, Align.center)
                .setPosition(0, -20)
                .setAlign(Align.center | Align.bottom)
                .setScale(1.3f,1.3f)
                .setIndexKey("ads")
                .setParentGroup(this)
                .build();

        // Each query searches only its own container, which is why both labels can share the key
        // "lb" without clashing.
        timeLabel = bar.query("lb", Label.class);
        hourLabel = hourBtn.query("lb", Label.class);

        Label titleLabel = query("title", Label.class);
        float targetTitleWidth = 280;
        // Shrinks the title toward about 280 px wide and never scales it above 1.2, measured
        // from the unscaled width.
        titleLabel.setFontScale(1f);
        // If the label measures 350 px at scale 1, the scale becomes 0.8. At 200 px the ratio is
        // 1.4, which is held to 1.2.
        titleLabel.setFontScale(Math.min(1.2f, targetTitleWidth / titleLabel.getPrefWidth()));
    }

    private int getRemainingHours() {
        int limitSeconds = GameBalance.getAutoHarvestLimitTime();
        // Whole hours of the cap: 28800 s gives 8, 90000 s gives 25.
        return limitSeconds / 3600;
    }

    private int getDurationMinutes() {
        // Converts the block length from seconds by integer division, so 1800 s gives 30 and 90 s
        // gives 1.
        return GameBalance.getAutoHarvestTimeAdd() / 60;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        long nowMillis = System.currentTimeMillis();
        // timeAuto holds the end of the run in seconds, so it is widened to long before being
        // scaled to milliseconds. An end time already in the past clamps the remainder to zero
        // instead of going negative.
        long timeAutoMillis = GameContext.getProfile().inventory.timeAuto * 1000L;
        long remainingMillis = Math.max(0, timeAutoMillis - nowMillis);

        timeLabel.setText(GUtils.msToTime(remainingMillis));

        long remainingSeconds = remainingMillis / 1000L;
        // Percent of the cap still left: with a 28800 s cap and 14400 s remaining, this gives 50.
        float percent = ((float) remainingSeconds / (float) GameBalance.getAutoHarvestLimitTime()) * 100f;
        progressBar.setPercent(percent, false);

        // Sync auto harvest button visibility
        if (remainingMillis == 0 && FarmHud.autoHarvestActive) {
            FarmHud.autoHarvestActive = false;
            AutoHarvestHud.getInstance().autoHarvestButton.setVisible(false);
        }

        // Unlock ad button once enough time has passed
        if (autoLocked && remainingSeconds <= (GameBalance.getAutoHarvestLimitTime() - GameBalance.getAutoHarvestTimeAdd())) {
            autoLocked = false;
            adButton.setTouchable(Touchable.enabled);
            adButton.getBackground().setDrawable(GameContext.getAssets().getDrawable("btn_upgrade_green"));
        }
    }

    @Override
    public void handleEvent(Actor sender, String event, int arg, Object payload) {
        switch (event) {
            case "show":
                // The root's "auto_harvest" actor is hidden while this popup is open, and "hide"
                // makes it visible again.
                GameContext.getRoot().query("auto_harvest", Actor.class).setVisible(false);

                long nowMillis = System.currentTimeMillis();
                long timeAutoMillis = GameContext.getProfile().inventory.timeAuto * 1000L;
                // Projected remaining seconds if one more block were added now. For example, 27500
                // s left plus 1800 s gives 29300, which is over a 28800 s cap, so the button is
                // locked.
                long remainingSeconds = (Math.max(0, timeAutoMillis - nowMillis)
                        + GameBalance.getAutoHarvestTimeAdd() * 1000L) / 1000L;

                if (remainingSeconds > GameBalance.getAutoHarvestLimitTime()) {
                    autoLocked = true;
                    adButton.setTouchable(Touchable.disabled);
                    adButton.getBackground().setDrawable(GameContext.getAssets().getDrawable("btn_upgrade_gray"));
                } else {
                    // autoLocked is not cleared here. If it is still set from an earlier lock, act
                    // clears it and restores the green texture on its next frame, because its test
                    // is the same condition.
                    adButton.setTouchable(Touchable.enabled);
                }
                break;

            case "watch":
                SoundPlayer.play("click.mp3", 0.3f);
                if (GameContext.getAds().isVideoReady()) {
                    // The callback receives whether the ad completed. Only a successful result
                    // changes any state, in startAutoHarvest.
                    GameContext.getAds().showVideo((success) -> startAutoHarvest(success));
                } else {
                    showNoAdsPopup();
                }
                break;

            case "hide":
                // Undoes the hiding done in "show" before the popup closes.
                GameContext.getRoot().query("auto_harvest", Actor.class).setVisible(true);
                SoundPlayer.play("close.mp3");
                hide();
                break;

            case "locale_change":
                Label titleLabel = query("title", Label.class);
                titleLabel.setText(bundle.get("auto_harvest"));
                // Scale is reset to 1 before measuring, so the fit works from the unscaled width as
                // in buildLayout.
                titleLabel.setFontScale(1f);
                float targetTitleWidth = 280;
                titleLabel.setFontScale(Math.min(1.2f, targetTitleWidth / titleLabel.getPrefWidth()));

                query("desc", Label.class).setText(bundle.format("auto_harvest_desc", getDurationMinutes()));
                adButton.setText(bundle.get("watch"));
                hourLabel.setText(getRemainingHours()+" "+bundle.get("hour"));
                break;
        }
    }

    /**
     * Runs as the ad callback. It marks auto-harvest active, shows the HUD button, extends the
     * stored end time and re-evaluates the lock.
     */
    private void startAutoHarvest(boolean success) {
        if (success) {
            GameBalance.fullscreenShown = true;
            FarmHud.autoHarvestActive = true;
            AutoHarvestHud.getInstance().autoHarvestButton.setVisible(true);

            long nowMillis = System.currentTimeMillis();
            long timeAutoMillis = GameContext.getProfile().inventory.timeAuto * 1000L;
            long existingMillis = Math.max(0, timeAutoMillis - nowMillis);
            long extendedMillis = existingMillis + GameBalance.getAutoHarvestTimeAdd() * 1000L;
            // The new end time is now plus what was left plus one block, but never past now plus
            // the cap. With a 28800 s cap and 1800 s blocks, 7200 s left becomes 9000 s, while
            // 28000 s left becomes 29800 s, trimmed to 28800 s.
            long newTimeAuto = (nowMillis + extendedMillis) / 1000L;
            long maxTimeAuto = (nowMillis + GameBalance.getAutoHarvestLimitTime() * 1000L) / 1000L;

            // Stored back in the profile as int epoch seconds.
            GameContext.getProfile().inventory.timeAuto = (int) Math.min(newTimeAuto, maxTimeAuto);

            // Checks again whether one more block would fit after the extension. With a 28800 s
            // cap and 1800 s blocks, the button locks when 27000 s or more remain.
            long updatedMillis = Math.max(0, GameContext.getProfile().inventory.timeAuto * 1000L - System.currentTimeMillis())
                    + GameBalance.getAutoHarvestTimeAdd() * 1000L;
            if (updatedMillis / 1000L >= GameBalance.getAutoHarvestLimitTime()) {
                autoLocked = true;
                adButton.setTouchable(Touchable.disabled);
                adButton.getBackground().setDrawable(GameContext.getAssets().getDrawable("btn_upgrade_gray"));
            }

            GameContext.getAds().logEvent("video_ads_auto_harvest");
        }
    }
}
