package com.tibco.io.xml;

import com.tibco.io.EmptyInputStream;
import com.tibco.io.ReusableInputStreamSource;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import sun.io.ByteToCharConverter;
import sun.io.MalformedInputException;

/**
 * Reader over XML bytes or characters that picks its decoder from a byte order mark or the
 * declared encoding, lazily, on the first mark, read or encoding query.
 */
public final class XMLStreamReader extends Reader {

	/**
	 * The name of the UTF-8 encoding as specified in the XML 1.0 specification
	 */
	public static final String UTF8 = "UTF-8";

	/**
	 * The name of the default encoding for XML documents as specified by the XML
	 * 1.0 specification.
	 */
	public static final String DEFAULT_ENCODING = UTF8;

	/**
	 * The Java name of the UTF-8 encoding.
	 */
	private static final String UTF8_JAVA_NAME = "UTF8";

	/**
	 * The Java name of the ASCII encoding.
	 */
	private static final String ASCII_JAVA_NAME = "ASCII";

	/**
	 * A List of the supported encodings. Populated when the supported encodings
	 * are determined for the first time in getSupportedEncodings().
	 */
	private static List supportedEncodings = null;

	/**
	 * List of XML encoding names and corresponding Java names.
	 */
	private static final String[][] ENCODING_TABLE = {
			{ "UTF-8", "UTF8" }, { "UTF-16", "Unicode" }, { "UTF-16BE", "UnicodeBig" }, { "UTF-16LE", "UnicodeLittle" },
			{ "US-ASCII", "ASCII" }, { "ISO-8859-1", "ISO8859_1" }, { "ISO-8859-2", "ISO8859_2" },
			{ "ISO-8859-3", "ISO8859_3" }, { "ISO-8859-4", "ISO8859_4" }, { "ISO-8859-5", "ISO8859_5" },
			{ "ISO-8859-6", "ISO8859_6" }, { "ISO-8859-7", "ISO8859_7" }, { "ISO-8859-8", "ISO8859_8" },
			{ "ISO-8859-9", "ISO8859_9" },

			{ "GB2312", "GB2312" }, { "windows-1250", "Cp1250" }, { "windows-1251", "Cp1251" },
			{ "windows-1252", "Cp1252" }, { "windows-1253", "Cp1253" }, { "windows-1254", "Cp1254" },
			{ "windows-1255", "Cp1255" }, { "windows-1256", "Cp1256" }, { "windows-1257", "Cp1257" },
			{ "windows-1258", "Cp1258" }, { "EUC-JP", "EUC_JP" }, { "EUC-KR", "EUC_KR" },
			{ "ISO-2022-CN", "ISO2022CN" }, { "ISO-2022-JP", "ISO2022JP" }, { "ISO-2022-KR", "ISO2022KR" },
			{ "KOI8-R", "KOI8_R" }, { "Shift_JIS", "SJIS" }, { "Big5", "Big5" }, { "Big5-HKSCS", "Big5_HKSCS" },
			{ "IBM037", "Cp037" }, { "IBM273", "Cp273" }, { "IBM277", "Cp277" }, { "IBM278", "Cp278" },
			{ "IBM280", "Cp280" }, { "IBM284", "Cp284" }, { "IBM285", "Cp285" }, { "IBM297", "Cp297" },
			{ "IBM420", "Cp420" }, { "IBM424", "Cp424" }, { "IBM437", "Cp437" }, { "IBM500", "Cp500" },
			{ "Cp775", "Cp775" }, { "IBM-Thai", "Cp838" }, { "IBM850", "Cp850" }, { "IBM852", "Cp852" },
			{ "IBM855", "Cp855" }, { "IBM857", "Cp857" }, { "IBM860", "Cp860" }, { "IBM861", "Cp861" },
			{ "IBM862", "Cp862" }, { "IBM863", "Cp863" }, { "IBM864", "Cp864" }, { "IBM865", "Cp865" },
			{ "IBM866", "Cp866" }, { "IBM868", "Cp868" }, { "IBM869", "Cp869" }, { "IBM870", "Cp870" },
			{ "IBM871", "Cp871" }, { "IBM918", "Cp918" }, { "IBM1026", "Cp1026" }, { "IBM01140", "Cp1140" },
			{ "IBM01141", "Cp1141" }, { "IBM01142", "Cp1142" }, { "IBM01143", "Cp1143" }, { "IBM01144", "Cp1144" },
			{ "IBM01145", "Cp1145" }, { "IBM01146", "Cp1146" }, { "IBM01147", "Cp1147" }, { "IBM01148", "Cp1148" },
			{ "IBM01149", "Cp1149" }, { "EUC-JP-LINUX", "EUC_JP_LINUX" }, { "EUC-TW", "EUC_TW" }, { "GBK", "GBK" },
			{ "ISO-8859-13", "ISO8859_13" }, { "ISO-8859-15", "ISO8859_15_FDIS" }, { "JIS_X0201", "JIS0201" },
			{ "JIS_C6226-1983", "JIS0208" }, { "JIS_X0212-1990", "JIS0212" }, { "TIS-620", "TIS620" }, };

