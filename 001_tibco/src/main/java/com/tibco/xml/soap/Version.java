/*
 * Reads build and version information from a resource bundle named "Version" in this class's own
 * package, loading it lazily on the first getter call and keeping it in a static field. If the
 * bundle cannot be found, a built-in fallback bundle answers every key, so getters still return
 * values. Numeric getters parse the bundle strings and turn unparseable text into 0.
 * getBuildString feeds all six values into the "build.text" pattern, and main prints that string.
 */
package com.tibco.xml.soap;

import com.tibco.util.coll.EnumerationSupport;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Version {

    /**
     * Loaded on first use by whichever getter runs first; after loadBundle it holds either the
     * real bundle or a FallbackBundle.
     */
    private static ResourceBundle bundle;
    
    private static final String BUILD_NUMBER_KEY = "build.number";
    private static final String BUILD_DATE_KEY = "build.date";
    private static final String BUILD_TEXT_KEY = "build.text";
    private static final String VERSION_MAJOR_KEY = "version.major";
    private static final String VERSION_MINOR_KEY = "version.minor";
    private static final String VERSION_UPDATE_KEY = "version.update";
    private static final String XMLSDK_VERSION_KEY = "xmlsdk.version";

    private Version() {
    }

    public static String getBuildNumber() {
        if (bundle == null) loadBundle();
        // On a real bundle, a missing key makes getString throw MissingResourceException rather
        // than return "unknown".
        return bundle != null
            ? bundle.getString(BUILD_NUMBER_KEY)
            : "unknown";
    }

    public static String getBuildDate() {
        if (bundle == null) loadBundle();
        return bundle != null
            ? bundle.getString(BUILD_DATE_KEY)
            : "unknown";
    }

    public static int getVersionMajor() {
        if (bundle == null) loadBundle();
        if (bundle != null) {
            try {
                // Text such as "abc" or an empty value throws NumberFormatException and yields 0,
                // so callers cannot tell "0" from bad data.
                return Integer.valueOf(bundle.getString(VERSION_MAJOR_KEY)).intValue();
            } catch (NumberFormatException nfe) {
                return 0;
            }
        }
        return 0;
    }

    public static int getVersionMinor() {
        if (bundle == null) loadBundle();
        if (bundle != null) {
            try {
                return Integer.valueOf(bundle.getString(VERSION_MINOR_KEY)).intValue();
            } catch (NumberFormatException nfe) {
                return 0;
            }
        }
        return 0;
    }

    public static int getVersionUpdate() {
        if (bundle == null) loadBundle();
        if (bundle != null) {
            try {
                return Integer.valueOf(bundle.getString(VERSION_UPDATE_KEY)).intValue();
            } catch (NumberFormatException nfe) {
                return 0;
            }
        }
        return 0;
    }

    public static String getXmlsdkVersion() {
        if (bundle == null) loadBundle();
        return bundle != null
            ? bundle.getString(XMLSDK_VERSION_KEY)
            : "unknown";
    }

    public static String getBuildString() {
        if (bundle == null) loadBundle();
        // The array order fixes the placeholders: {0} major, {1} minor, {2} update, {3} build
        // number, {4} build date, {5} xmlsdk version.
        Object[] args = new Object[] {
            new Integer(getVersionMajor()),
            new Integer(getVersionMinor()),
            new Integer(getVersionUpdate()),
            getBuildNumber(),
            getBuildDate(),
            getXmlsdkVersion()
        };
        // Under the fallback bundle "build.text" maps to " ", so the result is a single space
        // whatever the arguments.
        return MessageFormat.format(bundle.getString(BUILD_TEXT_KEY), args);
    }

    public static void main(String[] args) {
        System.out.println(getBuildString());
    }

    private static void loadBundle() {
        try {
            String className = new Version().getClass().getName();
            // Strips the simple class name and appends ".Version". For com.tibco.xml.soap.Version
            // this gives "com.tibco.xml.soap.Version".
            String bundleName = className.substring(0, className.lastIndexOf('.')) + ".Version";
            bundle = ResourceBundle.getBundle(bundleName);
        } catch (MissingResourceException mre) {
            // Substitutes the fallback so later getters read defaults instead of failing.
            bundle = new FallbackBundle();
        }
    }

    private static class FallbackBundle
    extends ResourceBundle {

        /**
         * Checked in order: "build.number" gives "-1", "build.date" gives "unknown", any key
         * starting "version." gives "0" (so the int getters return 0), and every other key,
         * including "build.text" and "xmlsdk.version", gives a single space.
         */
        public Object handleGetObject(String key) {
            if (key.equals(BUILD_NUMBER_KEY)) return "-1";
            if (key.equals(BUILD_DATE_KEY)) return "unknown";
            if (key.startsWith("version.")) return "0";
            return " ";
        }

        public Enumeration getKeys() {
            return EnumerationSupport.EMPTY;
        }

    }

}
