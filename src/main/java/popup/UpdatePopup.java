/*
 * Shows a fixed-size popup with a "coming soon" title and a message, both read from the bundle, on
 * the same frame and decorations as the other popups. registerEvents indexes the popup and routes
 * its "hide" action to handleEvent, which plays the close sound and hides it. On "locale_change"
 * only the two label texts are reloaded.
 */
package popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.audio.SoundPlayer;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;

import app.core.GameContext;

import app.event.ActionHandler;

public class UpdatePopup extends BasePopup implements ActionHandler {
    @Override
    protected void registerEvents() {
        GameContext.getHud().index("update", this);
        GameContext.getHud().registerHandler("updateHandler", this);
        // The binding uses the key under which the popup itself is indexed, not an "update/exit"
        // path, so the "hide" event is tied to the whole popup and not only to the exit button
        // indexed in buildLayout.
        GameContext.getHud().bindEvent("update", "updateHandler", "hide", 0, null);
    }

    @Override
    protected void buildLayout() {
        setSize(670, 400);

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

        ImageBuilder.create().setTexture("levelup_frame").setScale(2.3f,1.8f).setPosition(0,0).setAlign(Align.center).setParentGroup(this).build();


        // Indexed as "title" and "desc" so handleEvent can find these labels again when the locale
        // changes.
        LabelBuilder.create().setText(bundle.get("coming_soon"))
                .setFont("font").setFontScale(1.2f).setPosition(0,205).setAlign(Align.center).setParentGroup(this).setIndexKey("title").build();
        LabelBuilder.create().setText(bundle.get("gov_msg")).setFont("font")
                .setPosition(0, 0).setAlign(Align.center).setParentGroup(this).setIndexKey("desc").build();
    }

    @Override
    public void handleEvent(Actor actor, String eventName, int intData, Object objectData) {
        switch (eventName) {
            case "hide":
                SoundPlayer.playSound("close.mp3");
                hide();
                break;
            case "locale_change":
                // Unlike the speed seed popup, the title's font scale isn't recalculated here, so
                // a longer translation keeps the scale of 1.2.
                query("title",Label.class).setText(bundle.get("coming_soon"));
                query("desc",Label.class).setText(bundle.get("gov_msg"));

                break;
        }
    }
}
