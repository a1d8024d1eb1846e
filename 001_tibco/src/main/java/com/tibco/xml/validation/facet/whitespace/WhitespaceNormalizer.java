/*
 * Maps a string to its whitespace-normalized form under one fixed rule.
 */
package com.tibco.xml.validation.facet.whitespace;

public interface WhitespaceNormalizer {
	String normalize(String value);
}
