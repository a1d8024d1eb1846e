/*
 * Acts as a SAX filter that forwards content events to the next ContentHandler while collecting
 * schema location hints for a validator. The first startElement after startDocument reports the
 * root name to type URI handlers and location hint handlers. Hints are gathered from xsi
 * schemaLocation and noNamespaceSchemaLocation attributes in both schema-instance namespaces, from
 * "x-schema:" namespace prefixes, from the first external entity resolved after startDocument, and
 * from "soxtype" or "import" processing instructions. Whether hints are gathered is read from the
 * property provider on each event. setDocumentLocator must come before startDocument for the
 * document's system id to reach the hint handlers.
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
    implements ContentFilter
             , EntityConsumer
             , PropertyConsumer
             , TypeURISupplier
             , IBlackBox
             , LocationHintSupplier2
             , EntityResolver
{
    //////////////////////////////////////////////////////////////////////////
    // Channels
    //////////////////////////////////////////////////////////////////////////
    public static final String CHANNEL_LOCATION_HINT_SUPPLIER = "LocationHintSupplier";
    public static final String CHANNEL_CONTENT_HANDLER = "ContentHandler";
    public static final String CHANNEL_CONTENT_SUPPLIER = "ContentSupplier";
    public static final String CHANNEL_ENTITY_RESOLVER = "EntityResolver";
    public static final String CHANNEL_ENTITY_CONSUMER = "EntityConsumer";
    public static final String CHANNEL_PROPERTY_CONSUMER = "PropertyConsumer";

    //////////////////////////////////////////////////////////////////////////
    // IBlackBox
    //////////////////////////////////////////////////////////////////////////
    /** From {@link IBlackBox#getChannel(String)} */
    public Object getChannel(String channel)
    {
        // All six channels are served by this single object; unknown names raise
        // IllegalArgumentException.
        if (       channel.equals(CHANNEL_CONTENT_HANDLER)) { return this;
        } else if (channel.equals(CHANNEL_CONTENT_SUPPLIER)) { return this;
        } else if (channel.equals(CHANNEL_ENTITY_RESOLVER)) { return this;
        } else if (channel.equals(CHANNEL_ENTITY_CONSUMER)) { return this;
        } else if (channel.equals(CHANNEL_LOCATION_HINT_SUPPLIER)) { return this;
        } else if (channel.equals(CHANNEL_PROPERTY_CONSUMER)) { return this;
        } else
        {
            throw new IllegalArgumentException(getClass().getName()
                                               + ".getChannel('"
                                               + channel + "')");
        }
    }

    /** From {@link IBlackBox#getChannelType(String)} */
    public String getChannelType(String channel)
    {
        // The content handler and supplier channels share one connection type, and so do the two
        // entity channels.
        if (       channel.equals(CHANNEL_CONTENT_HANDLER) ||
              channel.equals(CHANNEL_CONTENT_SUPPLIER))
        {
            return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";

        }else if (       channel.equals(CHANNEL_ENTITY_RESOLVER) ||
                  channel.equals(CHANNEL_ENTITY_CONSUMER))
        {
            return "com.tibco.xml.channel.entity.runtime.EntityConnectionBuilder";

        }else if (       channel.equals(CHANNEL_LOCATION_HINT_SUPPLIER))
        {
            return "com.tibco.xml.validation.channel.runtime.LocationHintConnectionBuilder";

        }else if (       channel.equals(CHANNEL_PROPERTY_CONSUMER))
        {
            return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";

        }else
        {
            throw new IllegalArgumentException(getClass().getName()
                                               + ".getChannelType('"
                                               + channel + "')");
        }
    }

    /** From {@link IBlackBox#getChannelMode(String)} */
    public int getChannelMode(String channel)
    {
        if (       channel.equals(CHANNEL_CONTENT_HANDLER)) { return 1;
        } else if (channel.equals(CHANNEL_CONTENT_SUPPLIER)) { return 1;
        } else if (channel.equals(CHANNEL_ENTITY_RESOLVER)) { return 1;
        } else if (channel.equals(CHANNEL_ENTITY_CONSUMER)) { return 0;
        } else if (channel.equals(CHANNEL_LOCATION_HINT_SUPPLIER)) { return 0;
        } else if (channel.equals(CHANNEL_PROPERTY_CONSUMER)) { return 0;
        } else
        {
            throw new IllegalArgumentException(getClass().getName()
                                               + ".getChannelMode('"
                                               + channel + "')");
        }
    }

    /** From {@link IBlackBox#getChannelNames()} */
    public String [] getChannelNames()
    {
        return new String[] {
            CHANNEL_CONTENT_HANDLER,
            CHANNEL_CONTENT_SUPPLIER,
            CHANNEL_ENTITY_RESOLVER,
            CHANNEL_ENTITY_CONSUMER,
            CHANNEL_LOCATION_HINT_SUPPLIER,
            CHANNEL_PROPERTY_CONSUMER,
        };
    }

    //////////////////////////////////////////////////////////////////////////
    // ContentFilter - this is an embedded SAX2 filter
    //////////////////////////////////////////////////////////////////////////
    public void setDocumentLocator(Locator locator)
    {
        // The locator is kept for making hint locations absolute and for the document system id
        // sent at startDocument; it is also forwarded so the downstream handler sees the same
        // locator.
        this.locator = locator;
        contentHandler.setDocumentLocator(locator);
    }

    public void startDocument() throws SAXException
    {
		// Resetting here makes the next startElement treat its element as the root, and arms
		// entity capture so the first entity resolved in this document becomes the DTD hint.
		rootPending = false;
		captureEntity = true;
		// Without a locator, the hint handlers receive a null document system id.
		if (locator != null) {
			locationHints.startDocument(locator.getSystemId());
		} else {
			locationHints.startDocument(null);
		}
		contentHandler.startDocument();
    }

    public void endDocument() throws SAXException
    {
        locationHints.endDocument();
        contentHandler.endDocument();
    }

    public void startPrefixMapping(String prefix, String URI)
    throws SAXException
    {
        String normalizedURI = NoNamespace.normalizeSAX(URI);

        // An XDR hint is made only for a namespace URI that starts with "x-schema:", and only when
        // both properties allow it; e.g. "x-schema:books.xml" yields location "books.xml", made
        // absolute against the locator. The schema location check runs first, so a bad value for
        // it throws before the URI is examined.
        if (isSchemaLocationEnabled() && 
            !NoNamespace.isNoNamespaceURI(normalizedURI) &&
            normalizedURI.startsWith("x-schema:") &&
            isNamespaceResolutionEnabled())
        {
            String location = normalizedURI.substring("x-schema:".length());
            location = ResolverUtilities.makeAbsolute(locator, location);
            locationHints.locationHintXDR(normalizedURI, location);
        }
        // The prefix mapping is forwarded with the original URI, not the normalized one.
        contentHandler.startPrefixMapping(prefix, URI);
    }

    public void endPrefixMapping(String prefix) throws SAXException
    {
        contentHandler.endPrefixMapping(prefix);
    }

    public void startElement(String URI, String local, String raw, Attributes atts)
    throws SAXException
    {
        String normalizedURI = NoNamespace.normalizeSAX(URI);
        
        // While false, the root of this document has not been seen; the first element sets it
        // true, so later elements skip this block.
        if (!rootPending)
        {
            // root
            ExpandedName rootName = ExpandedName.makeName(normalizedURI, local);
            // The root's expanded name, in string form, becomes the document's type URI; an
            // IOException from a type URI handler is wrapped in SAXException so it can travel the
            // SAX path.
            try
            {
                typeURIHelper.setTypeURI(rootName.toString());
            }
            catch (IOException e)
            {
                throw new SAXException(e);
            }
            locationHints.documentElement(rootName);
            rootPending = true;
        }

        // The root is reported before the hint checks, so handlers learn the document element
        // before any hint taken from its attributes.
        if (isSchemaLocationEnabled())
        {
            // handle pending DTD
            if (pendingEntity != null)
            {
                // A DTD entity captured in resolveEntity is attached to the namespace of the first
                // element seen while hints are enabled, then dropped so it is reported once; while
                // hints are disabled, it stays pending.
                locationHints.locationHintDTD(normalizedURI, pendingEntity);
                pendingEntity = null;
            }

            int n = atts.getLength();
            for (int i = 0; i < n; ++ i)
            {
                String attsURI = atts.getURI(i);
                String attsLocal = atts.getLocalName(i);

                // Both the 2001 and the 2000/10 schema-instance namespaces are accepted with the
                // same two attribute names; all other attributes, unqualified ones included, are
                // ignored.
                if ("http://www.w3.org/2001/XMLSchema-instance"
                    .equals(attsURI))
                {
                    if ("noNamespaceSchemaLocation"
                        .equals(attsLocal))
                    {
                        handleNoNamespaceHint(atts.getValue(i));
                        
                    } else if ("schemaLocation"
                               .equals(attsLocal))
                    {
                        handleSchemaLocation(atts.getValue(i));
                    }
                }else if ("http://www.w3.org/2000/10/XMLSchema-instance"
                          .equals(attsURI))
                {
                    if ("noNamespaceSchemaLocation"
                        .equals(attsLocal))
                    {
                        handleNoNamespaceHint(atts.getValue(i));
                        
                    } else if ("schemaLocation"
                               .equals(attsLocal))
                    {
                        handleSchemaLocation(atts.getValue(i));
                    }
                }
            }
        }
        // Attributes are forwarded unchanged, hint attributes included.
        this.contentHandler.startElement(URI, local, raw, atts);
    }

    public void endElement(String URI, String local, String raw)
        throws SAXException
    {
        contentHandler.endElement(URI, local, raw);
    }

    public void characters(char[] ch, int start, int len)
        throws SAXException
    {
        // Empty character runs are dropped rather than forwarded.
        if (0 != len)
        {
            this.contentHandler.characters(ch, start, len);
        }
    }

    public void ignorableWhitespace(char[] ch, int start, int len)
        throws SAXException
    {
        if (0 != len)
        {
            this.contentHandler.ignorableWhitespace(ch, start, len);
        }
    }

    public void processingInstruction(String target, String data)
        throws SAXException
    {
        // A "tibco-char" instruction becomes a single character event: its data is read as
        // hexadecimal, e.g. "20" gives 32, a space. Values above FFFF keep only their low 16 bits
        // through the char cast, data that is not hex throws NumberFormatException, and the
        // instruction itself is not forwarded.
        if ("tibco-char".equals(target))
        {
            // construct a char buffer of length 1
            char[] chars = new char[1];
            int pi = Integer.parseInt(data, 16);
            chars[0] = (char)pi;

            // The event goes through this class's own characters method; its length is 1, so it is
            // never dropped there.
            characters(chars, 0, chars.length);
            return;
        }
        if (isSchemaLocationEnabled())
        {
            // For both "soxtype" and "import", the data is used unchanged as the location and,
            // once normalized, as the namespace key.
            if (target.equals("soxtype"))
            {
                locationHints.locationHintSOX(NoNamespace.normalizeNamespaceURI(data), data);
            }
            else if (target.equals("import"))
            {
                locationHints.locationHintSOX(NoNamespace.normalizeNamespaceURI(data), data);
            }

        }
        // The contract says to pass these through
        contentHandler.processingInstruction(target, data);
    }

    public void skippedEntity(String name)
        throws SAXException
    {
        contentHandler.skippedEntity(name);
    }

    // /////////////////////////////////////////////////////////////////////////
    // EntityResolver
    // /////////////////////////////////////////////////////////////////////////
    public InputSource resolveEntity(String publicID, String systemID) throws IOException, SAXException {
		
		// Only the first entity resolved after startDocument is kept as the pending DTD hint; the
		// flag starts false, so entities resolved before any startDocument are not captured.
		if (captureEntity) {
			captureEntity = false;
			pendingEntity = new Entity(publicID, systemID);
		}

		// Resolution is delegated when a resolver has been set; otherwise null tells the parser to
		// fall back to its default handling of the system id.
		if (entityResolver != null) {
			InputSource inputSource = entityResolver.resolveEntity(publicID, systemID);
			return inputSource;

		} else {
			return null;
		}
	}

	/** From {@link com.tibco.xml.channel.entity.EntityConsumer#setEntityResolver(org.xml.sax.EntityResolver)}
	 */
	public void setEntityResolver(EntityResolver resolver) {
		entityResolver = resolver;
	}
	
    ////////////////////////////////////////////////////////////////////////////
    // LocationHintSupplier
    ////////////////////////////////////////////////////////////////////////////
    public void addLocationHintHandler(LocationHintHandler locationHintHandler)
    {
        // Handler registration is delegated to the multicast helper that every hint call in this
        // class goes through.
        locationHints.addLocationHintHandler(locationHintHandler);
    }

    public void removeLocationHintHandler(LocationHintHandler locationHintHandler)
    {
        locationHints.removeLocationHintHandler(locationHintHandler);
    }

    public int getLocationHintHandlerCount()
    {
        return locationHints.getLocationHintHandlerCount();
    }

	/**
	 * The provider is consulted for the two validator properties on every check; with none set,
	 * both checks answer true.
	 */
	public void setPropertyProvider(PropertyProvider propertyProvider) {
		this.propertyProvider = propertyProvider;
	}

    ////////////////////////////////////////////////////////////////////////////
    // TypeURISupplier
    ////////////////////////////////////////////////////////////////////////////
    public void addTypeURIHandler(TypeURIHandler typeURIHandler)
    {
        typeURIHelper.addTypeURIHandler(typeURIHandler);
    }

    public void removeTypeURIHandler(TypeURIHandler typeURIHandler)
    {
        typeURIHelper.removeTypeURIHandler(typeURIHandler);
    }

    public void setContentHandler(ContentHandler handler)
    {
		// A null handler falls back to ContentTermination.getInstance(), so events always have a
		// target and the forwarding calls need no null check.
		if (handler != null) {
			contentHandler = handler;
		} else {
			contentHandler = ContentTermination.getInstance();
		}
    }


    ////////////////////////////////////////////////////////////////////////////
    // Private
    ////////////////////////////////////////////////////////////////////////////
    private void handleNoNamespaceHint(String value)
        throws SAXException
    {
        // Get an absolute URI if possible
        value = ResolverUtilities.makeAbsolute(locator, value);
        locationHints.locationHintXSD(NoNamespace.URI, value);
    }

    private void handleSchemaLocation(String value)
        throws SAXException
    {
        // The value is split on spaces, tabs, carriage returns and line feeds into namespace and
        // location pairs, and an odd token count is rejected. Example: "urn:a a.xsd urn:b b.xsd"
        // gives four tokens and two hints, while an empty value gives zero tokens and no hints.
        StringTokenizer st = new StringTokenizer(value, " \r\n\t");
        final int tokens = st.countTokens();
        if (0 != (tokens % 2))
        {
            throw new SAXException("invalid schemaLocation value,"
                                   + " no pairs found: \""+value+"\"");
        }else
        {
            // Pairs are read in order, namespace first, then location, and each location is made
            // absolute before it is reported.
            for (int i = tokens / 2; i > 0; --i)
            {
                String hintUri = NoNamespace.normalizeNamespaceURI(st.nextToken());
                String hintValue = st.nextToken();
                // Get an absolute URI if possible
                hintValue = ResolverUtilities.makeAbsolute(locator, hintValue);
                locationHints.locationHintXSD(hintUri, hintValue);
            }
        }
    }

    private boolean isSchemaLocationEnabled()
        throws SAXException
    {
        // Without a property provider, hints are enabled. With one, the property must be exactly
        // "true" or "false": an absent value disables hints, and any other text raises a
        // RuntimeException with no message.
        if( propertyProvider != null ){
            String useSchemaLocation = (String)propertyProvider.getValue("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION");
            if (null != useSchemaLocation) {
                if ("true".equals(useSchemaLocation)) {
                    return true;
                } else if ("false".equals(useSchemaLocation)) {
                    return false;
                } else {
                    throw new RuntimeException();
                }
            } else {
                return false;
            }
        }
        else return true;
	}

	private boolean isNamespaceResolutionEnabled()
        throws SAXException
    {
        // Same rules as isSchemaLocationEnabled, for the property that gates the "x-schema:"
        // namespace hints.
        if( propertyProvider != null ){
            String use = (String)propertyProvider.getValue("com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI");
            if (null != use) {
                if ("true".equals(use)) {
                    return true;
                } else if ("false".equals(use)) {
                    return false;
                } else {
                    throw new RuntimeException();
                }
            } else {
                return false;
            }
        }
        else return true;
	}

    ////////////////////////////////////////////////////////////////////////////
    // Members
    ////////////////////////////////////////////////////////////////////////////
    private LocationHintMulticastHelper locationHints = new LocationHintMulticastHelper();
    private EntityResolver entityResolver = null;

    private Locator locator = null;
    /**
     * Starts true, so no element counts as a root until startDocument resets it to false.
     */
    private boolean rootPending = true;
    /**
     * Set by resolveEntity and used up at the next startElement while hints are enabled.
     */
    private Entity pendingEntity = null;
    /**
     * Armed by startDocument and cleared by the first resolveEntity after it.
     */
    private boolean captureEntity = false;
	private PropertyProvider propertyProvider = null;

    private TypeURIMulticastHelper typeURIHelper = new TypeURIMulticastHelper();

    /**
     * Defaults to the termination instance, so events can be forwarded before setContentHandler is
     * called.
     */
    private ContentHandler contentHandler = ContentTermination.getInstance();
}
