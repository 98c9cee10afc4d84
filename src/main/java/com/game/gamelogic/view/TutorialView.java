/*
 * Dims the HUD around a highlighted area, shows a hint and animates a pointing hand for one
 * tutorial step, then hands control back once the step's goal event has arrived often enough.
 * showStep resets the view and schedules layoutStep after the step's delay. layoutStep asks
 * findHole for the area, sizes the four dim images around it, places the hint and starts the hand,
 * and only then makes the view visible. hit reads the same hole to decide which touches stop here.
 * onEvent counts goal events, including any that come during the delay, and calls
 * TutorialManager.advance when the count is reached.
 */
package com.game.gamelogic.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.core.GameContext;
import app.factory.ImageBuilder;
import app.factory.LabelBuilder;
import app.hud.AutoHarvestHud;
import app.hud.TutorialManager;

import game.level.HintSpec;
import game.level.LevelStep;
import game.level.PointSpec;
import game.level.StepListener;

/**
 * Shows one tutorial step over the HUD: the screen dimmed around the step's areas (or its target
 * actor), the hint text and a pointing hand. Touches pass only through the highlighted area. It
 * listens as "tutorialHandler": once the step's event code has come as often as the step asks, the
 * step is done and the next one is due.
 */
public class TutorialView extends Group implements StepListener {
    /**
     * The four dark bands, indexed as layoutStep sets them: 0 below the hole, 1 above, 2 left, 3
     * right; they stay 1x1 until the first layout.
     */
    private final Image[] dims = new Image[4];
    private final Image hintBox;
    private final Label hintLabel;
    private final Image hand;
    /** The highlighted area in this view's coordinates; null lets every touch through. */
    private Rectangle hole;
    /**
     * The step being shown; null when there is none or it has finished, which makes onEvent ignore
     * every event.
     */
    private LevelStep step;
    /**
     * Goal events counted since showStep.
     */
    private int count;

    public TutorialView() {
        // Sized to the HUD once; findHole flips top-down areas against this height, and hit bounds
        // touches by this size.
        setSize(GameContext.getHud().getWidth(), GameContext.getHud().getHeight());
        for (int i = 0; i < dims.length; i++) {
            dims[i] = (Image) ImageBuilder.create().setFillColor(Color.BLACK.toString(), 0.7f).setSize(1, 1).build();
            addActor(dims[i]);
        }
        hintBox = (Image) ImageBuilder.create().setFillColor(Color.BLACK.toString(), 0.8f).setSize(1, 1).build();
        addActor(hintBox);
        hintLabel = LabelBuilder.create().setText("").build();
        hintLabel.setAlignment(Align.center);
        hintLabel.setWrap(true);
        addActor(hintLabel);
        hand = ImageBuilder.create().setTexture("hand").build();
        hand.setTouchable(Touchable.disabled);
        addActor(hand);
        setVisible(false);
        // Registering under this name lets the dispatcher deliver game events to onEvent.
        GameContext.getDispatcher().register("tutorialHandler", this);
    }

    public void showStep(LevelStep step) {
        this.step = step;
        this.count = 0;
        // Clearing actions drops a delayed layout still pending from the previous step, so it
        // cannot lay out the new step early; nulling hole lets touches through until the new
        // layout runs.
        clearActions();
        setVisible(false);
        hole = null;
        if (step == null) return;
        // The bee tutorial waits for its bee to land (code 9), and only the tutorial seed brings
        // that bee.
        if (step.goal.eventCode == 9) {
            AutoHarvestHud.getInstance().getPlotBoard().getPlantGrid().plantTutorialSeed();
        }
        // A step with no area, target, hint or pointer is an invisible wait.
        if (step.areas == null && step.target == null && step.hint == null && step.pointer == null) return;
        // The layout runs as a scene2d action, so it happens on a later act after step.delay
        // seconds, and a new showStep cancels it.
        addAction(Actions.delay(step.delay, Actions.run(this::layoutStep)));
    }

