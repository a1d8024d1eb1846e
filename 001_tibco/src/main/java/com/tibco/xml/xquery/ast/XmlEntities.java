package com.tibco.xml.xquery.ast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static class for working with based XML entities. Only entity-encodes "illegal" text characters. Other entity names
 * are not available.
 */
public class XmlEntities {

	/**
	 * Encodes illegal XML constructs.
	 */
	public static String escapeText(String text, boolean inXsltText, boolean inAtt) {
		// The identity set and entity list are fresh and thrown away, so nothing is tracked for
		// the caller.
		return escapeTextTracking(text, inXsltText, inAtt, new HashSet(), new ArrayList());
	}

	/**
	 * This method also tracks which entities are used in the String.
	 * @param text The text to escape.
	 * @param inXsltText true if line feeds are to be encoded as entities.
	 * @param inAtt true if the markup characters other than '&' are to be encoded as entities.
	 * @param identitySet A set that will be populated with all the instances of entities used in the String.
	 * @param entityList List that will be populated with all the instances of entities used in the String.
	 */
	public static String escapeTextTracking(String text, boolean inXsltText, boolean inAtt, Set identitySet, List entityList) {

		// First, determine if any conversions are necessary:
		boolean conversionRequired = false;
		int length = text.length();

		// First pass only: if no character needs an entity, the very same String instance is
		// returned and no buffer is allocated.
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			if (charToEntityName(c, inAtt, inXsltText) != null) {
				conversionRequired = true;
				break;
			}
		}
		// If no conversion is necessary, return without allocating new space.
		if (conversionRequired == false) {
			return text;
		}

		// Sixteen spare characters leave room for a few entities before the buffer has to grow.
		StringBuffer result = new StringBuffer(length + 16);
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			if (c == '\r') {
				// This is a full line terminator if followed by a line feed
				if (i + 1 < length && text.charAt(i + 1) == '\n') {
					Character entity = new Character('N');
					if (!identitySet.contains(entity)) {
						identitySet.add(entity);
						entityList.add(entity);
					}
					result.append("&crlf;");
					i++;
					continue;
				}
			}
			String entity = charToEntityName(c, inAtt, inXsltText);
			if (entity != null) {
				result.append('&');
				result.append(entity);
				result.append(';');
				// Markup entities (amp, and lt/gt/quot/apos inside attributes) are never tracked.
				// Each other encoded character is recorded once, and entityList keeps the order of
				// first appearance.
				if (markupEntityName(c, inAtt) == null) {
					Character carrot = new Character(c);
					if (!identitySet.contains(carrot)) {
						identitySet.add(carrot);
						entityList.add(carrot);
					}
				}
			} else {
				result.append(c);
			}
		}
		return result.toString();

	}

	/**
	 * Returns the index of the first '&' with no ';' anywhere after it, or -1. For example,
	 * "a&b;c&d" gives 5. A second '&' before the ';' is not a new start, so "&a&b;" gives -1.
	 */
	public static int findUnclosedEntity(String input) {
		int length = input.length();

		// Loop through looking for &
		for (int i = 0; i < length; i++) {
			char c = input.charAt(i);
			if (c == '&') {
				int amp = i;
				boolean closed = false;
				// Then find a ;
				for (i++; i < length; i++) {
					c = input.charAt(i);
					if (c == ';') {
						closed = true;
						break;
					}
				}
				if (!closed) {
					return amp;
				}
			}
		}
		return -1;
	}

	/**
	 * Decodes XML escape sequences back to their original form. The result is returned as a String.
	 *
	 * @note For efficiency if no unescaping is done the method returns the same string object thats passed into it.
	 * (or the new one that corresponds to the unescaped string!)
	 */
	public static String unescapeText(String text) {
		// Just iterate the string to see if any '&' is present. This avoids creating
		// a StringBuffer if
		// the string remains unchanged:
		int length = text.length();
		boolean ampPresent = false;
		for (int i = 0; i < length; i++) {
			if (text.charAt(i) == '&') {
				ampPresent = true;
				break;
			}
		}
		// If no & are present then don't bother processing the String:
		if (ampPresent == false) {
			return text;
		}

		// Otherwise, convert entities. For simplicity, this code does not handle
		// everything according to XML spec. For example, all text is consumed
		// as an entity name. No attempt is made to look for digits or other
		// non-text characters to know for sure when the entity name ends.
		StringBuffer result = new StringBuffer(length + 16);
		StringBuffer name = new StringBuffer();
		// A name runs to the next ';' or to the end of the string. A name cut off by the end is
		// still looked up, so a trailing "&lt" decodes to "<". For an unknown name, only '&' is
		// emitted and scanning resumes just after it, so "&x;" comes out unchanged.
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			if (c == '&') {
				name.setLength(0);
				int nameStart = i;
				// Get the entity name:
				for (i++; i < length; i++) {
					c = text.charAt(i);
					if (c == ';') {
						break;
					}
					name.append(c);
				}
				String unesc = entityToChar(name.toString());
				if (unesc != null) {
					result.append(unesc);
				}
				else {
					result.append("&");
					i = nameStart;
				}
			}
			else {
				result.append(c);
			}
		}
		return result.toString();

	}

	/**
	 * Converts entity name to string value.
	 *
	 * @param name name of the entity
	 * @return the character that corresponds to the given entity
	 */
	private static String entityToChar(String name) {
		if (name.equals("crlf")) {
			return "\r\n";
		}
		else if (name.equals("lf")) {
			return "\n";
		}
		else if (name.equals("cr")) {
			return "\r";
		}
		else if (name.equals("tab")) {
			return "\t";
		}
		else if (name.equals("amp")) {
			return "&";
		}
		else if (name.equals("quot")) {
			return "\"";
		}
		else if (name.equals("lt")) {
			return "<";
		}
		else if (name.equals("gt")) {
			return ">";
		}
		else if (name.equals("apos")) {
			return "'";
		}
		else if (name.equals("nbsp")) {
			return new StringBuffer("").append("\u00a0").toString();
		}
		else {
			return null;
		}
	}

	/**
	 * Convert the given character to an entity name.
	 */
	private static String charToEntityName(char c, boolean inAtt, boolean inXsltText) {
		// Markup is checked first, so '&' always maps to "amp" whatever the flags are.
		String entity = markupEntityName(c, inAtt);
		if (entity != null) {
			return entity;
		}
		else {
			switch (c) {
				case '\n': // LINE FEED
					// LF is encoded only in XSLT text. CR, tab and no-break space are encoded
					// regardless of either flag.
					return inXsltText ? "lf" : null;
				case '\r': // CARRIAGE RETURN
					return "cr";
				case '\t': // TAB
					return "tab";
				case '\u00A0': // NON BREAKING SPACE
					return "nbsp";
				default:
					return null;
			}
		}
	}

	/** Map of XML mark-up characters to their entity names. */
	private static String markupEntityName(char c, boolean inAtt) {
		switch (c) {
			case '<':
				// Outside attributes, '&' is the only markup character encoded.
				return inAtt ? "lt" : null;
			case '>':
				return inAtt ? "gt" : null;
			case '&':
				return "amp";
			case '"':
				return inAtt ? "quot" : null;
			case '\'':
				return inAtt ? "apos" : null;
			default:
				return null;
		}
	}

}
