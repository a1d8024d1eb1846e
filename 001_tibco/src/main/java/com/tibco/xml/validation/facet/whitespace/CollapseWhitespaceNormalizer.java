package com.tibco.xml.validation.facet.whitespace;

/**
 * An implmentation of the whitespace semantics.
 * Provide an efficient implementation of
 * the commonly used whitespace collapse rules.
 */
public class CollapseWhitespaceNormalizer implements WhitespaceNormalizer {

	/**
	 * A single shared instance, since the normalizer holds no state.
	 */
	private static final WhitespaceNormalizer INSTANCE = new CollapseWhitespaceNormalizer();

	public static WhitespaceNormalizer getInstance() {
		return INSTANCE;
	}

	private CollapseWhitespaceNormalizer() {
		// prevent instantiation
	}

	public String normalize(String value) {
		// After trim the first and last characters are above ' ', so only interior runs can
		// change.
		value = value.trim();
		int len = value.length();
		if (len > 0) {
			// With one or two characters, both are end characters, so nothing can change.
			if (len < 3) {
				return value;
			}
			// First pass: find out whether anything changes and compute the output length.
			boolean check = true;
			int begin = 1;
			int end = len - 1;
			boolean seen = false;
			for (int i = begin; i < end; ++i) {
				char ch = value.charAt(i);
				// Every character up to ' ', control characters included, counts as whitespace.
				if (ch <= ' ') {
					if (seen) {
						check = false;
						// Each extra character in a run shortens the output by one, for example "a
						// \t b" goes from 5 to 3.
						len--;
					} else {
						if (ch < ' ') {
							check = false;
						}
						seen = true;
					}
				} else {
					seen = false;
				}
			}
			// The string is returned unchanged when every interior run is one plain space.
			if (check) {
				return value;
			}

			// Second pass: replace each run of whitespace with a single space.
			char[] trimmed = new char[len];
			trimmed[0] = value.charAt(0);
			int pos = 1;
			seen = false;
			for (int i = begin; i < end; ++i) {
				char ch = value.charAt(i);
				if (ch <= ' ') {
					if (!seen) {
						trimmed[pos++] = ' ';
						seen = true;
					}
				} else {
					seen = false;
					trimmed[pos++] = ch;
				}
			}
			trimmed[pos++] = value.charAt(end);
			return new String(trimmed, 0, pos);
		} else {
			return "";
		}
	}
}
