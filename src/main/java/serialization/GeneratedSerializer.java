/*
 * Extends KSerializer with serializer arrays for a type's children and its type parameters;
 * Default answers the latter with the shared empty array.
 */
package serialization;

import kotlinx.serialization.KSerializer;

public interface GeneratedSerializer extends KSerializer {
    public KSerializer[] childSerializers();

    public KSerializer[] typeParametersSerializers();

    public static abstract class Default {
        public static KSerializer[] typeParametersSerializers(GeneratedSerializer generatedSerializer) {
            return EmptySerializers.EMPTY;
        }
    }
}
