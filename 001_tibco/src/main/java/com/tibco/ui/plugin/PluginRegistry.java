package com.tibco.ui.plugin;

import com.tibco.ui.plugin.api.ApplicationAccess;
import com.tibco.ui.plugin.api.PluginManager;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * PluginRegistry recognizes registered plugins.
 */
public class PluginRegistry
implements PluginManager {

    /** Cached PluginRegistry class object. */
    private static Class pluginRegistryClass;

    /** Used to get the registerPlugin method */

    private static final Class[] registerPluginParamTypes = { (pluginRegistryClass != null) ?
					pluginRegistryClass :
					(pluginRegistryClass = classForName(
						"com.tibco.ui.plugin.PluginRegistry")) };
    
    /*
     * Static class management.
     */

    private static PluginRegistry registry;

    /**
     * Creates one shared instance on first use. setRegistry can replace it, and setting null makes
     * the next call build a new one.
     */
    public static synchronized PluginRegistry getRegistry() {
	if (registry == null) registry = new PluginRegistry();
	return registry;
    }

    public static synchronized void setRegistry(
	PluginRegistry value
    ) { registry = value; }


    /** Register the plugins found in the specified directory. */

    public void registerPluginsInFolder(
	File folder
    ) {

	// If the caller told us to read from a non-existent directory, just
	// return without complaint
	if (folder.isDirectory() == false) return;

	// Each accepted name is resolved against the folder. loadJars skips names that are not regular
	// files and jars that fail to open.
	Vector pluginMainClasses = loadJars(
	    folder, folder.list(
		new FilenameFilter() {
		    public boolean accept(File folder, String name) {
			return name.toLowerCase().lastIndexOf(".jar") ==
			    name.length() - 4;
		    }
		}
	    )
	);
	// Every jar is scanned before any main class runs, so a plugin's classes can come from any jar
	// in the folder.
	callMainClasses(pluginMainClasses);
    }

    /** Convenience method for registering a plugin class under the
     *  given interface name.  Returns false if the requested API level
     *  exceeds the level supported by this registry.
     */
    public boolean registerPlugin(
	String interfaceName, 
	Class theClass,
	String fileName,
	int apiLevel
    ) {
	// Both levels use the encoding set in the constructor: specification version times 0x10000.
	if (apiLevel > this.apiLevel) return false;

	Object raw = pluginsByName.get(interfaceName);
	Vector classes = null;
	if (raw == null) {
	    classes = new Vector();
	    // There is one Vector per interface name, kept in registration order. Registering the same
	    // class twice adds it twice.
	    pluginsByName.put(interfaceName, classes);
	} else classes = (Vector)raw;
	classes.addElement(theClass);
	return true;
    }

    /** Return the number of registered implementations of the plugin
     *  specified by the interface name argument.
     */
    public int getPluginApiCount(String interfaceName) {
	Object raw = pluginsByName.get(interfaceName);
	int count = 0;
	if (raw != null) count = ((Vector)raw).size();
	return count;
    }

    /** Return instantiation of the nth implementation of the plugin
     *  specified by the interface name argument.  Returns null if the
     *  interface has not been registered or the instantiation fails.
     */
    public Object getNthPlugin(String interfaceName, int n) {
	Object raw = pluginsByName.get(interfaceName);
	Object nthObject = null;
	if (raw != null) {
	    Vector classes = (Vector)raw;
	    // n must be from 0 to getPluginApiCount minus 1. elementAt runs outside the try, so an
	    // index out of that range throws to the caller.
	    Class cls = (Class)classes.elementAt(n);
	    try {
		// Each call makes a new instance through the no-argument constructor. A failure returns
		// null.
		if (cls != null) nthObject = cls.newInstance();
	    } catch (Exception e) { }
	} 
	return nthObject;
    }

    /** Used to access elements of the host app through inter-plugin
     * communication.
     */
    private ApplicationAccess appAccess = null;

    public ApplicationAccess getAppAccess() { return appAccess; }
    public void setAppAccess(ApplicationAccess value) { appAccess = value; }

    /*
     * Helpers.
     */

    /** Call the main classes indicated in pluginMainClasses. */
    protected void callMainClasses(Vector pluginMainClasses) {
	Enumeration mainClassEnum = pluginMainClasses.elements();
	while (mainClassEnum.hasMoreElements()) {

	    String mainClassName = (String)mainClassEnum.nextElement();
	    Class mainClass = null;
	    try {
		// registerPlugin must be declared on the main class itself, because getDeclaredMethod does
		// not search superclasses. It must be static, since it is invoked with a null target, and
		// take one PluginRegistry. Any failure, linkage errors included, skips that plugin without
		// notice.
		mainClass = classLoader.loadClass(mainClassName, true);
		Method registerPlugin = null;
		registerPlugin = mainClass.getDeclaredMethod(
		    "registerPlugin", registerPluginParamTypes
		);
		registerPlugin.invoke(null, new Object[] { this });
	    } catch (LinkageError e) {
	    } catch (Exception e) {
	    }

	}
    }
    
    /** Load the specified jar files. */
    protected Vector loadJars(File directory, String[] fileNames) {
	Vector pluginMainClasses = new Vector();
	// This is only a capacity hint; jars without a main class add nothing.
	pluginMainClasses.ensureCapacity(fileNames.length);
	for (int i = 0; i < fileNames.length; i++) {
	    File jarFile = new File(directory, fileNames[i]);
	    String mainClass = null;
	    if (jarFile.isFile()) {
		try {
		    mainClass = classLoader.enumerateClasses(jarFile);
		} catch (Exception e) { }
	    }
	    if (mainClass != null) {
		pluginMainClasses.addElement(mainClass);
	    }
	}
	return pluginMainClasses;
    }

    /*
     * Static helpers.
     */

    static Class classForName(
	String className
    ) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    // The checked exception becomes an Error so the method can be used in a static field
	    // initializer.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    /*
     * Initializers and data members
     */

    /** The API Level supported by this registry. */
    private int apiLevel = 0;

    /** Hash table of vectors of plugin classes by interface name */
    private Hashtable pluginsByName = new Hashtable();

    /** Class loader for the plugin jars. */

    private PluginClassLoader classLoader = new PluginClassLoader();

    /**
     * Field initializers run before this body, so the class loader and the table already exist.
     * Version "1.4" gives (int)(1.4f * 65536) = 91750. A missing property gives 0x10001 = 65537.
     */
    protected PluginRegistry() {
	String versionString = System.getProperty(
	    "java.specification.version"
	);
	if (versionString == null) apiLevel = 0x10001;
	else apiLevel = (int)(new Float(versionString).floatValue() *
				0x10000);
    }

}
