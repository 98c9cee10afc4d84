/*
 * Simulates a return after auto harvest ran offline by backdating lastOnline and timeAuto, then
 * saving and restarting. The collect dialog then opens, and the test tries three answers on it.
 * With no ad ready, the no-ads notice opens and nothing is paid. The video pays double, and a
 * later claim pays the plain amount once.
 */
package popup;

import com.core.model.Session;
import org.junit.Test;

import static org.junit.Assert.*;
import static popup.FarmBoot.*;
import static popup.FarmHudActions.*;

public class HarvestDialogTest {
    /** A return after auto harvest ran offline opens the dialog: no video answers with the notice, the video doubles, claim grants once. */
    @Test
    public void offlineHarvestOpensOnReturnTheVideoDoublesItAndClaimGrantsIt() throws Exception {
        Session s = start();
        s.profile.finishTutorial(1);
        int now = (int) (System.currentTimeMillis() / 1000);
        // lastOnline 100 s back makes the restart count as a return after 100 s away.
        s.profile.lastOnline = now - 100;
        // auto harvest ran for 50 of the 100 s away: 10 boxes, all of plant 1 at level 1
        s.inventory.timeAuto = now - 50;
        // restart saves and boots again, so s now refers to the new session.
        s = restart();
        // Three and a half seconds of HUD actions give the collect dialog time to appear.
        act(3.5f);
        assertTrue(open("collect"));
        assertEquals(10, s.playData.getHarvestOff(1));
        int unit = s.plantData.getLevel(1), amount = s.plantData.getAmount(1);

        // With no rewarded ad, the video button opens no_ads and leaves the amount unchanged; a
        // tap on no_ads closes it and leaves collect open.
        platform.rewardedReady = false;
        click("collect/ads");
        assertTrue(open("no_ads"));
        assertEquals(amount, s.plantData.getAmount(1));
        click("no_ads");
        assertFalse(open("no_ads"));
        assertTrue(open("collect"));

        platform.rewardedReady = true;
        click("collect/ads");
        renderThread();
        // Doubled: 10 boxes × 2 × unit, where unit is plant 1's level (1 here), so 20 more.
        assertEquals(amount + 20 * unit, s.plantData.getAmount(1));
        assertFalse(open("collect"));

        // After another save and restart the dialog is back, and claim adds the plain 10 × unit.
        s = restart();
        act(3.5f);
        amount = s.plantData.getAmount(1);
        click("collect/claim");
        assertEquals(amount + 10 * unit, s.plantData.getAmount(1));
        assertFalse(open("collect"));
    }
}
