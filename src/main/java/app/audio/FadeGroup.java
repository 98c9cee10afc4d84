/*
 * Group whose children act with delta scaled by alpha. alpha moves linearly from startAlpha to
 * endAlpha while timeLeft is positive, and a paused group does not act.
 */
package app.audio;

import com.badlogic.gdx.scenes.scene2d.Group;

public class FadeGroup
  extends Group
{
  private float alpha = 1.0F;
  private float startAlpha = 0.0F;
  private float endAlpha = 1.0F;
  private float timeLeft = 0.0F;
  private float duration = 0.0F;
  private boolean paused;
  
  public void act(float delta)
  {
    if (!this.paused)
    {
      if (this.timeLeft > 0.0F)
      {
        this.timeLeft -= delta;
        // With duration 2 and timeLeft falling to 0.5, t is 0.75.
        float t = 1.0F - this.timeLeft / this.duration;
        this.alpha = (this.startAlpha + (this.endAlpha - this.startAlpha) * t);
      }
      super.act(delta * this.alpha);
    }
  }
}
