/*
 * Singleton processor for preserve mode that returns text unchanged; SeparateVmTypeFacetValidator
 * treats an instance of this class as having no whitespace facet.
 */
package com.tibco.xml.validation.model.common;

public class PreserveWhitespaceProcessor implements WhitespaceProcessor {

	private static final WhitespaceProcessor instance = new PreserveWhitespaceProcessor();
	
	private PreserveWhitespaceProcessor() {
		// Empty
	}
	
	public static WhitespaceProcessor getInstance() {
		return instance;
	}

	public String process(String lexicalSeq) {
		return lexicalSeq;
	}
}
