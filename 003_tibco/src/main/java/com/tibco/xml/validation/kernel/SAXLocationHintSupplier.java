/*
 * Sits between a SAX parser and a downstream ContentHandler, passing content events on while
 * pulling schema location hints out of the document and multicasting them to registered
 * LocationHintHandlers. It also sends the name of each document's first element to TypeURIHandlers
 * as a type URI. Hints come from several places: xsi schemaLocation and noNamespaceSchemaLocation
 * attributes in either instance namespace, soxtype and import processing instructions, and
 * x-schema: namespace declarations. The first entity resolved after startDocument is also
 * reported, as a DTD hint. The locator from setDocumentLocator supplies the document system id and
 * the base for hint locations. The property provider decides, event by event, whether hints are
 * gathered.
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
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.data.Entity;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.channel.LocationHintSupplier2;
import com.tibco.xml.validation.channel.helpers.LocationHintMulticastHelper;

import java.io.IOException;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class SAXLocationHintSupplier
    implements ContentFilter,
               EntityConsumer,
               PropertyConsumer,
               TypeURISupplier,
               IBlackBox,
               LocationHintSupplier2,
               EntityResolver {

    /**
     * Channel names accepted by the IBlackBox methods below; each one is served by this same
     * object through the interface it implements.
     */
    public static final String CHANNEL_CONTENT_HANDLER =        "ContentHandler";
    public static final String CHANNEL_CONTENT_SUPPLIER =	    "ContentSupplier";
    public static final String CHANNEL_ENTITY_RESOLVER =        "EntityResolver";
    public static final String CHANNEL_ENTITY_CONSUMER =	    "EntityConsumer";
    public static final String CHANNEL_LOCATION_HINT_SUPPLIER = "LocationHintSupplier";
    public static final String CHANNEL_PROPERTY_CONSUMER =	    "PropertyConsumer";

