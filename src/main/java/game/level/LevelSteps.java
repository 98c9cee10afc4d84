/*
 * Builds the step table for each tutorial as an ObjectMap from step number, starting at 1, to a
 * LevelStep. Positions are offsets from screen size values read once when the class loads. Actors
 * are looked up through GameContext or AutoHarvestHud each time a factory runs, so those objects
 * must exist by then. Each call builds fresh shapes and steps. Steps that target an actor get a
 * zero-size area in place of a real shape.
 */
package game.level;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import com.core.utils.hud.IndexedGroup;
import com.core.utils.hud.PressableButton;

import app.core.GameContext;

import app.hud.AutoHarvestHud;

import java.util.ArrayList;

import popup.BoosterHud;
import popup.FooterPanel;

public abstract class LevelSteps {
   /**
    * Read once at class load, so GameContext must already report its size by then. Every
    * coordinate below derives from these two values, and a later resize is not picked up.
    */
   private static final float screenHeight = GameContext.getInstance().getHeight();
   private static final float screenWidth = GameContext.getInstance().getWidth();

   // Shapes of a rounded rectangle: two crossing rectangles plus one circle per corner.
   private static Array createRoundedFrame(float x, float y, float width, float height, float radius) {
      Array shapes = new Array();
      // Band inset by the radius on left and right, at full height. With x 0, width 100 and radius
      // 10 it spans x 10 to 90; the next rectangle is the same idea turned sideways.
      shapes.add(new Rectangle(x + radius, y, width - radius * 2.0F, height));
      shapes.add(new Rectangle(x, y + radius, width, height - radius * 2.0F));
      float leftX = x + radius;
      shapes.add(new Circle(leftX, y + radius, radius));
      // x and y are reused as the right and top circle centres, set one unit further in than the
      // left and bottom ones. With x 0, width 100 and radius 10, the left centre is at 10 and the
      // right at 89.
      x = x + width - radius - 1.0F;
      shapes.add(new Circle(x, y + radius, radius));
      y = y + height - radius - 1.0F;
      shapes.add(new Circle(leftX, y, radius));
      shapes.add(new Circle(x, y, radius));
      return shapes;
   }

   public static ObjectMap createAutoHarvestSteps() {
      ObjectMap steps = new ObjectMap();
      Array areas = new Array();
      // This zero-size rectangle covers nothing; the step points at the auto_harvest actor through
      // its ActorTarget instead.
      areas.add(new Rectangle(0.0F, 0.0F, 0.0F, 0.0F));
      // Goal code -1 with count 1. The actor lookup happens when this method runs, not at class
      // load.
      steps.put(1, new LevelStep(areas, new ActorTarget(GameContext.getInstance().query("auto_harvest", Actor.class), null, GameContext.getInstance()), new HintSpec(new Vector2(screenWidth / 2.0F, screenHeight / 2.0F - 450.0F), 600.0F, 100.0F, "auto1"), new PointSpec(screenWidth / 2.0F + 55.0F, screenHeight / 2.0F - 340.0F, 0.0F), new IntPoint(-1, 1)));
      return steps;
   }

   public static ObjectMap createBeeSteps() {
      ObjectMap steps = new ObjectMap();
      Array areas = new Array();
      // Steps 1 and 3 carry only a goal, with no area, hint or pointer.
      steps.put(1, new LevelStep(null, null, null, null, new IntPoint(9, 1)));
      // The circle is added after step 1 is stored, but step 1 passes null, so only step 2 uses
      // it: radius 100 at screen centre.
      areas.add(new Circle(screenWidth / 2.0F, screenHeight / 2.0F, 100.0F));
      steps.put(2, new LevelStep(areas, null, new HintSpec(new Vector2(screenWidth / 2.0F, screenHeight / 2.0F - 200.0F), 450.0F, 130.0F, "bee1"), null, new IntPoint(10, 1)));
      steps.put(3, new LevelStep(null, null, null, null, new IntPoint(10, 1)));
      Array boardAreas = new Array();
      // An empty Rectangle, paired here with the bee button target.
      boardAreas.add(new Rectangle());
      // The pointer is rotated -90. Goal code -1 matches the auto harvest and speed tutorials.
      steps.put(4, new LevelStep(boardAreas, new ActorTarget(AutoHarvestHud.getInstance().getPlotBoard().beeButton, null, AutoHarvestHud.getInstance().getPlotBoard()), new HintSpec(new Vector2(screenWidth / 2.0F, screenHeight / 2.0F - 100.0F), 460.0F, 130.0F, "bee2"), new PointSpec(screenWidth - 190.0F, screenHeight / 2.0F + 400.0F, -90.0F, null), new IntPoint(-1, 1)));
      return steps;
   }

