/*
 * Represents a "urn" location by its full URN string, which can be bound to a physical URI through
 * setPhysicalURI. Streams, existence, interface lookup and the read-only flag are passed on to
 * that physical URI when it is set. Until then, streams and interfaces come back null, exists is
 * false and the scheme reports read-only. Equality and ordering compare only the URN strings,
 * never the physical target.
 */
package com.tibco.io.uri;

import com.tibco.ui.plugin.PluginRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class URIUrnScheme extends URISchemeAdapter {

  private String urnPath;
  private URI physicalURI = null; // the underlying representation of the urn path


  public static void registerPlugin(final PluginRegistry pr) {
    // Registers the class with the plugin registry under the "URIScheme10" key and the name
    // "URIUrnScheme".
    pr.registerPlugin(
      "URIScheme10",
      new URIUrnScheme().getClass(),
      "URIUrnScheme",
      65537);
  }



  /**
   * Construct a URIUrnScheme object
   *
   */
  public URIUrnScheme() {
    // Leaves urnPath null; the registration calls use instances made this way, and its construct
    // methods create instances that carry a path.
    this.urnPath = null;
  }

  /**
   * Construct a URIUrnScheme object. The path is the complete URN path,
   * and this object becomes referenceable by that schemly name.
   *
   */
  public URIUrnScheme(String path) {
    this.urnPath = path;
  }



  // ----------------------------------------------------------------------------
  // URIScheme public methods
  // ----------------------------------------------------------------------------


  @Override
  public void registerSchemes(URIScheme.Manager m) {
    m.registerScheme("urn", null, this);
  }

  @Override
  public URIScheme construct(String fullExtension, String schemeObject) {
    // schemeObject becomes the URN path as given, and the new instance starts with no physical
    // URI.
    return new URIUrnScheme(schemeObject);
  }

  /**
   * We can't be constructed out of anything.
   * @param uri an Object item
   * @return always <code>null</code>.
   */
  @Override
  public URIScheme construct(Object uri) {
    return null;
  }

  @Override
  public URIScheme construct(String newPath) {
    // newPath is taken as a whole URN, not resolved relative to this one.
    return new URIUrnScheme(newPath);
  }

  @Override
  public String getScheme() {
    return "urn";
  }

  public String getUIName() {
    return urnPath;
  }


  @Override
  public InputStream createInputStream() throws IOException {
    if (physicalURI != null) {
      // The stream comes from the scheme object behind the bound physical URI.
      return physicalURI.getSchemeObject().createInputStream();
    }
    // An unbound URN returns null instead of throwing, so callers must check for null.
    return null;
  }

  @Override
  public OutputStream createOutputStream() throws IOException {
    if (physicalURI != null) {
      return physicalURI.getSchemeObject().createOutputStream();
    }
    return null;
  }

  @Override
  public boolean exists() {
    if (physicalURI != null) {
      return physicalURI.exists();
    }
    return false;
  }

  @Override
  public boolean equals(URIScheme between) {
    // The argument must be a URIUrnScheme or the cast throws ClassCastException; two URNs are
    // equal when their paths match, whatever they are bound to.
    URIUrnScheme urnBetween = (URIUrnScheme)between;
    return urnPath.equals(urnBetween.urnPath);
  }

  @Override
  public int compareTo (URIScheme between) {
    URIUrnScheme urnBetween = (URIUrnScheme)between;
    return urnPath.compareTo(urnBetween.urnPath);
  }

  @Override
  public String getShortName() {
    String retStr = urnPath;

    // Example: "isbn:0451450523" yields "0451450523"; with a trailing colon, as in "isbn:", the
    // whole string is returned unchanged.
    int lastColonLocation = urnPath.lastIndexOf(":");
    if ((lastColonLocation >= 0) && (lastColonLocation+1 < urnPath.length())) {
      retStr = urnPath.substring(lastColonLocation+1);
    }

    return retStr;
  }

  @Override
  public String getFullPath() {
    return urnPath;
  }

  /**
   * Passing null restores the unbound behaviour of the stream, exists, interface and read-only
   * methods.
   */
  public void setPhysicalURI(URI physicalURI) {
    this.physicalURI = physicalURI;
  }

  public URI getPhysicalURI() {
    return physicalURI;
  }

	@Override
	public Object getInterface(Class which) {
    if (physicalURI != null) {
      return physicalURI.getInterface(which);
    }
    return null;
	}

  @Override
  public boolean isReadOnly() {
    if (physicalURI != null) {
      // Passes true to the physical URI's isReadOnly check.
      return physicalURI.isReadOnly(true);
    }
    return true;
  }


}
