/*
 * Draws a string into a texture through a frame buffer under a mocked GL. It checks that the
 * texture has the text's measured size, and that the frame buffer and the batch's shader program
 * are deleted afterwards.
 */
package com.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import org.junit.Test;
import testutil.GdxTest;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.*;

public class GUtilsTest {
    /** The text sprite keeps the text's size and releases the frame buffer and batch that drew it. */
    @Test
    public void textSpriteReleasesItsBufferAndBatch() {
        GdxTest.start();
        // The mocked GL reports a complete frame buffer, so creating one does not fail.
        when(Gdx.gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
        BitmapFont font = new BitmapFont();
        GlyphLayout layout = new GlyphLayout(font, "Farm");
        // Calls made while the font loaded are forgotten, so only the deletes from the sprite's
        // creation are counted.
        clearInvocations(Gdx.gl);

        Texture sprite = GUtils.createTextSprite(font, "Farm");

        // The layout's width and height are truncated to ints, as texture sizes are.
        assertEquals((int) layout.width, sprite.getWidth());
        assertEquals((int) layout.height, sprite.getHeight());
        verify(Gdx.gl).glDeleteFramebuffer(anyInt());
        // A deleted program shows that the batch used for drawing was disposed.
        verify(Gdx.gl).glDeleteProgram(anyInt());
        font.dispose();
    }
}
