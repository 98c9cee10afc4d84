/*
 * Builds a static table of nine tutorials keyed 1 to 9. Each pairs a level number with a step map
 * made by a LevelSteps factory. Each initTutorialDto call rebuilds every step map.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;

import game.level.LevelStep;
import game.level.LevelSteps;

public class TutorialDto {
    public int level;
    /**
     * Step maps are stored as returned by the factory, not copied.
     */
    public ObjectMap<Integer, LevelStep> stepTutorials;

    public static IntMap<TutorialDto> tutorials;

    public static void initTutorialDto() {
        tutorials = new IntMap<>();
        // The map key is the tutorial's position, not its level: key 2 holds level 3, and key 9
        // holds level 22.
        tutorials.put(1, TutorialDto.of(1, LevelSteps.createTutorialSteps()));
        // Levels rise with the key (1, 3, 5, 6, 7, 8, 12, 19, 22), so code scanning keys in order
        // meets tutorials in level order.
        tutorials.put(2, TutorialDto.of(3, LevelSteps.createDailySteps()));
        tutorials.put(3, TutorialDto.of(5, LevelSteps.createShopSteps()));
        tutorials.put(4, TutorialDto.of(6, LevelSteps.createBeeSteps()));
        tutorials.put(5, TutorialDto.of(7, LevelSteps.createSpeedSteps()));
        tutorials.put(6, TutorialDto.of(8, LevelSteps.createAutoHarvestSteps()));
        tutorials.put(7, TutorialDto.of(12, LevelSteps.createBoosterSteps()));
        tutorials.put(8, TutorialDto.of(19, LevelSteps.createBoosterAltSteps()));
        tutorials.put(9, TutorialDto.of(22, LevelSteps.createBoosterWideSteps()));

    }

    public static TutorialDto of(int level, ObjectMap<Integer, LevelStep> stepTutorials) {
        TutorialDto tutorial = new TutorialDto();
        tutorial.level = level;
        tutorial.stepTutorials = stepTutorials;
        return tutorial;
    }
}
