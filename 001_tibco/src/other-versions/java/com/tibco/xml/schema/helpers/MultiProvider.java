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
 * This SchemaModelProvider/LocationHintHandler combines schemas specified in xsi:schemaLocation. The locationHint methods and the
 * schemahub models are used to cooperate.
 */
public class MultiProvider
    extends DefaultSchemaCache
    implements LocationHintHandler {

    /**
     * A one-shot flag set by locationHintXSD. The very next getSchema call returns null and clears
     * it, whatever namespace that call asks for.
     */
    boolean skipNextLookup = false;

    // delegate to super if not prohibited
    public SmSchema getSchema(String namespaceUri) {
        if (skipNextLookup) {
            skipNextLookup = false;
            return null;
        } else {
            return super.getSchema(namespaceUri);
        }
    }

    public void putSchema(String namespaceUri, SmSchema put) {
        // Uses super.getSchema directly, so a pending skipNextLookup is neither consumed nor
        // honoured by this method.
        SmSchema knownSchema = super.getSchema(namespaceUri);
        if (knownSchema == null) {
            super.putSchema(namespaceUri, put);
            return;
        }
        // the same schema may be put twice, so don't add it again
        if (knownSchema == put) {
            return;
        }
        if (knownSchema == put) {
            return;
        }
        // When a second, distinct schema arrives for the namespace, both are kept behind a single
        // UeberSchema entry.
        if (knownSchema instanceof UeberSchema) {
            UeberSchema ueberSchema = (UeberSchema) knownSchema;
            ueberSchema.addSchema(put);
        } else {
            // The combined schema takes its flavor from the newly put schema.
            UeberSchema ueberSchema = new UeberSchema(namespaceUri, put.getFlavor());
            ueberSchema.addSchema(knownSchema);
            ueberSchema.addSchema(put);
            // take the old one out
            super.removeSchema(namespaceUri);
            // and put the new one in
            super.putSchema(namespaceUri, ueberSchema);
        }
    }

    // xsi:schemaLocation
    public void locationHintXSD(String uri, String location) throws SAXException {
        SmSchema knownSchema = super.getSchema(uri);
        if (knownSchema == null) {
            // hub has no knowledge of such a schema
            skipNextLookup = true;
        } else {
            String knownLocation = knownSchema.getLocation();
            if (knownLocation == null) {
                // known schema has no location
                skipNextLookup = true;
            } else if (knownLocation.equals(location) || knownLocation.startsWith("myscheme:///")) {
                // that's the specific one it wants... probably
                skipNextLookup = false;
            } else {
                // known under another location, so we want to add ours in.
                skipNextLookup = true;
            }
        }
    }

    public void documentElement(ExpandedName root) {
    }

    public void locationHintSOX(String uri, String location) {
    }

    public void locationHintDTD(String uri, Entity location) {
    }

    public void locationHintXDR(String uri, String location) {
    }

    public void startDocument(String documentLocation) {
    }

    public void endDocument() {
    }

    /**
     * If it was a combination of schemas specified in xsi:schemaLocation, then the component schemas are returned here.
     */
    public Iterator getComponentSchemata(String namespaceUri) {
        // Returns the schemas merged by putSchema. A single unmerged schema is returned as a
        // one-element iterator.
        SmSchema schema = super.getSchema(namespaceUri);
        if (schema == null) {
            return Iterators.EMPTY;
        } else if (schema instanceof UeberSchema) {
            return ((UeberSchema) schema).getComponentSchemata();
        } else {
            return Iterators.oneIterator(schema);
        }
    }
}
