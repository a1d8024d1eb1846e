/*
 * Creates the Default implementation of each mutable schema component and hands out two shared
 * factories. getInstance builds a plain factory once, or loads the class named by the PROPERTY
 * system property through the context class loader; getTnsAwareInstance builds a
 * DefaultComponentFactory with tns mode on. Tns mode is read by each create...Ref method, which
 * marks the new reference tns aware so DefaultComponent resolves it through a namespace provider,
 * and by isTargetNamespaceCacheAware, which lets DefaultComponent skip re-reporting unresolved
 * references that already hold errors.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.schema.build.DesignTime;
import com.tibco.xml.schema.build.MutableAnnotation;
import com.tibco.xml.schema.build.MutableAttribute;
import com.tibco.xml.schema.build.MutableAttributeGroup;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableComponentFactoryTNS;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableIdentityConstraint;
import com.tibco.xml.schema.build.MutableMetaForeignAttribute;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableNotation;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.build.MutableWildcard;
import com.tibco.xml.schema.parse.xsd.XSDLSchema;

public class DefaultComponentFactory implements MutableComponentFactoryTNS {
    
    /**
     * Names a factory class for getInstance; it must be loadable by the context class loader, have
     * an accessible no-argument constructor and implement MutableComponentFactory, or getInstance
     * throws RuntimeWrapException.
     */
    public static final String PROPERTY = "com.tibco.xml.schema.DefaultComponentFactoryClass";
    
    
    /**
     * Starts false and can only be switched on; references created earlier keep the flag they were
     * given.
     */
    private boolean tnsMode = false;                   

    public void setTnsMode() {
        this.tnsMode = true;  
    }

    public boolean isTargetNamespaceCacheAware() {
       return tnsMode;   
    }

    /**
     * Reports false, yet createDesignTime still returns a new DesignTime for callers that ask.
     */
    public boolean isDesignTime() {
        return false;
    }

    public DesignTime createDesignTime() {
        return new DesignTime();
    }
    
    /**
     * Created on the first getInstance call and reused afterwards; the tns-aware factory is kept
     * separately and ignores the property.
     */
    private static MutableComponentFactory instance = null; 
    private static DefaultComponentFactory tnsAwareInstance = null;
    
    public static MutableComponentFactoryTNS getTnsAwareInstance() {
        if (tnsAwareInstance == null) {
            tnsAwareInstance = new DefaultComponentFactory(); 
            tnsAwareInstance.tnsMode = true;
        }
        return tnsAwareInstance;
    }
    
    
    public static MutableComponentFactory getInstance() {
        if (instance == null) {
            // The factory class may be overridden through a system property.
            String p = System.getProperty(PROPERTY);
            if (p == null) {
                instance = new DefaultComponentFactory();
            } else {
                try {
                    // Loads and initialises the class, then instantiates it; a class that is not a
                    // MutableComponentFactory fails the cast and is wrapped like the other
                    // failures.
                    instance = (MutableComponentFactory) Class.forName(p, true,
                            Thread.currentThread().getContextClassLoader()).newInstance();
                } catch (InstantiationException e) {
                    throw new RuntimeWrapException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeWrapException(e);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeWrapException(e);
                } catch (ClassCastException e) {
                    throw new RuntimeWrapException(e);
                }
            }
        }
        return instance;
    }

    public MutableSchema createSchema() {
        // This is where default parser for XSDL is set.
        return new XSDLSchema(this);
    }
    
    public MutableAttribute createAttribute() {
        return new DefaultAttribute();
    }

    public MutableAttributeGroup createAttributeGroup() {
        return new DefaultAttributeGroup();
    }

    public MutableElement createElement() {
        return new DefaultElement();
    }

    public MutableMetaForeignAttribute createMetaForeignAttribute() {
        return new DefaultMetaForeignAttribute();
    }

    public MutableModelGroup createModelGroup() {
        return new DefaultModelGroup();
    }

    public MutableParticle createParticle() {
        return new DefaultParticle();
    }

    public MutableType createType() {
        return new DefaultType();
    }

    public MutableTypeFacet createTypeFacet() {
        return new DefaultTypeFacet();
    }

    public MutableIdentityConstraint createIdentityConstraint() {
        return new DefaultIdentityConstraint();
    }

    public MutableNotation createNotation() {
        return new DefaultNotation();
    }

    public MutableWildcard createWildcard() {
        return new DefaultWildcard();
    }

    public MutableAttribute createAttributeRef() {
        DefaultAttributeRef ref = new DefaultAttributeRef();
        // The flag is copied at creation, so a later setTnsMode does not change references already
        // made; the same holds for the other reference kinds below.
        ref.setTnsAware(tnsMode);
        return ref;
    }

    public MutableAttributeGroup createAttributeGroupRef() {
        DefaultAttributeGroupRef ref = new DefaultAttributeGroupRef();
        ref.setTnsAware(tnsMode);
        return ref;
    }

    public MutableElement createElementRef() {
        DefaultElementRef ref = new DefaultElementRef();
        ref.setTnsAware(tnsMode);
        return ref;
    }

    public MutableModelGroup createModelGroupRef() {
        DefaultModelGroupRef ref = new DefaultModelGroupRef();
        ref.setTnsAware(tnsMode);
        return ref;
    }

    public MutableType createTypeRef() {
        DefaultTypeRef ref = new DefaultTypeRef();
        ref.setTnsAware(tnsMode);
        return ref;
    }

    public MutableIdentityConstraint createIdentityConstraintRef() {
        DefaultIdentityConstraintRef ref = new DefaultIdentityConstraintRef();
        ref.setTnsAware(tnsMode);
        return ref;
    }

    public MutableAnnotation createAnnotation() {
        return new DefaultAnnotation();
    }

}
