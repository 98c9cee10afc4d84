/*
 * Runs a seven-day login gift cycle alongside a chest counter that goes from 0 to 10 before its
 * chests reset. Receiving a gift sets the day's flag and advances both counters, and newDay clears
 * the flag and restarts the chest cycle once it is complete. Chest rewards and chest-taken flags
 * are kept in maps keyed by int index.
 */
package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;
import com.core.model.dto.DailyGiftDto;
import com.core.model.loader.ChestReward;

import java.math.BigDecimal;

public class DailyGift {
    public int dayGift;
    public boolean isReceiveGift;
    public int dayChest;
    public IntMap<ChestReward> chestReward;
    public IntMap<Boolean> receiveChest;
    public boolean haveSpin;
    public boolean firstShow;

    public static DailyGift ofDefault() {
        DailyGift instance = new DailyGift();
        instance.dayGift = 1;
        instance.dayChest = 0;
        instance.haveSpin = true;
        instance.isReceiveGift = false;
        instance.firstShow = true;
        instance.chestReward = new IntMap<>();
        instance.receiveChest = new IntMap<>();
        return instance;
    }

    public ChestReward getChestReward(int index) {
        return chestReward.get(index, null);
    }

    /**
     * Wraps after day 7, so dayGift cycles through 1 to 7: day 7 advances to 1.
     */
    public void upDay() {
        this.dayGift++;
        if (this.dayGift > 7) {
            this.dayGift = 1;
        }
    }

    /**
     * When the counter passes 10 it is reset to 0 through resetChest, so after any call it stays
     * within 0 to 10.
     */
    public void upChest() {
        this.dayChest++;
        if (this.dayChest > 10) {
            resetChest();
        }
    }

    public boolean getIsReceiveGift() {
        return this.isReceiveGift;
    }

    /**
     * Sets today's flag and advances the gift day and chest counter together.
     */
    public void receiveGift(int day) {
        this.isReceiveGift = true;
        upDay();
        upChest();
    }

    public boolean isReceiveChest(int index) {
        return this.receiveChest.get(index, false);
    }

    public void receiveChest(int index) {
        this.receiveChest.put(index, true);
    }

    /**
     * Overwrites every existing flag with false while keeping the keys in the map.
     */
    public void resetChest() {
        this.dayChest = 0;
        for (IntMap.Entry<Boolean> entry : receiveChest) {
            this.receiveChest.put(entry.key, false);
        }
    }

    /**
     * The reward amount is stored as text inside a new ChestReward under the given day key.
     */
    public void setChestReward(int day, int id, BigDecimal reward) {
        this.chestReward.put(day, new ChestReward(id, "" + reward));
    }

    /**
     * Once the chest counter has reached exactly 10, the next day starts a fresh chest cycle.
     */
    public void newDay() {
        this.isReceiveGift = false;
        this.firstShow = true;
        if (dayChest == 10)
            resetChest();
    }

    public void reBalance() {
        if (chestReward == null) {
            chestReward = new IntMap<>();
        }
        if (receiveChest == null) {
            receiveChest = new IntMap<>();
        }

        // Clamps dayGift against the size of the gift table rather than the fixed 7 used by upDay.
        if (this.dayGift < 1 || this.dayGift > DailyGiftDto.gifts.size) {
            this.dayGift = 1;
        }
        if (this.dayChest < 0 || this.dayChest > 10) {
            this.dayChest = 0;
        }
    }
}
