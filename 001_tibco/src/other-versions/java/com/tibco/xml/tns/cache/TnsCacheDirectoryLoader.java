package com.tibco.xml.tns.cache;

import com.tibco.io.uri.URI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.xml.sax.InputSource;

public class TnsCacheDirectoryLoader {
	protected final TnsCache m_cache;
	protected final String[] exts;
	
	/**
	 * Load a directory of documents.
	 * 
	 * @param dir the directory to load
	 * @throws IOException
	 */
	public void loadDirectory(File dir) throws IOException {
		if (dir.isDirectory()) {
			String[] files = dir.list();
			// Sorted so documents are added in the same name order on every run.
			Arrays.sort(files);
			for (int j = 0; j < files.length; j++) {
				loadDirectory(new File(dir, files[j]));
			}	
		} else {
			
			String systemId = getSystemID(dir);
			
			//only do something if we are interested
			for (int i = 0;i < exts.length;i++) {
				// Only the first matching extension counts, so each file is added once.
				if (systemId.endsWith(exts[i])) {
					InputSource source = getInputSource(dir, systemId);
					m_cache.documentAddedOrChanged(source);
					break;
				}
			}		
		}
	}

	/**
	 * Get the system id for a given file.
	 */
	protected String getSystemID(File file) throws IOException {
		// Uses the canonical path, so different spellings of one file give one system id.
		return new URI(file.getCanonicalFile()).getFullName();
	}
	
	/**
	 * Get input source for a given file with a given system id.
	 */
	protected InputSource getInputSource(File file, String systemId) throws IOException {
		if (systemId == null) {
			systemId = getSystemID(file);
		}
		InputSource source = new InputSource(systemId);
		// The stream is left open here; it goes to the cache inside the InputSource.
		InputStream in = new FileInputStream(file);
		source.setByteStream(in);
		return source;
	}
	
	public TnsCacheDirectoryLoader(final TnsCache tnsCache) {
		m_cache = tnsCache;
		// Extensions are read once here; later changes to the cache's list are not seen.
		exts = tnsCache.getInterestingExtensions();
	}
}
