/*
 * Shows the scrolling farm map popup. It holds a one-column grid of plot nodes, built top-down
 * from three locked placeholder plots past the last real plot down to plot 1, and one of two
 * bottom panels, chosen by whether the profile's order total covers the current plot cost. Exit
 * and unlock buttons are bound through the HUD to handleEvent. Its "show" case refreshes the
 * progress bar and picks the panel. Its "next_plot" case starts showPlot and, when the total
 * covers plotCost, charges it and advances the profile plot. showPlot slides the new plot's clouds
 * aside and flies the balloon over it, while timed stage methods pulse each part and switch off
 * its grayscale shader. The last stage calls hide(), which fades the map out, opens the plot
 * upgrade dialog and removes the map.
 */
package popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.PlotDto;
import com.core.utils.hud.AnimatedProgressBar;
import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.IndexedScrollGrid;
import com.core.utils.hud.PressableButton;
import com.core.utils.hud.ShaderImage;

import app.anim.AnimationActor;
import app.audio.SoundPlayer;
import app.balance.GameBalance;
import app.core.GameContext;
import app.event.ActionHandler;
import app.factory.ActorBuilder;
import app.factory.ContainerBuilder;
import app.factory.IconBuilder;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.factory.PanelBuilder;
import app.factory.ScrollBuilder;
import app.factory.SliderBuilder;
import app.factory.SpriteBuilder;
import app.hud.AutoHarvestHud;

/**
 * The popup is also its own ActionHandler: registerEvents registers it as "mapHandler", so the
 * bound buttons route back into handleEvent below.
 */
public class MapPopup extends BasePopup implements ActionHandler {

    // Delayed actions for one "pop stage" / final step of the plot-open sequence.
    private void popStage4(IndexedGroup mapGroup) {
        // Fired 0.5s into the third leg of the even-plot flight. It pulses stroke4, p4 and the
        // field background, then disables their grayscale shader so they draw in colour from this
        // moment while the scale pulse plays out over the next 0.3s.
        pulseScale(mapGroup.query("stroke4",ShaderImage.class), 1.02f);
        pulseScale(mapGroup.query("p4",ShaderImage.class), 1f);
        pulseScale(mapGroup.query("field/bg",ShaderImage.class), 1f);
        mapGroup.query("stroke4", ShaderImage.class).setShaderEnabled(false); mapGroup.query("p4",ShaderImage.class).setShaderEnabled(false);
        mapGroup.query("field/bg",ShaderImage.class).setShaderEnabled(false);
        SoundPlayer.play("pop1.mp3");

    }

    /**
     * Fired 0.4s into the even flight's fourth leg. house2 is pulsed with the flipped variant
     * because even nodes build it with scaleX -1, and a plain pulseScale would finish at +1 and
     * unmirror it.
     */
    private void popStage3(IndexedGroup mapGroup) {
        pulseScale(mapGroup.query("stroke3",ShaderImage.class), 1.02f);
        pulseScale(mapGroup.query("p3",ShaderImage.class), 1f);
        pulseScaleFlipped(mapGroup.query("house2",ShaderImage.class), 1f, -1);
        mapGroup.query("stroke3",ShaderImage.class).setShaderEnabled(false); mapGroup.query("p3",ShaderImage.class).setShaderEnabled(false);
        mapGroup.query("house2",ShaderImage.class).setShaderEnabled(false);
        SoundPlayer.play("pop2.mp3");

    }

    /**
     * Runs when the even-plot flight ends. It hides the flying balloon and shows the target node's
     * own "balloon" sprite. It grows the number board from its locked scale of 0 back to 1, then
     * colours and pulses stroke2, p2, stone1 and the board image.
     */
    private void finishStage2(Actor balloonActor, IndexedGroup mapGroup) {
        balloonActor.setVisible(false);
        AnimationActor balloonAnim = mapGroup.query("balloon",AnimationActor.class);
        balloonAnim.setVisible(true);
        IndexedGroup board = mapGroup.query("board",IndexedGroup.class);
        board.addAction(Actions.scaleTo(1,1,0.5f, Interpolation.swingOut));
        mapGroup.query("board/img",ShaderImage.class).setShaderEnabled(false);mapGroup.query("stroke2",ShaderImage.class).setShaderEnabled(false);
        mapGroup.query("p2",ShaderImage.class).setShaderEnabled(false);
        mapGroup.query("stone1",ShaderImage.class).setShaderEnabled(false);

        pulseScale(mapGroup.query("stroke2",ShaderImage.class), 1.02f);
        pulseScale(mapGroup.query("p2",ShaderImage.class), 1f);
        pulseScale(mapGroup.query("stone1",ShaderImage.class), 1f);
        pulseScale(mapGroup.query("board/img",ShaderImage.class), 1f);
        SoundPlayer.play("pop3.mp3");

    }

    /**
     * Last step of the even sequence, run right after finishStage2 in the same action sequence.
     * Its hide() call waits 0.5s before fading, which is longer than these 0.3s pulses.
     */
    private void finishStage1(IndexedGroup mapGroup) {
        pulseScale(mapGroup.query("stroke1",ShaderImage.class), 1.02f);
        pulseScale(mapGroup.query("p1",ShaderImage.class), 1f);
        pulseScale(mapGroup.query("stone2",ShaderImage.class), 1f);
        mapGroup.query("stroke1",ShaderImage.class).setShaderEnabled(false); mapGroup.query("p1",ShaderImage.class).setShaderEnabled(false);
        mapGroup.query("stone2",ShaderImage.class).setShaderEnabled(false);
        hide();

    }

