/*
 * Callback that EventDispatcher calls with an event's code, value and data.
 */
package game.level;

public interface StepListener {
   void onEvent(int code, int value, Object data);
}
