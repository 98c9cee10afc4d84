/*
 * Static helpers for building libGDX textures and images, and for formatting millisecond durations
 * as text. The solid-colour helpers fill a Pixmap, upload it as a Texture and then dispose the
 * Pixmap, so the caller owns and must dispose the returned Texture. The overlay helpers stretch a
 * 1x1 solid texture to the requested size. createTextSprite draws a string into an offscreen
 * FrameBuffer and copies those pixels into a new Texture. The three duration formatters split
 * milliseconds into seconds, minutes and hours the same way, with hours wrapped modulo 24.
 */
package com.core.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GUtils {
    /** @param alpha - Value in range 0 to 1 */
    public static Image createOverlay (Color color, float width, float height, float alpha) {
        // The alpha is written into the Color object the caller passed in, so that object keeps
        // the new alpha afterwards.
        color.a = alpha;
        // The texture is a single pixel, and the Image stretches it to width by height.
        Texture overlayTexture = createSolid(color);
        Image overlay = new Image(overlayTexture);
        overlay.setSize(width, height);
        return overlay;
    }

    public static Texture createSolid (Color color) {
        return createSolid(1, 1, color);
    }

    public static Texture createTextSprite(BitmapFont font, String text) {
        Matrix4 matrix = new Matrix4();
        FrameBuffer fbo;
        Batch batch = new SpriteBatch();
        GlyphLayout layout = new GlyphLayout(font, text);
        // The layout size sets the projection and, truncated to whole pixels, the buffer size.
        matrix.setToOrtho2D(0, 0, layout.width, layout.height);
        batch.setProjectionMatrix(matrix);
        fbo = new FrameBuffer(Pixmap.Format.RGBA8888, (int) layout.width, (int) layout.height, false);
        // Drawing between fbo.begin and fbo.end goes into the buffer instead of the screen, and
        // the batch must end first so its queued sprites are flushed before the pixels are read.
        fbo.begin();
        batch.begin();
        // y is the top of the text in this y-up projection.
        font.draw(batch, text, 0, layout.height);
        batch.end();
        // The pixels are copied out, in the buffer's row order, so that the buffer and batch can be released.
        Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, fbo.getWidth(), fbo.getHeight());
        fbo.end();
        fbo.dispose();
        batch.dispose();
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }

    public static String msToTime(long ms){
        int sec = (int)(ms / 1000L) % 60 ;
        int min = (int) ((ms / (60000L)) % 60L);
        // Hours wrap at 24; for example, 90,000,000 ms is 25 hours and formats as "01:00:00".
        int hr = (int) ((ms / (3600*1000L)) % 24);
        String h = (hr < 10 )? "0"+hr : hr +"";
        String m = (min < 10 )? "0"+min : min +"";
        String s = (sec < 10 )? "0"+sec : sec +"";
        // For example, 3,723,000 ms gives 3 s, 62 % 60 = 2 min and 1 hr, which formats as
        // "01:02:03".
        return h+":"+m+":"+s;
    }
    public static String msToTimeWithUnits(long ms){
        int sec = (int)(ms / 1000L) % 60 ;
        int min = (int) ((ms / (60000L)) % 60L);
        int hr = (int) ((ms / (3600*1000L)) % 24);
        String h = (hr < 10 )? "0"+hr : hr +"";
        String m = (min < 10 )? "0"+min : min +"";
        String s = (sec < 10 )? "0"+sec : sec +"";
        return h+"Hr"+m+"Min"+s+"Sec";
    }
    public static String msToShortTime(long ms){
        int sec = (int)(ms / 1000L) % 60 ;
        int min = (int) ((ms / (60000L)) % 60L);
        int hr = (int) ((ms / (3600*1000L)) % 24);
        // Days are not wrapped, so they carry everything above 24 hours.
        int days = (int) (ms / (3600*1000L) / 24);
        String d = days+"";
        String h = hr+"";
        String m = min+"";
        String s = sec+"";

        // Only the two largest non-zero units are kept; for example, 93,784,000 ms is 1d 2h 3m 4s
        // and returns "1d 2h".
        if(days == 0 && hr == 0 && min == 0){
            return s+"s";
        }else if(days == 0 && hr == 0) {
            return m+"m "+s+"s";
        }else if(days == 0) {
            return h+"h "+m+"m";
        }else{
            return d+"d "+h+"h";
        }
    }
    public static int dayDiff(long dayNow, long now){
        return 0;
    }

    public static long startOfDay(long now){
        return System.currentTimeMillis();
    }

    public static long strDate2Mills(String days2){
       return 0;
    }


    public static Texture createSolid (int width, int height, Color color) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fillRectangle(0, 0, width, height);
        // The texture takes its own copy of the pixel data on upload, so the Pixmap can be
        // disposed right away.
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }

    /** @param alpha - Value in range 0 to 1 */
    public static Image createOverlay (float width, float height, float alpha) {
        // Color.BLACK is copied so that setting alpha does not change the shared constant.
        Color color = new Color(Color.BLACK);
        color.a = alpha;
        Texture overlayTexture = GUtils.createSolid(color);
        Image overlay = new Image(overlayTexture);
        overlay.setSize(width, height);
        return overlay;
    }



}
