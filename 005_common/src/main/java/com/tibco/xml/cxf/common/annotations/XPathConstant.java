/*
 * Describes one named constant, kept at runtime for reflection; only name and value are required,
 * and inQuotes defaults to true.
 */
package com.tibco.xml.cxf.common.annotations;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface XPathConstant {
	String name();
	String displayName() default "";
	String value();
	String helpText() default "";
	boolean inQuotes() default true;
}
