/*
 * A fixture group contributed by the registry test. pad-left covers a display name, an optional
 * default, a hidden parameter and examples. count covers a return type override, an explicit
 * parameter type and a constant category, with one constant unquoted and one relying on defaults.
 */
package com.tibco.xml.cxf.functionlist;

import com.tibco.xml.cxf.common.annotations.XPathConstant;
import com.tibco.xml.cxf.common.annotations.XPathConstantCategory;
import com.tibco.xml.cxf.common.annotations.XPathFunction;
import com.tibco.xml.cxf.common.annotations.XPathFunctionExample;
import com.tibco.xml.cxf.common.annotations.XPathFunctionGroup;
import com.tibco.xml.cxf.common.annotations.XPathFunctionParameter;

@XPathFunctionGroup(category = "Samples", prefix = "s", namespace = "urn:samples", helpText = "Sample functions")
public class SampleFunctions {

	@XPathFunction(helpText = "Pads", displayName = "pad-left", parameters = {
			@XPathFunctionParameter(name = "text"),
			@XPathFunctionParameter(name = "width", optional = true, optionalValue = "10"),
			@XPathFunctionParameter(name = "context", hidden = true) }, examples = {
			@XPathFunctionExample(example = "s:pad-left('a', 3)", returns = "'  a'"),
			@XPathFunctionExample(example = " ", returns = "") })
	public String padLeft(String text, int width, Object context) {
		return text;
	}

	@XPathFunction(helpText = "Counts", returnType = "Long", parameters = { @XPathFunctionParameter(name = "text", type = "Object") },
			constantCategory = @XPathConstantCategory(name = "units", constants = {
					@XPathConstant(name = "chars", value = "c", inQuotes = false),
					@XPathConstant(name = "words", displayName = "Words", value = "w") }))
	public int count(String text) {
		return 0;
	}

	public String notAFunction() {
		return null;
	}
}
