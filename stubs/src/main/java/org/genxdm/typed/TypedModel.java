// Stand-in for the typed model of the org.genxdm library (not served): the typed value of a node.
package org.genxdm.typed;

import org.genxdm.Model;

public interface TypedModel<N, A> extends Model<N> {
    /** The atoms of the node's typed value; the node is given as the item that holds it. */
    Iterable<A> getValue(Object node);
}
