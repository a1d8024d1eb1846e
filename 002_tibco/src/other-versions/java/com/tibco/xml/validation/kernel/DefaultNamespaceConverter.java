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
 * Resolves namespace-agnostic for instance schema information to bound schema objects
 * by providing the instance namespace to the schema provider.
 */
public class DefaultNamespaceConverter
    implements
        SchemaModelConsumer,
        SchemaModelHandler, SchemaModelProvider, SchemaModelSupplier,
        LocationHintHandler
{

    public void startDocument(String documentUri) {
    }

    public void endDocument() {
    }

    /**
     * Kept until the next call. startDocument and endDocument leave it unchanged.
     */
    public void documentElement(ExpandedName name) {
        this.documentElementName = name;
    }

    /**
     * All location hints are ignored. No-namespace schemas are found by document element name
     * instead.
     */
    public void locationHintXSD(String namespaceUri, String schemaLocationUri) throws SAXException {
        // ignore xsi:schemaLocation when resolving namespace-agnostic schemas
    }

    public void locationHintDTD(String namespaceUri, Entity entity) throws SAXException {
        // ignore DTD location hints when resolving namespace-agnostic schemas
    }


    public void locationHintXDR(String namespaceUri, String schemaLocationUri) throws SAXException {
        // ignore x-schema LocationHint when resolving namespace-agnostic schemas
    }

    public void locationHintSOX(String namespaceUri, String schemaLocationUri) throws SAXException {
        // ignore SOX location hints when resolving namespace-agnostic schemas
    }

    /**
     * Throws a RuntimeException with no message if no provider is wired. For a null or empty
     * namespace, the lookup tries the element name's toString form first, then the namespace as
     * given.
     */
    public SmSchema getSchema(String namespaceUri) {
        if (schemaProvider == null) {
            throw new RuntimeException();
        }
        if (namespaceUri == null || namespaceUri.length() == 0) {
            // check document name for match before looking in "no-namespace"
            if (documentElementName != null) {
                SmSchema result = schemaProvider.getSchema(documentElementName.toString());
                if (result != null) {
                    return result;
                }
            }
        }
        // The suffix test is case-sensitive, so ".XDR" is looked up unchanged. Example:
        // "schemas/order.xdr" is looked up as "order.xdr".
        if (namespaceUri != null && namespaceUri.endsWith(XDR_SUFFIX)
            && isXdrEnabled()) {
            // XDR schemas are looked up by their file name only, without the path.
            String strippedNamespaceUri = URI.getURIFilename(namespaceUri);
            return schemaProvider.getSchema(strippedNamespaceUri);
        }
        return schemaProvider.getSchema(namespaceUri);
    }

    /**
     * Mirrors getSchema. A no-namespace schema is stored under the element name so getSchema's
     * first lookup finds it. Before any element name is seen, it is stored under the null or empty
     * key as given.
     */
    public void putSchema(String namespaceUri, SmSchema schema) {
        if (schemaHandler == null) {
            throw new RuntimeException();
        }
        if (namespaceUri == null || namespaceUri.length() == 0) {
            // store under the document element name when there is no namespace
            if (documentElementName != null) {
                schemaHandler.putSchema(documentElementName.toString(), schema);
            }
            else {
                schemaHandler.putSchema(namespaceUri, schema);
            }
        }
        else {
            schemaHandler.putSchema(namespaceUri, schema);
        }
    }

    // ========================================================================
    // Implementation
    // ========================================================================

    private boolean isXdrEnabled() {
        // XDR file-name stripping is always on.
        return true;
    }

    private SchemaModelHandler schemaHandler = null;
    private SchemaModelProvider schemaProvider = null;

    public void setSchemaModelProvider(SchemaModelProvider provider) {
        schemaProvider = provider;
    }

    public void setSchemaModelHandler(SchemaModelHandler handler) {
        schemaHandler = handler;
    }

    private ExpandedName documentElementName = null;


    private static final String XDR_SUFFIX = ".xdr";

}
