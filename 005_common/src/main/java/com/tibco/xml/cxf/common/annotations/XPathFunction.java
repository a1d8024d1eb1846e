/*
 * Describes one XPath function for runtime reflection. Help text and parameters are required; if
 * examples or the constant category are left unset, the defaults give one empty example and a
 * category holding one empty constant, so they are still one-element arrays.
 */
package com.tibco.xml.cxf.common.annotations;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface XPathFunction {
	String helpText();
	String returnType() default "";
	XPathFunctionParameter[] parameters();
	XPathFunctionExample[] examples() default {@XPathFunctionExample(example="", returns="")};
	String displayName() default "";
	XPathConstantCategory constantCategory() default @XPathConstantCategory(name="", constants={@XPathConstant(name="", value="")});
}
