package com.tibco.xml.adom;

import com.tibco.xml.util.Context;
import com.tibco.xml.util.ContextFactory;
import com.tibco.xml.util.NamespaceMap;

import java.util.Iterator;

/**
 * A base class for use where only a few of the nodes need to be evaluated - This 
 * class does the required traversal.
 */
public abstract class AbstractAdomEvaluator implements AdomEvaluator, ContextFactory {

	/**
	 * Creates a new Context. 
	 * @param path an absolute path
	 * @param namespaces used to resolve namespaces for the path
	 * @return a new context
	 */
	public Context createContext(String path, NamespaceMap namespaces) throws IllegalArgumentException {
		return Utilities.createContext(path, namespaces);
	}

	/**
	 * Creates a new context parented from the specified source context. 
	 * @param parent the parent context
	 * @param childName the relative path of the child
	 * @return a new context
	 */
	public Context deriveContext(Context parent, String childName) {
		return Utilities.createContext(parent, childName);
	}

	/**
	 * Depth-first walk in content order. The first non-null result from any node stops the
	 * traversal and is returned.
	 */
	public Object evaluateAdom(String selfName, Adom adom, Context selfContext) throws Exception {
		for (Iterator i = adom.getContent(null); i.hasNext(); ) {
			String k = (String)i.next();
			Object v = i.next();
			Object result = null;
			// Attributes and text are evaluated in the current context. Only child elements get a
			// derived context.
			if (k.startsWith("@")) {
				result = evaluateAttribute(k.substring(1), (String)v, selfContext);				
			} else if (k.equals("#text") || k.equals("#value")) { // #text or #value - simple element
				result = evaluateText((String)v, selfContext);
			} else {
				// A child name containing "/" derives one nested context per segment.
				Context childContext = deriveContext(selfContext, k);
				// Values that are not strings are treated as Adoms and descended into.
				if (v instanceof String) { // String element
					result = evaluateElement(k, (String)v, childContext);
				} else {
					result = evaluateAdom(k, (Adom)v, childContext); 
				}
			}
			if (result != null)
				return result;
		}
		return null;
	}

	/**
	 * Evaluate a string valued element.
	 */
	public abstract Object evaluateElement(String nodeName, String value, Context context) throws Exception;
	
	/**
	 * Evaluate an attribute
	 */
	public abstract Object evaluateAttribute(String name, String value, Context context) throws Exception;
	
	/**
	 * Evaluate a text node
	 */
	public abstract Object evaluateText(String text, Context context) throws Exception;
}
