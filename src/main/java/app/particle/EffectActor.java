/*
 * Wraps one pooled particle effect as an actor: act advances the effect and, once it completes,
 * removes the actor and returns the effect to its pool. The freed flag makes free safe to call
 * more than once. It also keeps act and draw from touching an effect that the pool may already
 * have handed to another actor.
 */
package app.particle;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Draws a pooled particle effect at its position and scale; a finished effect goes back to its pool. */
public class EffectActor extends Actor {
    private final ParticleEffectPool.PooledEffect effect;
    private float appliedScale = 1;
    private boolean freed;

    public EffectActor(ParticleEffectPool.PooledEffect effect) {
        this.effect = effect;
        effect.start();
    }

    public ParticleEffect getEffect() {
        return effect;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (freed) return;
        effect.update(delta);
        if (effect.isComplete()) free();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (freed) return;
        if (getScaleX() != appliedScale && getScaleX() != 0) {
            // scaleEffect multiplies the current size, so only the change is applied: going from a
            // scale of 2 to 3 gives a factor of 1.5. A zero scale is skipped, which keeps
            // appliedScale non-zero for the division.
            effect.scaleEffect(getScaleX() / appliedScale);
            appliedScale = getScaleX();
        }
        effect.setPosition(getX(), getY());
        effect.draw(batch);
    }

    /** Removes the actor and returns the effect to its pool. */
    public void free() {
        if (freed) return;
        freed = true;
        remove();
        effect.free();
    }
}
