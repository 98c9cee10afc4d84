/*
 * Holds the player's shop state: IntMaps keyed by slot for each rolled plant id, amount and price,
 * a map of gold-reset times, a daily refresh string and a diamond-claim flag. ofDefault or
 * reBalance must put the maps in place before any getter or setter runs. resetDailyShop clears the
 * flag and the timers for keys 1 and 2, then rerolls slots 1 to 5.
 */
package com.core.model.composite;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.core.model.dto.LevelDto;
import com.core.model.prefs.Model;

import app.core.GameContext;

public class Shop implements Model<Shop> {
    public IntMap<Integer> idPlant;
    public IntMap<Integer> amount;
    public IntMap<Integer> price;
    public IntMap<Integer> timeResetGold;
    public String timeRefreshDaily;
    public boolean isGetDiamond;

    public static Shop ofDefault(){
        Shop shop = new Shop();
        shop.idPlant = new IntMap<>();
        shop.amount = new IntMap<>();
        shop.price = new IntMap<>();
        shop.timeResetGold = new IntMap<>();
        shop.timeRefreshDaily = "0";
        shop.isGetDiamond = false;
        return shop;
    }

    /**
     * Subtracts 4 from the key, so key 5 reads slot 1 and key 9 reads slot 5; an empty slot yields
     * 1.
     */
    public int getAmount(int key) {
        return amount.get(key - 4, 1);
    }

    public int getIdPlant(int key) {
        return idPlant.get(key - 4, 1);
    }

    public int getPrice(int key) {
        return price.get(key - 4, 1);
    }

    public int getShopPlant(int key) {
        return idPlant.get(key, 1);
    }

    public int getTimeResetGold(int key) {
        return timeResetGold.get(key, 0);
    }

    /**
     * Replaces each null map with an empty one and a null refresh string with "0", matching
     * ofDefault.
     */
    @Override
    public void reBalance() {
        if (idPlant == null) {
            idPlant = new IntMap<>();
        }
        if (amount == null) {
            amount = new IntMap<>();
        }
        if (price == null) {
            price = new IntMap<>();
        }
        if (timeResetGold == null) {
            timeResetGold = new IntMap<>();
        }
        if (timeRefreshDaily == null) {
            timeRefreshDaily = "0";
        }
    }

    public void resetDailyShop() {
        isGetDiamond = false;
        setTimeResetGold(1, 0);
        setTimeResetGold(2, 0);
        resetShopPlant();
    }

    public void resetShopPlant() {
        int userLV = GameContext.getUserData().levelData.level;
        // Below level 5 the id list would hold fewer than the five entries the loop takes, so the
        // slots keep their old values.
        if (userLV<5){
            return;
        }

        Array<Integer> listId = new Array<>();
        for (int i = 1; i <= userLV; i++) {
            listId.add(i);
        }
        // Shuffling 1..userLV and taking the first five gives five distinct plant ids.
        listId.shuffle();

        for (int i = 1; i <= 5; i++) {
            int randomAmount = MathUtils.random(LevelDto.levels.get(userLV).amountOrder[0], LevelDto.levels.get(userLV).amountOrder[1]);
            idPlant.put(i, listId.get(i - 1));
            amount.put(i, randomAmount);
            // Example: id 12 gives 12/5 = 2, raised to 5, so rateCost is 1 to 5; rateCost 3 with
            // amount 20 gives 60 % 13 = 8, while 60 % 12 = 0 is lifted to 1.
            int rateCost = MathUtils.random(1,Math.max(listId.get(i - 1) / 5, 5));
            int priceCost = Math.max(1, (rateCost * randomAmount) % MathUtils.random(10,15));
            price.put(i, priceCost);
        }
    }

    public void setTimeResetGold(int key, int value) {
        timeResetGold.put(key, value);
    }
}
