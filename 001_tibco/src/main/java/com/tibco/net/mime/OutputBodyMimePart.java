/*
 * Builds a leaf MIME part for output. Each setter updates both the parsed field in mh and the
 * header map allHeaders. writeHeaders sends that map through MimeCodec to the output stream.
 * writePart then copies the content stream, passing it through a base64 or quoted-printable filter
 * when the transfer encoding names one and stopping at the content length if one is set, and
 * finally lets a parent container write the following boundary.
 */
package com.tibco.net.mime;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;

public class OutputBodyMimePart extends MimePart 
  implements MutableBodyMimePart {

  protected OutputStream oStream;
  protected InputStream content;
  protected boolean m_restrictHeadersToMime = true;

  public void setVersion(String version) {
    // Only a part without a parent stores the MIME version; on a nested part the call does
    // nothing.
    if (parent == null) {
      mh.mimeVersion = version;
      MimeCodec.mergeHeader("mime-version", version, allHeaders);
    }
  }

  public void setType(String type) {
    if (type == null) {
      return;
    }
    // Null and composite types are ignored, so the part keeps its previous type, which is
    // text/plain when none was given at construction.
    if (!type.startsWith("multipart") && !type.startsWith("message")) {
      mh.contentType = type;
      MimeCodec.mergeHeader("content-type", type, allHeaders);
    }
  }

  public void setTransferEncoding(String value) {
    mh.transferEncoding = value;
    MimeCodec.mergeHeader("content-transfer-encoding", value, allHeaders);
  }

  public void setEncoding(String value) {
    mh.contentEncoding = value;
    MimeCodec.mergeHeader("content-encoding", value, allHeaders);
  }

  public void setLength(long value) {
    mh.contentLength = -1;
    // Non-positive lengths are kept as -1, meaning unknown, so writePart copies all the content.
    // The header still gets the value as passed, e.g. setLength(0) writes "0".
    if (value > 0) {
      mh.contentLength = value;
    } else {
      mh.contentLength = -1;
    }
    MimeCodec.mergeHeader("content-length", "" + value, allHeaders);
  }

  public void setDescription(String value) {
    mh.contentDescription = value;
    MimeCodec.mergeHeader("content-description", value, allHeaders);
  }

  public void setDisposition(String value) {
    mh.contentDisposition = value;
    MimeCodec.mergeHeader("content-disposition", value, allHeaders);
  }

  public void setLocation(String value) {
    mh.contentLocation = value;
    MimeCodec.mergeHeader("content-location", value, allHeaders);
  }

  public void setId(String value) {
    mh.contentId = value;
    MimeCodec.mergeHeader("content-id", value, allHeaders);
  }

  public void setExtraHeaders(Map extraHeaders) {
    for (String header : (Set<String>) extraHeaders.keySet()) {
      MimeCodec.mergeHeader(header, (String) extraHeaders.get(header),
        allHeaders);
    }
  }

  public void setOutputStream(OutputStream stream) {
    oStream = stream;
  }

  public boolean isReady() {
    // These are exactly what writePart needs before it can run without throwing.
    if (oStream != null && content != null && mh.contentType != null) {
      return true;
    }
    return false;
  }

  public void writeHeaders() throws IOException {
    if (oStream == null) {
      throw new IllegalStateException(
        "No output stream to write to");    
    }
    MimeCodec.writeHeaders(allHeaders, oStream, parent, m_restrictHeadersToMime);
  }

  public void writePart() throws IOException {
    if (oStream == null) {
      throw new IllegalStateException(
        "No output stream to write to");    
    }
    if (content == null) {
      throw new IllegalStateException(
        "No content for body of part");
    }
    OutputStream finalStream = oStream;
    // Matching uses the trimmed lower-case prefix, so "Base64" also matches; any other encoding
    // writes bytes unchanged.
    if (mh.transferEncoding != null) {
      if (mh.transferEncoding.trim().toLowerCase().startsWith("base64")) {
        finalStream = new Base64FilterOutputStream(oStream);
      } else if (mh.transferEncoding.trim().
        toLowerCase().startsWith("quoted-printable")) {
        finalStream = new QuotedPrintableFilterOutputStream(oStream);
      }
    }
    byte[] copyBuf = new byte[BUF_SIZE];
    int bytesRead = content.read(copyBuf);
    // If the content length is specified, honor it.
    if (mh.contentLength > 0) {
      long total = 0;
      while (bytesRead != -1 && total < mh.contentLength) {
        // With a length of 10000 and 4096-byte reads, this writes 4096, then 4096, then only 1808
        // of the third read. Content shorter than the length stops at end of stream.
        if (total + bytesRead < mh.contentLength) {
          finalStream.write(copyBuf, 0, bytesRead);
          total += bytesRead;
        } else {
          finalStream.write(copyBuf, 0, 
              (int) (mh.contentLength - total));
          total = mh.contentLength;
        }
        bytesRead = content.read(copyBuf);
      }
    } else {
      while (bytesRead != -1) {
        finalStream.write(copyBuf, 0, bytesRead);
        bytesRead = content.read(copyBuf);
      }
    }
    // Writes what an encoding filter still holds: the last base64 group, the last quoted-printable
    // line.
    if (finalStream instanceof Base64FilterOutputStream) {
      ((Base64FilterOutputStream) finalStream).flush(true);
    } else {
      finalStream.flush();
    }
    // The boundary after this part is written by the parent, so a part without a parent ends right
    // after its body.
    if (parent != null) {
      ((MutableContainerMimePart) parent).writeBoundary(this);
    }
  }

  public void setParent(MutableContainerMimePart parent) {
    // Containers of any other type are ignored, and the current parent stays unchanged.
    if (parent instanceof OutputContainerMimePart) {
      this.parent = (OutputContainerMimePart) parent;
    }
  }

  public void setContent(InputStream stream) {
    content = stream;
  }

  protected OutputBodyMimePart(OutputContainerMimePart parent, 
    String contentType) {
    this(parent, contentType, true);
  } 

  /**
   * constructor that knows if all headers are valid for a mime message.
   */
  protected OutputBodyMimePart(OutputContainerMimePart parent, 
    String contentType, boolean restrictHeaders) {

    // The MimePart constructor rejects multipart and message types with IllegalArgumentException
    // and uses text/plain for null.
    super(parent, contentType);
    m_restrictHeadersToMime = restrictHeaders;
  }

  /**
   * Size of the copy buffer allocated on each writePart call.
   */
  protected int BUF_SIZE = 4096;
}
