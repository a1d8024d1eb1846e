/*
 * Holds a schema document whose single namespace fragment, a DefaultSchemaFragment, stores the
 * components, annotations and foreign attributes; most methods delegate to that fragment. Edits
 * call checkLocked first. lock runs the fragment's error checks through a handler, then freezes
 * the schema and drops the collected references. clone requires an unlocked schema and walks the
 * copy with SmComponentSchemaUsurper, so that its unresolved components point at the copy.
 * makeFailureDocument builds an empty schema that carries one fatal error describing why loading
 * failed.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.Debug;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.schema.SmAnnotation;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsDocumentDefault;
import com.tibco.xml.tns.parse.helpers.TnsFragmentDefault;
import com.tibco.xml.validation.PrintWriterErrorHandler;
import com.tibco.xml.validation.impl.SchemaErrorHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A schema
 */
public class DefaultSchema extends TnsDocumentDefault implements MutableSchema {

	/**
	 * Flavor checked by lock; a null flavor is reported to the error handler when locking.
	 */
	protected SmFlavor m_flavor;

    /**
     * Set by lock and never cleared in this class; once it is true, checkLocked rejects edits.
     */
    protected boolean m_isLocked;

	/**
	 * References registered through addReference; the list is emptied when the schema locks and
	 * replaced in clone so the copy does not share it.
	 */
	protected Collection m_references = new ArrayList();

	public DefaultSchema() {
        this(DefaultComponentFactory.getInstance());
    }

    public DefaultSchema(MutableComponentFactory factory) {
        // namespace fragment type
        super(7);
        getSchemaFragment().setComponentFactory(factory);
    }

	////////////////////////////////////////////////////////////////////////////////
	/////////////////////////// SmSchemaBuilder interface ///////////////////////////
	////////////////////////////////////////////////////////////////////////////////

	public SmNamespaceProvider getNamespaceProvider() {
	    return getSchemaFragment().getSmNamespaceProvider();
    }

    public Iterator getComponents(int componentType){
		 return m_fragment.getComponents(componentType);
	  }

    /**
     * The cast holds for fragments built by createSingleFragment, which always creates a
     * DefaultSchemaFragment.
     */
    private DefaultSchemaFragment getSchemaFragment() {
        return (DefaultSchemaFragment)m_fragment;
    }

    public MutableComponentFactory getComponentFactory() {
        return getSchemaFragment().getComponentFactory();
    }

    public void setComponentFactory(MutableComponentFactory factory) {
        getSchemaFragment().setComponentFactory(factory);
    }

	public String getNamespace() {
		return getSchemaFragment().getNamespace();
	}

	public void setNamespace( String namespace) {
		checkLocked();
		// A null namespace is stored as NoNamespace.URI, so this path never hands null to the
		// fragment.
		if (namespace== null) {  namespace= NoNamespace.URI; }
		getSchemaFragment().setNamespace(namespace);
	}

    public void checkLocked() {
		if (m_isLocked) {
            throw new IllegalStateException("Can't modify a locked schema");
        }
    }

	public void lock() {
        try {
        	// Convenience form that prints errors to standard error. A thrown SmException is
        	// caught and its culprit (or the exception itself if there is none) is printed, and
        	// the schema stays unlocked.
        	SchemaErrorHandler schemaErrorHandler = new SchemaErrorHandler(new PrintWriterErrorHandler(System.err));
            lock(schemaErrorHandler);
        } catch (SmException e) {
            Exception culprit = e.getCulprit();
            System.err.println(culprit == null ? e : culprit);
        }
    }

    public void lock( SmSchemaError.Handler errorHandler) throws SmException {
        // Repeat calls return at once, and no checks run again.
        if (m_isLocked) { return; }
        if (getFlavor() == null) {
            // The missing flavor goes to the handler, and the fragment checks still run
            // afterwards.
            errorHandler.error( new DefaultSchemaError( null, "Schemas must have a flavor"));
        }
        checkErrors( errorHandler);
        // Set only after checkErrors returns normally; if it throws SmException, the schema stays
        // unlocked.
        m_isLocked = true;
        // References are not kept once the schema is locked.
        m_references.clear();
        }

	public void setLocation( String location) {
		checkLocked();
		super.setLocation( location);
	}

    public SmFlavor getFlavor() {
        return m_flavor;
    }

    public void setFlavor( SmFlavor flavor) {
		checkLocked();
		m_flavor = flavor;
    }

    public void checkErrors( SmSchemaError.Handler errorHandler) throws SmException {
        getSchemaFragment().checkErrors( errorHandler);
    }

    public SmComponent getComponent( int componentType, String name) {
        return getSchemaFragment().getComponent(componentType, name);
    }

