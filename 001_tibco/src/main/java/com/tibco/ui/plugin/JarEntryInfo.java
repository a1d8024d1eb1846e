package com.tibco.ui.plugin;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * JarEntryInfo keeps track of the source jar of a class, the zip file
 * entry within the jar to find the class, and the jar's file
 * (discovered while scanning the directory).
 */
class JarEntryInfo {

    /** ZipFile and Entry which contains the unloaded class */
    public ZipFile file;
    /**
     * enumerateClasses sets all three fields together. The file stays open for reads that come
     * later.
     */
    public ZipEntry entry;

    /** File object for the current directory entry */
    public File jarFile;

}
