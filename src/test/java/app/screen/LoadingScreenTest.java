/*
 * Starts the game twice, once as a normal device and once as a low device, and renders until the
 * loading screen has switched away. It checks that the assets are loaded and that the ad is shown
 * only on the normal path. It then checks that effect factories and pooled effects still work
 * after loading. A separate test checks that the texture loader's file wrapper closes the stream
 * it reads.
 */
package app.screen;

import app.FarmGame;
import app.audio.EncryptedTextureLoader;
import app.core.GameContext;
import app.particle.EffectActor;
import app.particle.EffectFactory;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Group;
import i5.PlatformBridge;
import org.junit.Test;
import testutil.GdxTest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

public class LoadingScreenTest {

    /** The game's start runs the loading screen through its steps, loading every queued asset, to the switch. */
    @Test
    public void startLoadsEverythingAndSwitchesOnNormalAndLowDevicePath() throws InterruptedException {
        for (boolean low : new boolean[] {false, true}) {
            GdxTest.start();
            PlatformBridge platform = mock(PlatformBridge.class);
            // The mocked platform reports every ad ready and runs the show-ad callback at once, so
            // loading never waits on an ad.
            when(platform.isLowDevice()).thenReturn(low);
            when(platform.isAdReady()).thenReturn(true);
            doAnswer(i -> {
                ((Runnable) i.getArgument(0)).run();
                return null;
            }).when(platform).showAd(any());
            FarmGame game = new FarmGame(platform);
            game.create();
            // the switch clears this flag
            GameContext.getSaveData().profile.isShowFullScreenOpen = true;
            long end = System.currentTimeMillis() + 20000;
            // Renders with a short sleep between frames until the switch happens, for at most 20
            // seconds.
            while (GameContext.getSaveData().profile.isShowFullScreenOpen && System.currentTimeMillis() < end) {
                game.render();
                Thread.sleep(2);
            }
            assertFalse(GameContext.getSaveData().profile.isShowFullScreenOpen);
            assertTrue(GameContext.getAssets().isFinished());
            assertTrue(GameContext.getAssets().getManager().isLoaded("font/font_title.fnt"));
            assertTrue(GameContext.getAssets().getManager().isLoaded("sound/upgrade_plot.mp3"));
            // A low device never shows the ad; a normal one shows it exactly once.
            verify(platform, times(low ? 0 : 1)).showAd(any());
            // a factory thrown away by the loading screen is found by its file and plays the loaded effect;
            // a pooled effect re-skinned by a caller comes back with the file's images
            Group parent = new Group();
            EffectActor effect = EffectFactory.create("money_tick.p").playAt(parent, 5, 5);
            assertSame(parent, effect.getParent());
            // Clearing the sprites mimics a caller that re-skins the effect before it goes back to
            // the pool.
            effect.getEffect().getEmitters().get(0).getSprites().clear();
            effect.free();
            assertFalse(EffectFactory.create("money_tick.p").playAt(parent, 5, 5).getEffect().getEmitters().get(0).getSprites().isEmpty());
        }
    }

    /** The texture loader's read of a file closes the file. */
    @Test
    public void textureReadClosesItsFile() {
        boolean[] closed = {false};
        // The stream returned by read records its close in the array, which the assertion checks.
        FileHandle file = new FileHandle("plain.png") {
            @Override
            public InputStream read() {
                return new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5}) {
                    @Override
                    public void close() {
                        closed[0] = true;
                    }
                };
            }

            @Override
            public byte[] readBytes() {
                return new byte[] {1, 2, 3, 4, 5};
            }
        };
        // The loader is built with null; the wrapper is an inner class, so it is created through a
        // loader instance.
        new EncryptedTextureLoader(null).new EncryptedFileHandle(file, EncryptedTextureLoader.ORDER).readBytes();
        assertTrue(closed[0]);
    }
}
