/*
 * Defines one kind of resource that can be named, read, written and browsed. Through
 * registerSchemes a prototype enters itself in a Manager under a scheme name and a wrapped class,
 * and the Manager's two makeURIScheme lookups mirror that pair of keys. The construct overloads
 * make new instances from a client hint and scheme, from a wrapped object or from a URL string. An
 * instance then exposes the resource through its streams, walks the hierarchy with toParent and
 * listContents, and changes it with delete, mkdir, mkdirs and renameTo.
 */
package com.tibco.io.uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;

/**
 * The scheme-specific part of a {@link URI}: names, reads and writes a resource of one kind (file,
 * url, bytes...). Prototypes are registered with a {@link Manager}, which constructs the instances.
 * URISchemeAdapter is the base class for implementors.
 */
public interface URIScheme {
    /**
     * Where scheme prototypes are registered, by scheme name and by the class of object they wrap.
     */
    interface Manager {
        void registerScheme(String name, Class base, URIScheme prototype);

        URIScheme makeURIScheme(String clientType, String url);

        boolean isValidSchemeName(String name);

        URIScheme makeURIScheme(Class base, Object object);
    }

    void registerSchemes(Manager manager);

    URIScheme construct(String clientHint, String scheme);

    URIScheme construct(Object base);

    URIScheme construct(String url);

    String getScheme();

    InputStream createInputStream() throws IOException;

    OutputStream createOutputStream() throws IOException;

    boolean exists();

    int compareTo(URIScheme o);

    /**
     * This overloads Object.equals rather than overriding it, so it is chosen only when the
     * argument's static type is URIScheme; hash-based collections call equals(Object) instead.
     */
    boolean equals(URIScheme o);

    String getShortName();

    String getFullPath();

    String getUIName();

    /**
     * The path of this resource relative to the given one.
     */
    String computeRelative(URIScheme uri);

    URIScheme toParent();

    URIScheme renameTo(String name);

    long getLength();

    boolean hasPersistence();

    boolean isEmpty();

    boolean isReadOnly();

    /**
     * An object of the given class that describes this resource, or null.
     */
    Object getInterface(Class cls);

    boolean isFolder();

    Enumeration listContents(Object[] fileTypes);

    boolean delete();

    boolean mkdir();

    boolean mkdirs();

    Date lastModified();
}
