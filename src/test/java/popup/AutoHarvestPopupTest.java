/*
 * Checks that the auto-harvest popup's ad button extends the session's timeAuto, an expiry in
 * epoch seconds, up to the limit and then disables itself. It also checks that the no-ads dialog
 * opens when the platform reports no rewarded ad.
 */
package popup;

import app.balance.GameBalance;
import app.hud.FarmHud;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.core.model.Session;
import org.junit.Test;

import static org.junit.Assert.*;
import static popup.FarmHudActions.*;

public class AutoHarvestPopupTest {
    /** A watched video adds time to auto harvest up to the cap, then the button locks; with no video the no-ads dialog opens. */
    @Test
    public void aVideoExtendsAutoHarvestUpToTheCapAndNoVideoOpensNoAds() throws Exception {
        Session s = start(8);
        click("auto_harvest");
        assertTrue(open("autoHarvest"));
        // Epoch seconds, the unit of timeAuto; the asserts allow a delta of 1 in case a second
        // ticks between here and the click.
        long now = System.currentTimeMillis() / 1000;
        click("autoHarvest/ads");
        // The ad's result is posted to the render thread, so the test waits for it before reading
        // the state.
        renderThread();
        assertTrue(FarmHud.autoHarvestActive);
        assertEquals(now + GameBalance.getAutoHarvestTimeAdd(), s.inventory.timeAuto, 1);

        // Ten seconds short of the limit, one more video would overshoot, and the assert expects
        // the value clamped to now plus the limit.
        s.inventory.timeAuto = (int) now + GameBalance.getAutoHarvestLimitTime() - 10;
        click("autoHarvest/ads");
        renderThread();
        assertEquals(now + GameBalance.getAutoHarvestLimitTime(), s.inventory.timeAuto, 1);
        assertEquals(Touchable.disabled, hud().query("autoHarvest/ads", Actor.class).getTouchable());

        // With no rewarded ad ready, the click opens no_ads and leaves timeAuto at 0.
        FarmBoot.platform.rewardedReady = false;
        s.inventory.timeAuto = 0;
        click("autoHarvest/ads");
        assertTrue(open("no_ads"));
        assertEquals(0, s.inventory.timeAuto);
    }
}
