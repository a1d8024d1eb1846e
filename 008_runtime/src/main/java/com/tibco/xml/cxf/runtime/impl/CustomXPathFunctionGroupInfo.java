/*
 * Holds one function group annotation together with an ordered, mutable list of the function
 * annotations registered under it.
 */
package com.tibco.xml.cxf.runtime.impl;

import com.tibco.xml.cxf.common.annotations.XPathFunction;
import com.tibco.xml.cxf.common.annotations.XPathFunctionGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Implementation for {@link ICustomXPathFunctionGroupInfo}.
 *
 */
public class CustomXPathFunctionGroupInfo implements ICustomXPathFunctionGroupInfo {
	
	private XPathFunctionGroup functionGroup;
	private List<XPathFunction> functions = new LinkedList<XPathFunction>();
	
	public CustomXPathFunctionGroupInfo(){
		
	}
	
	@Override
	public XPathFunctionGroup getCustomXPathFunctionGroup() {
		return functionGroup;
	}

	@Override
	public void setCustomXPathFunctionGroup(XPathFunctionGroup functionGroup) {
		this.functionGroup = functionGroup;
	}

	@Override
	public List<XPathFunction> getCustomXPathFunctions() {
		// Returns the internal list itself, so edits made through it also change what this object
		// holds.
		return this.functions;
	}

	@Override
	public void addCustomXPathFunction(XPathFunction function) {
		functions.add(function);
	}

	@Override
	public void removeCustomXPathFunction(XPathFunction function) {
		// Removes only the first equal entry. An absent function leaves the list unchanged.
		functions.remove(function);
	}


}
