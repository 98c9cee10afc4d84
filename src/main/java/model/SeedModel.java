/*
 * Immutable record of one planted seed; every field is final and set in the constructor, with
 * getters for kind and multiplier only.
 */
package model;

/**
 * A planted seed: its plant kind, its spot on the land and its yield multiplier (above 1 on
 * boosted, gold soil).
 */
public class SeedModel {
    private final int kind;
    private final float x;
    private final float y;
    private final int multiplier;

    public SeedModel(int kind, float x, float y, int multiplier) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.multiplier = multiplier;
    }

    public int getKind() {
        return kind;
    }

    public int getMultiplier() {
        return multiplier;
    }
}
