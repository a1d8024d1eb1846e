package com.tibco.xml;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.PrivilegedExceptionAction;
import java.security.ProtectionDomain;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Utility class to load the manifest of the jar containing a given class.
 */
class ManifestLoader {
  /**
   * Returns the manifest of the archive the class was loaded from. Any failure propagates to the
   * caller.
   */
  public static Manifest loadManifest(Class<?> clazz) throws Exception {
    // Get the code source location from the protection domain of the supplied
    // class, typically a file URL of the form:
    //
    //   file:/path/to/xsdk.jar
    URL location = (URL) AccessController.doPrivileged(new CodeSourceLocationAction(clazz));

    // Now transform the location URL into something that the connection
    // mechanism understands.  For file URLs, we want to transform to a JAR
    // URL of the form:
    //
    //   jar:file:/path/to/xsdk.jar!/
    //
    String protocol = location.getProtocol();

    // A non-jar location such as file:/lib/x.jar becomes jar:file:/lib/x.jar!/, so that opening it
    // yields a JarURLConnection. A location that is not an archive fails when opened.
    if (!protocol.equalsIgnoreCase("jar")) {
      location = new URL("jar:" + location.toString() + "!/");
    }

    // Now that we have a JAR URL, use it to open a connection to the JAR file
    // contents and read the manifest.
    JarFile jarFile = (JarFile) AccessController.doPrivileged(new JarFileAction(location));

    // JarFile.getManifest returns null when the jar has no manifest.
    return jarFile.getManifest();
  }

  static final Attributes.Name bundleVersionName = new Attributes.Name("Bundle-Version");

  /**
   * Action to return the code source location of a class.
   */
  static private class CodeSourceLocationAction implements PrivilegedExceptionAction {
    private final Class<?> clazz;

    CodeSourceLocationAction(Class<?> clazz) {
      this.clazz = clazz;
    }

    public URL getCodeSourceLocation() throws ClassNotFoundException {
      // Get the class's protection domain
      ProtectionDomain pd = clazz.getProtectionDomain();

      // Get the jar that the class got loaded from and return it.
      CodeSource cs = pd.getCodeSource();

      return cs.getLocation();
    }

    @Override
    public Object run() throws Exception {
      return getCodeSourceLocation();
    }
  }

  /**
   * Action to open a jar file and return its JarFile instance.
   */
  static private class JarFileAction implements PrivilegedExceptionAction {
    private final URL url;

    JarFileAction(URL url) throws IOException {
      this.url = url;
    }

    public JarFile openJarFile() throws Exception {
      // Open a jar: connection to the URL and return it.
      try {
        JarURLConnection jconn = (JarURLConnection) url.openConnection();
        // With caching off, the connection opens its own JarFile instead of one shared with other
        // jar: connections.
        jconn.setUseCaches(false);

        return jconn.getJarFile();
      } catch (IOException ioe) {
        // The IOException is rewrapped with the URL added to the message, keeping the original as
        // the cause.
        throw new Exception(ioe.toString() + " for " + url, ioe);
      }
    }

    @Override
    public Object run() throws Exception {
      return openJarFile();
    }
  }
}
