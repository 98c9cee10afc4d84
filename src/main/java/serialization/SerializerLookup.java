/*
 * Returns a KSerializer for a given Kotlin class.
 */
package serialization;

import kotlin.reflect.KClass;
import kotlinx.serialization.KSerializer;

public interface SerializerLookup {
    KSerializer serializerFor(KClass kClass);
}
