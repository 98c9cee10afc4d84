/*
 * Lists every plot in a one-column scroll grid and lets the player pick one and load a game state
 * built for it. A row click sends its 1-based index as param, and the handler swaps row
 * backgrounds and records selectedPlot. Load rewrites plot, level, orders, diamonds and coins,
 * marks every tutorial finished and reloads the game. It then upgrades each plant up to the new
 * level whose level is 0 or less. Two icons with a grayscale shader toggle the stage's
 * auto_harvest group and header setting button.
 */
package popup;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.PlotDto;
import com.core.model.dto.TutorialDto;
import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.IndexedScrollGrid;
import com.core.utils.hud.ShaderImage;

import app.audio.SoundPlayer;
import app.event.ActionHandler;
import app.factory.ContainerBuilder;
import app.factory.IconBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;
import app.factory.ScrollBuilder;
import app.factory.SpriteBuilder;
import app.core.GameContext;
import app.hud.AutoHarvestHud;

public class SaveLoadPopup extends BasePopup implements ActionHandler {
    IndexedScrollGrid plotGrid;
    /**
     * Assigned in buildLayout from levelData.plot. It has no initializer, so the value set during
     * the super constructor is kept.
     */
    int selectedPlot;
    int savedPlot = 0;

    public SaveLoadPopup() {
        super();
    }

    @Override
    public void handleEvent(Actor child, String key, int param, Object object) {
        switch (key) {
            case "plot": {
                // Clicking the row that is already selected does nothing, not even the sound.
                if (this.selectedPlot == param) return;
                SoundPlayer.playAtVolume("click.mp3", 0.3f);
                // Grid rows are keyed by their 1-based index, so selectedPlot + "/bg" finds the
                // row background; achie_2 marks an unselected row and achie_1 the selection.
                plotGrid.query(this.selectedPlot + "/bg", Image.class).setDrawable(new TextureRegionDrawable(GameContext.getAssets().getRegion("ui", "achie_2")));
                this.selectedPlot = param;
                plotGrid.query(this.selectedPlot + "/bg", Image.class).setDrawable(new TextureRegionDrawable(GameContext.getAssets().getRegion("ui", "achie_1")));
                break;
            }
            case "load":  {
                GameContext.getData().levelData.plot = selectedPlot;
                // Plot 3 gives level 150, 1500 diamonds and 100^3·100 = 1.0E8 coins. Coin holds
                // the double's string form, so plot 1 gives "10000.0".
                GameContext.getData().levelData.level = selectedPlot * 50;
                GameContext.getData().levelData.total_order = PlotDto.plot.get(selectedPlot).order / 2;

                GameContext.getData().profile.diamond = selectedPlot * 500 + "";
                GameContext.getData().profile.coin = Math.pow(100d, selectedPlot) * 100 + "";
                // finish all tutorial
                for (int i = 1; i <= TutorialDto.tutorials.size; i++) GameContext.getData().profile.finishTutorial(i);
                // Plants are checked only after the reload and the plot board refresh. Each plant
                // id from 1 to the new level still at 0 or below gets one upgrade.
                GameContext.getGame().reload();
                AutoHarvestHud.getInstance().getPlotBoard().refreshPlot();
                for (int i = 1; i <= GameContext.getData().levelData.level; i++) {
                    if (GameContext.getData().plantData.getLevel(i) <= 0) GameContext.getData().plantData.upgradePlant(i);
                }
                break;
            }
            case "hide": {
                SoundPlayer.playAtVolume("click.mp3", 0.3f);
                this.hide();
                break;
            }
            case "car": {
                // Each click flips the grayscale shader; the stage's auto_harvest group is hidden
                // while the icon is gray. The first click grays the icon and hides the group.
                query("car", ShaderImage.class).setShaderEnabled(!query("car", ShaderImage.class).shaderEnabled);
                GameContext.getStage().query("auto_harvest", IndexedGroup.class).setVisible(!query("car", ShaderImage.class).shaderEnabled);
                break;
            }
            case "setting": {
                query("setting", ShaderImage.class).setShaderEnabled(!query("setting", ShaderImage.class).shaderEnabled);
                // Same toggle for the header setting button.
                GameContext.getStage().query("header/setting", IndexedGroup.class).setVisible(!query("setting", ShaderImage.class).shaderEnabled);
                break;
            }
        }
    }

    @Override
    protected void registerEvents() {
        GameContext.getStage().index("saveload", this);
        GameContext.getStage().registerHandler("saveloadHandler", this);

        GameContext.getStage().addClickEvent("saveload/exit", "saveloadHandler", "hide", 0, null);
        GameContext.getStage().addClickEvent("saveload/load", "saveloadHandler", "load", 0, null);
        GameContext.getStage().addClickEvent("saveload/car", "saveloadHandler", "car", 0, null);
        GameContext.getStage().addClickEvent("saveload/setting", "saveloadHandler", "setting", 0, null);

        // One click event per plot; param i matches the grid key and is read back in the plot
        // case.
        for (int i = 1; i <= PlotDto.plot.size; i++) {
            GameContext.getStage().addClickEvent("saveload/grid/" + i, "saveloadHandler", "plot", i, null);
        }
    }

