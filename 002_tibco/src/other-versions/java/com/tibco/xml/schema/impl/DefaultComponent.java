/*
 * Holds the state and behaviour that schema components share: the owning schema, a design-time
 * source position, an annotation, and meta-foreign attributes keyed by expanded name, with
 * problems recorded in the inherited error container. The name, namespace and reference setters
 * throw, so subclasses that carry those must override them. Checking runs once: resolveAndCheck or
 * ensureResolved call checkErrors, which runs doCheckErrors only while the component is unresolved
 * and then drops the design time unless the component is reversible. resolveComponent turns a
 * reference into its target, possibly through a namespace provider and an override-namespace
 * attribute, and may return a shallow copy carrying the reference's own attributes, annotation and
 * values.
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

public abstract class DefaultComponent extends TnsErrorContainerImpl
        implements MutableComponent {
    
    /**
     * Owning schema; getContainingFragment casts it to DefaultSchema and shallowClone casts it to
     * MutableSchema, so it must be of that kind before those run.
     */
    protected SmSchema m_schema;          
    /**
     * Created lazily by the first addForeignAttribute; while null, getMetaForeignAttributes
     * returns an empty iterator and lookups return null.
     */
    protected HashMap m_foreignAtts;         
    /**
     * Source position used by the static addError for line and column; checkErrors clears it
     * unless m_reversible is set.
     */
    protected DesignTime m_dt;                 
    protected SmAnnotation m_annotation;

    /**
     * When true, isReference reports true even without a reference schema, and resolveComponent
     * finds the target through the schema's namespace provider; the factory sets it on references
     * it creates in tns mode.
     */
    protected boolean m_tnsAware = false;
    /**
     * Lets a component keep its design time after checkErrors, so later errors can still carry a
     * position.
     */
    protected boolean m_reversible = false; 
    
    public void setTnsAware(boolean aware) {
        m_tnsAware = aware;
    }

    public boolean isTnsAware() {
        return m_tnsAware;
    }

    protected void checkLocked() {
    }

    public String getName() {
        return null;
    }

    /**
     * Base components carry no name or namespace, so callers get a RuntimeException unless a
     * subclass overrides these setters.
     */
    public void setName(String name) {
        throw new RuntimeException("no name allowed");
    }

    public void setExpandedName(ExpandedName name) {
        throw new RuntimeException("no name allowed");
    }

    public String getNamespace() {
        return null;
    }

    public void setNamespace(String tns) {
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

    public TnsFragment getContainingFragment() {
        // Returns null when no schema is set; ensureResolved relies on that null to decide whether
        // it can resolve at all.
        return (m_schema == null) ? null : ((DefaultSchema)m_schema).getSingleFragment();
    }

    public boolean isReference() {
        // A tns-aware component counts as a reference whether or not a reference schema is set.
        if ((m_tnsAware) || (getReferenceSchema() != null)) {
            return true;
        }
        return false;
    }

    public void setReference(SmSchema schema) {
        throw new RuntimeException("no reference schema allowed");
    }

    public SmSchema getReferenceSchema() {
        return null;
    }

    public void addForeignAttribute(SmMetaForeignAttribute attribute) {
        if (m_foreignAtts == null) {
            m_foreignAtts = new HashMap();
        }
        // The map keeps the newest attribute for an expanded name; a duplicate reports the name,
        // the old value and the new value, with -1 for line and column.
        SmMetaForeignAttribute previous = (SmMetaForeignAttribute) m_foreignAtts.put(attribute.getExpandedName(), attribute);
        if (previous != null) {
            addError(TnsErrorSeverity.ERROR,
                    "com.tibco.xml.schema.messages.SchemaErrors", "com.tibco.xml.schema.messages.SchemaErrors",
                    new Object[] { previous.getExpandedName(), previous.getValue(), attribute.getValue() },
                    -1, -1);
        }
    }

    public String getMetaForeignAttributeValue(ExpandedName expandedName) {
        if (m_foreignAtts == null) {
            return null;
        } else {
            // Entries are cast to DefaultMetaForeignAttribute, so any attribute added here must be
            // of that class when read back through this method.
            DefaultMetaForeignAttribute attribute = (DefaultMetaForeignAttribute) m_foreignAtts.get(expandedName);
            if (attribute == null)return null;
            return attribute.getValue();
        }
    }

    public Iterator getMetaForeignAttributes() {
        return m_foreignAtts == null ? Iterators.EMPTY : m_foreignAtts.values().iterator();
    }

    /**
     * Construct a component check error.
     */
    protected static TnsError addError(MutableComponent component, String message, Object[] params) {
        int line, col;

        DesignTime dt = component.getDesignTime();
        // Line and column fall back to -1 when there is no design time, which is the case after
        // checkErrors has cleared it for a non-reversible component.
        line = dt == null ? -1 : dt.getLineNumber();
        col = dt == null ? -1 : dt.getColumnNumber();

        return component.addError(TnsErrorSeverity.ERROR,
                "com.tibco.xml.schema.messages.SchemaErrors", message, params, line, col);
    }

    /**
     * The guard is the inherited isResolved, so a second call after resolution does nothing;
     * because the design time is dropped right after doCheckErrors, any positioned errors must be
     * raised during that call.
     */
    public void checkErrors(SmSchemaError.Handler handler, MutableComponentFactory componentFactory) throws SmException {// can only 'check' each component once
        if (!isResolved()) {
            doCheckErrors(handler, componentFactory);
            if (!m_reversible) {// only reversible components keep their design time after checking
                setDesignTime(null);
            }
        }
    }

    protected void doCheckErrors(SmSchemaError.Handler handler, MutableComponentFactory componentFactory) throws SmException {
        // The default check delegates to the inherited resolveAndCheck with no namespace provider;
        // subclasses can override it to add their own rules.
        super.resolveAndCheck(null);
    }

    protected static boolean isConstraintChecking(SmSchemaError.Handler handler) {
        // Only a NewHandler that reports constraint checking yields true; any other handler, or
        // null, yields false.
        if ((handler instanceof SmSchemaError.NewHandler) && ((SmSchemaError.NewHandler) handler).isConstraintChecking())return true;
        return false;
    }

    /**
     * If it's a ref find the real object and check it.
     * If it cannot be resolved, the unresolved component is returned.
     */
    protected SmComponent resolveAndCheckComponent(SmComponent component, SmSchemaError.Handler handler, MutableComponentFactory componentFactory) throws SmException {
        if (component == null) return null;

        SmComponent found = resolveComponent(component);

        // An unresolved reference is reported unless the factory is target-namespace-cache aware
        // and the reference already holds an ERROR, so in that mode an existing error is not
        // repeated; the unresolved component itself is returned.
        if (found == null) {
            boolean ok = (componentFactory instanceof MutableComponentFactoryTNS) &&
                    ((MutableComponentFactoryTNS) componentFactory).isTargetNamespaceCacheAware();
            
            if ((!ok) || (!component.hasErrors(TnsErrorSeverity.ERROR, false))) {
                handler.error(new DefaultSchemaError(component));
            }
            return component;
        } else {
            // The handler should really be the containing component's original handler.
            if (component != found) {
                // When resolution produced a different object, a handler that is a
                // DefaultNamedComponent is replaced by its original handler before the target is
                // checked.
                if (handler instanceof DefaultNamedComponent) {
                    handler = ((DefaultNamedComponent)handler).getOriginalHandler();
                    
                }
            }
            // Only mutable targets are checked; since checkErrors runs once per component, a
            // target shared by many references is checked only the first time.
            if (found instanceof MutableComponent) {
                ((MutableComponent) found).checkErrors(handler, componentFactory);
            }
        }
        return found;
    }

    /**
     * Given a reference component resolve it. Returns the resolved component or null
     * if it's not found.
     */
    protected SmComponent resolveComponent(SmComponent component) {
        if (component == null) return null;
        // The cast requires every component passed here to be a DefaultComponent; a non-reference
        // is returned unchanged at the end.
        DefaultComponent ref = (DefaultComponent) component;
 
        if (ref.isReference()) {
            SmComponent found;
            String name = component.getName();
            int type = component.getComponentType();
            SmNamespace s = ref.getReferenceSchema();
            // In tns-aware mode the namespace comes from the schema's provider using the
            // reference's namespace; a missing provider prints diagnostics and an unknown
            // namespace gives null.
            if (ref.m_tnsAware) {
                DefaultSchema sch = (DefaultSchema) ref.getSchema();
                SmNamespaceProvider tnsProvider = sch.getNamespaceProvider();
                if (tnsProvider == null) {
                    System.out.println("null SmNamespaceProvider for " + component.getExpandedName() + " in " + sch.getLocation());
                    Debug.printStackTrace();
                    return null;
                }
                s = tnsProvider.getNamespace(component.getNamespace());
                if (s == null) {
                    return null;
                }
                // Searching for override components.
                Iterator it = component.getMetaForeignAttributes();
                // Only the first OVERRIDE_NAMESPACE attribute is used and the loop stops there in
                // every case; if that namespace holds a component of the same type and name, the
                // search switches to it and the reference's own namespace is rewritten.
                while (it.hasNext()) {
                    SmMetaForeignAttribute attribute = (SmMetaForeignAttribute) it.next();
                    if (attribute != null && attribute.getExpandedName().equals(MutableComponent.OVERRIDE_NAMESPACE)) {
                        String ons = attribute.getValue();
                        SmNamespace namespace = tnsProvider.getNamespace(ons);
                        if (namespace == null) break;
                        SmComponent overriden = namespace.getComponent(type, name);
                        if (overriden != null) {
                            s = namespace;
                            ((MutableComponent) component).setNamespace(ons);
                        }
                        break;
                    }
                }
            }
            if ((found = s.getComponent(type, name)) == null) {
                
                if ((type == 2) && s instanceof SmSchema) {
                    SmSchema sch = (SmSchema) s;
                    if (sch.getFlavor() == XDR.FLAVOR && component.getNamespace() == null) {
                        return s.getComponent(type, name);
                    }
                }
                return null;
            }
            
            // A copy is made only when the reference carries something of its own (foreign
            // attributes, an annotation, or for type 2 a fixed or default value) and the target is
            // a MutableDataComponent; otherwise the shared target is returned.
            if (((component.getMetaForeignAttributes().hasNext()) ||
                 (component.getAnnotation() != null) ||
                 ((component.getComponentType() == 2) && 
                  ((!((SmDataComponent)component).getFixedTypedValue().isEmpty()) || 
                   (!((SmDataComponent)component).getDefaultTypedValue().isEmpty())))) && 
                (found instanceof MutableDataComponent)) {
                // It is necessary to copy over the meta-foreign attributes and/or annotation.
                // Need to do a shallow copy otherwise recursive elements cause a problem.
                MutableComponent copy = ((MutableComponent)found).shallowClone();
                // Copy over the meta-foreign attributes and/or annotation.
                Iterator it = component.getMetaForeignAttributes();
                while (it.hasNext()) {
                    SmMetaForeignAttribute attribute = (SmMetaForeignAttribute) it.next();
                    copy.addForeignAttribute(attribute);
                }
                // The reference's annotation replaces the target's in the copy, even when it is
                // null.
                copy.setAnnotation(component.getAnnotation());
                if (component.getComponentType() == 2) {
                    MutableDataComponent dataCopy = (MutableDataComponent) copy;
                    SmDataComponent from = (SmDataComponent) component;
                    XmlTypedValue ftvf = dataCopy.getFixedTypedValue();
                    // If the target is fixed, a different fixed value on the reference reports
                    // au-props-correct-2 with 1, and any default on the reference reports it with
                    // 0; for example target fixed "a" with reference fixed "b" gives ("a", 1, "b",
                    // name). Errors attach to the copy, not the reference.
                    if (!ftvf.isEmpty()) {
                        XmlTypedValue ftvt = from.getFixedTypedValue();
                        if (!ftvt.isEmpty() && !ftvf.equals(ftvt)) {
                            addError(dataCopy, "au-props-correct-2", new Object[] {
                                    ftvf, new Integer(1), from.getFixedTypedValue(),
                                    name});
                        } else {
                            XmlTypedValue dtvt = from.getDefaultTypedValue();
                            if (!dtvt.isEmpty()) {
                                addError(dataCopy, "au-props-correct-2", new Object[] {
                                        ftvf, new Integer(0), from.getDefaultTypedValue(),
                                        name});
                            }
                        }
                    } else {
                        // If the target has no fixed value, the reference's fixed value is copied,
                        // or else its default value, so at most one of them is applied.
                        XmlTypedValue ftvt = from.getFixedTypedValue();
                        if (!ftvt.isEmpty()) {
                            dataCopy.setFixedValue(from.getFixedValue());
                        } else {
                            XmlTypedValue dtvt = from.getDefaultTypedValue();
                            if (!dtvt.isEmpty()) {
                                dataCopy.setDefaultValue(from.getDefaultValue());
                            }
                        }
                    }
                }
                return copy;
            }
            return found;
        }
        return component;
    }

    protected boolean isSOX() {
        // Without a schema the component is never treated as SOX.
        return m_schema == null ? false : m_schema.getFlavor().getName() == SOX.FLAVOR.getName();
    }

    /**
     * Builds a new component of the same type through the owning schema's factory, as a reference
     * when a reference schema is set, then shares the schema, the same foreign attribute objects
     * and the annotation; this base version copies neither the design time nor the tns-aware flag.
     */
    public MutableComponent shallowClone() {
        MutableComponent comp;

        if (getReferenceSchema() != null) {
            comp = MutableSupport.createComponentRef(((MutableSchema) getSchema()).getComponentFactory(), getComponentType());
            comp.setReference(getReferenceSchema());
            
        } else {
            comp = MutableSupport.createComponent(((MutableSchema) getSchema()).getComponentFactory(), getComponentType());
        }
        comp.setSchema(getSchema());
        Iterator it = getMetaForeignAttributes();
        while (it.hasNext()) {
            SmMetaForeignAttribute attribute = (SmMetaForeignAttribute) it.next();
            comp.addForeignAttribute(attribute);
        }
        comp.setAnnotation(m_annotation);
        return comp;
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

    public void setAnnotation(SmAnnotation annotation) {
        m_annotation = annotation;
    }

    @Override
    public Iterator getErrors(TnsErrorSeverity level, boolean recursive) {
       // Requires resolution first; the recursive flag is ignored here and in the next two
       // methods, so only this component's own errors are seen.
       Debug.assertTrue(isResolved());
       return getErrors(level);
    }

    @Override
    public boolean hasErrors(TnsErrorSeverity level, boolean recursive) {
       return hasErrors(level); 
    }

    public void reportErrors(TnsErrorReporter handler, TnsErrorSeverity level,
            boolean recursive) {
        reportOwnErrors(handler, level); 
    }

    /**
     * Resolve and check ourselves and any subcomponents.
     */
    @Override
    public void resolveAndCheck(TargetNamespaceProvider nameProvider) {
        // The name provider is ignored: checking always uses a fresh ConstraintCheckingHandler and
        // no factory, so resolveAndCheckComponent then reports every unresolved reference; a
        // checked SmException is rethrown unchecked.
        try {
            checkErrors(new DefaultSchemaFragment.ConstraintCheckingHandler(), null);
        } catch (SmException e) {
            throw new RuntimeWrapException(e); 
        } 
    }
    
    
    /**
     * Cause the component to adopt the given namespace instead of the existing one.
     */
    public abstract void assumeNamespace(String namespace);
    
    /**
     * Ensure that we're resolved, i.e. own error set has been calculated and
     * children
     * resolved. 
     */
    protected void ensureResolved() {
        if (!isResolved()) {
            TnsFragment f = getContainingFragment();
            // Without a containing fragment only a stack trace is printed and the component stays
            // unresolved.
            if (f != null) {
                resolveAndCheck(f.getNamespaceProvider());
            } else {
                Debug.printStackTrace();
            }
        } 
    }
       

}
