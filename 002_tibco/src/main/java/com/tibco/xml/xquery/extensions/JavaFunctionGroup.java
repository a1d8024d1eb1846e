package com.tibco.xml.xquery.extensions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

import java.util.HashMap;

/**
 * *** not API *** The Java function group contains all dispatchers.
 */
public final class JavaFunctionGroup implements FunctionGroup {

    /**
     * The dispatches.
     */
    private final HashMap dispatches = new HashMap();

    /**
     * Get a dispatch.
     * 
     * @param namespaceURI the namespace URI to get a dispatch for
     * @return the dispatch or <code>null</code> if none was found
     */
    public JavaDispatch getJavaNamespace(String namespaceURI) {
        // Returns null for a namespace URI that was never registered.
        return (JavaDispatch) dispatches.get(namespaceURI);
    }

    /**
     * Add a dispatch.
     * 
     * @param namespaceURI the namespace URI to add the dispather under
     * @param target the dispatch to add
     */
    public void addJavaNamespace(String namespaceURI, JavaDispatch target) {
        // Registering the same URI again replaces the earlier dispatch; all three overloads share
        // one map.
        dispatches.put(namespaceURI, target);
    }

    /**
     * Add a class dispatch.
     * 
     * @param namespaceURI the namespace URI to add the dispatch under
     * @param targetClass the class to add the dispatch under
     */
    public void addJavaNamespace(String namespaceURI, Class targetClass) {
        dispatches.put(namespaceURI, new JavaDispatch(targetClass));
    }

    /**
     * Add a class dispatch.
     * 
     * @param namespaceURI the namespace URI to add the dispatch under
     * @param className the name of the class to add the dispatch under
     * @throws ClassNotFoundException if the class was not found
     */
    public void addJavaNamespace(String namespaceURI, String className) throws ClassNotFoundException {
        // The class is loaded here, so ClassNotFoundException surfaces at registration rather than
        // at the first call.
        dispatches.put(namespaceURI, new JavaDispatch(className));
    }

    /**
     * An unregistered namespace means the function is unavailable; otherwise the dispatch decides
     * by local name and arity.
     */
    public boolean isFunctionAvailable(ExpandedName name, int arity) {
        JavaDispatch dispatch = (JavaDispatch) dispatches.get(name.getNamespaceURI());
        if (dispatch != null) {
            return dispatch.isFunctionAvailable(name.getLocalName(), arity);
        } else {
            return false;
        }
    }

    /**
     * Precondition: a dispatch is registered for the name's namespace URI, as isFunctionAvailable
     * reports.
     */
    public Expr getFunctionCallExpr(ExpandedName name, Expr[] args) {
        JavaDispatch dispatch = getJavaNamespace(name.getNamespaceURI());
        return dispatch.newInstance(name, args);
    }

}
