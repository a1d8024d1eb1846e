package com.tibco.xml.validation.testsuite;

import com.tibco.io.uri.URI;

import java.io.File;

/**
 * Groups a name, a directory, schemas and instance files.
 */
public class LocationTuple {
    /**
     * Fields are public and hold the constructor's arguments as given; the arrays are stored, not
     * copied, so callers share them.
     */
    public String name;
    public File dir;
    public URI [] schemas;
    public File [] instances;

    /**
     * Constructs the location tuple from its parts.
     */
    public LocationTuple (
        String name,
        File dir,
        URI [] schemas,
        File [] instances)
    {
        this.name = name;
        this.dir = dir;
        this.schemas = schemas;
        this.instances = instances;
    }
}
