/*
 * Holds the parsed MIME headers of one part together with a PartInputStream over its bytes, and is
 * the base for body, container and output parts. The constructors store the raw header map, wrap
 * the stream, and copy the Content-* and MIME-Version values into a MimeHeaders record that all
 * getters read. A parent container passes its boundary and its close permission to each child. The
 * boundary tests let a container's reader find where a child ends.
 */
package com.tibco.net.mime;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * MimePart represents a MIME content part.
 * A MIME part may be a container with a Content-type of "multipart" or "message";
 * or it may contain the actual body of the message part.
 * 
 */
public class MimePart implements MimeConstants
{
	/**
	 * Line separators: CR/LF, LF and CR.
	 */
	public static final String	LINEFEED_CRLF = "\r\n";
	public static final String	LINEFEED_LF = "\n";
	public static final String	LINEFEED_CR = "\r";
	/**
	 * loadHeaders runs here, so the MimeHeaders record is filled before the other constructors
	 * call getLength or read the boundary.
	 */
	protected MimePart(Map headers, InputStream stream)
	{
		allHeaders = headers;
		if (stream instanceof PartInputStream) {
			this.stream = (PartInputStream)stream;
		} else {
			this.stream = new PartInputStream(stream);
		}
		loadHeaders(headers);
	}
	
	protected MimePart(ContainerMimePart parent, Map headers, PartInputStream stream, int lineSeparator)
	{
		this(headers, stream);
		this.parent = parent;
		// The stream is bound to this part and limited to Content-Length; the limit passed is -1
		// when the length is unknown. A child takes its parent's boundary in place of any boundary
		// it parsed, so isBoundary tests for the delimiter that ends the child within its parent.
		stream.setPart(this);
		stream.setLimit(getLength());
		this.lineSeparator = lineSeparator;
		if (parent != null) {
			this.mh.boundary = parent.getBoundary();
			this.closePermitted = parent.closePermitted;
		}
	}

	protected MimePart(ContainerMimePart parent, String type)
	{
		// Used for parts built for output: the header map starts empty and the setters of the
		// output subclasses fill it. Composite types are refused, and a null type becomes
		// text/plain.
		this(new java.util.HashMap(), null);
		this.parent = parent;
		this.lineSeparator = 0;
		if (type == null) {
			this.mh.type = "text/plain";
		} else {
			if (type.startsWith("multipart") || type.startsWith("message")) {
				throw new IllegalArgumentException("A MIME content part may not be composite: " + type);
			}
			this.mh.type = type;
		}
		if (parent != null) {
			this.mh.boundary = parent.getBoundary();
		}
	}
	
	/**
	 * Get all headers from the stream, included non Content- headers.
	 * @return the Map of headers
	 */
	public Map getAllHeaders() 
	{
		return allHeaders;
	}

