/*
 * Starts an Equinox framework in a temporary storage folder and installs, as reference bundles,
 * every classpath manifest whose symbolic name starts with com.tibco.xml., noting which plug-in
 * requires each bundle. Required bundles outside that set must be org.eclipse ones, and each gets
 * a generated bundle that holds only a manifest, so resolution can succeed without Eclipse. After
 * resolving, each plug-in must have left INSTALLED, its activator must be a BundleActivator inside
 * the bundle, and each exported package must hold classes. Finally, xmodel's plugin.xml must
 * declare a named preference page, and the framework is stopped in finally.
 */
package com.tibco.xml.mapperui.emfapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.osgi.util.ManifestElement;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.FrameworkWiring;
import org.w3c.dom.Element;

/**
 * The mapper's plug-ins as Eclipse loads them: the jar (or classes folder) of each of 009-015 is
 * installed in an OSGi framework from its own manifest, and they resolve together. The Eclipse
 * bundles they require stand in the framework as empty bundles of that name. Each named activator
 * and exported package is in the plug-in, and 015's preference page is contributed in its plugin.xml.
 */
public class PluginBundlesTest {

    @Test
    public void mapperPlugInsResolveWithTheirActivatorsExportsAndPreferencePage() throws Exception {
        // A fresh temporary folder per run holds both the framework's storage and the generated
        // empty bundles.
        File storage = Files.createTempDirectory("plugins").toFile();
        Framework framework = new org.eclipse.osgi.launch.EquinoxFactory().newFramework(
            Map.of(Constants.FRAMEWORK_STORAGE, new File(storage, "osgi").getPath()));
        framework.start();
        try {
            BundleContext context = framework.getBundleContext();
            Map<String, Bundle> plugins = new TreeMap<String, Bundle>();
            Map<String, String> required = new HashMap<String, String>();
            // Every MANIFEST.MF visible to the test's class loader is examined, from jars and
            // class folders alike; those without a matching symbolic name are skipped.
            for (URL url : Collections.list(getClass().getClassLoader().getResources("META-INF/MANIFEST.MF"))) {
                String name = manifest(url).getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
                if (name != null && name.startsWith("com.tibco.xml.")) {
                    // Turns jar:file:/a/x.jar!/META-INF/MANIFEST.MF into file:/a/x.jar, and a
                    // folder's file:/a/classes/META-INF/MANIFEST.MF into file:/a/classes.
                    String location = url.toString().replaceFirst("^jar:", "").replaceFirst("!?/?META-INF/MANIFEST.MF$", "");
                    // With the reference: prefix the framework uses the jar or folder in place
                    // instead of copying it into storage.
                    Bundle bundle = context.installBundle("reference:" + location);
                    plugins.put(bundle.getSymbolicName(), bundle);
                    // An empty locale makes getHeaders return the raw header values, untranslated.
                    String requires = bundle.getHeaders("").get(Constants.REQUIRE_BUNDLE);
                    // A later requirer overwrites an earlier one for the same bundle, so a failure
                    // message names only one plug-in that requires it.
                    for (ManifestElement e : ManifestElement.parseHeader(Constants.REQUIRE_BUNDLE, requires)) {
                        required.put(e.getValue(), bundle.getSymbolicName());
                    }
                }
            }
            // The TreeMap keeps the names sorted, so the list compares in a fixed order; a missing
            // or extra plug-in on the classpath fails here.
            assertEquals("[com.tibco.xml.dictionaryapi, com.tibco.xml.mappermodel, com.tibco.xml.mappermodel.emfapi, "
                + "com.tibco.xml.mapperui, com.tibco.xml.mapperui.emfapi, com.tibco.xml.xmodel]", plugins.keySet().toString());
            for (Map.Entry<String, String> r : required.entrySet()) {
                if (!plugins.containsKey(r.getKey())) {
                    // A required bundle that is neither one of the installed plug-ins nor an
                    // org.eclipse bundle fails the test, naming the plug-in that asked for it.
                    assertTrue(r.getValue() + " requires " + r.getKey(), r.getKey().startsWith("org.eclipse."));
                    File host = new File(storage, r.getKey());
                    new File(host, "META-INF").mkdirs();
                    // A minimal manifest with that symbolic name, version 1.0.0 and no exports; it
                    // meets a requirement only if that requirement's version range admits 1.0.0.
                    Files.writeString(new File(host, "META-INF/MANIFEST.MF").toPath(), "Manifest-Version: 1.0\n"
                        + "Bundle-ManifestVersion: 2\nBundle-SymbolicName: " + r.getKey() + "\nBundle-Version: 1.0.0\n");
                    context.installBundle("reference:" + host.toURI());
                }
            }
            // Resolves without starting anything; the boolean result is ignored, so failures show
            // only in the states checked next.
            framework.adapt(FrameworkWiring.class).resolveBundles(plugins.values());
            for (Bundle plugin : plugins.values()) {
                // a plug-in with a lazy activation policy is resolved and waits in STARTING for its first class load
                assertNotEquals(plugin.getSymbolicName() + " is not resolved", Bundle.INSTALLED, plugin.getState());
                String activator = plugin.getHeaders("").get(Constants.BUNDLE_ACTIVATOR);
                if (activator != null) {
                    // Class.forName uses the test's class loader, so this checks the class on the
                    // classpath; getEntry below checks that it is inside the bundle itself.
                    assertTrue(activator, BundleActivator.class.isAssignableFrom(Class.forName(activator)));
                    assertNotNull(activator, plugin.getEntry(activator.replace('.', '/') + ".class"));
                }
                for (ManifestElement e : ManifestElement.parseHeader(Constants.EXPORT_PACKAGE, plugin.getHeaders("").get(Constants.EXPORT_PACKAGE))) {
                    // findEntries searches only the package folder itself, not subfolders, and
                    // gives null when no .class file lies there.
                    assertNotNull(e.getValue(), plugin.findEntries(e.getValue().replace('.', '/'), "*.class", false));
                }
            }
            // Only the first page element in xmodel's plugin.xml is checked.
            try (InputStream in = plugins.get("com.tibco.xml.xmodel").getEntry("plugin.xml").openStream()) {
                Element page = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("page").item(0);
                // The page must sit directly inside an extension of
                // org.eclipse.ui.preferencePages.
                assertEquals("org.eclipse.ui.preferencePages", ((Element) page.getParentNode()).getAttribute("point"));
                assertTrue(IWorkbenchPreferencePage.class.isAssignableFrom(Class.forName(page.getAttribute("class"))));
                assertFalse(page.getAttribute("name").isEmpty());
            }
        } finally {
            framework.stop();
        }
    }

    /**
     * Reads the manifest and closes the stream even if parsing fails.
     */
    static Manifest manifest(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            return new Manifest(in);
        }
    }
}
