package game.level;

/**
 * Mutable column/row pair; both fields are public and can change after construction.
 */
public class IntPoint {
   public int column;
   public int row;

   public IntPoint(int column, int row) {
      this.column = column;
      this.row = row;
   }
}
