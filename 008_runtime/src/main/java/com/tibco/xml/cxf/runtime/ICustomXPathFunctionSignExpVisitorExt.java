/*
 * Signature visitor that also exposes a function object through getFunction.
 */
package com.tibco.xml.cxf.runtime;

public interface ICustomXPathFunctionSignExpVisitorExt {
	Object getFunction();

	void visit(ICustomXPathFunctionSignExp sign);
}