    /**
     * First pop of the odd-plot flight, 0.9s into its first leg. It touches the same kind of parts
     * as popStage4, but with stroke1 and p1.
     */
    private void popStage1(IndexedGroup mapGroup) {
        pulseScale(mapGroup.query("stroke1",ShaderImage.class), 1.02f);
        pulseScale(mapGroup.query("p1",ShaderImage.class), 1f);
        pulseScale(mapGroup.query("field/bg",ShaderImage.class), 1f);
        mapGroup.query("stroke1",ShaderImage.class).setShaderEnabled(false); mapGroup.query("p1",ShaderImage.class).setShaderEnabled(false);
        mapGroup.query("field/bg",ShaderImage.class).setShaderEnabled(false);
        SoundPlayer.play("pop1.mp3");

    }

    /**
     * Fired 0.7s into the odd flight's second leg. house1 can use a plain pulseScale because odd
     * nodes build it with scaleX +1.
     */
    private void popStage2(IndexedGroup mapGroup) {
        pulseScale(mapGroup.query("stroke2",ShaderImage.class), 1.02f);
        pulseScale(mapGroup.query("p2",ShaderImage.class), 1f);
        pulseScale(mapGroup.query("house1",ShaderImage.class), 1f);
        mapGroup.query("stroke2",ShaderImage.class).setShaderEnabled(false); mapGroup.query("p2",ShaderImage.class).setShaderEnabled(false);
        mapGroup.query("house1",ShaderImage.class).setShaderEnabled(false);
        SoundPlayer.play("pop2.mp3");

    }

    /**
     * Odd-plot counterpart of finishStage2. It swaps in the node's balloon sprite, grows the
     * board, and colours stroke3, p3, stone1 and the board image.
     */
    private void finishStage3(Actor balloonActor, IndexedGroup mapGroup) {
        balloonActor.setVisible(false);
        AnimationActor balloonAnim = mapGroup.query("balloon",AnimationActor.class);
        balloonAnim.setVisible(true);
        IndexedGroup board = mapGroup.query("board",IndexedGroup.class);
        board.addAction(Actions.scaleTo(1,1,0.5f, Interpolation.swingOut));
        pulseScale(mapGroup.query("stroke3",ShaderImage.class), 1.02f);
        pulseScale(mapGroup.query("p3",ShaderImage.class), 1f);
        pulseScale(mapGroup.query("stone1",ShaderImage.class), 1f);
        pulseScale(mapGroup.query("board/img",ShaderImage.class), 1f);
        mapGroup.query("board/img",ShaderImage.class).setShaderEnabled(false); mapGroup.query("stroke3",ShaderImage.class).setShaderEnabled(false);
        mapGroup.query("p3",ShaderImage.class).setShaderEnabled(false); mapGroup.query("stone1",ShaderImage.class).setShaderEnabled(false);
        SoundPlayer.play("pop3.mp3");

    }

    /**
     * Odd-plot counterpart of finishStage1. After the last pulses it starts hide(), which hands
     * off to the upgrade dialog.
     */
    private void finishStage4(IndexedGroup mapGroup) {
        pulseScale(mapGroup.query("p4",ShaderImage.class), 1f);
        pulseScale(mapGroup.query("stone2",ShaderImage.class), 1f);
        pulseScale(mapGroup.query("stroke4",ShaderImage.class), 1.02f);
        mapGroup.query("stroke4",ShaderImage.class).setShaderEnabled(false);
        mapGroup.query("p4",ShaderImage.class).setShaderEnabled(false); mapGroup.query("stone2",ShaderImage.class).setShaderEnabled(false);
        hide();

    }

    /**
     * Each icon in addPlotNode gets its own shader callback. All of them set u_grayness to 1 on
     * the "grayscale" shader; while an icon's shader is enabled, its colour is governed by that
     * uniform.
     */
    private static void grayscaleStroke2(ShaderProgram program) {
        program.setUniformf("u_grayness", 1f);

    }

    private static void grayscaleStroke4(ShaderProgram program) {
        program.setUniformf("u_grayness", 1f);

    }

    private static void grayscaleHouse2(ShaderProgram program) {
        program.setUniformf("u_grayness", 1f);

    }

    private static void grayscaleStone1(ShaderProgram program) {
        program.setUniformf("u_grayness", 1f);

    }

    private static void grayscaleStone2(ShaderProgram program) {
        program.setUniformf("u_grayness", 1f);

    }

    private static void grayscaleBoard(ShaderProgram program) {
        program.setUniformf("u_grayness", 1f);

    }

    private static void grayscaleStroke3(ShaderProgram program) {
        program.setUniformf("u_grayness", 1f);

    }

    private static void grayscaleStroke1(ShaderProgram program) {
        program.setUniformf("u_grayness", 1f);

    }

    private static void grayscaleP2(ShaderProgram program) {
        program.setUniformf("u_grayness", 1f);

    }

    private static void grayscaleP4(ShaderProgram program) {
        program.setUniformf("u_grayness", 1f);

    }

    private static void grayscaleP3(ShaderProgram program) {
        program.setUniformf("u_grayness", 1f);

    }

    private static void grayscaleP1(ShaderProgram program) {
        program.setUniformf("u_grayness", 1f);

    }

    private static void grayscaleHouse1(ShaderProgram program) {
        program.setUniformf("u_grayness", 1f);

    }

    /**
     * Scroll grid holding one IndexedGroup per plot, keyed by the plot number as a string.
     * showPlot, hide and show build paths like "3/balloon" against it.
     */
    IndexedScrollGrid mapView;
    /**
     * Order cost of the profile's current plot. It is set in buildLayout and refreshed on "show",
     * then deducted in "next_plot".
     */
    int plotCost;

