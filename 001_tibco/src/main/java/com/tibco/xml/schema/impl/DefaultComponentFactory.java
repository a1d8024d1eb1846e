/*
 * Creates schema components: plain components are built directly, and each reference variant gets
 * its TNS flag from this factory's tnsMode. Two lazily created shared instances are kept.
 * getInstance may build a class named by a system property, while getTnsAwareInstance always
 * builds this class with tnsMode switched on. The same tnsMode flag is what
 * isTargetNamespaceCacheAware reports to resolveAndCheckComponent.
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

/**
 * Creator of schema components, optionally TNS-aware.
 * 
 * 
 */
public class DefaultComponentFactory implements MutableComponentFactoryTNS {
    /**
     * A property that if present in the system properties defines the name of a class that can be
     * used to create a {@link com.tibco.xml.schema.build.MutableComponentFactory}.
     */
    public static final String PROPERTY = "com.tibco.xml.schema.DefaultComponentFactoryClass";
    private static MutableComponentFactory defaultInstance = null;
    private static DefaultComponentFactory tnsAwareInstance = null;

    /**
     * Once set it cannot be cleared, and it affects only references created afterwards.
     */
    private boolean tnsMode = false;

    public void setTnsMode() {
        tnsMode = true;
    }

    /**
     * Reusing tnsMode here means a TNS-mode factory also suppresses duplicate unresolved-reference
     * errors in resolveAndCheckComponent.
     */
    public boolean isTargetNamespaceCacheAware() {
        return tnsMode;
    }

    public boolean isDesignTime() {
        return false;
    };

    public DesignTime createDesignTime() {
        return new DesignTime();
    }

    /**
     * Kept apart from defaultInstance and never reads PROPERTY, so it is always a
     * DefaultComponentFactory in TNS mode.
     */
    public static MutableComponentFactoryTNS getTnsAwareInstance() {
        if (tnsAwareInstance == null) {
            tnsAwareInstance = new DefaultComponentFactory();
            tnsAwareInstance.setTnsMode();
        }

        return tnsAwareInstance;
    }

    public static MutableComponentFactory getInstance() {
        if (defaultInstance == null) {
            // The property is read only while no default instance exists. A named class needs an
            // accessible no-argument constructor and must implement MutableComponentFactory.
            String name = System.getProperty(PROPERTY);
            if (name == null) {
                defaultInstance = new DefaultComponentFactory();
            } else {
                try {
                    defaultInstance = (MutableComponentFactory) Class.forName(name).newInstance();
                } catch (InstantiationException e) {
                    // On any failure the exception is wrapped and defaultInstance stays null, so
                    // the next call tries again.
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
        return defaultInstance;
    }

    public MutableSchema createSchema() {
        // The schema is given this factory, so its components follow this factory's tnsMode.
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
        // Only the reference variants take the TNS flag; the plain components above keep their
        // default.
        DefaultAttributeRef ar = new DefaultAttributeRef();
        ar.setTnsAware(tnsMode);
        return ar;
    }

    public MutableAttributeGroup createAttributeGroupRef() {
        DefaultAttributeGroupRef agr = new DefaultAttributeGroupRef();
        agr.setTnsAware(tnsMode);
        return agr;
    }

    public MutableElement createElementRef() {
        DefaultElementRef er = new DefaultElementRef();
        er.setTnsAware(tnsMode);
        return er;
    }

    public MutableModelGroup createModelGroupRef() {
        DefaultModelGroupRef mgr = new DefaultModelGroupRef();
        mgr.setTnsAware(tnsMode);
        return mgr;
    }

    public MutableType createTypeRef() {
        DefaultTypeRef tr = new DefaultTypeRef();
        tr.setTnsAware(tnsMode);
        return tr;
    }
    
    public MutableIdentityConstraint createIdentityConstraintRef() {
        DefaultIdentityConstraintRef tr = new DefaultIdentityConstraintRef();
        tr.setTnsAware(tnsMode);
        return tr;
    }

    public MutableAnnotation createAnnotation() {
        return new DefaultAnnotation();
    }
}