	/*
	 * Alter the encoding table if the "ISO8859_1" Java name isn't supported.
	 */
	static {
		try {
			"".getBytes("ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			ENCODING_TABLE[1][1] = "8859_1";
		}
	}

	/**
	 * The number of bytes that we can read when reading ahead in the input.
	 * This is used as the mark limit of the InputStream.
	 */
	private static final int MARK_LIMIT = 500;

	/**
	 * The limit of amount of text from the start of the document to read ahead
	 * to find the XML encoding. If no encoding is found within this number of
	 * characters (assumed to be ASCII compatible since it starts with '<?xml',
	 * the documnt is assumed to use the default encoding.
	 */
	private static final int SNIFF_LIMIT = 250;

	/**
	 * The stream source containing our XML data.
	 */
	private ReusableInputStreamSource streamSource;

	/**
	 * The stream from which XML data is read.
	 */
	private InputStream input;

	/**
	 * The reader which decodes the XML stream.
	 */
	private Reader reader;

	/**
	 * Counts every byte taken by readByte and is never reset, so once it reaches MARK_LIMIT all
	 * later readByte calls report end of input.
	 */
	private int bytesRead = 0;

	/**
	 * Set only by the Reader constructor; input is then null and the declaration is sniffed from
	 * characters instead of bytes.
	 */
	private Reader sourceReader;

	/**
	 * XML name of the chosen encoding: UTF-8 at first, then any byte order mark guess, then the
	 * declaration's encoding attribute.
	 */
	private String encoding;

	/**
	 * Encoding attribute as written in the declaration; null if there is none.
	 */
	private String assignedEncoding;

	private String assignedStandalone;

	public boolean markSupported() {
		return true;
	}

	/**
	 * Detection runs first because the decoding reader exists only afterwards; the limit therefore
	 * counts decoded characters.
	 */
	public void mark(final int chars) throws IOException {
		detectEncoding();
		reader.mark(chars);
	}

	/**
	 * Before detection there is no reader, so reset does nothing.
	 */
	public void reset() throws IOException {
		if (reader != null) {
			reader.reset();
		}
	}

	/**
	 * Determines what encoding this document is in by looking at the UNICODE
	 * byte order marker or the encoding attribute in the XML declaration, and
	 * constructs the reader with that encoding.
	 */
	private void detectEncoding() throws IOException {
		if (reader != null) {
			// Already detected the encoding.
			return;
		}

		// Optionally skip the ZERO-WIDTH NO-BREAK SPACE byte order mark
		int endBomOffset = 0;

		if (sourceReader == null) {
			if (input == null) {
				throw new EOFException();
			}

			// Read ahead, starting with the default encoding.
			encoding = DEFAULT_ENCODING;
			// Lets the sniffed bytes be re-read by the decoder; readByte stops at this same count,
			// so reset stays valid.
			input.mark(MARK_LIMIT);
			try {
				byte b1 = readByte();
				byte b2 = readByte();
				// Look for a byte order mark.
				if ((b1 == -2 && b2 == -1) || (b1 == -1 && b2 == -2)) {
					// The generic UTF-16 decoder reads the mark itself, so endBomOffset stays 0
					// and the mark is left in the stream.
					encoding = "UTF-16";
				} else if (b1 == -17 && b2 == -69) {
					// The three-byte UTF-8 mark is skipped here so decoding starts after it.
					byte b3 = readByte();
					if (b3 == -65) {
						endBomOffset = 3;
					}
				}
				// Look for an XML declaration.
				else if (b1 == 0 && b2 == 60) {
					// No mark: a zero byte before '<' and then before '?' means big-endian UTF-16
					// text.
					b1 = readByte();
					b2 = readByte();
					if (b1 == 0 && b2 == 63) {
						encoding = "UTF-16BE";
					}
				} else if (b1 == 60 && b2 == 0) {
					b1 = readByte();
					b2 = readByte();
					if (b1 == 63 && b2 == 0) {
						encoding = "UTF-16LE";
					}
				} else if (b1 == 76 && b2 == 111) {
					b1 = readByte();
					b2 = readByte();
					if (b1 == -89 && b2 == -108) {
						// this is <?x in EBCDIC
						encoding = "IBM037";
					}
				}
				// Rewinds so the mark skip and declaration parse start again from the first byte.
				input.reset();

				// now skip any byte order mark that we found
				for (int skip = endBomOffset; skip > 0; --skip) {
					readByte();
				}

				// Read declaration - we set encoding and assignedEncoding
				// fields inside.
				readXmlDeclaration();
			} catch (EOFException e) {
				// The document contains no characters.
				return;
			} finally {
				// Get the corresponding Java encoding name.
				input.reset();
				// A negative limit lets the buffered stream drop the mark once decoding passes its
				// buffer, so sniffed bytes are not kept.
				input.mark(-1);
				// This finally block also runs after the EOFException return, so an empty or short
				// document still gets a reader.
				String javaEncoding = getJavaEncodingName(encoding);

				// now skip any byte order mark that we found
				for (int skip = endBomOffset; skip > 0; --skip) {
					readByte();
				}

				// Install the reader with the right encoding.
				Reader r;
				final BufferedReader br;
				// Only UTF-8 and ASCII use the package's own readers; InputStreamReader throws
				// UnsupportedEncodingException for a name the runtime lacks.
				if (UTF8_JAVA_NAME.equals(javaEncoding)) {
					r = new UTF8Reader(input);
				} else if (ASCII_JAVA_NAME.equals(javaEncoding)) {
					r = new AsciiReader(input);
				} else {
					r = new InputStreamReader(input, javaEncoding);
				}
				br = new BufferedReader(r);
				reader = br;
			}
		} else {
			// the source is a reader, so look for an xml decl in its first
			// characters
			readDeclarationFromReader();
		}
	}

	/**
	 * A character source has no byte order mark, so only the declaration in the first SNIFF_LIMIT
	 * characters is read; reset keeps them for the caller. The result is only reported and never
	 * changes decoding.
	 */
	private void readDeclarationFromReader() throws IOException {
		reader = new BufferedReader(sourceReader);
		reader.mark(SNIFF_LIMIT);
		char[] snifferBuffer = new char[SNIFF_LIMIT];
		int noCharsRead = reader.read(snifferBuffer);
		reader.reset();

		// an empty reader yields -1
		String s = new String(snifferBuffer, 0, Math.max(noCharsRead, 0));

		encoding = DEFAULT_ENCODING;
		if (s.startsWith("<?xml")) {

			// Searching from 5 keeps "?>" from overlapping "<?xml"; "<?xml version=\"1.0\"?>"
			// yields " version=\"1.0\"". An unclosed declaration is ignored.
			final int declEnd = s.indexOf("?>", 5);

			if (declEnd > 0) {
				String decl = s.substring(5, declEnd); // 5 is len of '<?xml'
				parseDeclaration(decl);
			}

		}

	}

	/**
	 * Compares each char with one raw byte, so only single-byte ASCII-compatible text can match;
	 * end of input counts as no match.
	 */
	private boolean matchesPrefix(String prefix) {
		try {
			for (int i = 0; i < prefix.length(); ++i) {
				if (prefix.charAt(i) != readByte()) {
					return false;
				}
			}
			return true;
		} catch (final Exception ex) {
			// presumably EOFException
			return false;
		}
	}

	/// Note: consumes terminator
	private String readUntil(String terminator) {
		// Returns the text read including the terminator, or null if the input or the MARK_LIMIT
		// byte budget runs out first.
		int matchIdx = 0;
		StringBuffer s = new StringBuffer();
		try {
			// read ahead until the terminator is found
			for (;;) {
				char c = (char) readByte();
				s.append(c);
				// check for the next character of the terminator
				if (c == terminator.charAt(matchIdx)) {
					if (matchIdx == (terminator.length() - 1)) {
						return s.toString();
					}
					++matchIdx;
				} else {
					matchIdx = 0;
				}
			}
		} catch (final Exception ex) {
			// presumably EOFException
			return null;
		}
	}

	/**
	 * Expects the stream at the first byte after any skipped mark.
	 */
	void readXmlDeclaration() {
		if (!matchesPrefix("<?xml")) {
			return;
		}
		final String st = readUntil("?>");
		if (st == null) {
			return;
		}
		// Drops the trailing "?>", leaving only the attribute text.
		parseDeclaration(st.substring(0, st.length() - 2));
	}

	/**
	 * standalone is overwritten on every call but encoding only when present, so a declaration
	 * without one keeps the byte order mark guess. Index errors from malformed text leave earlier
	 * values in place.
	 */
	private void parseDeclaration(final String decl) {
		try {
			Hashtable v = XMLStringUtilities.getNameValuePairs(decl, false);
			assignedStandalone = (String) v.get("standalone");
			if ((assignedEncoding = (String) v.get("encoding")) != null) {
				encoding = assignedEncoding;
			}
		} catch (StringIndexOutOfBoundsException e) {

		}
	}

	/**
	 * Values read by these getters stay null until a declaration is parsed.
	 */
	public String getEncoding() throws IOException {
		detectEncoding();
		return encoding;
	}

	public String getAssignedEncoding() throws IOException {
		detectEncoding();
		return assignedEncoding;
	}

	public String getAssignedStandalone() throws IOException {
		detectEncoding();
		return assignedStandalone;
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		detectEncoding();
		try {
			return reader.read(cbuf, off, len);
		} catch (MalformedInputException e) {
			// pass this message up.
			// only check if detailed message hasn't already been retrieved as
			// this is more costly.
			if (((Throwable) e).getMessage() == null) {
				// The costly re-scan runs only when the message is missing; it throws a new
				// exception naming the offset, which replaces e.
				validateEncoding();
			}
			throw e;
		}
	}

	/**
	 * Needs a restartable source; failures other than malformed input are ignored, so the caller
	 * rethrows its own exception.
	 */
	private void validateEncoding() throws IOException {
		if (streamSource == null) {
			return; // Can't do this if source of data is not a stream source.
		}
		try {
			/*
			 * Check for malformed input. This is an expensive operation.
			 */
			InputStream is = streamSource.restartStream();
			ByteToCharConverter btc = ByteToCharConverter.getConverter(getJavaEncodingName(encoding));
			final int buffLen = 10000;
			byte[] byteBuff = new byte[buffLen];
			char[] charBuff = new char[buffLen];
			int n = 0;
			int offset = 0;
			while ((n = is.read(byteBuff, 0, byteBuff.length)) != -1) {
				try {
					btc.convert(byteBuff, 0, n, charBuff, 0, buffLen);
					offset += n;
				} catch (MalformedInputException mie) {
					// Byte offset of the failure, e.g. 10000 good bytes and nextByteIndex 42 give
					// 10041.
					offset += (btc.nextByteIndex() - 1);
					throw new MalformedInputException(
							"Found invalid byte while converting from " + encoding + " at byte offset " + offset
									+ " in " + streamSource.getName());
				}
			}
		} catch (MalformedInputException mie) {
			throw mie; // Handled by caller
		} catch (Exception e) {
		}
	}

	/**
	 * Reads only bytes that available() reports and at most MARK_LIMIT in total; both limits show
	 * up as EOFException.
	 */
	private byte readByte() throws EOFException, IOException {
		int val = -1;
		if ((bytesRead < MARK_LIMIT) && (input.available() > 0)) {
			val = input.read();
			++bytesRead;
		}
		if (val < 0) {
			throw new EOFException();
		}
		return ((byte) val);
	}

	/**
	 * Only the outermost object is closed; fields are cleared even if close throws, so later reads
	 * raise EOFException.
	 */
	public void close() throws IOException {
		try {
			if (reader != null) {
				reader.close();
			} else if (sourceReader != null) {
				sourceReader.close();
			} else if (input != null) {
				input.close();
			}
		} finally {
			reader = null;
			input = null;
			sourceReader = null;
			streamSource = null;
		}
	}

	/**
	 * Simple Small close method that doesn't throw
	 */
	public void simpleClose() {
		try {
			close();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Uses an empty stream, so only the name's acceptance is tested; unknown names are tried as
	 * Java names unchanged.
	 */
	public static boolean supportsEncoding(String encodingName) {
		try {
			InputStream is = new EmptyInputStream();
			// test with the Java name of the encoding
			String javaEncodingName = getJavaEncodingName(encodingName);
			InputStreamReader r = new InputStreamReader(is, javaEncodingName);
			return true;
		} catch (UnsupportedEncodingException x) {
			return false;
		}
	}

	/**
	 * Built once under the class lock in table order; each caller gets its own array.
	 */
	public static synchronized String[] getSupportedEncodings() {
		if (supportedEncodings == null) {
			List l = new ArrayList();
			for (int i = 0; i < ENCODING_TABLE.length; ++i) {
				if (supportsEncoding(ENCODING_TABLE[i][1])) {
					l.add(ENCODING_TABLE[i][0]);
				}
			}
			supportedEncodings = l;
		}
		String[] a = new String[supportedEncodings.size()];
		supportedEncodings.toArray(a);
		return a;
	}

	/**
	 * Case-insensitive, e.g. "cp1252" gives "windows-1252"; unknown names come back unchanged.
	 */
	public static String getXMLEncodingName(String query) {

		if (query == null) {
			return null;
		}
		for (int i = 0; i < ENCODING_TABLE.length; ++i) {
			if (query.equalsIgnoreCase(ENCODING_TABLE[i][1])) {
				return ENCODING_TABLE[i][0];
			}
		}
		return query;
	}

	/**
	 * Accepts either column, e.g. "utf-8" and "UTF8" both give "UTF8"; unknown names come back
	 * unchanged.
	 */
	public static String getJavaEncodingName(String query) {
		if (query == null) {
			return null;
		}
		for (int i = 0; i < ENCODING_TABLE.length; ++i) {
			if (query.equalsIgnoreCase(ENCODING_TABLE[i][0]) || query.equalsIgnoreCase(ENCODING_TABLE[i][1])) {
				return ENCODING_TABLE[i][1];
			}
		}
		return query;
	}

	/**
	 * Buffering gives the sniffing mark/reset on any stream; the source is kept so
	 * validateEncoding can restart it.
	 */
	public XMLStreamReader(final ReusableInputStreamSource streamSource) {
		if (streamSource == null) {
			throw new NullPointerException();
		}
		this.streamSource = streamSource;
		this.input = new BufferedInputStream(streamSource.getStream());
	}

	public XMLStreamReader(final InputStream inputStream) {
		if (inputStream == null) {
			throw new NullPointerException();
		}
		this.input = new BufferedInputStream(inputStream);
	}

	public XMLStreamReader(Reader r) {
		if (r == null) {
			throw new NullPointerException();
		}
		sourceReader = r;
	}

}
