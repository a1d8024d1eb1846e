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
 * Default implementation of the MutableSchema interface.
 */
public class DefaultSchema extends TnsDocumentDefault implements MutableSchema {
    /**
     * Points every unresolved component it visits at the given schema. If that component is a
     * reference, it also uses the schema as the reference schema. clone uses it on the copied
     * schema.
     */
    public static class SchemaAttacher extends SmVisitor.Default {
    	
        private final SmSchema schema;
        
        public SchemaAttacher(SmSchema schema) {
            this.schema = schema;
        }

        public void visitComponent(SmComponent component) {
            // Resolved components keep the schema they already have.
            if (component.isResolved()) {
                return;
            }
            DefaultComponent c = (DefaultComponent) component;
            c.setSchema(schema);
            if (c.isReference()) {
                c.setReference(schema);
            }
        }

    }

    protected SmFlavor m_flavor;
    /**
     * Set only by lock. After that, checkLocked makes the mutators throw IllegalStateException,
     * and further lock calls return at once.
     */
    protected boolean m_isLocked;
    
    /**
     * This collection contains the list of schema component references
     * from this schema.
     */
    protected Collection m_references = new ArrayList();
    
    //----------------------------------------------
    // SmSchema subinterface
        
    /**
     * Return a reference to an instance of 
     * <code>NamespaceProvider</code>
     * @return a reference to the schema namespace provider
     */
    public SmNamespaceProvider getNamespaceProvider() {
        return getSchemaFragment().getSmNamespaceProvider();
    }
    
    /**
     * @param type one of the component types of <code>SmComponent</code>
     * @return all components of that type in this schema
     */
    public Iterator getComponents(int type) {
        return m_fragment.getComponents(type);
    }

    /**
     * @return the schema fragment component of this schema
     */
    private DefaultSchemaFragment getSchemaFragment() {
        // The cast holds because createSingleFragment always creates a DefaultSchemaFragment.
        return (DefaultSchemaFragment) m_fragment;
    }
    
    //----------------------------------------------
    // MutableSchema optionnal extensions
    
    /**
     * Returns the component factory for this schema.
     * @return the component factory used by this schema
     */
    public MutableComponentFactory getComponentFactory() {
        return getSchemaFragment().getComponentFactory();
    }
    
    /**
     * Sets the component factory 
     * @param	componentFactory the component factory for this schema
     */
    public void setComponentFactory(MutableComponentFactory componentFactory) {
        getSchemaFragment().setComponentFactory(componentFactory);
    }
    
    /**
     * Returns the namespace prefixed to this schemaFragment's 
     * components.  If the result is the empty string, the schemaFragment belongs 
     * to no namespace.
     * @return the schemaFragment namespace
     */
    public String getNamespace() {
        return getSchemaFragment().getNamespace();
    }

    /**
     * Sets the schemaFragment namespace.  All locally defined components are 
     * now in this namespace.
     * @param namespace the namespace of the schemaFragment
     */
    public void setNamespace(String namespace) {
        checkLocked();
        // A null namespace is stored as NoNamespace.URI, so the fragment never receives null.
        if (namespace == null) {
            getSchemaFragment().setNamespace(NoNamespace.URI);
        } else {
            getSchemaFragment().setNamespace(namespace);
        }
    }
    
    /**
     * Verifies that this schemaFragment can be modified. If it is locked
     * an IllegalStateException is thrown.
     * @throws IllegalStateException if this schema is locked
     */
    public void checkLocked() {
        if (m_isLocked) {
            throw new IllegalStateException("Can't modify a locked schema");
        }
    }
    
    /**
     * Locks this schema. Errors are printed to the standard error stream.
     */
    public void lock() {
        // If the handler throws, the culprit is printed, or the exception itself when there is
        // none. In that case the schema stays unlocked.
        try {
            lock(new SchemaErrorHandler(new PrintWriterErrorHandler(System.err)));
        } catch (SmException e) {
            Exception ex = e.getCulprit();
            System.err.println(ex == null ? e : ex);
        }
    }

