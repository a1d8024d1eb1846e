/*
 * Groups XPathConstant entries under a name, readable at runtime; name and constants are required,
 * and the rest default empty.
 */
package com.tibco.xml.cxf.common.annotations;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface XPathConstantCategory {
	String name();
	String displayName() default "";
	String helpText() default "";
	XPathConstant[] constants();
}
