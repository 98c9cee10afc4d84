/*
 * Builds a static table of eight weekly tasks keyed 1 to 8, each with a mission key, an int
 * target, a reward and a text key. initWeeklyTaskDto must run before tWeekly is read, and each
 * call replaces the map.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

public class WeeklyTaskDto {
    public int id;
    public String mission;
    public int target;
    public int reward;
    public String text;

    public static IntMap<WeeklyTaskDto> tWeekly;

    public static void initWeeklyTaskDto() {
        tWeekly = new IntMap<>();
        // Ids 1 to 7 reuse the daily tasks' text keys with larger targets, for example 350 against
        // 50 for complete_order.
        tWeekly.put(1, WeeklyTaskDto.of(1, "weekly_complete_order", 350, 20, "complete_order"));
        tWeekly.put(2, WeeklyTaskDto.of(2, "weekly_collect_bee", 300, 20, "collect_bee"));
        tWeekly.put(3, WeeklyTaskDto.of(3, "weekly_purchase_shop", 35, 10, "purchase_shop"));
        tWeekly.put(4, WeeklyTaskDto.of(4, "weekly_spawn_plant", 12000, 10, "spawn_plant"));
        tWeekly.put(5, WeeklyTaskDto.of(5, "weekly_boost_tap", 5000, 10, "boost_tap"));
        tWeekly.put(6, WeeklyTaskDto.of(6, "weekly_use_booster", 24, 10, "use_booster"));
        tWeekly.put(7, WeeklyTaskDto.of(7, "weekly_upgrade_plant", 35, 10, "upgrade_plant"));
        // Only the weekly table has this entry; it has no daily counterpart.
        tWeekly.put(8, WeeklyTaskDto.of(8, "weekly_collect_daily", 5, 10, "collect_daily"));
    }

    public static WeeklyTaskDto of(int id, String mission, int target, int reward, String text) {
        WeeklyTaskDto weekly = new WeeklyTaskDto();
        weekly.id = id;
        weekly.mission = mission;
        weekly.target = target;
        weekly.reward = reward;
        weekly.text = text;
        return weekly;
    }
}
