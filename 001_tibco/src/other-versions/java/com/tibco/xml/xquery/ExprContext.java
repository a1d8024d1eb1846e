package com.tibco.xml.xquery;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.schema.SmComponentProvider;

import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.transform.URIResolver;

/**
 * The dynamic context used for evaluation of an {@link Expr evaluatable}.
 */
public abstract interface ExprContext extends StaticContext {

	/**
	 * Returns a {@link VariableContext} of all the variables in scope in this
	 * {@link ExprContext}.
	 *
	 * @return The in-scope variables.
	 */
	public abstract VariableContext getInScopeVariables();

	/**
	 * Returns the current value for the variable defined at the given index.
	 * <p>
	 * Warning: This is NOT part of the {@link VariableContext} API and should
	 * only be used when the index of the variable being sought is known.
	 *
	 * @param index
	 *            The index of the required variable.
	 * @return A sequence making up the current value for the named variable.
	 */
	public abstract XmlSequence getLocalVariableByIndex(int index);

	/**
	 * Returns the current value for the global variable defined at the given index.
	 * <p>
	 * Warning: This is NOT part of the {@link VariableContext} API and should
	 * only be used when the index of the variable being sought is known.
	 *
	 * @param index
	 *            The index of the required variable.
	 * @return A sequence making up the current value for the named variable.
	 */
	public abstract XmlSequence getGlobalVariableByIndex(int index);

	/**
	 * Create a new map
	 */
	public abstract void pushVariableStack();

	/**
	 * Pop the latest map off the stack
	 */
	public abstract void popVariableStack();

	/**
	 * Returns the current item in context for evaluation, if any, else
	 * <code>null</code>.
	 *
	 * @return The current item value, or <code>null</code>.
	 */
	public abstract XmlItem getCurrentItem();

	/**
	 * Sets the current context, ie. the current item being evaluated, or
	 * <code>null</code>.
	 *
	 * @param item
	 *            The current item in context, or <code>null</code>.
	 */
	public abstract void setCurrentItem(XmlItem item);

	/**
	 * Returns a {@link XmlSequence} of nodes making up the current group in context, if
	 * any, or else <code>null</code> if no grouping is taking place.
	 *
	 * @return The current group of nodes, or <code>null</code> if not currently
	 *         grouping.
	 */
	public abstract XmlSequence getCurrentGroup();

	/**
	 * Sets the current node-sequence in the current group in context.
	 *
	 * @param children The new current group, or <code>null</code>.
	 */
	public abstract void setCurrentGroup(XmlSequence children);
	
	/**
	 * The mode currently in effect, as an ExpandedName.
	 */
	public abstract ExpandedName getMode();
	
	/**
	 * Unlike setCurrentItem and setCurrentGroup, this setter returns an ExpandedName rather than
	 * void.
	 */
	public abstract ExpandedName setMode(ExpandedName mode);

	/**
	 * The default calendar to be used in the implementation dependent date functions.
	 * 
	 * @return a Calendar object whose default time zone is set to the implicit time zone.
	 */
	public abstract Calendar getDefaultCalendar();

	/**
	 * Returns the implicit time zone of the dynamic context.
	 * 
	 * @return the implicit time zone.
	 */
	public abstract TimeZone getImplicitTimeZone();

	/**
	 * The implicit time zone as a day-time duration, the form fn:implicit-timezone returns.
	 */
	public abstract XsDayTimeDuration implicitTimezoneFunction();

	/**
	 * @throws ExprException If the current Date/Time is not available in the
	 *             Dynamic Context
	 */
	public abstract XsDateTime currentDateTimeFunction() throws ExprException;

	/**
	 * @param uri the collection URI.
	 * @throws ExprException if the collection cannot be retrieved.
	 */
	public abstract XmlSequence collectionFunction(String uri) throws ExprException;

	/**
	 * @throws ExprException if the document cannot be resolved, read or parsed.
	 */
	public abstract XmlSequence documentFunction(XmlSequence uriSeq, XmlSequence baseQNamesSeq) throws ExprException;

	/**
	 * The sequence returned by the input function. Failures are reported as ExprException.
	 */
	public abstract XmlSequence inputFunction() throws ExprException;

	/**
	 * Looks up nodes for the named key and the values in keySeq. qnameNode is passed along with
	 * the lookup.
	 */
	public abstract XmlSequence keyFunction(ExpandedName nameAtom, XmlSequence keySeq, XmlTreeNode qnameNode) throws ExprException;

	/**
	 * The NodeSelectorFactory used for key lookups.
	 */
	public abstract NodeSelectorFactory getKeyManagementSystem();
	
	/**
	 * Sort the given list using the given collation.
	 * @throws ExprException If the named collation is not present.
	 */
	public abstract XmlSequence sortFunction(ExpandedName defaultCollation, XmlSequence inputSeq) throws ExprException;

	/**
	 * Takes a sequence and a label and returns a sequence. No ExprException is declared, so
	 * tracing cannot raise an evaluation error through this signature.
	 */
	public abstract XmlSequence traceFunction(XmlSequence sequence, String label);

	/**
	 * Find and invoke the function with specified name and args.
	 */
	public abstract XmlSequence invoke(ExpandedName resolvedFunctionBindingName, XmlSequence[] argsArray) throws ExprException;

	/**
	 * Raises an error.
	 */
	public abstract void error() throws ExprException;

	/**
	 * Raises an error.
	 */
	public abstract void error(XmlItem xmlItem) throws ExprException;

	/**
	 * isTerminate is passed with the message result. Failures are reported as ExprException.
	 */
	public void message(XmlSequence result, boolean isTerminate) throws ExprException;

	/**
	 * Installs the given lexical context and returns an XmlLexicalContext.
	 */
	public XmlLexicalContext setLexicalContext(XmlLexicalContext xsmlLCItem);

	public void prolog(XmlLexicalContext plcitem);

	/**
	 * Schema components available during evaluation.
	 */
	SmComponentProvider getComponentProvider();
	
	XmlNodeTest getLoadConfig();

	XmlSequenceBuilderFactory getSequenceBuilderFactory();

	/**
	 * A function is available only when both the resolved name and the argument count match.
	 */
	boolean isFunctionAvailable(ExpandedName resolvedFunctionBindingName, int arity);

	/**
	 * Get the {@link URIResolver} used to resolve resources, if any.
	 * 
	 * @return The URIResolver used to resolve resources.
	 */
	URIResolver getURIResolver();
	
	/**
	 * Set the {@link URIResolver} used to resolve resources, if any.
	 * 
	 * @param resolver
	 *            The URIResolver used to resolve resources.
	 */
	void setURIResolver(URIResolver resolver);

	/**
	 * Finds the constructor for the named atomic type. A failed lookup is reported as
	 * ExprException.
	 */
	XmlAtomicValueConstructor resolveAtomicValueConstructor(ExpandedName n) throws ExprException;

}
