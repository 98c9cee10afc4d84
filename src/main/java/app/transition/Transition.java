package app.transition;

/** A screen change effect; BaseGame.switchScreen takes one and ignores it. */
public interface Transition {
}