    /**
     * Callback used by the field background icon inside each node's "field" container.
     */
    private static void applyGrayscale(ShaderProgram program) {
        program.setUniformf("u_grayness", 1f);
    }

    /**
     * setScale(1f) sets both axes, undoing the horizontal mirror applied by mirrorActor.
     */
    private static void unmirrorActor(Actor balloonActor) {
        balloonActor.setScale(1f);
    }

    /**
     * A negative X scale mirrors the balloon about its origin. The even flight flips it as it
     * turns back left.
     */
    private static void mirrorActor(Actor balloonActor) {
        balloonActor.setScale(-1f,1f);
    }

    /**
     * Kept as a static no-argument method so it can be passed to Actions.run as a method
     * reference.
     */
    private static void playCollectSound(){
        SoundPlayer.play("collect_bee.mp3");
    }

    /**
     * Reuses the HUD's "upgrade_plot" dialog when one is indexed, otherwise creates a new one. It
     * centres the dialog and sends it a "show" event with a null actor so it refreshes its
     * content. It then removes this map, so the dialog replaces it.
     */
    private void openUpgradePopup() {
        SoundPlayer.play("upgrade_plot.mp3");
        PlotUpgradeDialog p = GameContext.getHud().query("upgrade_plot",PlotUpgradeDialog.class);
        if(p==null) p = new PlotUpgradeDialog();
        GameContext.getHud().addActor(p, 0,0, Align.center);
        p.show();
        p.handleEvent(null,"show",0,null);
        remove();
    }

    /**
     * Slides a cloud off whichever edge is nearer to the threshold. With a popup width of 720 the
     * threshold is 60: a cloud at x 120 moves right to x 720, and one at -300 moves left to minus
     * its own width, over 1s.
     */
    private void slideCloudAway(Actor cloudActor) {
        float hiddenX = -cloudActor.getWidth();
        float targetX = (cloudActor.getX() >= getWidth()/2f-300) ? getWidth() : hiddenX;
        cloudActor.addAction(Actions.moveTo(targetX, cloudActor.getY(), 1f));
    }

    /**
     * Plants are built at scale 0 on plots not yet passed. This grows one to full size over 0.5s
     * with swingOut after the given delay, so callers can stagger them.
     */
    private void growDelayed(Actor plantActor, float delay) {
        plantActor.addAction(Actions.delay(delay, Actions.scaleTo(1,1,0.5f, Interpolation.swingOut)));
    }

    /**
     * Squash-and-stretch pulse. With a base of 1.02 it scales to 1.12 wide and 1.22 tall in 0.1s,
     * then settles back to 1.02 in 0.2s with swingOut overshoot. Strokes use 1.02 so they stay
     * slightly larger than the piece they outline.
     */
    private void pulseScale(Actor actor, float baseScale) {
        actor.addAction(Actions.sequence(
            Actions.scaleTo(baseScale + 0.1f, baseScale + 0.2f, 0.1f),
            Actions.scaleTo(baseScale, baseScale, 0.2f, Interpolation.swingOut)
        ));
    }

    /**
     * Same pulse, but the sign multiplies only X. With base 1 and sign -1 it goes to (-1.1, 1.2),
     * then settles at (-1, 1), so a mirrored actor stays mirrored throughout.
     */
    private void pulseScaleFlipped(Actor actor, float baseScale, int flipSign) {
        float scaleSign = flipSign;
        actor.addAction(Actions.sequence(
            Actions.scaleTo((baseScale + 0.1f) * scaleSign, baseScale + 0.2f, 0.1f),
            Actions.scaleTo(scaleSign * baseScale, baseScale, 0.2f, Interpolation.swingOut)
        ));
    }

    /**
     * Total travel is (-70, +320) over 2.7s. popStage4 fires at 1.6s, popStage3 at 2.1s, and the
     * two finish steps run back to back at 2.7s. Each parallel lasts as long as its longest child,
     * so the delayed runs always fire inside their leg.
     */
    private void animateEvenPlot(Actor balloonActor, IndexedGroup mapGroup) {
        // Even plots: the balloon goes right and up, turns around and flies back left while the plot parts pop in.
        balloonActor.addAction(Actions.sequence(
            Actions.moveBy(100, 0, 0.5f),
            Actions.moveBy(100, 100, 0.6f),
            Actions.parallel(
                Actions.run(() -> mirrorActor(balloonActor)),
                Actions.moveBy(-20, 180, 0.6f),
                Actions.delay(0.5f, Actions.run(() -> popStage4(mapGroup)))
            ),
            Actions.parallel(
                Actions.moveBy(-120, -60, 0.5f),
                Actions.delay(0.4f, Actions.run(() -> popStage3(mapGroup)))
            ),
            Actions.moveBy(-130, 100, 0.5f),
            Actions.run(() -> finishStage2(balloonActor, mapGroup)),
            Actions.run(() -> finishStage1(mapGroup))
        ));
    }

    /**
     * Total travel is (+70, +168) over 2.3s. popStage1 fires at 0.9s, popStage2 at 1.7s, and
     * finishStage3 then finishStage4 run at 2.3s. The second leg resets the balloon to unmirrored
     * scale 1 as it turns right.
     */
    private void animateOddPlot(Actor balloonActor, IndexedGroup mapGroup) {
        // Odd plots: the balloon goes left and up, turns around and flies back right while the plot parts pop in.
        balloonActor.addAction(Actions.sequence(
            Actions.parallel(
                Actions.moveBy(-120, 180, 1),
                Actions.delay(0.9f, Actions.run(() -> popStage1(mapGroup)))
            ),
            Actions.parallel(
                Actions.run(() -> unmirrorActor(balloonActor)),
                Actions.moveBy(100, 60, 0.8f),
                Actions.delay(0.7f, Actions.run(() -> popStage2(mapGroup)))
            ),
            Actions.moveBy(90, -72, 0.5f),
            Actions.run(() -> finishStage3(balloonActor, mapGroup)),
            Actions.run(() -> finishStage4(mapGroup))
        ));
    }

