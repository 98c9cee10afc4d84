/*
 * Builds a static table of ten bee entries keyed 1 to 10. All use item 1 and region "ic_coin", and
 * amount_bee rises from 7 to 90. initBeeDto must run before bees is read.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

public class BeeDto {
    public int id;
    public int idItem;
    public int amount_bee;
    public String region;

    /**
     * Keys match each entry's id field.
     */
    public static IntMap<BeeDto> bees;

    public static void initBeeDto() {
        bees = new IntMap<>();
        bees.put(1, BeeDto.of(1, 1, 7, "ic_coin"));
        bees.put(2, BeeDto.of(2, 1, 11, "ic_coin"));
        bees.put(3, BeeDto.of(3, 1, 15, "ic_coin"));
        bees.put(4, BeeDto.of(4, 1, 20, "ic_coin"));
        bees.put(5, BeeDto.of(5, 1, 26, "ic_coin"));
        bees.put(6, BeeDto.of(6, 1, 33, "ic_coin"));
        bees.put(7, BeeDto.of(7, 1, 42, "ic_coin"));
        bees.put(8, BeeDto.of(8, 1, 55, "ic_coin"));
        bees.put(9, BeeDto.of(9, 1, 70, "ic_coin"));
        bees.put(10, BeeDto.of(10, 1, 90, "ic_coin"));
    }

    public static BeeDto of(int id, int idItem, int amount_bee, String region) {
        BeeDto bee = new BeeDto();
        bee.id = id;
        bee.idItem = idItem;
        bee.amount_bee = amount_bee;
        bee.region = region;
        return bee;
    }
}
