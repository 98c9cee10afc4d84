package app;

import app.audio.AppCore;
import app.audio.BaseGame;
import app.core.GameContext;
import app.screen.LoadingScreen;
import i5.PlatformBridge;

/** The game: sets up the stage and its layers, then shows the loading screen and starts loading. */
public class FarmGame extends BaseGame {

    public FarmGame(PlatformBridge platform) {
        GameContext.setPlatform(platform);
    }

    @Override
    public void create() {
        GameContext.startTime = System.currentTimeMillis();
        AppCore.init(this);
        LoadingScreen loading = new LoadingScreen();
        setScreen(loading);
        loading.startLoading();
    }
}
