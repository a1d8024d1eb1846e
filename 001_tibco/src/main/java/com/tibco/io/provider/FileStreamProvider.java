package com.tibco.io.provider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * FileStreamProvider provides streams of files relative to a root directory
 * through {@link #getStreamAtPath}.
 */
public class FileStreamProvider implements StreamProvider {

	//
	// attributes
	//

	private File rootDir;

	//
	// implementation StreamProvider
	//

	/**
	 * Gets a file input stream of an existing file with a valid path.
	 * @throws IOException
	 *            if an I/O error occurs, e.g. the file does not exist.
	 */
	public InputStream getStreamAtPath(String path) throws IOException {
		// Resolved against rootDir and opened at once, so a missing file throws
		// FileNotFoundException here.
		File file = new File(rootDir, path);
		return new FileInputStream(file);
	}

    /**
     * Set up the provider of streams for reading.
     */
	public FileStreamProvider(String rootDirAbsPath) {
		// The string is used as given; a relative path resolves against the working directory when
		// streams are opened.
		this.rootDir = new File(rootDirAbsPath);
	}

    /**
     * Set up the provider of streams for reading.
     */
	public FileStreamProvider(File rootDirectory) {
		this.rootDir = rootDirectory;
	}
}
