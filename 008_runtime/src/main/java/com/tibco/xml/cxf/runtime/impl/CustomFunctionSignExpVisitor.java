/*
 * Records the return type and the function group object of a visited custom function signature, so
 * callers can read them after the visit.
 */
package com.tibco.xml.cxf.runtime.impl;

import com.tibco.xml.cxf.runtime.ICustomXPathFunctionSignExp;
import com.tibco.xml.cxf.runtime.ICustomXPathFunctionSignExpVisitorExt;

/**
 * Implementation for {@link ICustomXPathFunctionSignExpVisitorExt}.
 * 
 * 
 */
public class CustomFunctionSignExpVisitor implements ICustomXPathFunctionSignExpVisitorExt {

	private Class returnType;
	private Object function;

	/**
	 * Each visit overwrites both fields, so the getters reflect only the latest expression.
	 */
	@Override
	public void visit(ICustomXPathFunctionSignExp exp) {
		returnType = exp.getReturnType();
		function = exp.getFunctionGroup();
	}

	public Class getReturnType() {
		return returnType;
	}

	@Override
	public Object getFunction() {
		return function;
	}
	
}
