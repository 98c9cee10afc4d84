/*
 * Holds the complete saved player state as one root object that owns a sub-model for each game
 * area. ofDefault builds a fresh profile with every part at its starting values, while reBalance
 * repairs a loaded copy by filling each null part with its default and then letting most parts
 * clamp their own fields. The three audio and vibration queries read straight from setting, so
 * they need setting to be non-null, which both construction paths ensure.
 */
package com.core.model;

import com.core.model.composite.AchieveData;
import com.core.model.composite.BeeData;
import com.core.model.composite.DailyGift;
import com.core.model.composite.Inventory;
import com.core.model.composite.LevelData;
import com.core.model.composite.OrderData;
import com.core.model.composite.PlantData;
import com.core.model.composite.PlayData;
import com.core.model.composite.Profile;
import com.core.model.composite.Setting;
import com.core.model.composite.Shop;
import com.core.model.prefs.Model;
import com.core.model.prefs.SettingAdapter;

public class Session implements Model<Session>, SettingAdapter {
    public Profile profile;
    public Setting setting;
    public Inventory inventory;
    public DailyGift dailyGift;
    public LevelData levelData;
    public PlantData plantData;
    public OrderData orderData;
    public BeeData beeData;
    public AchieveData achieve;
    public Shop shop;
    /**
     * Marked transient, so serializers that honor the modifier skip it; after loading it is null
     * until reBalance creates a new PlayData.
     */
    public transient PlayData playData;

    public static Session ofDefault() {
        Session instance = new Session();
        instance.profile = Profile.ofDefault();
        instance.setting = Setting.ofDefault();

        instance.inventory = Inventory.ofDefault();
        instance.dailyGift = DailyGift.ofDefault();
        instance.levelData = LevelData.ofDefault();
        instance.plantData = PlantData.ofDefault();
        instance.orderData = OrderData.ofDefault();
        instance.beeData = BeeData.ofDefault();
        instance.achieve = AchieveData.ofDefault();
        instance.shop = Shop.ofDefault();

        instance.playData = new PlayData();
        return instance;
    }

    @Override
    public boolean musicOn() {
        return setting.musicOn;
    }

    /**
     * Must run after deserialization and before any accessor: the null checks come first so the
     * later reBalance calls never hit a null part. Setting and playData are only null-filled here,
     * not clamped.
     */
    @Override
    public void reBalance() {
        if (profile == null) profile = Profile.ofDefault();
        if (setting == null) setting = Setting.ofDefault();

        if (inventory == null) inventory = Inventory.ofDefault();
        if (dailyGift == null) dailyGift = DailyGift.ofDefault();
        if (playData == null) playData = new PlayData();
        if (levelData == null) levelData = LevelData.ofDefault();
        if (plantData == null) plantData = PlantData.ofDefault();
        if (orderData == null) orderData = OrderData.ofDefault();
        if (shop == null) shop = Shop.ofDefault();
        if (beeData == null) beeData = BeeData.ofDefault();
        if (achieve == null) achieve = AchieveData.ofDefault();

        profile.reBalance();
        inventory.reBalance();
        dailyGift.reBalance();
        levelData.reBalance();
        plantData.reBalance();
        orderData.reBalance();
        beeData.reBalance();
        achieve.reBalance();
        shop.reBalance();
    }

    @Override
    public boolean soundOn() {
        return setting.soundOn;
    }

    @Override
    public boolean vibrateOn() {
        return setting.vibrateOn;
    }
}
