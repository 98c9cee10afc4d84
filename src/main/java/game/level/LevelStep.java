/*
 * Plain data for one tutorial step: shape areas, an optional target actor, a hint, a pointer and a
 * completion goal. Any of these may be null. The five-argument constructor leaves delay at 0.
 */
package game.level;

import com.badlogic.gdx.utils.Array;

public class LevelStep {
   public Array areas;
   public IntPoint goal;
   public float delay;
   public HintSpec hint;
   public PointSpec pointer;
   public ActorTarget target;

   public LevelStep(Array areas, ActorTarget target, HintSpec hint, PointSpec pointer, IntPoint goal) {
      this.areas = areas;
      this.target = target;
      this.hint = hint;
      this.pointer = pointer;
      this.goal = goal;
   }

   public LevelStep(Array areas, ActorTarget target, HintSpec hint, PointSpec pointer, IntPoint goal, float delay) {
      this.areas = areas;
      this.target = target;
      this.hint = hint;
      this.pointer = pointer;
      this.goal = goal;
      this.delay = delay;
   }
}
