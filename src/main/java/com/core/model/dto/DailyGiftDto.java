package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/**
 * Builds a static table of seven daily gifts keyed 1 to 7, with id matching key. id_reward, amount
 * and resKey are parallel arrays that share an index. initDailyGiftDto must run before gifts is
 * read.
 */
public class DailyGiftDto {
    public int id;
    /**
     * Holds one entry per reward; day 7 holds two, so readers should loop over the array rather
     * than read only index 0.
     */
    public int[] id_reward;
    public int[] amount;
    public String desc;
    public String[] resKey;

    public static IntMap<DailyGiftDto> gifts;

    public static void initDailyGiftDto() {
        gifts = new IntMap<>();
        gifts.put(1, DailyGiftDto.of(1, new int[]{1}, new int[]{100}, "Day 1", new String[]{"ic_coin"}));
        gifts.put(2, DailyGiftDto.of(2, new int[]{2}, new int[]{5}, "Day 2", new String[]{"ic_dm"}));
        gifts.put(3, DailyGiftDto.of(3, new int[]{1}, new int[]{125}, "Day 3", new String[]{"ic_coin"}));
        gifts.put(4, DailyGiftDto.of(4, new int[]{2}, new int[]{10}, "Day 4", new String[]{"ic_dm"}));
        gifts.put(5, DailyGiftDto.of(5, new int[]{1}, new int[]{150}, "Day 5", new String[]{"ic_coin"}));
        gifts.put(6, DailyGiftDto.of(6, new int[]{2}, new int[]{15}, "Day 6", new String[]{"ic_dm"}));
        // Index 0 pairs item 1 with 175 and "ic_coin", and index 1 pairs item 2 with 20 and
        // "ic_dm".
        gifts.put(7, DailyGiftDto.of(7, new int[]{1, 2}, new int[]{175, 20}, "Day 7", new String[]{"ic_coin", "ic_dm"}));
    }

    public static DailyGiftDto of(int id, int[] idGift, int[] amount, String desc, String[] resKey) {
        DailyGiftDto gift = new DailyGiftDto();
        gift.id = id;
        gift.desc = desc;
        gift.resKey = resKey;
        gift.id_reward = idGift;
        gift.amount = amount;
        return gift;
    }
}
