/*
 * Adds output to StreamProvider, so one implementation opens both input and output streams for
 * resources named by path strings.
 */
package com.tibco.io.provider;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A StreamProvider that also opens output streams for resources named by a path.
 */
public interface IOProvider extends StreamProvider {
    OutputStream getOutputStream(String path) throws IOException;
}
