/*
 * Builds a static table of eight wheel slots in a HashMap keyed 1 to 8. Each slot has an item id,
 * a quantity, a region and a percent value. initWheelDto must run before wheelMap is read.
 */
package com.core.model.dto;

import java.util.HashMap;

public class WheelDto {
    public int id;
    public int itemId;
    public int quantity;
    public String region;
    public int percent;
    /**
     * A map key is always the entry's id plus one: key 1 holds id 0.
     */
    public static HashMap<Integer, WheelDto> wheelMap;

    public static void initWheelDto() {
        wheelMap = new HashMap<>();
        // The eight percent values add up to 10000: 1200+900+1500+1500+1400+1200+1200+1100.
        wheelMap.put(1, WheelDto.of(0, 1, "spin_item_5", 300, 1200));
        wheelMap.put(2, WheelDto.of(1, 2, "spin_item_8", 1, 900));
        wheelMap.put(3, WheelDto.of(2, 3, "spin_item_3", 50, 1500));
        wheelMap.put(4, WheelDto.of(3, 4, "spin_item_1", 1, 1500));
        wheelMap.put(5, WheelDto.of(4, 5, "spin_item_4", 200, 1400));
        wheelMap.put(6, WheelDto.of(5, 6, "spin_item_6", 3, 1200));
        wheelMap.put(7, WheelDto.of(6, 7, "spin_item_5", 400, 1200));
        wheelMap.put(8, WheelDto.of(7, 8, "spin_item_7", 1, 1100));

    }

    /**
     * Region comes before quantity here, unlike the field order, so a swapped call would still
     * compile.
     */
    public static WheelDto of(int id, int idItem, String region, int quantity, int percent) {
        WheelDto wheel = new WheelDto();
        wheel.id = id;
        wheel.itemId = idItem;
        wheel.region = region;
        wheel.quantity = quantity;
        wheel.percent = percent;
        return wheel;
    }
}
