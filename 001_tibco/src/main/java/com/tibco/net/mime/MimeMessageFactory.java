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
 * Static utility class that provides methods for creating and 
 * reading MIME Entities.
 */
public class MimeMessageFactory {

  /**
   * Converts the passed in HTTP request headers object to a Map
   * object compatible with the MIME utility classes.
   * 
   * @param request The HTTP servlet request to convert
   */
  public static Map convertHeadersToMap(HttpServletRequest request) {
    // Names are lowercased. One value is stored as a String, several as a String[], and a header
    // with no values is left out. getHeaders matches names case-insensitively, so the lowercased
    // name still finds the values.
    Map map = new HashMap();
    Enumeration headerNames = request.getHeaderNames();
    while (headerNames.hasMoreElements()) {
      String headerName = (String) headerNames.nextElement();
      headerName = headerName.toLowerCase();
      List values = new ArrayList();
      Enumeration valuesEnum = request.getHeaders(headerName);
      while (valuesEnum.hasMoreElements()) {
        values.add( (String) valuesEnum.nextElement());
      }
      if (values.size() > 0) {
        if (values.size() == 1) {
          map.put(headerName, values.get(0));
        } else {
          map.put(headerName, (String[])
            values.toArray(new String[values.size()]));
        }
      }
    }
    return map;
  }

  /**
   * Parses the contents of a HTTP request as MIME message stored
   * in an input stream.
   * 
   * This is aware of any Transfer-Coding set in the request headers.
   * 
   * @param request The HTTP Servlet request for the MIME-encoded
   *                data
   * @param stream  An input stream to extract data from
   * @return A MimeInputPart containing the extracted message and headers
   * @throws IOException if a transfer coding is unsupported or reading fails
   */
  public static MimeInputPart parseMimeMessage(HttpServletRequest request,
    InputStream stream) throws IOException {
    // -1 makes the container find the line separator from the stream itself.
    return parseMimeMessage(convertHeadersToMap(request), stream, -1);
  }

  /**
   * Parses a MIME message that is defined by the headers given at
   * construction and the specified stream.
   * 
   * This is aware of any Transfer-Coding set in the request headers.
   * 
   * @param headers Headers defining the MIME part attributes
   * @param stream  Input stream of the MIME part contents
   * @param separatorCode Permits passing in the current line separator value
   *                      A value of -1 indicates that the separator is to be
   *                      determine from stream inspection
   */
  public static MimeInputPart parseMimeMessage(Map headers,
    InputStream stream, int separatorCode) throws IOException {
        
    // First apply any transfer encoding stream filter.
    InputStream actualStream = applyTransferDecoding(headers, stream);
    // If it's a leaf node, create a data part, else create a
    // composite part.
    if (MimePart.typeIsBody(headers)) {
      return new MimeDataInputPartImpl(headers, actualStream);
    }
    return new MimeContainerInputPartImpl(headers, actualStream, separatorCode);
  }

  public static MimePart createMimeMessage(Map headers,
    InputStream stream) throws IOException {
    
    // First apply any transfer encoding stream filter.
    InputStream actualStream = applyTransferDecoding(headers, stream);
    // If it's a leaf node, create a data part, else create a
    // composite part.
    if (MimePart.typeIsBody(headers)) {
      // Built as a plain body with no parent and line separator -1.
      MimePart result = new MimePart(null, headers, 
        //Note: this assumes that if user is calling with headers
        //and stream only, we're dealing with a raw message body and not
        //a part with a boundary.
        (actualStream instanceof PartInputStream ?
          (PartInputStream) actualStream : new PartInputStream(actualStream)), 
          -1);
      return result;
    }
    return new ContainerMimePart(headers, actualStream);
  }

  private static InputStream applyTransferDecoding(Map headers, InputStream stream)
    throws IOException {
    InputStream actualStream = stream;
    // Only the all-lowercase and the "Transfer-Encoding" spellings are looked up.
    Object encoding = headers.get("transfer-encoding");
    if (encoding == null) {
      encoding = headers.get("Transfer-Encoding");
    }
    if (encoding instanceof String) {
      // A single String such as "gzip, chunked" is not split and is rejected as unsupported.
      actualStream = wrapTransferCoding(stream, (String) encoding);
    } else if (encoding instanceof String[]) {
      String[] encodingArray = (String[]) encoding;
      // Codings are listed in the order they were applied, so they are unwrapped from the end.
      // ["gzip", "chunked"] gives GZIP(Chunked(stream)): reading dechunks first, then gunzips.
      for (int ii = encodingArray.length - 1 ; ii >= 0 ; ii--) {
        actualStream = wrapTransferCoding(actualStream,
          encodingArray[ii]);
      }
    }
    return actualStream;
  }

  private static InputStream wrapTransferCoding(InputStream stream, String descriptor) 
    throws IOException {
        
    // Names compare case-insensitively. Any other coding throws instead of passing the bytes
    // through.
    if (descriptor.equalsIgnoreCase("chunked")) {
      return new ChunkedInputStream(stream);
    }
    if (descriptor.equalsIgnoreCase("identity")) {
      return stream;
    }
    if (descriptor.equalsIgnoreCase("gzip")) {
      return new GZIPInputStream(stream);
    }
    throw new IOException(
      "unsupported transfer coding: " + descriptor);     
        
  }

  public static MimePart createOutputMimePart(
    OutputContainerMimePart parent,
    String contentType) {
    return createOutputMimePart(parent, contentType, true);
  }

  public static MimePart createOutputMimePart(
    OutputContainerMimePart parent, String contentType, boolean restrictHeadersToMime) {
    // The prefix test is case-sensitive, and a null type yields a body part.
    if (contentType != null && (contentType.startsWith("multipart") || contentType.startsWith("message"))) {
      return new OutputContainerMimePart(parent, contentType, restrictHeadersToMime);
    }
    return new OutputBodyMimePart(parent, contentType, restrictHeadersToMime);
  }

}