    /**
     * Foreground cloud strip drawn after the map grid, so it covers the grid's lower part. It is a
     * container as wide as the popup and 250 tall, bottom-centred 80 up, holding seven
     * bottom-left-aligned cloud images.
     */
    private void buildClouds() {
        float cloudY = 80f;
        int cloudAlign = Align.bottomLeft;
        int cloudGroupAlign = Align.center | Align.bottom;
        float cloudHeight = 250f;
        ContainerBuilder.create()
            .setSize(getWidth(), cloudHeight)
            .addChildren(
                ImageBuilder.create().setTexture("map_cl_2").setPosition(0f, 80f).setAlign(cloudAlign),
                ImageBuilder.create().setTexture("map_cl_3").setPosition(-20f, 70f).setAlign(cloudAlign),
                ImageBuilder.create().setTexture("map_cl_3").setPosition(216f, 190f).setAlign(cloudAlign),
                ImageBuilder.create().setTexture("map_cl_2").setPosition(250f, 100f).setAlign(cloudAlign),
                ImageBuilder.create().setTexture("map_cl_3").setPosition(626f, 70f).setAlign(cloudAlign),
                ImageBuilder.create().setTexture("map_cl_3").setPosition(606f, 10f).setAlign(cloudAlign),
                ImageBuilder.create().setTexture("map_cl_1").setPosition(-10f, -40f).setAlign(cloudAlign)
            )
            .setAlign(cloudGroupAlign)
            .setPosition(0f, cloudY)
            .setParentGroup(this)
            .build();
    }
    /**
     * Builds one map node for the given plot number and adds it to mapView under the key
     * String.valueOf(plot). That key, plus child index keys such as "field/pl1", "board/img" and
     * "balloon", is what the stage methods and showPlot query, so renaming any key breaks those
     * lookups.
     */
    private void addPlotNode(int plot){
        int parity = plot %2;

        // even and odd plots use mirrored layouts
        int houseOffsetY;
        int sideAlign;
        int fieldX;
        int fieldY;
        int flipSign;
        // Traced values: for even plots, field at (1, 256), house at y 180, right-aligned and
        // mirrored; for odd plots, field at (30, 180), house at y 256, left-aligned and
        // unmirrored.
        if (parity == 0) {
            houseOffsetY = -76;
            sideAlign = Align.bottomRight;
            fieldX = 1;
            fieldY = 256;
            flipSign = -1;
        } else {
            houseOffsetY = 76;
            sideAlign = Align.bottomLeft;
            fieldX = 30;
            fieldY = 180;
            flipSign = 1;
        }

        // Plots above the profile's current plot are locked. Their icons start grey, their board
        // is hidden at scale 0, and their four covering clouds are visible.
        boolean grayscale = GameContext.getProfile().levelData.plot<plot;
        int plotBG = plot;
        // Only four plot artworks exist in use, so plots 5 and beyond reuse set 4. For example,
        // plot 7 loads "map_p4", and its field background, which maps 4 to 1, loads "map_dc_p1".
        if(plotBG>4)plotBG=4;

        // House sits 153 right of the field; for example, an odd plot gives houseX 183.
        float houseX = fieldX + 153;
        int houseY = fieldY + houseOffsetY;
        float scaleX = flipSign;
        // Doubling fieldX gives stoneX 2 on even plots and 60 on odd ones. Stone1 therefore lands
        // at (342, 273) on even plots and (400, 197) on odd ones.
        int stoneX = fieldX * 2;

        // Children draw in insertion order. The red-tinted 1.02-scale stroke copies are added
        // before the matching p1–p4 pieces at the same positions, so each stroke shows only as an
        // outline behind its piece. Only one of house1 and house2 is visible, chosen by the parity
        // of plotBG. The balloon is visible only on the node matching the profile's plot. Plants
        // start at full size only when the profile's plot is past plotBG.
        ActorBuilder plotContainer = ContainerBuilder.create()
                .setSize(720f, 234.59999f).addChildren(
                    IconBuilder.create().setImagePath("map_p"+plotBG).setShaderName("grayscale").setShaderCallback(MapPopup::grayscaleStroke2).setShaderEnabled(grayscale).setUniformScale(1.02f).setColor("#be4732").setPosition(153, 76).setAlign(Align.bottomLeft).setIndexKey("stroke2"),
                    IconBuilder.create().setImagePath("map_p"+plotBG).setShaderName("grayscale").setShaderCallback(MapPopup::grayscaleStroke4).setShaderEnabled(grayscale).setUniformScale(1.02f).setColor("#be4732").setPosition(456, 79).setAlign(Align.bottomLeft).setIndexKey("stroke4"),
                    IconBuilder.create().setImagePath("map_p"+plotBG).setShaderName("grayscale").setShaderCallback(MapPopup::grayscaleStroke3).setShaderEnabled(grayscale).setUniformScale(1.02f).setColor("#be4732").setPosition(306, 0).setAlign(Align.bottomLeft).setIndexKey("stroke3"),
                    IconBuilder.create().setImagePath("map_p"+plotBG).setShaderName("grayscale").setShaderCallback(MapPopup::grayscaleStroke1).setShaderEnabled(grayscale).setUniformScale(1.02f).setColor("#be4732").setPosition(0, 0).setAlign(Align.bottomLeft).setIndexKey("stroke1"),
                    IconBuilder.create().setImagePath("map_p"+plotBG).setShaderName("grayscale").setShaderCallback(MapPopup::grayscaleP2).setShaderEnabled(grayscale).setPosition(153, 76).setAlign(Align.bottomLeft).setIndexKey("p2"),
                    IconBuilder.create().setImagePath("map_p"+plotBG).setShaderName("grayscale").setShaderCallback(MapPopup::grayscaleP4).setShaderEnabled(grayscale).setPosition(456, 79).setAlign(Align.bottomLeft).setIndexKey("p4"),
                    IconBuilder.create().setImagePath("map_p"+plotBG).setShaderName("grayscale").setShaderCallback(MapPopup::grayscaleP3).setShaderEnabled(grayscale).setPosition(306, 0).setAlign(Align.bottomLeft).setIndexKey("p3"),
                    IconBuilder.create().setImagePath("map_p"+plotBG).setShaderName("grayscale").setShaderCallback(MapPopup::grayscaleP1).setShaderEnabled(grayscale).setPosition(0, 0).setAlign(Align.bottomLeft).setIndexKey("p1"),

                                IconBuilder.create().setImagePath("house").setShaderName("grayscale").setShaderCallback(MapPopup::grayscaleHouse1).setShaderEnabled(grayscale).setPosition(houseX, houseY).setScale(scaleX, 1f).setAlign(sideAlign).setVisible(plotBG % 2 != 0).setIndexKey("house1"),
                                ContainerBuilder.create().setSize(237f, 148f).addChildren(
                                    IconBuilder.create().setImagePath("map_dc_p"+(plotBG == 4 ? 1 : plotBG)).setShaderName("grayscale").setShaderCallback(MapPopup::applyGrayscale).setShaderEnabled(grayscale).setIndexKey("bg").setAlign(Align.center),
                                    ImageBuilder.create().setTexture("map_plant").setAlign(Align.center).setPosition(0f, 42f).setIndexKey("pl1").setOrigin(Align.center | Align.bottom).setUniformScale(GameContext.getProfile().levelData.plot > plotBG ? 1f : 0f),
                                    ImageBuilder.create().setTexture("map_plant").setAlign(Align.center).setPosition(-47f, 15f).setIndexKey("pl2").setOrigin(Align.center | Align.bottom).setUniformScale(GameContext.getProfile().levelData.plot > plotBG ? 1f : 0f),
                                    ImageBuilder.create().setTexture("map_plant").setAlign(Align.center).setPosition(45f, 15f).setIndexKey("pl3").setOrigin(Align.center | Align.bottom).setUniformScale(GameContext.getProfile().levelData.plot > plotBG ? 1f : 0f),
                                    ImageBuilder.create().setTexture("map_plant").setAlign(Align.center).setPosition(-2f, -15f).setIndexKey("pl4").setOrigin(Align.center | Align.bottom).setUniformScale(GameContext.getProfile().levelData.plot > plotBG ? 1f : 0f)
                                ).setPosition(fieldX, fieldY).setAlign(sideAlign).setIndexKey("field"),
                                IconBuilder.create().setImagePath("house").setShaderName("grayscale").setShaderCallback(MapPopup::grayscaleHouse2).setShaderEnabled(grayscale).setPosition(houseX, houseY).setScale(scaleX, 1f).setAlign(sideAlign).setVisible(plotBG % 2 == 0).setIndexKey("house2"),
                                IconBuilder.create().setImagePath("map_stone").setShaderName("grayscale").setShaderCallback(MapPopup::grayscaleStone1).setShaderEnabled(grayscale).setPosition(stoneX + 340, fieldY + 17).setAlign(sideAlign).setIndexKey("stone1"),
                                IconBuilder.create().setImagePath("map_stone").setShaderName("grayscale").setShaderCallback(MapPopup::grayscaleStone2).setShaderEnabled(grayscale).setPosition(stoneX + 480, houseY + 10).setAlign(sideAlign).setIndexKey("stone2"),
                                SpriteBuilder.create().setRegionName("animation").setTexturePath("balloon").setRepeat(true).setAlign(Align.center).setPosition(parity == 0 ? -20f : 50f, fieldY + 40).setScale(scaleX, 1f).setVisible(GameContext.getProfile().levelData.plot == plot).setIndexKey("balloon"),
                                ContainerBuilder.create().setSize(93f, 97f).addChildren(
                                        IconBuilder.create().setImagePath("map_board").setShaderName("grayscale").setShaderCallback(MapPopup::grayscaleBoard).setShaderEnabled(grayscale).setAlign(Align.center).setIndexKey("img"),
                                        LabelBuilder.create().setText(plot+"").setFont("font_title").setPosition(0, 20f).setAlign(Align.center)
                                ).setPosition(fieldX + 385, fieldY - 10).setAlign(sideAlign).setOrigin(Align.center | Align.bottom).setUniformScale(grayscale?0f:1f).setIndexKey("board"),
                                ImageBuilder.create().setTexture("map_cl_1").setPosition(120f, 300f).setScale(-1f, 1f).setAlign(Align.center).setVisible(grayscale).setIndexKey("cloud1"),
                                ImageBuilder.create().setTexture("map_cl_2").setPosition(300f, 200f).setAlign(Align.center).setVisible(grayscale).setIndexKey("cloud2"),
                                ImageBuilder.create().setTexture("map_cl_2").setPosition(-300f, 350f).setScale(-1f,1f).setAlign(Align.center).setVisible(grayscale).setIndexKey("cloud3"),
                                ImageBuilder.create().setTexture("map_cl_1").setPosition(-120f, 230f).setAlign(Align.center).setVisible(grayscale).setIndexKey("cloud4")
                );

        // ContainerBuilder produces an IndexedGroup here, which lets the node be queried by its
        // child keys.
        IndexedGroup node = (IndexedGroup) plotContainer.build();
        mapView.addItem(node, "" + plot);
    }