   /**
    * Step 1 is identical in all three booster tables. They differ only in step 2's circle, hint
    * and pointer.
    */
   public static ObjectMap createBoosterAltSteps() {
      ObjectMap steps = new ObjectMap();
      Array areas = new Array();
      areas.add(new Circle(0.0F, 0.0F, 0.0F));
      steps.put(1, new LevelStep(areas, new ActorTarget(GameContext.getInstance().query("booster", BoosterHud.class), null, AutoHarvestHud.getInstance().getPlotBoard()), new HintSpec(new Vector2(screenWidth / 2.0F, screenHeight / 2.0F - 100.0F), 450.0F, 130.0F, "boost1"), new PointSpec(65.0F, screenHeight / 2.0F - 230.0F, 0.0F, null), new IntPoint(6, 1)));
      Array boosterAreas = new Array();
      // Centre 30 below mid-height, against 113 below in createBoosterSteps and 53 above in
      // createBoosterWideSteps.
      boosterAreas.add(new Circle(45.0F, screenHeight / 2.0F - 30.0F, 30.0F));
      steps.put(2, new LevelStep(boosterAreas, null, new HintSpec(new Vector2(screenWidth / 2.0F, screenHeight / 2.0F - 100.0F), 500.0F, 130.0F, "boost3"), new PointSpec(40.0F, screenHeight / 2.0F - 55.0F, 0.0F, null), new IntPoint(6, 1)));
      return steps;
   }

   public static ObjectMap createBoosterSteps() {
      ObjectMap steps = new ObjectMap();
      Array areas = new Array();
      areas.add(new Circle(0.0F, 0.0F, 0.0F));
      steps.put(1, new LevelStep(areas, new ActorTarget(GameContext.getInstance().query("booster", BoosterHud.class), null, AutoHarvestHud.getInstance().getPlotBoard()), new HintSpec(new Vector2(screenWidth / 2.0F, screenHeight / 2.0F - 100.0F), 450.0F, 130.0F, "boost1"), new PointSpec(65.0F, screenHeight / 2.0F - 230.0F, 0.0F, null), new IntPoint(6, 1)));
      Array boosterAreas = new Array();
      boosterAreas.add(new Circle(45.0F, screenHeight / 2.0F - 113.0F, 30.0F));
      steps.put(2, new LevelStep(boosterAreas, null, new HintSpec(new Vector2(screenWidth / 2.0F, screenHeight / 2.0F - 50.0F), 450.0F, 130.0F, "boost2"), new PointSpec(40.0F, screenHeight / 2.0F + 15.0F, 0.0F, null), new IntPoint(6, 1)));
      return steps;
   }

   public static ObjectMap createBoosterWideSteps() {
      ObjectMap steps = new ObjectMap();
      Array areas = new Array();
      areas.add(new Circle(0.0F, 0.0F, 0.0F));
      steps.put(1, new LevelStep(areas, new ActorTarget(GameContext.getInstance().query("booster", BoosterHud.class), null, AutoHarvestHud.getInstance().getPlotBoard()), new HintSpec(new Vector2(screenWidth / 2.0F, screenHeight / 2.0F - 100.0F), 450.0F, 130.0F, "boost1"), new PointSpec(65.0F, screenHeight / 2.0F - 230.0F, 0.0F, null), new IntPoint(6, 1)));
      Array boosterAreas = new Array();
      // Radius 29 here, against 30 in the other two booster tables. This hint is also shifted 25
      // to the right of centre.
      boosterAreas.add(new Circle(45.0F, screenHeight / 2.0F + 53.0F, 29.0F));
      steps.put(2, new LevelStep(boosterAreas, null, new HintSpec(new Vector2(screenWidth / 2.0F + 25.0F, screenHeight / 2.0F + 10.0F), 550.0F, 130.0F, "boost4"), new PointSpec(40.0F, screenHeight / 2.0F - 155.0F, 0.0F, null), new IntPoint(6, 1)));
      return steps;
   }

