/*
 * Describes one function parameter at runtime; only name is required, type and optionalValue
 * default empty, and optional and hidden default false.
 */
package com.tibco.xml.cxf.common.annotations;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface XPathFunctionParameter {
	String name();
	String type() default "";
	boolean optional() default false;
	String optionalValue() default "";
	boolean hidden() default false;
}
