// Stand-in for the GenXDM library's org.genxdm.xs.ComponentProvider (not served): the built-in types.
package org.genxdm.xs;

import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.SimpleType;

public interface ComponentProvider {
    SimpleType getAtomicType(NativeType type);

    SimpleType getSimpleType(NativeType type);
}
