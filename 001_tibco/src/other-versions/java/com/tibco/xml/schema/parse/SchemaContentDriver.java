/*
 * Drives SAX events into schema handlers through ShallowContentDriver and holds the state shared
 * during a parse: the schema being built, the schema space, the included flag and the component
 * factory. Design-time mode is on only when the factory is a target-namespace factory that reports
 * design time. In that mode the driver registers as the lexical handler, records namespace
 * declarations, and attaches queued comments and annotations to the component created by the next
 * element. Comments and processing instructions between startDTD and endDTD are dropped.
 * Subclasses supply the model provider, handler chain, namespace resolver and location hints.
 */
package com.tibco.xml.schema.parse;

import com.tibco.sax.ShallowContentDriver;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.MutableNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableComponentFactoryTNS;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.impl.DefaultAnnotation;
import com.tibco.xml.schema.impl.DefaultComponentFactory;
import com.tibco.xml.validation.channel.LocationHintHandler;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;

abstract public class SchemaContentDriver extends ShallowContentDriver implements LexicalHandler {

    protected SmSchema m_schema;

    protected SmSchemaSpace m_schemaSpace;

    protected boolean m_isIncludedSchema = false;

    protected MutableComponentFactory m_componentFactory;

    /**
     * Set only by setComponentFactory.
     */
    private boolean designTime;

    /**
     * Stays null until an annotation is queued, and is set back to null when flushed.
     */
    private ArrayList pendingAnnotations;

    /**
     * Holds comments seen while no schema exists yet; they become a schema annotation at the next
     * element.
     */
    private ArrayList pendingComments;

    /**
     * Filled only in design-time mode, and cleared at each schema element and on each
     * getNamespaceDecls call.
     */
    private MutableNamespaceContext namespaceDecls = new DefaultNamespaceContext();

    private boolean inDtd;

    public final boolean isDesignTime() {
        return designTime;
    }
    
    /**
     * Marks whether the schema being parsed is an included or imported one.
     * @param includedSchema
     */
    public void setIncludedSchema(boolean includedSchema) {
        m_isIncludedSchema = includedSchema;
    }

    public boolean isIncludedSchema() {
        return m_isIncludedSchema;
    }

    public SmSchema getSchema() {
        return m_schema;
    }

    /**
     * @param schema the schema to populate during parsing.
     */
    public void setSchema(SmSchema schema) {
        m_schema = schema;
    }

    public SmSchemaSpace getSchemaSpace() {
        return m_schemaSpace;
    }

    public void setSchemaSpace(SmSchemaSpace space) {
        m_schemaSpace = space;
    }

    public MutableComponentFactory getComponentFactory() {
        return m_componentFactory;
    }

