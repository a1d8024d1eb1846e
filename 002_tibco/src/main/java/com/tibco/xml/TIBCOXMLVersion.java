/*
 * Reports this library's version, read lazily from the Bundle-Version attribute of the manifest in
 * the jar that holds this class. Each version getter loads the parsed BuildVersion on first use
 * and reads one field of it, and getBuildString joins major, minor, update and build with dots. If
 * the manifest cannot be read, the fallback 5.51.0.unknown is used. main prints the version string
 * and, when a features properties file is on the classpath, the versions of four components listed
 * in it.
 */
package com.tibco.xml;

import java.io.IOException;
import java.net.URL;
import java.util.Properties;
import java.util.jar.Manifest;

/**
 * TIBCOXMLVersion
 */
public final class TIBCOXMLVersion {
    private TIBCOXMLVersion() {
        // prevent instantiation of utility class.
    }

    /** get the build number.
     *  @return the build number as a 4th version token e.g. 2020-xx will return 2020-xx
     */
    public static String getBuildNo() {
        if(buildVersion == null) {
            loadBuildVersion();
        }
        return buildVersion.getBuild();
    }

    /** entire version string.
     *  @return the product version string e.g. TIBCOXML Version 3.1.0.2010-xx
     */
    public static String getBuildString() {
        // With the fallback version this yields "TIBCOXML Version 5.51.0.unknown".
        return "TIBCOXML Version " + getVersionMajor() + "." + getVersionMinor() + "." +
            getVersionUpdate() + "." + getBuildNo();
    }

    /**
     * @return Major version number e.g. Major of 3 if 3.1.0.2010-xx
     */
    public static int getVersionMajor() {
        if(buildVersion == null) {
            loadBuildVersion();
        }
        return buildVersion.getMajor();
    }

    /**
     * @return Minor version number e.g. Minor of 1 if 3.1.0.2010-xx
     */
    public static int getVersionMinor() {
        if(buildVersion == null) {
            loadBuildVersion();
        }
        return buildVersion.getMinor();
    }

    /**
     * @return Update version number e.g. Update of 0 if 3.1.0.2010-xx
     */
    public static int getVersionUpdate() {
        if(buildVersion == null) {
            loadBuildVersion();
        }
        return buildVersion.getUpdate();
    }

    /** get the build date.
     *  @return the build date e.g. "unknown"
     */
    public static String getBuildDate() {
        return "unknown";
    }

    /**
     * main function.
     */
    public static void main(String[] args) {
        System.out.println(getBuildString());

        System.out.println("");

        // output individual feature versions if the features file is present
        try {
            // The leading slash makes getResource resolve from the classpath root rather than from
            // this class's package; a missing file gives null and skips the block.
            URL url = TIBCOXMLVersion.class.getResource(featuresPath);
            if (url != null) {
                Properties p = new Properties();
                p.load(url.openStream());
                System.out.println("################################ tibcoxml.util Version ################################");
                // If a key is absent from the file, getProperty returns null, which is printed as
                // the text null.
                System.out.println("com.tibco.tibcoxml.util " + p.getProperty("tibcoxml.util"));
                System.out.println("################################ tibcoxml.xml Version ################################");
                System.out.println("com.tibco.tibcoxml.xml " + p.getProperty("tibcoxml.xml"));
                System.out.println("################################ tibcoxml.webservices Version ################################");
                System.out.println("com.tibco.tibcoxml.webservices " + p.getProperty("tibcoxml.webservices"));
                System.out.println("################################ tibcoxml.xml.extras Version ################################");
                System.out.println("com.tibco.tibcoxml.xml.extras " + p.getProperty("tibcoxml.xml.extras"));
            }
        } catch (IOException e) {
        }
    }

    private static void loadBuildVersion() {
        try {
            Manifest m = JarManifestLoader.readManifest(TIBCOXMLVersion.class);
            if(m != null) {
                // getValue returns null when the attribute is absent; BuildVersion then falls back
                // to 0.0.0.unknown.
                String v = m.getMainAttributes().getValue(JarManifestLoader.bundleVersionName);
                buildVersion = new BuildVersion(v);
            } else {
                buildVersion = new BuildVersion("5.51.0.unknown");
            }
        } catch (Exception e) {
            // Any failure ends here, including a NumberFormatException from BuildVersion on a
            // non-numeric token, because it is built inside the try.
            buildVersion = new BuildVersion("5.51.0.unknown");
        }
    }

    private static class BuildVersion {
        private int major;
        private int minor;
        private int update;
        private String build;

        BuildVersion(String version) {
            if(version == null || version.length() < 1) {
                version = "0.0.0.unknown";
            }
            // Splits on literal dots; for example, "3.1.0" gives three tokens, so major is 3,
            // minor is 1, update is 0 and build is "unknown".
            String[] tok = version.split("\\.");
            int len = tok.length;
            // A build is taken only from exactly four tokens; with five, as in 1.2.3.4.5, build is
            // "unknown" and the fifth token is ignored.
            if( len == 4 ) {
                build = tok[3];
            } else {
                build = "unknown";
            }
            // Parts missing from a short string keep their default of 0; a token that is not an
            // int makes Integer.valueOf throw.
            if(len > 2) {
                update = Integer.valueOf(tok[2]).intValue();
            }
            if(len > 1) {
                minor = Integer.valueOf(tok[1]).intValue();
            }
            if(len > 0) {
                major = Integer.valueOf(tok[0]).intValue();
            }
        }

        int getMajor() {
            return major;
        }

        int getMinor() {
            return minor;
        }

        int getUpdate() {
            return update;
        }

        String getBuild() {
            return build;
        }
    }

    /**
     * Null means the version is not loaded yet; every path of loadBuildVersion assigns it, so the
     * getters load only once.
     */
    private static BuildVersion buildVersion = null;
    private static final String featuresPath = "/features.properties";
}
