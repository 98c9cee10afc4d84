/*
 * Exposes one static lock object shared by every caller of getLock.
 */
package serialization;

public abstract class SharedLock {
    private static final Object LOCK = new Object();

    public static final Object getLock() {
        return LOCK;
    }
}
