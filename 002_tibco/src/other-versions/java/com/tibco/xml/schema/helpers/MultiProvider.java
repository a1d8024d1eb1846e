package com.tibco.xml.schema.helpers;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.data.Entity;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;

import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * A schema cache which enables multiple schema versions sharing the same
 * namespace name to be added and then be combined into a single
 * UeberSchema if need be.
 */
public class MultiProvider extends DefaultSchemaCache implements LocationHintHandler {

    /**
     * One-shot flag. locationHintXSD sets it, and the next getSchema call consumes it.
     */
    boolean skipLookup = false;

    public void documentElement(ExpandedName n) {
    }

    public void locationHintDTD(String nsMatch, Entity location) {
        // Ignored.
    }

    public void locationHintXSD(String nsMatch, String location)  throws SAXException {
    	
    	SmSchema schema = super.getSchema(nsMatch);
    	if(schema != null) {
    		String existingLocation = schema.getLocation();
    		
    		// The cached schema is kept only if it came from the hinted location or a myscheme:/// location.
    		if(existingLocation != null && (existingLocation.equals(location) || existingLocation.startsWith("myscheme:///"))) {
    			skipLookup = false;
    		}
    		else {
    			skipLookup = true;
    		}
    	}
    	else {
    		skipLookup = true;
    	}
	}

    public void locationHintXDR(String nsMatch, String location) {
        // Ignored.
    }

    public void locationHintSOX(String nsMatch, String location) {
        // ignore these too.
    }

    public void startDocument(String location) {
        // don't do anything here
    }

    @Override
    public void endDocument() {
        //don't do anything here
    }

    @Override
    public SmSchema getSchema(String s) {
    	// Clearing the flag first means only one call is skipped, whatever namespace it asks for.
    	if(skipLookup) {
    		skipLookup = false;
    		return null;
    	}
    	else {
    		return super.getSchema(s);
    	}
    }

    /**
     * Add a schema into the collection. Multiple schema versions sharing the
     * same namespace name could be added into collection, and later they will be
     * combined into a single versions if need be.
     * @param namespace - namespace name.
     * @param schema - schema document.
     */
    @Override
    public void putSchema(String namespace, SmSchema schema) {

        // Calls super directly, so the skip flag is neither consulted nor consumed.
        SmSchema curSchema = super.getSchema(namespace);
        if(curSchema != null) {
            if(curSchema == schema) { //already added
                return;
            }

            if(curSchema == schema) { //already added
                return;
            }
            else if(curSchema instanceof UeberSchema) {
                ((UeberSchema)curSchema).addSchema(schema);
            }
            else {
                // A second distinct schema for a namespace replaces the cached one with an
                // UeberSchema. It holds the old schema, then the new one, and takes the new
                // schema's flavor.
                UeberSchema newUber = new UeberSchema(namespace,schema.getFlavor());
                newUber.addSchema(curSchema);
                newUber.addSchema(schema);
                //remove the old schema
                super.removeSchema(namespace);
                //add the new combined one
                super.putSchema(namespace,newUber);
            }
        }
        else {
            super.putSchema(namespace,schema);
        }

    }

    /**
     * Gets the list of component schemas for given namespace name in collection.
     * @param namespace - namespace name.
     * @return Iterator of schema components in collection.
     */
    public Iterator getComponentSchemata(String namespace) {
        // Calls super, so a pending skip flag stays in place.
        SmSchema schema = super.getSchema(namespace);

        if(schema == null)
            return Iterators.EMPTY;
        if(schema instanceof UeberSchema) {
            return ((UeberSchema)schema).getComponentSchemata();
        }
        else {
            // A schema that was never combined gives a one-element iterator.
            return Iterators.oneIterator(schema);
        }

    }

}
