/*
 * Holds up to four active orders. Each order id from 1 to 4 maps to a two-slot int array in kind
 * and another in amount, and both arrays use the same slot index. The getters and setters work on
 * those arrays in place, and VIP status is a separate flag per id.
 */
package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;
import com.core.model.prefs.Model;

public class OrderData implements Model<OrderData> {
    /**
     * Slot i of kind pairs with slot i of amount for the same order id; default arrays hold zeros.
     */
    public IntMap<int[]> kind;
    public IntMap<int[]> amount;
    public IntMap<Boolean> isVip;

    public static OrderData ofDefault() {
        OrderData instance = new OrderData();
        instance.kind = new IntMap<>();
        instance.kind.put(1, new int[2]);
        instance.kind.put(2, new int[2]);
        instance.kind.put(3, new int[2]);
        instance.kind.put(4, new int[2]);

        instance.amount = new IntMap<>();
        instance.amount.put(1, new int[2]);
        instance.amount.put(2, new int[2]);
        instance.amount.put(3, new int[2]);
        instance.amount.put(4, new int[2]);
        instance.isVip = new IntMap<>();
        return instance;
    }

    /**
     * The id must be present and the index must be 0 or 1; a missing id makes get return null,
     * which is then dereferenced, and any other index throws ArrayIndexOutOfBoundsException.
     */
    public int getAmount(int id, int index) {
        return amount.get(id)[index];
    }

    public int getKind(int id, int index) {
        return kind.get(id)[index];
    }

    /**
     * Writes into the stored array itself, so the new value is seen by every later getAmount call
     * without a put.
     */
    public void setAmount(int id, int index, int value) {
        amount.get(id)[index] = value;
    }

    public void setKind(int id, int index, int value) {
        kind.get(id)[index] = value;
    }

    public void setVip(int id, boolean value) {
        isVip.put(id, value);
    }

    public boolean isVip(int id) {
        return isVip.get(id, false);
    }

    /**
     * Rebuilds the four zeroed order slots only when a whole map is null; a map that exists but is
     * missing ids is left as it is.
     */
    @Override
    public void reBalance() {
        if (kind == null) {
            kind = new IntMap<>();
            kind.put(1, new int[2]);
            kind.put(2, new int[2]);
            kind.put(3, new int[2]);
            kind.put(4, new int[2]);
        }

        if (amount == null) {
            amount = new IntMap<>();
            amount.put(1, new int[2]);
            amount.put(2, new int[2]);
            amount.put(3, new int[2]);
            amount.put(4, new int[2]);
        }
        if (isVip == null) {
            isVip = new IntMap<>();
        }

    }
}
