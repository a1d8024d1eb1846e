/*
 * Wraps a FunctionCallExprConstructor: the constructor passes its argument to bindOuter, whose
 * empty body stores nothing.
 */
package com.tibco.xml.xpath.function;

class LocalNameFunction$2
 {

	private final void bindOuter(final com.tibco.xml.xpath.function.FunctionCallExprConstructor outerThis)
	  {
	  }

	LocalNameFunction$2(final com.tibco.xml.xpath.function.FunctionCallExprConstructor outerThis1)
	  {
	    bindOuter(outerThis1);
	  }

}
