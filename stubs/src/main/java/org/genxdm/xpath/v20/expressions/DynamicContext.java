// Stand-in for org.genxdm.xpath.v20.expressions.DynamicContext (not served): the
// values that stay fixed during one evaluation.
package org.genxdm.xpath.v20.expressions;

public interface DynamicContext<N, A> {
    /** Offset of the implicit time zone, in minutes. */
    int getImplicitTimeZone();

    /** The current dateTime, the same for every call during the evaluation. */
    A getCurrentDateTime();

    /** True when copied nodes keep the namespace declarations of their source. */
    boolean getCopyNamespacesPolicy();
}
