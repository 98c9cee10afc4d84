/*
 * Tracks the player's level, plot, experience and order counts, plus gold and time values that are
 * stored as decimal text. reBalance clamps counts at their minimums and fills null strings with
 * "0", and resetDataEvent clears only the per-event counters.
 */
package com.core.model.composite;

import com.core.model.prefs.Model;

import java.math.BigDecimal;

public class LevelData implements Model<LevelData> {

    public int level;
    public int plot;
    public int exp;
    public int total_order;
    public int order_collect;
    public String gold_collect;
    public String time_level_up;

    public static LevelData ofDefault() {
        LevelData instance = new LevelData();
        instance.level = 1;
        instance.plot = 1;
        instance.exp = 0;
        instance.total_order = 0;
        instance.order_collect = 0;
        instance.time_level_up = "0";
        instance.gold_collect = "0";
        return instance;
    }


    /**
     * Parses the stored text, adds the amount and writes the sum back as text. Example: "100" plus
     * 25.5 stores "125.5".
     */
    public void addGoldCollect(BigDecimal gold){
        BigDecimal goldCollect = new BigDecimal(gold_collect).add(gold);
        this.gold_collect = ""+goldCollect;
    }
    @Override
    public void reBalance() {
        if (level < 1) {
            level = 1;
        }
        if (plot < 1) {
            plot = 1;
        }
        if (exp < 0) {
            exp = 0;
        }
        if (total_order < 0) {
            total_order = 0;
        }
        if (gold_collect == null) {
            gold_collect = "0";
        }
        if (time_level_up == null) {
            time_level_up = "0";
        }
        if (order_collect < 0) {
            order_collect = 0;
        }
    }

    /**
     * Clears only gold_collect, order_collect and time_level_up; level, plot, exp and total_order
     * are kept.
     */
    public void resetDataEvent() {
        this.gold_collect = "0";
        this.order_collect = 0;
        this.time_level_up = "0";
    }
}
