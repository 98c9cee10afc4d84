/*
 * Covers the screen with a dark layer and a progress bar that fills on a timer while an animated
 * character walks along it. When the bar reaches 100 percent, it fires its own "hide" event once,
 * which fades the overlay out, removes it and starts the tutorial.
 */
package popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.AnimatedProgressBar;

import app.factory.ImageBuilder;
import app.factory.SliderBuilder;
import app.factory.SpriteBuilder;
import app.hud.TutorialManager;

import app.anim.AnimationActor;

import app.core.GameContext;

import app.event.ActionHandler;

public class LoadingOverlay extends BasePopup implements ActionHandler {

    AnimationActor walkerActor;
    Image overlayImage;
    /**
     * Keeps "hide" from firing again on every frame once the bar is full.
     */
    boolean finished;
    float progress = 0;
    AnimatedProgressBar progressBar;

    @Override
    protected void registerEvents() {
        GameContext.getRoot().index("loading", this);
        GameContext.getRoot().registerHandler("loadHandler", this);
    }

    @Override
    protected void buildLayout() {
        setSize(GameContext.getRoot().getWidth(), GameContext.getRoot().getHeight());
        setOrigin(Align.center);

        // ── Background overlay ──
        overlayImage = (Image) ImageBuilder.create()
                .setFillColor(Color.BLACK.toString(),0.9f)
                .setAlign(Align.center)
                .setSize(getWidth(), getHeight())
                .setParentGroup(this)
                .build();

        progressBar = (AnimatedProgressBar) SliderBuilder.create().setBackgroundImage("pb_loading")
                .setKnobImage("pb_loading_full")
                .setRange(8, 8)
                .setInitialValue(0)
                .setPosition(0, -200)
                .setAlign(Align.center)
                .setParentGroup(this)
                .build();

        walkerActor = (AnimationActor) SpriteBuilder.create()
                .setTexturePath("cat_p1")
                .setRegionName("walk")
                .setSkinName("char_0")
                .setRepeat(true)
                .setPosition(progressBar.getX(), progressBar.getY() + 9)
                .setScale(-0.8f, 0.8f)
                .setAlign(Align.bottomLeft)
                .setParentGroup(this)
                .build();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Adds 25 percent per second, so the fill is purely time-based and reaches 100 after 4 s.
        progress += delta * 25f;
        progressBar.setPercent(progress, false);

        // The walker moves 4.6 px per percent, so at 100 percent it stands 460 px right of the
        // bar's x.
        walkerActor.setPosition(
                progressBar.getX() + progressBar.getPercent() * 4.6f,
                progressBar.getY() + 9
        );

        if (progressBar.getPercent() >= 100 && !finished) {
            finished = true;
            handleEvent(null, "hide", 0, null);
        }
    }

    @Override
    public void handleEvent(Actor sender, String event, int arg, Object payload) {
        switch (event) {
            case "hide":
                hide();
                // The tutorial is initialized as soon as the fade-out starts, not after the
                // overlay is removed.
                TutorialManager.getInstance().init();
                break;
        }
    }

    @Override
    public void hide() {
        // The group and the overlay image each fade over 0.25 s. The group then removes itself,
        // and removeOverlay removes the image.
        addAction(Actions.sequence(
                Actions.alpha(0f, 0.25f),
                Actions.run(this::remove)
        ));
        overlayImage.addAction(Actions.sequence(
                Actions.alpha(0f, 0.25f),
                Actions.run(this::removeOverlay)
        ));
    }

    private void removeOverlay() {
        overlayImage.remove();
    }
}
