/*
 * Adds a bounds rectangle, starting at zero position and zero size, to the shared builder state.
 */
package app.factory;

import com.badlogic.gdx.math.Rectangle;

abstract class BoundedActorBuilder extends ActorBuilder {
    Rectangle bounds = new Rectangle(0, 0, 0, 0);
}
