/*
 * Checks a default-argument helper of GrowableBuffer, and that several shared objects are single,
 * reusable instances.
 */
package serialization;

import static org.junit.Assert.*;

import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

public class SerializationHelpersTest {
    @Test
    public void ensureCapacityDefaultFillsCurrentPlusOneAndRefusesAHandler() {
        int[] asked = new int[1];
        GrowableBuffer buffer = new GrowableBuffer() {
            public int getCapacity() { return 5; }
            public Object getElement() { return null; }
            public void ensureCapacity(int requiredCapacity) { asked[0] = requiredCapacity; }
        };
        // With bit 1 of the mask set, the default is used, which is the current capacity plus one:
        // 5 + 1 = 6. With mask 0 the given 9 passes through.
        GrowableBuffer.ensureCapacity$default(buffer, 9, 1, null);
        assertEquals(6, asked[0]);
        GrowableBuffer.ensureCapacity$default(buffer, 9, 0, null);
        assertEquals(9, asked[0]);
        assertThrows(UnsupportedOperationException.class, () -> GrowableBuffer.ensureCapacity$default(buffer, 9, 1, new Object()));
    }

    @Test
    public void sharedInstancesAreTheOnesTheCommentsPromise() {
        assertSame(EmptySerializers.EMPTY, GeneratedSerializer.Default.typeParametersSerializers(null));
        assertEquals(0, EmptySerializers.EMPTY.length);
        SerializerCache cache = new SerializerCache();
        // getCache hands back the cache's own map, so a put through one reference is seen through
        // the next; as a ConcurrentHashMap it rejects null keys.
        ConcurrentHashMap map = SerializerCache.getCache(cache);
        map.put("k", "v");
        assertEquals("v", SerializerCache.getCache(cache).get("k"));
        assertThrows(NullPointerException.class, () -> map.put(null, "v"));
        assertNotNull(SharedLock.getLock());
        assertSame(SharedLock.getLock(), SharedLock.getLock());
    }
}
