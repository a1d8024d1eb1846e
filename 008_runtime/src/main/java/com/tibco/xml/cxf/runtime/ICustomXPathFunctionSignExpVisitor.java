/*
 * Callback receiving each custom function signature handed to a visitor.
 */
package com.tibco.xml.cxf.runtime;

public interface ICustomXPathFunctionSignExpVisitor {
	
	void visit(ICustomXPathFunctionSignExp  sign);
}
