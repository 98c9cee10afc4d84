/*
 * Builds a static table of nine shop entries keyed 1 to 9. Each entry has a name, a region, an
 * item id, an amount, a price and a description. initShopDto must run before shops is read.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

public class ShopDto {
    public int id;
    public String name;
    public String region;
    public int id_item;
    public int amount;
    public int price;
    public String desc;

    public static IntMap<ShopDto> shops;

    public static void initShopDto() {
        shops = new IntMap<>();
        // Entries 1 to 3 use item 1, and their amount per unit of price grows with size: 90/80,
        // 525/200 and 1200/400.
        shops.put(1, ShopDto.of(1, "small", "shop_coin_1", 1, 90, 80, "Gold Small"));
        shops.put(2, ShopDto.of(2, "medium", "shop_coin_2", 1, 525, 200, "Gold Medium"));
        shops.put(3, ShopDto.of(3, "large", "shop_coin_3", 1, 1200, 400, "Gold Large"));
        // Its price is 0, unlike every other entry.
        shops.put(4, ShopDto.of(4, "diamond", "shop_dm", 2, 30, 0, "Diamond"));
        // Entries 5 to 9 use regions pl_1 to pl_5 and item ids 1 to 5, and their keys minus 4 give
        // 1 to 5.
        shops.put(5, ShopDto.of(5, "wheat", "pl_1", 1, 25, 18, "WHEAT"));
        shops.put(6, ShopDto.of(6, "corn", "pl_2", 2, 30, 20, "CORN"));
        shops.put(7, ShopDto.of(7, "carrot", "pl_3", 3, 15, 10, "CARROT"));
        shops.put(8, ShopDto.of(8, "tomato", "pl_4", 4, 20, 15, "TOMATO"));
        shops.put(9, ShopDto.of(9, "potato", "pl_5", 5, 22, 17, "POTATO"));
    }

    public static ShopDto of(int id, String name, String region, int id_item, int amount, int price, String desc) {
        ShopDto shop = new ShopDto();
        shop.id = id;
        shop.name = name;
        shop.region = region;
        shop.id_item = id_item;
        shop.amount = amount;
        shop.price = price;
        shop.desc = desc;
        return shop;
    }
}