    @Override
    protected void buildLayout() {
        // The map covers the whole HUD, with the origin centred so scale actions pivot on the
        // middle.
        setSize(GameContext.getHud().getWidth(), GameContext.getHud().getHeight());
        setOrigin(Align.center);
        ImageBuilder.create().setFillColor("5AA0C3", 1f).setSize(getWidth(), getHeight()).setAlign(Align.center).setParentGroup(this).build();
        // A single column scrolls only vertically, so nodes stack top to bottom in the order
        // addPlotNode is called.
        mapView = (IndexedScrollGrid) ScrollBuilder.create()
                .setGridColumns(1)
                .setScrollingDisabled(true, false)
                .setGridAlign(Align.center | Align.bottom)
                .setSize(getWidth(), getHeight()-80)
                .setPosition(0, 210)
                .setAlign(Align.center | Align.bottom).setParentGroup(this).build();
        // Three locked placeholder plots are stacked above the last real plot, so the map still
        // shows clouded land past the end.
        addPlotNode(PlotDto.plot.size+3);

        addPlotNode(PlotDto.plot.size+2);

        addPlotNode(PlotDto.plot.size+1);

        // Nodes are added from the highest plot down, which puts plot 1 at the bottom of the
        // column.
        for(int i= PlotDto.plot.size; i>=1; i--){
            addPlotNode(i);
        }

        buildClouds();
        // Cost and flags are read once here for the initial panel choice; handleEvent's "show"
        // recomputes the choice each time.
        plotCost =  GameBalance.getPlotOrder(GameContext.getProfile().levelData.plot);
        boolean canUpgrade = GameContext.getProfile().levelData.total_order>= plotCost;
        // Once the profile has reached the last real plot, the unlock button reads "coming_soon"
        // instead of "letgo".
        boolean isPlotDone = GameContext.getProfile().levelData.plot>=PlotDto.plot.size;

        // Progress panel, indexed "popup". It is shown while the order total is below plotCost and
        // holds the exit button, title, description, progress bar "pb/pb", the current plot label,
        // and a disabled next-plot badge capped at the last real plot. The bar's initial label
        // text is replaced on "show".
        ContainerBuilder.create()
                .setSize(670, 300)
                .addChildren(
                        PanelBuilder.create().setBgTexture("btn_exit")
                                .setPosition(-50 + 33, -45 - 50).setAlign(Align.topRight).setIndexKey("exit"),
                        ImageBuilder.create().setNinePatch("popup", 43, 43, 43, 50).setSize(670, 300)
                                .setAlign(Align.center),
                        ImageBuilder.create().setTexture("kep").setPosition(25,-18).setAlign(Align.topLeft),
                        ImageBuilder.create().setTexture("kep").setPosition(70,-18).setAlign(Align.topLeft),
                        ImageBuilder.create().setTexture("kep").setPosition(115,-18).setAlign(Align.topLeft),
                        ImageBuilder.create().setTexture("kep").setPosition(160,-18).setAlign(Align.topLeft),
                        ImageBuilder.create().setTexture("kep").setPosition(160,-18).setAlign(Align.topRight),
                        ImageBuilder.create().setTexture("kep").setPosition(115,-18).setAlign(Align.topRight),
                        ImageBuilder.create().setTexture("kep").setPosition(70,-18).setAlign(Align.topRight),
                        ImageBuilder.create().setTexture("kep").setPosition(25,-18).setAlign(Align.topRight),
                        ImageBuilder.create().setTexture("title").setPosition(0, -50).setAlign(Align.center | Align.top),
                        LabelBuilder.create().setText(bundle.get("upgrade_plot")).setFont("font")
                                .setPosition(0, 50 + 100).setAlign(Align.center).setIndexKey("title"),
                        LabelBuilder.create().setText(bundle.get("upgrade_plot_desc")).setFont("font")
                                .setPosition(0, 50).setAlign(Align.center).setIndexKey("desc"),

                        ContainerBuilder.create().setSize(600, 85).addChildren(
                                        ImageBuilder.create().setTexture("up_frame").setAlign(Align.center),
                                        SliderBuilder.create().setBackgroundImage("pb_plot")
                                                .setKnobImage("pb_plot_full")
                                                .setRange(8, 8)
                                                .setInitialValue(0f)
                                                .setLabel("0/1100", 15f, -5f, Align.center)
                                                .setLabelScale(0.9f)
                                                .setAlign(Align.center).setIndexKey("pb"),
                                        LabelBuilder.create().setText(bundle.get("plot") + " "+GameContext.getProfile().levelData.plot)
                                                .setPosition(0, 25f).setAlign(Align.center).setIndexKey("plot"),
                                        ImageBuilder.create().setTexture("ic_customer").setPosition(-180f, -3).setAlign(Align.center),
                                        PanelBuilder.create().setBgTexture("ic_plot")
                                                .setOverlayText(bundle.get("plot")+" "+Math.min(GameContext.getProfile().levelData.plot+1, PlotDto.plot.size), "font_sm", 0, 25, Align.center).setOverlayScale(0.7f)
                                                .setPosition(180f, -3).setAlign(Align.center).setEnabled(false).setIndexKey("next_plot")
                                ).setPosition(0, -30).setAlign(Align.center).setIndexKey("pb")
                )
                .setPosition(0, 10).setAlign(Align.center | Align.bottom).setParentGroup(this).setIndexKey("popup").setVisible(!canUpgrade).build();

        // Unlock panel, indexed "popup2". It is shown when the total covers plotCost, and its
        // "next" button triggers "next_plot".
        ContainerBuilder.create()
            .setSize(670, 300)
            .addChildren(
                        PanelBuilder.create().setBgTexture("btn_exit")
                                .setPosition(-50 + 33, -45 - 45)
                                .setAlign(Align.topRight).setIndexKey("exit"),
                        ImageBuilder.create().setNinePatch("popup", 43, 43, 43, 50).setSize(670, 300)
                                .setAlign(Align.center),
                        ImageBuilder.create().setTexture("ribbon_red").setPosition(0, -30).setAlign(Align.center | Align.top),
                        ImageBuilder.create().setTexture("newplot").setAlign(Align.center).setPosition(0, -20),
                        LabelBuilder.create().setText(bundle.get("plot_unlock")).setFont("font")
                                .setPosition(0, 50 + 100).setAlign(Align.center).setIndexKey("title"),
                        PanelBuilder.create().setBgTexture("btn_upgrade_green")
                                .setOverlayText(bundle.get(isPlotDone?"coming_soon":"letgo"), "font", 0, 8, Align.center).setUniformScale(1.2f)
                                .setPosition(0, -20).setAlign(Align.center).setParentGroup(this).setIndexKey("next")
            )
            .setPosition(0, 10).setAlign(Align.center | Align.bottom).setParentGroup(this).setIndexKey("popup2").setVisible(canUpgrade).build();


        // Font scale is reset to 1 before measuring, because getPrefWidth reflects the current
        // scale and repeated fitting would compound. For example, a preferred width of 300 gives
        // 250/300 ≈ 0.83, while a width of 150 would give 1.67 and is capped at 1.2.
        Label t = query("popup/title",Label.class);
        t.setFontScale(1f);
        t.setFontScale(Math.min(1.2f, 250f/t.getPrefWidth()));

        t = query("popup/desc",Label.class);
        t.setFontScale(1f);
        t.setFontScale(Math.min(1f, 610f/t.getPrefWidth()));

    }

