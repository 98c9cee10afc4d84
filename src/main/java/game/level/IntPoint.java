package game.level;

/**
 * What completes a tutorial step: the event code sent to the tutorial handler, and how many times
 * it must come. Both fields are public and can change after construction.
 */
public class IntPoint {
   public int eventCode;
   public int count;

   public IntPoint(int eventCode, int count) {
      this.eventCode = eventCode;
      this.count = count;
   }
}
