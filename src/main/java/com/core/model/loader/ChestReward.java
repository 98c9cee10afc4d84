/*
 * Plain holder that pairs an item id with its reward amount, kept as a string.
 */
package com.core.model.loader;

public class ChestReward {
    public int id_item;
    public String amount;

    public ChestReward() {
    }

    public ChestReward(int id_item, String amount) {
        this.id_item = id_item;
        this.amount = amount;
    }
}
