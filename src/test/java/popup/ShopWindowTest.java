/*
 * Drives the shop window through FarmHudActions clicks on a session started with start(5), then
 * checks coins, diamonds, cooldowns, plant stock and the no-ads popup.
 */
package popup;

import com.core.model.Session;
import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.*;
import static popup.FarmHudActions.*;

public class ShopWindowTest {
    /**
     * profile.coin is held as a string; BigDecimal parses it and longValue drops any fraction.
     */
    static long coin(Session s) {
        return new BigDecimal(s.profile.coin).longValue();
    }

    /** Gold 1 is free once per cooldown, then costs 80 diamonds; gold 2 and the diamond after its free first take go through a video. */
    @Test
    public void goldAndFreeDiamondAndVideos() {
        Session s = start(5);
        click("header/coin");
        assertTrue(open("shop"));
        long coin = coin(s);

        click("shop/gold/1/btn");
        // Under start(5) the first gold pack adds 90 × 5 = 450 coins and starts its cooldown.
        assertEquals(coin += 90 * 5, coin(s));
        assertTrue(s.shop.getTimeResetGold(1) > 0);
        // While the cooldown runs and no diamonds are held, a second click changes nothing.
        click("shop/gold/1/btn");
        assertEquals(coin, coin(s));
        assertEquals("0", s.profile.diamond);

        click("shop/daily/4/btn");
        assertTrue(s.shop.isGetDiamond);
        click("shop/daily/4/btn");
        click("shop/gold/2/btn");
        renderThread();
        assertEquals("60", s.profile.diamond);
        // Gold 2 adds 525 × 5 = 2625 coins; these checks come after renderThread().
        assertEquals(coin += 525 * 5, coin(s));
        assertTrue(s.shop.getTimeResetGold(2) > 0);

        s.profile.diamond = "100";
        click("shop/gold/1/btn");
        // During the cooldown gold 1 costs 80 diamonds: 100 − 80 = 20, for another 450 coins.
        assertEquals("20", s.profile.diamond);
        assertEquals(coin + 90 * 5, coin(s));

        click("shop/exit");
        assertFalse(open("shop"));
    }

    @Test
    public void dailyPlantCardNeedsItsDiamondsAndNoVideoOpensNoAds() {
        Session s = start(5);
        click("header/dia");
        int plant = s.shop.getIdPlant(5), amount = s.plantData.getAmount(plant);
        // Before diamonds are set this purchase leaves the stock unchanged; with 20 diamonds it
        // adds getAmount(5) and costs getPrice(5).
        click("shop/daily/5/btn");
        assertEquals(amount, s.plantData.getAmount(plant));

        s.profile.diamond = "20";
        click("shop/daily/5/btn");
        assertEquals(amount + s.shop.getAmount(5), s.plantData.getAmount(plant));
        assertEquals(20 - s.shop.getPrice(5), Integer.parseInt(s.profile.diamond));

        FarmBoot.platform.rewardedReady = false;
        click("shop/gold/3/btn");
        assertTrue(open("no_ads"));
    }
}
