/*
 * Extends the namespace context with calls that add, remove or clear prefix bindings, and that
 * push or pop contexts.
 */
package com.tibco.xml.data.primitive;

public interface MutableNamespaceContext extends NamespaceContext {

    void add(String prefix, String namespaceURI);
    void remove(String prefix);
    void clear();

    MutableNamespaceContext popNamespaceContext();
    MutableNamespaceContext pushNamespaceContext();
    void popContext();
    void pushContext();

}
