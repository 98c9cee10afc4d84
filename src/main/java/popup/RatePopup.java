/*
 * Asks the player to rate from one to five stars. Entering an unlit star stores its number in
 * rating, lights that many stars and reveals the rate button. Pressing the button sends rate to
 * this handler. The handler logs the rating with the current level, asks the platform for a review
 * only for 4 or 5, and closes the popup.
 */
package popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.PressableButton;

import app.audio.SoundPlayer;
import app.event.ActionHandler;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;
import app.core.GameContext;

public class RatePopup extends BasePopup implements ActionHandler {
    /**
     * Stays 0 until a star is entered; the rate button is hidden until then, so rate cannot be
     * sent with 0.
     */
    int rating;
    public RatePopup() {
        super();
    }

    @Override
    public void handleEvent(Actor actor, String eventName, int param, Object object) {
        switch (eventName) {
            case "rate": {
                SoundPlayer.playAtVolume("click.mp3", 0.3f);
                GameContext.getPlatform().logRating(rating, GameContext.getData().levelData.level);
                if (rating > 3) GameContext.getPlatform().requestReview();
                this.hide();
                break;
            }
        }
    }

    @Override
    protected void registerEvents() {
        GameContext.getStage().index("rate", this);
        GameContext.getStage().registerHandler("rateHandler", this);
        GameContext.getStage().addClickEvent("rate/claim", "rateHandler", "rate", 0, null);
    }

    @Override
    protected void buildLayout() {
        float pw = 586;
        float ph = 585;
        setSize(pw, ph);
        setOrigin(Align.center);

        ImageBuilder.create().setTexture("rate_popup").setAlign(Align.center).setParentGroup(this).build();

        // title
        LabelBuilder.create()
            .setText(bundle.get("rate_us"))
            .setFont("font")
            .setPosition(20, 190)
            .setAlign(Align.center)
            .setParentGroup(this)
            .build();

        // description
        LabelBuilder.create()
            .setText(bundle.get("rate_desc"))
            .setFont("font_blank25")
            .setFontScale(0.8f)
            .setWrap(true, 300)
            .setPosition(20, 110)
            .setAlign(Align.center)
            .setParentGroup(this)
            .build();

        // star desc
        LabelBuilder.create()
            .setText("5 " + bundle.get("star") + "!")
            .setFont("font_blank25")
            .setPosition(20, 40)
            .setAlign(Align.center)
            .setParentGroup(this)
            .build();

        // Built hidden; the first star entry makes it visible. addPressEffect also makes each
        // release send close to boosterHandler.
        PressableButton claimBtn = (PressableButton) PanelBuilder
            .create()
            .setBgTexture("btn_upgrade_green")
            .setOverlayText(bundle.get("rate"), "font", 0, 8, Align.center)
            .setPosition(0, -50)
            .setAlign(Align.center | Align.bottom)
            .setParentGroup(this)
            .setIndexKey("claim")
            .setVisible(false)
            .build();
        addPressEffect(claimBtn);

        buildStars();
    }

    private void buildStars() {
        // Offsets are 85 apart; with the base of 85, the stars sit at x 85, 170, 255, 340 and 425.
        int[] posX = {0, 85, 170, 255, 340};
        for (int i = 0; i < 5; i ++) {
            int star = i + 1;
            ImageBuilder.create()
                .setTexture("rate_1")
                .setPosition(85 + posX[i], 85)
                .setAlign(Align.bottomLeft)
                .setIndexKey("star_off" + star)
                .setParentGroup(this)
                .build();

            // The lit star sits at the same spot as the unlit one, hidden and built with
            // setEnabled(false); the listener is attached to the unlit image only.
            ImageBuilder.create()
                .setTexture("rate_2")
                .setPosition(85 + posX[i], 85)
                .setAlign(Align.bottomLeft)
                .setIndexKey("star" + star)
                .setParentGroup(this)
                .setEnabled(false)
                .setVisible(false)
                .build();

            query("star_off" + star, Actor.class).addListener(new InputListener() {
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    super.enter(event, x, y, pointer, fromActor);
                    // Entering the star that is already chosen again does nothing, so repeated
                    // hovering causes no redraw.
                    if (RatePopup.this.rating != star) {
                        RatePopup.this.rating = star;
                        RatePopup.this.highlightStars(star);
                        query("claim", Actor.class).setVisible(true);
                    }
                }
            });
        }
    }

    private void highlightStars(int amount) {
        // Shows lit stars 1..amount and hides the rest; amount 3 lights stars 1 to 3 and hides 4
        // and 5.
        for (int i = 1; i <= 5; i++) query("star" + i, Actor.class).setVisible(amount >= i);
    }
}
