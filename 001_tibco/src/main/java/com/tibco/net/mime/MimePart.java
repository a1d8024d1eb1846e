package com.tibco.net.mime;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The Part is an abstract representation of a MIME entity.
 * 
 * The Part defines all the commonly accessed MIME headers and provides
 * a generic implementation of them for subclasses.
 * 
 * This Part is expressly an open class that user code can in fact extend.
 * However, it should be done with caution!
 * 
 */
public class MimePart implements MimeConstants
{

  public static final String LINEFEED_CRLF = "\r\n";
  public static final String LINEFEED_LF = "\n";
  public static final String LINEFEED_CR = "\r";

  /**
   * allHeaders is held as passed in, not copied. myStream is created lazily over stream and then
   * reused.
   */
  protected Map allHeaders;
  protected PartInputStream stream;
  protected PerPartInputStream myStream;
  protected MimeHeaders mh;
  protected int lineSeparator;
  protected boolean closePermitted = true;

  protected ContainerMimePart parent;
  
  public Map getAllHeaders() {
    return allHeaders;
  }
  
  /**
   * Gets the MIME version from the headers of this part
   * or <code>null</code> if unspecified.
   * 
   * @return the MIME version string
   */
  public String getVersion() {
    return mh.mimeVersion;
  }

  /**
   * Gets the Content-Type value for the Content-Type header.
   * 
   * The type will include any additional type information such as
   * extra properties of the entity (e.g. charset, boundary).
   * 
   */
  public String getType() {
    if (mh.contentType == null) {
      // Content-Type specifies "text/plain" when unspecified.
      return "text/plain";
    }
    return mh.contentType;
  }
  
  /**
   * Gets the string value of the boundary.
   */
  public String getBoundary() {
    return mh.boundary;
  }

  /**
   * Gets the Content-Transfer-Encoding value from the headers of this
   * part or <code>null</code> if unspecified.
   */
  public String getTransferEncoding() {
    return mh.transferEncoding;
  }

  /**
   * Gets the Content-Encoding value from the MIME headers of this Part
   * or <code>null</code> if unspecified.
   */
  public String getEncoding() {
    return mh.contentEncoding;
  }

  /**
   * Gets the Content-Id value from the headers of this part
   * or <code>null</code> if unspecified.
   */
  public String getId() {
    return mh.contentId;
  }

  /**
   * Gets the Content-Location value from the headers of this part
   * or <code>null</code> if unspecified.
   */
  public String getLocation() {
    return mh.contentLocation;
  }

  /**
   * Gets the description from the Content-Description header
   * in the MIME headers of this part or <code>null</code> if unspecified.
   */
  public String getDescription() {
    return mh.contentDescription;
  }

  /**
   * Gets the disposition from the Content-Disposition header
   * in the MIME headers of this part or <code>null</code> if unspecified.
   */
  public String getDisposition() {
    return mh.contentDisposition;
  }

  /**
   * Gets the length of the MIME part data.
   * 
   * Note that the value here is purely the value from the header of
   * the MIME part. Clients may omit it or send a bad value. In either
   * case, this will always return <code>-1</code> if no specific length
   * can be determined.
   */
  public long getLength() {
    // Zero and negative lengths all report -1.
    if (mh.contentLength > 0) {
      return mh.contentLength;
    }
    return -1;
  }

  /**
   * Convenience method which tests whether a given String is
   * a boundary String which separates Mime Parts.
   *
   * @param line The String to be tested.
   * @return boolean indicating whether or not the String is a Mime Part boundary.
   * @see MimeInputStream
   */
  public boolean isBoundary(String line) {
    // Null is always failure
    if (line == null) return false;
    // Boundaries start with --boundary
    if (!line.startsWith("--")) return false;
    // If it starts with -- then could be a line? Or some other bound
    if (!line.startsWith("--" + mh.boundary)) return false;
    // Up to here, it starts with -- + boundary, may or may not be the
    // last boundary.
    if (line.trim().equals("--" + mh.boundary) ||
      line.trim().equals("--" + mh.boundary + "--")) {
      // With boundary "abc", both "--abc" and "--abc--" reach here after trimming, so trailing
      // spaces or a line break are tolerated. "--abcd" returns false.
      return true;
    }
    return false;
  }

