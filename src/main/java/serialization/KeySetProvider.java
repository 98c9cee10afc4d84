/*
 * Lets an implementer expose its keys as an untyped Set.
 */
package serialization;

import java.util.Set;

public interface KeySetProvider {
    Set keys();
}
