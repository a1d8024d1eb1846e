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
 * Cache colliding schemata with namespaces and differing locations.
 *
 */
public class MultiProvider extends DefaultSchemaCache implements LocationHintHandler {

    /**
     * if true, we should skip the next schema from getSchema().
     */
	boolean skipNextSchema = false;

	/**
	 * @see com.tibco.xml.validation.kernel.DefaultSchemaCache#getSchema(java.lang.String)
	 */
	public SmSchema getSchema(String namespace) {
	    // A location hint vetoes exactly one lookup: the flag is cleared here, so only the next
	    // call returns null and later calls reach the cache again.
	    if (skipNextSchema == true) {
	        skipNextSchema = false;
	        return null;
	    }    
	    return super.getSchema(namespace);
	}

	/**
	 * @see com.tibco.xml.validation.kernel.DefaultSchemaCache#putSchema(java.lang.String, com.tibco.xml.schema.SmSchema)
	 */
	public void putSchema(String namespace, SmSchema schema) {

		// This read goes through super, so a pending skip flag is neither used up nor honoured
		// while storing.
		SmSchema cachedschema = super.getSchema(namespace);
		
        if (cachedschema != null) {
            if (cachedschema == schema) {
                // nothing changes
                return;
            }
            if (cachedschema == schema) {
                // nothing changes
                return;
            }
            // A second, different schema for a namespace already held is merged rather than
            // replacing the first; an existing UeberSchema just gains one more member.
            if (cachedschema instanceof UeberSchema) {
                ((UeberSchema)cachedschema).addSchema(schema);
            }
            else {
                // create new UeberSchema
                UeberSchema ueberschema = new UeberSchema(namespace, schema.getFlavor());
                // The cached schema goes in before the new one, so the merged schema keeps arrival
                // order.
                ueberschema.addSchema(cachedschema);
                ueberschema.addSchema(schema);
                // The plain schema is removed, then the merged one is stored under the same
                // namespace.
                super.removeSchema(namespace);
                super.putSchema(namespace, ueberschema);
            }
            
		}
        else {
            super.putSchema(namespace, schema);
        }
	}
	/**
	 * @see com.tibco.xml.validation.channel.LocationHintHandler#locationHintXSD(java.lang.String,
	 *      java.lang.String)
	 */
	public void locationHintXSD(String namespace, String location) throws SAXException {
		// If location is the same as what a previous XSD said, then still paying attention to
        // it.
        SmSchema mainSchema = super.getSchema(namespace);
        
		if (mainSchema != null) {
			// If we already have that schema, then assume it's the same and
            // reset our variable (in case there was more than one location hint for the same namespace)
			String oldlocation = mainSchema.getLocation();
			if (oldlocation != null && (oldlocation.equals(location) || oldlocation.startsWith("myscheme:///"))) {
			    skipNextSchema = false;
			} else {
			    skipNextSchema = true;
			} 
		} else {
            skipNextSchema = true;
        }
	}
	
	/**
	 * @see com.tibco.xml.validation.channel.LocationHintHandler#locationHintXDR(java.lang.String,
	 *      java.lang.String)
	 */
	public void locationHintXDR(String namespace, String location) {
		
	}
	

	/**
	 * @see com.tibco.xml.validation.channel.LocationHintHandler#locationHintDTD(java.lang.String,
	 *      com.tibco.xml.runtime.data.Entity)
	 */
	public void locationHintDTD(String rootName, Entity xEntity) {
	}

	/**
	 * @see com.tibco.xml.validation.channel.LocationHintHandler#locationHintSOX(java.lang.String,
	 *      java.lang.String)
	 */
	public void locationHintSOX(String namespace, String location) {
	}

	/**
	 * @see com.tibco.xml.validation.channel.LocationHintHandler#startDocument(java.lang.String)
	 */
	public void startDocument(String systemId) {
		
	}

	/**
	 * @see com.tibco.xml.validation.channel.LocationHintHandler#documentElement(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public void documentElement(ExpandedName elemName) {
		
	}

	/**
	 * @see com.tibco.xml.validation.channel.LocationHintHandler#endDocument()
	 */
	public void endDocument() {
			
	}

    /**
     * Get component schemas for a given namespace.
     * @param namespace
     * @return an iterator of {@link SmSchema}s.
     */
    public Iterator getComponentSchemata(String namespace) {
        // Returns nothing for an unknown namespace, the members of a merged schema, or the single
        // cached schema otherwise.
        SmSchema schema = super.getSchema(namespace);
        if (schema == null) {
            return Iterators.EMPTY;
        }
        if (schema instanceof UeberSchema) {
            return ((UeberSchema)schema).getComponentSchemata();
        }
        return Iterators.oneIterator(schema);
    }

}
