package com.tibco.xml.validation.facet.whitespace;

/**
 * The whitespace preserve semantics: values are returned unchanged.
 */
public class PreserveWhitespaceNormalizer implements WhitespaceNormalizer {
	/**
	 * A single shared instance, since the normalizer holds no state.
	 */
	private static final WhitespaceNormalizer INSTANCE = new PreserveWhitespaceNormalizer();

	public static WhitespaceNormalizer getInstance() {
		return INSTANCE;
	}

	private PreserveWhitespaceNormalizer() {
		// prevent instantiation
	}

	public String normalize(String value) {
		return value;
	}
}
