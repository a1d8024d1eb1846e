/*
 * Keeps a resource in memory as a byte array and serves it as the ':tib-bytes' scheme. It is
 * registered for the byte[] class, so the registry can build one from raw data through
 * construct(Object). An instance is either read-only over the array it was given or, when built
 * writable, keeps a copy in a ByteArrayOutputStream. In that case getData, getLength and
 * createInputStream read from the copy, and createOutputStream clears it for rewriting.
 * Construction from a string is not supported, and the short name and full path are empty.
 */
package com.tibco.io.uri;

import com.tibco.ui.plugin.PluginRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class URIBytesScheme extends URISchemeAdapter {
	private byte[] bytes = null;
	private ByteArrayOutputStream outputBuffer = null;
	private boolean writable = false;
	private static Class byteArrayClass;

	public static void registerPlugin(PluginRegistry pluginRegistry) {
		pluginRegistry.registerPlugin("URIScheme10",
				(new URIBytesScheme()).getClass(), "URIBytesScheme", 65537);
	}

	public void registerSchemes(Manager manager) {
		manager.registerScheme(":tib-bytes", (byteArrayClass != null ? byteArrayClass : (byteArrayClass = class$("[B"))), this);
	}

	public URIBytesScheme() { }

	public URIBytesScheme(byte[] boundData) {
		bytes = boundData;
		outputBuffer = null;
	}

	public URIScheme construct(String schemeString, String schemeIdentifier) {
		/* no-op */
		return null;
	}

	public URIScheme construct(Object base) {
		return new URIBytesScheme((byte[])base);
	}

	public URIScheme construct(String schemeString) {
		/* no-op */
		return null;
	}

	public String computeRelative(URIScheme base) {
		/* no-op */
		return "";
	}

	public URIBytesScheme(byte[] boundData, boolean writ) {
		bytes = boundData;
		outputBuffer = null;
		writable = writ;
		try {
			if (writable) {
				// Copies the array into the buffer. A null array throws on its length here, and
				// the catch below leaves the scheme read-only.
				outputBuffer = new ByteArrayOutputStream(boundData.length);
				outputBuffer.write(boundData, 0, boundData.length);
			}
		} catch (Exception ex) {
			writable = false;
		}
	}
	
	public String getScheme() {
		return ":tib-bytes";
	}

	public long getLength() {
		return writable ? outputBuffer.size() : bytes.length;
	}

	public InputStream createInputStream() throws IOException {
		// Reads the current data: the output buffer contents when writable, otherwise the bound
		// array.
		return new ByteArrayInputStream(getData());
	}
	
	public OutputStream createOutputStream() throws IOException {
		if (writable) {
			// Reset discards the previous content, so each writer replaces the data rather than
			// appending to it. The same buffer object is returned on every call.
			outputBuffer.reset();
			return outputBuffer;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public boolean exists()
	{
		if (writable) return true;
		return bytes != null;
	}

	public boolean hasPersistence()
	{
		return writable;
	}

	public boolean equals(URIScheme base)
	{
		// Identity only: two schemes over equal arrays, or over the same array, are not equal
		// unless they are the same object.
		return base == this;
	}

	public int compareTo(URIScheme base)
	{
		return bytes.hashCode() - ((URIBytesScheme)base).bytes.hashCode();
	}

	public String getShortName() {
		return "";
	}

	public String getFullPath() {
		return "";
	}

	public byte[] getData()
	{
		return writable ? outputBuffer.toByteArray() : bytes;
	}

	public boolean isReadOnly() { return !writable; }
	
	static Class class$(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
