/*
 * Signals that a string matched none of a group of pattern facets, storing the combined pattern
 * text and the rejected value as message arguments.
 */
package com.tibco.xml.validation.facet;

import com.tibco.util.message.LocalizedException;
import com.tibco.xml.schema.SmTypeFacet;

public class PatternException extends LocalizedException {

	private final String pattern;
	private final String value;

	/**
	 * Joins the string values of the given pattern facets with '|'.
	 */
	public PatternException(SmTypeFacet[] patterns, String value) {
		// At least one facet is required, since both branches read patterns[0]. For example,
		// facets "[0-9]+" and "[a-z]+" give the pattern "[0-9]+|[a-z]+", while a single facet is
		// stored as is.
		if (patterns.length != 1) {
			StringBuffer buf = new StringBuffer(patterns[0].getStringValue());
			for (int i = 1; i < patterns.length; ++i) {
				buf.append('|');
				buf.append(patterns[i].getStringValue());
			}
			this.pattern = buf.toString();
		} else {
			this.pattern = patterns[0].getStringValue();
		}
		this.value = value;
	}

	public String getPattern() {
		return pattern;
	}

	public String getValue() {
		return value;
	}

	public String getPatternKey() {
		return "need_to_determine_pattern_key";
	}

	public Object[] getArguments() {
		return new Object[] {pattern, value};
	}

	public String getResourceBundleBaseName() {
		return "need_to_determine_bundle_base_name";
	}

}
