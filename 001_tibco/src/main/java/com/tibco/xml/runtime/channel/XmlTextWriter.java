/*
 * Serializes SAX events as XML text to a Writer. With no writer given, it writes to standard
 * output through a PrintWriter created at startDocument. Start and end tags, text and processing
 * instructions are written as they arrive. Attribute values and character data go through
 * escapeChars, which replaces markup characters with entities and non-ASCII characters with
 * numeric references. startDocument must come first because it supplies the default writer.
 * endDocument flushes and closes the writer, which ends its use for further output.
 */
package com.tibco.xml.runtime.channel;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import com.tibco.xml.runtime.ChannelComponent;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class XmlTextWriter implements ChannelComponent, ContentHandler {
	public static final String INPUT_CHANNEL = "input";

	public Object getChannel(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return this;
		}
		throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
	}

	public String getChannelType(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		}
		throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
	}

	public int getChannelMode(String channelName) {
		if (channelName.equals(INPUT_CHANNEL)) {
			return 1;
		}
		throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
	}

	public String[] getChannelNames() {
		return new String[] {
			INPUT_CHANNEL
		};
	}
	
	public void setDocumentLocator(Locator arg0) {
	}

	/**
	 * Stays null after the no-arg constructor until startDocument fills it in.
	 */
	private Writer writer;
	public void startDocument() throws SAXException {
		try {
			if (writer == null) {
				writer = new PrintWriter(System.out);
			}
			// The declaration always uses single quotes and carries no encoding.
			writer.write("<?xml version='1.0'?>\n");
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	public void endDocument() throws SAXException {
		try {
			// Closing the default PrintWriter also closes System.out.
			writer.flush();
			writer.close();
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	public void startPrefixMapping(String arg0, String arg1) throws SAXException {
	}

	public void endPrefixMapping(String arg0) throws SAXException {
	}

	public void startElement(String ns, String localName, String qName, Attributes attr) throws SAXException {
		try {
			writer.write("<");
			writer.write(qName);
			// Attributes are written by qualified name, separated by single spaces.
			for (int c = 0, len = attr.getLength(); c < len; ++c) {
				writer.write(" ");
				writeAttribute(attr.getQName(c), attr.getValue(c));
			}
			// Every element gets an explicit start tag; empty elements are never written in
			// self-closing form.
			writer.write(">");
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	private void writeAttribute(String name, String value) throws IOException {
		writer.write(name);
		writer.write("='");
		char[] srcChars = value.toCharArray();
		// Allots eight chars per input char, enough for the longest output of a single char, such
		// as "&#65535;". Example: "a<b" gets 24 slots and "a&lt;b" fills 6.
		char[] destChars = new char[value.length() << 3];
		int len = escapeChars(srcChars, 0, value.length(), destChars);
		writer.write(destChars, 0, len);
		writer.write("'");
	}

	/**
	 * Writes the escaped form of srcChars[start, start+length) into destChars and returns how many
	 * chars were written. destChars must hold eight chars per input char. The five markup
	 * characters become entities. Chars of 0x7F and above become decimal references, for example
	 * 'é' (233) becomes "&#233;".
	 */
	private static int escapeChars(char[] srcChars, int start, int length, char[] destChars) {
		int destPos = 0;
		for (int c = start; c < start + length; c++) {
			char ch = srcChars[c];
			if (ch == '<') {
				"&lt;".getChars(0, 4, destChars, destPos);
				destPos += 4;
			} else if (ch == '>') {
				"&gt;".getChars(0, 4, destChars, destPos);
				destPos += 4;
			} else if (ch == '&') {
				"&amp;".getChars(0, 5, destChars, destPos);
				destPos += 5;
			} else if (ch == '"') {
				"&#34;".getChars(0, 5, destChars, destPos);
				destPos += 5;				
			} else if (ch == '\'') {
				"&#39;".getChars(0, 5, destChars, destPos);
				destPos += 5;				
			} else if (ch < 0x7F) {
				destChars[destPos++] = ch;
			} else {
				int code = ch;
				// A valid surrogate pair becomes one reference and uses up both chars. For
				// example, U+1F600 becomes "&#128512;". An unpaired surrogate is written as its
				// own number.
				if (Character.isHighSurrogate(ch) && c + 1 < start + length && Character.isLowSurrogate(srcChars[c + 1])) {
					code = Character.toCodePoint(ch, srcChars[++c]);
				}
				destChars[destPos++] = '&';
				destChars[destPos++] = '#';
				String str = Integer.toString(code);
				int strLen = str.length();
				str.getChars(0, strLen, destChars, destPos);
				destPos += strLen;
				destChars[destPos++] = ';';
			} 
		}
		return destPos;
	}
	public void endElement(String ns, String localName, String qName) throws SAXException {
		try {
			// The closing tag uses the qName with no escaping.
			writer.write("</"+qName+">");
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	public void characters(char[] srcChars, int start, int length) throws SAXException {
		try {
			// Zero-length calls are skipped, so no buffer is allocated for them.
			if (length != 0) {
				char[] destChars = new char[length << 3];
				int len = escapeChars(srcChars, start, length, destChars);
				writer.write(destChars, 0, len);
			}
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Whitespace is escaped and written the same way as ordinary characters.
	 */
	public void ignorableWhitespace(char[] srcChars, int start, int length) throws SAXException {
		try {
			if (length != 0) {
				char[] destChars = new char[length << 3];
				int len = escapeChars(srcChars, start, length, destChars);
				writer.write(destChars, 0, len);
			}
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	public void processingInstruction(String target, String data) throws SAXException {
		try {
			// Target and data are written raw, joined by a single space.
			writer.write("<?"+target+" "+data+"?>");
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	public void skippedEntity(String arg0) throws SAXException {
	}

	/**
	 * Passes null, so startDocument falls back to standard output.
	 */
	public XmlTextWriter() {
		this(null);
	}

	/**
	 * @param writer - the writer to be used to emit the XML characters.
	 */
	public XmlTextWriter(Writer writer) {
		super();
		this.writer = writer;
	}

	

}
