/*
 * Creates the default implementation of each kind of mutable schema component, plus XSDL schemas,
 * design-time records and annotations. Each reference creator marks the new reference with the
 * factory's TNS mode, and that flag later decides whether resolution goes through a namespace
 * provider. Two shared factories are created on first use: getTnsAwareInstance always has TNS mode
 * on, while getInstance may instead load a factory class named by a system property.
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
	 * System property naming a MutableComponentFactory class that getInstance loads in place of
	 * this class.
	 */
	public static final String PROPERTY = "com.tibco.xml.schema.DefaultComponentFactoryClass";

    /**
     * Off by default; this class offers no way to switch it back off once setTnsMode has been
     * called.
     */
    private  boolean tnsMode = false;
    public void setTnsMode() {
    	tnsMode = true;
    }
    
    public  boolean isTargetNamespaceCacheAware() {
        return tnsMode;
    }

    /**
     * Reports itself as not a design-time factory, yet still hands out DesignTime objects on
     * request.
     */
    public boolean isDesignTime() {
		return false;
	}

	public DesignTime createDesignTime() {
		return new DesignTime();
	}

	private static MutableComponentFactory instance = null;
	private static DefaultComponentFactory tnsAwareInstance = null;

	/**
	 * Created on the first call and reused afterwards; it is a separate object from the factory
	 * returned by getInstance.
	 */
	public static MutableComponentFactoryTNS getTnsAwareInstance() {
		if (tnsAwareInstance ==  null) {
			tnsAwareInstance = new DefaultComponentFactory();
			tnsAwareInstance.tnsMode = true;
		}
		return tnsAwareInstance;
	}
	
	public static MutableComponentFactory getInstance() {
		if (instance == null) {
			// Read only while no instance is cached, so changing the property later has no effect.
			String className = System.getProperty(PROPERTY);
			if (className == null) {
				instance = new DefaultComponentFactory();
			} else {
				// The class is loaded through the thread's context class loader and needs an
				// accessible no-argument constructor; any failure, including a class that is not a
				// MutableComponentFactory, is wrapped in RuntimeWrapException and leaves the cache
				// empty, so the next call tries again.
				try {
					instance = (MutableComponentFactory) Class.forName(
							className,
							true,
							Thread.currentThread().
							getContextClassLoader()).newInstance();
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
	
	/**
	 * Unlike the definition creators above, each reference creator passes tnsMode to the new
	 * object.
	 */
	public MutableAttribute createAttributeRef() {
		DefaultAttributeRef ref = new DefaultAttributeRef();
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
