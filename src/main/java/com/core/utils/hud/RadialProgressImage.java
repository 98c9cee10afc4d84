/*
 * A pie-wipe image: setProgress rebuilds a triangle-fan PolygonRegion that runs from the region's
 * centre to points on its rectangular edge, starting at the top and going clockwise, and draw
 * renders it with the actor's transform. The region is rebuilt only when the clamped progress
 * changes.
 */
package com.core.utils.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;

/** Draws the part of a region that a clockwise sweep from the top covers, the share given by the progress. */
public class RadialProgressImage extends Actor {
    private final TextureRegion region;
    private final PolygonSpriteBatch batch;
    private PolygonRegion polygon;
    /**
     * -1 lies outside 0 to 100, so the constructor's setProgress(100) is never skipped as
     * unchanged.
     */
    private float progress = -1;

    public RadialProgressImage (TextureRegion region, PolygonSpriteBatch batch) {
        this.region = region;
        this.batch = batch;
        setSize(region.getRegionWidth(), region.getRegionHeight());
        setProgress(100);
    }

    /** @param progress 0..100 */
    public void setProgress (float progress) {
        progress = MathUtils.clamp(progress, 0, 100);
        if (progress == this.progress) return;
        this.progress = progress;
        float hw = region.getRegionWidth() / 2f, hh = region.getRegionHeight() / 2f;
        FloatArray vertices = new FloatArray();
        vertices.add(hw, hh);
        float sweep = progress * 3.6f;
        // A point every 5 degrees on the region's border, and one at the end of the sweep.
        for (float a = 0; ; a = Math.min(a + 5, sweep)) {
            // a = 0 points up (dx 0, dy 1) and a = 90 points right, so the angles run clockwise.
            float dx = MathUtils.sinDeg(a), dy = MathUtils.cosDeg(a);
            // t stretches the unit direction until it meets the nearer edge. On a 100 by 100
            // region at 45 degrees, t is 50 / 0.707, about 70.7, which reaches the corner (100,
            // 100). The 1e-4 guards avoid dividing by zero when the direction lies along an axis.
            float t = Math.min(Math.abs(dx) < 1e-4f ? Float.MAX_VALUE : hw / Math.abs(dx),
                    Math.abs(dy) < 1e-4f ? Float.MAX_VALUE : hh / Math.abs(dy));
            vertices.add(hw + dx * t, hh + dy * t);
            if (a >= sweep) break;
        }
        ShortArray triangles = new ShortArray();
        // The fan triangles are (0, i, i + 1): progress 25 gives 19 edge points, 20 vertices and
        // 18 triangles, and progress 0 gives none.
        for (int i = 1; i < vertices.size / 2 - 1; i++) triangles.add((short) 0, (short) i, (short) (i + 1));
        polygon = new PolygonRegion(region, vertices.toArray(), triangles.toArray());
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        if (progress <= 0) return;
        // A batch that is not a PolygonSpriteBatch cannot draw a PolygonRegion, so the one given
        // to the constructor is used instead.
        PolygonSpriteBatch polygonBatch = batch instanceof PolygonSpriteBatch ? (PolygonSpriteBatch) batch : this.batch;
        polygonBatch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        polygonBatch.draw(polygon, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(),
                getScaleY(), getRotation());
    }
}
