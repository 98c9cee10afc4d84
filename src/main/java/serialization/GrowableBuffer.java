/*
 * Abstract buffer exposing its capacity, a backing element and a grow method.
 */
package serialization;

public abstract class GrowableBuffer {
    public abstract int getCapacity();

    public abstract Object getElement();

    public abstract void ensureCapacity(int requiredCapacity);

    /**
     * Handles an omitted requiredCapacity: bit 0 of mask means current capacity plus one, so 16
     * becomes 17. A non-null handler throws.
     */
    public static void ensureCapacity$default(GrowableBuffer growableBuffer, int requiredCapacity, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureCapacity");
        }
        if ((mask & 1) != 0) {
            requiredCapacity = growableBuffer.getCapacity() + 1;
        }
        growableBuffer.ensureCapacity(requiredCapacity);
    }
}
