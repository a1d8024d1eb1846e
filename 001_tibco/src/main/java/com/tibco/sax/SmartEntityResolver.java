package com.tibco.sax;

import com.tibco.io.uri.URI;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * SmartEntityResolver corrects the path prior to reading
 * from a URI
 */
public class SmartEntityResolver implements EntityResolver {
    protected static final String fileStart = "file://";
    protected final URI baseURI;
    
    /**
    Resolve the given system ID against the base URI, and create an InputSource object
    whose SystemId is the fully resolved name.
    Returns null if the resolved location cannot be opened.
    */
    public InputSource resolveEntity(String publicId, String systemId) 
        throws SAXException, IOException {
        
    	// The system id is normalised before it is resolved against baseURI. The no-argument
    	// constructor leaves baseURI null.
    	String work = ResolverUtilities.pruneInnerParenting(systemId);
        String newId = ResolverUtilities.fixDoubleAbsolute(work);
        URI resolved = new URI(baseURI,newId);
        InputSource is = new InputSource();
        try {
        	is.setSystemId(resolved.getFullName());
        	is.setByteStream(resolved.createInputStream());
        	return is;
        } catch (Exception e) {
        	return null;// the parser falls back to its default resolution
        }
    }
    public SmartEntityResolver() {
       baseURI = null; 
    }
    public SmartEntityResolver(String base) {
       baseURI = new URI(null,base);         
    }
}
