/*
 * Represents a WSDL import element and loads the document it names. The namespace and location
 * attributes are read and written on the element. The loaded result, a WSDL or an XML schema, is
 * kept in m_object and registered with the owning Wsdl under the import's namespace. Loading
 * happens on the first call to getImportWsdl or getImportSchema. It takes the document from the
 * target-namespace fragment when that mode is on, otherwise from the Wsdl's schema map, and
 * otherwise by resolving and parsing the location. Imports built in code start with a placeholder,
 * so no lazy load runs until a document is set.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.sax.ResolverUtilities;
import com.tibco.sax.SaxSupport;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.build.WsMutableComponent;
import com.tibco.xml.ws.wsdl.build.WsMutableImport;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;
import com.tibco.xml.ws.wsdl.helpers.DefaultFactory;
import com.tibco.xml.ws.wsdl.helpers.WsParser;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.io.IOException;
import java.util.Iterator;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ImportImpl extends WsdlNode implements WsMutableImport {

	// Marks an import created in code, whose imported document has not been set yet.
	private static final Object placeholder = new Object();

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                 WsComponent

    public com.tibco.xml.data.primitive.ExpandedName getName() {
        // Imports carry no name, so name lookups on them get null.
        return null;
    }

    public java.lang.String getLocalName() {
        return null;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                 WsImport
    protected Object m_object;

    protected XiNode m_document;

    public WsWsdl getImportWsdl() {
        // If loading finds nothing, m_object stays null and the load is retried on the next call.
        // The placeholder is non-null, so it blocks loading and yields null here.
        if (m_object == null)
            ensureLoaded();
        WsWsdl result = null;
        // Whichever kind was loaded, the getter for the other kind returns null.
        if (m_object instanceof WsWsdl)
            result = (WsWsdl) m_object;
        return result;
    }

    public SmSchema getImportSchema() {
        if (m_object == null)
            ensureLoaded();
        SmSchema result = null;
        if (m_object instanceof SmSchema)
            result = (SmSchema) m_object;
        return result;
    }

    public java.lang.String getNamespace() {
        return getAttributeValue("namespace");
    }

    public java.lang.String getLocationURI() {
        return getAttributeValue("location");
    }

    public void setLocationURI(String value) {
        setAttributeValue("location", value);
    }

    public void setNamespace(String value) {
        String oldValue = getNamespace();
        setAttributeValue("namespace", value);
        // The old namespace is passed on so that listeners can re-key the import.
        fireNameChange(oldValue);
    }

    public void setImportSchema(SmSchema schema) {
        if (!getNamespace().equals(schema.getNamespace()))
            throw new IllegalArgumentException(
                    "The imported schema targetNamespace and the import namespace attributes must match");

        // Any document registered earlier under this namespace is removed from the Wsdl before the
        // new one is stored. The placeholder has nothing registered, so it is skipped.
        if (m_object != null && m_object != placeholder) {
            if (m_object instanceof SmSchema) {
                ((Wsdl) getWsdl()).removeSchema(getNamespace());
            }
            if (m_object instanceof WsWsdl) {
                ((Wsdl) getWsdl()).removeWsdl(getNamespace());
            }
        }

        m_object = schema;
        ((Wsdl) getWsdl()).putSchema(schema.getNamespace(), schema);
    }

    public void setImportWsdl(WsWsdl wsdl) {
        if (!getNamespace().equals(wsdl.getTargetNamespace()))
            throw new IllegalArgumentException("The imported WSDL's targetNamespace ('" + wsdl.getTargetNamespace()
                    + "') and the import namespace attribute ('" + getNamespace()
                    + "') must match");

        // The placeholder is neither a schema nor a WSDL, so it passes both checks without any
        // removal.
        if (m_object != null) {
            if (m_object instanceof SmSchema) {
                ((Wsdl) getWsdl()).removeSchema(getNamespace());
            }
            if (m_object instanceof WsWsdl) {
                ((Wsdl) getWsdl()).removeWsdl(getNamespace());
            }
        }
        m_object = wsdl;
        ((Wsdl) getWsdl()).putWsdl(wsdl.getTargetNamespace(), wsdl);
    }

    public void setLocalName(String name) {
        throw new UnsupportedOperationException("Imports are not named.");
    }

    public String getIdentifier() {
        return "import namespace = " + getNamespace() + " location = " + getLocationURI();
    }

    private void loadImport(WsParser parser) {
        Wsdl wsdl = (Wsdl) getWsdl();
        // In target-namespace-aware mode, the document comes from the fragment import with the
        // same namespace URI. If none matches, m_object stays null.
        if (wsdl.isTargetNamespaceAware()) {
            Iterator iter = wsdl.getSingleFragment().getImports();
            while (iter.hasNext()) {
                TnsImport imp = (TnsImport) iter.next();
                if (imp.getNamespaceURI().equals(getNamespace())) {
                    m_object = imp.getDocument();
                    return;
                }
            }
        } else {
            // Otherwise, a schema already held by the Wsdl for this namespace is reused before any
            // file is read.
            this.m_object = wsdl.getSchema(getNamespace());
            // if absent - read from file
            if (m_object == null) {
                EntityResolver entityResolver = parser.getEntityResolver();
                String location = this.getLocationURI();

                String baseUri = wsdl.getNode().getBaseURI();
                // Relative locations are resolved against the WSDL document's base URI.
                location = ResolverUtilities.makeAbsolute(baseUri, location);

                NamespaceEntityResolver namespaceEntityResolver = parser.getNamespaceEntityResolver();
                LocationHintHandler extLocationHintHandler = parser.getLocationHintHandler();
                try {
                    if ("http://schemas.xmlsoap.org/wsdl/".equals(wsdl.getWsdlNamespace()) && extLocationHintHandler != null) {
                    	// If WSDL1.1 and an external location hint handler has been set
                        // inform it of the namespace and location mapping.
                        extLocationHintHandler.locationHintXSD(this.getNamespace(), location);
                    }

                	InputSource inputSource = resolveInputSource(namespaceEntityResolver, getNamespace(), entityResolver, location);
                	// The root element name decides the parser: a valid WSDL root is parsed as
                	// WSDL, and anything else is parsed as XML Schema with full constraint checks.
                	String nextRootElement = SaxSupport.peekRootElement(inputSource, entityResolver, parser.getErrorHandler());

                    if (DefaultFactory.isValidWsdlRoot(nextRootElement)) {
                        m_object = parser.parse(inputSource);
                    } else {
                        // XML Schema
                    	m_object = SmParseSupport.parseSchema(
                                inputSource,
                                entityResolver,
                                parser.getErrorHandler(),
                                wsdl, wsdl,
                                namespaceEntityResolver,
                                extLocationHintHandler,
                                parser.getMutableComponentFactory(),
                                "FULL_CONSTRAINT_CHECKS");
                    }
                } catch (Exception e) {
                    // Any failure while resolving or parsing is rethrown unchecked, so callers of
                    // the getters see a runtime exception.
                    throw new RuntimeWrapException(e);
                }
            }
        }
    }

    protected void checkAssertions() {
        // A missing namespace is reported as an error and skips the document checks. Otherwise the
        // getters below can trigger loading.
        if (getNamespace() == null) {
            addError(TnsErrorSeverity.ERROR, "no_ns", null);
        } else {
        	WsWsdl wdl = getImportWsdl();
        	
        	if (wdl!=null && !getNamespace().equals(wdl.getTargetNamespace())) {
                Object[] args = new Object[] { getNamespace(), wdl.getTargetNamespace() };
                addError(TnsErrorSeverity.WARNING, "ns_wsdl_mismatch", args);
            }
            TargetNamespace sch = getImportSchema();
            if (sch != null) {
                // An import that resolves to a schema always gets a best-practice warning, and a
                // namespace mismatch adds a second warning.
                addError(TnsErrorSeverity.WARNING, "best_practice", null);
                if (!getNamespace().equals(sch.getNamespaceURI())) {
                    Object[] args = new Object[] { getNamespace(), sch.getNamespaceURI() };
                    addError(TnsErrorSeverity.WARNING, "ns_xsd_mismatch", args);
                }
            }
        }
        if (getLocationURI() == null)
            addError(TnsErrorSeverity.ERROR, "no_uri", null);
    }

    protected WsComponent createComponent(XiNode node) {
        return null;
    }

    private void ensureLoaded() {
        WsParser parser = ((Wsdl) getWsdl()).getParser();
        loadImport(parser);
    }

    /**
     * Tries the namespace resolver first with the namespace and location, then the entity resolver
     * with no public ID. It finally falls back to an input source for the location itself, so the
     * result is never null.
     */
    private static InputSource resolveInputSource(NamespaceEntityResolver namespaceEntityResolver, String ns, EntityResolver entityResolver, String systemId) throws IOException, SAXException {
    	InputSource inputSource = null;
    	if (namespaceEntityResolver != null) {
    		inputSource = namespaceEntityResolver.resolveNamespaceEntity(ns, systemId);
    	}
    	if (entityResolver != null && inputSource == null) {
    		inputSource = entityResolver.resolveEntity(null, systemId);
    	}
    	if (inputSource == null) {
    		inputSource = new InputSource(systemId);
    	}
    	return inputSource;
    }
    
    protected void nameChanged(WsdlNode child, String oldName) {
    }

    public ImportImpl(XiNode node, WsMutableComponent parent) {
        super(node, parent);
        addNameListener((WsdlNode) parent);
    }

    /**
     * Creates a new import element in the parent's WSDL namespace and sets both attributes before
     * adding the import to the parent, which must be a WsMutableWsdl.
     */
    public ImportImpl(WsdlNode parent, String namespace, String location) {
        super(parent);

        m_node = parent.getNode().getNodeFactory().createElement(WsdlNamespace.getNamespace(parent.getNode().getName()
                .getNamespaceURI()).getName("import"));

        setNamespace(namespace);
        setLocationURI(location);
        // The placeholder keeps the getters from loading the location until setImportSchema or
        // setImportWsdl supplies a document.
        m_object = placeholder;
        ((WsMutableWsdl) parent).addImport(this);
        addNameListener(parent);
    }
}
