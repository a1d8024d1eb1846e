package com.tibco.xml.tns.cache;

import com.tibco.io.uri.URI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.xml.sax.InputSource;

/**
 * Load the documents of a directory that have one of the cache's interesting
 * extensions into the cache.
 */
public class TnsCacheDirectoryLoader {
    protected final TnsCache m_cache;
    /**
     * Captured once at construction, so later changes to the cache's interesting extensions are
     * not seen by this loader.
     */
    protected final String [] exts;

    public TnsCacheDirectoryLoader(TnsCache cache) {
        m_cache = cache;
        exts = cache.getInterestingExtensions();
    }
    /**
     * Read documents from the directory.
     * @param directory the directory to pull them out of.
     * @throws IOException if there was an IO problem.
     */
    public void loadDirectory(File directory) throws IOException {
        if (directory.isDirectory()) {
            String [] entries = directory.list();
            if (entries == null) entries = new String[0];
            // Sorting makes documents reach the cache in the same order on every run, whatever
            // order the file system lists them in.
            Arrays.sort(entries);
            for (int i = 0; i < entries.length; i++) {
                loadDirectory(new File(directory, entries[i]));
            }
            return;
        }

        // The canonical path is used, so the same file reached through different paths gets one
        // location; extension matching is case-sensitive.
        String systemID = getSystemID(directory);
        for (int i = 0; i < exts.length; i++) {
            String ext = exts[i];
            if (systemID.endsWith(ext)) {
                InputSource src = getInputSource(directory, systemID);
                m_cache.documentAddedOrChanged(src);
                // Stop at the first matching extension so a file is added only once even if
                // several extensions match it.
                break;
            }
        }
    }

    /**
     * Get the systemID for a file.
     */
    protected String getSystemID(File file) throws IOException {
        URI uri = new URI(file.getCanonicalFile());
        return uri.getFullName();
    }

    protected InputSource getInputSource(File file, String systemID) throws IOException {
        if (systemID == null) {
            systemID = getSystemID(file);
        }
        InputSource source = new InputSource(systemID);
        // The opened stream is handed over inside the InputSource and is not closed here.
        source.setByteStream(new FileInputStream(file));
        return source;
    }

}
