// Stand-in for org.genxdm.xpath.v20.functions.FunctionSign (not served): the
// arity and argument types of a function.
package org.genxdm.xpath.v20.functions;

import org.genxdm.typed.types.Emulation;
import org.genxdm.typed.types.TypesBridge;
import org.genxdm.xs.ComponentProvider;
import org.genxdm.xs.types.SequenceType;

public interface FunctionSign {
    int getMinArity(Emulation emulation);

    int getMaxArity(Emulation emulation);

    /** The expected type of the argument at the given position of a call with totalArgs arguments. */
    SequenceType argType(int position, int totalArgs, Emulation emulation, TypesBridge typesBridge,
            ComponentProvider provider);
}
