package com.tibco.xml.util;

/**
 * An implementation of Context.
 *
 */
public class DefaultContext implements Context {

    protected Context parent;
    protected String name;
    protected String prefix;
    protected NamespaceMap namespaces=null;

    /**
     * Open a new context.
     *
     * @param parentContext    the parent context.
     * @param prefix          the prefix at this new context.
     * @param newContextName  the name at this new context.
     */
    public DefaultContext(Context parentContext, String prefix, String newContextName) {

        // The prefix is stored as given, even null; getPrefix reports null as "".
        parent = parentContext;
        name = newContextName;
        this.prefix = prefix;
        namespaces = null;

    }

    /**
     * Open a new context.
     *
     * @param parentContext    the parent context.
     * @param newContextName  the name at this new context. If it contains a colon then the name before the colon
     *                         is used as the prefix.
     */
    public DefaultContext(Context parentContext, String newContextName) {

        parent = parentContext;
        name = newContextName;
        prefix = "";
        // Only the first colon splits, and only after position 0. "a:b:c" gives prefix "a" and
        // name "b:c", while ":b" keeps the whole name with prefix "".
        int i = newContextName.indexOf(":");
        if (i > 0) {
            prefix = newContextName.substring(0, i);
            name = newContextName.substring(i+1);
        }
        namespaces = null;

    }

    /**
     * Set the namespace map used by this context.
     *
     * @param namespaceMap the map used to resolve prefixes.
     */
    public void setNamespaceMap(NamespaceMap namespaceMap) {
        namespaces = namespaceMap;
    }

    /**
     * If holding application state, this is the Context you should descend
     * from.
     * @return current application state;
     */
    public Context getParent() {
        return parent;
    }

    /**
     * If in a namespace then this is the namespace, zero length denotes the
     * empty namespace.
     */
    public String getNamespace() {
        // Resolves this context's own prefix through the namespace map.
        return getNamespace(getPrefix());
    }

    /**
     * If in a namespace then this is the namespace prefix, zero length denotes
     * the empty namespace.
     */
    public String getPrefix() {
        if (prefix == null) return "";
        return prefix;
    }

    /**
     * If we are in a named context this will be the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Turn a prefix into a namespace.
     * @param prefix may be zero-length string denoting no namespace.
     * @return the namespace prefix denotes.
     */
    public String getNamespace(String prefix) {

        // Without a namespace map, every prefix, "" included, resolves to null.
        if (namespaces != null) {
            return namespaces.getNamespace(prefix);
        }

        return null;
    }

}
