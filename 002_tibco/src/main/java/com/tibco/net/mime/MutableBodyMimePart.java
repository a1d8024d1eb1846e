/*
 * Declares the contract for a MIME part that is built for output. Callers set headers, an output
 * stream and content, check isReady, then call writeHeaders before writePart. In the
 * implementations shown, each setter stores its value in the part's MimeHeaders record and also in
 * the header map that writeHeaders later emits.
 */
package com.tibco.net.mime;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public interface MutableBodyMimePart {

	/**
	 * The implementations shown keep the parent only when it is an OutputContainerMimePart and
	 * otherwise leave the current parent unchanged.
	 */
	public abstract void setParent(MutableContainerMimePart parent);

	/**
	 * Set the MIME-version for this part.
	 * This is the value of the MIME-version header.
	 */
	public abstract void setVersion(String version);

	/**
	 * Set the media type (content type) for this part.
	 * This is the value of the "Content-Type" header.
	 * @param type String media type, e.g., "multipart/mixed"
	 */
	public abstract void setType(String type);

	/**
	 * Set the Content-Transfer-Encoding header
	 */
	public abstract void setTransferEncoding(String transferEncoding);

	/**
	 * Set the Content-Encoding header
	 */
	public abstract void setEncoding(String encoding);

	/**
	 * Set expected length of message body 
	 */
	public abstract void setLength(long length);

	/**
	 * Set the Content-Description header
	 */
	public abstract void setDescription(String description);

	/**
	 * Set the Disposition header
	 */
	public abstract void setDisposition(String disposition);

	/**
	 * Set additional headers
	 */
	public abstract void setExtraHeaders(Map headers);

	/**
	 * Set the Content-Location header
	 */
	public abstract void setLocation(String location);

	/**
	 * Set the Content-Id header
	 */
	public abstract void setId(String id);

	/**
	 * Set the output stream for this part to write to
	 * if this is a container, this method will be forwarded to child parts
	 */
	public abstract void setOutputStream(OutputStream outputStream);

	/**
	 * Returns true if this part is ready
	 */
	public abstract boolean isReady();

	public abstract void writeHeaders() throws IOException;

	/**
	 * In the implementations shown, writing the body ends by asking the parent to write the next
	 * boundary, so writeHeaders must be called first.
	 */
	public abstract void writePart() throws IOException;

	/**
	 * set the content for this part
	 */
	public abstract void setContent(InputStream content);

}
