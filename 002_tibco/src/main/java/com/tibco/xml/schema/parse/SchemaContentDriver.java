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

/**
 *
 * The superclass of {@link com.tibco.xml.schema.parse.NewSchemaParserImpl}.
 *
 */
public abstract class SchemaContentDriver
    extends ShallowContentDriver
    implements LexicalHandler
{

//
//  Interface methods that have to be implemented
//

    public abstract SchemaModelProvider getSchemaModelProvider();
    public abstract SchemaModelHandler getSchemaModelHandler();

    public abstract NamespaceEntityResolver getNamespaceEntityResolver();

    public abstract LocationHintHandler getLocationHintHandler();

//
// Member data
//

    protected SmSchema m_schema;
    protected SmSchemaSpace m_schemaSpace;

    protected boolean m_isIncludedSchema = false;
    protected MutableComponentFactory m_componentFactory;

    /** Whether a TNS-aware component factory has been used that will be recording design time information */
    private boolean designTime;

    /** Pending annotations, before we know what component to attach them to */
    private ArrayList pendingAnnotations;
    /** Pending comments (not annotations), before we know what component to attach them to */
    private ArrayList pendingComments;

    /** Active namespace prefix declarations - only used at design time */
    private MutableNamespaceContext namespaceDecls = new DefaultNamespaceContext();

    /** Whether we are parsing inside a DTD */
    private boolean inDtd;

    public final boolean isDesignTime() {
        return designTime;
    }

    public void setIncludedSchema(boolean included) {
        this.m_isIncludedSchema = included;
    }

    public boolean isIncludedSchema() {
        return this.m_isIncludedSchema;
    }

    protected SchemaContentDriver(XMLReader reader) {
        super(reader);
        // This installs the default factory, so m_componentFactory is never null.
        setComponentFactory(null);
    }

    protected SchemaContentDriver() {
        setComponentFactory(null);
    }

    public SmSchema getSchema()                        {return m_schema; }
    public void setSchema(SmSchema m_schema)           {this.m_schema = m_schema; }

    public SmSchemaSpace getSchemaSpace()              {return m_schemaSpace; }

    public void setSchemaSpace(SmSchemaSpace m_env) {this.m_schemaSpace = m_env; }

    public MutableComponentFactory getComponentFactory()  {return m_componentFactory; }
    public void setComponentFactory(MutableComponentFactory factory) {
         if(factory == null){
             factory = DefaultComponentFactory.getInstance();
         }
         m_componentFactory = factory;
         // Design time applies only to a TNS factory that reports itself as design time.
         designTime = m_componentFactory instanceof MutableComponentFactoryTNS && ((MutableComponentFactoryTNS)m_componentFactory).isDesignTime();
         if (designTime) {
            // Receive the lexical callbacks ourselves, so that we can track
            // pending comments
            try {
                // Comment callbacks only arrive once this object is the lexical handler.
                // SAXException is rethrown unchecked because this setter declares none.
                getXMLReader().setProperty("http://xml.org/sax/properties/lexical-handler", this);
            } catch (SAXException e) {
                throw new RuntimeWrapException(e);
            }
         }
    }


    public NamespaceContext getNamespaceDecls() {
        // Each call returns the declarations seen since the previous call, and a second call in a
        // row returns none.
        final NamespaceContext result = namespaceDecls.snapshot();
        namespaceDecls.clear();
        return result;
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        if (designTime) {
            namespaceDecls.add(prefix, uri);
        }
        super.startPrefixMapping(prefix, uri);
    }

    public void startElement(String namespace, String localPart, String rawName, Attributes atts) throws SAXException {
        super.startElement(namespace, localPart, rawName, atts);
        // Declarations not taken during super.startElement are dropped here, including those on
        // the schema element itself.
        if ("schema".equals(localPart)) {
            // Drop the namespace decls collected up to the schema element
            namespaceDecls.clear();
        }
        // Attaching runs after super.startElement so the handler for the new element is on top.
        if (designTime && (pendingAnnotations != null || pendingComments != null)) {
            attachPendingAnnotations(localPart);
        }
    }

    /**
     * Attach any pending annotations or comments to this newly created component.
     * The component is the one on the top of the handler stack, although it
     * may not actually have been added to the model yet, hence we special case
     * some via their localnames.
     */
    private void attachPendingAnnotations(String localPart) {
        if (m_currentHandler instanceof SchemaContentHandler) {
            final SchemaContentHandler handler = (SchemaContentHandler)m_currentHandler;
            // Pending comments take priority. When both lists exist, annotations stay pending
            // until the next element.
            if (pendingComments != null && m_schema != null) {
                // Attach the comment as a free-standing annotation on the schema component.
                final DefaultAnnotation a = new DefaultAnnotation();
                ((MutableSchema)m_schema).addAnnotation(a);
                for(Iterator i = pendingComments.iterator(); i.hasNext();){
                    a.addComment((String)i.next());
                    a.addNextComponentAfterComment(m_schema);
                }
                pendingComments = null;
            } else if ("include".equals(localPart)) {
                // Attach to the most recently added include
                Iterator i = ((MutableSchema)m_schema).getSingleFragment().getIncludes();
                // Iterating to the end finds the newest include; this stays null if there is none.
                Object thisInclude = null;
                while(i.hasNext()) {
                    thisInclude = i.next();
                }
                attachAnnotationsTo(thisInclude);
            } else if ("import".equals(localPart)) {
                // Attach to the most recently added import
                Iterator i = ((MutableSchema)m_schema).getSingleFragment().getImports();
                Object thisImport = null;
                while(i.hasNext()) {
                    thisImport = i.next();
                }
                attachAnnotationsTo(thisImport);
            } else {
                final MutableComponent component = handler.getComponent();
                if (component != null) {
                    attachAnnotationsTo(component);
                }
            }
        }
    }

    private void attachAnnotationsTo(Object sm) {
        for(Iterator i = pendingAnnotations.iterator(); i.hasNext(); ){
            final DefaultAnnotation annotation = (DefaultAnnotation)i.next();
            annotation.addNextComponentAfterComment(sm);
        }
        // The list is dropped so annotations attach to one component only.
        pendingAnnotations = null;
    }

    public void addAnnotationWithXmlComment(DefaultAnnotation model) {
        // The list is created lazily; null means nothing is pending, which startElement tests.
        if (pendingAnnotations == null) {
            pendingAnnotations = new ArrayList();
        }
        pendingAnnotations.add(model);
    }

    //
    // LexicalHandler support
    //

    public void comment(char[] ch, int start, int length) throws SAXException {
        // Comments inside a DTD are neither forwarded nor tracked.
        if (inDtd) {
            // Comments inside the DTD are ignored
            return;
        }
        m_currentHandler.comment(ch, start, length);
        // Comments arriving before the schema exists are kept. Later comments are only forwarded.
        if (designTime && m_schema == null) {
            // Most likely a comment not inside the schema element
            // Keep track of comments until we fill in the schema element and can add them to it
            if (pendingComments == null) {
                pendingComments = new ArrayList();
            }
            pendingComments.add(new String(ch, start, length));
        }
    }

    public void startCDATA() { }
    public void endCDATA() { }
    public void startEntity(String name) { }
    public void endEntity(String name) { }


    public void startDTD(String name, String publicId, String systemId) {
        // These DTD callbacks arrive only in design-time mode, when this object is the lexical
        // handler.
        inDtd = true;
    }
    public void endDTD() {
        inDtd = false;
    }

    public void processingInstruction(String target, String data) throws SAXException {
        if (inDtd) {
            // Processing instructions inside the DTD are ignored
            return;
        }
        super.processingInstruction(target, data);
    }
}
