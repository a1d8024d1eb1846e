/*
 * Maps a path string to an open input stream, failing with IOException.
 */
package com.tibco.io.provider;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens input streams for resources named by a path.
 */
public interface StreamProvider {
    InputStream getStreamAtPath(String path) throws IOException;
}
