/*
 * Where a pointer is placed: its origin, rotation angle and an optional list of points to move
 * through. Constructors that omit these leave angle at 0 and points null.
 */
package game.level;

import java.util.ArrayList;

public class PointSpec {
   public float angle;
   public float originX;
   public float originY;
   public ArrayList points;

   public PointSpec(float originX, float originY) {
      this.originX = originX;
      this.originY = originY;
   }

   public PointSpec(float originX, float originY, float angle) {
      this.originX = originX;
      this.originY = originY;
      this.angle = angle;
   }

   public PointSpec(float originX, float originY, float angle, ArrayList points) {
      this.originX = originX;
      this.originY = originY;
      this.angle = angle;
      this.points = points;
   }
}
