/*
 * Converts strings to and from a form that holds only characters XML permits, using the underscore
 * as the escape character. mangle walks the string once through classifyChar and builds a new
 * string only when something changes. Disallowed control characters become _NAME_ tokens, lone
 * surrogates and 0xFFFE/0xFFFF become hex escapes, and underscores are doubled. unmangle scans for
 * underscores and decodes each token back to one character. The name tables are filled once when
 * the class loads.
 */
package com.tibco.xml.util;

import java.util.Arrays;
import java.util.List;

/**
 * Mangles and unmangles the following characters;
 * Characters below 0x20 except tab(0x09), line feed (0x0A) and carriage return (0x0D) are not permitted in XML.
 * We have chosen _<char name>_ for control characters.
 * Unpaired surrogates and the characters 0xFFFE and 0xFFFF are written as hex escapes.
 * _ is mangled as __ and unmangled back.
 *
 */
public class XMLCharMangler {
	
	/**
	 * Categories returned by classifyChar; mangle switches on them, and TYPE_NORMAL characters are
	 * copied unchanged.
	 */
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_SURROGATE = 1;
	private static final int TYPE_CONTROL = 2;
	private static final int TYPE_UNDERSCORE = 3;
	
	/**
	 * Indexed by character code; slots 9, 10 and 13 stay null because tab, line feed and carriage
	 * return are never escaped.
	 */
	private static final String[] CONTROL_NAMES =	new String[32];
	/**
	 * List view of CONTROL_NAMES, so unmangle can turn a name back into its code with indexOf,
	 * e.g. "SOH" gives 1.
	 */
	private static final List CONTROL_NAME_LIST;
	private static final String[] ESCAPED_NAMES =	new String[32];
	
	static {
		CONTROL_NAMES[0  ] = "NUL";
		CONTROL_NAMES[1  ] = "SOH";
		CONTROL_NAMES[2  ] = "STX";
		CONTROL_NAMES[3  ] = "ETX";
		CONTROL_NAMES[4  ] = "EOT";
		CONTROL_NAMES[5  ] = "ENQ";
		CONTROL_NAMES[6  ] = "ACK";
		CONTROL_NAMES[7  ] = "BEL";
		CONTROL_NAMES[8  ] = "BS";
		CONTROL_NAMES[11 ] = "VT";
		CONTROL_NAMES[12 ] = "FF";
		CONTROL_NAMES[14 ] = "SO";
		CONTROL_NAMES[15 ] = "SI";
		CONTROL_NAMES[16 ] = "DLE";
		CONTROL_NAMES[17 ] = "DC1";
		CONTROL_NAMES[18 ] = "DC2";
		CONTROL_NAMES[19 ] = "DC3";
		CONTROL_NAMES[20 ] = "DC4";
		CONTROL_NAMES[21 ] = "NAK";
		CONTROL_NAMES[22 ] = "SYN";
		CONTROL_NAMES[23 ] = "ETB";
		CONTROL_NAMES[24 ] = "CAN";
		CONTROL_NAMES[25 ] = "EM";
		CONTROL_NAMES[26 ] = "SUB";
		CONTROL_NAMES[27 ] = "ESC";
		CONTROL_NAMES[28 ] = "FS";
		CONTROL_NAMES[29 ] = "GS";
		CONTROL_NAMES[30 ] = "RS";
		CONTROL_NAMES[31 ] = "US";
		// Built only after every name is set, because unmangle looks names up through this list.
		CONTROL_NAME_LIST =	Arrays.asList(CONTROL_NAMES);
		
		ESCAPED_NAMES[0  ] = "_NUL_";
		ESCAPED_NAMES[1  ] = "_SOH_";
		ESCAPED_NAMES[2  ] = "_STX_";
		ESCAPED_NAMES[3  ] = "_ETX_";
		ESCAPED_NAMES[4  ] = "_EOT_";
		ESCAPED_NAMES[5  ] = "_ENQ_";
		ESCAPED_NAMES[6  ] = "_ACK_";
		ESCAPED_NAMES[7  ] = "_BEL_";
		ESCAPED_NAMES[8  ] = "_BS_";
		ESCAPED_NAMES[11 ] = "_VT_";
		ESCAPED_NAMES[12 ] = "_FF_";
		ESCAPED_NAMES[14 ] = "_SO_";
		ESCAPED_NAMES[15 ] = "_SI_";
		ESCAPED_NAMES[16 ] = "_DLE_";
		ESCAPED_NAMES[17 ] = "_DC1_";
		ESCAPED_NAMES[18 ] = "_DC2_";
		ESCAPED_NAMES[19 ] = "_DC3_";
		ESCAPED_NAMES[20 ] = "_DC4_";
		ESCAPED_NAMES[21 ] = "_NAK_";
		ESCAPED_NAMES[22 ] = "_SYN_";
		ESCAPED_NAMES[23 ] = "_ETB_";
		ESCAPED_NAMES[24 ] = "_CAN_";
		ESCAPED_NAMES[25 ] = "_EM_";
		ESCAPED_NAMES[26 ] = "_SUB_";
		ESCAPED_NAMES[27 ] = "_ESC_";
		ESCAPED_NAMES[28 ] = "_FS_";
		ESCAPED_NAMES[29 ] = "_GS_";
		ESCAPED_NAMES[30 ] = "_RS_";
		ESCAPED_NAMES[31 ] = "_US_";
	}
	
