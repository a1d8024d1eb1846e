package com.tibco.ui.plugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Class loader that loads and defines classes directly from JAR files.
 * The registry first scans the jar files in the plugin directory with
 * enumerateClasses.
 */

public class PluginClassLoader
extends ClassLoader {
    /** Cache of loaded classes. Maps class repr strings to Class objects. */
    protected Hashtable classes = new Hashtable();

    /** Cache of unloaded classes stored in jar files.  Maps class
     *  representation strings (eg. "com.tibco.ui.plugin.PluginRegistry"
     *  to JarEntryInfo objects */
    protected Hashtable unloadedClasses = new Hashtable();

    /** Reading through the jar file, collect information about each
     *  entry in it.  If during the search we find the main class,
     *  record it and return it as the value of the method.  Otherwise
     *  return null.
     */
    public String enumerateClasses(File jarFile)
    throws IOException {
	// The ZipFile stays open after this method returns because each JarEntryInfo keeps it, so
	// class bytes and resources can be read from it later.
	ZipFile file = new ZipFile(jarFile);
	Enumeration entriesEnum = file.entries();
	String mainClass = null;
	while (entriesEnum.hasMoreElements()) {
		ZipEntry zipEntry = (ZipEntry)entriesEnum.nextElement();
		String name = zipEntry.getName();
		String lowerName = name.toLowerCase();
		// Any entry whose name ends in ".mf", ignoring case, is read as a manifest. If there are
		// several, the last one scanned sets the result, even when it yields null.
		if (lowerName.endsWith(".mf"))
		{
			mainClass = extractMainClassFromManifest(file, zipEntry);
		}
		else 
		{
			// Class entries are keyed by dotted name without the suffix, so "a/b/C.class" becomes
			// "a.b.C". Every other entry keeps its raw path as the key, which is what findResource
			// and getResourceAsStream look up.
			if (lowerName.endsWith(".class"))
			{
				// construct a class path string
				String cp = name.replace('/','.');
				name = cp.substring(0,cp.length()-6); // strip .class
			}
			JarEntryInfo jei = new JarEntryInfo();
			jei.file = file;
			jei.entry = zipEntry;
			jei.jarFile = jarFile;
			// A later entry with the same key replaces an earlier one, across jars as well.
			unloadedClasses.put(name, jei);
		}
	}
	return mainClass;
    }

    /** Read through the manifest file in the zip and look for the entry
     *  labelled "Main-Class:".  If we do, return it's value.
     */
    protected String extractMainClassFromManifest(
	ZipFile file, 
	ZipEntry zipEntry
    )
    throws IOException {
	BufferedReader rdr = new BufferedReader(
	    new InputStreamReader(file.getInputStream(zipEntry))
	);
	String theValue = null;
	try {
	    String line;
	    boolean found = false;
	    // Stops at the first line that starts with "Main-Class:". The match is case-sensitive, and
	    // 11 is the length of that prefix.
	    while ((!found) && ((line = rdr.readLine()) != null)) {
		if (line.startsWith("Main-Class:")) {
		    theValue = line.substring(11).trim();
		    found = true;
		}
	    }
	} catch (Exception e) { }
	rdr.close();
	return theValue;
    }

    /** This method loads the array of bytes out of the JAR file and returns
     *  them.  The returned data should be passed to defineClass (see below);
     */
    protected byte[] loadClassData(String name) {
	byte[] data = null;
	Object raw = unloadedClasses.get(name);
	if (raw != null) {
	    JarEntryInfo jei = (JarEntryInfo)raw;
	    ZipEntry zipEntry = jei.entry;
	    int len = (int)zipEntry.getSize();
	    data = new byte[len];

	    try {
		InputStream in = jei.file.getInputStream(zipEntry);
		int read = 0;
		int offset = 0;
		// Reads until the entry's declared size is filled or the stream ends. Any exception makes
		// the result null.
		while ((len > 0) && (read >= 0)) {
		    read = in.read(data, offset, len);
		    len -= read;
		    offset += read;
		}
		in.close();
	    } catch (Exception e) {
		data = null;
	    }
	    // The entry is removed whether or not the read worked, so a name's bytes are handed out at
	    // most once and a second request returns null.
	    unloadedClasses.remove(name);
	}
	return data;
    }

    /** Find and return the URL to the specified resource.  If the
     *  resource is in a class file not yet loaded, then the URL won't
     *  be usable, but it won't be null either.
     */
    public URL findResource(String resName) {
	URL resURL = null;
	// Finds only entries not yet taken by loadClassData, keyed by raw path such as "images/a.gif".
	// Anything else goes to the superclass lookup.
	Object raw = unloadedClasses.get(resName);
	if (raw != null) {
	    JarEntryInfo jei = (JarEntryInfo)raw;
	    ZipEntry theEntry = jei.entry;
	    try {
		resURL = new URL(
		    "jar:file:///" +
		    jei.jarFile.getAbsolutePath() +
		    "!/" +
		    resName
		);
	    } catch (MalformedURLException urlexpt) {
	    }
	}
	if (resURL == null) {
	    resURL = super.findResource(resName);
	}
	return resURL;
    }

    /** Find and return the named resource as an input stream.
     *  We have to override this in order to avoid the findResource
     *  method (which we reimplemented above ) being called after we
     *  have already passed a possibly unloaded class file on to the
     *  system defined findResource method.
     */
    public InputStream getResourceAsStream(String name) {
	InputStream in = null;
	Object raw = unloadedClasses.get(name);
	if (raw != null) {
	    JarEntryInfo jei = (JarEntryInfo)raw;
	    ZipEntry zipEntry = jei.entry;
	    // Opens a new stream from the jar's shared ZipFile. The caller owns it and must close it.
	    try {
		in = jei.file.getInputStream(zipEntry);
	    } catch (IOException e) {
		in = null;
	    }
	}
	if (in == null) {
	    in = super.getResourceAsStream(name);
	}
	return in;
    }

    /** Find and return the named class as an instance of Class.
     *  Load the class from a jar file if necessary.
     */
    public synchronized Class loadClass(String name, boolean resolve) 
    throws ClassNotFoundException {
	// The cache must be checked first, because loadClassData gives up a class's bytes only once.
	Class cls = (Class)classes.get(name);
	if (cls != null) return cls;
	try { 
	    // The system loader is tried first, so a jar class whose name is also on the class path is
	    // never defined here.
	    cls = super.findSystemClass(name);
	} catch(Exception e) {
	    // Names under "java." are refused here because defineClass rejects them.
	    if (name.startsWith("java.")) throw new ClassNotFoundException(name);
	    byte[] data = loadClassData(name); 
	    if (data == null) throw new ClassNotFoundException(name);
	    try {
		cls = defineClass(name, data, 0, data.length);
	    } catch (Error err) {
		throw err;
	    }
	    if (resolve) resolveClass(cls);
	    // The class is cached only after it has been defined, and resolved if that was requested.
	    classes.put(name, cls);
	}
	return cls;
    }

}
