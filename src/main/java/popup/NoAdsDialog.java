/*
 * Shows a notice that no ad is available, and closes on a click. The layout is built once.
 * locale_change rewrites the title and description, and the "hide" event plays the close sound and
 * hides the dialog.
 */
package popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.event.ActionHandler;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;
import app.core.GameContext;
import app.audio.SoundPlayer;

public class NoAdsDialog extends BasePopup implements ActionHandler {

    @Override
    public void handleEvent(Actor actor, String event, int intData, Object data) {
        switch (event) {
            case "hide":
                SoundPlayer.play("close.mp3");
                hide();
                break;
            case "locale_change":
                query("title", Label.class).setText(bundle.get("notice"));
                query("desc", Label.class).setText(bundle.get("ads_not_avail"));
                break;
        }
    }

    @Override
    protected void registerEvents() {
        GameContext.hud().index("no_ads", this);

        GameContext.hud().registerHandler("no_adsHandler", this);
        // The click is bound to the dialog's own index path, "no_ads", not to "no_ads/exit". A
        // click on the dialog or any of its children therefore sends "hide".
        GameContext.hud().bindClick("no_ads", "no_adsHandler", "hide", 0, null);
    }

    @Override
    protected void buildLayout() {
        setSize(570f, 400f);
        setOrigin(Align.center);

        PanelBuilder.create().background("btn_exit").position(-20f, -80f).align(Align.topRight).parent(this).indexKey("exit").build();
        ImageBuilder.create().ninePatch("popup", 43, 43, 43, 50).size(getWidth(), getHeight()).align(Align.center).parent(this).build();

        // Six clips, mirrored in pairs at offsets 25, 65 and 105 from each top corner.
        ImageBuilder.create().region("kep").position(25f, -15f).align(Align.topLeft).parent(this).build();
        ImageBuilder.create().region("kep").position(65f, -15f).align(Align.topLeft).parent(this).build();
        ImageBuilder.create().region("kep").position(105f, -15f).align(Align.topLeft).parent(this).build();
        ImageBuilder.create().region("kep").position(105f, -15f).align(Align.topRight).parent(this).build();
        ImageBuilder.create().region("kep").position(65f, -15f).align(Align.topRight).parent(this).build();
        ImageBuilder.create().region("kep").position(25f, -15f).align(Align.topRight).parent(this).build();

        ImageBuilder.create().region("title").position(0, -60f).align(Align.center | Align.top).parent(this).build();
        ImageBuilder.create().region("levelup_frame").scale(1.7f, 1.7f).position(0f, 0f).align(Align.center).parent(this).build();

        // Both labels are indexed, so locale_change can replace their text by key.
        LabelBuilder.create().text(bundle.get("notice")).font("font").fontScale(1.2f).position(0f, 205f).align(Align.center).parent(this).indexKey("title").build();
        LabelBuilder.create().text(bundle.get("ads_not_avail")).font("font").fontScale(1.0f).position(0f, 0f).align(Align.center).parent(this).indexKey("desc").build();
    }
}
