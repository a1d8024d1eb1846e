/*
 * Holds an XML schema as a mutable document whose components, annotations, foreign attributes and
 * namespace live in one DefaultSchemaFragment made by createSingleFragment, with most methods
 * delegating to it. Mutators call checkLocked first, so once lock has validated the schema and set
 * m_isLocked, further changes throw IllegalStateException. Components that point at this schema
 * can be registered with addReference; that list is cleared on lock and starts empty in a clone.
 * Cloning is allowed only before locking and uses SmComponentSchemaUsurper to repoint the clone's
 * unresolved components at the clone. makeFailureDocument builds an empty schema carrying one
 * fatal error, so a failed parse still yields a document.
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
 * A simple, default mutable implementation of SmSchema.
 */
public class DefaultSchema extends TnsDocumentDefault implements MutableSchema {

    /**
     * Must be set before lock; a null flavor is reported to the error handler as an error.
     */
    protected SmFlavor m_flavor;
    /**
     * Set to true only at the end of lock(SmSchemaError.Handler); nothing in this class sets it
     * back to false.
     */
    protected boolean m_isLocked;

    /** Components which reference this schema */
    protected Collection m_references = new ArrayList();

    /**
     * Construct a schema with the default component factory.
     */
    public DefaultSchema() {
        this(DefaultComponentFactory.getInstance());
    }

    /**
     * Construct a schema with a custom factory.
     */
    public DefaultSchema(MutableComponentFactory factory) {
        super(7);
        // The factory is stored on the fragment, not on this schema; getComponentFactory and
        // setComponentFactory read and write it there.
        getSchemaFragment().setComponentFactory(factory);
    }

    public SmNamespaceProvider getNamespaceProvider(){
    	return getSchemaFragment().getSmNamespaceProvider();
    }
    
    @Override
    public Iterator getComponents(int componentType){
        return m_fragment.getComponents(componentType);
    }
    
    /**
     * Relies on m_fragment being the DefaultSchemaFragment built by createSingleFragment; every
     * delegating method goes through this cast.
     */
    private DefaultSchemaFragment getSchemaFragment() {
        return (DefaultSchemaFragment) m_fragment;
    }
    
    @Override
    public MutableComponentFactory getComponentFactory() {
    	return getSchemaFragment().getComponentFactory();
    }
    
