/*
 * Checks the footer panel: a seed tap counts daily and weekly boost taps, and the footer's
 * countdown sows a seed on each cycle until the plot board reaches its order limit. The speed-seed
 * button does nothing while speed mode is on.
 */
package popup;

import app.hud.AutoHarvestHud;
import app.hud.FarmHud;
import com.core.model.Session;
import org.junit.Test;

import static org.junit.Assert.*;
import static popup.FarmHudActions.*;

public class FooterPanelTest {
    /** A seed tap cuts a second off the countdown and counts a boost tap; the countdown's end sows a seed, none on a full board. */
    @Test
    public void seedTapCountsAndTheCountdownSowsASeedUntilTheBoardIsFull() {
        Session s = start(7);
        FarmHud board = AutoHarvestHud.getInstance().getPlotBoard();
        // One slot short of the limit, so a single sown seed fills the board.
        board.orderCount = board.orderLimit - 1;
        click("footer/sd/seed");
        assertEquals("1", s.achieve.getAmount("daily_boost_tap"));
        assertEquals("1", s.achieve.getAmount("weekly_boost_tap"));
        FooterPanel footer = hud().query("footer", FooterPanel.class);
        // After 4.1 s of footer actions the countdown has ended once and one seed was sown.
        footer.act(4.1f);
        assertEquals(board.orderLimit, board.orderCount);
        // Two more 6 s steps let the countdown end again, but on a full board the count stays at
        // the limit.
        footer.act(6f);
        footer.act(6f);
        assertEquals(board.orderLimit, board.orderCount);
    }

    /** While speed mode runs the speed seed button opens nothing (its opening, and upgrade's and warehouse's: FooterPopupsTest). */
    @Test
    public void speedSeedIsIgnoredWhileSpeedModeRuns() {
        Session s = start(7);
        s.playData.isSpeedSeed = true;
        click("footer/sd/speed");
        assertFalse(open("speed_seed"));
    }
}