    @Override
    protected void buildLayout() {
        float pw = 600;
        float ph = 700;
        setSize(pw, ph);
        setOrigin(Align.center);

        PanelBuilder.create()
            .setBgTexture("btn_exit")
            .setPosition(-10, -80)
            .setAlign(Align.topRight)
            .setParentGroup(this)
            .setIndexKey("exit")
            .build();

        ImageBuilder.create().setNinePatch("popup", 43, 43, 43, 50).setSize(pw, ph).setAlign(Align.center).setParentGroup(this).build();

        ImageBuilder.create().setTexture("kep").setPosition(25, -15).setAlign(Align.topLeft).setParentGroup(this).build();
        ImageBuilder.create().setTexture("kep").setPosition(65, -15).setAlign(Align.topLeft).setParentGroup(this).build();

        ImageBuilder.create().setTexture("kep").setPosition(65, -15).setAlign(Align.topRight).setParentGroup(this).build();
        ImageBuilder.create().setTexture("kep").setPosition(25, -15).setAlign(Align.topRight).setParentGroup(this).build();


        // title
        ImageBuilder.create().setTexture("title").setPosition(0, -60).setAlign(Align.center | Align.top).setParentGroup(this).setIndexKey("test").build();
        LabelBuilder
            .create()
            .setText("TEST")
            .setFont("font")
            .setFontScale(1.2f)
            .setPosition(0, ph/2f + 10)
            .setAlign(Align.center)
            .setParentGroup(this)
            .setEnabled(false)
            .setIndexKey("title")
            .build();

        PanelBuilder.create()
            .setBgTexture("btn_upgrade_blue")
            .setOverlayText("Load", "font", 0, 8, Align.center)
            .setPosition(0, 30)
            .setAlign(Align.center | Align.bottom)
            .setParentGroup(this)
            .setIndexKey("load")
            .build();

        // Width is the popup width less 30, so 570 units; horizontal scrolling is disabled and
        // vertical scrolling is left on.
        plotGrid = (IndexedScrollGrid) ScrollBuilder.create()
            .setGridColumns(1)
            .setScrollingDisabled(true, false)
            .setSize(getWidth()-30, 400)
            .setPosition(0, 60)
            .setDebug(false)
            .setAlign(Align.center | Align.top)
            .setParentGroup(this)
            .setIndexKey("grid")
            .build();

        buildPlotList();
        // Read after buildPlotList, which has already drawn achie_1 on the row equal to
        // levelData.plot, so the highlight and the selection start in agreement.
        this.selectedPlot = GameContext.getData().levelData.plot;

        // The shader starts off, so the icon shows in colour and the stage element it controls
        // stays visible.
        IconBuilder
            .create()
            .setImagePath("ic_harvest")
            .setShaderName("grayscale")
            .setShaderCallback(SaveLoadPopup::grayOutCar)
            .setShaderEnabled(false)
            .setPosition(-150, 150)
            .setAlign(Align.center | Align.bottom)
            .setIndexKey("car")
            .setParentGroup(this)
            .build();

        IconBuilder
            .create()
            .setImagePath("btn_setting")
            .setShaderName("grayscale")
            .setShaderCallback(SaveLoadPopup::grayOutSetting)
            .setShaderEnabled(false)
            .setPosition(150, 150)
            .setAlign(Align.center | Align.bottom)
            .setIndexKey("setting")
            .setParentGroup(this)
            .build();
    }

    private void buildPlotList() {
        for (int i = 1; i <= PlotDto.plot.size; i++) {
            PlotDto plot = PlotDto.plot.get(i);
            // Only the row for the current plot gets achie_1.
            String bgName = "achie_" + (GameContext.getData().levelData.plot == i ? 1 : 2);
            IndexedGroup plotBg = (IndexedGroup) ContainerBuilder
                .create()
                .setSize(489,102)
                .addChildren(
                    ImageBuilder.create().setTexture(bgName).setAlign(Align.center).setIndexKey("bg"),
                    LabelBuilder.create().setText("Plot " + i).setAlign(Align.center | Align.left).setPosition(115,30).setIndexKey("plot"),
                    SpriteBuilder.create()
                        .setTexturePath("cat_p1")
                        .setSkinName("char_"+plot.character[1])
                        .setRegionName("idle")
                        .setAlign(Align.center | Align.left)
                        .setPosition(60,-43)
                        .setIndexKey("cat"))
                .build();
            // The actor is named by plot id, while the grid key is the loop index i.
            plotBg.setName("" + plot.id);
            Label label = plotBg.query("plot", Label.class);
            // Shrinks labels wider than 250 units to fit; shorter labels keep scale 1.
            label.setFontScale(Math.min(1.0f, (250f / label.getPrefWidth())));
            plotGrid.addItem(plotBg, "" + i);
        }
    }

    /**
     * Handed to the icon builder as its shader callback; sets u_grayness to 1 each time it is
     * called.
     */
    private static void grayOutCar(ShaderProgram shader) {
        shader.setUniformf("u_grayness", 1);
    }

    private static void grayOutSetting(ShaderProgram shader) {
        shader.setUniformf("u_grayness", 1);
    }
}
