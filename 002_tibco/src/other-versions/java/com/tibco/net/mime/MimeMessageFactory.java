/*
 * Builds MimePart trees for reading and for writing. Incoming data goes from servlet headers
 * through convertHeadersToMap into parseMimeMessage or createMimeMessage. Those methods first undo
 * any Transfer-Encoding layers and then use MimePart.typeIsBody on the Content-Type to choose a
 * body part or a container part. Outgoing parts come from createOutputMimePart, which chooses the
 * class from the type prefix. All methods are static and share no state.
 */
package com.tibco.net.mime;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.servlet.http.HttpServletRequest;

/**
 * Use MimeMessageFactory to create/parse MIME messages.
 *
 * Incoming messages are parsed with parseMimeMessage(), either from an
 * HttpServletRequest or from a Map of headers. Parts to be written are
 * created with createOutputMimePart().
 *
 * @see com.tibco.net.mime.MimePart
 */
public class MimeMessageFactory
{
	/**
	 * Convenience method to assemble a Map of the headers
	 * @param headers HttpServletRequest containing headers
	 * @return Map of all headers, keyed by lower case name
	 */
    public static Map convertHeadersToMap(HttpServletRequest headers) {
		Map result = new HashMap();
		Enumeration keys = headers.getHeaderNames();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			// Names are lower-cased before the lookup, so every key in the map is lower case,
			// which is the spelling decodeTransferEncoding tries first.
			key = key.toLowerCase();
			List buffer = new ArrayList();
			Enumeration lines = headers.getHeaders(key);
			while (lines.hasMoreElements()) {
				String line = (String) lines.nextElement();
				buffer.add(line);
			}
			// A header with one value is stored as a String and a header with several values as a
			// String[]; a name with no values is left out of the map.
			if (buffer.size() > 0) {
				if (buffer.size() == 1) {
					result.put(key, buffer.get(0));
				} else {
					result.put(key, (String[])buffer.toArray(new String[buffer.size()]));
				}
			}
		}
		return result;
	}

    /**
     * Translates an HttpServletRequest containing MIME into a MimeInputPart, 
     * using the supplied body InputStream.
     * @param headers  headers that contain MIME version, boundary, content type, etc
     * @param bodyStream the inputstream for the body part being parsed
     * @return {@link MimeInputPart}
     * @throws IOException Any error parsing the input into a MimeInputPart
     */
    public static MimeInputPart parseMimeMessage(HttpServletRequest headers, InputStream bodyStream) throws IOException
    {
		Map map = convertHeadersToMap(headers);
		return parseMimeMessage(map, bodyStream, -1);
    }

    /**
     * Translates a map of the header information into a MimeInputPart,
     * using the supplied body InputStream.
     * @return {@link MimeInputPart}
     * @throws IOException on an unsupported transfer coding or a read error
     */
    public static MimeInputPart parseMimeMessage(
    		Map headers, 
			InputStream bodyStream, 
			int bufSize) throws IOException
    {
    	// Transfer codings are removed before the type is examined, so both part classes read
    	// decoded bytes.
    	InputStream in = decodeTransferEncoding(headers, bodyStream);
		if (MimePart.typeIsBody(headers)) {
			return new BodyInputMimePart(headers, in);
		} else {
			return new ContainerInputMimePart(headers, in, bufSize);
		}
    }

	/**
	 * Create a {@link MimePart} using a map of headers and an inputStream.
	 * @return an {@link MimePart}
	 * @throws IOException on an unsupported transfer coding or a read error
	 */
	public static MimePart createMimeMessage(Map headers, InputStream bodyStream) throws IOException
	{
		InputStream in = decodeTransferEncoding(headers, bodyStream);
		if (MimePart.typeIsBody(headers)) {
			PartInputStream bin = null;
			// An existing PartInputStream is reused rather than wrapped again. The body part gets
			// no parent and -1 as its line separator.
			if (in instanceof PartInputStream) {
				bin = (PartInputStream)in;
			} else {
				bin = new PartInputStream(in);
			}
			return new MimePart(null, headers, bin, -1);
		} else {
			return new ContainerMimePart(headers, in);
		}
	}

	/**
	 * Looks first under the lower-case key that convertHeadersToMap produces, then under the
	 * canonical spelling; any other spelling is not found. A missing header, or a value of any
	 * other type, leaves the stream unchanged.
	 */
	private static InputStream decodeTransferEncoding(Map headers, InputStream in) throws IOException
	{
		InputStream content = in;
		Object hdr = headers.get("transfer-encoding");
		if (hdr == null) {
			hdr = headers.get("Transfer-Encoding");
		}
		if (hdr instanceof String) {
			content = applyTransferCoding(in, (String)hdr);
		} else if (hdr instanceof String[]) {
			String[] encodings = (String[])hdr;
			// Codings are listed in the order they were applied, so they are unwrapped starting
			// from the last. For gzip, chunked the result is a GZIPInputStream over a
			// ChunkedInputStream over the input, so chunking is removed first.
			for (int i=encodings.length-1; i>=0; i--) {
				content = applyTransferCoding(content, encodings[i]);
			}
		}
		return content;
	}
	private static InputStream applyTransferCoding(InputStream in, String coding) throws IOException
	{
		// Names are matched ignoring case; any coding other than chunked, identity and gzip ends
		// the parse with an IOException.
		if (coding.equalsIgnoreCase("chunked")) {
			return new ChunkedInputStream(in);
		} else if (coding.equalsIgnoreCase("identity")) {
			return in;
		} else if (coding.equalsIgnoreCase("gzip")) {
			return new GZIPInputStream(in);
		} else {
			throw new IOException("unsupported transfer coding: " + coding);
		}
	}
	
	public static MimePart createOutputMimePart(OutputContainerMimePart parent, String contentType) {
		return createOutputMimePart(parent, contentType, true);
	}
	/**
	 * Creates an output container for "multipart" and "message" types, otherwise an output body part.
	 */
	public static MimePart createOutputMimePart(OutputContainerMimePart parent, String contentType, boolean restrictHeadersToMime) {
		// The prefix test is case-sensitive, so Multipart/mixed becomes a body part. A null type
		// also yields a body part, and MimePart then defaults its type to text/plain.
		if (contentType != null && (contentType.startsWith("multipart") || contentType.startsWith("message"))) {
			return new OutputContainerMimePart(parent, contentType, restrictHeadersToMime);
		}
		return new OutputBodyMimePart(parent, contentType, restrictHeadersToMime);
	}
}