// -------------------------------------------------------------------------
// IBLACKBOX
// -------------------------------------------------------------------------

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
     */
    public Object getChannel(String channelName) {
        // All six recognised names return this instance; any other name throws
        // IllegalArgumentException.
        if (channelName.equals(CHANNEL_CONTENT_HANDLER         ))  return this; // eater
        if (channelName.equals(CHANNEL_CONTENT_SUPPLIER        ))  return this; // pumper
        if (channelName.equals(CHANNEL_ENTITY_RESOLVER         ))  return this; // eater
        if (channelName.equals(CHANNEL_ENTITY_CONSUMER         ))  return this; // pumper
        if (channelName.equals(CHANNEL_LOCATION_HINT_SUPPLIER  ))  return this; // pumper
        if (channelName.equals(CHANNEL_PROPERTY_CONSUMER       ))  return this; // pumper
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')");
    }
    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
     */
    public String getChannelType(String channelName) {
        // Content and entity channels each share one builder type for their handler and supplier
        // sides, so a paired channel connects through the same builder kind.
        if (channelName.equals(CHANNEL_CONTENT_HANDLER         ))  return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder"; // eater
        if (channelName.equals(CHANNEL_CONTENT_SUPPLIER        ))  return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder"; // pumper
        if (channelName.equals(CHANNEL_ENTITY_RESOLVER         ))  return "com.tibco.xml.channel.entity.runtime.EntityConnectionBuilder"; // eater
        if (channelName.equals(CHANNEL_ENTITY_CONSUMER         ))  return "com.tibco.xml.channel.entity.runtime.EntityConnectionBuilder"; // pumper
        if (channelName.equals(CHANNEL_LOCATION_HINT_SUPPLIER  ))  return "com.tibco.xml.validation.channel.runtime.LocationHintConnectionBuilder"; // pumper
        if (channelName.equals(CHANNEL_PROPERTY_CONSUMER       ))  return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder"; // pumper
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
    }
    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String channelName) {
        // Mode 1 goes to the two channels marked eater in getChannel (ContentHandler,
        // EntityResolver) and 0 to the four marked pumper.
        if (channelName.equals(CHANNEL_CONTENT_HANDLER         ))  return 1;
        if (channelName.equals(CHANNEL_CONTENT_SUPPLIER        ))  return 0;
        if (channelName.equals(CHANNEL_ENTITY_RESOLVER         ))  return 1;
        if (channelName.equals(CHANNEL_ENTITY_CONSUMER         ))  return 0;
        if (channelName.equals(CHANNEL_LOCATION_HINT_SUPPLIER  ))  return 0;
        if (channelName.equals(CHANNEL_PROPERTY_CONSUMER       ))  return 0;
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
    }
    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
     */
    public String[] getChannelNames() {
        // A fresh array on each call, in the same order as the checks above, so a caller may
        // change it without affecting this object.
        return
            new String[] {
                CHANNEL_CONTENT_HANDLER, CHANNEL_CONTENT_SUPPLIER,
                CHANNEL_ENTITY_RESOLVER, CHANNEL_ENTITY_CONSUMER,
                CHANNEL_LOCATION_HINT_SUPPLIER, CHANNEL_PROPERTY_CONSUMER
            };
    }


    /**
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator0) {
        // Stored before forwarding because startDocument reads its system id and the hint helpers
        // resolve locations against it; the downstream handler receives the same locator.
        this.locator = locator0;
        contentHandler.setDocumentLocator(locator0);
    }

    /**
     * Receive notification of the beginning of the document.
     *
     * @throws org.xml.sax.SAXException Any SAX exception, possibly
     *            wrapping another exception.
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        // Re-arms per-document state: rootPending false lets the next startElement report the
        // document element and type URI, and entityPending true makes the next resolveEntity call
        // be captured as the document entity.
        rootPending = false;
        entityPending = true;
        // With no locator the hint handlers are told of the document with a null system id.
        if (locator != null) {
            locationHints.startDocument(locator.getSystemId());
        } else {
            locationHints.startDocument((String) null);
        }
        // Hint handlers see the document start before the downstream handler does; endDocument
        // keeps the same order.
        contentHandler.startDocument();
    }

    /**
     * Receive notification of the end of the document.
     *
     * @see org.xml.sax.ContentHandler#endDocument()
     * @throws org.xml.sax.SAXException Any SAX exception, possibly
     *            wrapping another exception.
     */
    public void endDocument() throws SAXException {
        locationHints.endDocument();
        contentHandler.endDocument();
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
     *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String namespace0, String localName,
                             String qName, Attributes atts) throws SAXException {
        // The normalized namespace is used only for the expanded name and the hints; the original
        // namespace0 is what goes downstream.
        String namespace = NoNamespace.normalizeSAX(namespace0);
        // Despite its name, rootPending is false only between startDocument and the first element,
        // so this block runs once per document. The IOException from a type URI handler is wrapped
        // because startElement may only throw SAXException.
        if (!rootPending) {
            ExpandedName expandedName = ExpandedName.makeName(namespace, localName);
            try {
                typeURIHelper.setTypeURI(expandedName.toString());
            } catch (IOException ex) {
                throw new SAXException(ex);
            }
            // The document element is announced before any of its own xsi attributes are read, so
            // handlers learn the root name ahead of the hints it carries.
            locationHints.documentElement(expandedName);
            this.rootPending = true;
        }
        // The property is read again on every element, so an invalid value throws RuntimeException
        // here and a changed value affects later elements.
        if (useSchemaLocation()) {
            // The captured entity is reported once, paired with the namespace of the first element
            // seen while hints are enabled, then cleared so later elements do not repeat it.
            if (null != documentEntity) {
                locationHints.locationHintDTD(namespace, documentEntity);
                documentEntity = null;
            }
            // Every element is scanned, not only the root, so xsi hints on nested elements are
            // reported too; the 2001 and 2000/10 instance namespaces are handled identically.
            for (int i=0,count=atts.getLength(); i<count; ++i) {
                String attrURI = atts.getURI(i);
                String attrLocalName = atts.getLocalName(i);
                // note: this does not use prefixes.
                if ("http://www.w3.org/2001/XMLSchema-instance".equals(attrURI)) {
                    if ("noNamespaceSchemaLocation".equals(attrLocalName)) {
                        handleNoNamespaceLocation(atts.getValue(i));
                    } else if ("schemaLocation".equals(attrLocalName)) {
                        handleSchemaLocation(atts.getValue(i));
                    }
                } else if ("http://www.w3.org/2000/10/XMLSchema-instance".equals(attrURI)) { // XSDL 2000010 support
                    if ("noNamespaceSchemaLocation".equals(attrLocalName)) {
                        handleNoNamespaceLocation(atts.getValue(i));
                    } else if ("schemaLocation".equals(attrLocalName)) {
                        handleSchemaLocation(atts.getValue(i));
                    }
                }
            }
        }
        // Forwarded only after the hints, so hint handlers always hear of an element's hints
        // before the downstream handler sees the element.
        contentHandler.startElement(namespace0, localName, qName, atts);
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    public void endElement(String namespace0, String localName, String qName)
        throws SAXException {
        contentHandler.endElement(namespace0, localName, qName);
    }

    /**
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length)
        throws SAXException {
        // Filter out zero-length events.
        if (length != 0) contentHandler.characters(ch, start, length);
    }

    /**
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(char[] ch, int start, int length)
        throws SAXException {
        // Filter out zero-length events.
        if (length != 0) contentHandler.ignorableWhitespace(ch, start, length);
    }

    /**
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String,
     *      java.lang.String)
     */
    public void processingInstruction(String target, String data)
        throws SAXException {
        // A tibco-char instruction carries one character code in hexadecimal: data "41" parses as
        // 0x41 and is sent as the single char 'A' through characters(), and the instruction itself
        // is not forwarded. Non-hex data makes Integer.parseInt throw NumberFormatException.
        if ("tibco-char".equals(target)) {
            // Convert String to char[].
            char[] chars = new char[] { (char)Integer.parseInt(data, 0x10) };
            // Delegate to #characters().
            this.characters(chars, 0, chars.length);
            // Done.
            return;
        }
        // soxtype and import data serve as both the normalized namespace and the location, with no
        // absolute URL made; both instructions are still forwarded below.
        if (useSchemaLocation()) {
            if (target.equals("soxtype")) {
                    locationHints.locationHintSOX(NoNamespace.normalizeNamespaceURI(data), data);
            } else
            if (target.equals("import")) {
                    locationHints.locationHintSOX(NoNamespace.normalizeNamespaceURI(data), data);
            }
        }
        contentHandler.processingInstruction(target, data);
    }

    /**
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(String name)
        throws SAXException {
        contentHandler.skippedEntity(name);
    }


    /**
     * Remembers the first entity resolved after the start of the document
     * as the document entity.
     *
     * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
     */
    public InputSource resolveEntity(String publicId0, String systemId0)
        throws IOException, SAXException {
        // Only the first call after startDocument is captured, and since entityPending starts
        // false, calls before any document are never recorded. The entity is kept whether or not
        // the delegate can resolve it.
        if (entityPending) {
            entityPending = false;
            documentEntity = new Entity(publicId0, systemId0);
        }
        // With no resolver set, null is returned, which per SAX tells the parser to open the
        // system id itself.
        if (null != entityResolver) {
            return entityResolver.resolveEntity(publicId0, systemId0);
        }
        return null;
    }

// -------------------------------------------------------------------------
// ENTITYCONSUMER
// -------------------------------------------------------------------------

    public void setEntityResolver(EntityResolver resolver) {
        this.entityResolver = resolver;
    }

// -------------------------------------------------------------------------
// LOCATIONHINTSUPPLIER
// -------------------------------------------------------------------------

    public void addLocationHintHandler(LocationHintHandler handler) {
        locationHints.addLocationHintHandler(handler);
    }

    public void removeLocationHintHandler(LocationHintHandler handler) {
        locationHints.removeLocationHintHandler(handler);
    }

    public int getLocationHintHandlerCount() {
        return locationHints.getLocationHintHandlerCount();
    }

// -------------------------------------------------------------------------
// PROPERTYCONSUMER
// -------------------------------------------------------------------------

    public void setPropertyProvider(PropertyProvider ext) {
        this.propertyProvider = ext;
    }

//-------------------------------------------------------------------------
// TYPEURISUPPLIER
//-------------------------------------------------------------------------

    public void addTypeURIHandler(TypeURIHandler handler) {
        typeURIHelper.addTypeURIHandler(handler);
    }

    public void removeTypeURIHandler(TypeURIHandler handler) {
        typeURIHelper.removeTypeURIHandler(handler);
    }

//-------------------------------------------------------------------------
// CONTENTSUPPLIER
//-------------------------------------------------------------------------

    public void setContentHandler(ContentHandler handler) {
        // A null handler is replaced by the shared ContentTermination instance, so contentHandler
        // is never null and the forwarding calls need no null checks.
        if (handler != null) {
            this.contentHandler = handler;
        } else {
            this.contentHandler = ContentTermination.getInstance();
        }
    }

// -------------------------------------------------------------------------
// PRIVATE STUFF
// -------------------------------------------------------------------------

    private LocationHintMulticastHelper locationHints = new LocationHintMulticastHelper();

    private EntityResolver entityResolver = null;

    /**
     * Set by setDocumentLocator; stays null if the parser never supplies one, and is then passed
     * as null to makeAbsolute.
     */
    private Locator locator = null;

    /**
     * True before any document starts and again once a document's first element is seen; false
     * only in between.
     */
    private boolean rootPending = true;

    /**
     * Entity captured by resolveEntity, waiting to be reported as a DTD hint; null when none is
     * pending.
     */
    private Entity documentEntity = null;

    /**
     * Raised by startDocument and lowered by the first resolveEntity call, so at most one entity
     * per document is captured.
     */
    private boolean entityPending = false;

    /**
     * When null, both property helpers answer true, enabling every hint source.
     */
    private PropertyProvider propertyProvider = null;

//-------------------------------------------------------------------------

    private TypeURIMulticastHelper typeURIHelper = new TypeURIMulticastHelper();

    /**
     * Starts as the same fallback that setContentHandler uses for a null handler.
     */
    private ContentHandler contentHandler = ContentTermination.getInstance();

    private void handleNoNamespaceLocation(String noNamespaceSchemaLocation) throws SAXException {
        // The attribute value is a single location for the no-namespace schema, passed with the
        // current locator through ResolverUtilities.makeAbsolute before being reported.
        String absurl = ResolverUtilities.makeAbsolute(locator, noNamespaceSchemaLocation);
        locationHints.locationHintXSD(NoNamespace.URI, absurl);
    }

    private void handleSchemaLocation(String schemaLocation) throws SAXException {
        // Tokenize schemaLocation at default delimiters.
        StringTokenizer tokenizer = new StringTokenizer(schemaLocation, " \r\n\t");
        // The value must hold namespace/location pairs, so the token count must be even: "urn:a
        // a.xsd urn:b b.xsd" gives 4 tokens, 2 pairs and two XSD hints, while "urn:a" alone gives
        // 1 token and throws. An empty or all-whitespace value gives 0 tokens and no hints.
        int tokenCount = tokenizer.countTokens();
        if (tokenCount % 2 != 0) {
            throw new SAXException(
                "invalid schemaLocation value, no pairs found: \""+schemaLocation+"\"");
        }
        // For all token pairs.
        tokenCount = tokenCount / 2;
        // After halving, tokenCount counts the pairs left; each pass takes two tokens in order,
        // namespace first, then location.
        for (; tokenCount > 0; tokenCount--) {
            // Tokenizer handles collapse of unquoted whitespace to single delimiter.
            String namespace     = tokenizer.nextToken();
            namespace = NoNamespace.normalizeNamespaceURI(namespace);
            String locationHint = tokenizer.nextToken();
            // Only the location goes through makeAbsolute; the namespace is merely normalized.
            String absurl = ResolverUtilities.makeAbsolute(locator, locationHint);
            locationHints.locationHintXSD(namespace, absurl);
        }
    }

    /**
     * Property helper to determine the intent of the original property.
     *
     * @see com.tibco.xml.validation.XMLValidator#USE_SCHEMA_LOCATION
     */
    private boolean useSchemaLocation() throws SAXException {
        // No provider means hints are on; a provider without the property means off. Any value
        // other than the exact strings "true" and "false" throws an unchecked RuntimeException,
        // which escapes the SAX callback that asked.
        if (null != propertyProvider) {
            String prop = (String) propertyProvider.getValue("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION");
            if (null != prop) {
                if ("true".equals(prop)) {
                    return true;
                } else if ("false".equals(prop)) {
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
     * Property helper to determine the intent of the original property.
     *
     * @see com.tibco.xml.validation.XMLValidator#RESOLVE_NAMESPACE_URI
     */
    private boolean resolveNamespaceUriEnabled() throws SAXException {

        // Same three-way rule as useSchemaLocation, read from the RESOLVE_NAMESPACE_URI property;
        // only x-schema: declarations consult it.
        if (null != propertyProvider) {
            String prop = (String) propertyProvider.getValue("com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI");
            if (null != prop) {
                if ("true".equals(prop)) {
                    return true;
                } else if ("false".equals(prop)) {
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
     * Prefix mappings can have declarations with external references;
     * an "x-schema:" namespace is reported as an XDR location hint.
     */
    public void startPrefixMapping(String prefix, String uri)
        throws SAXException
    {
        // A hint is made only for a namespace that is not the no-namespace value and starts with
        // "x-schema:", and then only when both properties allow it.
        String namespace = NoNamespace.normalizeSAX(uri);
        if (useSchemaLocation()) {
            if ((!NoNamespace.isNoNamespaceURI(namespace))&&
                namespace.startsWith("x-schema:")) {
                if (resolveNamespaceUriEnabled()) {
                    // The 9 characters of "x-schema:" are stripped: "x-schema:types.xml" leaves
                    // "types.xml", which is made absolute and reported as an XDR hint under the
                    // full x-schema: namespace.
                    String urlStr = namespace.substring(9);
                    String absurl = ResolverUtilities.makeAbsolute(locator, urlStr);
                    locationHints.locationHintXDR(namespace, absurl);
                }
            }
        }
        // The original uri, not the normalized one, is forwarded, whether or not a hint was made.
        contentHandler.startPrefixMapping(prefix, uri);
    }


    public void endPrefixMapping(String prefix)
        throws SAXException
    {
        contentHandler.endPrefixMapping(prefix);
    }
}
