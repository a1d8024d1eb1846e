/*
 * Single shared normalizer that swaps tab, line feed and carriage return for spaces one character
 * at a time, so the output always has the input's length.
 */
package com.tibco.xml.validation.facet.whitespace;

/**
 * The whitespace "replace" rule: each tab, line feed and carriage return becomes a space. Nothing
 * is trimmed or collapsed.
 */
public class ReplaceWhitespaceNormalizer implements WhitespaceNormalizer {

	private static final WhitespaceNormalizer INSTANCE = new ReplaceWhitespaceNormalizer();

	public static WhitespaceNormalizer getInstance() {
		return INSTANCE;
	}

	private ReplaceWhitespaceNormalizer() {
		// prevent instantiation
	}

	/**
	 * A null value throws NullPointerException; a CR LF pair becomes two spaces, because runs of
	 * spaces are not collapsed.
	 */
	public String normalize(String value) {
		// The input is returned as it is when it holds none of the three characters.
		return value.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
	}
}
