package com.tibco.xml.validation.testsuite;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class is somewhat like a URL, but can be built from URI strings or files
 * and opens input streams.
 */
public class MyURI {
    private String shortName;

    private URL url;

    public String getShortName () {
        return shortName;
    }

    public InputStream createInputStream () {
        InputStream input = null;
        try {
            // Returns null when the stream can't be opened; callers must check.
            input = url.openStream ();
        } catch (IOException e) {}
        return input;
    }
    public String getURI () {
        return url.toExternalForm ();
    }

    /**
     * Constructs a MyURI from a File.
     */
    public MyURI (File file) {
        try {
            url = file.toURL ();
            shortName = file.getName ();
        }
        catch (MalformedURLException failed) {
            // The checked exception becomes unchecked so this constructor needs no throws clause.
            throw new IllegalArgumentException (failed.getMessage() + " for file " + file);
        }
    }

    /**
     * Constructs a MyURI from a URI's string representation.
     */
    public MyURI (String uri) throws MalformedURLException {
        this.url = new URL (uri);
        // The short name here is the URL's whole path, not just the last segment as for files.
        this.shortName = url.getPath();
    }
}
