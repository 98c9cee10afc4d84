/*
 * Records recent finger positions with their times and draws them as a strip that tapers to
 * nothing at the oldest point. addPoint may be called as often as input arrives. render both drops
 * points older than LIFE_MS and draws, so a trail that gets no new points empties itself within
 * that time. The points and times arrays are parallel and are always trimmed together.
 */
package app.effect;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * A fading swipe line: the points added in the last LIFE_MS, drawn as a textured triangle strip
 * with the texture that is bound when render is called. It narrows and fades toward its tail.
 */
public class Trail {
    private static final int MAX_POINTS = 20;
    private static final long LIFE_MS = 200;

    public float alpha = 1f;
    public float lineWidth = 10f;
    public Color tint = new Color(Color.WHITE);

    private final Array<Vector2> points = new Array<>();
    private final Array<Long> times = new Array<>();
    private ImmediateModeRenderer20 renderer;

    public void addPoint(Vector2 point) {
        // epsilonEquals checks x and y separately, so a point within 0.5 units of the last one on
        // both axes is dropped.
        if (points.size > 0 && points.peek().epsilonEquals(point, 0.5f)) return;
        // A copy is stored, so a caller that reuses one vector does not move points already
        // stored.
        points.add(new Vector2(point));
        times.add(TimeUtils.millis());
        if (points.size > MAX_POINTS) {
            points.removeIndex(0);
            times.removeIndex(0);
        }
    }

    public void render(Camera camera) {
        long now = TimeUtils.millis();
        while (times.size > 0 && now - times.first() > LIFE_MS) {
            points.removeIndex(0);
            times.removeIndex(0);
        }
        if (points.size < 2) return;
        // The renderer is created on the first draw, with room for two vertices per point, colours
        // and one set of texture coordinates.
        if (renderer == null) renderer = new ImmediateModeRenderer20(MAX_POINTS * 2, false, true, 1);
        renderer.begin(camera.combined, GL20.GL_TRIANGLE_STRIP);
        Vector2 across = new Vector2();
        for (int i = 0; i < points.size; i++) {
            Vector2 p = points.get(i);
            Vector2 prev = points.get(Math.max(0, i - 1));
            Vector2 next = points.get(Math.min(points.size - 1, i + 1));
            // The result is perpendicular to the line from the previous point to the next one; at
            // either end, one of those is the point itself.
            across.set(prev.y - next.y, next.x - prev.x).nor();
            // 0 at the tail, 1 at the finger.
            float t = i / (float) (points.size - 1);
            // With 5 points, i = 2 gives t = 0.5, so the half width is 10 * 0.5 / 2 = 2.5 at the
            // default width, and the alpha is halved.
            float half = lineWidth * t / 2f;
            float a = alpha * t * tint.a;
            renderer.color(tint.r, tint.g, tint.b, a);
            renderer.texCoord(t, 0);
            renderer.vertex(p.x + across.x * half, p.y + across.y * half, 0);
            renderer.color(tint.r, tint.g, tint.b, a);
            renderer.texCoord(t, 1);
            renderer.vertex(p.x - across.x * half, p.y - across.y * half, 0);
        }
        renderer.end();
    }
}
