/*
 * Walks the player through tutorials from TutorialDto, one step at a time, keeping progress in the
 * profile's tutorial and step_tutorial counters. init loads the tutorial data, puts a TutorialView
 * on the top layer and calls advance, and advance calls init itself if no view exists yet. Each
 * advance skips finished tutorials, finishes the current one when its steps are used up, or shows
 * the current step, sending a tracking event for each case. hidePanels hides HUD actors and open
 * popups while a tutorial runs, and showPanels brings back the map and collect actors at its end.
 */
package app.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.TutorialDto;
import com.game.gamelogic.view.TutorialView;

import app.audio.AppCore;
import app.audio.Layer;

import game.level.LevelStep;

import popup.AutoHarvestPopup;
import popup.BasePopup;
import popup.DailyGiftPopup;
import popup.ExitPanel;
import popup.LuckyBeePopup;
import popup.NoAdsDialog;
import popup.SettingDialog;
import popup.ShopWindow;
import popup.SpeedSeedPopup;
import popup.UpgradePopup;
import popup.WarehouseDialog;

import app.core.GameContext;

public class TutorialManager {
    private static TutorialManager instance;
    private TutorialView tutorialView;

    public static TutorialManager getInstance() {
        if (instance == null)
            instance = new TutorialManager();
        return instance;
    }

    public void init() {
        TutorialDto.initTutorialDto();
        tutorialView = new TutorialView();
        AppCore.addToLayer(Layer.top, tutorialView);
        advance();
    }

    /**
     * Returns without change when the tutorial index is beyond the list or when the tutorial needs
     * a higher level than the player has.
     */
    public void advance() {
        if (tutorialView == null) {
            init();
            return;
        }
        int currentTutorial = GameContext.getData().profile.tutorial;
        if (currentTutorial > TutorialDto.tutorials.size) return;
        if (TutorialDto.tutorials.get(currentTutorial).level > GameContext.getData().levelData.level)
            return;
        // Skip tutorials that were already completed
        if (GameContext.getData().profile.isFinishTutorial(currentTutorial)) {
            GameContext.getData().profile.tutorial += 1;
            GameContext.getData().profile.step_tutorial = 1;
            advance();
            return;
        }
        ObjectMap<Integer, LevelStep> stepTutorials = TutorialDto.tutorials.get(currentTutorial).stepTutorials;
        // Steps count from 1; with 3 steps, step_tutorial 4 finishes the tutorial, moves to the
        // next one at step 1 and restores the panels, and the next tutorial is not shown until
        // advance runs again.
        if (GameContext.getData().profile.step_tutorial > stepTutorials.size) {
            GameContext.getData().profile.tutorial += 1;
            GameContext.getData().profile.step_tutorial = 1;
            GameContext.getData().profile.finishTutorial(currentTutorial);
            GameContext.getServices().trackEvent("finish_tutorial_" + currentTutorial);
            showPanels();
            return;
        }
        // Panels are hidden only on the first step, so later steps leave the HUD as it is.
        if (GameContext.getData().profile.step_tutorial == 1) {
            GameContext.getServices().trackEvent("start_tutorial_" + currentTutorial);
            hidePanels();
        }

        tutorialView.showStep(stepTutorials.get(GameContext.getData().profile.step_tutorial));
        GameContext.getServices().trackEvent("tutorial_" + currentTutorial + "_step_" + GameContext.getData().profile.step_tutorial);
    }

    /**
     * The map and collect actors are hidden directly; each popup is hidden only if the HUD
     * currently holds it.
     */
    public void hidePanels() {
        GameContext.getHud().query("map", Actor.class).setVisible(false);
        GameContext.getHud().query("collect", Actor.class).setVisible(false);
        BasePopup popup = GameContext.getHud().query("autoHarvest", AutoHarvestPopup.class);
        if (popup != null) {
            popup.hide();
        }
        popup = GameContext.getHud().query("daily", DailyGiftPopup.class);
        if (popup != null) {
            popup.hide();
        }
        popup = GameContext.getHud().query("exit", ExitPanel.class);
        if (popup != null) {
            popup.hide();
        }
        popup = GameContext.getHud().query("upgrade", UpgradePopup.class);
        if (popup != null) {
            popup.hide();
        }
        popup = GameContext.getHud().query("bee", LuckyBeePopup.class);
        if (popup != null) {
            popup.hide();
        }
        popup = GameContext.getHud().query("setting", SettingDialog.class);
        if (popup != null) {
            popup.hide();
        }
        popup = GameContext.getHud().query("shop", ShopWindow.class);
        if (popup != null) {
            popup.hide();
        }
        popup = GameContext.getHud().query("speed_seed", SpeedSeedPopup.class);
        if (popup != null) {
            popup.hide();
        }
        popup = GameContext.getHud().query("no_ads", NoAdsDialog.class);
        if (popup != null) {
            popup.hide();
        }
        popup = GameContext.getHud().query("warehouse", WarehouseDialog.class);
        if (popup != null) {
            popup.hide();
        }
    }

    /**
     * Restores only the map and collect actors; popups hidden by hidePanels stay hidden.
     */
    public void showPanels() {
        GameContext.getHud().query("map", Actor.class).setVisible(true);
        GameContext.getHud().query("collect", Actor.class).setVisible(true);
    }
}
