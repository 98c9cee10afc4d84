package app.dispatch;

import x6.j2_2;
import x6.v0_2;

/**
 * Marker type that isMissingDispatcher tests for; it adds no members.
 */
abstract class MissingDispatcher extends j2_2 implements v0_2 {}
