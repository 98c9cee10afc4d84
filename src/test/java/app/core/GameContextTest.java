package app.core;

import app.audio.AppCore;
import com.core.model.dto.BeeDto;
import com.core.model.dto.DailyGiftDto;
import com.core.model.dto.LevelDto;
import i5.PlatformBridge;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.Mockito;
import testutil.GdxTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class GameContextTest {

    @BeforeClass
    public static void setUp() {
        GdxTest.start();
        AppCore.init(null);
        GameContext.setPlatform(Mockito.mock(PlatformBridge.class));
        BeeDto.initBeeDto();
        DailyGiftDto.initDailyGiftDto();
        LevelDto.initLevelDto();
    }

    @Test
    public void noSaveStartsNewAndSaveIsReadBackOnNextStart() {
        GameContext.prefs().clear();
        GameContext.initContext();
        assertEquals("0", GameContext.getSaveData().profile.coin);

        GameContext.getData().profile.coin = "1234";
        GameContext.getData().setting.musicOn = false;
        GameContext.saveGame();

        GameContext.initContext();
        assertEquals("1234", GameContext.getProfile().profile.coin);
        assertFalse(GameContext.getSession().musicOn());
    }

    @Test
    public void configGivesCallersDefaultOrSetValue() {
        GameContext.getConfig().put("level_rate", 7);
        assertEquals(7, GameContext.getConfig().getInt("level_rate", 4));
        assertEquals(15, GameContext.getConfig().getInt("level_coin_drop", 15));
        assertEquals("0.02", GameContext.getConfig().getString("per_bee", "0.02"));
    }
}
