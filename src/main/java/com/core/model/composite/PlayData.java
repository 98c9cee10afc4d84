/*
 * Per-run play state that is not saved: counts of harvests per plant id, plant total and booster
 * flags. reset returns every field to zero or false and swaps harvestOff for a new empty map.
 */
package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;

/**
 * There is no ofDefault or reBalance; the field initializer gives harvestOff an empty map, and the
 * other fields start at Java defaults.
 */
public class PlayData {
    public IntMap<Integer> harvestOff = new IntMap<>();
    public int total_plant;
    public boolean isSpeedSeed;
    public int timeSpeedSeed;
    public int numBoosterReady;
    public boolean isBoosterFer;
    public boolean isBoosterRain;
    public boolean isBoosterSeed;

    public void addHarvestOff(int plantName) {
        int off = getHarvestOff(plantName);
        harvestOff.put(plantName, off + 1);
    }

    public int getHarvestOff(int plantName) {
        return harvestOff.get(plantName, 0);
    }

    public void reset() {
        System.out.println("playdata reset");
        total_plant = 0;
        timeSpeedSeed = 0;
        numBoosterReady = 0;
        isSpeedSeed = false;
        isBoosterFer = false;
        isBoosterRain = false;
        isBoosterSeed = false;
        harvestOff = new IntMap<>();
    }
}
