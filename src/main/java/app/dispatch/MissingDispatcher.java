/*
 * Abstract main dispatcher that also implements Delay; isMissingDispatcher tests immediates
 * against it.
 */
package app.dispatch;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

abstract class MissingDispatcher extends MainCoroutineDispatcher implements Delay {}
