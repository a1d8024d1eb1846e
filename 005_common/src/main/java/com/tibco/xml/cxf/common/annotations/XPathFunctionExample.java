/*
 * Pairs a sample XPath call with its expected result text; both are required and readable at
 * runtime.
 */
package com.tibco.xml.cxf.common.annotations;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface XPathFunctionExample {
	String example();
	String returns();
}
