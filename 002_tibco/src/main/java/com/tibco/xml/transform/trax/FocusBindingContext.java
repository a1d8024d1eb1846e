/*
 * Adapts an ExprFocus and a VariableProvider into an XmlBindingContext for expression evaluation.
 * Context item, position and size are read from the focus on each call, variable lookups go to the
 * provider, and sequence builders come from the given factory. Trace and message output goes to
 * standard output between rule lines. All five remark callbacks throw
 * UnsupportedOperationException.
 */
package com.tibco.xml.transform.trax;

import com.tibco.xml.binding.XmlBindingContext;
import com.tibco.xml.channel.remark.XmlRemarkLogicalContextProvider;
import com.tibco.xml.channel.remark.XmlRemarkPhysicalContextProvider;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.data.primitive.helpers.XmlSequenceSupport;
import com.tibco.xml.xquery.ExprFocus;

import java.io.PrintStream;

final class FocusBindingContext implements XmlBindingContext {

	private final ExprFocus focus;

	private final XmlResolver resolver;

	private final VariableProvider variables;

	private final XmlSequenceBuilderFactory sequenceBuilderFactory;

	/**
	 * This is fixed at construction to the System.out stream in effect then, and both trace and
	 * message write here.
	 */
	private final PrintStream out = System.out;

	public FocusBindingContext(ExprFocus focus, VariableProvider varScope, XmlResolver resolver,
			XmlSequenceBuilderFactory sbf) {
		// All four arguments are required, so later methods delegate without null checks. Each
		// message names the argument that was null.
		if (focus == null) {
			throw new IllegalArgumentException("focus is null");
		}
		if (varScope == null) {
			throw new IllegalArgumentException("variables is null");
		}
		if (resolver == null) {
			throw new IllegalArgumentException("resolver is null");
		}
		if (sbf == null) {
			throw new IllegalArgumentException("sbf is null");
		}
		
		this.focus = focus;
		this.variables = varScope;
		this.resolver = resolver;
		this.sequenceBuilderFactory = sbf;
	}

	/**
	 * Nothing is cached, so a focus that changes between calls is read as it is at each call.
	 */
	public XmlItem getContextItem() {
		return focus.getContextItem();
	}

	public int getContextPosition() {
		return focus.getContextPosition();
	}

	public int getContextSize() {
		return focus.getContextSize();
	}

	public XmlSequence getVariableValue(ExpandedName variableName) {
		return variables.getVariableValue(variableName);
	}

	public boolean containsKey(ExpandedName variableName) {
		return variables.containsKey(variableName);
	}

	/**
	 * Prints the label and the sequence, then returns the value unchanged so the call can sit
	 * inside an expression. For the label "x", the header reads fn:trace(), $label="x".
	 */
	public XmlSequence trace(XmlSequence value, String label) {
		out.println();
		out.println("--------------------------------------------");
		out.println("fn:trace(), $label=\"" + label + "\"");
		out.println("--------------------------------------------");
		XmlSequenceSupport.print(value, out);
		out.println("============================================");
		return value;
	}

	/**
	 * The terminate flag is printed as yes or no. This method does not stop evaluation when
	 * terminate is true.
	 */
	public void message(XmlSequence message, boolean terminate) {
		String terminateS = terminate ? "yes" : "no";
		out.println();
		out.println("--------------------------------------------");
		out.println("message, terminate=\"" + terminateS + "\"");
		out.println("--------------------------------------------");
		XmlSequenceSupport.print(message, out);
		out.println("============================================");
	}

	public XmlResolver getResolver() {
		return resolver;
	}

	/**
	 * Asks the factory for a builder on each call instead of holding one.
	 */
	public XmlSequenceBuilder createSequenceBuilder() {
		return sequenceBuilderFactory.newSequenceBuilder();
	}

	public void fatalError(XmlRemarkLogicalContextProvider xlc, XmlRemarkPhysicalContextProvider xpc, Exception e,
			String msg) {
		throw new UnsupportedOperationException();
	}

	public void error(XmlRemarkLogicalContextProvider xlc, XmlRemarkPhysicalContextProvider xpc, Exception e, String msg) {
		throw new UnsupportedOperationException();
	}

	public void warning(XmlRemarkLogicalContextProvider xlc, XmlRemarkPhysicalContextProvider xpc, Exception e,
			String msg) {
		throw new UnsupportedOperationException();
	}

	public void info(XmlRemarkLogicalContextProvider xlc, XmlRemarkPhysicalContextProvider xpc, Exception e, String msg) {
		throw new UnsupportedOperationException();
	}

	public void remark(XmlRemarkLogicalContextProvider xlc, XmlRemarkPhysicalContextProvider xpc, Exception e,
			String msg) {
		throw new UnsupportedOperationException();
	}
}
