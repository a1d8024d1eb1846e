/*
 * Abstract base for schema components that may be either a definition or a reference to one. It
 * keeps the owning schema, foreign (meta) attributes, an annotation and a design-time source
 * position, and it collects errors through the inherited error container. By default a component
 * has no name or namespace: the getters return null and the setters throw, so a subclass must
 * override them to carry a name. resolveAndCheckComponent drives reference handling.
 * resolveComponent looks the target up by component type and name, either directly or through a
 * namespace provider, and may merge the reference's own attributes, annotation and values into a
 * clone; the result then goes through checkErrors, which runs doCheckErrors and then drops
 * design-time data unless m_reversible is set.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.Debug;
import com.tibco.util.RuntimeWrapException;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAnnotation;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.build.DesignTime;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableComponentFactoryTNS;
import com.tibco.xml.schema.build.MutableDataComponent;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.flavor.SOX;
import com.tibco.xml.schema.flavor.XDR;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.parse.TnsError;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.helpers.TnsErrorContainerImpl;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;

import java.util.HashMap;
import java.util.Iterator;

abstract public class DefaultComponent extends TnsErrorContainerImpl implements MutableComponent {
    
    protected SmSchema m_schema;
    /**
     * Keyed by each attribute's expanded name and created on the first addForeignAttribute, so
     * null means none have been added.
     */
    protected HashMap m_foreignAtts;
    /**
     * Supplies line and column to the static addError; checkErrors clears it unless m_reversible
     * is set.
     */
    protected DesignTime m_dt;
    protected SmAnnotation m_annotation;
    
    /**
     * When true, isReference reports true and resolveComponent finds the target through the
     * reference schema's namespace provider instead of looking in that schema directly.
     */
    protected boolean m_tnsAware = false;
    /**
     * Read only by checkErrors; while false, the default, design-time data is discarded once
     * checking finishes.
     */
    protected boolean m_reversible = false;

    /**
     * Empty here, so calling it has no effect unless a subclass overrides it.
     */
    protected void checkLocked() {   
    }
    
    /**
     * Returns null, and the name and namespace setters below throw, so a component has no name
     * unless a subclass overrides these.
     */
    public String getName() {
        return null;
    }
    public void setName(String name) {
        throw new RuntimeException("no name allowed");
    }

    public void setExpandedName(ExpandedName name) {
        throw new RuntimeException("no name allowed");
    }
    
    public String getNamespace() {
        return null;
    }
    public void setNamespace(String namespace) {
        throw new RuntimeException("no namespace allowed");
    }

    public ExpandedName getExpandedName() {
        return null;
    }

    public void setSchema(SmSchema schema) {
        m_schema = schema;
    }

    public SmSchema getSchema() {
        return m_schema;
    }
    
    /**
     * Assumes the schema is a DefaultSchema; returns null when no schema has been set.
     */
    public TnsFragment getContainingFragment() {
        return m_schema == null ? null : ((DefaultSchema) m_schema).getSingleFragment();
    }

    public boolean isReference()  {
        // Same as m_tnsAware || getReferenceSchema() != null; because getReferenceSchema returns
        // null in this class, a base component counts as a reference only when TNS-aware.
        return !(!m_tnsAware && getReferenceSchema() == null);
    }

    public void setTnsAware(boolean tnsAware) {
        m_tnsAware = tnsAware;
    }
    
    public boolean isTnsAware() {
        return m_tnsAware;
    }
    
    public void setReference(SmSchema referenceSchema) {
        throw new RuntimeException("no reference schema allowed");
    }
    public SmSchema getReferenceSchema() {
        return null;
    }

    /**
     * A second attribute with the same expanded name replaces the first in the map and records an
     * ERROR listing the name and both values, with -1 for line and column.
     */
    public void addForeignAttribute(SmMetaForeignAttribute att) {
        if (m_foreignAtts == null) {
            m_foreignAtts = new HashMap();
        }
        SmMetaForeignAttribute oldAtt = (SmMetaForeignAttribute)
            m_foreignAtts.put(att.getExpandedName(), att);
        if (oldAtt != null) {
            addError(TnsErrorSeverity.ERROR,
                    "com.tibco.xml.schema.messages.SchemaErrors",
                    "com.tibco.xml.schema.messages.SchemaErrors",
                    new Object[] {
                            oldAtt.getExpandedName(),
                            oldAtt.getValue(),
                            att.getValue()
                    }
                   ,-1,-1);
        }
    }

    /**
     * Returns null both when no attribute has that name and when none have been added at all.
     */
    public String getMetaForeignAttributeValue(ExpandedName qName) {
        if (m_foreignAtts == null) {
            return null;
        }
        DefaultMetaForeignAttribute att = (DefaultMetaForeignAttribute) m_foreignAtts.get(qName);
        return att == null ? null : att.getValue();
    }

    public Iterator getMetaForeignAttributes() {
        return (m_foreignAtts == null) ?
            Iterators.EMPTY :
            m_foreignAtts.values().iterator();
    }

    /**
     * Returns a component that is not a reference unchanged; for a reference it returns the target
     * found by component type and name, a merged clone of that target, or null when nothing is
     * found.
     */
    protected SmComponent resolveComponent(SmComponent component) {
        if (component == null) {
            return null;
        }

        DefaultComponent comp = (DefaultComponent) component;
            
        if (!comp.isReference()) {
            return component;
        }
        
        String name = component.getName();
        int type = component.getComponentType();
        SmNamespace xs = comp.getReferenceSchema();

        // A TNS-aware reference swaps the lookup namespace for the one the provider maps to the
        // reference's own namespace; a missing provider or namespace yields null.
        if (comp.m_tnsAware) {
            SmNamespaceProvider tnsCache = ((DefaultSchema) xs).getNamespaceProvider();
            if (tnsCache == null) {
                System.out.println("null SmNamespaceProvider for "+component.getExpandedName()+" in "+((DefaultSchema)xs).getLocation());
                Debug.printStackTrace();
                return null;
            }
            xs = tnsCache.getNamespace(component.getNamespace());
            if (xs == null) {
                return null;
            }
            // Only the first OVERRIDE_NAMESPACE attribute is considered; if its namespace exists
            // and holds a component of the same type and name, lookup moves there and the
            // reference's own namespace is rewritten, otherwise the provider's namespace stays in
            // use.
            for (Iterator i = component.getMetaForeignAttributes(); i.hasNext();) {
                SmMetaForeignAttribute metaAtt = (SmMetaForeignAttribute) i.next();
                if (metaAtt != null && metaAtt.getExpandedName().equals(MutableComponent.OVERRIDE_NAMESPACE)) {
                    // override attribute found, check it
                    String overridingNamespaceURI = metaAtt.getValue();
                    SmNamespace overridingNS = tnsCache.getNamespace(overridingNamespaceURI);
                    if (overridingNS != null && overridingNS.getComponent(type, name) != null) {
                        // ref being overridden found, so use the overriding schema and change the namespace
                        xs = overridingNS;
                        ((MutableComponent) component).setNamespace(overridingNamespaceURI);
                    }
                    break;
                }
            }
        }
        SmComponent resolved = xs.getComponent(type, name);
        
        if (resolved != null) {
            // A clone is built only when the reference carries something of its own (foreign
            // attributes, an annotation, or for type code 2 a fixed or default value) and the
            // target is a MutableDataComponent, so the target held by the schema is left
            // unchanged.
            if ((component.getMetaForeignAttributes().hasNext() ||
                    component.getAnnotation() != null ||
                    (component.getComponentType() == 2 &&
                     (!((SmDataComponent) component).getFixedTypedValue().isEmpty() ||
                      !((SmDataComponent)component).getDefaultTypedValue().isEmpty())))
                    && resolved instanceof MutableDataComponent) {
                // ref has childen (note annontations would get checked later on)
                
                //add values from ref (attributes added here are checked later)
                MutableComponent clone = ((MutableComponent) resolved).shallowClone();
                // Added after the target's attributes, which shallowClone has already copied onto
                // the clone.
                for (Iterator j = component.getMetaForeignAttributes(); j.hasNext();) {
                    clone.addForeignAttribute((SmMetaForeignAttribute) j.next());
                }
                // The reference's annotation replaces the target's, even when the reference has
                // none.
                clone.setAnnotation(component.getAnnotation());
                if (component.getComponentType() == 2) {
                    MutableDataComponent mdc = (MutableDataComponent) clone;
                    SmDataComponent sdc = (SmDataComponent) component;
                    // Example: target fixed "a", reference fixed "b" gives an error with insert 1;
                    // target fixed "a", reference default "x" gives an error with insert 0; target
                    // with no fixed value and reference fixed "b" leaves the clone fixed at "b".
                    XmlTypedValue refValue = mdc.getFixedTypedValue();
                    if (!refValue.isEmpty()) {
                        if (!refValue.equals(sdc.getFixedTypedValue())) {      // error
                            addError(mdc, "au-props-correct-2", new Object[] {refValue, new Integer(1), sdc.getFixedTypedValue(), name});
                        } else if (!sdc.getDefaultTypedValue().isEmpty()) {    // error
                            addError(mdc, "au-props-correct-2", new Object[] {refValue, new Integer(0), sdc.getDefaultTypedValue(), name});
                        } // else ok since fixed & default can't be both there
                    } else if (!sdc.getFixedTypedValue().isEmpty()) {
                        mdc.setFixedValue(sdc.getFixedValue());
                    } else if (!sdc.getDefaultTypedValue().isEmpty()) {
                        mdc.setDefaultValue(sdc.getDefaultValue());
                    } // else both ref & component are empty
                }
                resolved = clone;
            }
            
            return resolved;
        } else {
            if (type == 2 &&
                    xs instanceof SmSchema && ((SmSchema) xs).getFlavor() == XDR.FLAVOR) {
                if (component.getNamespace() == null) {
                    return xs.getComponent(type, name);
                }
            }
        }
        // Null tells resolveAndCheckComponent that the reference could not be resolved.
        return null;
    }

    /**
     * Records an ERROR on the given component at its design-time line and column, or -1 for both
     * when it has no DesignTime, as after checkErrors has cleared it.
     */
    protected static TnsError addError(
            MutableComponent component,
            String messageKey,
            Object[] inserts) {
        int column;
        int line;
        DesignTime dt = component.getDesignTime();
        if(dt == null) {
            column = line = -1;
        }else {
            line = dt.getLineNumber();
            column = dt.getColumnNumber();
        }
        return component.addError(TnsErrorSeverity.ERROR,
                "com.tibco.xml.schema.messages.SchemaErrors",
        		messageKey,
                inserts,
                line, column);
    }
    
    
    /**
     * Returns at once when already resolved; after checking, design-time data is dropped unless
     * m_reversible is set, so later static addError calls on this component report -1 positions.
     */
    public void checkErrors(SmSchemaError.Handler handler, MutableComponentFactory factory) throws SmException {
        if (isResolved()) {  
            return;
        }
        doCheckErrors(handler, factory);
        
        // prevent garbage accumulation
        if (!m_reversible) {
            setDesignTime(null);
        }
    }
    
    protected void doCheckErrors(SmSchemaError.Handler handler, MutableComponentFactory factory) throws SmException {
        // Calls the inherited container's resolveAndCheck, not this class's override, so the call
        // does not loop back into checkErrors.
        super.resolveAndCheck(null);
    }
    /**
     * True only for a NewHandler that has constraint checking switched on.
     */
    protected static boolean isConstraintChecking(SmSchemaError.Handler handler) {
        return (handler instanceof SmSchemaError.NewHandler &&
                ((SmSchemaError.NewHandler) handler).isConstraintChecking());
    }

    /**
     * Returns the resolved target after checking it, or the reference itself after reporting it as
     * unresolved; null input gives null.
     */
    protected SmComponent resolveAndCheckComponent (SmComponent component,
    		SmSchemaError.Handler handler, MutableComponentFactory factory)
    		throws SmException {
    	if (component == null) {
    		return null;
    	}
    	SmComponent ref = resolveComponent(component);
    	if (ref == null) {
            // this is a non-existant resolution
            boolean targetNSaware = factory instanceof MutableComponentFactoryTNS &&
            		((MutableComponentFactoryTNS) factory).isTargetNamespaceCacheAware();
            if (!targetNSaware || // legacy schema content model reports this critical error
                    // master schema content model complains only if doesn't contain tns errors
                    !component.hasErrors(TnsErrorSeverity.ERROR, false)) { 
                    handler.error(new DefaultSchemaError(component));
            }
            // The unresolved reference is returned rather than null.
            return component;
    	}
    	if (component != ref && handler instanceof DefaultNamedComponent) {
    	    // when a component (particle) ref is replaced by what it ref'd, 
    	    // the original handler is retained and must be passed from.
    	    handler = ((DefaultNamedComponent) handler).getOriginalHandler();
    	}

    	// The target's checkErrors returns at once if it already reports isResolved.
    	if (ref instanceof MutableComponent) {
            ((MutableComponent) ref).checkErrors(handler, factory);
    	}
    	return ref;
    }

    protected boolean isSOX() {
    	// False when no schema is set; otherwise compares the schema flavor's name with the SOX
    	// flavor's name.
    	return m_schema == null ? false : 
    	    m_schema.getFlavor().getName() == SOX.FLAVOR.getName();
    }

    /**
     * Creates a new component of the same type through the schema's factory, as a reference to the
     * same reference schema when there is one; getSchema must be a MutableSchema. This version
     * copies only the schema, foreign attributes and annotation.
     */
    public MutableComponent shallowClone() {
        MutableComponent clone;
        if (getReferenceSchema() != null) {
            clone = MutableSupport.createComponentRef(((MutableSchema) getSchema()).getComponentFactory(),
                    getComponentType());
            clone.setReference(getReferenceSchema());
        } else {
            clone = MutableSupport.createComponent(((MutableSchema) getSchema()).getComponentFactory(),
                    getComponentType());
        }
        clone.setSchema(getSchema());
        for (Iterator i = getMetaForeignAttributes(); i.hasNext();) {
            clone.addForeignAttribute((SmMetaForeignAttribute) i.next());
        }
        clone.setAnnotation(m_annotation);
        return clone;
    }    

    public DesignTime getDesignTime() {
        return m_dt;
    }

    public void setDesignTime(DesignTime dt) {
        m_dt = dt;
    }
        
    public SmAnnotation getAnnotation() {
        return m_annotation;
    }
        
    public void setAnnotation(SmAnnotation data) {
		m_annotation = (SmAnnotation)data;
	}

    /**
     * Ignores its argument and wraps any SmException in a RuntimeWrapException, because this
     * signature declares no checked exceptions.
     */
    public void resolveAndCheck(TargetNamespaceProvider ignore) {
        try {
            checkErrors(new DefaultSchemaFragment.ComponentErrorReporter(), null);
        } catch (SmException e) {
            throw new RuntimeWrapException(e);
        }
    }
    
    public Iterator getErrors(TnsErrorSeverity severity, boolean reset) {
        // Asserts that the component is resolved; as in hasErrors and reportErrors, the reset flag
        // is ignored.
        Debug.assertTrue(isResolved());  
        return getErrors(severity);
    }

    public boolean hasErrors(TnsErrorSeverity severity, boolean reset) {
        return hasErrors(severity);
    }

    public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity severity, boolean reset) {
        reportOwnErrors(reporter, severity);
    }

    abstract public void assumeNamespace(String ns);

    /**
     * Resolves through the containing fragment's namespace provider; with no fragment it only
     * prints a stack trace and leaves the component unresolved.
     */
    protected void ensureResolved() {
        if (!isResolved()) {
            TnsFragment fragment = getContainingFragment();
            if (fragment != null) {
                resolveAndCheck(fragment.getNamespaceProvider());
            } else {
                Debug.printStackTrace();
            }
        }
    }

}
