/*
 * Stores per-plant upgrade levels and owned amounts keyed by plant id, together with the id and
 * price text of the current cheapest plant. Plant 1 is the one treated specially: it defaults to
 * level 1 while all other plants default to 0.
 */
package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;
import com.core.model.prefs.Model;

public class PlantData implements Model<PlantData> {

    public IntMap<Integer> plant_level;
    public IntMap<Integer> plant_amount;
    public int idCheapest;
    public String cheapest_price;

    public static PlantData ofDefault() {
        PlantData instance = new PlantData();
        instance.plant_level = new IntMap<>();
        instance.plant_amount = new IntMap<>();
        instance.plant_level.put(1, 1);
        instance.idCheapest = 1;
        instance.cheapest_price = "25";
        return instance;
    }


    /**
     * Clamps the new total to the range 0 to 9999. Example: 9990 held plus 20 stores 9999.
     */
    public void addAmount(int plant_id, int amount) {
        int res = Math.max(getAmount(plant_id) + amount, 0);
        res = Math.min(res, 9999);
        plant_amount.put(plant_id, res);
    }

    /**
     * Unset plants read level 0, except plant 1, which reads 1.
     */
    public int getLevel(int plant_id) {
        return plant_level.get(plant_id, plant_id == 1 ? 1 : 0);
    }

    /**
     * Works from the default level, so upgrading an unset plant 3 stores 1.
     */
    public void upgradePlant(int plant_id) {
        int level = getLevel(plant_id);
        level++;
        plant_level.put(plant_id, level);
    }

    public int getAmount(int plant_id) {
        return plant_amount.get(plant_id, 0);
    }


    /**
     * The cheapest-plant fields are reset only together with a null level map; otherwise only
     * idCheapest is raised to at least 1.
     */
    @Override
    public void reBalance() {
        if (plant_amount == null) {
            plant_amount = new IntMap<>();
        }
        if (plant_level == null) {
            plant_level = new IntMap<>();
            plant_level.put(1, 1);
            idCheapest = 1;
            cheapest_price = "25";
        }
        if (idCheapest < 1) {
            idCheapest = 1;
        }
    }

}