   public static ObjectMap createDailySteps() {
      ObjectMap steps = new ObjectMap();
      Array areas = new Array();
      areas.add(new Rectangle(0.0F, 0.0F, 0.0F, 0.0F));
      steps.put(1, new LevelStep(areas, new ActorTarget(AutoHarvestHud.getInstance().getPlotBoard().dailyButton, null, AutoHarvestHud.getInstance().getPlotBoard()), new HintSpec(new Vector2(screenWidth / 2.0F, screenHeight / 2.0F + 300.0F), 470.0F, 130.0F, "daily1"), new PointSpec(screenWidth - 150.0F, screenHeight / 2.0F + 320.0F, -90.0F, null), new IntPoint(8, 1)));
      // Frame from x 120 to 270, 160 tall, starting 138 below mid-height, with corners of radius
      // 20. That makes six shapes in total.
      Array frameAreas = createRoundedFrame(120.0F, screenHeight / 2.0F - 138.0F, 150.0F, 160.0F, 20.0F);
      steps.put(2, new LevelStep(frameAreas, null, new HintSpec(new Vector2(screenWidth / 2.0F, screenHeight / 2.0F - 120.0F), 470.0F, 130.0F, "daily2"), new PointSpec(185.0F, screenHeight / 2.0F - 60.0F, 0.0F, null), new IntPoint(8, 1)));
      return steps;
   }

   public static ObjectMap createShopSteps() {
      ObjectMap steps = new ObjectMap();
      Array areas = new Array();
      areas.add(new Rectangle(0.0F, 0.0F, 0.0F, 0.0F));
      steps.put(1, new LevelStep(areas, new ActorTarget(AutoHarvestHud.getInstance().getPlotBoard().shopButton, null, AutoHarvestHud.getInstance().getPlotBoard()), new HintSpec(new Vector2(screenWidth / 2.0F, screenHeight / 2.0F + 300.0F), 400.0F, 130.0F, "shop1"), new PointSpec(50.0F, screenHeight / 2.0F + 420.0F, 0.0F, null), new IntPoint(7, 1)));
      // Frame 200 wide and 260 tall, starting 25 above mid-height, with corners of radius 30.
      Array frameAreas = createRoundedFrame(60.0F, screenHeight / 2.0F + 25.0F, 200.0F, 260.0F, 30.0F);
      steps.put(2, new LevelStep(frameAreas, null, new HintSpec(new Vector2(screenWidth / 2.0F, screenHeight / 2.0F + 100.0F), 460.0F, 130.0F, "shop2"), new PointSpec(160.0F, screenHeight / 2.0F - 330.0F, 0.0F, null), new IntPoint(7, 1)));
      return steps;
   }

   public static ObjectMap createSpeedSteps() {
      ObjectMap steps = new ObjectMap();
      Array areas = new Array();
      // addAll copies the six frame shapes into the array already created, instead of using the
      // returned array directly as the other tables do.
      areas.addAll(createRoundedFrame(screenWidth / 2.0F + 85.0F, screenHeight - 150.0F, 50.0F, 50.0F, 10.0F));
      // With a screen width of 720, the frame spans x 445 to 495 and the pointer sits at x 455.
      steps.put(1, new LevelStep(areas, null, new HintSpec(new Vector2(screenWidth / 2.0F, 300.0F), 520.0F, 100.0F, "speed1"), new PointSpec(screenWidth / 2.0F + 95.0F, 30.0F, 0.0F), new IntPoint(-1, 1)));
      return steps;
   }

