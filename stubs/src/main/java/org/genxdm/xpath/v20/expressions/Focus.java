// Stand-in for org.genxdm.xpath.v20.expressions.Focus (not served): the context
// item an expression is evaluated against.
package org.genxdm.xpath.v20.expressions;

import org.genxdm.typed.variant.Item;

public interface Focus<N, A> {
    /** The context item, or null when the focus is absent. */
    Item<N, A> getItem();
}
