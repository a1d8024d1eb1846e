/*
 * Forwards stream, naming, length and state queries to a wrapped scheme held in delegateScheme, so
 * a subclass only supplies registration, string construction and its own full path. The
 * no-argument constructor leaves the delegate null, so a subclass built that way has to set
 * delegateScheme before any forwarding method is called. Equality and ordering unwrap a
 * delegate-based argument one level, so a wrapper compares against the scheme it wraps.
 */
package com.tibco.io.uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A scheme that delegates its operations to another scheme.
 */
public abstract class URIDelegateScheme extends URISchemeAdapter {
	protected Manager manager = null;
	protected URIScheme delegateScheme = null;
	
	public abstract void registerSchemes(Manager manager);
	
	abstract public URIScheme construct(String schemeString, String schemeId);

	public URIScheme construct(Object base) {
		return null;
	}
	
	abstract public URIScheme construct(String schemeString);
	
    abstract public String getFullPath();

    public URIScheme toParent() {
    	// The delegate's parent is wrapped again through construct(Object), which returns null
    	// here, so unless a subclass overrides it the parent is null even when the delegate has
    	// one.
    	URIScheme newObject = delegateScheme.toParent();
    	return (newObject != null) ? construct(newObject) : null;
	}

    
 /**
  * Construct an instance that delegates to a scheme supplied on the constructor.
  * @param delegate the scheme to delegate to
  * @param mgr the scheme manager
  */      
	public URIDelegateScheme(URIScheme delegate, Manager mgr) {
		super();
		manager = mgr;
		delegateScheme = delegate;
	}
	
    public URIDelegateScheme() {
		super();
	}

	public String getScheme() {
        return delegateScheme.getScheme();
    }

    /**
     * Unlike toParent, the delegate's renamed scheme is returned as is, without being wrapped
     * again.
     */
    public URIScheme renameTo(String newShortName) {
    	return delegateScheme.renameTo(newShortName);
    }
    
    public String getUIName() {
        return delegateScheme.getUIName();
    }

    public long getLength() {
        return delegateScheme.getLength();
    }

    public InputStream createInputStream() throws IOException {
       return delegateScheme.createInputStream();
    }
    
    public OutputStream createOutputStream() throws IOException {
        return delegateScheme.createOutputStream();
    }
    
    public boolean exists() {
       return delegateScheme.exists();
    }

    public boolean hasPersistence() {
        return delegateScheme.hasPersistence();
    }

    public boolean isEmpty() {
        return delegateScheme.isEmpty();
    }

    public boolean isReadOnly() {
        return delegateScheme.isReadOnly();
    }

    /**
     * A delegate scheme passed in is unwrapped to its own delegate before being passed on.
     */
    public boolean equals(URIScheme scheme) {
        if (scheme instanceof URIDelegateScheme) {
            scheme = ((URIDelegateScheme) scheme).delegateScheme;
        }
        return delegateScheme.equals(scheme);
    }

    public int compareTo(URIScheme scheme) {
        // Only one level is unwrapped; a delegate that itself wraps another delegate is passed on
        // as it stands.
        if (scheme instanceof URIDelegateScheme) {
            scheme = ((URIDelegateScheme) scheme).delegateScheme;
        }
        return delegateScheme.compareTo(scheme);
    }

    public String getShortName() {
        return delegateScheme.getShortName();
    }
}
