package com.core.model.composite;

import com.core.model.dto.BeeDto;
import com.core.model.prefs.Model;

/**
 * Bee collection progress: step is kept in the range 1 to BeeDto.bees.size and collect counts bees
 * gathered; reBalance clamps both.
 */
public class BeeData implements Model<BeeData> {
    public int step;
    public int collect;

    public static BeeData ofDefault() {
        BeeData instance = new BeeData();
        instance.step = 1;
        instance.collect = 0;
        return instance;
    }

    public void addBee() {
        this.collect++;
    }

    @Override
    public void reBalance() {
        if (this.step < 1 || this.step > BeeDto.bees.size) {
            this.step = 1;
        }
        if (this.collect < 0) {
            this.collect = 0;
        }
    }

    public void reset() {
        this.step = 1;
        this.collect = 0;
    }
}