    @Override
    protected void registerEvents() {
        // Indexing this popup as "map" is what lets the "map/popup/..." paths below resolve. Both
        // exit buttons fire the "hide" event, not the hide() method.
        GameContext.getHud().index("map", this);
        GameContext.getHud().registerHandler("mapHandler", this);
        GameContext.getHud().bindEvent("map/popup/exit","mapHandler", "hide",0,null);
        GameContext.getHud().bindEvent("map/popup2/exit","mapHandler", "hide",0,null);
        GameContext.getHud().bindEvent("map/popup2/next","mapHandler", "next_plot",0,null);
    }

    /**
     * The plot argument picks the node being unlocked, while the balloon and plants are taken from
     * the node of the profile's plot. In "next_plot" that is still the old plot, because the
     * increment happens after this call.
     */
    private void showPlot(int plot) {
        IndexedGroup mapGroup = this.mapView.query(plot+"", IndexedGroup.class);
        for(int i = 1; i<=4; i++) {
            Actor cloudActor = mapGroup.query("cloud" + i, Actor.class);
            slideCloudAway(cloudActor);
        }
        // The path "<plot>/balloon" resolves the child indexed "balloon" inside the node keyed by
        // that plot number.
        AnimationActor balloonActor = this.mapView.query(GameContext.getProfile().levelData.plot +"/balloon", AnimationActor.class);

        // Plants pop up one after another at 0.1s steps, each taking 0.5s to grow.
        growDelayed(this.mapView.query(GameContext.getProfile().levelData.plot +"/field/pl1", Image.class), 0.1f);
        growDelayed(this.mapView.query(GameContext.getProfile().levelData.plot +"/field/pl2", Image.class), 0.2f);
        growDelayed(this.mapView.query(GameContext.getProfile().levelData.plot +"/field/pl3", Image.class), 0.3f);
        growDelayed(this.mapView.query(GameContext.getProfile().levelData.plot +"/field/pl4", Image.class), 0.4f);

        // Four collect sounds play at 0, 0.1, 0.2 and 0.3s, scheduled on this popup's own action
        // queue.
        for(int i=0; i<4; i++){
            this.addAction(Actions.delay(i*0.1f,Actions.run(MapPopup::playCollectSound)));
        }


        // Parity matches the mirrored layout chosen in addPlotNode, so the flight direction
        // follows where the house and board sit.
        if (plot % 2 == 0) {
            animateEvenPlot(balloonActor, mapGroup);
        } else {
            animateOddPlot(balloonActor, mapGroup);
        }
    }

