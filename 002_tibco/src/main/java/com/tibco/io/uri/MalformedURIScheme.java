/*
 * Wraps a URI string whose scheme could not be resolved and registers it under the ":malformed"
 * key. It keeps the raw text as its full path, reports that nothing exists there, and fails every
 * attempt to open a stream with a MalformedURLException carrying that text. construct(String)
 * sends text that has its own scheme to the URI registry, and falls back to a new malformed
 * wrapper when no scheme is registered for it. Text without a scheme is resolved against this
 * object's text.
 */
package com.tibco.io.uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

class MalformedURIScheme extends URISchemeAdapter {
  private String text;

  public static final String SCHEME = ":malformed";

  public MalformedURIScheme(String text) {
    this.text = text;
  }

  public void registerSchemes(URIScheme.Manager m) {
    m.registerScheme(SCHEME, null, this);
  }


  public URIScheme construct(String fullExtension, String schemeObject) {
    return null;
  }

  /**
   * We can't be constructed out of anything.
   * @param uri an Object item
   * @return always <code>null</code>.
   */
  public URIScheme construct(Object uri) {
    return null;
  }

  public URIScheme construct(String newText) {
    // A non-null scheme means newText is absolute, so it is built by the registry's scheme for it
    // rather than relative to this text.
    String scheme = URI.extractScheme(newText, false);
    if (scheme != null) {
      URIScheme maybeUriScheme = URI.getRegistry().makeURIScheme(scheme, newText);
      if (maybeUriScheme == null) { // unregistered scheme, don't throw exception
        maybeUriScheme = new MalformedURIScheme(newText);
      }
      return maybeUriScheme;
    }

    // Text without a scheme is joined onto this object's text by computeAbsolute.
    newText = URISchemeAdapter.computeAbsolute(text, newText);
    return new MalformedURIScheme(newText);
  }


  /**
   * @return the string representing this URIScheme's location relative to the given
   * URI; always empty for a malformed URI.
   */
  public String computeRelative(URIScheme element) {
    return "";
  }

  public int compareTo (URIScheme between) {
    // The argument must be a MalformedURIScheme or the cast throws ClassCastException; the order
    // is plain String order of the texts.
    MalformedURIScheme betweenS = (MalformedURIScheme)between;
    return text.compareTo(betweenS.text);
  }

  public String getShortName() {
    int hash = text.substring(text.indexOf(':')+1).indexOf('#');
    String path = hash == -1 ? text : text.substring(0, hash);

    // Example: "foo:/a/b/c.xml?x=1" has no '#', so the '?' cut gives "foo:/a/b/c.xml" and the last
    // '/' yields "c.xml"; text with no '/' is returned whole.
    int que = path.lastIndexOf('?');
    path = que == -1 ? path : path.substring(0, que);

    int dash = path.lastIndexOf('/');
    return path.substring(dash+1);
  }

  public String getFullPath() {
    return text;
  }


  public InputStream createInputStream() throws IOException {
    // The exception message is the stored text, so callers see which string failed.
    throw new MalformedURLException(text);
  }

  public OutputStream createOutputStream() throws IOException {
    throw new MalformedURLException(text);
  }

  public boolean exists() {
    return false;
  }

  public String getScheme() {
    return SCHEME;
  }

}
