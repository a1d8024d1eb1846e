/*
 * Lets UrlHandler callbacks be attached to or detached from a URL source.
 */
package com.tibco.xml.runtime.data;

public interface UrlSupplier {
    
    void addUrlHandler(UrlHandler handler);
    
    void removeUrlHandler(UrlHandler handler);

}
