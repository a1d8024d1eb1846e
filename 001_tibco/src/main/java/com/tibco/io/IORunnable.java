/*
 * Defines a unit of work whose body may throw IOException, so a caller can run it and deal with
 * that one checked failure.
 */
package com.tibco.io;

import java.io.IOException;

/**
 * A task that may fail with an IOException, as run by an {@link IOThread}.
 */
public interface IORunnable {
    void run() throws IOException;
}
