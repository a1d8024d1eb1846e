// Stand-in for org.genxdm.typed.TypedContext (not served): a processing context
// with atoms A, their bridge, the built-in types and the typed value of nodes.
package org.genxdm.typed;

import org.genxdm.ProcessingContext;
import org.genxdm.typed.types.AtomBridge;
import org.genxdm.typed.types.TypesBridge;
import org.genxdm.xs.Schema;

public interface TypedContext<N, A> {
    ProcessingContext<N> getProcessingContext();

    TypedModel<N, A> getModel();

    AtomBridge<A> getAtomBridge();

    TypesBridge getTypesBridge();

    Schema getSchema();
}
