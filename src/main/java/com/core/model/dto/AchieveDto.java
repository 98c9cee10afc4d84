/*
 * Builds a static table of ten achievements keyed 1 to 10, each with a mission key, a list of
 * target values, a reward and a text key. initAchieveDto must run before achieves is read, and
 * each call replaces the whole map with new instances.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

public class AchieveDto {
    public int id;
    public String mission;
    /**
     * Targets are kept as strings: values such as 5000000000000 exceed the int range.
     */
    public String[] target;
    public int reward;
    public String text;

    /**
     * Stays null until initAchieveDto runs.
     */
    public static IntMap<AchieveDto> achieves;

    public static void initAchieveDto() {
        achieves = new IntMap<>();
        // Each target array is in ascending order, but lengths differ, from 4 (id 9) to 17 (id 8),
        // so code picking a tier must bound its index by that entry's own array.
        achieves.put(1, AchieveDto.of(1, "achie_spend_gold",
                new String[]{"100000", "800000", "1500000", "30000000", "500000000", "1000000000", "10000000000", "100000000000", "1000000000000", "1500000000000", "5000000000000"},
                5, "spend_gold"));
        achieves.put(2, AchieveDto.of(2, "achie_spend_diamond",
                new String[]{"500", "1000", "2000", "3500", "7000", "50000", "150000", "500000", "1000000", "5000000", "10000000"},
                15, "spend_diamond"));
        achieves.put(3, AchieveDto.of(3, "achie_reach_plot",
                new String[]{"2", "3", "4", "5", "6", "7", "8", "9", "10"},
                20, "reach_plot"));
        achieves.put(4, AchieveDto.of(4, "achie_spawn_plant",
                new String[]{"23000", "32000", "50000", "85000", "150000", "500000", "1000000", "3500000", "5000000", "10000000", "50000000", "100000000", "150000000", "500000000"},
                5, "spawn_plant"));
        achieves.put(5, AchieveDto.of(5, "achie_earn_gold",
                new String[]{"50000", "100000", "800000", "1500000", "30000000", "500000000", "1000000000", "10000000000", "100000000000", "1000000000000", "1500000000000", "5000000000000"},
                5, "earn_gold"));
        achieves.put(6, AchieveDto.of(6, "achie_earn_diamond",
                new String[]{"800", "1200", "2000", "3000", "5000", "10000", "100000", "500000", "1000000", "5000000", "10000000", "15000000", "50000000"},
                15, "earn_diamond"));
        achieves.put(7, AchieveDto.of(7, "achie_reach_level",
                new String[]{"20", "30", "50", "75", "100", "150", "200"},
                10, "reach_level"));
        achieves.put(8, AchieveDto.of(8, "achie_collect_bee",
                new String[]{"350", "500", "800", "1500", "2000", "3500", "7000", "10000", "30000", "50000", "150000", "500000", "1000000", "5000000", "10000000", "15000000", "50000000"},
                5, "collect_bee"));
        achieves.put(9, AchieveDto.of(9, "achie_upgrade_plant_level",
                new String[]{"5", "8", "12", "15"},
                10, "upgrade_plant_level"));
        achieves.put(10, AchieveDto.of(10, "achie_complete_plant_order",
                new String[]{"500", "1000", "1600", "3000", "5000", "10000", "32000", "75000", "150000"},
                5, "complete_plant_order"));
    }

    /**
     * Stores the given array itself, not a copy, so later changes to it show through the entry.
     */
    public static AchieveDto of(int id, String mission, String[] target, int reward, String text) {
        AchieveDto achie = new AchieveDto();
        achie.id = id;
        achie.mission = mission;
        achie.target = target;
        achie.reward = reward;
        achie.text = text;
        return achie;
    }
}
