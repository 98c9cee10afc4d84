/*
 * Tracks whether a finger is on the board and forwards touches to an optional Dragger. The
 * listener from createClickListener is the only writer of the shared ClickState, which other code
 * polls through getClickState. setDragger may be called before or after the listener exists,
 * because each event reads the field anew.
 */
package app.effect;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Touches on the farm board. Its click listener marks the finger as down from touchDown to touchUp,
 * which is when seeds, coins and bees under the finger are harvested, and it feeds the same touches
 * to the swipe Dragger.
 */
public class InputHub {
    public static class ClickState {
        /**
         * One flag serves all pointers, so with two fingers down the first lift clears it.
         */
        boolean clicked;

        public boolean isClicked() {
            return clicked;
        }
    }

    private final ClickState clickState = new ClickState();
    private Dragger dragger;

    public ClickState getClickState() {
        return clickState;
    }

    public void setDragger(Dragger dragger) {
        this.dragger = dragger;
    }

    public EventListener createClickListener() {
        return new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A touch on a seed reaches the seed before it bubbles up here; the seed is then
                // harvested by the enter event the stage sends on its next act.
                clickState.clicked = true;
                // These are stage coordinates rather than the listener's local x and y, so the
                // Dragger works in one space whatever actor the listener sits on.
                if (dragger != null) dragger.touchDown(event.getStageX(), event.getStageY());
                // Returning true claims the touch, which scene2d requires before it sends
                // touchDragged and touchUp to this listener.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (dragger != null) dragger.touchDragged(event.getStageX(), event.getStageY());
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                clickState.clicked = false;
                if (dragger != null) dragger.touchUp();
            }
        };
    }
}
