/*
 * ShaderImage calls apply after binding the shader and before drawing.
 */
package assets;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/** Sets a shader's uniforms each time an image draws through it. */
public interface Frames {
    void apply (ShaderProgram shader);
}
