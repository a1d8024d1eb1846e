package com.tibco.xml;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/** Static methods for getting the manifest info for this jar. */
class JarManifestLoader {

    /**
     * Get the JAR manifest for the given class.
     *
     * @return the manifest
     * @throws Exception if the class location or its jar cannot be read
     */
    static Manifest readManifest(Class<?> cls) throws Exception {
        // The code source location is looked up inside a privileged block. A class with no code
        // source makes this call throw, and the caller receives that as an Exception.
        URL url = (URL) AccessController.doPrivileged(
                new CodeLocationAction(cls));

        // A plain location such as file:/lib/x.jar becomes jar:file:/lib/x.jar!/ so that it opens
        // as a JarURLConnection.
        if (!url.getProtocol().equalsIgnoreCase("jar")) {
            url = new URL("jar:" + url.toString() + "!/");
        }

        return ((JarFile) AccessController.doPrivileged(new JarFileOpener(url)))
                .getManifest();
    }

    /** Get the Class location. */
    private static class CodeLocationAction implements PrivilegedExceptionAction {

        private final Class<?> targetClass;

        CodeLocationAction(Class<?> targetClass) {
            this.targetClass = targetClass;
        }

        public URL getCodeLocation() throws ClassNotFoundException {
            return targetClass.getProtectionDomain().getCodeSource()
                    .getLocation();
        }

        public Object run() throws Exception {
            return getCodeLocation();
        }
    }

    /** Open the JAR for reading the manifest. */
    private static class JarFileOpener implements PrivilegedExceptionAction {

        private final URL jarUrl;

        JarFileOpener(URL jarUrl) throws IOException {
            this.jarUrl = jarUrl;
        }

        public JarFile openJarFile() throws Exception {
            try {
                JarURLConnection conn = (JarURLConnection) jarUrl.openConnection();
                // Caching is turned off so that the connection opens its own JarFile rather than a
                // shared cached one.
                conn.setUseCaches(false);
                return conn.getJarFile();
            } catch (IOException e) {
                // Rethrown with the jar URL in the message and the original exception kept as the
                // cause.
                throw new Exception(e.toString() + " for " + jarUrl, e);
            }
        }

        public Object run() throws Exception {
            return openJarFile();
        }
    }

    /**
     * TIBCOXMLVersion reads the manifest attribute named here.
     */
    static final Attributes.Name bundleVersionName = new Attributes.Name("Bundle-Version");
}
