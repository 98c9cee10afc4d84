/*
 * Tracks daily and weekly task progress, claim flags, achievement tiers and chest-opened flags,
 * all keyed by mission string or chest index. Progress values are kept as strings so one map can
 * hold both small integer counts and BigDecimal totals. resetDaily and resetWeekly walk the task
 * tables to zero progress and clear flags, and reBalance only clamps counters and replaces null
 * maps without touching their contents.
 */
package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.DailyTaskDto;
import com.core.model.dto.WeeklyTaskDto;
import com.core.model.prefs.Model;

import java.math.BigDecimal;

public class AchieveData implements Model<AchieveData> {

    public int totalDaily;
    public int totalWeekly;
    /**
     * Progress per mission key, stored as decimal text; both addAmount overloads parse it, so
     * every stored value must be a valid number.
     */
    public ObjectMap<String, String> amount;
    public ObjectMap<String, Boolean> isClaim;
    public ObjectMap<String, Integer> achieves;
    public IntMap<Boolean> receiveChestDaily;
    public IntMap<Boolean> receiveChestWeekly;
    public int lvMaxPlant;

    public static AchieveData ofDefault() {
        AchieveData instance = new AchieveData();
        instance.totalDaily = 0;
        instance.totalWeekly = 0;
        instance.lvMaxPlant = 1;
        instance.amount = new ObjectMap<>();
        instance.isClaim = new ObjectMap<>();
        instance.achieves = new ObjectMap<>();
        instance.receiveChestDaily = new IntMap<>();
        instance.receiveChestWeekly = new IntMap<>();
        return instance;
    }

    public void setIsClaim(String key, boolean isClaim) {
        this.isClaim.put(key, isClaim);
    }

    public boolean getIsClaim(String key) {
        return isClaim.get(key, false);
    }

    public void setAmount(String key, String amount) {
        this.amount.put(key, amount);
    }

    /**
     * Parses the current text as an int, so a stored decimal or an out-of-range value makes
     * Integer.parseInt throw. Example: an unset key reads "0", adding 3 stores "3".
     */
    public void addAmount(String key, int amount) {
        int curAmount = Integer.parseInt(getAmount(key));
        int newAmount = curAmount + amount;
        this.amount.put(key, "" + newAmount);
    }

    /**
     * Same as the int version but with BigDecimal, so fractional and large totals work; "2.5" plus
     * 1 stores "3.5".
     */
    public void addAmount(String key, BigDecimal amount) {
        BigDecimal curAmount = new BigDecimal(getAmount(key));
        BigDecimal newAmount = curAmount.add(amount);
        this.amount.put(key, "" + newAmount);
    }

    /**
     * Unset keys read as "0", except achie_reach_plot, which starts at "1".
     */
    public String getAmount(String key) {
        if (key.equals("achie_reach_plot"))
            return amount.get(key, "1");
        else return amount.get(key, "0");
    }

    public int getAchieve(String key) {
        return achieves.get(key, 0);
    }

    /**
     * Each claim raises the stored tier by one, starting from 0 for a key never claimed.
     */
    public void claimAchieve(String key) {
        int achieve = getAchieve(key);
        this.achieves.put(key, achieve + 1);
    }

    public boolean isOpenChestDaily(int index) {
        return receiveChestDaily.get(index, false);
    }

    public boolean isOpenChestWeekly(int index) {
        return receiveChestWeekly.get(index, false);
    }

    public void openChestDaily(int index) {
        this.receiveChestDaily.put(index, true);
    }

    public void openChestWeekly(int index) {
        this.receiveChestWeekly.put(index, true);
    }

    public void resetDaily() {
        this.totalDaily = 0;
        // Walks task entries 1 through tDaily.size and for each mission sets its claim flag to
        // false and its progress to "0".
        for (int i = 1; i <= DailyTaskDto.tDaily.size; i++) {
            setIsClaim(DailyTaskDto.tDaily.get(i).mission, false);
            setAmount(DailyTaskDto.tDaily.get(i).mission, "0");
        }
        // Daily chest slots are keyed 1 through 5; writing false keeps the keys present rather
        // than removing them.
        for (int i = 1; i <= 5; i++) {
            this.receiveChestDaily.put(i, false);
        }
    }

    public void resetWeekly() {
        this.totalWeekly = 0;
        // Same reset as resetDaily, applied to the weekly task table.
        for (int i = 1; i <= WeeklyTaskDto.tWeekly.size; i++) {
            setIsClaim(WeeklyTaskDto.tWeekly.get(i).mission, false);
            setAmount(WeeklyTaskDto.tWeekly.get(i).mission, "0");
        }
        for (int i = 1; i <= 5; i++) {
            this.receiveChestWeekly.put(i, false);
        }
    }

    @Override
    public void reBalance() {
        if (this.totalDaily < 0) {
            this.totalDaily = 0;
        }
        if (this.totalWeekly < 0) {
            this.totalWeekly = 0;
        }
        if (lvMaxPlant < 1) {
            lvMaxPlant = 1;
        }
        if (amount == null) {
            amount = new ObjectMap<>();
        }
        if (isClaim == null) {
            isClaim = new ObjectMap<>();
        }

        if (achieves == null) {
            achieves = new ObjectMap<>();
        }

        if (receiveChestDaily == null) {
            receiveChestDaily = new IntMap<>();
        }
        if (receiveChestWeekly == null) {
            receiveChestWeekly = new IntMap<>();
        }

    }
}
