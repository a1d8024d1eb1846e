/*
 * Reports the library version by reading Bundle-Version from the manifest of the jar holding this
 * class. The value is parsed once into VersionInfo on the first getter call and reused afterward.
 * Each getter checks the cached field before reading it, so the getters can be called in any
 * order. If the manifest is absent, or reading or parsing it fails, the fixed value
 * 5.60.100.unknown is used. main also prints per-module versions from a features resource when one
 * exists.
 */
package com.tibco.xml;

import java.io.IOException;
import java.net.URL;
import java.util.Properties;
import java.util.jar.Manifest;

/** Utility class for getting the TIBCO XML build info */
public final class TIBCOXMLVersion {

  private TIBCOXMLVersion() {}

  public static String getBuildNo() {
    if (versionInfo == null) loadVersionInfo();
    return versionInfo.getBuild();
  }

  public static String getBuildString() {
    return "TIBCOXML Version "+getVersionMajor()+"."+getVersionMinor()+"."+getVersionUpdate()+"."+getBuildNo();
  }

  public static int getVersionMajor() {
    if (versionInfo == null) loadVersionInfo();
    return versionInfo.getMajor();
  }

  public static int getVersionMinor() {
    if (versionInfo == null) loadVersionInfo();
    return versionInfo.getMinor();
  }

  public static int getVersionUpdate() {
    if (versionInfo == null) loadVersionInfo();
    return versionInfo.getUpdate();
  }

  public static String getBuildDate() {
    // Always returns this fixed text; no date is read from the manifest.
    return "unknown";
  }

  public static void main(String[] args) {
    System.out.println(getBuildString());
    System.out.println("");

    try {
      // The path is absolute from the classpath root. If the resource is missing, url is null and
      // only the build string and a blank line are printed; an IOException while loading is
      // swallowed.
      URL url = TIBCOXMLVersion.class.getResource(featuresPath);
      if (url != null) {
        Properties features = new Properties();
        features.load(url.openStream());

        System.out.println("################################ tibcoxml.util Version ################################");
        System.out.println("com.tibco.tibcoxml.util " + features.getProperty("tibcoxml.util"));
        System.out.println("################################ tibcoxml.xml Version ################################");
        System.out.println("com.tibco.tibcoxml.xml " + features.getProperty("tibcoxml.xml"));
        System.out.println("################################ tibcoxml.webservices Version ################################");
        System.out.println("com.tibco.tibcoxml.webservices " + features.getProperty("tibcoxml.webservices"));
        System.out.println("################################ tibcoxml.xml.extras Version ################################");
        System.out.println("com.tibco.tibcoxml.xml.extras " + features.getProperty("tibcoxml.xml.extras"));
      }
    } catch (IOException e) {
      // do nothing...
    }
  }

  private static void loadVersionInfo() {
    // Besides manifest load errors, the catch also takes a NumberFormatException from VersionInfo
    // when a part is not numeric, for example 5.x.1, and falls back to 5.60.100.unknown.
    try {
      Manifest manifest = ManifestLoader.loadManifest(TIBCOXMLVersion.class);
      if (manifest != null) {
        // The build number is the last component of Bundle-Version in the manifest
        String bundleVersion = manifest.getMainAttributes().getValue(ManifestLoader.bundleVersionName);
        // A missing attribute gives null, which VersionInfo turns into 0.0.0.unknown.
        versionInfo = new VersionInfo(bundleVersion);
      } else {
        versionInfo = new VersionInfo("5.60.100.unknown");
      }
    } catch (Exception e) {
      // The JVM failed to load the manifest.mf file.
    	versionInfo = new VersionInfo("5.60.100.unknown");	// do what we can here
	}
  }
  
  private static class VersionInfo {
	  VersionInfo(String version) {
		  if (version == null || version.length() < 1)
			  version = "0.0.0.unknown";
		  // split takes a regex, so the dot is escaped. For example, "5.60.100.unknown" gives four
		  // parts: major 5, minor 60, update 100, build "unknown".
		  String[] parts = version.split("\\.");
		  int partCount = parts.length;
		  // Only exactly four parts carry a build, so "1.2.3" yields build "unknown" with update
		  // 3. Missing numeric parts stay 0, so "7" gives 7.0.0.
		  if (partCount == 4)
			  build = parts[3];
		  else
			  build = "unknown";
		  if (partCount > 2)
			  update = Integer.valueOf(parts[2]);
		  if (partCount > 1)
			  minor = Integer.valueOf(parts[1]);
		  if (partCount > 0)
			  major = Integer.valueOf(parts[0]);
	  }
	  
	  int getMajor() { return major; }
	  int getMinor() { return minor; }
	  int getUpdate() { return update; }
	  String getBuild() { return build; }
	  
	  private int major, minor, update;
	  private String build;
  }
  
  /**
   * Stays null until the first getter call fills it through loadVersionInfo.
   */
  private static VersionInfo versionInfo = null;
  
  private static final String featuresPath="/features.properties";
}
