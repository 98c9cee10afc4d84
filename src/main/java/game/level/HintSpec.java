/*
 * Plain data for a step's hint box; TutorialView centres the box on position, sizes it by width
 * and height and looks textKey up in the locale bundle.
 */
package game.level;

import com.badlogic.gdx.math.Vector2;

/**
 * Hint box of a tutorial step: its centre, its size and the i18n key of its text.
 */
public class HintSpec {
   public Vector2 position;
   public float width;
   public float height;
   public String textKey;

   public HintSpec(Vector2 position, float width, float height, String textKey) {
      this.position = position;
      this.width = width;
      this.height = height;
      this.textKey = textKey;
   }
}
