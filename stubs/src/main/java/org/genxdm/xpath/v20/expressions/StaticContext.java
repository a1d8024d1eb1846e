// Stand-in for org.genxdm.xpath.v20.expressions.StaticContext (not served): what
// is known when an expression is prepared.
package org.genxdm.xpath.v20.expressions;

public interface StaticContext {
    /** The namespace bound to a prefix, or null. */
    String getNamespaceForPrefix(String prefix);
}