    /**
     * A null factory becomes the default factory. Registering for lexical events throws a wrapped
     * SAXException if the reader rejects the property.
     */
    public void setComponentFactory(MutableComponentFactory factory) {
        if (factory == null)
            factory = DefaultComponentFactory.getInstance();
        m_componentFactory = factory;
        designTime = m_componentFactory instanceof MutableComponentFactoryTNS
                && ((MutableComponentFactoryTNS) factory).isDesignTime();
        if (designTime) {
            try {
                getXMLReader().setProperty("http://xml.org/sax/properties/lexical-handler", this);
            }
            catch (SAXException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    /**
     * Returns the declarations gathered since the last call and then resets them. For example,
     * after xmlns:a is declared, the first call returns a and a second call returns nothing.
     */
    public NamespaceContext getNamespaceDecls() {
        NamespaceContext copy = namespaceDecls.snapshot();
        namespaceDecls.clear();
        return copy;
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        if (designTime) {
            namespaceDecls.add(prefix, uri);
        }
        super.startPrefixMapping(prefix, uri);
    }

    public void startElement(String uri, String localname, String qname, Attributes attrs) throws SAXException {
        // The superclass runs first so the handler and component for this element exist before
        // comments are attached. Declarations reported for the schema element can be read during
        // that call but are discarded afterwards.
        super.startElement(uri, localname, qname, attrs);
        if ("schema".equals(localname)) {
            namespaceDecls.clear();
        }

        if (designTime && (pendingAnnotations != null || pendingComments != null)) {
            attachPendingComments(localname);
        }
    }

    /**
     * Pending comments take priority: when both lists are pending, the comments are attached now
     * and the annotations wait for a later element. The other branches run only when
     * pendingAnnotations is non-null, because the caller requires at least one list to exist. If
     * the handler has no default component, the annotations stay pending.
     */
    private void attachPendingComments(String localname) {
        if (m_currentHandler instanceof SchemaContentHandlerBase) {
            SchemaContentHandlerBase handler = (SchemaContentHandlerBase) m_currentHandler;
            if (pendingComments != null) {
                DefaultAnnotation comm = new DefaultAnnotation();
                ((MutableSchema) m_schema).addAnnotation(comm);
                for (Iterator i = pendingComments.iterator(); i.hasNext();) {
                    String comment = (String) i.next();
                    comm.addComment(comment);
                    // Each comment is linked to the schema as the component that follows it.
                    comm.addNextComponentAfterComment(m_schema);
                }
                pendingComments = null;
            }
            else if ("include".equals(localname)) {
                Object includeRef = null;
                for (Iterator i = ((MutableSchema) m_schema).getSingleFragment().getIncludes(); i.hasNext();) {
                    // The last include or import in the fragment is the one just added for this
                    // element, so it receives the annotations.
                    includeRef = i.next();
                }
                flushAnnotations(includeRef);
            }
            else if ("import".equals(localname)) {
                Object importRef = null;
                for (Iterator i = ((MutableSchema) m_schema).getSingleFragment().getImports(); i.hasNext();) {
                    importRef = i.next();
                }
                flushAnnotations(importRef);
            }
            else {
                // use the default component of the current handler
                MutableComponent component = handler.defaultComponent();
                if (component != null) {
                    flushAnnotations(component);
                }
            }
        }
    }

    private void flushAnnotations(Object component) {
        // Every queued annotation is linked to the same component before the list is dropped.
        for (Iterator i = pendingAnnotations.iterator(); i.hasNext();) {
            ((DefaultAnnotation) i.next()).addNextComponentAfterComment(component);
        }
        pendingAnnotations = null;
    }

    public void addAnnotationWithXmlComment(DefaultAnnotation anno) {
        if (pendingAnnotations == null) {
            pendingAnnotations = new ArrayList();
        }
        pendingAnnotations.add(anno);
    }

    // LexicalHandler methods
    public void startCDATA() {
    }

    public void endCDATA() {
    }

    public void startEntity(String name) {
    }

    public void endEntity(String name) {
    }

    /**
     * The inDtd flag set here is checked by processingInstruction and comment to suppress DTD
     * content.
     */
    public void startDTD(String name, String publicId, String systemId) {
        inDtd = true;
    }

    public void endDTD() {
        inDtd = false;
    }

    public void processingInstruction(String target, String data) throws SAXException {
        if (!inDtd) {
            super.processingInstruction(target, data);
        }
    }

    /**
     * Keep the comment reporting capability in the LexicalHandler
     */
    public void comment(char[] ch, int start, int length) throws SAXException {
        // Comments inside the DTD are ignored.

        if (inDtd) {
            return;
        }

        // Outside the DTD, every comment is passed to the current handler; only design-time mode
        // with no schema yet also queues it.
        m_currentHandler.comment(ch, start, length);
        if (designTime && m_schema == null) {
            if (pendingComments == null) {
                pendingComments = new ArrayList();
            }
            pendingComments.add(new String(ch, start, length));
        }
    }

    // implemented by the concrete parser
    abstract public SchemaModelProvider getSchemaModelProvider();

    abstract public SchemaModelHandler getSchemaModelHandler();

    abstract public NamespaceEntityResolver getNamespaceEntityResolver();

    abstract public LocationHintHandler getLocationHintHandler();

    /**
     * The factory is defaulted at once, so getComponentFactory is never null after construction.
     */
    protected SchemaContentDriver(XMLReader reader) {
        super(reader);
        setComponentFactory(null);
    }

    protected SchemaContentDriver() {
        setComponentFactory(null);
    }
}
