/*
 * Lets UriHandler callbacks be attached to or detached from a URI source.
 */
package com.tibco.xml.runtime.data;

public interface UriSupplier {
    
    void addUriHandler(UriHandler handler);
    
    void removeUriHandler(UriHandler handler);

}
