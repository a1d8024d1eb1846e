/*
 * Stands for an empty, never-saved location and is registered under the ":xa-virgin" key. Every
 * construct call returns this same instance. Its names and paths are empty strings, reading gives
 * an empty stream and writing throws IllegalArgumentException. equals returns true and compareTo
 * returns 0 for any argument, so instances are interchangeable.
 */
package com.tibco.io.uri;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class VirginURIScheme extends URISchemeAdapter {
  public static final String SCHEME = ":xa-virgin";

  public VirginURIScheme() {
  }

  public void registerSchemes(URIScheme.Manager m) {
    m.registerScheme(SCHEME, null, this);
  }

  public URIScheme construct(String fullExtension, String schemeObject) {
    return this;
  }

  /**
   * @param uri an Object item
   * @return this same URIScheme object.
   */
  public URIScheme construct(Object uri) {
    return this;
  }

  public URIScheme construct(String newPath) {
    return this;
  }


  public String getScheme() {
    return SCHEME;
  }

  /**
   * There is no name to rename and no parent, so both calls return null.
   */
  public URIScheme renameTo(String to) {
    return null;
  }

  public URIScheme toParent() {
    return null;
  }

  public String getUIName() {
    return "";
  }

  public String computeRelative(URIScheme uri) {
    return "";
  }

  public boolean hasContent() {
    return false;
  }

  public long getLength() {
    return 0;
  }

  public InputStream createInputStream() throws IOException {
    // The stream holds no bytes, so readers reach end-of-stream on the first read.
    return new ByteArrayInputStream(new String("").getBytes());
  }

  public OutputStream createOutputStream() throws IOException {
    throw new IllegalArgumentException();
  }

  public boolean exists() {
    return false;
  }

  public boolean hasPersistence() {
    return false;
  }

  public boolean isEmpty() {
    return true;
  }

  public boolean isReadOnly() {
    return true;
  }

  public int compareTo (URIScheme between) {
    return 0;
  }

  public String getShortName() {
    return "";
  }

  public String getFullPath() {
    return "";
  }

  public boolean equals(URIScheme between) {
    return true;
  }

}