    public void addSchemaComponent( SmComponent smComponent) {
		checkLocked();
        int componentType = smComponent.getComponentType();
        // Types 0 through 6 go into the fragment and get this schema as owner. Type 10 becomes a
        // foreign attribute, type 11 becomes an annotation, and any other value, such as 9, throws
        // IllegalArgumentException.
        if ((componentType >=0) && (componentType < 7)) {
            getSchemaFragment().addComponent(smComponent);
            ((MutableComponent)smComponent).setSchema(this);
        } else {
            // 10: meta foreign attribute, 11: annotation
            if( 10 == componentType) {
                addForeignAttribute((SmMetaForeignAttribute)smComponent);
            } else if( 11 == componentType) {
                addAnnotation((SmAnnotation)smComponent);
            } else {
                throw new IllegalArgumentException( "invalid component type " + componentType);
            }
        }
    }

    public void renameSchemaComponent( int componentType, String oldName, String newName) {
    	getSchemaFragment().renameSchemaComponent( componentType, oldName, newName);
    }

    public SmComponent deleteSchemaComponent( int componentType, String name) {
		checkLocked();
		return getSchemaFragment().deleteSchemaComponent( componentType, name);
    }

	public MutableComponent createComponent( int componentType) {
		return MutableSupport.createComponent(this, componentType);
	}

	public MutableComponent createComponentRef( int componentType) {
	    return MutableSupport.createComponentRef(this, componentType);
	}

	public Iterator getReferences() {
		return m_references.iterator();
	}

	public void addReference( SmComponent ref) {
	    m_references.add(ref);
    }

	public void accept( SmVisitor visitor) throws SmException {
		visitor.visitSchema(this);
	}

	public void addForeignAttribute(SmMetaForeignAttribute smMetaForeignAttribute) {
		checkLocked();
		getSchemaFragment().addForeignAttribute( smMetaForeignAttribute);
    }

	public void addAnnotation(SmAnnotation smAnnotation) {
		checkLocked();
		getSchemaFragment().addAnnotation( smAnnotation);
	}

    public Iterator getAnnotations() {
        return getSchemaFragment().getAnnotations();
    }

    public Iterator getMetaForeignAttributes() {
        return getSchemaFragment().getMetaForeignAttributes();
    }

	/**
	 * The message argument is the throwable's localized message, or Debug.getErrorMessage for SAX
	 * exceptions. Row and column stay -1 unless it is a SAXParseException, which supplies its line
	 * and column. The error is FATAL with key "sm_empty" in the SchemaErrors bundle.
	 */
	public static DefaultSchema makeFailureDocument( Throwable throwable) {
	    DefaultSchema tnsDocument = new DefaultSchema();
	    TnsErrorSeverity severity = TnsErrorSeverity.FATAL;
	    String messageBundle = "com.tibco.xml.schema.messages.SchemaErrors";
	    String message = "sm_empty";
	    String msgArg = throwable.getLocalizedMessage();
	    int row = -1;
	    int column = -1;
	    if( throwable instanceof SAXException) {
	        msgArg = Debug.getErrorMessage((SAXException)throwable);
	    }
	    if( throwable instanceof SAXParseException) {
	        row = ((SAXParseException)throwable).getLineNumber();
	        column = ((SAXParseException)throwable).getColumnNumber();
	    }
	    Object args[] = {msgArg};
	    tnsDocument.addError( severity, messageBundle, message, args, row, column);
	    return tnsDocument;
	}

    protected TnsFragmentDefault createSingleFragment(int namespaceType) {
        TnsFragmentDefault frag = new DefaultSchemaFragment( namespaceType);
        frag.setDocument( this);
        return frag;
    }

    public String getNamespaceURI() {
        return m_fragment.getNamespaceURI();
    }

    ///////////////////////////////////////////////
    // --------- TnsDocument API methods --------//
    ///////////////////////////////////////////////
    public TnsComponent getComponent(String localName, int type) {
        // Same lookup with the arguments swapped to fit the TnsDocument signature.
        return getComponent(type, localName);
    }

    public Object clone() {
        // Cloning requires an unlocked schema, checked by assertion.
        Debug.assertTrue(!m_isLocked);
        DefaultSchema schema;
        schema = (DefaultSchema)super.clone();
        // The copy gets its own empty reference list rather than sharing the original's.
        schema.m_references = new ArrayList();
        try {
            // Points the copy's unresolved components at the copy; a visitor failure is rethrown
            // as an unchecked exception.
            schema.accept(new SmComponentSchemaUsurper(schema));
        } catch (SmException e) {
            throw new RuntimeWrapException("setSchema on clone", e);
        }
        return schema;
    }

    /**
     * Visitor that sets a new owning schema on each visited component that is still unresolved.
     */
    public static class SmComponentSchemaUsurper extends SmVisitor.Default {

        private final SmSchema schema;

        public SmComponentSchemaUsurper(SmSchema schema) {
            this.schema = schema;
        }

        public void visitComponent(SmComponent smComponent) {
            // Resolved components are left as they are and keep their current schema.
            if (smComponent.isResolved()) {
                return;
            }
            DefaultComponent defaultComponent = (DefaultComponent) smComponent;
            defaultComponent.setSchema(schema);
            // A reference component also gets the new schema as its reference schema.
            if (defaultComponent.isReference()) {
                defaultComponent.setReference(schema);
            }
        }
    }
}
