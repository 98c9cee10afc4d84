/*
 * Holds the single stage and input multiplexer as static state created by init, and every other
 * call assumes init has already run. init stacks one FadeGroup per Layer in Layer.cachedValues
 * order, so that order is the drawing order, with later layers on top. All the width and height
 * getters return the viewport's world size, which follows the window's shape.
 */
package app.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * The game's stage (drawn with a PolygonSpriteBatch), its four layer groups, world size, camera,
 * clear colour and input. init runs once in the game's create(), before the first screen.
 */
public class AppCore {
    /** The world is at least 720 x 1280 and extends along the longer side. */
    public static final float WIDTH = 720, HEIGHT = 1280;
    private static BaseGame game;
    private static Stage stage;
    private static InputMultiplexer input;
    /**
     * A private instance: setClearColor copies the components into it, so the caller's Color stays
     * separate. BaseScreen reads it every frame.
     */
    private static final Color clearColor = new Color(Color.BLACK);

    public static void init(BaseGame baseGame) {
        game = baseGame;
        // ExtendViewport keeps at least 720 by 1280 world units and lengthens one axis to match
        // the window's aspect. The 540 by 960 desktop window has the same 9:16 shape, so it gives
        // exactly 720 by 1280.
        stage = new Stage(new ExtendViewport(WIDTH, HEIGHT), new PolygonSpriteBatch());
        // The true argument centres the camera on the world, so world (0, 0) is the bottom-left
        // corner.
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        for (Layer layer : Layer.cachedValues()) {
            layer.setGroup(new FadeGroup());
            stage.addActor(layer.getGroup());
        }
        // The stage starts as the only processor; screens insert their key handler ahead of it at
        // index 0.
        input = new InputMultiplexer(stage);
        Gdx.input.setInputProcessor(input);
        // Catching BACK keeps the system from acting on it, so the key reaches the input
        // processors instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    public static void addToLayer(Layer layer, Actor actor) {
        // The layer's group exists only after init, so this needs init to have run.
        layer.getGroup().addActor(actor);
    }

    public static BaseGame getGame() {
        return game;
    }

    public static Stage getStage() {
        return stage;
    }

    public static Stage getScreenRenderer() {
        return getStage();
    }

    public static Camera getCamera() {
        return stage.getCamera();
    }

    /** Input processors in order; the stage is one of them, a screen puts its key handler first. */
    public static InputMultiplexer getInput() {
        return input;
    }

    public static Color getClearColor() {
        return clearColor;
    }

    public static void setClearColor(Color color) {
        clearColor.set(color);
    }

    public static float getWidth() {
        // Read from the viewport on each call, so the value follows resizes once the viewport is
        // updated.
        return stage.getViewport().getWorldWidth();
    }

    public static float getHeight() {
        return stage.getViewport().getWorldHeight();
    }

    public static float getVirtualWidth() {
        return getWidth();
    }

    public static float getVirtualHeight() {
        return getHeight();
    }

    public static float getScreenWidth() {
        return getWidth();
    }

    public static float getScreenHeight() {
        return getHeight();
    }

    public static float screenWidth() {
        return getWidth();
    }

    public static float screenHeight() {
        return getHeight();
    }

    public static float getWorldWidth() {
        return getWidth();
    }

    public static float getWorldHeight() {
        return getHeight();
    }
}
