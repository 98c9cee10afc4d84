package app.dispatch;

import x6.q0_2;

/**
 * Subclasses supply apply; all share the q0_2-based toString format.
 */
public abstract class Operation {
    public abstract Object apply(Object obj);

    @Override
    public String toString() {
        return q0_2.a(this) + "@" + q0_2.b(this);
    }
}
