package app.dispatch;

import kotlinx.coroutines.DebugStringsKt;

/**
 * Subclasses supply apply; all share the DebugStringsKt-based toString format.
 */
public abstract class Operation {
    public abstract Object apply(Object obj);

    @Override
    public String toString() {
        return DebugStringsKt.getClassSimpleName(this) + "@" + DebugStringsKt.getHexAddress(this);
    }
}