    /**
     * Called once a schema has been built, this method checks the schema
     * for errors and locks it.
     * 
     * @throws SmException if the error handler rejects an error.
     */
    public void lock(SmSchemaError.Handler errorHandler) throws SmException {
        // A second lock does not check errors again.
        if (m_isLocked) {
            return;
        }
        // A missing flavor is only reported. Locking goes on unless the handler throws.
        if (getFlavor() == null) {
            errorHandler.error(new DefaultSchemaError(null, "Schemas must have a flavor"));
        }
        // m_isLocked is set only after the check returns. If the handler throws an SmException,
        // the schema stays unlocked and keeps its references.
        checkErrors(errorHandler);
        m_isLocked = true;
        // Now that we've figured out all the dependencies, the reference
        // list is no longer necessary.
        m_references.clear();
    }

    /**
     * @see com.tibco.xml.schema.SmSchemaFragment#setLocation(String)
     */
	public void setLocation(String location) {
		checkLocked();
		super.setLocation(location);
	}
	
    /**
     * Returns the flavor of this schema.
     * @return the flavor of this schema, or null if none was set.
     */
    public SmFlavor getFlavor() {
        return m_flavor;
    }
    
    /**
     * Sets the flavor of this schema.
     * This schema must not be locked when this method is called.
     * @param flavor the flavor that was used to build this schema
     */
    public void setFlavor(SmFlavor flavor) {
        checkLocked();
        m_flavor = flavor;
    }

    /**
     * Checks for any errors in the schema.
     * @param errorHandler the error handler
     * @throws SmException
     */
    public void checkErrors(SmSchemaError.Handler errorHandler) throws SmException {
        getSchemaFragment().checkErrors(errorHandler);
    }    

    /**
     * @param type one of the component types of SmComponent
     * @param name the name of the component as a resource string
     * @return the requested component or null if not found
     */
    public SmComponent getComponent(int type, String name) {
        return getSchemaFragment().getComponent(type, name);
    }
    
    /**
     * @param component a SchemaComponent which is not already part of this schema
     */
    public void addSchemaComponent(SmComponent component) {
        checkLocked();
        int type = component.getComponentType();

        // Types 0 to 6 go into the fragment and are then attached to this schema. Types 10 and 11
        // must be a foreign attribute and an annotation. Any other type is rejected.
        if ( ( type >= 0 ) && ( type < 7 ) ) {
            getSchemaFragment().addComponent(component);
            // Let the component know which schema it is attached to.
            ((MutableComponent) component).setSchema(this);
        } else if (10 == type) {
        	addForeignAttribute((SmMetaForeignAttribute) component);
        } else if (11 == type) {
            addAnnotation((SmAnnotation) component);
        } else {
            throw new IllegalArgumentException("invalid component type "+type);
        }
    }
    
    /**
     * @param type one of the component types of SmComponent
     * @param oldName
     * @param newName
     */
    public void renameSchemaComponent(int type, String oldName, String newName) {
        getSchemaFragment().renameSchemaComponent(type, oldName, newName);
    }
    
    /**
     * Deletes a component from the schemaFragment with the given
     * type and name, and returns it.
     *
     * @param type one of the component types of SmComponent
     * @param name
     * @return the deleted component if any
     */
    public SmComponent deleteSchemaComponent(int type, String name) {
        checkLocked();
        return getSchemaFragment().deleteSchemaComponent(type, name);
    }

    /**
     * Create a component
     * @param componentType the component type as defined by {@link SmComponent})  
     */
    public MutableComponent createComponent(int componentType) {
        return MutableSupport.createComponent(this, componentType);
    }

    /**
     * Create a reference to a component
     * @param componentType the component type as defined by {@link SmComponent}
     */
    public MutableComponent createComponentRef(int componentType) {
        return MutableSupport.createComponentRef(this, componentType);
    }
    
	/**
	 * @return the list of references contained in a schemaFragment.
	 */
	public Iterator getReferences() {
		return m_references.iterator();
	}
	
