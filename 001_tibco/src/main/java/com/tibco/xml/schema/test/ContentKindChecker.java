/*
 * Checks each schema type it visits for exactly one content kind out of element-only, empty,
 * text-only and mixed, and reports any type with zero or several kinds as an error to the handler
 * given at construction. The four flags are held in one array that every visit overwrites, so
 * concurrent visits on one instance would share it.
 */
package com.tibco.xml.schema.test;

import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.impl.DefaultSchemaError;

/**
 * A class that tests and reports if a schema model
 * is consistent when using SmSupport.
 * The content type mechanism is analyzed.
 */
public class ContentKindChecker extends SmVisitor.Default {

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Indexes 0 to 3 follow the order used in describeContentKinds.
	 */
	private boolean contentKinds[] = new boolean[4];
	private SmSchemaError.Handler errorHandler;

	/**
	 * Initialize a new instance using the specified SmSchemaErrorHandler
	 * @param eh SmSchemaErrorHandler
	 */
	public ContentKindChecker(SmSchemaError.Handler eh) {
		super();
		this.errorHandler = eh;
	}

	public void visitType(SmType type)
		throws SmException {

		contentKinds[0] = SmSupport.isElementOnlyContent(type);
		contentKinds[1] = SmSupport.isEmptyContent(type);
		contentKinds[2] = SmSupport.isTextOnlyContent(type);
		contentKinds[3] = type.isMixedContent();

		int numKinds = 0;
		for (int i=0; i<contentKinds.length; ++i)
			if (contentKinds[i]) ++numKinds;
		
		// For example, a type that is both empty and mixed gives numKinds 2 and is reported, and a
		// type with no kind gives 0.
		if (numKinds != 1)
			errorHandler.error(
				new DefaultSchemaError(
						type,
						"SmType test failed: "+describeContentKinds(contentKinds)));
	}

	private static String describeContentKinds(boolean[] contentKinds) {
		StringBuffer buf = new StringBuffer("\n");
		buf.append("isElementOnlyContent:").append(contentKinds[0] ? "T" : "F").append(LINE_SEPARATOR);
		buf.append("isEmptyContent:      ").append(contentKinds[1] ? "T" : "F").append(LINE_SEPARATOR);
		buf.append("isTextOnlyContent:   ").append(contentKinds[2] ? "T" : "F").append(LINE_SEPARATOR);
		buf.append("isMixedContent:      ").append(contentKinds[3] ? "T" : "F").append(LINE_SEPARATOR);
		return buf.toString();
	}
}
