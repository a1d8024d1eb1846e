package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.util.coll.EnumerationSupport;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * AE to XML Schema convertor version information.
 */
public class Version {

  /**
   * lookup to get build number.
   */
  private static ResourceBundle bundle = null;

  /**
   * build number key.
   */
  private static final String BUILD_NUMBER_KEY = "build.number";

  /**
   * build date key.
   */
  private static final String BUILD_DATE_KEY = "build.date";

  /**
   * build text key.
   */
  private static final String BUILD_TEXT_KEY = "build.text";

  /**
   * version major key.
   */
  private static final String VERSION_MAJOR_KEY = "version.major";

  /**
   * version minor key.
   */
  private static final String VERSION_MINOR_KEY = "version.minor";

  /**
   * version update key.
   */
  private static final String VERSION_UPDATE_KEY = "version.update";

  /**
   * xmlsdk version key.
   */
  private static final String XMLSDK_VERSION_KEY = "xmlsdk.version";

  /**
   * Get build number.
   * Will return default if build number is unknown.
   * 
   * @return build number if known, 'unknown' otherwise
   */
  static public String getBuildNumber() {
    // loadBundle assigns either the real bundle or FallbackBundle, so after it returns the
    // "unknown" branch is not expected to be taken.
    if (null == bundle) {
      loadBundle();
    }
    
    if (null != bundle) {
      return bundle.getString(BUILD_NUMBER_KEY);
    } else {
      return "unknown";
    }
  }
  
  /**
   * Get build date.
   * Will return default if build date is unknown.
   * 
   * @return build date if known, 'unknown' otherwise
   */
  static public String getBuildDate() {
    if (null == bundle) {
      loadBundle();
    }
    
    if (null != bundle) {
      return bundle.getString(BUILD_DATE_KEY);
    } else {
      return "unknown";
    }
  }
  
  /**
   * Get major version.
   * @return major version
   */
  static public int getVersionMajor() {
    if (null == bundle) {
      loadBundle();
    }
    
    if (null != bundle) {
      try {
        // Only a non-numeric value falls back to 0. A key missing from a real bundle still throws
        // MissingResourceException from getString.
        return Integer.valueOf(bundle.getString(VERSION_MAJOR_KEY)).intValue();
      } catch (NumberFormatException e) {
        //fall out
      }
    }
    return 0;
  }

  /**
   * Get minor version.
   * @return minor version
   */
  static public int getVersionMinor() {
    if (null == bundle) {
      loadBundle();
    }
    
    if (null != bundle) {
      try {
        return Integer.valueOf(bundle.getString(VERSION_MINOR_KEY)).intValue();
      } catch (NumberFormatException e) {
        //fall out
      }
    }
    return 0;
  }

  /**
   * Get update version.
   * @return update version
   */
  static public int getVersionUpdate() {
    if (null == bundle) {
      loadBundle();
    }
    
    if (null != bundle) {
      try {
        return Integer.valueOf(bundle.getString(VERSION_UPDATE_KEY)).intValue();
      } catch (NumberFormatException e) {
        //fall out
      }
    }
    return 0;
  }

  /**
   * Get XML SDK version
   * @return XML SDK version if known, 'unknown' otherwise
   */
  static public String getXmlsdkVersion() {
    if (null == bundle) {
      loadBundle();
    }
    
    if (null != bundle) {
      return bundle.getString(XMLSDK_VERSION_KEY);
    } else {
      return "unknown";
    }
  }

  /**
   * Get string describing AE version.
   * @return version number as a string
   */
  static public String getBuildString() {
    if (null == bundle) {
      loadBundle();
    }
    // MessageFormat indexes in build.text: {0} major, {1} minor, {2} update, {3} build number, {4}
    // build date, {5} xmlsdk version.
    Object[] args = { new Integer(getVersionMajor()),
                      new Integer(getVersionMinor()),
                      new Integer(getVersionUpdate()),
                      getBuildNumber(),
                      getBuildDate(),
                      getXmlsdkVersion()
                    };
    // bundle is non-null here because of the load above; a missing build.text key in a real bundle
    // throws.
    return MessageFormat.format(bundle.getString(BUILD_TEXT_KEY), args);
  }

  /**
   * @param args unused.
   */
  public static void main(String[] args) {
    System.out.println(getBuildString());
  }

  /**
   * load resource bundle.
   */
  private static void loadBundle() {
    try {
      //the name of the build properties is not in a fixed
      //location. it is relative to this class's name.
      String name = new Version().getClass().getName();
      name = name.substring(0, name.lastIndexOf('.'));
      bundle =  ResourceBundle.getBundle(name + ".Version");
    }
    catch (MissingResourceException mre) {
      bundle = new FallbackBundle();
    }
  }
  
  /**
   * Ctor.
   */
  private Version() {
  }

  /**
   * Fallback used when the Version resource bundle is missing.
   */
  private static class FallbackBundle extends ResourceBundle {
    /**
     * Fallback values: build number "-1", build date "unknown", every version.* key "0" (parsed as
     * 0), and any other key, including build.text and xmlsdk.version, a single space. With the
     * fallback, getBuildString therefore prints " ".
     */
    public Object handleGetObject(String key) {
      if (key.equals(BUILD_NUMBER_KEY)) {
        return "-1";
      }
      if (key.equals(BUILD_DATE_KEY)) {
        return "unknown";
      }
      //all version keys default to '0'
      if (key.startsWith("version.")) {
        return "0";
      }
      return " ";
    }
    public Enumeration getKeys() {
      // No keys are listed; every lookup goes through handleGetObject.
      return EnumerationSupport.EMPTY;
    }
  }

}
