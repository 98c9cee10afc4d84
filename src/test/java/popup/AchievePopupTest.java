/*
 * Drives the achievement popup on a fresh game at level 5. Each counter is forced to its target
 * through the session, then HUD paths are clicked and the session's totals, chest flags and
 * decimal currency strings are checked. The daily, chest, weekly and achievement steps share one
 * session in this order, so each step starts from the balances the previous one left.
 */
package popup;

import app.hud.AutoHarvestHud;
import com.core.model.Session;
import com.core.model.dto.AchieveDto;
import com.core.model.dto.DailyTaskDto;
import com.core.model.dto.WeeklyTaskDto;
import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.*;
import static popup.FarmBoot.tap;
import static popup.FarmHudActions.*;

public class AchievePopupTest {
    /** Ready daily and weekly tasks pay into their totals, a chest opens at its total, a reached achievement pays diamonds and levels up. */
    @Test
    public void readyTasksAndAchievementsPayAndChestsOpenAtTheirTotal() {
        Session s = start(5);
        DailyTaskDto daily = DailyTaskDto.tDaily.get(1);
        // Setting the mission counter straight to its target, passed as a string, is what makes
        // the first daily row claimable.
        s.achieve.setAmount(daily.mission, "" + daily.target);
        tap(AutoHarvestHud.getInstance().getPlotBoard().taskButton);
        assertTrue(open("achieve"));
        click("achieve/gDaily/1/btn");
        assertTrue(s.achieve.getIsClaim(daily.mission));
        assertEquals(daily.reward, s.achieve.totalDaily);

        // A daily total of 20 lets chest 1 open while chest 2 stays shut, as the next asserts
        // check.
        s.achieve.totalDaily = 20;
        BigDecimal coins = new BigDecimal(s.profile.coin);
        click("achieve/gChest/chest2");
        assertFalse(s.achieve.isOpenChestDaily(2));
        click("achieve/gChest/chest1");
        assertTrue(s.achieve.isOpenChestDaily(1));
        BigDecimal paid = new BigDecimal(s.profile.coin).subtract(coins);
        assertTrue(paid.signum() > 0);
        // A second click on an opened chest pays nothing more, so the coin gain stays equal to the
        // first payout.
        click("achieve/gChest/chest1");
        assertEquals(0, new BigDecimal(s.profile.coin).subtract(coins).compareTo(paid));

        WeeklyTaskDto weekly = WeeklyTaskDto.tWeekly.get(1);
        s.achieve.setAmount(weekly.mission, "" + weekly.target);
        click("achieve/tabWeekly");
        click("achieve/gWeekly/1/btn");
        assertEquals(weekly.reward, s.achieve.totalWeekly);

        AchieveDto achieve = AchieveDto.achieves.get(1);
        // The target is an array here; reaching index 0, the first tier, makes getAchieve read 1
        // after the claim.
        s.achieve.setAmount(achieve.mission, achieve.target[0]);
        click("achieve/tabAchieve");
        BigDecimal dia = new BigDecimal(s.profile.diamond);
        click("achieve/gAchieve/1/btn");
        assertEquals(1, s.achieve.getAchieve(achieve.mission));
        // compareTo rather than equals, so amounts such as 5 and 5.0 count as equal.
        assertEquals(0, new BigDecimal(s.profile.diamond).compareTo(dia.add(BigDecimal.valueOf(achieve.reward))));
    }
}
