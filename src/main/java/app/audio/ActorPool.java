/*
 * Keeps one libGDX Pool per class in a static map, so getOrCreatePool returns the registered pool
 * for a class or builds and registers a new one. Construction pre-fills the pool through
 * newObject, which creates instances by reflection. obtain hands out an object and records it in
 * live when recycling is on. free strips actions and listeners from actors, returns the object to
 * the pool and drops it from live. getPool creates pools with recycling off.
 */
package app.audio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.reflect.ClassReflection;

public class ActorPool<T> extends Pool<T> {
    /**
     * Raw map from class to its pool, shared by every ActorPool, so each class has at most one
     * registered pool.
     */
    private static final ObjectMap pools = new ObjectMap<>();
    private boolean recycling = true;
    private int capacity = 0;
    Array<T> live = new Array<>();
    private final Class<T> type;

    private ActorPool(Class<T> type, int capacity, boolean recycling) {
        super(capacity, capacity);
        this.capacity = capacity;
        this.type = type;
        this.recycling = recycling;
        pools.put(type, this);
        // Pre-fill the pool with half of its capacity.
        for (int i = 0; i < capacity / 2; i++) {
            // Integer division: capacity 5 pre-fills 2 objects, and capacity 1 pre-fills none.
            free(newObject());
        }
    }

    private void track(T object) {
        if (this.recycling) {
            live.add(object);
        }
    }

    public static <T> ActorPool<T> getPool(Class<T> cls, int capacity) {
        return getOrCreatePool(cls, capacity, false);
    }

    public static <T> ActorPool<T> getOrCreatePool(Class<T> cls, int capacity, boolean recycling) {
        // Unchecked cast; it holds because each pool is stored under its own class key.
        ActorPool<T> pool = (ActorPool<T>) pools.get(cls);
        if (pool == null) {
            System.err.println("Get GPool Is Null _______  " + cls.getName());
            pool = new ActorPool<>(cls, capacity, recycling);
            pools.put(cls, pool);
        }
        return pool;
    }

    public void free(T object) {
        if (object instanceof Actor) {
            Actor o = (Actor) object;
            o.clearActions();
            o.clearListeners();
        }

        super.free(object);
        // Removal is by identity, so an equal but distinct object stays in live.
        live.removeValue(object, true);
    }

    protected T newObject() {
        try {
            // obtain records the new object, so it is not recorded here as well.
            return ClassReflection.newInstance(type);
        } catch (Exception e) {
            // A reflection failure yields null, which obtain then hands out.
            return null;
        }
    }

    public T obtain() {
        int free = getFree();
        if (free == 0) {
            System.err.println("obtain  _______  " + type.getName());
        }

        // The capacity field shrinks to the free count: capacity 10 with 3 free becomes 3, and it
        // never grows back.
        capacity = Math.min(free, capacity);
        T obj = super.obtain();
        track(obj);
        return obj;
    }
}
