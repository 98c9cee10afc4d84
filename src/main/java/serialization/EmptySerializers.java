/*
 * Holds one shared zero-length KSerializer array that callers can return instead of allocating.
 */
package serialization;

import kotlinx.serialization.KSerializer;

public abstract class EmptySerializers {
    public static final KSerializer[] EMPTY = new KSerializer[0];
}
