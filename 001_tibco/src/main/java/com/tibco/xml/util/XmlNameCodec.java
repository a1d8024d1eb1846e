package com.tibco.xml.util;

import java.util.Arrays;
import java.util.List;

/**
 * Encodes and decodes XML names so that control characters,
 * unpaired surrogates, non-characters and '_' are escaped
 * and can be restored again.
 */
public class XmlNameCodec {

	/**
	 * Returns the name with control characters, unpaired surrogates,
	 * non-characters and '_' escaped.
	 * 
	 * @param name The name to be encoded.
	 */
	public static String encodeName(String name) {
		// The buffer is allocated only at the first escape, so a name needing none is returned as
		// the same instance. For example, "a_b" becomes "a__b" and char 0x01 becomes "_SOH_".
		StringBuffer encoded = null;
		int length = name.length();
		int stringChunkStart = 0;
		for (int i = 0; i < length; ++i) {
			char ch = name.charAt(i);
			switch (classifyChar(ch)) {
			case KIND_PLAIN:
				break;
				
			case KIND_UNDERSCORE:
				{
					// '_' is the escape character, so it is doubled.
					if (encoded == null) {
						encoded = new StringBuffer(length + 1);
					}
					encoded.append(name.substring(stringChunkStart, i));
					stringChunkStart = i + 1;
					encoded.append("__");
				}
				break;
				
			case KIND_CONTROL:
				{
					// Indexed by char code. The null slots are tab, LF and CR, which classifyChar
					// reports as plain, so they never reach this point.
					String escapeCode = ESCAPED_CONTROL_NAMES[ch];
					if (encoded == null) {
						encoded = new StringBuffer(length - 1 + escapeCode.length());
					}
					encoded.append(name.substring(stringChunkStart, i));
					stringChunkStart = i + 1;
					encoded.append(escapeCode);
				}
				break;
				
			case KIND_SURROGATE:
				// Check whether this represents a surrogate _pair_ or just a single character.
				if (i + 1 < length
						&& ch < 0xDC00
						&& isLowSurrogate(name.charAt(i+1))) {
					// Pass over the low surrogate
					++i;
				}
				else {
					// an unpaired surrogate or a non-character
					if (encoded == null) {
						encoded = new StringBuffer(length + 6);
					}
					encoded.append(name.substring(stringChunkStart, i));
					stringChunkStart = i + 1;
					NameMangler.appendHexEscape(encoded, ch);
				}
				break;
			}
		}
		
		if (encoded == null) {
			return name;
		}
			
		// Complete the name.
		encoded.append(name.substring(stringChunkStart, length));
		return encoded.toString();
	} //encodeName
	private static final boolean isLowSurrogate(char ch) {
		return 0xDC00 <= ch && ch <= 0xDFFF;
	}
	
	private static final byte KIND_PLAIN = 0;
	private static final byte KIND_SURROGATE = 1;
	private static final byte KIND_CONTROL = 2;
	private static final byte KIND_UNDERSCORE = 3;
	
	/**
	 * The escaped characters are those below ' ' except tab, LF and CR, everything in
	 * 0xD800-0xDFFF, 0xFFFE and 0xFFFF, and '_'.
	 */
	private static final byte classifyChar(char ch) {
		if (ch < ' ') {
			return (ch == '\t' || ch == '\n' || ch == '\r')
				? KIND_PLAIN
				:  KIND_CONTROL;
		}
		else if (ch >= 0xD800) {
			return (ch <= 0xDFFF || ch >= 0xFFFE)
				? KIND_SURROGATE
				: KIND_PLAIN;
		}
		else if (ch == '_') {
			return KIND_UNDERSCORE;
		}
		else {
			return KIND_PLAIN;
		}
	} //classifyChar
	
	/**
	 * Restores a name encoded by {@link #encodeName(String)}.
	 * 
	 * @param name The name to be decoded.
	 */
	public static String decodeName(String name) {
		// Decodes "__" to '_', "_x41_" to 'A' and "_SOH_" to char 1. A lone '_' at the end throws
		// StringIndexOutOfBoundsException.
		int encodedStart = name.indexOf('_');
		if (encodedStart == -1) {
			return name;
		}
				
		int length = name.length();
		StringBuffer decoded = new StringBuffer(length - 1);
		
		// Append the initial part.
		if (encodedStart != 0) {
			decoded.append(name.substring(0, encodedStart));
		}
		
		while (encodedStart < length) {
			char ch = name.charAt(encodedStart++);
			if (ch != '_') {
				decoded.append(ch);
			} else {
				ch = name.charAt(encodedStart);
				// "__" is an escaped '_', "_x<hex>_" a character code,
				// otherwise "_<control name>_"
				if (ch == '_') {
					decoded.append('_');
					++encodedStart;
				} else {
					final int endIndex = name.indexOf('_', encodedStart);
					if (endIndex < 0) {
						throw new IllegalArgumentException("Expected a terminating '_' D.");
					}
					
					if (ch == 'x') {
						decoded.append((char) Integer.parseInt(name.substring(encodedStart + 1, endIndex), 16));
					} else {
						String controlName = name.substring(encodedStart, endIndex);
						// The list position equals the char code, so the index is the decoded
						// character.
						int index = CONTROL_NAME_LIST.indexOf(controlName);
						if (index >= 0) {
							decoded.append((char) index);
						} else {
							throw new IllegalArgumentException("The encoding "
									+ controlName
									+ " was not expected.");
						}
					}
					encodedStart = endIndex + 1;
				}
			}
		} //for each encoded component
		return (decoded == null) ? name : decoded.toString();
	} //decodeName
	


	/**
	 * The index is the char code 0-31, and this table must stay aligned with
	 * ESCAPED_CONTROL_NAMES.
	 */
	private static final String[] CONTROL_NAMES = {
		"NUL", "SOH", "STX", "ETX", "EOT", "ENQ", "ACK", "BEL",
		"BS", null, null, "VT", "FF", null, "SO", "SI",
		"DLE", "DC1", "DC2", "DC3", "DC4", "NAK", "SYN", "ETB",
		"CAN", "EM", "SUB", "ESC", "FS", "GS", "RS", "US"
	};

	private static final List CONTROL_NAME_LIST = Arrays.asList(CONTROL_NAMES);
	private static final String[] ESCAPED_CONTROL_NAMES = {
		"_NUL_", "_SOH_", "_STX_", "_ETX_", "_EOT_", "_ENQ_", "_ACK_", "_BEL_",
		"_BS_", null, null, "_VT_", "_FF_", null, "_SO_", "_SI_",
		"_DLE_", "_DC1_", "_DC2_", "_DC3_", "_DC4_", "_NAK_", "_SYN_", "_ETB_",
		"_CAN_", "_EM_", "_SUB_", "_ESC_", "_FS_", "_GS_", "_RS_", "_US_"
	};
} //XmlNameCodec
