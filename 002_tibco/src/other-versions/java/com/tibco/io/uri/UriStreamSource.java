/*
 * Supplies repeatable reads of a URI: the constructor opens the first stream, and restartStream
 * replaces it with a fresh one from createInputStream.
 */
package com.tibco.io.uri;

import com.tibco.io.ReusableInputStreamSource;

import java.io.IOException;
import java.io.InputStream;

public class UriStreamSource implements ReusableInputStreamSource {
  private URI uri;
  private InputStream stream;

  public UriStreamSource(URI uri) throws IOException {
    this.uri = uri;
    restartStream();
  }

  public InputStream getStream() {
    return stream;
  }

  public InputStream restartStream() throws IOException {
    // Clearing the field first means that if createInputStream throws, getStream returns null
    // rather than the old stream.
    stream = null;
	stream = uri.createInputStream();
	return stream;
  }

  public String getName() {
    return uri.getFullName();
  }
}