	/**
	 * Get the MIME-version for this part.
	 * This is the value of the MIME-version header.
	 */
	public String getVersion()
	{
		return mh.version;
	}
	/**
	 * Get the media type (content type) for this part.
	 * This is the value of the "Content-Type" header.
	 * @return String media type, e.g., "multipart/mixed"; "text/plain" if none is set
	 */
	public String getType()
	{
		if (mh.type == null) {
			return "text/plain";
		}
		return mh.type;
	}
	/**
	 * Get the boundary string, if applicable.
	 */
	public String getBoundary()
	{
		return mh.boundary;
	}
	/**
	 * Get the Content-Transfer-Encoding header
	 */
	public String getTransferEncoding()
	{
		return mh.transferEncoding;
	}
	/**
	 * Get the Content-Encoding header
	 */
	public String getEncoding()
	{
		return mh.encoding;
	}
	/**
	 * Get the Content-Id header
	 */
	public String getId()
	{
		return mh.id;
	}
	/**
	 * Get the Content-Location header
	 */
	public String getLocation()
	{
		return mh.location;
	}
	/**
	 * Get the Content-Description header
	 */
	public String getDescription()
	{
		return mh.description;
	}
	/**
	 * Get the Content-Disposition header
	 */
	public String getDisposition()
	{
		return mh.disposition;
	}
	/**
	 * Get the Content-Length header
	 */
	public long getLength()
	{
		// Any value that is not positive is reported as -1, meaning the length is unknown.
		if (mh.length > 0) {
			return mh.length;
		}
		
		return -1;
	}
	/**
	 * Used by mime containers to determine if a particular line is a body part boundary.
	 * @param line String containing the test string
	 *
	 */
	public boolean isBoundary(String line)
	{
		if (line == null) {
			return false;
		}
		if (!line.startsWith("--")) {
			return false;
		}
		
		// Trimming lets trailing spaces or a carriage return through. With boundary abc, --abc and
		// --abc-- followed by CR both match. --abcd passes the prefix test but fails the equality
		// test.
		if (line.startsWith("--" + mh.boundary)) {
			if (line.trim().equals("--" + mh.boundary) 
			|| line.trim().equals("--" + mh.boundary + "--")) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Is this the last boundary for the containing MimePart?
	 */
	public boolean isLastBoundary(String line)
	{
		// Unlike isBoundary, this method has no null check, so callers must pass a line that is
		// not null.
		if (line.trim().equals("--" + mh.boundary +"--")) {
			return true;
		}
		return false;
	}
	/**
	 * Set whether the MIME stream may be closed.
	 */
	public void setClosePermitted(boolean closePermitted)
	{
		this.closePermitted = closePermitted;
	}

	/**
	 * Gets an input stream to read the content of this part.
	 * @return An Input stream to read binary data for this part, or null if there is no underlying stream.
	 */
	public InputStream getInputStream()
	{
		// One BodyInputStream is created on first use and returned on every later call.
		// prepareStream works on that same instance, so all readers share one read position.
		if (this.stream != null) {
			if (myStream == null) {
				this.myStream = new BodyInputStream(this.stream);
			}
			return this.myStream;
		}
		
		return this.stream;
	}
	/**
	 * Get the parent container
	 */
	public MimePart getParent()
	{
		return parent;
	}

	/**
	 * Keys are compared in lower case, but values are read with the original key, so any spelling
	 * of a header name is accepted. If two spellings are present, the one iterated last wins.
	 * Fields for absent headers keep the values they already had.
	 */
	protected static void extractMimeHeaders(Map headers, MimeHeaders mimeHeaders)
	{
		String key;
		Iterator itr = headers.keySet().iterator();
		while (itr.hasNext()) {
			String key1 = (String) itr.next();
			key = key1.toLowerCase();
			if (key.startsWith("content-")) {
				if (key.equals("content-type")) {
					mimeHeaders.type = (String)headers.get(key1);
				} else if (key.equals("content-encoding")) {
					mimeHeaders.encoding = (String)headers.get(key1);
				} else if (key.equals("content-transfer-encoding")) {
					mimeHeaders.transferEncoding = (String)headers.get(key1);
				} else if (key.equals("content-id")) {
					mimeHeaders.id = (String)headers.get(key1);
				} else if (key.equals("content-location")) {
					mimeHeaders.location = (String)headers.get(key1);
				} else if (key.equals("content-disposition")) {
					mimeHeaders.disposition = (String)headers.get(key1);
				} else if (key.equals("content-description")) {
					mimeHeaders.description = (String)headers.get(key1);
				} else if (key.equals("content-length")) {
					try {
						mimeHeaders.length = Long.valueOf((String)headers.get(key1)).longValue();
						// Zero, negatives below -1 and unparsable text all become -1, so
						// afterwards the length is either positive or -1. For example, 42 gives
						// 42, while 0 and x give -1.
						if (mimeHeaders.length < -1 || mimeHeaders.length == 0) {
							mimeHeaders.length = -1;
						}
					} catch (NumberFormatException nfe) {
						 mimeHeaders.length = -1; // it's invalid...
					}
				}
			} else if (key.equals("mime-version")) {
				mimeHeaders.version = (String)headers.get(key1); 
			}
		}
		if (mimeHeaders.type != null) {
			parseBoundary(mimeHeaders);
		}
	}
	
	protected static boolean typeIsBody(Map headers) {
		MimeHeaders mh = new MimeHeaders();
		extractMimeHeaders(headers, mh);
		if (mh.type != null) {
			String[] tokens = MimeCodec.parseHeaderParameters(mh.type);
			if (tokens.length > 0) {
				// Only the main type is lower-cased, so Multipart/Mixed matches;
				// extractMimeHeaders has already found any boundary, case-insensitively.
				tokens[0] = tokens[0].toLowerCase();
				
				if (tokens[0].startsWith("multipart")) {
	    			if (mh.boundary != null) {
	    				return false;
	    			} else {
	                	String allow = System.getProperty("com.tibco.net.mime.mpwob");
	                	if ("true".equalsIgnoreCase(allow)) {
		    				return true;  
	                	} else {
	                		throw new IllegalArgumentException("Multipart content requires a boundary parameter: " + mh.type);
						}
					}
				} else if (tokens[0].startsWith("message")) {
					return false;
				}
			}
		}
		return true;
	}
	
	void setLineSeparator(int lineSeparator)
	{
		this.lineSeparator = lineSeparator;
	}
	int getLineSeparator()
	{
		return this.lineSeparator;
	}
	boolean isClosePermitted()
	{
		return this.closePermitted;
	}
	void prepareStream()
	{
		if (this.stream != null) {
			if (myStream == null) {
				this.myStream = new BodyInputStream(this.stream);
			}
			this.myStream.prepare();
		} 
	}
	private void loadHeaders(Map headers) 
	{
		if (this.mh == null) {
			this.mh = new MimeHeaders();
		}
		extractMimeHeaders(headers, this.mh);
	}
	private static void parseBoundary(MimeHeaders mimeHeaders)
	{
		/*
		 * Take the value of the boundary parameter of the
		 * "Content-type: " header, cut at any embedded semicolon.
		 */
		String[] tokens = MimeCodec.parseHeaderParameters(mimeHeaders.type);
		if (tokens.length > 0) {
			for (int i = 0; i < tokens.length; i++) {
				// The first parameter whose name starts with boundary, in any case, is used.
				// Everything after its first equals sign is taken, and a token without one yields
				// the whole token. boundary=abc;x gives abc.
				if (tokens[i].toLowerCase().startsWith("boundary")) {
					mimeHeaders.boundary = tokens[i].substring((tokens[i].indexOf("=") + 1));
					if (mimeHeaders.boundary.length() > 0) {	// maybe we have embedded semicolons.
						if (mimeHeaders.boundary.indexOf(";") > 0) {
							mimeHeaders.boundary = mimeHeaders.boundary.substring(0, mimeHeaders.boundary.indexOf(";"));
						}
					}
					break;
				}
			}
		}
	}
	
	protected boolean								closePermitted = true;
	protected Map									allHeaders;
	protected ContainerMimePart						parent;
	/**
	 * The raw part stream, limited to Content-Length by the parsing constructor; myStream is the
	 * BodyInputStream handed out over it.
	 */
	protected PartInputStream						stream;
	protected BodyInputStream						myStream;
	protected MimeHeaders							mh;
	/**
	 * Set to 0 for output parts and passed in by the parsing constructor; createMimeMessage passes
	 * -1.
	 */
	protected int									lineSeparator;

	protected static class MimeHeaders
	{
		String		version;
		String		type;
		String		boundary;
		String		transferEncoding;
		String		encoding;
		String		id;
		String		location;
		String		description;
		String		disposition;
		long		length = -1;
	}
}
