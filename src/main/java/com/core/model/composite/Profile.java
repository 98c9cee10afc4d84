/*
 * Keeps player identity, currency balances, tutorial flags and timestamps stored as text. Coin and
 * diamond balances are decimal strings that are changed through BigDecimal arithmetic rounded to
 * MathContext.DECIMAL32. reBalance fills null or empty fields and assigns a clock-based id when it
 * is 0.
 */
package com.core.model.composite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntMap;

import app.core.GameContext;

import java.math.BigDecimal;
import java.math.MathContext;

public class Profile {
    public double id;
    public String name;
    public String coin;
    public String diamond;
    public int lastOnline;
    public String lastDaily;
    public String lastWeekly;
    public boolean isFirstOpen;
    public boolean isShowFullScreenOpen;
    public int tutorial;
    public int step_tutorial;
    public IntMap<Boolean> tutorials;

    public static Profile ofDefault() {
        Profile instance = new Profile();
        instance.coin = "0";
        instance.diamond = "0";
        instance.isFirstOpen = true;
        instance.name = makeName();
        // Combines the current time shifted left 20 bits with masked bits of the current time, and
        // stores the result in a double.
        instance.id = System.currentTimeMillis() << 20 | System.currentTimeMillis() & 0x800000000007FFFFL;
        instance.tutorial = 1;
        instance.step_tutorial = 1;
        instance.lastOnline = 0;
        instance.lastDaily = "0";
        instance.lastWeekly = "0";
        instance.tutorials = new IntMap<>();
        return instance;
    }

    /**
     * Picks a random line for its first column and another random line for its second column, then
     * joins them with a space. Any failure, such as a missing file or a line without a comma,
     * returns "", which reBalance then treats as needing a new name.
     */
    public static String makeName() {
        try {
            String[] data = Gdx.files.internal("data/random_name.csv").readString().split("\n");
            // MathUtils.random(int) is inclusive of its upper bound
            String name = data[MathUtils.random(data.length - 1)].split(",")[0];
            return name + " " + data[MathUtils.random(data.length - 1)].split(",")[1];
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads and writes GameContext.getSession().profile, so the call acts on the session's profile
     * whichever instance it is called on. DECIMAL32 keeps 7 significant digits: "12345678" plus 1
     * becomes 1.234568E+7, which is stored as that text and parses back the same way.
     */
    public void addCoin(BigDecimal coin) {
        BigDecimal curCoin = new BigDecimal(GameContext.getSession().profile.coin).add(coin, MathContext.DECIMAL32);
        GameContext.getSession().profile.coin = "" + curCoin;
    }

    /**
     * Same rounding and session target as addCoin; there is no floor, so the result can be
     * negative.
     */
    public void subCoin(BigDecimal coin) {
        BigDecimal curCoin = new BigDecimal(GameContext.getSession().profile.coin).subtract(coin, MathContext.DECIMAL32);
        GameContext.getSession().profile.coin = "" + curCoin;
    }

    /**
     * Diamond counterpart of addCoin, with the same DECIMAL32 rounding and session target.
     */
    public void addDia(BigDecimal dia) {
        BigDecimal curCoin = new BigDecimal(GameContext.getSession().profile.diamond).add(dia, MathContext.DECIMAL32);
        GameContext.getSession().profile.diamond = "" + curCoin;
    }

    public void subDia(BigDecimal dia) {
        BigDecimal curCoin = new BigDecimal(GameContext.getSession().profile.diamond).subtract(dia, MathContext.DECIMAL32);
        GameContext.getSession().profile.diamond = "" + curCoin;
    }

    public void finishTutorial(int step) {
        tutorials.put(step, true);
    }

    public boolean isFinishTutorial(int step) {
        return tutorials.get(step, false);
    }

    /**
     * The tutorial number is reset to 1 only when the tutorials map is missing, and step_tutorial
     * is forced back to 1 on every call.
     */
    public void reBalance() {
        if (lastOnline < 0) {
            lastOnline = 0;
        }
        if (lastDaily == null) {
            lastDaily = "0";
        }
        if (lastWeekly == null) {
            lastWeekly = "0";
        }
        if (id == 0) {
            id = System.currentTimeMillis() << 20 | System.currentTimeMillis() & 0x800000000007FFFFL;
        }
        if (name == null || name.isEmpty()) {
            name = makeName();
        }
        if (coin == null) {
            coin = "0";
        }
        if (diamond == null) {
            diamond = "0";
        }
        if (tutorials == null) {
            tutorial = 1;
            tutorials = new IntMap<>();
        }
        if (step_tutorial != 1) {
            step_tutorial = 1;
        }
    }
}
