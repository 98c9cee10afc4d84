package app.dispatch;

import java.util.List;

import app.dispatch.t_2;
import x6.j2_2;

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
            throw new b6.h_2();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static final boolean isMissingDispatcher(j2_2 mainDispatcher) {
        return mainDispatcher.E0() instanceof MissingDispatcher;
    }

    public static final Void missingMainDispatcher() {
        throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
    }

    /**
     * Returns what b yields for the arguments. Any throwable from b, checked or not, leaves
     * through failWith, so no fallback dispatcher is ever returned.
     */
    public static final j2_2 callSafely(t_2 invoker, List arguments) {
        try {
            return invoker.b(arguments);
        } catch (Throwable failure) {
            return failWith(failure, invoker.a());
        }
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
