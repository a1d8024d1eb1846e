/*
 * Rewrites the location key of each schema lookup and store, then forwards the call to the
 * provider or handler it was given. A null or empty location is replaced by the string form of the
 * document element's expanded name, recorded by documentElement. For lookups, a location ending in
 * .xdr is reduced through URI.getURIFilename. getSchema and putSchema throw RuntimeException until
 * the matching setter has been called, and all four location-hint callbacks ignore their input.
 */
package com.tibco.xml.validation.kernel;

import com.tibco.io.uri.URI;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.data.Entity;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.channel.SchemaModelSupplier;
import com.tibco.xml.validation.channel.LocationHintHandler;

import org.xml.sax.SAXException;

/**
 * A black-box implementation of SchemaModelConsumer and SchemaModelHandler.<p>
 * This piece of black-box converts the keys from document namespace names 
 * to schema location uri so as to be able to retrieve the appropriate schemas.
 */
public class DefaultNamespaceConverter 
    implements SchemaModelConsumer, SchemaModelHandler, SchemaModelProvider, SchemaModelSupplier,
    LocationHintHandler {
    
    public void startDocument(String baseURI) {
    }
    
    public void endDocument() {
    }
        
    /**
     * The name stays in place until the next documentElement call, because startDocument and
     * endDocument leave it unchanged.
     */
    public void documentElement(ExpandedName documentElement) {
        this.documentElementName = documentElement;
    }
    
    public void locationHintXSD(String namespaceURI, String schemaURI) throws SAXException {
    	// ignore
    }

    public void locationHintDTD(String namespaceURI, Entity locator) throws SAXException {
    	// ignore
    }
    
    public void locationHintXDR(String namespaceURI, String locationURI) throws SAXException {
    	// ignore
    }
    
    public void locationHintSOX(String namespaceURI, String locationURI) throws SAXException {
    	// ignore
    }

    /**
     * 
     * @see com.tibco.xml.schema.channel.SchemaModelProvider#getSchema(String)
     */
    public SmSchema getSchema(String location) {
        if (schemaProvider != null) {
            if (location == null || location.length() == 0 ) {
            	// if we have no parent information, route correctly!
            	if(documentElementName != null ){
            		SmSchema sch = schemaProvider.getSchema(documentElementName.toString());
            		if(sch != null) return sch;
            	}
            } else if (supportsXdr() && location.endsWith(XDR_SUFFIX)){
            	String ns = URI.getURIFilename(location);
            	return schemaProvider.getSchema(ns);
            }
            // Reached for ordinary locations and for empty ones whose element-name lookup found
            // nothing.
            return schemaProvider.getSchema(location);
        }
        // Reached only when setSchemaModelProvider has not supplied a provider.
        throw new RuntimeException();
    }

    public void putSchema(String location, SmSchema schema) {
        if (schemaHandler != null) {
            // A null or empty location is stored under the element-name string when a name is
            // known, and otherwise is passed through unchanged. Unlike getSchema, storing does no
            // .xdr rewrite.
            if (location == null || location.length() == 0 ) {
            	// if we have no parent information, route correctly!
            	if(documentElementName != null ){
                	schemaHandler.putSchema(documentElementName.toString(), schema);
                	return;
            	}else{
            		schemaHandler.putSchema(location, schema);
            		return;
            	}
            }
            schemaHandler.putSchema(location, schema);
            return;
        }
        // Reached only when setSchemaModelHandler has not supplied a handler.
        throw new RuntimeException();
    }
    
    /**
        @see com.tibco.xml.schema.channel.SchemaModelConsumer#setSchemaModelProvider(com.tibco.xml.schema.channel.SchemaModelProvider)
     */
    public void setSchemaModelProvider(SchemaModelProvider provider) {
        this.schemaProvider = provider;
    }

    /**
     *  @see com.tibco.xml.schema.channel.SchemaModelSupplier#setSchemaModelHandler(com.tibco.xml.schema.channel.SchemaModelHandler)
     */
    public void setSchemaModelHandler(SchemaModelHandler handler) {
        this.schemaHandler = handler;
    }
    
    /**
     * Always true, so the XDR rewrite applies to every location ending in the suffix.
     */
    private boolean supportsXdr(){ return true; }

    private SchemaModelHandler schemaHandler = null;
    private SchemaModelProvider schemaProvider = null;
    private ExpandedName documentElementName = null;

    /**
     * endsWith is case-sensitive, so a location ending in ".XDR" keeps its full key.
     */
    private static final String XDR_SUFFIX = ".xdr";
}