    private void layoutStep() {
        hole = findHole(step);
        float w = getWidth(), h = getHeight();
        // With no hole, a zero rectangle at the top edge makes dims[0] cover the full w by h
        // screen and clamps the other three to zero width or height.
        Rectangle r = hole != null ? hole : new Rectangle(0, h, 0, 0);
        // Four dim bands around the hole: below, above, left and right of it.
        setBounds(dims[0], 0, 0, w, r.y);
        setBounds(dims[1], 0, r.y + r.height, w, h - r.y - r.height);
        setBounds(dims[2], 0, r.y, r.x, r.height);
        setBounds(dims[3], r.x + r.width, r.y, w - r.x - r.width, r.height);

        HintSpec hint = step.hint;
        hintBox.setVisible(hint != null);
        hintLabel.setVisible(hint != null);
        if (hint != null) {
            // position is the box centre, so half the size is subtracted.
            hintBox.setBounds(hint.position.x - hint.width / 2f, hint.position.y - hint.height / 2f, hint.width, hint.height);
            // The text is read from the bundle of the current locale setting on every layout.
            hintLabel.setText(GameContext.getAssets().getBundle(GameContext.getData().setting.getI18nKey()).get(hint.textKey));
            // Inset by 10 on each side, so the label is 20 narrower than the box.
            hintLabel.setBounds(hintBox.getX() + 10, hintBox.getY(), hint.width - 20, hint.height);
        }

        PointSpec pointer = step.pointer;
        // Clearing first keeps a second layout from stacking another forever action on the hand.
        hand.clearActions();
        hand.setVisible(pointer != null);
        if (pointer != null) {
            hand.setRotation(pointer.angle);
            hand.setPosition(pointer.originX, pointer.originY);
            if (pointer.points != null && !pointer.points.isEmpty()) {
                // The hand follows the path again and again, as a swipe to copy.
                SequenceAction path = Actions.sequence();
                for (Object o : pointer.points) {
                    Vector2 p = (Vector2) o;
                    path.addAction(Actions.moveTo(p.x, p.y, 0.4f));
                }
                // This return move has no duration, so the hand jumps back to the origin before
                // the loop repeats; each leg before it takes 0.4 s.
                path.addAction(Actions.moveTo(pointer.originX, pointer.originY));
                hand.addAction(Actions.forever(path));
            } else {
                // With no path, the hand bobs 15 down and back up, 0.8 s per cycle.
                hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, -15, 0.4f), Actions.moveBy(0, 15, 0.4f))));
            }
        }
        setVisible(true);
    }

    private static void setBounds(Actor actor, float x, float y, float w, float h) {
        // Negative sizes, from a hole that reaches past the screen edge, are clamped to zero.
        actor.setBounds(x, y, Math.max(0, w), Math.max(0, h));
    }

    /**
     * The areas are written top-down (y from the top of the screen), so they are flipped here. A
     * zero-size area stands for the target actor, whose bounds are read now.
     */
    private Rectangle findHole(LevelStep step) {
        Rectangle box = null;
        if (step.areas != null) {
            for (Object shape : step.areas) {
                Rectangle r = null;
                if (shape instanceof Rectangle && ((Rectangle) shape).width > 0) {
                    Rectangle s = (Rectangle) shape;
                    // Flip example on an 800-high view: top-down y 100 and height 50 gives
                    // bottom-up y 800 - 100 - 50 = 650.
                    r = new Rectangle(s.x, getHeight() - s.y - s.height, s.width, s.height);
                } else if (shape instanceof Circle && ((Circle) shape).radius > 0) {
                    Circle c = (Circle) shape;
                    // A circle becomes its bounding square, with the centre flipped the same way.
                    r = new Rectangle(c.x - c.radius, getHeight() - c.y - c.radius, c.radius * 2, c.radius * 2);
                }
                // All shapes and the target are merged into one union rectangle, as hit tests
                // against a single hole.
                if (r != null) box = box == null ? r : box.merge(r);
            }
        }
        if (step.target != null && step.target.actor != null) {
            Actor a = step.target.actor;
            // Corners go through stage coordinates, so parent offsets and scaling apply; the min
            // and abs below keep the box valid when the corners come out swapped.
            Vector2 p0 = stageToLocalCoordinates(a.localToStageCoordinates(new Vector2(0, 0)));
            Vector2 p1 = stageToLocalCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth(), a.getHeight())));
            Rectangle r = new Rectangle(Math.min(p0.x, p1.x), Math.min(p0.y, p1.y), Math.abs(p1.x - p0.x), Math.abs(p1.y - p0.y));
            box = box == null ? r : box.merge(r);
        }
        return box;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Returning null lets the touch reach actors underneath: while hidden, with no hole, or
        // inside the hole.
        if (!isVisible() || hole == null || hole.contains(x, y)) return null;
        // Outside the highlighted area the touch stops here.
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }

    @Override
    public void onEvent(int code, int value, Object data) {
        if (step == null || code != step.goal.eventCode) return;
        count++;
        // Example: with goal count 3, the third matching event completes the step; a count of 0 or
        // 1 completes on the first.
        if (count < step.goal.count) return;
        // step is cleared first so later events are ignored, and any pending layout is dropped
        // before the view hides.
        step = null;
        clearActions();
        setVisible(false);
        // The saved tutorial progress counter goes up before the manager is told to advance.
        GameContext.getData().profile.step_tutorial++;
        TutorialManager.getInstance().advance();
    }
}
