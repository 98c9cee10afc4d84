/*
 * Sets up libGDX for unit tests without a display: one headless application per JVM, a fresh GL
 * mock on every call, and, for game tests, the core objects GameContext needs.
 */
package testutil;

import app.audio.AppCore;
import app.core.GameContext;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.core.model.dto.BeeDto;
import com.core.model.dto.DailyGiftDto;
import com.core.model.dto.LevelDto;
import i5.PlatformBridge;
import org.mockito.Mockito;

import java.nio.IntBuffer;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.when;

/** Test helper: libGDX's headless backend, with Gdx.gl a Mockito mock under which shaders compile and link. */
public final class GdxTest {
    private GdxTest() {
    }

    /** Starts the headless application once and (re)installs the GL mock. */
    public static void start() {
        // Gdx.app stays set after the first call, so later calls only replace the GL mock.
        if (Gdx.app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            // Keeps the test preferences in a folder of their own.
            config.preferencesDirectory = ".gdx-test-prefs/";
            new HeadlessApplication(new ApplicationAdapter() {}, config);
        }
        GL20 gl = Mockito.mock(GL20.class);
        // Nonzero handles, since GL treats 0 as no shader or program.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // The status query writes 1, GL_TRUE, into the buffer's first slot, so compile and link
        // checks pass.
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), Mockito.any());
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), Mockito.any());
        // Both fields get the same mock, so code using either one sees it.
        Gdx.gl = Gdx.gl20 = gl;
    }

    /** start(), then the stage, a mock platform and the game's tables, ready for GameContext.initContext(). */
    public static void startCore() {
        start();
        AppCore.init(null);
        GameContext.setPlatform(Mockito.mock(PlatformBridge.class));
        BeeDto.initBeeDto();
        DailyGiftDto.initDailyGiftDto();
        LevelDto.initLevelDto();
    }
}
