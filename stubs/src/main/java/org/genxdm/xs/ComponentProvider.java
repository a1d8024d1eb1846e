// Stand-in for org.genxdm.xs.ComponentProvider (not served): the built-in types.
package org.genxdm.xs;

import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.SimpleType;

public interface ComponentProvider {
    SimpleType getAtomicType(NativeType type);

    SimpleType getSimpleType(NativeType type);
}
