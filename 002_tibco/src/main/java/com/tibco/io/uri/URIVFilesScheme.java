package com.tibco.io.uri;

import com.tibco.ui.plugin.PluginRegistry;
import com.tibco.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class URIVFilesScheme extends URISchemeAdapter {
  String path;

  /**
   * Construct a URIVFilesScheme object
   *
   */
  public URIVFilesScheme() {
  }

  /**
   * Construct a URIVFilesScheme object from a path
   *
   */ 
  private URIVFilesScheme(String newPath) {

    this.path = newPath;
  }
  
  public static void registerPlugin(final PluginRegistry pr) {
    pr.registerPlugin(
      "URIScheme10",
      new URIVFilesScheme().getClass(),
      "URIVFilesScheme",
      65537);
  }
  
  
  public void registerSchemes(URIScheme.Manager m) {
    m.registerScheme(SCHEME, new URIFileScheme().getClass(), this);
  }

  public URIScheme construct(String fullExtension, String schemeObject) {
    // The order matters: strip first, then unescape, so escaped '?', ';' or '#' survive as path
    // characters.
    schemeObject = stripHashQSemic(schemeObject);
    schemeObject = schemeObject.replace('\\','/');
    schemeObject = unescape(schemeObject);
    return new URIVFilesScheme(schemeObject);
  }

  /**
   * Constructs a scheme from a path string.
   * @param uri a String path
   * @return a URIScheme object loaded with the given path.
   */
  public URIScheme construct(Object uri) {
    String uriObject = (String) uri;

    return new URIVFilesScheme(uriObject);
  }


  public URIScheme construct(String newPath) {
    // newPath must be relative to this scheme. An empty string returns this same instance.
    Debug.assertTrue(!newPath.startsWith(SCHEME));
    if (newPath.length() == 0)
      return this;

    newPath = stripHashQSemic(newPath);
    newPath = unescape(newPath);


    // Trims the base to its directory, e.g. "vfiles:/a/b.txt" becomes "vfiles:/a/".
    String basePath = stripHashQSemic(path);
    if (basePath.length() > 0 && basePath.charAt(basePath.length()-1) != '/')
      basePath = basePath.substring(0, basePath.lastIndexOf('/')+1);

    String newPathTmp = newPath.replace('\\','/');

    // deal with leading ../
    if (newPathTmp.startsWith("../")) {
      // Each leading "../" drops one directory from the base, e.g. "vfiles:/a/b/" with "../c"
      // gives "vfiles:/a/c". With no parent left, the remaining "../" segments are kept as text.
      while (newPathTmp.startsWith("../")) {
        int idx = basePath.lastIndexOf('/', basePath.length()-2);
        if (idx < 0) {
          break; // keep the rest of it
        }
        basePath = basePath.substring(0, idx+1);
        newPathTmp = newPathTmp.substring(3);
      }
    }

    // deal with internal ..
    if (newPathTmp.equals("..")) {
      // ignore ..'s that go to far up.
      if (basePath.lastIndexOf('/', basePath.length()-2) > 0) {
        newPathTmp = "";
        basePath = basePath.substring(0, basePath.lastIndexOf('/', basePath.length()-2)+1);
      }
    }

    //strip ./'s at the beginning.
    while (newPathTmp.startsWith("./"))
      newPathTmp = newPathTmp.substring(2);

    newPath = collapseDoubleSlashes(removeCurrentDirSegments(newPathTmp));

    // happens if newPath starts with a '/'
    String returnPath;
    // A leading slash means absolute within this scheme, giving "vfiles:/x" without the base.
    if (newPath.length() > 0 && newPath.charAt(0) == '/')
      returnPath = SCHEME + ":" + newPath;
    else if (newPath.equals("."))
      returnPath = basePath;
    else
      returnPath = basePath + newPath;


    return new URIVFilesScheme(returnPath);
  }

  /**
   * Cuts at the earliest '?', ';' or '#', e.g. "a/b;x?y" gives "a/b". A marker at index 0 leaves
   * the string unchanged.
   */
  protected static String stripHashQSemic(String p) {
    // cut off a query or # or ;
    int q = p.indexOf('?');
    int p2 = p.indexOf(';');
    int d = p.indexOf('#');
    if (q > 0 && (d < 0 || q < d))
      d = q;
    if (p2 > 0 && (d < 0 || p2 < d))
      d = p2;
    if (d > 0)
      return p.substring(0, d);
    return p;
  }

  private static String removeCurrentDirSegments(String p) {
    int dir;
    // Each "/./" becomes "/", e.g. "a/./b" gives "a/b" and "/./b" gives "/b".
    while ((dir = p.indexOf("/./")) >= 0) {
      if (dir == 0)
        p = p.substring(2);
      else
        p = new StringBuffer(p).delete(dir, dir+2).toString();
    }
    return p;
  }

  private static String collapseDoubleSlashes(String p) {
    // as not all resource methods like FileInputStream
    // are able to handle double slashes properly, collapse all double slashes
    // to a single one.  It doesn't make a resource name any different.
    int dslash;
    // Repeats until no "//" remains, e.g. "a///b" gives "a/b".
    while ((dslash = p.indexOf("//")) >= 0) {
      if (dslash == 0)
        p = p.substring(1);
      else
        p = new StringBuffer(p).delete(dslash, dslash+1).toString();
    }
    return p;
  }


  public String getScheme() {
    return SCHEME;
  }


  /**
   * This scheme has no content, so both stream methods throw and exists is always false.
   */
  public InputStream createInputStream() throws IOException {
    throw new UnsupportedOperationException();
  }

  public OutputStream createOutputStream() throws IOException {
    throw new UnsupportedOperationException();
  }

  public boolean exists() {
    return false;
  }


  public int compareTo (URIScheme between) {
    URIVFilesScheme other = (URIVFilesScheme)between;
    return other.path.compareTo(path);
  }

  public String getShortName() {
    // Drops the first 8 characters, e.g. "vfiles:/a/b" gives "a/b". Shorter paths throw.
    return path.substring(8);
  }

  public String getFullPath() {
    return path;
  }

  private static final String SCHEME = "vfiles";

}
