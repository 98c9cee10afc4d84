package app.factory;

/** Base of the builders that assemble a scene2d style before they build. */
public abstract class StyledActorBuilder extends ActorBuilder {
}