  /**
   * Determine whether the string is the last boundary of the overall
   * MIME entity.
   */
  public boolean isLastBoundary(String line) {
    // Unlike isBoundary, line must not be null. "--abc--\r\n" is true; "--abc" is false.
    if (line.trim().equals("--" + mh.boundary + "--")) {
      return true;
    }
    return false;
  }

  /**
   * Set the policy for closing the MimeInputStream.
   * 
   * By default, the sub-streams on a MimeInputStream will
   * close down chained MimeInputStreams in cases where it knows
   * the data has been read.
   * 
   * This may not be what clients need when they have child
   * container Parts.
   * 
   * The client can override this behavior by setting the
   * close policy to be false.
   */
  public void setClosePermitted(boolean policy) {
    // Parts built by the parsing constructor copy the parent's policy when they are created, so
    // set it before children exist.
    closePermitted = policy;
  }

  /**
   * Get a generic stream unique to this part for general I/O.
   * 
   * This lets the user processing data read its stream in any
   * way without fear of impacting any other readers of the same
   * source.
   */
  public InputStream getInputStream() {
    // Each call returns the same wrapper, so all callers share one read position.
    if (stream != null) {
      if (myStream == null) {
        myStream = new PerPartInputStream(stream);
      }
      return myStream;
    }
    return stream;
  }

  /**
   * Gets the parent of this part
   */
  public MimePart getParent() {
    return parent;
  }

  /*
   * static to extract MimeHeaders from a passed in Map
   */
  protected static void extractMimeHeaders(Map headers, MimeHeaders result)
  {
    // Scan the headers and extract any useful data.
    for (String key : (Set<String>) headers.keySet()) {
      // Keys match in any case. If two keys differ only in case, which one wins depends on map
      // order. Each recognised value must be a single String; a String[] fails the cast.
      String lowerKey = key.toLowerCase();
      if (lowerKey.startsWith("content-")) {
        if (lowerKey.equals("content-type")) {
          result.contentType = (String) headers.get(key);
        } else if (lowerKey.equals("content-encoding")) {
          result.contentEncoding = (String) headers.get(key);
        } else if (lowerKey.equals("content-transfer-encoding")) {
          result.transferEncoding = (String) headers.get(key);
        } else if (lowerKey.equals("content-id")) {
          result.contentId = (String) headers.get(key);
        } else if (lowerKey.equals("content-location")) {
          result.contentLocation = (String) headers.get(key);
        } else if (lowerKey.equals("content-disposition")) {
          result.contentDisposition = (String) headers.get(key);
        } else if (lowerKey.equals("content-description")) {
          result.contentDescription = (String) headers.get(key);
        } else if (lowerKey.equals("content-length")) {
          // Process the content length, if it's there.
          String len = (String) headers.get(key);
          try {
            // "42" gives 42, while "0", "-5" and "abc" all give -1.
            result.contentLength = Long.valueOf(len).longValue();
            // If the parsed value is below -1 or zero, reset to unknown.
            if (result.contentLength < -1L || result.contentLength == 0L) {
              result.contentLength = -1L;
            }
          } catch (NumberFormatException nfe) {
            // Non-specific. Assume -1
            result.contentLength = -1L;
          }
        }
      } else if (lowerKey.equals("mime-version")) {
        // Should this be just for the outer-most part?
        result.mimeVersion = (String) headers.get(key);
      }
    }
    //If there was a content type, extract the boundary string
    if (result.contentType != null) {
      // A boundary is only looked for inside a Content-Type.
      parseBoundary(result);
    }
  }
  
  /*
   * static that determines if the content type belongs to a composite Part type.
   */
  protected static boolean typeIsBody(Map headers) {
    //extract the content-type
    MimeHeaders mimeTmp = new MimeHeaders();
    // The first parameter is the media type, lowercased. "Multipart/related" is therefore a
    // container, and no Content-Type means a body.
    extractMimeHeaders(headers, mimeTmp);
    if (mimeTmp.contentType != null) {
      String[] params = MimeCodec.parseHeaderParameters(mimeTmp.contentType);
      if (params.length > 0) {
        String primaryType = params[0].toLowerCase();
        if (primaryType.startsWith("multipart") || 
          primaryType.startsWith("message")) {
          return false;
        }
      }
    }
    //if none found, type is not a composite.
    return true;
  }

