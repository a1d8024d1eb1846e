/*
 * Sits in a SAX pipeline as a filter. Every content event passes unchanged to the downstream
 * ContentHandler, while schema location hints in the document are collected and multicast to the
 * registered LocationHintHandlers. The hints come from xsi:schemaLocation and
 * noNamespaceSchemaLocation attributes, x-schema: namespace declarations, soxtype and import
 * processing instructions, and the first entity resolved after startDocument, which is treated as
 * the DTD. The first element's expanded name is also published as the document's type URI.
 * Property values read from an optional PropertyProvider turn hint gathering and x-schema
 * resolution on or off.
 */
package com.tibco.xml.validation.kernel;

import com.tibco.sax.ResolverUtilities;
import com.tibco.xml.channel.content.ContentFilter;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.channel.typeuri.TypeURISupplier;
import com.tibco.xml.channel.typeuri.helpers.TypeURIMulticastHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.data.Entity;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.channel.LocationHintRegistry;
import com.tibco.xml.validation.channel.helpers.LocationHintMulticastHelper;

import java.io.IOException;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class SAXLocationHintSupplier implements ChannelComponent, ContentFilter, EntityResolver,
        EntityConsumer, LocationHintRegistry, PropertyConsumer, TypeURISupplier {

    /**
     * Every one of the six channel names resolves to this same object; any other name makes
     * getChannel, getChannelType and getChannelMode throw IllegalArgumentException.
     */
    public final static String CHANNEL_CONTENT_HANDLER = "ContentHandler";

    public final static String CHANNEL_CONTENT_SUPPLIER = "ContentSupplier";

    public final static String CHANNEL_ENTITY_RESOLVER = "EntityResolver";

    public final static String CHANNEL_ENTITY_CONSUMER = "EntityConsumer";

    public final static String CHANNEL_LOCATION_HINT_SUPPLIER = "LocationHintSupplier";

    public final static String CHANNEL_PROPERTY_CONSUMER = "PropertyConsumer";

    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_CONTENT_HANDLER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_CONTENT_SUPPLIER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_ENTITY_RESOLVER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_ENTITY_CONSUMER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_LOCATION_HINT_SUPPLIER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_PROPERTY_CONSUMER)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')");
    }

    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_CONTENT_HANDLER)) {
            return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_CONTENT_SUPPLIER)) {
            return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_ENTITY_RESOLVER)) {
            return "com.tibco.xml.channel.entity.runtime.EntityConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_ENTITY_CONSUMER)) {
            return "com.tibco.xml.channel.entity.runtime.EntityConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_LOCATION_HINT_SUPPLIER)) {
            return "com.tibco.xml.validation.channel.runtime.LocationHintConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_PROPERTY_CONSUMER)) {
            return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
    }

    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_CONTENT_HANDLER)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_CONTENT_SUPPLIER)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_ENTITY_RESOLVER)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_ENTITY_CONSUMER)) {
            return 0;
        }
        if (channelName.equals(CHANNEL_LOCATION_HINT_SUPPLIER)) {
            return 0;
        }
        if (channelName.equals(CHANNEL_PROPERTY_CONSUMER)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
    }

    public String[] getChannelNames() {
        return new String[] {
                CHANNEL_CONTENT_HANDLER,
                CHANNEL_CONTENT_SUPPLIER,
                CHANNEL_ENTITY_RESOLVER,
                CHANNEL_ENTITY_CONSUMER,
                CHANNEL_LOCATION_HINT_SUPPLIER,
                CHANNEL_PROPERTY_CONSUMER
        };
    }

    /**
     * Fans hints and document start and end out to every handler added through
     * addLocationHintHandler.
     */
    private LocationHintMulticastHelper locationHintHelper = new LocationHintMulticastHelper();

    /**
     * Downstream resolver for entity requests; while it is null, resolveEntity answers null.
     */
    private EntityResolver entityResolver = null;

    /**
     * Used as the base when relative schema locations are made absolute, and reported as the
     * document's system id.
     */
    private Locator locator = null;

    /**
     * Set false by startDocument and true again once the first element has been reported. A root
     * name is therefore published only after startDocument and only once per document.
     */
    private boolean rootPending = true;

    /**
     * The entity captured by the first resolveEntity after startDocument. It is handed out at the
     * next element if hints are enabled, then cleared.
     */
    private Entity dtdEntity = null;

    /**
     * Armed by startDocument so that only the first resolveEntity call of a document is taken as
     * the DTD.
     */
    private boolean entityPending = false;

    /**
     * While null, both property checks default to true.
     */
    private PropertyProvider propertyProvider = null;

    private TypeURIMulticastHelper typeUriHelper = new TypeURIMulticastHelper();

    /**
     * Never null: setContentHandler replaces null with the terminating handler, so forwarding
     * needs no checks.
     */
    private ContentHandler contentHandler = ContentTermination.getInstance();

    // Locator

    public void setDocumentLocator(Locator documentLocator) {
        // The locator goes to whatever handler is current at this moment. A handler set later
        // through setContentHandler does not receive it, so the handler must be set before parsing
        // starts.
        this.locator = documentLocator;
        this.contentHandler.setDocumentLocator(locator);
    }

    // ContentHandler

    public void startDocument() throws SAXException {
        // Resets per-document state: the root is now awaited and the next resolved entity will be
        // taken as the DTD.
        rootPending = false;
        entityPending = true;
        if (this.locator != null) {
            this.locationHintHelper.startDocument(locator.getSystemId());
        } else {
            this.locationHintHelper.startDocument(null);
        }
        this.contentHandler.startDocument();
    }

    public void endDocument() throws SAXException {
        locationHintHelper.endDocument();
        this.contentHandler.endDocument();
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        // The namespace is normalized before it is compared, but the raw uri is what gets
        // forwarded downstream.
        String nsURI = NoNamespace.normalizeSAX(uri);
        if (useSchemaLocation()) {
            if (!NoNamespace.isNoNamespaceURI(nsURI)) {
                // An x-schema: namespace names its own schema file. The hint is sent only when
                // both schema-location use and namespace-URI resolution are enabled.
                if (nsURI.startsWith("x-schema:")) {
                    // this is an extension to provide support for the xdr namespace resolution
                    //  in the case that the user wants to be able
                    //  to use x-schema: as an implicit schema namespace specifier
                    if (resolveNamespaceUriEnabled()) {
                        String path = nsURI.substring("x-schema:".length());
                        // Example: x-schema:foo.xdr yields path foo.xdr, made absolute against the
                        // locator, and is reported under the full x-schema:foo.xdr namespace.
                        path = ResolverUtilities.makeAbsolute(locator, path);
                        this.locationHintHelper.locationHintXDR(nsURI, path);
                    }
                }
            }
        }
        this.contentHandler.startPrefixMapping(prefix ,uri);
    }

    public void endPrefixMapping(String prefix) throws SAXException {
        this.contentHandler.endPrefixMapping(prefix);
    }

    public void startElement(String rawURI, String localName, String qName,
            Attributes attrs) throws SAXException {

        String nsURI = NoNamespace.normalizeSAX(rawURI);

        // Only the first element after startDocument gets here; its name string is pushed to the
        // type URI handlers, and any IOException is rethrown as a SAXException.
        if (!rootPending) {
            ExpandedName en = ExpandedName.makeName(nsURI, localName);

            try {
                typeUriHelper.setTypeURI(en.toString());
            } catch (IOException e) {
                throw new SAXException(e);
            }

            locationHintHelper.documentElement(en);
            rootPending = true;
        }

        if (useSchemaLocation()) {
            // The DTD entity is reported at the first element, keyed by that element's namespace,
            // and then cleared so it is reported once. With hints disabled it stays pending.
            if (dtdEntity != null) {
                locationHintHelper.locationHintDTD(nsURI, dtdEntity);
                dtdEntity = null;
            }

            // handle xsi schema location attributes
            int attCount = attrs.getLength();
            // Both the 2001 and 2000/10 xsi namespaces are accepted, and attributes in other
            // namespaces are ignored. Each matching attribute produces its hints before the
            // element is forwarded.
            for (int i = 0; i < attCount; ++i) {
                String attNsURI  = attrs.getURI(i);
                String attLocalName = attrs.getLocalName(i);

                if ("http://www.w3.org/2001/XMLSchema-instance".equals(attNsURI)) {
                    if ("noNamespaceSchemaLocation".equals(attLocalName)) {
                        handleNoNamespaceLocation(attrs.getValue(i));
                    } else if ("schemaLocation".equals(attLocalName)) {
                        handleSchemaLocation(attrs.getValue(i));
                    }
                } else if ("http://www.w3.org/2000/10/XMLSchema-instance".equals(attNsURI)) {
                    if ("noNamespaceSchemaLocation".equals(attLocalName)) {
                        handleNoNamespaceLocation(attrs.getValue(i));
                    } else if ("schemaLocation".equals(attLocalName)) {
                        handleSchemaLocation(attrs.getValue(i));
                    }
                }
            }
        }

        this.contentHandler.startElement(rawURI, localName, qName, attrs);
    }

    public void endElement(String rawURI, String localName, String qName) throws SAXException {
        this.contentHandler.endElement(rawURI, localName, qName);
    }

    public void characters(char[] chars, int start, int length) throws SAXException {
        // Zero-length runs are dropped rather than forwarded.
        if (length != 0) {
            this.contentHandler.characters(chars, start, length);
        }
    }

    public void ignorableWhitespace(char[] chars, int start, int length) throws SAXException {
        if (length != 0) {
            this.contentHandler.ignorableWhitespace(chars, start, length);
        }
    }

    public void processingInstruction(String target, String data) throws SAXException {
        // A tibco-char instruction carries one character as hex, which is sent downstream as
        // character data; the instruction itself is not forwarded. Example: data 41 gives 0x41,
        // the character A. Data that is not hex makes parseInt throw NumberFormatException, and a
        // value above FFFF keeps only its low 16 bits after the cast.
        if ("tibco-char".equals(target)) {
            int ch = Integer.parseInt(data, 16);
            characters(new char[] {(char)ch}, 0, 1 );
            return;
        }

        if (useSchemaLocation()) {
            // soxtype and import are treated alike: the data is both the hint location and, once
            // normalized, its namespace. The instruction is still forwarded below.
            if (target.equals("soxtype")) {
                this.locationHintHelper.locationHintSOX(NoNamespace.normalizeNamespaceURI(data), data);
            } else if (target.equals("import")) {
                this.locationHintHelper.locationHintSOX(NoNamespace.normalizeNamespaceURI(data), data);
            }
        }
        this.contentHandler.processingInstruction(target, data);
    }

    public void skippedEntity(String name) throws SAXException {
        this.contentHandler.skippedEntity(name);
    }

    // EntityResolver

    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        // Only the first call after startDocument records an entity. Resolution itself is
        // delegated, and a null result leaves the parser to its default.
        if (entityPending) {
            entityPending = false;
            dtdEntity = new Entity(publicId, systemId);
        }
        if (entityResolver != null) {
            return entityResolver.resolveEntity(publicId, systemId);
        }
        return null;
    }

    public void setEntityResolver(EntityResolver resolver) {
        this.entityResolver = resolver;
    }

  // LocationHintRegistry
    public void addLocationHintHandler(LocationHintHandler handler) {
        locationHintHelper.addLocationHintHandler(handler);
    }

    public void removeLocationHintHandler(LocationHintHandler handler) {
        locationHintHelper.removeLocationHintHandler(handler);
    }

    public int getLocationHintHandlerCount() {
        return locationHintHelper.getLocationHintHandlerCount();
    }

    // PropertyConsumer

    public void setPropertyProvider(PropertyProvider provider) {
        this.propertyProvider = provider;
    }

    // TypeURISupplier
    public void addTypeURIHandler(TypeURIHandler handler) {
        this.typeUriHelper.addTypeURIHandler(handler);
    }

    public void removeTypeURIHandler(TypeURIHandler handler) {
        this.typeUriHelper.removeTypeURIHandler(handler);
    }

    // ContentFilter
    public void setContentHandler(ContentHandler contentHandler) {
        // A null handler restores the terminating handler, which makes this filter the end of the
        // chain.
        if (contentHandler != null) {
            this.contentHandler = contentHandler;
        } else {
            this.contentHandler = ContentTermination.getInstance();
        }
    }

    // support

    private void handleNoNamespaceLocation(String noNsSchemaLocation) throws SAXException {
        // A no-namespace location is reported under NoNamespace.URI after being made absolute
        // against the locator.
        String path = ResolverUtilities.makeAbsolute(locator, noNsSchemaLocation);
        locationHintHelper.locationHintXSD(NoNamespace.URI, path);
    }

    private void handleSchemaLocation(String schemaLocation) throws SAXException {
        // The value is a whitespace-separated list of namespace and location pairs. Example:
        // "urn:a a.xsd urn:b b.xsd" has 4 tokens and gives two hints, while 3 tokens is rejected.
        // An empty value has 0 tokens and gives none.
        StringTokenizer st = new StringTokenizer(schemaLocation, " \r\n\t");
        int count = st.countTokens();
        if (0 != (count % 2)) {
            throw new SAXException( "invalid schemaLocation value, no pairs found: \"" + schemaLocation + "\"" );
        }

        count = count / 2;
        // Each pass takes two tokens: the namespace, normalized, then a location made absolute
        // against the locator.
        for ( ; count > 0; count-- ) {
            String nsURI = NoNamespace.normalizeNamespaceURI(st.nextToken());
            String uri = st.nextToken();
            String path = ResolverUtilities.makeAbsolute(locator, uri);
            locationHintHelper.locationHintXSD(nsURI, path);
        }
    }

    /**
     * With no provider the answer is true. With a provider, an unset value means false, true or
     * false are taken literally, and any other value throws an unchecked RuntimeException.
     */
    private boolean useSchemaLocation() throws SAXException {
        if (null != this.propertyProvider) {
            String propertyValue = (String)this.propertyProvider.getValue(
                    "com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION");
            if (null != propertyValue) {
                if ("true".equals(propertyValue)) {
                    return true;
                } else if ("false".equals(propertyValue)) {
                    return false;
                } else {
                    throw new RuntimeException();
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Follows the same rules as useSchemaLocation, applied to the RESOLVE_NAMESPACE_URI property.
     */
    private boolean resolveNamespaceUriEnabled() throws SAXException {
        if ( this.propertyProvider != null) {
            String propertyValue = (String)this.propertyProvider.getValue(
                    "com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI");
            if ( propertyValue != null) {
                if ("true".equals(propertyValue)) {
                    return true;
                } else if ("false".equals(propertyValue)) {
                    return false;
                } else {
                    throw new RuntimeException();
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
