/*
 * Singleton processor for collapse mode: it trims both ends, then turns each run of characters at
 * or below 0x20 into one space. A first pass counts the output length and notes any change, so
 * unchanged input is returned without copying; a second pass fills the array.
 */
package com.tibco.xml.validation.model.common;

public class CollapseWhitespaceProcessor implements WhitespaceProcessor {

	private static final WhitespaceProcessor instance = new CollapseWhitespaceProcessor();
	
	private CollapseWhitespaceProcessor() {
		// Empty
	}
	
	public static WhitespaceProcessor getInstance() {
		return instance;
	}

	public String process(String value) {
		String trimmed = value.trim();
		int trimmedLength = trimmed.length();
		if (trimmedLength > 0) {
			// Special case:
			//     One or two characters long
			if (trimmedLength < 3) {
				// Both ends of a trimmed string are non-whitespace,
				// so there is no inner whitespace to collapse.
				return trimmed;
			}

			boolean unchanged = true;
			int newLength = trimmedLength;
			boolean atWhitespace = false;
			// Only interior characters are scanned, since trim leaves non-whitespace at both ends;
			// for example "a\t\tb" drops newLength from 4 to 3 and marks it changed.
			for (int i = 1, last = trimmedLength - 1; i < last; i++) {
				char c = trimmed.charAt(i);
				if (0x20 >= c) {
					if (atWhitespace) {
						newLength--;
						unchanged = false;
					} else {
						// A lone space needs no change, but a lone tab or newline must become a
						// space.
						if (' ' != c) {
							unchanged = false;
						}
						atWhitespace = true;
					}
				} else {
					atWhitespace = false;
				}
			}

			if (unchanged) {
				return trimmed;
			}
			
			char [] newChars = new char [newLength];
			newChars[0] = trimmed.charAt(0);
			
			int newEnd = 1;
			atWhitespace = false;
			for (int i = 1, last = trimmedLength - 1; i < last; i++) {
				char c = trimmed.charAt(i);
				if (0x20 >= c) {
					if (! atWhitespace) {
						newChars[newEnd++] = ' ';
						atWhitespace = true;
					}
				} else {
					atWhitespace = false;
					newChars[newEnd++] = c;
				}
			}
			newChars[newEnd++] = trimmed.charAt(trimmedLength - 1);
			return new String(newChars, 0, newEnd);
		}
		return ""; // Trimmed string is zero-length
	}
}