	public static String mangle(String str) {
		// Stays null until the first escape, so unchanged input costs no copy.
		StringBuffer toReturn = null;
		int len = str.length();
		char ch;
		int p = 0;
		/*
		 * i is the char we are looking at.
		 * p is the start of the region to copy over into toReturn if modified.
		 */
		for (int i = 0; i < len; i++) {
			ch = str.charAt(i);
			byte type = classifyChar(ch);
			switch (type) {
			default:
				continue;
			case TYPE_UNDERSCORE:
				 {
					if (null == toReturn) {
						toReturn = new StringBuffer(len + 1);
					}
					toReturn.append(str.substring(p, i));
					// Skips the underscore itself; e.g. for "a_b", "a" is copied, p becomes 2,
					// "__" is appended, and the tail "b" is added after the loop.
					p = i + 1;
					toReturn.append("__");
				}
				break;
			case TYPE_CONTROL: {
				String escaped = ESCAPED_NAMES[ch];
				if (null == toReturn) {
					// Only an initial size: the escape replaces one character; the buffer still
					// grows for later escapes.
					toReturn = new StringBuffer(len - 1 + escaped.length());
				}
				toReturn.append(str.substring(p, i));
				p = i+1;
				toReturn.append(escaped);
			}
			break;
			case TYPE_SURROGATE: 
				// A high surrogate (below 0xDC00) followed by a low one is a valid pair; both are
				// kept and i skips the second. A lone low surrogate, a high surrogate at the end,
				// or 0xFFFE/0xFFFF takes the escape branch.
				if (i + 1 < len && ch<0xDC00 && isLowSurrogate(str.charAt(i+1))) {
					i++;
					// valid surrogate
				} else {
					if (null == toReturn) {
						toReturn = new StringBuffer(len + 6);
					}
					toReturn.append(str.substring(p, i));
					p = i+1;
					NameMangler.appendHexEscape(toReturn, ch);
				}
				break;
			}
		}
		// No character needed escaping.
		if (null == toReturn) {
			return str;
		}
		// Copies the run after the last escaped character.
		toReturn.append(str.substring(p, len));
		return toReturn.toString();
	}
	
	/**
	 * 
	 * @param ch
	 * @return is ch a low surrogate
	 */
	private static final boolean isLowSurrogate(char ch) {
		if ('\uDC00' <= ch && ch <= '\uDFFF') {
			return true;
		}
		return false;
	}

	private static final byte classifyChar(char ch) {
		if (ch < ' ') {
			switch (ch) {
			case '\r':
			case '\n':
			case '\t':
				// these characters are allowed
				return TYPE_NORMAL;
			default:
				return TYPE_CONTROL;
			}
		}
		
		// From 0xD800, only 0xE000 to 0xFFFD count as normal; 0xFFFE and 0xFFFF share the
		// surrogate category so mangle hex-escapes them.
		if (ch >= '\ud800') {
			if (ch <= '\udfff') {
				return TYPE_SURROGATE;
			}
			if (ch < '\ufffe') {
				return TYPE_NORMAL;
			}
			return TYPE_SURROGATE;
		}
		
		if (ch != '_') {
			return TYPE_NORMAL;
		}
		return TYPE_UNDERSCORE;
	}
	
	/**
	 * Expects input in mangle's format: "__" becomes "_", "_x<hex>_" becomes the char with that
	 * hex code, and "_NAME_" becomes the control character at that name's index.
	 */
	public static String unmangle(String str) {
		int p;
		int i = str.indexOf('_');
		if (-1 == i) {
			return str;
		}
		int len = str.length();
		StringBuffer toReturn = new StringBuffer(len - 1);
		if (i != 0) {
			toReturn.append(str.substring(0, i));
		}
		char ch;
		while (i < len) {
			p = i;
			ch = str.charAt(i++);
			switch (ch) {
			case '_': {
				// A second underscore right away is an escaped underscore, not the start of a
				// name.
				ch = str.charAt(i);
				if (ch == '_') {
					toReturn.append('_');
					i++;
					continue;
				}
				// i now points at the closing underscore, and the token is the text between it and
				// p.
				if ((i = str.indexOf('_', i)) < 0) {
					throw new IllegalArgumentException("Expected a terminating '_' D.");
				}
				// A token starting with 'x' is hex; no control name starts with 'x', so the two
				// cases cannot clash.
				if (ch == 'x') {
					String code = str.substring(p+2, i);
					toReturn.append((char)Integer.parseInt(code,16));
				} else {
					String code = str.substring(p+1, i);
					int cs = CONTROL_NAME_LIST.indexOf(code);
					if (cs < 0) {
						throw new IllegalArgumentException("The encoding "+code+" was not expected.");
					}
					toReturn.append((char)cs);	
				}
				// Steps past the closing underscore.
				i++;
			}
			break;
			default:
				toReturn.append(ch);
				break;
			}
		}
		if (null == toReturn) {
			return str;
		}
		return toReturn.toString();
	}
}
