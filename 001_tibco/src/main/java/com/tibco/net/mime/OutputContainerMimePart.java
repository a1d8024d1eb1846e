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
 * A 'container' MIME part, such as a multipart or an encapsulated message,
 * whose headers, preamble, child parts and epilogue are written to the
 * provided OutputStream.
 */
public class OutputContainerMimePart extends ContainerMimePart implements MutableContainerMimePart {

  /**
   * Shared with every child part, so the whole tree writes to one stream.
   */
  private OutputStream outputStream;
  private List parts = new ArrayList();
  protected InputStream content;
  private boolean includeMimeVersion = true;

  /**
   * Creates a new <code>OutputContainerMimePart</code> object that writes the
   * MIME version header.
   * @param part the <code>ContainerMimePart</code> to represent.
   * @param boundary passed on to the super constructor.
   */
  protected OutputContainerMimePart(ContainerMimePart part, String boundary) {
    this(part, boundary, true);
  }
  
  /**
   * Creates a new <code>OutputContainerMimePart</code> object.
   * @param part the <code>ContainerMimePart</code> to represent.
   * @param boundary passed on to the super constructor.
   * @param includeMimeVersion passed on when the headers are written.
   */
  protected OutputContainerMimePart(ContainerMimePart part, String boundary, boolean includeMimeVersion) {
    super(part, boundary);
    this.includeMimeVersion = includeMimeVersion;
  }
  
  /**
   * Always returns null.
   * @return null.
   */
  public MimePart nextPart() {
    return null;
  }

  /**
   * Only a top-level part (no parent) takes a version, so the mime-version header is written once,
   * at the top.
   */
  public void setVersion(String version) {
    if(parent == null) {
      this.mh.mimeVersion = version;
      MimeCodec.mergeHeader("mime-version", version, this.allHeaders);
    }
  }

  /**
   * Null is ignored. A type not starting with "multipart" or "message" is silently dropped,
   * because this part only holds child parts. Stored type and content-type header are kept in
   * step.
   */
  public void setType(String type) {
    if (type == null) {
      return;
    }
    if (type.startsWith("multipart") || type.startsWith("message")) {
      this.mh.contentType = type;
      MimeCodec.mergeHeader("content-type", type, this.allHeaders);
    }
  }

  public void setTransferEncoding(String transferEncoding) {
    this.mh.transferEncoding = transferEncoding;
    MimeCodec.mergeHeader("content-transfer-encoding", transferEncoding, this.allHeaders);
  }

  public void setEncoding(String encoding) {
    this.mh.contentEncoding = encoding;
    MimeCodec.mergeHeader("content-encoding", encoding, this.allHeaders);
  }

  /**
   * The given length is ignored; the stored length is reset to -1.
   */
  public void setLength(long l) {
    this.mh.contentLength = -1L;
  }

  public void setDescription(String description) {
    this.mh.contentDescription = description;
    MimeCodec.mergeHeader("content-description", description, this.allHeaders);
  }

  public void setDisposition(String disposition) {
    this.mh.contentDisposition = disposition;
    MimeCodec.mergeHeader("content-disposition", disposition, this.allHeaders);
  }

  public void setLocation(String location) {
    this.mh.contentLocation = location;
    MimeCodec.mergeHeader("content-location", location, this.allHeaders);
  }

  public void setId(String id) {
    this.mh.contentId = id;
    MimeCodec.mergeHeader("content-id", id, this.allHeaders);
  }

  /**
   * Each entry is merged through mergeHeader. Keys and values must be Strings, or the casts throw
   * ClassCastException.
   */
  public void setExtraHeaders(Map headers) {
    for(Iterator iter = headers.keySet().iterator(); iter.hasNext();) {
      String key = (String)iter.next();
      MimeCodec.mergeHeader(key, (String)headers.get(key), this.allHeaders);
    }
  }

  /**
   * Hands the stream on to the parts added so far; addPart hands it to later ones.
   */
  public void setOutputStream(OutputStream os) {
    this.outputStream = os;
    if(this.parts.size() > 0) {
      // Propagate to all children
      for(Iterator iter = this.parts.iterator(); iter.hasNext();) {
        ((MutableBodyMimePart)iter.next()).setOutputStream(os);
      }
    }
  }

  /**
   * Needs a stream, a type and at least one child part.
   */
  public boolean isReady() {
    if(this.outputStream == null || this.mh.contentType == null || this.parts.size() <= 0) {
      return false;
    }
    for(Iterator iter = this.parts.iterator(); iter.hasNext();) {
      MutableBodyMimePart part = (MutableBodyMimePart)iter.next();
      if(!part.isReady()) {
        return false;
      } else {
        continue;
      }
    }
    return true;
  }

  public void writeHeaders()
      throws IOException {
    if(this.outputStream == null) {
      throw new IllegalStateException("No output stream to write on");
    }
    MimeCodec.writeHeaders(this.allHeaders, this.outputStream, this.parent, this.includeMimeVersion);
  }

