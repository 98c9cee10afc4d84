/*
 * Builds a confirm-exit popup and routes its button clicks. buildLayout creates the background,
 * title, description, the close button indexed "exit" and the quit button indexed "quit".
 * registerEvents indexes the panel itself as "exit" and binds the "exit/exit" and "exit/quit"
 * paths to events on the "exitHandler" handler. handleEvent turns those event names into closing,
 * quitting or re-reading the texts after a locale change.
 */
package popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.PressableButton;

import app.audio.SoundPlayer;
import app.core.GameContext;
import app.event.ActionHandler;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;

/**
 * Asks before leaving the game; HomeScreen opens it on BACK. The close button hides it, the other
 * quits. The game saves on the pause and dispose that quitting runs.
 */
public class ExitPanel extends BasePopup implements ActionHandler {

    /**
     * Kept as a field so locale_change can set its text directly.
     */
    PressableButton quitButton;

    @Override
    public void handleEvent(Actor actor, String event, int intData, Object data) {
        // Cases match the event names bound in registerEvents, plus locale_change; other names are
        // ignored.
        switch (event) {
            case "hide":
                SoundPlayer.play("close.mp3");
                hide();
                break;
            case "quit":
                SoundPlayer.play("click.mp3", 0.3f);
                Gdx.app.exit();
                break;
            case "locale_change":
                // title and desc are found by the index keys given to them in buildLayout.
                query("title", Label.class).setText(bundle.get("notice"));
                query("desc", Label.class).setText(bundle.get("exit_desc"));
                quitButton.setText(bundle.get("quit"));
                break;
        }
    }

    @Override
    protected void registerEvents() {
        // Indexing the panel as "exit" makes it the root of the "exit/..." paths bound below.
        GameContext.getHud().index("exit", this);
        GameContext.getHud().registerHandler("exitHandler", this);
        // "exit/exit" is the close button built with index key "exit", not the panel itself.
        GameContext.getHud().bindClick("exit/exit", "exitHandler", "hide", 0, null);
        GameContext.getHud().bindClick("exit/quit", "exitHandler", "quit", 0, null);
    }

    @Override
    protected void buildLayout() {
        setSize(570, 400);
        // Centre origin, so any scale or rotation of the popup happens around its middle.
        setOrigin(Align.center);

        PanelBuilder.create().setBgTexture("btn_exit").setPosition(-20, -80).setAlign(Align.topRight).setParentGroup(this).setIndexKey("exit").build();
        ImageBuilder.create().setNinePatch("popup", 43, 43, 43, 50).setSize(getWidth(), getHeight()).setAlign(Align.center).setParentGroup(this).build();
        ImageBuilder.create().setTexture("title").setPosition(0, -60).setAlign(Align.center | Align.top).setParentGroup(this).build();

        LabelBuilder.create().setText(bundle.get("notice")).setFont("font").setFontScale(1.2f).setPosition(0, getHeight() / 2 + 5).setAlign(Align.center).setParentGroup(this).setIndexKey("title").build();
        LabelBuilder.create().setText(bundle.get("exit_desc")).setFont("font").setPosition(0, 20).setAlign(Align.center).setParentGroup(this).setIndexKey("desc").build();

        // The cast relies on PanelBuilder building a PressableButton when overlay text is set.
        quitButton = (PressableButton) PanelBuilder.create().setBgTexture("btn_upgrade_green")
                .setOverlayText(bundle.get("quit"), "font", 0, 8, Align.center)
                .setPosition(0, 50).setAlign(Align.center | Align.bottom).setParentGroup(this).setIndexKey("quit").build();
    }
}
