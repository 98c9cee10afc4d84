/*
 * Names the scene2d actor a tutorial step points at, with an optional position and a group passed
 * alongside it. The constructor leaves action and listener null for callers to set.
 */
package game.level;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ActorTarget {
   public Action action;
   public Actor actor;
   public EventListener listener;
   public Vector2 position;
   public Group group;

   public ActorTarget(Actor actor, Vector2 position, Group group) {
      this.actor = actor;
      this.position = position;
      this.group = group;
   }
}
