/*
 * Models a WSDL import element, which carries a namespace and a location and resolves to an
 * imported WSDL or an XML schema held in m_object. The getters load lazily while m_object is null.
 * In that case loadImport takes the owning Wsdl's parser, and resolveImport either picks the
 * matching import from the document's single fragment or opens the location and parses it.
 * setImportSchema and setImportWsdl swap m_object and move its registration in the owning Wsdl's
 * schema and WSDL tables. Imports are unnamed, so the name getters return null, renaming throws,
 * and name-change events are ignored.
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
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;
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

public class ImportImpl extends WsdlNode implements WsMutableImport
{

    /**
     * Null before loading, the UNRESOLVED marker for imports built in code, and otherwise the
     * resolved document.
     */
    protected Object m_object;
    protected XiNode m_document;

    public ImportImpl(XiNode document, WsMutableComponent parent)
    {
        super(document, parent);
        addNameListener((WsdlNode)parent);
    }

    public ImportImpl(WsdlNode parent, String namespace, String schemaLocation)
    {
        super(parent);

        // Create the import element for this import
        m_node = parent.getNode().getNodeFactory().createElement(WsdlNamespace.getNamespace(parent.getNode().getName().getNamespaceURI()).getName("import"));
        // The element must exist before the namespace and location attributes can be written onto
        // it.
        setNamespace(namespace);
        setLocationURI(schemaLocation);

        // Because the marker is non-null, it keeps the getters from calling loadImport, so they
        // return null until a setter stores a document.
        m_object = UNRESOLVED;

        ((WsMutableWsdl)parent).addImport(this);
        addNameListener(parent);
    }

    public ExpandedName getName()
    {
        return null;
    }
    
    public String getLocalName()
    {
        return null;
    }
    

    // /////////////////////// WsImport methods

    public WsWsdl getImportWsdl()
    {
        if (m_object == null)
        {
            loadImport();
        }

        // Returns the loaded object only when it is a WSDL; a schema or the marker gives null.
        WsWsdl wsdl = null;
        if (m_object instanceof WsWsdl)
        {
            wsdl = (WsWsdl)m_object;
        }
        return wsdl;
    }

    public SmSchema getImportSchema()
    {
        if (m_object == null)
        {
            loadImport();
        }

        SmSchema schema = null;
        if (m_object instanceof SmSchema)
        {
            schema = (SmSchema)m_object;
        }
        return schema;
    }

    public String getNamespace()
    {
        return getAttributeValue("namespace");
    }

    public String getLocationURI()
    {
        return getAttributeValue("location");
    }

    public void setLocationURI(String uri)
    {
        setAttributeValue("location", uri);
    }

    public void setNamespace(String uri)
    {
        // The old namespace is read before the write so that fireNameChange can report it.
        String old = getNamespace();
        setAttributeValue("namespace", uri);
        fireNameChange(old);
    }

    public void setImportSchema(SmSchema schema)
    {
        // The schema's namespace must equal the import's namespace attribute.
        if (!getNamespace().equals(schema.getNamespace()))
        {
            throw new IllegalArgumentException("The imported schema targetNamespace and the import namespace attributes must match");
        }

        // Whatever document was registered for this namespace is unregistered before the new
        // schema is stored and registered under the same namespace.
        if (m_object != null && m_object != UNRESOLVED)
        {
            if (m_object instanceof SmSchema)
            {
                ((Wsdl)getWsdl()).removeSchema(getNamespace());
            }
            if (m_object instanceof WsWsdl)
            {
                ((Wsdl)getWsdl()).removeWsdl(getNamespace());
            }
        }

        m_object = schema;
        ((Wsdl)getWsdl()).putSchema(schema.getNamespace(), schema);
    }

    public void setImportWsdl(WsWsdl wsdl)
    {
        if (!getNamespace().equals(wsdl.getTargetNamespace()))
        {
            throw new IllegalArgumentException("The imported WSDL's targetNamespace ('" + wsdl.getTargetNamespace()
                    + "') " + "and the import namespace attribute ('" + getNamespace() + "') must match");
        }
        // The marker is neither a schema nor a WSDL, so it passes these checks without removing
        // anything.
        if (m_object != null)
        {
            if (m_object instanceof SmSchema)
            {
                ((Wsdl)getWsdl()).removeSchema(getNamespace());
            }
            if (m_object instanceof WsWsdl)
            {
                ((Wsdl)getWsdl()).removeWsdl(getNamespace());
            }
        }

        m_object = wsdl;
        ((Wsdl)getWsdl()).putWsdl(wsdl.getTargetNamespace(), wsdl);
    }

    public void setLocalName(String name)
    {
        throw new UnsupportedOperationException("Imports are not named.");
    }

    /**
     * @see com.tibco.xml.ws.wsdl.WsComponent#getIdentifier()
     */
    public String getIdentifier()
    {

        // With namespace urn:x and location x.xsd this reads "import namespace = urn:x location =
        // x.xsd".
        return "import namespace = " + getNamespace() + " location = " + getLocationURI();
    }

    // //////////////////////// Helper methods

    private void resolveImport(WsParser parser)
    {
        Wsdl wsdl = (Wsdl)getWsdl();
        // Namespace-aware documents resolve through the fragment's parsed imports; other documents
        // load the location themselves.
        if (wsdl.isTargetNamespaceAware()) 
        {
            /*
             * Try and find the import with the appropriate namespace URI
             */
            TnsFragment fragment = wsdl.getSingleFragment();
            Iterator it = fragment.getImports();
            while (it.hasNext())
            {
                TnsImport impt = (TnsImport)it.next();
                // The first fragment import with an equal namespace wins; when none matches,
                // m_object stays null, so the next getter call tries again.
                if (impt.getNamespaceURI().equals(getNamespace()))
                {
                    m_object = impt.getDocument();
                    return;
                }
            }
        }
        else 
        {
        	m_object = wsdl.getSchema(getNamespace());
            // A schema already registered under this namespace is reused without reading the
            // location.
            if (m_object != null)
                return; // the schema is already loaded at top level
        
            EntityResolver entityResolver = parser.getEntityResolver();
            String rawLocationURI = getLocationURI();
            // A relative location is made absolute against the WSDL element's base URI before any
            // resolver sees it.
            String locationURI = ResolverUtilities.makeAbsolute(wsdl.getNode().getBaseURI(), rawLocationURI);
            NamespaceEntityResolver namespaceEntityResolver = parser.getNamespaceEntityResolver();
            LocationHintHandler locationHintHandler = parser.getLocationHintHandler();
            try
            {
            	// For WSDL 1.1 documents, the resolved location is reported as a schema hint
            	// before the source is opened.
            	if("http://schemas.xmlsoap.org/wsdl/".equals(wsdl.getWsdlNamespace())
						&& locationHintHandler != null)
            	{
					// report the resolved location together with the namespace
            		locationHintHandler.locationHintXSD(this.getNamespace(), locationURI); 
            	}
                InputSource source = openInputSource(namespaceEntityResolver, getNamespace(), entityResolver, locationURI); 
                // Peeks at the root element to choose a parser: a valid WSDL root is parsed as
                // WSDL, and anything else is parsed as a schema with full constraint checks.
                if (DefaultFactory.isValidWsdlRoot(SaxSupport.peekRootElement(source, entityResolver, parser.getErrorHandler()))) {
                    m_object = parser.parse(source);
                } else {
                    m_object = SmParseSupport.parseSchema(source, entityResolver, 
                            parser.getErrorHandler(), wsdl, wsdl, 
                            namespaceEntityResolver, 
                            locationHintHandler,parser.getMutableComponentFactory(), 
                            "FULL_CONSTRAINT_CHECKS");
                }
            } catch (Exception e)
            {
                // Any parse or I/O failure reaches the getters as an unchecked
                // RuntimeWrapException.
                throw new RuntimeWrapException(e);
            }
        }
    }

    protected void checkAssertions()
    {
        // A missing namespace is an error and skips the namespace comparisons below, which would
        // otherwise load the import through the getters.
        if (getNamespace() == null)
        {
            addError(TnsErrorSeverity.ERROR, "no_ns", null);
        }
        else 
        {
			WsWsdl importWsdl = getImportWsdl();
			if (importWsdl != null)
			{
				if (!getNamespace().equals(importWsdl.getTargetNamespace()))
				{
					Object[] params = { getNamespace(), importWsdl.getTargetNamespace() };
					addError(TnsErrorSeverity.WARNING, "ns_wsdl_mismatch", params);
				}
			}
	
			SmSchema importSchema = getImportSchema();
			if (importSchema != null)
			{
				// Importing a schema through a WSDL import is always flagged as a best-practice
				// warning, whatever its namespace.
				addError(TnsErrorSeverity.WARNING, "best_practice", null);
				if (!getNamespace().equals(importSchema.getNamespaceURI()))
				{
					Object[] params = { getNamespace(), importSchema.getNamespaceURI() };
					addError(TnsErrorSeverity.WARNING, "ns_xsd_mismatch", params);
				}
			}
        }

        // The location is checked on its own, so both errors can be reported together.
        if (getLocationURI() == null)
        {
            addError(TnsErrorSeverity.ERROR, "no_uri", null);
        }
    }

    protected WsComponent createComponent(XiNode node)
    {
        // Imports build no child components.
        return null;
    }

    private void loadImport()
    {
        WsParser parser = ((Wsdl)getWsdl()).getParser();
        resolveImport(parser);
    }

    /**
     * Resolution order is the namespace resolver by namespace and location, then the entity
     * resolver by system id, then a plain source on the URI itself.
     */
    private static InputSource openInputSource(NamespaceEntityResolver resolver, String ns, EntityResolver entityResolver, String uri) throws IOException, SAXException
    {
        InputSource source = null;
        if (resolver != null) {
            source = resolver.resolveNamespaceEntity(ns, uri);
        }
        if (entityResolver != null && source == null) {
            source = entityResolver.resolveEntity(null, uri);
        }
        if (source == null) {
            source = new InputSource(uri);
        }
        return source;
    }

    protected void nameChanged(WsdlNode source, String oldName)
    {
    // do nothing
    }

    /**
     * A sentinel compared by identity; no parsed document can be this object.
     */
    private static final Object UNRESOLVED = new Object();

}
