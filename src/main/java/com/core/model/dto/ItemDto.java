/*
 * Builds a static table of five item kinds keyed 1 to 5, each with a short key, a display
 * description and a region name. initItemDto must run before items is read.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

public class ItemDto {
    public int id;
    public String key;
    public String desc;
    public String region;

    /**
     * Keys equal each item's id.
     */
    public static IntMap<ItemDto> items;

    public static void initItemDto() {
        items = new IntMap<>();
        items.put(1, ItemDto.of(1, "coin", "Coin", "ic_coin"));
        items.put(2, ItemDto.of(2, "diamond", "Diamond", "ic_dm"));
        items.put(3, ItemDto.of(3, "rain", "Booster Rain", "ic_coin_rain"));
        items.put(4, ItemDto.of(4, "seed", "Booster Seed", "ic_coin_seed"));
        items.put(5, ItemDto.of(5, "fertilizer", "Booster Fertilizer", "ic_coin_fertilizer"));
    }

    public static ItemDto of(int id, String key, String desc, String region) {
        ItemDto item = new ItemDto();
        item.id = id;
        item.key = key;
        item.desc = desc;
        item.region = region;
        return item;
    }
}
