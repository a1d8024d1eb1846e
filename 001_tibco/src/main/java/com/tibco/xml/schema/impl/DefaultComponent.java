/*
 * Base class for schema components that holds the owning schema, foreign attributes keyed by
 * expanded name, design-time position data, an annotation and a TNS flag. Name, namespace and
 * reference-schema setters throw at this level, so only subclasses that override them can be named
 * or referenced. resolveComponent turns a reference into its target, either through its reference
 * schema or, when TNS-aware, through the schema's namespace provider. If the reference carries
 * foreign attributes, an annotation or a fixed/default value, the target is returned as a shallow
 * clone with those merged in. checkErrors and resolveAndCheckComponent drive validation, and error
 * queries go to the inherited error container.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.Debug;
import com.tibco.util.RuntimeWrapException;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmAnnotation;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmVisitor;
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

/**
 * Provides functionality that every component needs.
 * 
 */
public abstract class DefaultComponent extends TnsErrorContainerImpl implements MutableComponent {
    /** The containing schema */
    protected SmSchema m_schema;
    
    /** The foreign attributes. Lazily constructed when needed. */
    protected HashMap m_foreignAtts;
    
    /** The design time data */
    protected DesignTime m_dt;
    
    /** The domain specific annotation */
    protected SmAnnotation m_annotation;

    /** Is this component TNS-enabled? */
    protected boolean m_tnsAware = false;
    
    /** do we need to retain design time data valid for incremental change? */
    protected boolean m_reversible = false;

    /**
     * Makes this component TNS-enabled, or not.
     * @param enable Will be <code>true</code> if TNS is enabled
     */
    public void setTnsAware(boolean enable) {
        // The flag alone makes isReference true, which sends resolveComponent to the
        // namespace-provider lookup instead of the reference schema.
        m_tnsAware = enable;
    }


    /**
     * Returns whether this component is TNS-aware or not.
     */
    public boolean isTnsAware() {
        return m_tnsAware;
    }
    
    protected void checkLocked() {
    }

    /**
     * Unnamed by default: the name and namespace getters return null and the setters throw, so a
     * subclass that needs a name must override both the getter and the setter.
     */
    public String getName() {
        return null;
    }
    public void setName(String s) {
        throw new java.lang.RuntimeException("no name allowed");
    }

    public void setExpandedName(ExpandedName name) {
        throw new RuntimeException("no name allowed");
    }
    
    public String getNamespace() {
        return null;
    }

    public void setNamespace(String ns) {
        throw new java.lang.RuntimeException("no namespace allowed");
    }

    public ExpandedName getExpandedName() {
        return null;
    }
    
    public void setSchema(SmSchema owner) {
        m_schema = owner;
    }

    public SmSchema getSchema() {
        return m_schema;
    }

    /**
     * Requires the owning schema to be a DefaultSchema, or the cast fails. It returns null when no
     * schema has been set.
     */
    public TnsFragment getContainingFragment() {
        return (m_schema == null) ? null : ((DefaultSchema) m_schema).getSingleFragment();
    }

    /**
     * Since getReferenceSchema returns null at this level, only the TNS flag makes a plain
     * DefaultComponent a reference. Subclasses that override getReferenceSchema add the second
     * case.
     */
    public boolean isReference() {
        return m_tnsAware || (getReferenceSchema() != null);
    }

    public void setReference(SmSchema refs) {
        throw new java.lang.RuntimeException("no reference schema allowed");
    }
    public SmSchema getReferenceSchema() {
        return (SmSchema) null;
    }
    

    public void addForeignAttribute(SmMetaForeignAttribute att) {
        if (m_foreignAtts == null) {
            m_foreignAtts = new HashMap();
        }

        // The map is keyed by expanded name, so a second attribute with the same name replaces the
        // first. An error is then recorded with the name and both values, with -1/-1 meaning no
        // source position.
        SmMetaForeignAttribute previous = (SmMetaForeignAttribute) m_foreignAtts.put(att.getExpandedName(), att);
        if (previous != null) {
            addError(TnsErrorSeverity.ERROR,
                    "com.tibco.xml.schema.messages.SchemaErrors", "com.tibco.xml.schema.messages.SchemaErrors",
                    new Object[] { previous.getExpandedName(), previous.getValue(), att.getValue() },
                    -1, -1);
        }
    }

