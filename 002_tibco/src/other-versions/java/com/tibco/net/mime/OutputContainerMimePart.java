/*
 * Writes a multipart or message container and its children to one shared output stream. addPart
 * makes this container the child's parent and hands the child its stream, and setOutputStream also
 * passes the stream to children added earlier. writePart writes the preamble, an opening
 * delimiter, each child's headers and body, and then the epilogue. After its body, each child
 * calls writeBoundary on this container, which is how the delimiters between and after children
 * are written.
 */
package com.tibco.net.mime;

import com.tibco.util.ByteBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * OutputContainerMimePart describes a MIME output container.
 * Its type can only be set to a composite type (multipart/* or message/*).
 * A MIME output container can contain other output containers or output body parts.
 * The output container must have a boundary set before writing.
 *
 */
public class OutputContainerMimePart extends ContainerMimePart implements MutableContainerMimePart{
	/**
	 * Children in write order; writeBoundary compares a part against the last child to decide
	 * whether to write the closing delimiter.
	 */
	private List parts = new ArrayList();
	private OutputStream outputStream;
	private boolean restrictHeadersToMime = true;
	protected InputStream content;
	
	protected OutputContainerMimePart(ContainerMimePart parent, String type){
		this(parent, type, true);
	}

	protected OutputContainerMimePart(ContainerMimePart parent, String type, boolean restrictHeadersToMime){
		super(parent, type);
		this.restrictHeadersToMime = restrictHeadersToMime;
	}

	/**
	 * An output container has nothing to read, so there is never a next part.
	 */
	@Override
	public MimePart nextPart() {
		return null;
	}

	public void setVersion(String version) {
		if (this.parent == null) {
			mh.version = version;
			MimeCodec.setHeader("mime-version", version, allHeaders);
		}
	}
	public void setType(String type) {
		if (type == null) {
			return;
		}
		// Only composite types are accepted; any other value is ignored without error.
		if (type.startsWith("multipart") || type.startsWith("message")) {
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
	
	/**
	 * A container never declares a length and never writes a Content-Length header, whatever value
	 * is passed.
	 */
	public void setLength(long length) {
		mh.length = -1;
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
		Iterator i = map.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			MimeCodec.setHeader(key, (String) map.get(key), allHeaders);
		}
	}	
	public void setOutputStream(OutputStream out) {
		this.outputStream = out;
		if (parts.size() > 0) {
			Iterator i = parts.iterator();
			while (i.hasNext()) {
				MutableBodyMimePart part = (MutableBodyMimePart) i.next();
				part.setOutputStream(out);
			}
		}
	}
	
	public boolean isReady() {
		Iterator i;
		// Needs a stream, a type and at least one child. The loop returns on its first pass, so
		// the result is the first child's isReady.
		if (this.outputStream != null && mh.type != null && parts.size() > 0) {
			i = parts.iterator();
			while (i.hasNext()) {
				MutableBodyMimePart part = (MutableBodyMimePart) i.next();
				if (part.isReady()) {
					return true;
				}
				return false;
			}
		}
		return false;
	}

	public void writeHeaders() throws IOException {
		if (this.outputStream == null) {
			throw new IllegalStateException("No output stream to write on");
		}
		MimeCodec.writeHeaders(allHeaders, outputStream, parent, this.restrictHeadersToMime);
	}
	
	public void writePart() throws IOException {
		if (this.outputStream == null) {
			throw new IllegalStateException("No output stream to write on");
		}
		
		writePreamble();
		writeBoundary(null);
		// With boundary b and children A and B, the output is the preamble, CRLF--b CRLF, A's
		// headers and body, CRLF--b CRLF from A's callback, B's headers and body, CRLF--b-- CRLF
		// from B's callback, and then the epilogue.
		if (parts.size() > 0) {
			Iterator i = parts.iterator();
			while (i.hasNext()) {
				MutableBodyMimePart part = (MutableBodyMimePart)i.next();
				part.writeHeaders();
				part.writePart();
			}
		} else if (content != null) {
			byte[] buf = new byte[4096];
			int n = content.read(buf);
			while (n != -1) {
				outputStream.write(buf, 0, n);
				n = content.read(buf);
			}
		}
		
		writeEpilogue();
		//notify parent that this part has been written.
		if (this.parent != null) {
			((MutableContainerMimePart)parent).writeBoundary(this);
		}
	}

	public void setParent(MutableContainerMimePart parent) {
	// Only an OutputContainerMimePart is accepted, because writePart later casts the parent to
	// call writeBoundary; any other argument is ignored.
	if (parent instanceof OutputContainerMimePart) {
		this.parent = (OutputContainerMimePart)parent;
		}
	}

	public void setPreamble(ByteBuffer buffer) {
		preamble = buffer;
	}

	public void setEpilogue(ByteBuffer buffer) {
		epilogue = buffer;
	}

	public void addPart(MutableBodyMimePart part) {
		parts.add(part);
		// Setting the parent makes the child call writeBoundary on this container. A child added
		// before the stream is set receives it later from setOutputStream.
		part.setParent(this);
		if (this.outputStream != null) {
			part.setOutputStream(this.outputStream);
		}
	}

	public void setBoundary(String boundary) {
		// The boundary is stored even when no type is set yet, but then the Content-Type header is
		// not updated, so setType has to come first for the header to carry the boundary.
		mh.boundary = boundary;
		if (mh.type == null) {
			return;
		}
		//replace the current boundary, if any, in the type
		String[] hArray = MimeCodec.parseHeaderParameters(mh.type);
		StringBuffer subbuf = new StringBuffer();		
		subbuf.append(hArray[0]);
		for (int i=1; i< hArray.length; i++) {
			// This test is case-sensitive, unlike the lookup in MimePart.parseBoundary. The first
			// token is kept, the other parameters are added back after a semicolon and a space,
			// and the new boundary goes last.
			if (!hArray[i].startsWith("boundary")) {
				subbuf.append(";").append(" ");
				subbuf.append(hArray[i]);
			}
		}
		subbuf.append(";").append(" ").append("boundary").append("=").append(boundary);
		mh.type = subbuf.toString();
		MimeCodec.setHeader("content-type", mh.type, allHeaders);
	}
	
	public void writeBoundary(MutableBodyMimePart previousLast) 
	throws IOException {
		if (this.outputStream == null) {
			throw new IllegalStateException("No output stream to write on");
		}
		// The delimiter is CRLF, two hyphens and the boundary, then two more hyphens when
		// previousLast is the same object as the last child, then CRLF. A null boundary makes
		// getBytes throw a NullPointerException.
		outputStream.write(MimePart.LINEFEED_CRLF.getBytes("US-ASCII"));
		outputStream.write("--".getBytes("US-ASCII"));
		outputStream.write(mh.boundary.getBytes("US-ASCII"));
		// the boundary after the last part is closed with "--"
		if (previousLast != null
			&& parts.size() > 0
			&& previousLast == parts.get(parts.size() -1)) {
			outputStream.write("--".getBytes("US-ASCII"));
		}
		outputStream.write(MimePart.LINEFEED_CRLF.getBytes("US-ASCII"));
	}	
	
	public void setContent(InputStream content) {
		this.content = content;
	}
	private void writePreamble() throws IOException {
		if (this.outputStream == null) {
			throw new IllegalStateException("No output stream to write on");
		}
		// Preamble and epilogue bytes are written exactly as given, with no line break added.
		if (preamble != null) {
			this.outputStream.write(preamble.getBytes());
		}	
	}
	private void writeEpilogue() throws IOException {
		if (this.outputStream == null) {
			throw new IllegalStateException("No output stream to write on");
		}
		if (epilogue != null) {
			this.outputStream.write(epilogue.getBytes());
		}
	}
}
