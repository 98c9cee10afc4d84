/*
 * Holds the mutable state of one customer order. The setters change fields without telling anyone,
 * and a view holding the callback is refreshed only when changeSkin or checkOrder is called, so
 * callers call those after changing the skin or the items. getKinds and getAmounts return the live
 * arrays, so writes through them also change the model without notice.
 */
package model;

/**
 * One customer order: its slot (1..4), the customer skin, up to two plant kinds with their amounts
 * (kind 0 means no second item), the VIP flag and the exp paid on delivery. Changes of skin and
 * stock are passed on to the view that holds the callback, if any.
 */
public class OrderModel {
    public interface Callback {
        void onSkinChanged();

        void onOrderChanged();
    }

    private final int slot;
    private int characterId;
    /**
     * Always length 2; index 0 is the first item and index 1 the second, and kinds and amounts
     * share the same index.
     */
    private final int[] kinds = new int[2];
    private final int[] amounts = new int[2];
    private boolean completed;
    private boolean vip;
    private int exp;
    private Callback callback;

    public OrderModel(int slot) {
        this.slot = slot;
    }

    /**
     * Only the first two entries of each array are copied, and a shorter array throws
     * ArrayIndexOutOfBoundsException; exp stays 0 and no callback is set.
     */
    public OrderModel(int slot, int characterId, int[] kinds, int[] amounts, boolean completed, boolean vip) {
        this.slot = slot;
        this.characterId = characterId;
        setKinds(kinds[0], kinds[1]);
        setAmounts(amounts[0], amounts[1]);
        this.completed = completed;
        this.vip = vip;
    }

    public int getSlot() {
        return slot;
    }

    public int getCharacterId() {
        return characterId;
    }

    public void setCharacter(int characterId) {
        this.characterId = characterId;
    }

    public int[] getKinds() {
        // Returns the internal array, not a copy.
        return kinds;
    }

    public void setKinds(int kind1, int kind2) {
        kinds[0] = kind1;
        kinds[1] = kind2;
    }

    public int[] getAmounts() {
        return amounts;
    }

    public void setAmounts(int amount1, int amount2) {
        amounts[0] = amount1;
        amounts[1] = amount2;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isSpecial() {
        // Reads the same flag as isVip.
        return isVip();
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setCallback(Callback callback) {
        // Only one callback is held; setting another replaces it, and null detaches the view.
        this.callback = callback;
    }

    /** Models still walking in, or made only to reserve kinds, have no callback yet. */
    public void changeSkin() {
        if (callback != null) callback.onSkinChanged();
    }

    public void checkOrder() {
        if (callback != null) callback.onOrderChanged();
    }
}
