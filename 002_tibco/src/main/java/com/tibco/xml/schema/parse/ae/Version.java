/*
 * Reports build and version values from a resource bundle named Version in this class's package,
 * loaded on the first getter call. When that bundle is missing, a fallback bundle answers every
 * key with defaults: -1, unknown, 0 or a single space. The numeric getters parse the string values
 * and return 0 for text that does not parse. getBuildString formats six values into the build.text
 * pattern, and main prints it.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.util.coll.EnumerationSupport;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Build and version information read from the Version resource bundle of this package.
 */
public class Version {
    /**
     * Null until the first getter calls loadBundle. After that it holds either the real bundle or
     * the fallback.
     */
    private static ResourceBundle bundle;

    private Version() {
    }

    /**
     * @return The build number string.
     */
    public static String getBuildNumber() {
    	if (bundle == null) loadBundle();
    	
    	if (bundle != null)
    		return bundle.getString(buildNumberKey);
    	else
    		return "unknown";
    }
    /**
     * @return The build date string.
     */
    public static String getBuildDate() {
    	if (bundle == null) loadBundle();

    	if (bundle != null)
    		return bundle.getString(buildDateKey);
    	else
    		return "unknown";
    }
    /**
     * @return The version major number.
     */
    public static int getVersionMajor() {
    	if (bundle == null) loadBundle();
    	
    	if (bundle != null) {
    		try {
    			// A value that is not a number, e.g. "1a", is returned as 0.
    			return Integer.valueOf(bundle.getString(versionMajorKey)).intValue();
    		} catch (NumberFormatException e) {
    			return 0;
    		}
    	} else
    		return 0;
    }
    public static int getVersionMinor() {
    	if (bundle == null) loadBundle();

    	if (bundle != null) {
    		try {
    			return Integer.valueOf(bundle.getString(versionMinorKey)).intValue();
    		} catch (NumberFormatException e) {
    			return 0;
    		}
    	} else
    		return 0;
    }

    public static int getVersionUpdate() {
    	if (bundle == null) loadBundle();

    	if (bundle != null) {
    		try {
    			return Integer.valueOf(bundle.getString(versionUpdateKey)).intValue();
    		} catch (NumberFormatException e) {
    			return 0;
    		}
    	} else
    		return 0;
    }

    public static String getXmlsdkVersion() {
    	if (bundle == null) loadBundle();
    	
    	if (bundle != null)
    		return bundle.getString(xmlsdkVersionKey);
    	else
    		return "unknown";
    }

    /**
     * The build string, formatted from the build.text resource.
     * 
     * @return The build string
     */
    public static String getBuildString() {
    	if (bundle == null) loadBundle();

    	Object args[] = new Object[]{new Integer(getVersionMajor()), new Integer(getVersionMinor()), new Integer(getVersionUpdate()), getBuildNumber(), getBuildDate(), getXmlsdkVersion()};
    	// The pattern indices are {0} major, {1} minor, {2} update, {3} build number, {4} date and
    	// {5} xmlsdk version.
    	return MessageFormat.format(bundle.getString(buildTextKey), args);
    }

    public static void main(String args[]) {
    	System.out.println(getBuildString());
    }

    private static void loadBundle() {
    	try {
		    String pkg = (new Version()).getClass().getName();
		    // The base name is this class's package plus ".Version", looked up through
		    // ResourceBundle.getBundle.
		    bundle = ResourceBundle.getBundle(pkg.substring(0, pkg.lastIndexOf('.')) + ".Version");
    	} catch (MissingResourceException e) {
    		// A missing bundle is replaced by defaults rather than failing, so the getters still
    		// return values.
    		bundle = new FallbackResourceBundle();
    	}
    }

    
    private static class FallbackResourceBundle extends ResourceBundle {

		@Override
		public Object handleGetObject(String key) {
			if (key.equals(buildNumberKey)) {
				return "-1";
			} else if (key.equals(buildDateKey)) {
				return "unknown";
			} else if (key.startsWith("version.")) {
				return "0";
			} else {
				// Any other key, including build.text and xmlsdk.version, yields a single space.
				return " ";
			}
		}

		@Override
		public Enumeration getKeys() {
			// The fallback advertises no keys, although handleGetObject answers every key.
			return EnumerationSupport.EMPTY;
		}
    	
    }
    
    private static final String buildNumberKey = "build.number";
    private static final String buildDateKey = "build.date";
    private static final String buildTextKey = "build.text";
    private static final String versionMajorKey = "version.major";
    private static final String versionMinorKey = "version.minor";
    private static final String versionUpdateKey = "version.update";
    private static final String xmlsdkVersionKey = "xmlsdk.version";

}