    /**
     * Returns null both when no foreign attribute was ever added and when none matches the name.
     */
    public String getMetaForeignAttributeValue(ExpandedName name) {
        if (m_foreignAtts == null) {
            return null;
        }

        DefaultMetaForeignAttribute att = (DefaultMetaForeignAttribute) m_foreignAtts.get(name);
        if (att == null) {
            return null;
        }

        return att.getValue();
    }
    
    public Iterator getMetaForeignAttributes() {
        // Values come back in HashMap order, not in the order they were added.
        return (m_foreignAtts == null) ? Iterators.EMPTY : m_foreignAtts.values().iterator();
    }

    /*
     * This resolves a component, respecting TNS. If the component is not TNS aware, the
     * reference is resolved through its reference schema. If it is TNS aware, the namespace
     * is looked up through the namespace provider, honouring an override-namespace foreign
     * attribute.
     */
    protected SmComponent resolveComponent(SmComponent c) {
        // A null input gives null, and a component that is not a reference is returned unchanged
        // at the end. The cast requires every component passed in to be a DefaultComponent.
        if (c == null) {
            return null;
        }

        DefaultComponent dc = (DefaultComponent) c;
        
        if (dc.isReference()) {
            String name = c.getName();
            int t = c.getComponentType();
            SmNamespace ns = dc.getReferenceSchema();
            // TNS-aware lookup. The reference schema, or without one the component's own schema,
            // is used only to reach the namespace provider. The namespace itself comes from the
            // provider, keyed by this component's own namespace.
            if (dc.m_tnsAware) {

                // Both the reference schema and the fallback own schema must be DefaultSchema
                // instances for the cast to succeed.
                Object obj = (ns != null) ? ns : dc.getSchema();
                SmNamespaceProvider snp = ((DefaultSchema) obj).getNamespaceProvider();
                // Without a provider nothing can be looked up, so a diagnostic is printed and null
                // is returned. resolveAndCheckComponent then reports the reference as unresolved.
                if (snp == null) {
                    System.out.println("null SmNamespaceProvider for " + c.getExpandedName() + " in "
                            + ((DefaultSchema) obj).getLocation());
                    Debug.printStackTrace();
                    return null;
                }

                // Replaces ns with the provider's namespace for the reference's own namespace URI.
                // If the provider does not know it, resolution fails with null.
                ns = snp.getNamespace(c.getNamespace());
                if (ns == null) {
                    return null;
                }

                // only the first override-namespace attribute is considered
                Iterator i = c.getMetaForeignAttributes();
                loop: while (i.hasNext()) {
                    SmMetaForeignAttribute a = (SmMetaForeignAttribute) i.next();
                    if (a == null) {
                        continue;
                    }
                    // An override is adopted only if its namespace exists and holds a component of
                    // the same type and name; c's namespace is then rewritten. Example: a
                    // reference {A}foo with override B resolves in B, and becomes {B}foo, only if
                    // B has foo; otherwise it stays in A. Either way the loop stops at the first
                    // override attribute.
                    if (a.getExpandedName().equals(MutableComponent.OVERRIDE_NAMESPACE)) {
                        String newns = a.getValue();
                        SmNamespace smns = snp.getNamespace(newns);
                        if (smns != null) {
                            SmComponent smc = smns.getComponent(t, name);
                            if (smc != null) {
                                ns = smns;
                                ((MutableComponent) c).setNamespace(newns);
                            }
                        }
                        break loop;
                    }
                }
            }
            // On the non-TNS path ns is the reference schema, which is non-null here because
            // isReference was true while the TNS flag was false.
            SmComponent resolved = ns.getComponent(t, name);

            // Without extra data, or when the target is not a MutableDataComponent, the shared
            // target itself is returned. Otherwise a clone carries the extras, so the global
            // declaration stays untouched.
            if (resolved != null) {
                // here it gets trickier as we have foreign attributes, annotations
                // or fixed / default values that need to be applied to a clone of the
                // resolved component
                if ((c.getMetaForeignAttributes().hasNext() // foreignAttributes
                        || c.getAnnotation() != null // annotation
                        // attribute with a fixed or default value
                        || (c.getComponentType() == 2 && (!((SmDataComponent) c)
                                .getFixedTypedValue().isEmpty() || !((SmDataComponent) c).getDefaultTypedValue()
                                    .isEmpty()))) && resolved instanceof MutableDataComponent) {
                    MutableComponent clone = ((MutableComponent) resolved).shallowClone();

                    // The reference's attributes are added after those the clone already copied
                    // from the target, so same-named ones go through the clone's own
                    // addForeignAttribute.
                    Iterator i = c.getMetaForeignAttributes();
                    while (i.hasNext()) {
                        clone.addForeignAttribute((SmMetaForeignAttribute) i.next());
                    }

                    // The reference's annotation replaces the target's on the clone, even when the
                    // reference has none (null).
                    clone.setAnnotation(c.getAnnotation());

                    if (c.getComponentType() == 2) {
                        MutableDataComponent clonedElement = (MutableDataComponent) clone;
                        SmDataComponent ref = (SmDataComponent) c;

                        // Example: if the target is fixed to "5", a reference fixed to "6" gives
                        // an error with flag 1 and a reference default of "3" gives flag 0, while
                        // a reference fixed to "5" passes. If the target has no fixed value, the
                        // reference's fixed value, or failing that its default value, is copied
                        // onto the clone.
                        XmlSequence fixed = clonedElement.getFixedTypedValue();
                        if (!fixed.isEmpty()) {
                            // illegal to select fixed with default / other fixed
                            if (!ref.getFixedTypedValue().isEmpty() && !fixed.equals(ref.getFixedTypedValue())) {
                                // The error is attached to the clone, not to this component, and
                                // takes its position from the clone's design time.
                                addError(clonedElement,
                                        "au-props-correct-2",
                                        new Object[] {fixed, new Integer(1),
                                                ref.getFixedTypedValue(), name});
                            } else if (!ref.getDefaultTypedValue().isEmpty()) {
                                addError(clonedElement,
                                        "au-props-correct-2",
                                        new Object[] {fixed, new Integer(0),
                                                ref.getDefaultTypedValue(), name});
                            }
                        } else if (!ref.getFixedTypedValue().isEmpty()) {
                            // none -> fixed is legal
                            clonedElement.setFixedValue(ref.getFixedValue());
                        } else if (!ref.getDefaultTypedValue().isEmpty()) {
                            clonedElement.setDefaultValue(ref.getDefaultValue());
                        }
                    }
                    return clone;
                }

                return resolved;
            }
            if (t == 2 && ns instanceof SmSchema &&
                    ((SmSchema)ns).getFlavor() == XDR.FLAVOR  && c.getNamespace() == null) {
                return ns.getComponent(t, name);
            }

        } else {

            return c;
        }

        // Reached when a reference finds no target.
        return null;
    }
    
    
    /**
     * Position comes from the component's design time, or -1/-1 when none is left. This is the
     * case after checkErrors has dropped it.
     */
    static protected TnsError addError(MutableComponent c, String key, Object[] args) {
        DesignTime dt = c.getDesignTime();
        int line;
        int col;
        if (dt == null) {
            line = col = -1;
        } else {
            line = dt.getLineNumber();
            col = dt.getColumnNumber();
        }
        return c.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors", key, args, line,
                col);
    }
    


    /**
     * Means of passing errors up to the caller
     * @param handler the SchemaErrors
     * @param f the component factory
     * 
     * @exception SmException throws on error handling
     */
    public void checkErrors(SmSchemaError.Handler handler, MutableComponentFactory f) 
    throws SmException {

        // An already resolved component is not checked again.
        if (isResolved()) {
            return;
        }
        
        doCheckErrors(handler, f);

        // Design-time data, and with it the line and column used for later errors, is kept only
        // when the component is reversible.
        if (!m_reversible) {
            setDesignTime(null);
        }
    }
    
    /**
     * At this level only the inherited error lists are resolved; subclasses add their own checks.
     */
    protected void doCheckErrors(SmSchemaError.Handler handler, MutableComponentFactory f) 
    throws SmException {

        // make sure that the errors lists are resolved
        super.resolveAndCheck(null);
    }
    
    static protected boolean isConstraintChecking(SmSchemaError.Handler handler) {
        // Only a NewHandler can turn constraint checking on; any other handler, including null,
        // gives false.
        return (handler instanceof SmSchemaError.NewHandler) && ((SmSchemaError.NewHandler)handler).isConstraintChecking();
    }
    
    /**
     * Resolve and check a component
     * @param c the component to resolve and check
     * @param handler the SchemaErrors
     * @param f the component factory
     * 
     * @exception SmException throws on error handling
     */
    protected SmComponent resolveAndCheckComponent(SmComponent c, SmSchemaError.Handler handler, MutableComponentFactory f) 
    throws SmException {

        if (c == null) {
            return null;
        }
        
        // f may be null, as in resolveAndCheck, and then the instanceof test below fails and the
        // error is always reported.
        SmComponent resolved = resolveComponent(c);
        if (resolved == null) {
            // a target-namespace-cache-aware factory skips the error if the component already has errors
            boolean cacheAware = f instanceof MutableComponentFactoryTNS
                    && ((MutableComponentFactoryTNS) f).isTargetNamespaceCacheAware();
            // A cache-aware factory suppresses the unresolved error when c already holds an ERROR,
            // so it is not reported twice. The unresolved reference is returned so the caller
            // still has it.
            if (!cacheAware || !c.hasErrors(TnsErrorSeverity.ERROR, false)) {
                handler.error(new DefaultSchemaError(c));
            }
            return c;
        }
        
        // When a reference resolved to a different component and the handler is a
        // DefaultNamedComponent, the target is checked with that handler's original handler.
        if (c != resolved && (handler instanceof DefaultNamedComponent)) {
            handler = ((DefaultNamedComponent)handler).getOriginalHandler();
        }
        
        // Checking the target relies on its checkErrors returning early once resolved.
        if (resolved instanceof MutableComponent) {
            ((MutableComponent)resolved).checkErrors(handler, f);
        }
        
        return resolved;
    }
    
    protected boolean isSOX() {
        return (m_schema == null) ? false : (m_schema.getFlavor().getName() == SOX.FLAVOR.getName());
    }

    /**
     * The clone gets the same factory kind (reference or not), the same schema, and the same
     * foreign attribute and annotation objects. The schema must be a MutableSchema.
     */
    public MutableComponent shallowClone() {
        MutableComponent c;
        if (getReferenceSchema() != null) {
            c = MutableSupport.createComponentRef(((MutableSchema)getSchema()).getComponentFactory(), getComponentType());
            c.setReference(getReferenceSchema());
        } else {
            c = MutableSupport.createComponent(((MutableSchema)getSchema()).getComponentFactory(), getComponentType());
        }
        c.setSchema(getSchema());
        Iterator i = getMetaForeignAttributes();
        while (i.hasNext()) {
            c.addForeignAttribute((SmMetaForeignAttribute) i.next());
        }
        c.setAnnotation(m_annotation);
        return c;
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
    
    public Iterator getErrors(TnsErrorSeverity minSeverity, boolean includeChildren) {
        // Asserts the component is resolved before returning errors; includeChildren is ignored at
        // this level, as in the next two methods.
        Debug.assertTrue(isResolved());
        return getErrors(minSeverity);
    }
    
    public boolean hasErrors(TnsErrorSeverity minSeverity, boolean includeChildren) {
        return hasErrors(minSeverity);
    }
    
    public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity minSeverity, boolean includeChildren) {
        reportOwnErrors(reporter, minSeverity);
    }
    
    /**
     * The provider argument is not used. Checking runs with a SchemaErrorReporter and no factory,
     * and an SmException is rethrown wrapped in a RuntimeWrapException.
     */
    public void resolveAndCheck(TargetNamespaceProvider provider) {
        try {
            checkErrors(new DefaultSchemaFragment.SchemaErrorReporter(), null);
        } catch (SmException e) {
            throw new RuntimeWrapException(e);
        }
    }


    public abstract void assumeNamespace(String namespace);

    protected void ensureResolved() {
        if (isResolved()) {
            return;
        }

        // Without a containing fragment (no schema set), a stack trace is printed and the
        // component stays unresolved.
        TnsFragment f = getContainingFragment();

        if (f == null) {
            Debug.printStackTrace();
            return;
        }

        resolveAndCheck(f.getNamespaceProvider());

    }

    public abstract void accept(SmVisitor visitor) throws SmException;

    public abstract int getComponentType();
}
