/*
 * Writes a SAX event stream as XML text to a writer, defaulting to standard output when none is
 * given. startDocument must come first, since it creates the default writer and emits the XML
 * declaration; endDocument flushes and closes the writer. Text, whitespace and attribute values
 * pass through escapeChars, while namespace declarations and skipped entities print nothing.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.runtime.IBlackBox;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Consumes a stream of SAX events, printing them as XML on a writer.
 */
public class ContentPrinter
	implements IBlackBox, ContentHandler
{

////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

public static final String CHANNEL_INPUT = "input";

/**
 * Only "input" exists; it returns this object as the content handler.
 */
public Object getChannel(String name) {
	if (name.equals(CHANNEL_INPUT)) {
		return (ContentHandler)this;
	} 
	throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
}

public String getChannelType(String name) {
	if (name.equals(CHANNEL_INPUT)) {
		return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
	} 
	throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
}

public int getChannelMode(String name) {
	if (name.equals(CHANNEL_INPUT)) {
		return 1;
	} 
	throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
}

public String[] getChannelNames() {
	return new String[] {CHANNEL_INPUT};
}

////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

private Writer writer;

public ContentPrinter() {
	this(null);
}

/**
 * A null writer is replaced by a PrintWriter on System.out when startDocument runs.
 */
public ContentPrinter(Writer writer) {
	this.writer = writer;
}

public void setDocumentLocator(Locator locator) {
}

public void startDocument()
	throws SAXException
{
	try {
		if (writer == null) {
			writer = new PrintWriter(System.out);
		}
		writer.write("<?xml version='1.0'?>\n");
	} catch (IOException e) {
		throw new SAXException(e);
	}
}

public void endDocument()
	throws SAXException
{
	try {
		writer.flush();
		writer.close();
	} catch (IOException e) {
		throw new SAXException(e);
	}
}

public void startPrefixMapping(String prefix, String uri)
	throws SAXException
{
	// do not print namespace declarations
}

public void endPrefixMapping(String prefix)
	throws SAXException
{
}

/**
 * Copies length chars from ch, beginning at start, into buf from index 0 and returns how many
 * chars were written. The five markup characters become entity or numeric references, chars below
 * 127 are copied, and every other char becomes a decimal reference: é (233) becomes &#233;, six
 * chars. buf must allow eight chars per input char, as the callers allocate.
 */
private static int escapeChars(
	char ch[], int start, int length,
	char buf[])
{
	int s = start;
	int d = 0;
	while (s < start + length) {
		char c = ch[s];
		if (c == '<') {
			String str = "&lt;";
			str.getChars(0, 4, buf, d);
			d += 4;
		} else if (c == '>') {
			String str = "&gt;";
			str.getChars(0, 4, buf, d);
			d += 4;
		} else if (c == '&') {
			String str = "&amp;";
			str.getChars(0, 5, buf, d);
			d += 5;
		} else if (c == '"') {
			String str = "&#34;"; // &quot;
			str.getChars(0, 5, buf, d);
			d += 5;
		} else if (c == '\'') {
			String str = "&#39;"; // &apos;
			str.getChars(0, 5, buf, d);
			d += 5;
		} else if (c < 127) {
			buf[d++] = c;
		} else {
			buf[d++] = '&';
			buf[d++] = '#';
			String str = Integer.toString(c);
			int len = str.length();
			str.getChars(0, len, buf, d);
			d += len;
			buf[d++] = ';';
		}
		s++;
	}
	return d;
}

/**
 * Writes the start tag with its qualified name and each attribute as qname='value'; single quotes
 * delimit values, and escapeChars turns any apostrophe inside a value into &#39;.
 */
public void startElement(String eluri, String elname, String elqname, Attributes attrs)
	throws SAXException
{
	try {
		writer.write("<");
		writer.write(elqname);
		int cnt = attrs.getLength();
		for (int i = 0; i < cnt; i++) {
			writer.write(" ");
			String qname = attrs.getQName(i);
			String value = attrs.getValue(i);;
			writeAttribute(qname, value);
		}
		writer.write(">");
	} catch (IOException e) {
		throw new SAXException(e);
	}
}

private void writeAttribute(String qname, String value)
	throws IOException
{
	writer.write(qname);
	writer.write("='");
	// The value goes through the same escaping as text content, so < and & inside it cannot end
	// the value or the tag.
	char source[] = value.toCharArray();
	// Eight chars per source char covers the longest escape, a reference up to "&#65535;", which
	// is 8 chars long.
	char target[] = new char[value.length() << 3];
	int len = escapeChars(source, 0, value.length(), target);
	writer.write(target, 0, len);
	writer.write("'");
}

public void endElement(String eluri, String elname, String elqname)
	throws SAXException
{
	try {
		writer.write("</" + elqname + '>');
	} catch (IOException e) {
		throw new SAXException(e);
	}
}

public void characters(char ch[], int start, int length)
	throws SAXException
{
	if (length == 0) {
		return;
	}
	try {
		// Shifting by 3 multiplies by 8, e.g. 10 chars get an 80-char buffer, enough even if every
		// char becomes the longest reference.
		char target[] = new char[length << 3];
		int len = escapeChars(ch, start, length, target);
		writer.write(target, 0, len);
	} catch (IOException e) {
		throw new SAXException(e);
	}
}

public void ignorableWhitespace(char ch[], int start, int length)
	throws SAXException
{
	if (length == 0) {
		return;
	}
    try {
		char target[] = new char[length << 3];
		int len = escapeChars(ch, start, length, target);
		writer.write(target, 0, len);
	} catch (IOException e) {
		throw new SAXException(e);
	}
}

/**
 * Target and data are joined by a single space and written without escaping.
 */
public void processingInstruction(String target, String data)
	throws SAXException
{
	try {
		writer.write("<?" + target + ' ' + data + "?>");
	} catch (IOException e) {
		throw new SAXException(e);
	}
}

public void skippedEntity(String name)
	throws SAXException
{
}


} // ContentPrinter
