/*
 * Marks a class as a function group with its prefix, namespace, category and help text, all
 * required.
 */
package com.tibco.xml.cxf.common.annotations;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface XPathFunctionGroup {
	String prefix();
	String namespace();
	String category();
	String helpText();
}
