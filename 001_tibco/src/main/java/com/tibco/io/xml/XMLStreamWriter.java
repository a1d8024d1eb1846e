/*
 * Encodes characters onto a byte stream in an XML-named encoding, mapped to a Java name through
 * XMLStreamReader's table and buffered; after close, out is null, so a further flush or close
 * throws IOException.
 */
package com.tibco.io.xml;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public final class XMLStreamWriter extends Writer {
	String encodingName;
	Writer out;

	public void close() throws IOException {
		if(out == null) {
			throw new IOException();
		}
		out.close();
		out = null;
	}

	public void flush() throws IOException {
		if(out == null) {
			throw new IOException();
		}
		out.flush();
	}

	public void write(char[] buf, int offset, int len) throws IOException {
		out.write(buf, offset, len);
	}

	public XMLStreamWriter(final OutputStream outputStream) throws UnsupportedEncodingException {
		this(outputStream, "UTF-8");
	}

	public XMLStreamWriter(final OutputStream outputStream, final String encoding) throws UnsupportedEncodingException {
		String javaName = XMLStreamReader.getJavaEncodingName(encoding);
		// "UTF-16" and "Unicode" both map to "Unicode", which is swapped for "UnicodeLittle", so
		// such output is little-endian.
		if(javaName.equalsIgnoreCase("Unicode")) {
			out = new BufferedWriter(new OutputStreamWriter(outputStream, "UnicodeLittle"));
		} else {
			out = new BufferedWriter(new OutputStreamWriter(outputStream, javaName));
		}
		// Holds the mapped name before the swap, so "UTF-16" is stored as "Unicode", not
		// "UnicodeLittle".
		encodingName = javaName;
	}
}
