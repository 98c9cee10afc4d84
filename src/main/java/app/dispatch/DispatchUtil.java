package app.dispatch;

import java.util.List;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public abstract class DispatchUtil {
    /**
     * Never returns normally. A non-null cause is rethrown; otherwise the missing-Main-dispatcher
     * IllegalStateException is thrown. The catch passes either one on unchecked.
     */
    static final MissingDispatcher failWith(Throwable cause, String hint) {
        try {
            if (cause != null) {
                throw cause;
            }
            missingMainDispatcher();
            throw new kotlin.KotlinNothingValueException();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static final boolean isMissingDispatcher(MainCoroutineDispatcher mainDispatcher) {
        return mainDispatcher.getImmediate() instanceof MissingDispatcher;
    }

    public static final Void missingMainDispatcher() {
        throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
    }

    /**
     * Returns what createDispatcher yields for the arguments. Any throwable from it, checked or not, leaves
     * through failWith, so no fallback dispatcher is ever returned.
     */
    public static final MainCoroutineDispatcher callSafely(MainDispatcherFactory invoker, List arguments) {
        try {
            return invoker.createDispatcher(arguments);
        } catch (Throwable failure) {
            return failWith(failure, invoker.hintOnError());
        }
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
