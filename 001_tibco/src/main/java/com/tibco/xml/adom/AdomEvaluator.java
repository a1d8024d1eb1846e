package com.tibco.xml.adom;

import com.tibco.xml.util.Context;

/**
 * Process the elements of an Adom.
 * This class is most useful when only a few of the nodes are
 * required. For mor general purposes, the {@link Utilities}.sendAdomToSaxSink
 * mechanism is more appropriate.
 */
public interface AdomEvaluator  {
	/**
	 * 
	 * @param selfName the name of the supplied adom.
	 * @param adom the current adom being evaluated.
	 * @param selfContext the current context of the child in the XPath.
	 * @return a non-null result to indicate it is completed.
	 */
	public Object evaluateAdom(String selfName, Adom adom, Context selfContext) throws Exception;
	/**
	 * Evaluate a simple element. Will not be called with some types of elements - such as those
	 * with attributes.
	 */
	public Object evaluateElement(String name, String textValue, Context selfContext) throws Exception;
	/**
	 * Evaluate an attribute
	 */
	public Object evaluateAttribute(String name, String textValue, Context selfContext) throws Exception;
	/**
	 * Evaluate text, ie #value and #text nodes.
	 */
	public Object evaluateText(String text, Context selfContext) throws Exception;
	
}
