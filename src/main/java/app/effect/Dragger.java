/*
 * Tracks the latest and previous touch positions of a swipe, and after each touch recomputes three
 * points. One is the finger itself; the other two are offset across the last movement, scaled
 * separately by spacingX and spacingY. Callers feed touchDown, touchDragged and touchUp in order
 * and read the points afterwards. The returned vectors are the live fields, overwritten on the
 * next touch.
 */
package app.effect;

import com.badlogic.gdx.math.Vector2;

/**
 * Follows a finger swiping over the farm, in stage coordinates. Point A is the finger; B and C
 * lie spread times spacing to either side of it, across the swipe, for the three trail lines.
 */
public class Dragger {
    /**
     * Read on every update, so a change takes effect at the next touch. Both start at 0, which
     * puts B and C on A.
     */
    public float spacingX;
    public float spacingY;

    private final int spread;
    private boolean swiping;
    private final Vector2 drag = new Vector2();
    private final Vector2 last = new Vector2();
    private final Vector2 pointA = new Vector2();
    private final Vector2 pointB = new Vector2();
    private final Vector2 pointC = new Vector2();

    public Dragger(int spread) {
        this.spread = spread;
    }

    public void touchDown(float x, float y) {
        swiping = true;
        drag.set(x, y);
        last.set(x, y);
        update();
    }

    public void touchDragged(float x, float y) {
        // Only the previous position is kept, so the direction comes from the last single
        // movement.
        last.set(drag);
        drag.set(x, y);
        update();
    }

    public void touchUp() {
        swiping = false;
    }

    private void update() {
        // Unit vector across the swipe direction; before the finger has moved the swipe counts as vertical.
        Vector2 across = new Vector2(last.y - drag.y, drag.x - last.x);
        if (across.isZero()) across.set(1, 0);
        across.nor();
        pointA.set(drag);
        // Example: spread 2 and spacing 5 on both axes, with across (0, 1) and the finger at (100,
        // 100), give B at (100, 110) and C at (100, 90).
        pointB.set(drag.x + across.x * spread * spacingX, drag.y + across.y * spread * spacingY);
        pointC.set(drag.x - across.x * spread * spacingX, drag.y - across.y * spread * spacingY);
    }

    public boolean isSwiping() {
        return swiping;
    }

    public float getDragX() {
        return drag.x;
    }

    public float getDragY() {
        return drag.y;
    }

    public Vector2 getPointA() {
        return pointA;
    }

    public Vector2 getPointB() {
        return pointB;
    }

    public Vector2 getPointC() {
        return pointC;
    }
}