    /**
     * Each node is roughly 230 tall. For example, with a height of 1280 and plot 3, the scroll is
     * set to 1280 - 690 = 590.
     */
    private void scrollToCurrentPlot() {
        this.mapView.setScrollY(getHeight() - GameContext.getProfile().levelData.plot*230);
    }

    @Override
    public void hide() {
        // The fade starts 0.5s later and lasts 0.3s. Only after it completes does openUpgradePopup
        // run, which removes the map.
        this.addAction(Actions.delay(0.5f,Actions.sequence(
                Actions.alpha(0f, 0.3f),
                Actions.run(() -> this.openUpgradePopup())
        )));

        // The balloon of the node one above the profile's plot fades in step with the popup, on
        // the same 0.5s delay and 0.3s duration.
        AnimationActor balloonActor = mapView.query((GameContext.getProfile().levelData.plot+1) +"/balloon", AnimationActor.class);
        balloonActor.addAction(Actions.delay(0.5f,new TemporalAction(0.3f) {

            // The alpha argument runs from 0 to 1 across the action's duration, so opacity goes
            // from 1 to 0. Halfway through, at 0.15s, the balloon is at 0.5.
            @Override
            protected void update(float alpha) {
                Color c = actor.getColor();
                c.a = 1-alpha;
                actor.setColor(c);
            }
        }));

    }

