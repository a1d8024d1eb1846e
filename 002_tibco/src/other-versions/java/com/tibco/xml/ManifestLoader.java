/*
 * Reads the manifest of the JAR archive that a given class was loaded from. getManifest looks up
 * the class's code-source location inside a privileged block and rewrites a non-jar URL into
 * jar-URL form. It then opens that URL as a JarURLConnection in a second privileged block and
 * returns the resulting JarFile's manifest.
 */
package com.tibco.xml;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Small helper class to obtain the MANIFEST.MF entry for
 * the JAR containing the specified Class.
 */

class ManifestLoader {

  private static class JarLocator implements PrivilegedExceptionAction<URL> {

    private final Class<?> clasz;

    JarLocator(Class<?> clz) {
      this.clasz = clz;
    }

    public URL run() throws ClassNotFoundException {
      return clasz.getProtectionDomain().getCodeSource().getLocation();
    }

  }

  private static class JarURLLoader implements PrivilegedExceptionAction<JarFile> {

    private final URL jarFile;
    
    JarURLLoader(URL jarURL) throws IOException {
      this.jarFile = jarURL;
    }

    public JarFile run() throws Exception {
      try {
        URLConnection connection = jarFile.openConnection();
        // This cast relies on getManifest having already turned the location into a jar: URL.
        JarURLConnection jarConnection = (JarURLConnection)connection;
        // With caching off, each call opens its own JarFile instead of sharing a cached one.
        jarConnection.setUseCaches(false);
        return jarConnection.getJarFile();
      }
      catch (IOException ex) {
        // The message gets the URL appended, and the original IOException is kept as the cause.
        throw new Exception(ex.toString() + " for " + jarFile, ex);
      }
    }
  }

	/** Attribute name for the Bundle-Version header */
	static final Attributes.Name BUNDLE_VERSION = new Attributes.Name("Bundle-Version");

  /**
   * Obtain the Manifest for the jar containing this Class.
   */
  static Manifest getManifest(Class<?> clazz) throws Exception {
    URL location = AccessController.doPrivileged(new JarLocator(clazz));
    if (!location.getProtocol().equalsIgnoreCase("jar")) {
      // For example, file:/lib/a.jar becomes jar:file:/lib/a.jar!/, which names the archive root.
      location = new URL("jar:" + location.toString()+"!/");
    }
    
    JarFile jar = AccessController.doPrivileged(new JarURLLoader(location));
    return jar.getManifest();    
  }
}