  /**
   * Order is preamble, opening delimiter, each child's headers and body, epilogue, then the
   * parent's delimiter. Passing null to writeBoundary always gives the opening (non-closing) form.
   */
  public void writePart()
      throws IOException {
    if(this.outputStream == null) {
      throw new IllegalStateException("No output stream to write on");
    }
    writePreamble();
    writeBoundary(null);
    if(this.parts.size() > 0) {
      for(Iterator iter = this.parts.iterator(); iter.hasNext();) {
        MutableBodyMimePart part = (MutableBodyMimePart)iter.next();
        part.writeHeaders();
        part.writePart();
      }
    } else {
      // Used only when there are no child parts. Raw content is copied in 4096-byte chunks to end
      // of stream, and the content stream is not closed here.
      if(this.content != null) {
        byte[] b = new byte[4096];
        for(int read = this.content.read(b); read != -1; read = this.content.read(b)) {
          this.outputStream.write(b, 0, read);
        }
      }
    }
    writeEpilogue();
    // Write parent boundary if there is one
    if(this.parent != null) {
      ((MutableContainerMimePart)this.parent).writeBoundary(this);
    }
  }

  /**
   * A parent of any other class is ignored, and the current parent is kept.
   */
  public void setParent(MutableContainerMimePart parent) {
    if(parent instanceof OutputContainerMimePart) {
      this.parent = (OutputContainerMimePart)parent;
    }
  }

  public void setPreamble(ByteBuffer preamble) {
    this.preamble = preamble;
  }

  public void setEpilogue(ByteBuffer epilogue) {
    this.epilogue = epilogue;
  }

  /**
   * Parts are written in the order added. The last one added is the one followed by the closing
   * delimiter.
   */
  public void addPart(MutableBodyMimePart part) {
    this.parts.add(part);
    part.setParent(this);
    if(this.outputStream != null) {
      part.setOutputStream(this.outputStream);
    }
  }

  /**
   * If a type is set, content-type is rebuilt from the media type plus every parameter not
   * starting with "boundary", with the new boundary appended last. If no type is set, only the
   * stored boundary changes. The header gains the boundary only if this is called again after
   * setType.
   */
  public void setBoundary(String boundary) {
    this.mh.boundary = boundary;
    if (this.mh.contentType != null) {
      String[] s = MimeCodec.parseHeaderParameters(this.mh.contentType);
      StringBuffer sb = new StringBuffer();
      sb.append(s[0]);
      for (int i = 1; i < s.length; i++) {
        if (!s[i].startsWith("boundary")) {
          sb.append(";").append(" ");
          sb.append(s[i]);
        }
      }
      sb.append(";").append(" ");
      sb.append("boundary").append("=");
      sb.append(boundary);
      this.mh.contentType = sb.toString();
      MimeCodec.mergeHeader("content-type", this.mh.contentType, this.allHeaders);
    }
  }

  /**
   * Writes out the boundary between MIME parts.
   * @param part the part just written, or null; after the last child part
   * the closing delimiter is written.
   * @throws IOException on IO failure.
   */
  public void writeBoundary(MutableBodyMimePart part)
      throws IOException {
    if(this.outputStream == null) {
      throw new IllegalStateException("No output stream to write on");
    }
    // Delimiter is CRLF, "--", boundary, an optional "--", then CRLF. For boundary "xyz" after the
    // last part this gives "\r\n--xyz--\r\n". The leading CRLF belongs to the delimiter, so body
    // data need not end in a line break.
    this.outputStream.write("\r\n".getBytes("US-ASCII"));
    this.outputStream.write("--".getBytes("US-ASCII"));
    this.outputStream.write(this.mh.boundary.getBytes("US-ASCII"));
    if(part != null) {
      // Identity comparison: only the last added part triggers the closing "--".
      if(parts.size() > 0 && part == this.parts.get(this.parts.size()-1)) {
        this.outputStream.write("--".getBytes("US-ASCII"));
      }
    }
    this.outputStream.write("\r\n".getBytes("US-ASCII"));
  }
  
  public void setContent(InputStream in) {
    this.content = in;
  }

  /**
   * Writes the MIME preamble.
   * @throws IOException on IO failure.
   */
  private void writePreamble()
      throws IOException {
    if(this.outputStream == null) {
      throw new IllegalStateException("No output stream to write on");
    }
    if (this.preamble != null) {
      this.outputStream.write(this.preamble.getBytes());
    }
  }

  /**
   * Writes the MIME epilogue.
   * @throws IOException on IO failure.
   */
  private void writeEpilogue()
      throws IOException {
    if(this.outputStream == null) {
      throw new IllegalStateException("No output stream to write on");
    }
    if (this.epilogue != null) {
      this.outputStream.write(this.epilogue.getBytes());
    }
  }

}
