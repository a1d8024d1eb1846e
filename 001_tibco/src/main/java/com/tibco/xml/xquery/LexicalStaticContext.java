package com.tibco.xml.xquery;

import com.tibco.xml.channel.variable.VariableTypeContext;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeTest;

/**
 * Each pushVariableStack must be matched by a popVariableStack at the same level.
 */
public interface LexicalStaticContext extends StaticContext {

	/**
	 * @return the static variables in scope for this (current) level. This does not
	 *         include the dynamic in-scope variables which are defined in the
	 *         {@link ExprContext}.
	 */
	public abstract VariableTypeContext getInScopeStaticVariables();

	/**
	 * Adds a new map
	 */
	public void pushVariableStack();

	/**
	 * pop the latest variable stack
	 */
	public void popVariableStack();

	public XmlNodeTest getLoadConfig();

	/**
	 * Installs the given lexical context and returns an XmlLexicalContext. getLexicalContext reads
	 * the current one.
	 */
	public XmlLexicalContext setLexicalContext(XmlLexicalContext scItem);

	public XmlLexicalContext getLexicalContext();

}
