/*
 * Stand-in for the adapter SDK trace API (com.tibco.sdk, com.tibco.sdk.tools), which no
 * registry serves: only the members WssdkTrace4MTrace calls. Roles are mapped to sinks that write
 * lines to stdout, stderr or a rolling file.
 */
package com.tibco.sdk;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The resource bundles that trace message keys are looked up in. */
public final class MMessageBundle {

    private static final List<ResourceBundle> bundles = new ArrayList<ResourceBundle>();

    private MMessageBundle() {
    }

    /**
     * Adds the bundle of the given base name (bundleClass when given, else bundleName); a bundle
     * that cannot be found is reported on stderr and skipped.
     */
    public static synchronized void addResourceBundle(String bundleName, String bundleClass) {
        String base = bundleClass != null ? bundleClass : bundleName;
        try {
            bundles.add(ResourceBundle.getBundle(base));
        } catch (MissingResourceException e) {
            System.err.println("Resource bundle " + base + " not found");
        }
    }

    /** The message of that key, or the key itself when no bundle has it, with args filled in. */
    public static synchronized String getCompositeString(String key, Object[] args) {
        String pattern = key;
        for (ResourceBundle b : bundles) {
            if (b.containsKey(key)) {
                pattern = b.getString(key);
                break;
            }
        }
        return args == null || args.length == 0 ? pattern : MessageFormat.format(pattern, args);
    }
}
