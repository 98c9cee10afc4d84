package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/**
 * Builds a static table of seven daily tasks keyed 1 to 7, each with a mission key, an int target,
 * a reward and a text key. initDailyTaskDto must run before tDaily is read, and each call replaces
 * the map.
 */
public class DailyTaskDto {
    public int id;
    public String mission;
    public int target;
    public int reward;
    public String text;

    /**
     * Keys equal each entry's id.
     */
    public static IntMap<DailyTaskDto> tDaily;

    public static void initDailyTaskDto() {
        tDaily = new IntMap<>();
        // Targets range from 5 for upgrades to 2000 for plant spawns, and rewards are 20 for the
        // first three tasks and 10 for the rest.
        tDaily.put(1, DailyTaskDto.of(1, "daily_complete_order", 50, 20, "complete_order"));
        tDaily.put(2, DailyTaskDto.of(2, "daily_collect_bee", 50, 20, "collect_bee"));
        tDaily.put(3, DailyTaskDto.of(3, "daily_purchase_shop", 7, 20, "purchase_shop"));
        tDaily.put(4, DailyTaskDto.of(4, "daily_spawn_plant", 2000, 10, "spawn_plant"));
        tDaily.put(5, DailyTaskDto.of(5, "daily_boost_tap", 750, 10, "boost_tap"));
        tDaily.put(6, DailyTaskDto.of(6, "daily_use_booster", 6, 10, "use_booster"));
        tDaily.put(7, DailyTaskDto.of(7, "daily_upgrade_plant", 5, 10, "upgrade_plant"));
    }

    public static DailyTaskDto of(int id, String mission, int target, int reward, String text) {
        DailyTaskDto daily = new DailyTaskDto();
        daily.id = id;
        daily.mission = mission;
        daily.target = target;
        daily.reward = reward;
        daily.text = text;
        return daily;
    }
}
