/*
 * Routes events to one StepListener per string key. register replaces any earlier listener under
 * the same key. send and handle both just call dispatch, which ignores keys that have no listener.
 */
package game.level;

import com.badlogic.gdx.utils.ObjectMap;

public class EventDispatcher {
   ObjectMap listeners;

   public EventDispatcher() {
      this.listeners = new ObjectMap();
   }

   public void dispatch(String key, int code, int value, Object data) {
      StepListener listener = (StepListener)this.listeners.get(key);
      if(listener != null) {
         listener.onEvent(code, value, data);
      }

   }

   public void send(String key, int code, int value, Object data) {
      dispatch(key, code, value, data);
   }

   public void handle(String key, int code, int value, Object data) {
      dispatch(key, code, value, data);
   }

   public void register(String key, StepListener listener) {
      this.listeners.put(key, listener);
   }
}
