package com.tibco.net.mime;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

/**
 * Class containing codecs for MIME-specific needs, such as header handling.
 */
public class MimeCodec implements MimeConstants {
	/**
	 * Extract MIME headers from a stream.
	 * 
	 * @param is
	 *            stream to read from
	 * @return headers, as received from stream.
	 */
	public static Map extractHeaders(InputStream is) throws IOException {
		// Header names in the returned map are lower case, and each value is a String or, for a
		// repeated header, a String[].
		Map returnVal = new java.util.HashMap();
		extractHeaders(is, returnVal, -1);
		return returnVal;
	}

	/**
	 * Extract MIME headers into a map.
	 * 
	 * @param headers
	 *            storage.
	 * @param input
	 *            Stream to read from.
	 * @param lineSep
	 *            Line separator to use, or -1 to read one.
	 * @return Line separator used.
	 */
	public static int extractHeaders(java.io.InputStream input, Map headers,
			int lineSep) throws IOException {
		StringBuffer lineBuf = new StringBuffer();
		java.util.List tlstr = new java.util.ArrayList();
		// With -1, the first line decides the separator, and that separator is then required on
		// every following line.
		int lineSeparator = MimeHelper.readLineFromStream(input, lineSep,
				lineBuf);
		String line = lineBuf.toString();
		// A blank line ends the header block. End of stream also yields an empty line, so a stream
		// without a blank line ends the loop too.
		while (!line.equals("")) {
			// A line starting with a space or tab continues the previous header. Any other line
			// first stores the header collected so far.
			if (!line.startsWith(" ") && !line.startsWith("\t")
					&& tlstr.size() > 0) {
				storeHeaderLines(tlstr, headers);
				tlstr.clear();
			}
			tlstr.add(line);
			lineSeparator = MimeHelper.readLineFromStream(input,
					lineSeparator, lineBuf);
			line = lineBuf.toString();
		}
		// Stores the last header. An empty list stores nothing.
		storeHeaderLines(tlstr, headers);
		return lineSeparator;
	}

	/**
	 * Extract MIME headers into a map.
	 * 
	 * @param is
	 *            Stream to read from.
	 * @param headers
	 *            storage.
	 */
	public static void extractHeaders(InputStream is, Map headers)
			throws IOException {
		extractHeaders(is, headers, -1);
	}

	/**
	 * Write MIME headers to a stream. When part is not null, only headers whose
	 * names start with "content-" (in any case) are written.
	 * 
	 * @param headers
	 *            to write out
	 * @param os
	 *            OutputStream to write to.
	 * @param part
	 *            of which these headers describe. May be null.
	 */
	public static void writeHeaders(java.util.Map headers,
			java.io.OutputStream os, MimePart part) throws java.io.IOException {
		writeHeaders(headers, os, part, true);
	}

	/**
	 * Write MIME headers to a stream, if indicated.
	 * 
	 * @param headers
	 *            to write out
	 * @param os
	 *            OutputStream to write to.
	 * @param part
	 *            of which these headers describe.
	 * @param mimeHeadersOnly true indicates that only headers prefixed with
	 * "content-" are written when part is not null.
	 */
	public static void writeHeaders(java.util.Map headers,
			java.io.OutputStream os, MimePart part, boolean mimeHeadersOnly)
			throws java.io.IOException {
		if (os != null && headers != null) {
			if (headers.size() == 0)
				return;
			for (Iterator ite = headers.keySet().iterator(); ite.hasNext();) {
				Object ntemp = ite.next();
				if (part == null) {
					// With no part, header names containing anything outside printable ASCII
					// 0x21-0x7e, or containing a colon, are skipped silently.
					boolean isAscii = true;
					for (int i = 0; i < ntemp.toString().length()
							&& isAscii == true; i++) {
						char c = ntemp.toString().charAt(i);
						if (!(c >= 0x21 && c <= 0x7e) || c == 0x3a)
							isAscii = false; // exclude space and colon
					}
					if (!isAscii)
						continue; // not exported if not ASCII
				} else {
					if (mimeHeadersOnly
							&& !ntemp.toString().toLowerCase().startsWith(
									"content-"))
						continue;
				}
				Object temp = headers.get(ntemp);
				if (temp == null)
					continue;

				String nstr = ntemp.toString();
				// Upper case if possible.
				String nFrom = nstr.substring(0, 1);
				nFrom = nFrom.toUpperCase();
				String tstrs[] = null;
				if (temp instanceof String) {
					String tstr = (String) temp;
					tstrs = new String[1];
					tstrs[0] = tstr;
				} else {
					// Values are either a String or a String[], the same shapes storeHeaderLines
					// produces, so a repeated header writes one line per value.
					tstrs = (String[]) temp;
				}
				for (int i = 0; i < tstrs.length; i++) {
					String toSend = nFrom + nstr.substring(1) + ": " + tstrs[i]
							+ "\r\n";
					try {
						os.write(toSend.getBytes("US-ASCII"));
					} catch (java.io.UnsupportedEncodingException uee) {/*
																		 * ignore unsupported encoding
																		 */
					}
				}
			}
			// The blank line ending the header block is written even when every header was
			// skipped, but not when the map is empty.
			os.write("\r\n".getBytes());
		}
	}

