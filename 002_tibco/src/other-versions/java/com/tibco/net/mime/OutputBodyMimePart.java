/*
 * Writes one leaf MIME part. Setters fill both the MimeHeaders record and the header map, and
 * writeHeaders emits that map. writePart copies the content stream, encoding it as base64 or
 * quoted-printable when the transfer encoding names one of them. When the part has a parent
 * container, writePart ends by asking the container to write the boundary that follows the part.
 */
package com.tibco.net.mime;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * A MIME body part that is written to an output stream.
 */
public class OutputBodyMimePart extends MimePart implements MutableBodyMimePart {
	protected OutputBodyMimePart(OutputContainerMimePart parent, String type) {
		this(parent, type, true);
	}

	/**
	 * 
	 * @param parent
	 * @param type
	 * @param restrictHeadersToMime	  whether the headers written are restricted to MIME headers
	 */
	protected OutputBodyMimePart(OutputContainerMimePart parent, String type, boolean restrictHeadersToMime) {
		super(parent, type);
		m_restrictHeadersToMime = restrictHeadersToMime;
	}
	
	public void setParent(MutableContainerMimePart parent) {
		if (parent instanceof OutputContainerMimePart) {
			this.parent = (OutputContainerMimePart)parent;
		}
	}

	public void setVersion(String version) {
		// Only a top-level part records MIME-Version; for a part with a parent the call does
		// nothing.
		if (this.parent == null) {
			mh.version = version;
			MimeCodec.setHeader("mime-version", version, allHeaders);
		}
	}
	
	public void setType(String type) {
		if (type == null) {
			return;
		}
		// Composite types are ignored without error, because a body part may not be multipart or
		// message; a null type leaves the current type in place.
		if (!type.startsWith("multipart") && !type.startsWith("message")) {
			mh.type = type;
			MimeCodec.setHeader("content-type", type, allHeaders);
		}
	}
	
	public void setTransferEncoding(String transferEncoding) {
		mh.transferEncoding = transferEncoding;
		MimeCodec.setHeader("content-transfer-encoding", transferEncoding, allHeaders);
	}
	public void setEncoding(String encoding) {
		mh.encoding = encoding;
		MimeCodec.setHeader("content-encoding", encoding, allHeaders);
	}
	public void setLength(long length) {
		// Non-positive lengths are kept as -1 so that writePart copies the whole stream, but the
		// header map still receives the value as given: setLength(0) stores -1 and writes 0 as the
		// header.
		mh.length = -1;
		if (length > 0) {
			mh.length = length;
		} else {
			mh.length = -1;
		}
		MimeCodec.setHeader("content-length", length + "", allHeaders);
	}
	public void setDescription(String description) {
		mh.description = description;
		MimeCodec.setHeader("content-description", description, allHeaders);
	}
	public void setDisposition(String disposition) {
		mh.disposition = disposition;
		MimeCodec.setHeader("content-disposition", disposition, allHeaders);
	}
	public void setLocation(String location) {
		mh.location = location;
		MimeCodec.setHeader("content-location", location, allHeaders);
	}
	public void setId(String id) {
		mh.id = id;
		MimeCodec.setHeader("content-id", id, allHeaders);
	}
	public void setExtraHeaders(Map map) {
		// Each value is cast to String, so every value in the map must be a String.
		Iterator i = map.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			MimeCodec.setHeader(key, (String) map.get(key), allHeaders);
		}
	}
	
	public void setOutputStream(OutputStream oStream) {
		this.oStream = oStream;
	}
	
	public boolean isReady() {
		// The type is never null after construction, because MimePart defaults it to text/plain,
		// so readiness depends on the stream and the content.
		if (this.oStream != null && this.content != null && mh.type != null) {
			return true;
		}
		return false;
	}
	
	public void writeHeaders() throws IOException {
		if (oStream == null) {
			throw new IllegalStateException("No output stream to write to");
		}
		MimeCodec.writeHeaders(allHeaders, oStream, this.parent, this.m_restrictHeadersToMime);
	}

	public void writePart() throws IOException {
		if (oStream == null) {
			throw new IllegalStateException("No output stream to write to");
		}
		if (content == null) {
			throw new IllegalStateException("No content for body of part");
		}
		OutputStream out = this.oStream;
		String encoding = this.mh.transferEncoding;
		// The match ignores case and surrounding spaces; any other encoding, such as 7bit or
		// binary, writes the bytes unchanged.
		if (encoding != null) {
			if (encoding.trim().toLowerCase().startsWith("base64")) {
				out = new Base64FilterOutputStream(this.oStream);
			} else if (encoding.trim().toLowerCase().startsWith("quoted-printable")) {
				out = new QuotedPrintableFilterOutputStream(this.oStream);
			}
		}
		byte buf[] = new byte[BUF_SIZE];
		long bTot = 0;
		int n = content.read(buf);
		if (this.mh.length <= 0) {
			while (n != -1) {
				out.write(buf, 0, n);
				n = content.read(buf);
			}
		} else {
			// write no more than the declared content length
			while (n != -1 && bTot < mh.length) {
				if ((bTot + n) < mh.length) {
					out.write(buf, 0, n);
					bTot += n;
				} else {
					out.write(buf, 0, (int)(mh.length - bTot));
					bTot = mh.length;
				}
				n = content.read(buf);
			}
		}
		// The parent writes the delimiter that follows this part, closing it with -- when this
		// part is its last child; this requires the parent to be a MutableContainerMimePart.
		if (this.parent != null) {
			((MutableContainerMimePart)parent).writeBoundary(this);
		}
	}
	public void setContent(InputStream content) {
		this.content = content;
	}
	protected OutputStream oStream;
	protected InputStream content;
	protected boolean m_restrictHeadersToMime = true;
	protected int BUF_SIZE = 4096;
}