	/**
	 * Adds a reference to the list of references of this schema.
	 */
	public void addReference(SmComponent reference) {
		 // References accumulate until lock clears the list, so getReferences is empty after
		 // locking.
		 m_references.add(reference);		
	}
	
    /**
     * Calls visitSchema on the visitor.
     *
     * @param visitor the visitor of this schema
     * @throws SmException if the visitor fails.
     */
    public void accept(SmVisitor visitor) throws SmException {
        visitor.visitSchema(this);
    }
    
    //----------------------------------------------
    // MutableSchemaFragment overrides

    /**
     * Adds a meta foreign attribute to this schema.
     * @param foreignAttr the <code>MetaForeignAttribute</code> to add
     */
    public void addForeignAttribute(SmMetaForeignAttribute foreignAttr) {
        checkLocked();
        getSchemaFragment().addForeignAttribute(foreignAttr);
    }
    
    /**
     * Adds a meta Annotation to this schemaFragment.  
     * @param annotation the <code>Annotation</code> to add
     */
    public void addAnnotation(SmAnnotation annotation) {
        checkLocked();
        getSchemaFragment().addAnnotation(annotation);
    }
    
    /**
     * @return annotations contained in this meta-component. 
     */
    public Iterator getAnnotations() {
        return getSchemaFragment().getAnnotations();
    }

    /**
     * @return meta foreign-attributes in this meta-component. 
     */
    public Iterator getMetaForeignAttributes() {
        return getSchemaFragment().getMetaForeignAttributes();
    }

    /**
     * A static method for sm users to convert an exception into 
     * a schema document carrying a fatal error.
     * @param e
     * @return just created empty schemaFragment with errors.
     */
    public static DefaultSchema makeFailureDocument(Throwable e) {
        DefaultSchema result = new DefaultSchema();
        String message = e.getLocalizedMessage();
        // -1 marks an unknown position. It is kept for anything that is not a SAXParseException.
        int line = -1;
        int column = -1;
        
        if ( e instanceof SAXException ) {
            // A SAXParseException is also a SAXException, so it takes both this message and the
            // position below.
            message = Debug.getErrorMessage((SAXException)e);
        }
        
        // extract source location if any
        if ( e instanceof SAXParseException ) {
            line = ((SAXParseException)e).getLineNumber();
            column = ((SAXParseException)e).getColumnNumber();
        }

        // The message is the only argument to the "sm_empty" entry of the bundle, and the error is
        // always FATAL.
        result.addError(TnsErrorSeverity.FATAL, "com.tibco.xml.schema.messages.SchemaErrors", "sm_empty", 
                        new Object[] {message}, line, column);
        return result;
    }

	protected TnsFragmentDefault createSingleFragment(int fragmentIndex) {
		DefaultSchemaFragment schemaFragment = new DefaultSchemaFragment(fragmentIndex);
		schemaFragment.setDocument(this);
		return schemaFragment;
	}

	@Override
	public String getNamespaceURI() {
		return m_fragment.getNamespaceURI();
	}

	public TnsComponent getComponent(String name, int componentType) {
		// Only the argument order differs from getComponent(int, String).
		return getComponent(componentType, name);
	}

	public DefaultSchema() {
		this(DefaultComponentFactory.getInstance());
	}

	public DefaultSchema(MutableComponentFactory componentFactory) {
		super(7);
		getSchemaFragment().setComponentFactory(componentFactory);
	}

	@Override
	public Object clone() {
		
		// Only an unlocked schema may be cloned.
		Debug.assertTrue( ! m_isLocked );
		
		DefaultSchema result = (DefaultSchema) super.clone();
		try {
			// The copy does not share the reference list with the original.
			result.m_references = new ArrayList();
			// Finish by 'attaching' all the fragment components to the new
			// schema instance.
			result.accept(new SchemaAttacher(result));
		} catch (SmException e) {
			throw new RuntimeWrapException("setSchema on clone", e);
		}
		return result;
	}
	
}