   /**
    * Six steps. Step 4 carries only a goal, and step 6 is the only step with a non-zero delay
    * (0.6).
    */
   public static ObjectMap createTutorialSteps() {
      ObjectMap steps = new ObjectMap();
      // Path for the step 1 pointer. The points alternate left and right of centre, in three
      // pairs, each pair lower than the one before.
      ArrayList pointerPath = new ArrayList();
      pointerPath.add(new Vector2(screenWidth / 2.0F - 200.0F, screenHeight / 2.0F + 120.0F));
      pointerPath.add(new Vector2(screenWidth / 2.0F + 100.0F, screenHeight / 2.0F + 200.0F));
      pointerPath.add(new Vector2(screenWidth / 2.0F - 150.0F, screenHeight / 2.0F));
      pointerPath.add(new Vector2(screenWidth / 2.0F + 80.0F, screenHeight / 2.0F + 80.0F));
      pointerPath.add(new Vector2(screenWidth / 2.0F - 120.0F, screenHeight / 2.0F - 100.0F));
      pointerPath.add(new Vector2(screenWidth / 2.0F + 90.0F, screenHeight / 2.0F - 20.0F));
      // Square frame 510 wide, starting 256 left of centre, with corners of radius 50. Goal code 2
      // must arrive 9 times.
      Array gridAreas = createRoundedFrame(screenWidth / 2.0F - 256.0F, screenHeight / 2.0F - 340.0F, 510.0F, 510.0F, 50.0F);
      steps.put(1, new LevelStep(gridAreas, null, new HintSpec(new Vector2(screenWidth / 2.0F, screenHeight / 2.0F - 300.0F), 350.0F, 100.0F, "tut1"), new PointSpec(screenWidth / 2.0F - 200.0F, screenHeight / 2.0F - 100.0F, 0.0F, pointerPath), new IntPoint(2, 9)));
      // Spans the full screen width less 5 on each side.
      Array rowAreas = createRoundedFrame(5.0F, screenHeight / 2.0F + 300.0F, screenWidth - 10.0F, 200.0F, 50.0F);
      // Two-argument PointSpec, so angle 0 and no path.
      steps.put(2, new LevelStep(rowAreas, null, new HintSpec(new Vector2(screenWidth / 2.0F, screenHeight / 2.0F - 200.0F), 350.0F, 100.0F, "tut2"), new PointSpec(screenWidth / 2.0F - 50.0F, screenHeight / 2.0F - 530.0F), new IntPoint(3, 1)));
      Array footerAreas = new Array();
      footerAreas.add(new Rectangle(0.0F, 0.0F, 0.0F, 0.0F));
      steps.put(3, new LevelStep(footerAreas, new ActorTarget(GameContext.getInstance().query("footer/sd", IndexedGroup.class), null, GameContext.getInstance().query("footer", FooterPanel.class)), new HintSpec(new Vector2(screenWidth / 2.0F, screenHeight / 2.0F - 200.0F), 500.0F, 150.0F, "tut3"), new PointSpec(screenWidth / 2.0F + 50.0F, 0.0F), new IntPoint(4, 1)));
      // Goal code 1 must be seen 25 times.
      steps.put(4, new LevelStep(null, null, null, null, new IntPoint(1, 25)));
      Array upgradeAreas = new Array();
      upgradeAreas.add(new Rectangle(0.0F, 0.0F, 0.0F, 0.0F));
      // Pointer rotated 90, the opposite of the -90 used for the bee and daily buttons.
      steps.put(5, new LevelStep(upgradeAreas, new ActorTarget(GameContext.getInstance().query("footer/upgrade", PressableButton.class), null, GameContext.getInstance().query("footer", FooterPanel.class)), new HintSpec(new Vector2(screenWidth / 2.0F, 300.0F), 500.0F, 100.0F, "tut4"), new PointSpec(80.0F, 100.0F, 90.0F), new IntPoint(5, 1)));
      Array panelAreas = createRoundedFrame(50.0F, screenHeight / 2.0F - 356.0F, 620.0F, 115.0F, 25.0F);
      // Same goal code 5 as step 5, so one more event of that code completes this step after its
      // delay.
      steps.put(6, new LevelStep(panelAreas, null, new HintSpec(new Vector2(screenWidth / 2.0F, screenHeight / 2.0F + 150.0F), 450.0F, 100.0F, "tut5"), new PointSpec(screenWidth / 2.0F + 230.0F, screenHeight / 2.0F + 255.0F), new IntPoint(5, 1), 0.6F));
      return steps;
   }
}