    @Override
    public void show() {
        // The popup fades back in over 0.1s after a previous hide() left it at alpha 0.
        this.addAction(Actions.alpha(1f, 0.1f));
        // The balloon that hide() faded is restored to full opacity here, so a reopened map does
        // not keep it invisible.
        AnimationActor balloonActor = mapView.query((GameContext.getProfile().levelData.plot+1) +"/balloon", AnimationActor.class);
        Color c = balloonActor.getColor();
        c.a = 1f;
        balloonActor.setColor(c);

    }

    @Override
    public void handleEvent(Actor actor, String eventKey, int intValue, Object object) {

        switch (eventKey) {
            // The banner ad is hidden while the map is up and restored in "hide" from
            // GameBalance.bannerShown.
            case "show" -> {
                GameContext.getAds().setBannerVisible(false);
                plotCost =  GameBalance.getPlotOrder(GameContext.getProfile().levelData.plot);
                // The cast makes this float division, so the percentage is fractional. For
                // example, 550 orders against a cost of 1100 gives 50.
                float percent = GameContext.getProfile().levelData.total_order/ (float) GameBalance.getPlotOrder(GameContext.getProfile().levelData.plot)* 100;
                query("popup/pb/pb", AnimatedProgressBar.class).setPercent(percent, true);
                query("popup/pb/pb", AnimatedProgressBar.class).setText(GameContext.getProfile().levelData.total_order+"/"+GameBalance.getPlotOrder(GameContext.getProfile().levelData.plot));
                query("popup/pb/plot", Label.class).setText(bundle.get("plot")+" "+GameContext.getProfile().levelData.plot);
                query("popup/pb/next_plot", PressableButton.class).setText(bundle.get("plot")+" "+Math.min(GameContext.getProfile().levelData.plot+1, PlotDto.plot.size));

                // Scrolling is deferred 0.2s through this popup's action queue instead of being
                // applied immediately.
                this.addAction(Actions.delay(0.2f, Actions.run(() -> scrollToCurrentPlot())));
                // Exactly one of the two panels is visible, mirroring the canUpgrade choice made
                // in buildLayout.
                boolean complete = GameContext.getProfile().levelData.total_order>=GameBalance.getPlotOrder(GameContext.getProfile().levelData.plot);
                query("popup",IndexedGroup.class).setVisible(!complete);
                query("popup2",IndexedGroup.class).setVisible(complete);

            }
            // Reapplies every translated text and refits the labels with the same reset-then-scale
            // pattern as buildLayout.
            case "locale_change" -> {
                Label t = query("popup/title",Label.class);
                t.setText(bundle.get("upgrade_plot"));
                t.setFontScale(1f);
                t.setFontScale(Math.min(1.2f, 250f/t.getPrefWidth()));

                t = query("popup/desc",Label.class);
                t.setText(bundle.get("upgrade_plot_desc"));
                t.setFontScale(1f);
                t.setFontScale(Math.min(1f, 610f/t.getPrefWidth()));

                t = query("popup2/title",Label.class);
                t.setText(bundle.get("plot_unlock"));
                t.setFontScale(1f);
                // The unlock title is fitted to 550 wide and never enlarged past scale 1.
                t.setFontScale(Math.min(1f, 550f/t.getPrefWidth()));

                PressableButton b = query("popup2/next",PressableButton.class);
                b.setText(GameContext.getProfile().levelData.plot >= PlotDto.plot.size ?bundle.get("coming_soon"): bundle.get("letgo"));

            }
            // Removes the map at once, with no fade and no upgrade-dialog hand-off, unlike the
            // hide() method.
            case "hide" -> {
                SoundPlayer.play("close.mp3");
                this.remove();
                GameContext.getAds().setBannerVisible(GameBalance.bannerShown);
            }
            case "next_plot" ->  {
                SoundPlayer.playWithVolume("click.mp3", 0.3f);
                // At or past the last real plot, this shows the update popup (reused if indexed)
                // and returns before any profile change or animation.
                if(GameContext.getProfile().levelData.plot>= PlotDto.plot.size){
                    UpdatePopup p = GameContext.getHud().query("update", UpdatePopup.class);
                    if(p==null) p = new UpdatePopup();
                    GameContext.getHud().addActor(p, 0,0, Align.center);
                    p.show();
                    return;
                }
                AutoHarvestHud.getInstance().logPlotUp();
                // The unlock panel is hidden so it does not cover the flight animation.
                this.query("popup2",IndexedGroup.class).setVisible(false);
                // The animation is started before the profile is updated, so showPlot still reads
                // the old plot for the balloon and plants.
                showPlot(GameContext.getProfile().levelData.plot + 1);
                // The cost is charged only when the total covers it. For example, plot 2 with 1500
                // orders and a cost of 1100 ends at plot 3 with 400 left.
                if(GameContext.getProfile().levelData.total_order>=plotCost){
                    if(GameContext.getProfile().levelData.plot >PlotDto.plot.size) return;
                    GameContext.getProfile().levelData.plot++;
                    GameContext.getProfile().levelData.total_order-=plotCost;
                }
                // Game, plot board and achievement are notified even when no charge happened
                // above. The achievement receives the plot number as a string.
                GameContext.getGame().onPlotChanged();
                AutoHarvestHud.getInstance().getPlotBoard().refreshPlot();
                GameContext.getProfile().achieve.setAmount("achie_reach_plot", ""+GameContext.getProfile().levelData.plot);

            }
            default -> {
            }
        }
    }



}