	/**
	 * Encode an "atom" for inclusion in a "header parameter".
	 * 
	 * @return Encoded atom.
	 * @param charset
	 *            charset
	 * @param atom
	 *            atom
	 * @param useBase64
	 *            If true, "B" encoding is used. Otherwise, "Q" encoding.
	 */
	public static java.lang.String encodeAtom(String atom, String charset,
			boolean useBase64) {
		StringBuffer sb = new StringBuffer(atom.length());
		// Produces the encoded-word form =?charset?B?text?= or =?charset?Q?text?=.
		sb.append("=?").append(charset).append("?");
		try {
			if (useBase64)
				sb.append('B').append("?").append(Base64Codec.encodeBase64(atom.getBytes(charset), true));
			else
				sb.append('Q').append("?").append(encodeQuotedPrintable(atom));
		} catch (java.io.UnsupportedEncodingException uee) {/*
															 * ignore unsupported encoding
															 */
		}
		sb.append("?=");
		if (!useBase64) { // escape spaces in Q encoding
			// Walking backwards keeps replacements from shifting positions not yet visited. This
			// scans the whole buffer, charset included.
			for (int i = sb.length() - 1; i >= 0; i--) {
				if (sb.charAt(i) == ' ') {
					sb.replace(i, i + 1, "=20");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Decode an atom (or 822 text thereof) into a pure text form using RFC2045/ &
	 * 2047 definitions. The source string contains concatenations of ASCII text,
	 * literals and encoded entities.
	 * 
	 * @return Decoded String.
	 * @param atom
	 *            atom
	 */
	public static java.lang.String decodeAtom(String atom) {
		StringBuffer decoded = new StringBuffer(atom.length());
		if (atom.startsWith("=?")) {
			// encoded-word, search for end
			int ix = atom.indexOf("?", "=?".length() + 1);
			if (ix > 1) { // char set specified
				String charSet = atom.substring("=?".length(), ix);
				char encoding = atom.charAt(ix + 1);
				// If the charset or decoding is unsupported, nothing is appended and the result is
				// empty.
				try {
					if (encoding == 'Q' || encoding == 'q') { // Quoted Printable
						decoded.append(decodeQuotedPrintable(atom.substring(ix
								+ 3, atom.length() - "?=".length()), charSet));
					} else if (encoding == 'B' || encoding == 'b') { // Base64
						decoded.append(decodeBase64(atom.substring(ix + 3, atom
								.length()
								- "?=".length()), charSet));
					} else { // strip off ?= at end
						decoded.append(atom.substring(ix + 3, atom.length()
								- "?=".length()));
					}
				} catch (UnsupportedEncodingException uee) {/*
															 * ignore decode error
															 */
				}
			} else {
				// With no second '?', everything after "=?" is quoted-printable decoded.
				try {
					// just the charset:string part
					decoded.append(decodeQuotedPrintable(atom
							.substring("=?".length())));
				} catch (UnsupportedEncodingException uee) {/*
															 * ignore decode error
															 */
				}
			}
		} else {
			try {
				// Plain text is also run through quoted-printable decoding, so any '=' sequences
				// in it are decoded.
				decoded.append(decodeQuotedPrintable(atom));
			} catch (UnsupportedEncodingException uee) {/*
														 * ignore decode error
														 */
			}
		}
		return decoded.toString();
	}

	/**
	 * Parse out header parameters from a header, splitting at semicolons that
	 * are not inside quoted strings.
	 * 
	 * @param str
	 *            Input.
	 * @return parameter names and values.
	 */
	public static String[] parseHeaderParameters(String str) {
		// Element 0 is the primary value and the rest are parameters. For text/plain;
		// charset="a;b" the result is ["text/plain", "charset=\"a;b\""], because semicolons inside
		// quotes do not split.
		java.util.List elementList = new java.util.ArrayList();
		int i = 0;
		StringBuffer curElement = new StringBuffer();
		while (i < str.length()) {
			char nc = str.charAt(i++);
			if (nc == ';') { // key / value separator
				elementList.add(curElement.toString().trim());
				curElement.delete(0, curElement.length());
			} else if (nc == '"') { // quoted string
				curElement.append(nc);
				nc = str.charAt(i++);
				while (nc != '"') {
					// A backslash keeps the next character, so an escaped quote does not end the
					// quoted string. An unterminated quote throws StringIndexOutOfBoundsException.
					if (nc == '\\') {
						curElement.append(nc);
						nc = str.charAt(i++);
					}
					curElement.append(nc);
					nc = str.charAt(i++);
				}
				curElement.append(nc);
			} else {
				curElement.append(nc);
			}
		}
		// A trailing semicolon adds no empty element, but empty elements between two semicolons
		// are kept as "".
		if (curElement.length() > 0) {
			elementList.add(curElement.toString().trim());
		}
		String[] returnVal = new String[elementList.size()];
		returnVal = (String[]) elementList.toArray(returnVal);
		return returnVal;
	}

	/**
	 * Get a parameter from a header value.
	 * 
	 * @param headerValue
	 *            overall value of the header.
	 * @param paramName
	 *            name of the parameter to look up.
	 * @return parameter value, or null if not found.
	 */
	public static String getParameterValue(String headerValue,
			String paramName) {
		String returnVal = null;
		if (paramName != null && headerValue != null) {
			String[] tStrs = MimeCodec.parseHeaderParameters(headerValue);
			// The loop stops at the first matching parameter.
			for (int i = 0; returnVal == null && i < tStrs.length; i++) {
				if (tStrs[i].startsWith(paramName)) {
					int parLoc = tStrs[i].indexOf("=");
					if (parLoc > 0) {
						if (paramName.equals(tStrs[i]
								.substring(0, parLoc).trim()))
							returnVal = tStrs[i].substring(
									parLoc + 1,
									tStrs[i].length());
					}
				}
			}
		}
		return returnVal;
	}

	/**
	 * Decode quoted strings to a readable format, stripping escapes and quotes.
	 * 
	 * @param inStr
	 *            input string.
	 * @return decoded string.
	 */
	public static String decodeQuotedStrings(String inStr) {
		// Only input starting with a quote is changed. The first and last characters are dropped
		// as quotes, and a backslash copies the next character literally, so "a\"b" in quotes
		// becomes a"b.
		if (inStr.length() == 0 || inStr.charAt(0) != '"') {
			return inStr;
		}
		StringBuffer returnVal = new StringBuffer();
		int i = 1;
		while (i < inStr.length() - 1) {
			char c = inStr.charAt(i++);
			if (c == '\\') {
				c = inStr.charAt(i++);
			}
			returnVal.append(c);
		}
		return returnVal.toString();
	}

	/**
	 * Split a header value into its whitespace-separated atoms.
	 * 
	 * @param str
	 *            Input.
	 * @return atoms.
	 */
	public static String[] parseHeaderAtoms(String str) {
		java.util.List ls = new java.util.ArrayList();
		// The default StringTokenizer delimiters split on space, tab, newline, carriage return and
		// form feed.
		java.util.StringTokenizer smt = new java.util.StringTokenizer(str);
		while (smt.hasMoreTokens()) {
			ls.add(smt.nextToken());
		}
		String[] somes = new String[ls.size()];
		somes = (String[]) ls.toArray(somes);
		return somes;
	}

	/**
	 * Encode a string with Base64 encoding.
	 * 
	 * @return returns encoded string.
	 * @param input
	 *            input string.
	 */
	public static String encodeBase64(String input)
			throws java.io.UnsupportedEncodingException {
		return Base64Codec.encodeBase64(input);
	}

	/**
	 * Encode a string with Base64 encoding.
	 * 
	 * @return returns encoded string.
	 * @param input
	 *            input string.
	 */
	public static String encodeBase64(String input, boolean encodeWhiteSpace)
			throws java.io.UnsupportedEncodingException {
		return Base64Codec.encodeBase64(input, encodeWhiteSpace);
	}

	/**
	 * Base64 encode an array of bytes.
	 * 
	 * @param input
	 *            Input array to encode.
	 * @return Encoded input.
	 */
	public static String encodeBase64(byte[] input)
			throws java.io.UnsupportedEncodingException {
		return Base64Codec.encodeBase64(input);
	}

	/**
	 * Base64 encode an array of bytes
	 * 
	 * @param input
	 *            Input array to encode.
	 * @param lineBreak
	 *            Encode line breaks if true.
	 * @return Encoded input.
	 */
	public static String encodeBase64(byte[] input, boolean lineBreak) {
		return Base64Codec.encodeBase64(input, lineBreak);
	}

	/**
	 * Decode a Base64 encoded string.
	 * 
	 * @param inStr
	 *            string to decode.
	 * @param charSet
	 *            character set of result.
	 * @return decoded string.
	 */
	public static String decodeBase64(String inStr, String charSet)
			throws java.io.UnsupportedEncodingException {
		return Base64Codec.decodeBase64(inStr, charSet);
	}

	/**
	 * Decode a Base64 encoded string.
	 * 
	 * @param inStr
	 *            string to decode.
	 * @return decoded buffer.
	 */
	public static byte[] decodeBase64(String inStr) {
		return Base64Codec.decodeBase64(inStr);
	}

	/**
	 * Encode a string with Quoted Printable encoding.
	 * 
	 * @param input
	 *            string to encode.
	 * @return encoded string.
	 */
	public static String encodeQuotedPrintable(String input) {
		return QuotedPrintableCodec.encodeQuotedPrintable(input);
	}

	/**
	 * Decode a Quoted printable string.
	 * 
	 * @param inStr
	 *            string to decode.
	 * @return decoded string
	 */
	public static String decodeQuotedPrintable(String inStr)
			throws java.io.UnsupportedEncodingException {
		return QuotedPrintableCodec.decodeQuotedPrintable(inStr);
	}

	/**
	 * Decode a Quoted printable string.
	 * 
	 * @param inStr
	 *            string to decode.
	 * @param charSet
	 *            character set of result.
	 * @return decoded string
	 */
	public static String decodeQuotedPrintable(String inStr, String charSet)
			throws java.io.UnsupportedEncodingException {
		return QuotedPrintableCodec.decodeQuotedPrintable(inStr, charSet);
	}

	/**
	 * Generate a MIME boundary from scratch.
	 * 
	 * @return boundary of random length between 1 and 64.
	 */
	public static String generateBoundary() {
		// nextCharIndex returns 0-63, so the length is 1-64, inside the 1-70 range RFC 2046 allows
		// for boundaries.
		return generateBoundary(boundaryRandom.nextCharIndex() + 1);
	}

	// MIME string elements for boundaries
	private static final String bstr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			+ "abcdefghijklmnopqrstuvwxyz" + "0123456789+-";

	/**
	 * Generate a MIME boundary.
	 * 
	 * @param length
	 *            of boundary to generate.
	 * @return boundary.
	 */
	public static String generateBoundary(int length) {
		// The 1-70 limit matches RFC 2046 boundary lengths.
		if (length < 1 || length > 70) {
			throw new IllegalArgumentException(
					"MIME boundaries must have length 1-70");
		}
		java.lang.StringBuffer boundary = new StringBuffer(length);
		for (int i = 0; i < length; i++) {
			boundary.append(bstr.charAt(boundaryRandom.nextCharIndex()));
		}
		return boundary.toString();
	}

	/**
	 * Store a header value in a map, replacing any previous value.
	 * 
	 * @param name
	 *            header name.
	 * @param value
	 *            header value.
	 * @param headers
	 *            destination map.
	 */
	static void mergeHeader(String name, String value, Map headers) {
		// Names are lower-cased so they match the keys storeHeaderLines uses.
		name = name.toLowerCase();
		Object oldValue = headers.get(name);
		if (oldValue != null) {
			if (name.equals("content-type")) {
				// Special processing of parameters
				String[] oldParams = parseHeaderParameters((String) oldValue);
				String[] newParams = parseHeaderParameters(value);
				java.util.List newParamList = new java.util.ArrayList();
				// The primary type always comes from the new value.
				newParamList.add(newParams[0]); // primary type always new
				for (int i = 1; i < oldParams.length; i++) { // new params from
					// old
					String paramName = oldParams[i].substring(0,
							oldParams[i].indexOf("="));
					boolean matched = false;
					for (int j = 1; j < newParams.length && !matched; j++) {
						if (paramName.equals(newParams[j].substring(0,
								newParams[j].indexOf("=")))) {
							matched = true;
							newParamList.add(newParams[j]);
						}
					}
					// Just keep existing param if not overwritten.
					if (!matched && oldParams[i].length() != paramName.length() + 1) {
						newParamList.add(oldParams[i]);
					}
				}
				// Reassemble parameters
				StringBuffer newHeader = new StringBuffer();
				for (Iterator ite = newParamList.iterator(); ite.hasNext();) {
					if (newHeader.length() > 0)
						newHeader.append(";").append(' ');
					newHeader.append((String) ite.next());
				}
				headers.put(name, value); // the merged parameters are not used
			} else {
				// Don't know what to do yet, so use new.
				headers.put(name, value);
			}
		} else {
			headers.put(name, value);
		}
	}

	/**
	 * Store a header, possibly folded over several lines, in a map. Repeated
	 * headers are collected into a string array.
	 * 
	 * @param lines
	 *            list with lines (as strings).
	 * @param output
	 *            destination to store values in.
	 */
	private static void storeHeaderLines(java.util.List lines,
			java.util.Map output) throws java.io.IOException,
			java.lang.ClassCastException {
		// Folded lines are trimmed and joined with single spaces, so "Subject: a" followed by
		// "\tb" stores "subject" as "a b".
		if (lines.size() > 0) {
			java.util.Iterator ite = lines.iterator();
			String toParse = "";
			String fieldName = "";
			String fieldValue = null;
			while (ite.hasNext()) {
				if (toParse.length() > 0)
					toParse = toParse + " ";
				toParse = toParse + ((String) ite.next()).trim();
			}
			int ix = toParse.indexOf(":");
			if (ix < 0) {
				// A header with no colon throws IOException and stops header extraction.
				throw new java.io.IOException("Malformed header: " + toParse);
			}
			fieldName = toParse.substring(0, ix).toLowerCase();
			fieldValue = toParse.substring(ix + ":".length()).trim();
			Object temp = output.get(fieldName);
			if (temp != null) {
				// The first occurrence stays a String. The second turns it into a two-element
				// array, and later occurrences grow the array by one each.
				if (temp instanceof String) { /* Made into an array */
					String[] vstrs = new String[2];
					vstrs[0] = (String) temp;
					vstrs[1] = fieldValue;
					output.put(fieldName, vstrs);
				} else {/* Append into array */
					String[] a2 = (String[]) temp;
					String[] vstrs = new String[a2.length + 1];
					System.arraycopy(a2, 0, vstrs, 0, a2.length);
					vstrs[a2.length] = fieldValue;
					output.put(fieldName, vstrs);
				}
			} else {/* New value */
				output.put(fieldName, fieldValue);
			}
			lines.clear();
		}
	}

	/**
	 * Random source for boundary characters.
	 */
	private static class BoundaryRandom extends java.util.Random {
		/**
		 * Constructor.
		 */
		public BoundaryRandom() {
			super();
		}

		/**
		 * Get the next random character, represented as an index into a mapping
		 * string, <code>bstr</code>.
		 */
		public int nextCharIndex() {
			// next(6) yields 0-63, exactly the 64 characters of bstr, so every index is valid.
			return next(6);
		}
	}

	/**
	 * Random number generator.
	 */
	private static BoundaryRandom boundaryRandom = new BoundaryRandom();

}
