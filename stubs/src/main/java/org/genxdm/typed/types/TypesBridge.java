// Stand-in for org.genxdm.typed.types.TypesBridge (not served): builds static types.
package org.genxdm.typed.types;

import org.genxdm.xs.types.SequenceType;

public interface TypesBridge {
    SequenceType nodeType();

    SequenceType documentType(SequenceType contentType);

    SequenceType choice(SequenceType one, SequenceType two);
}