  /*
   * Set the line separator value for this MimePart
   */
  void setLineSeparator(int i) {
    lineSeparator = i;
  }

  /*
   * Retrieve the line separater for the overall MIME stream
   */
  int getLineSeparator() {
    return lineSeparator;
  }

  /*
   * Retrieve the close permission for a part 
   */
  boolean isClosePermitted() {
    return closePermitted;
  }

  /*
   * give the per-part input stream a chance to stash in case
   * it needs to
   */
  void prepareStream() {
    // Creates the same wrapper that getInputStream returns, so later readers see the mark.
    if (stream != null) {
      if (myStream == null) {
        myStream = new PerPartInputStream(stream);
      }
      myStream.markEnded();
    }
  }

  /*
   * loads this class' headers from the headers map.
   */
  private void loadHeaders(Map headers) {
    // Existing values are overwritten only for headers present in the map.
    if (mh == null) {
      mh = new MimeHeaders();
    }
    extractMimeHeaders(headers, mh);
  }

  /*
   * locates the boundary string in a content type
   */
  private static void parseBoundary(MimeHeaders from) {
    // Boundary, if present, will be in the form 
    // boundary="-----blah -e4343"
    String[] parms = MimeCodec.parseHeaderParameters(from.contentType);
    if (parms.length > 0) {
      for (int i = 0; i < parms.length; i++) {
        if (parms[i].toLowerCase().startsWith("boundary")) {
          // Takes the text after the first '=' of the first parameter starting with "boundary".
          // For example, "boundary=abc;x" gives "abc", while a ';' at the very start is kept.
          from.boundary = parms[i].substring(parms[i].indexOf("=") + 1);
          if (from.boundary.length() > 0) {
            if (from.boundary.indexOf(";") > 0) {
              from.boundary = from.boundary.substring(0,
                from.boundary.indexOf(";"));
            }
          }
          return;
        }
      }
    }
  }

  /*
   * Generic constructor that loads headers and input stream
   */
  protected MimePart(Map headers, InputStream stream) {
    allHeaders = headers;
    // A plain stream is wrapped. A PartInputStream is used as is, so its owner and limit can be
    // set on it.
    this.stream = (
      stream instanceof PartInputStream ?
        (PartInputStream) stream :
        new PartInputStream(stream));
    loadHeaders(headers);
  }

  /*
   * Constructs a part attached to a specific parent.
   * 
   * This constructor is used by the MIME parsing logic.
   */
  protected MimePart(ContainerMimePart parent, Map headers,
    PartInputStream mimeContent, int lineSeparator) {
    this(headers, mimeContent);
    this.parent = parent;
    mimeContent.setMimePart(this);
    // Must follow header loading, because the limit is the parsed Content-Length, or -1 when
    // unknown.
    mimeContent.setLimit(getLength());
    this.lineSeparator = lineSeparator;
    if (parent != null) {
      // The parent's boundary replaces any boundary from the part's own Content-Type.
      mh.boundary = parent.getBoundary();
      closePermitted = parent.closePermitted;
    }
  }

  /**
   * Creates a Part for user-written streams.
   */
  protected MimePart(ContainerMimePart parent, String contentType) {
    this(new HashMap(), null);
        
    this.parent = parent;
    // User-written parts default to CRLF.
    lineSeparator = MimeParseState.LINESEP_CRLF;
        
    if (contentType == null) {
      // Set only in the parsed headers, not added to allHeaders.
      mh.contentType = "text/plain";
    } else {
      // The composite test is a case-sensitive prefix check.
      if (contentType.startsWith("multipart") ||
        contentType.startsWith("message")) {
        throw new IllegalArgumentException(
          "A MIME content part may not be composite: " + contentType);
      }
      mh.contentType = contentType;
    }
    if (parent != null) {
      mh.boundary = parent.getBoundary();
    }
  }

  /**
   * Holds the parsed values of the MIME headers of a part.
   */
  protected static class MimeHeaders {
    String mimeVersion;
    String contentType;
    String boundary;
    String transferEncoding;
    String contentEncoding;
    String contentId;
    String contentLocation;
    String contentDescription;
    String contentDisposition;
    /**
     * -1 means unknown.
     */
    long contentLength = -1;
  }
}
