/*
 * An Image that, when enabled and given a shader, swaps the batch's shader for one draw, lets
 * shaderCallback set the uniforms, and then puts the previous shader back. Otherwise it draws like
 * a plain Image.
 */
package com.core.utils.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import assets.Frames;

/** An image that draws through its shader while the shader is enabled, e.g. grey while locked. */
public class ShaderImage extends Image {
    public ShaderProgram shader;
    public boolean shaderEnabled;
    /** Sets the shader's uniforms before each draw. */
    public Frames shaderCallback;

    public ShaderImage () {
    }

    public ShaderImage (TextureRegion region) {
        super(region);
    }

    public void setShaderEnabled (boolean enabled) {
        shaderEnabled = enabled;
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        if (!shaderEnabled || shader == null) {
            super.draw(batch, parentAlpha);
            return;
        }
        // Kept so the batch returns to whatever shader it had before, which may be null for its
        // default.
        ShaderProgram previous = batch.getShader();
        // setShader binds the program while the batch is drawing, so the uniforms can be set now.
        batch.setShader(shader);
        if (shaderCallback != null) shaderCallback.apply(shader);
        super.draw(batch, parentAlpha);
        // Restoring the shader after the draw keeps later actors from drawing through it.
        batch.setShader(previous);
    }
}
