package com.tibco.io.uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

class UriHttpFetcher {
  /**
   * Two minutes, in milliseconds.
   */
  static final int TIMEOUT_MS = 120000;

/**
 * Try to resolve an http URL with an HttpClient GET request.
 */
 static InputStream openStream(URL url) throws IOException {
    HttpClient client = new HttpClient();
    GetMethod method = new GetMethod(url.toExternalForm());
    // time-out when trying to retrieve the web page
    // in case there's not a response from the host e.g. bad host name
    client.setTimeout(TIMEOUT_MS);
    try {
      // Only the message of an HttpException is kept in the IOException. An error status throws.
      int status = client.executeMethod(method);
      if (status >= HttpStatus.SC_BAD_REQUEST) {
        method.releaseConnection();
        throw new IOException("HTTP " + status + " for " + url.toExternalForm());
      }
    } catch (HttpException he) {
      throw new IOException(he.getMessage());
    }

    return method.getResponseBodyAsStream();

 }

}
