/*
 * Models the three whitespace modes as fixed instances ranked preserve, replace, collapse, and
 * applies a mode either by name through the static applyWhitespace or by instance through
 * normalizeByMode. Both paths delegate the actual replacing and collapsing to StringUtilities.
 */
package com.tibco.xml.validation.facet.whitespace;

import com.tibco.util.StringUtilities;

/**
 * The canonical whitespace modes.
 */
public class WhitespaceMode {

	private static final String PRESERVE_NAME = "preserve";
	private static final String REPLACE_NAME = "replace";
	private static final String COLLAPSE_NAME = "collapse";

	/**
	 * The numeric order is what isAtLeast compares, so changing these values changes the ranking.
	 */
	private static final int PRESERVE_MODE = 0;
	private static final int REPLACE_MODE = 1;
	private static final int COLLAPSE_MODE = 2;


	public static final WhitespaceMode PRESERVE = new WhitespaceMode("preserve");
	public static final WhitespaceMode REPLACE = new WhitespaceMode("replace");
	public static final WhitespaceMode COLLAPSE = new WhitespaceMode("collapse");

	/**
	 * Returns the mode with the given name, or null if the name is unknown.
	 */
	public static WhitespaceMode fromName(String whitespace) {
		// Calling equals on the constant makes a null name return null instead of throwing.
		if (COLLAPSE_NAME.equals(whitespace)) {
			return COLLAPSE;
		} else if (REPLACE_NAME.equals(whitespace)) {
			return REPLACE;
		}

		if (PRESERVE_NAME.equals(whitespace)) {
			return PRESERVE;
		}

		return null;
	}

	private int mode;

	/**
	 * Is this mode at least as powerful as the other?
	 */
	public boolean isAtLeast(WhitespaceMode other) {
		// For example COLLAPSE.isAtLeast(REPLACE) is true since 2 >= 1, while
		// PRESERVE.isAtLeast(REPLACE) is false.
		return mode >= other.mode;
	}

	static public String applyWhitespace(String whiteSpaceValue, String presValue) {
		// A null value returns null before the mode name is checked, so even an unknown name does
		// not throw then.
		if (presValue == null || PRESERVE_NAME.equals(whiteSpaceValue)) {
			return presValue;
		} else if (REPLACE_NAME.equals(whiteSpaceValue)) {
			return StringUtilities.replaceWhitespaceChars(presValue);
		} else if (COLLAPSE_NAME.equals(whiteSpaceValue)) {
			return StringUtilities.collapseWhitespace(presValue);
		} else {
			throw new RuntimeException();
		}
	}

	String normalizeByMode(String value) {
		switch (mode) {
		case PRESERVE_MODE:
			return value;
		case REPLACE_MODE:
			return StringUtilities.replaceWhitespaceChars(value);
		case COLLAPSE_MODE:
			return StringUtilities.collapseWhitespace(value);
		default:
			throw new RuntimeException();
		}
	}

	private WhitespaceMode(String whitespace) {
		// The == tests work because callers pass string literals, which Java interns to the same
		// objects as these constants.
		if (whitespace == COLLAPSE_NAME) {
			mode = COLLAPSE_MODE;
		} else if (whitespace == REPLACE_NAME) {
			mode = REPLACE_MODE;
		} else if (whitespace == PRESERVE_NAME) {
			mode = PRESERVE_MODE;
		} else {
			throw new IllegalArgumentException(whitespace);
		}
	}
}