    public void setComponentFactory(MutableComponentFactory componentFactory){
    	getSchemaFragment().setComponentFactory(componentFactory);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNamespace() {
        return getSchemaFragment().getNamespace();
    } // end getNamespace()

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNamespace(String namespace){
    	checkLocked();
    		// A null namespace is stored as NoNamespace.URI, so setNamespace(null) and
    		// setNamespace(NoNamespace.URI) have the same effect.
    		if (namespace == null) {
    			getSchemaFragment().setNamespace(NoNamespace.URI);
    		} else {
    			getSchemaFragment().setNamespace(namespace);
    		}
    } // end setNamespace()
    
    /**
     * Throw an exception if this schema is locked and may not be modified.
     */
    @Override
    public void checkLocked() {
        if (m_isLocked) {
            throw new IllegalStateException("Can't modify a locked schema");
        }
    }
    
    /**
     * Lock this schema after performing final integrity checks.
     * Check errors are reported to System.err.
     * To use another error handler, call {@link #lock(SmSchemaError.Handler)} instead.
     */
    @Override
    public void lock() {
        // Errors go to System.err through a SchemaErrorHandler; an SmException is printed rather
        // than rethrown, preferring its culprit, and the schema then stays unlocked because
        // m_isLocked is set only after the checks return.
        try {
            lock(new SchemaErrorHandler(new PrintWriterErrorHandler(System.err)));
        }
        catch (SmException ex) {
            Exception culprit = ex.getCulprit();
            System.err.println(culprit != null ? culprit : ex);
        }
    }

    /**
     * Perform final integrity checks, then lock this schema, setting it
     * as read-only.
     * @param errHandler the error handler
     * @throws SmException
     */
    @Override
    public void lock(SmSchemaError.Handler errHandler) throws SmException {
        // Locking twice is a no-op, so the checks run only once.
        if (m_isLocked) {
            return;
        }
        // Ensure that our flavor is set
        SmFlavor flavor = getFlavor();
        if(flavor == null) {
            // Reporting the missing flavor does not end the method by itself; checking goes on
            // unless the handler throws.
            errHandler.error(new DefaultSchemaError(null, "Schemas must have a flavor"));
        }
        
        // If this throws, the schema is left unlocked and the reference list is kept.
        checkErrors(errHandler);

        m_isLocked = true;        
        // After locking the list is emptied, so getReferences returns an empty iterator from then
        // on.
        m_references.clear();
    }   
    
    @Override
    public void setLocation(String pathTo){
        checkLocked();
        super.setLocation(pathTo);
    }
    
    @Override
    public SmFlavor getFlavor() {
        return m_flavor;
    }

    @Override
    public void setFlavor(SmFlavor flavor) {
    	checkLocked();
        m_flavor = flavor;
    }

    @Override
    public void checkErrors(SmSchemaError.Handler errHandler) throws SmException {
        getSchemaFragment().checkErrors(errHandler);
    }

    @Override
    public SmComponent getComponent(int type, String id) {
        return getSchemaFragment().getComponent(type, id);
    }

    @Override
    public void addSchemaComponent(SmComponent comp){
    	checkLocked();
        
        int type = comp.getComponentType();

        // Dispatch by component type code: 0 to 6 are stored as global components and get this
        // schema as owner, 10 is a foreign attribute and 11 an annotation; any other code, for
        // example 9, throws IllegalArgumentException.
        if (type >= 0 && type < 7) { // global component types
            getSchemaFragment().addComponent(comp);
            ((MutableComponent) comp).setSchema(this);
        }
        else if (10 == type) {
        		addForeignAttribute((SmMetaForeignAttribute) comp);
        }
        else if (11 == type) {
        		addAnnotation((SmAnnotation) comp);
        }
        else {
            throw new IllegalArgumentException("invalid component type " + type);
        }
    }

    @Override
    public void renameSchemaComponent(int componentType, String oldId, String newId) {
        getSchemaFragment().renameSchemaComponent(componentType, oldId, newId);
    }

    public SmComponent deleteSchemaComponent(int componentType, String id) {
    	checkLocked();
        return getSchemaFragment().deleteSchemaComponent(componentType, id);
    }

    @Override
    public MutableComponent createComponent(int componentType) {
        return MutableSupport.createComponent(this, componentType);
    }

    public MutableComponent createComponentRef(int componentType) {
        return MutableSupport.createComponentRef(this, componentType);
    }

    /** {@inheritDoc} */
    @Override
    public Iterator getReferences() {
        return m_references.iterator();
    }

    /** {@inheritDoc} */
    @Override
    public void addReference(SmComponent comp) {
        m_references.add(comp);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(SmVisitor visitor) throws SmException {
        visitor.visitSchema(this);
    }

    @Override
    public void addForeignAttribute(SmMetaForeignAttribute attr) {
    	checkLocked();
        getSchemaFragment().addForeignAttribute(attr);
    	
    }

    @Override
    public void addAnnotation(SmAnnotation annot) {
    	checkLocked();
        getSchemaFragment().addAnnotation(annot);
    }

    @Override
    public Iterator getAnnotations() {
        return getSchemaFragment().getAnnotations();
    }

    @Override
    public Iterator getMetaForeignAttributes() {
        return getSchemaFragment().getMetaForeignAttributes();
    }


    /**
     * Builds a placeholder schema that reports t as a single FATAL error with message key
     * sm_empty, whose one argument is the exception message.
     */
    static public DefaultSchema makeFailureDocument(Throwable t){
        DefaultSchema schema = new DefaultSchema();
        String msg = t.getLocalizedMessage();
        // Line and column stay -1 unless t is a SAXParseException, which carries a document
        // position.
        int line = -1;
        int col = -1;
        if(t instanceof SAXException){
            // For any SAXException, Debug.getErrorMessage replaces the localized message; a
            // SAXParseException is also a SAXException, so it gets both the message and the
            // position.
            msg = Debug.getErrorMessage((SAXException)t);
        }
        if(t instanceof SAXParseException){
            line = ((SAXParseException)t).getLineNumber();
            col = ((SAXParseException)t).getColumnNumber();
        }
        schema.addError(TnsErrorSeverity.FATAL, "com.tibco.xml.schema.messages.SchemaErrors", "sm_empty", new Object[]{msg},
        		line, col);
        return schema;
    }

    @Override
    protected TnsFragmentDefault createSingleFragment(int type) { 
        // Links the fragment back to this document before returning it.
        TnsFragmentDefault fragment = new DefaultSchemaFragment(type);
        fragment.setDocument(this);
        return fragment;
    }

    @Override
    public String getNamespaceURI() {
        return m_fragment.getNamespaceURI();
    }

    @Override
    public TnsComponent getComponent(String id, int type) {
        // Adapts the (id, type) argument order to this class's (type, id) lookup.
        return getComponent(type, id);
    }

    @Override
    public Object clone() {
        // Cloning is only allowed before lock.
        Debug.assertTrue(!m_isLocked);
        DefaultSchema clone = (DefaultSchema) super.clone();
        try {
            // The reference list is not carried over to the clone.
            clone.m_references = new ArrayList();
            // Point the unresolved components of the clone at the clone.
            clone.accept(new SmComponentSchemaUsurper(clone));
        }
        catch(SmException ex){
            // A visitor failure surfaces as an unchecked RuntimeWrapException, since clone cannot
            // throw SmException.
            throw new RuntimeWrapException("setSchema on clone", ex);
        }
        return clone;
    } // end clone()
    
    /**
     * A visitor which sets the given schema on every unresolved
     * component it visits, and as reference schema on references.
     */
    public static class SmComponentSchemaUsurper extends SmVisitor.Default {
        final private SmSchema schema;
        public SmComponentSchemaUsurper(SmSchema schema){
            this.schema = schema;
        }
        @Override
        public void visitComponent(SmComponent component){
            if (component.isResolved()){
                return;
            }
            // The cast requires every unresolved component visited to be a DefaultComponent; any
            // other implementation raises ClassCastException.
            DefaultComponent dc = (DefaultComponent)component;
            dc.setSchema(schema);
            if(dc.isReference()){
                dc.setReference(schema);
            }
        } // end visitComponent()

    } // end class SmComponentSchemaUsurper

} // end class DefaultSchema
