/*
 * Builds an RGBA pixmap in a single colour whose alpha falls linearly from the given alpha at one
 * edge to zero at the opposite edge.
 */
package gfx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Align;

/** Pixels of a colour that fades out from one edge. */
public class GradientPixels {
    /**
     * @param direction Align flags of the edge that has the full alpha: left or right fades across, top or bottom fades
     *                  down or up
     */
    public static Pixmap createGradient(int width, int height, int direction, Color color, float alpha) {
        // Sizes below 1 are raised to 1, so the pixmap is never empty.
        Pixmap pixmap = new Pixmap(Math.max(width, 1), Math.max(height, 1), Pixmap.Format.RGBA8888);
        Color c = new Color(color);
        for (int x = 0; x < pixmap.getWidth(); x++) {
            for (int y = 0; y < pixmap.getHeight(); y++) {
                // Distance from the full edge, 0..1; pixmap rows run from the top.
                float tx = x / (float) Math.max(pixmap.getWidth() - 1, 1);
                float ty = y / (float) Math.max(pixmap.getHeight() - 1, 1);
                float t;
                // Flags are tested in order left, right, top; any other value, including
                // Align.bottom or center, falls to the bottom case, and left wins when flags are
                // combined.
                if ((direction & Align.left) != 0) t = tx;
                else if ((direction & Align.right) != 0) t = 1 - tx;
                else if ((direction & Align.top) != 0) t = ty;
                else t = 1 - ty;
                c.a = alpha * (1 - t);
                pixmap.setColor(c);
                pixmap.drawPixel(x, y);
            }
        }
        return pixmap;
    }
}
