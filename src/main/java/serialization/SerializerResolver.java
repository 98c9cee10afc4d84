/*
 * Produces an object from a Kotlin class and a raw List.
 */
package serialization;

import java.util.List;

import kotlin.reflect.KClass;

public interface SerializerResolver {
    Object resolve(KClass kClass, List list);
}
