/*
 * Ties a libGDX Screen to the shared AppCore stage. show puts the screen's key adapter ahead of
 * the stage in the input multiplexer and calls onShow. render clears to the shared clear colour,
 * runs update, then acts and draws the stage. hide undoes the input, empties every layer and
 * disposes the screen, so actors added to layers last only while the screen is shown.
 */
package app.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * A screen of the game. BaseGame calls render(0), so the frame time is read here; update() runs
 * every frame, keys (BACK included; ESCAPE as BACK) reach onKeyDown, and hide() clears the layers and disposes the
 * screen.
 */
public abstract class BaseScreen implements Screen {
    /**
     * Null until setGame is called; setScreen relies on it.
     */
    protected BaseGame game;
    private final InputAdapter keys = new InputAdapter() {
        @Override
        public boolean keyDown(int keycode) {
            // a desktop has no BACK key: ESCAPE stands for it
            return onKeyDown(keycode == Input.Keys.ESCAPE ? Input.Keys.BACK : keycode);
        }
    };

    public void setGame(BaseGame game) {
        this.game = game;
    }

    public void setScreen(BaseScreen screen) {
        // A null screen is ignored rather than passed on.
        if (screen != null) game.setScreen(screen);
    }

    public abstract void onShow();

    /** Called every frame before the stage acts and draws. */
    public void update() {
    }

    public boolean onKeyDown(int keycode) {
        return false;
    }

    @Override
    public void show() {
        // Index 0 means keys reach onKeyDown before the stage; returning true there stops the
        // stage from seeing them.
        AppCore.getInput().addProcessor(0, keys);
        onShow();
    }

    @Override
    public void hide() {
        AppCore.getInput().removeProcessor(keys);
        // clearChildren keeps the groups themselves, so the layers stay on the stage for the next
        // screen.
        for (Layer layer : Layer.cachedValues()) layer.getGroup().clearChildren();
        dispose();
    }

    @Override
    public void render(float delta) {
        Color c = AppCore.getClearColor();
        Gdx.gl.glClearColor(c.r, c.g, c.b, c.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        update();
        Stage stage = AppCore.getStage();
        stage.getViewport().apply();
        // Uses libGDX's frame time, because the delta passed in is 0.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }
}
