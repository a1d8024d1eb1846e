/*
 * A fixed set of four error kinds compared by identity. Each carries a short code, shown by
 * toString, and a flag telling whether the error is tied to an output schema component.
 */
package com.tibco.xml.transform.report;

/**
 * Why the output of a template node does not fit its output context. Errors about an element or
 * attribute of the output schema are tied to a schema component, so they can be moved to the
 * report whose missing term they match; unexpected text is not.
 */
public final class TemplateOutputContextError {

	/** The output is allowed in this context, but not as many times. */
	public static final TemplateOutputContextError CARDINALITY = new TemplateOutputContextError("cardinality", true);

	/** The output is not allowed in this context. */
	public static final TemplateOutputContextError UNEXPECTED = new TemplateOutputContextError("unexpected", true);

	/** Text or a value where the output context allows none. */
	public static final TemplateOutputContextError UNEXPECTED_TEXT = new TemplateOutputContextError("unexpected-text", false);

	/** The output context has a term with the same local name in another namespace. */
	public static final TemplateOutputContextError UNEXPECTED_NS_MISMATCH = new TemplateOutputContextError("unexpected-namespace", true);

	private final String code;
	/**
	 * False only for UNEXPECTED_TEXT; this is the flag the class comment relies on to tell movable
	 * errors from unmovable ones.
	 */
	private final boolean hadSchemaComponent;

	/**
	 * Private, so the four constants are the only instances and == comparison is enough.
	 */
	private TemplateOutputContextError(String code, boolean hadSchemaComponent) {
		this.code = code;
		this.hadSchemaComponent = hadSchemaComponent;
	}

	public boolean getHadSchemaComponent() {
		return hadSchemaComponent;
	}

	/**
	 * Returns the code, for example "unexpected-namespace" for UNEXPECTED_NS_MISMATCH.
	 */
	public String toString() {
		return code;
	}
}
