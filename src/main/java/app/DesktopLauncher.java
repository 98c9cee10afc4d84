/*
 * Opens a 540 by 960 desktop window titled Farm and runs the game with the desktop platform
 * bridge, which handles ads, analytics and review requests.
 */
package app;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** Starts the game on the desktop (LWJGL3) with the desktop platform. */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Farm");
        config.setWindowedMode(540, 960);
        new Lwjgl3Application(new FarmGame(new DesktopPlatform()), config);
    }
}
