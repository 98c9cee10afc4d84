/*
 * Runs the application lifecycle by forwarding each libGDX callback to the single current
 * BaseScreen. switchScreen binds the new screen to this game, hides the old one and then shows the
 * new one. render calls the current screen without a null check, so a screen must be set before
 * the first frame. The other callbacks skip the forwarding when no screen is set.
 */
package app.audio;

import app.transition.Transition;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

public abstract class BaseGame
  implements ApplicationListener
{
  private SpriteBatch batch;
  private FrameBuffer frameBuffer;
  private BaseScreen current;
  private boolean started;
  private FrameBuffer overlayBuffer;

  /** The stage's batch, a PolygonSpriteBatch. */
  public Batch getBatch()
  {
    return AppCore.getStage().getBatch();
  }

  public void setScreen(BaseScreen screen)
  {
    switchScreen(screen, null);
  }

  public void switchScreen(final BaseScreen newScreen, Transition transition)
  {
    // Requests a garbage collection before the old screen is hidden.
    System.gc();

    newScreen.setGame(this);
    if (current != null)
    {
      current.hide();
    }

    current = newScreen;
    current.show();
    started = true;
  }

  public void dispose()
  {
    if (current != null) {
      current.hide();
    }
    if (batch != null)
    {
      // The buffers are disposed only when batch is non-null, and current is cleared in the same
      // branch.
      frameBuffer.dispose();
      current = null;
      overlayBuffer.dispose();
      batch.dispose();
      batch = null;
    }
  }

  public void pause()
  {
    if (current != null) {
      current.pause();
    }
  }

  public void render()
  {
    // The screen always receives a delta of zero.
    current.render(0);
  }

  public void resize(int width, int height)
  {
    // The stage viewport is updated even when no screen is set.
    AppCore.getStage().getViewport().update(width, height);

    if (current != null) {
      current.resize(width, height);
    }
  }

  public void resume()
  {
    if (current != null) {
      current.resume();
    }
  }
}
