package com.tibco.xml.util;

import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * SmComponentVisitor for counting imported namespaces,
 * and seeing if elementFormDefault and attributeFormDefault is qualified
 * 
 *
 */
public class NamespaceCounter extends SmVisitor.Default {

    // the actual schema being searched.
    protected SmNamespace m_actualSchema;
    
    /**
     * Used as a set: each foreign namespace maps to itself. Being a HashMap, it returns namespaces
     * in no fixed order.
     */
    protected Map m_ns;

    /**
     * The schema of each newly recorded namespace that differs from the actual schema. It can
     * include null when a component has no schema.
     */
    protected List m_schemas;

    /**
     * Net counts: +1 for each element or attribute ref in the target namespace, -1 for each ref
     * with no namespace. A positive value means qualified.
     */
    protected int m_efd;
    protected int m_afd;
    protected boolean m_ignoreFNA;
    /**
     * the flavour namespace used..
     */
    protected String m_flavorNS;
    /**
     * the namespace of the m_actualSchema.
     */
    protected String m_targetNS;

    /**
     * return all component namespaces collected from the visited schema.
     * @return List of namespaces as Strings
     */
    public ListIterator getImportedNamespaces() {
        // Copied, so changes made through the returned iterator do not touch m_ns.
        List imports = new LinkedList(m_ns.values());
       
        return imports.listIterator();
    }

    /**
     * returns true if more element references were qualified with the
     * target namespace than unqualified.
     */
    public boolean getElementFormDefaultQualified() {
        return (m_efd>0);
    }

    /**
     * returns true if more attribute references were qualified with the
     * target namespace than unqualified.
     */
    public boolean getAttributeFormDefaultQualified() {
        return (m_afd>0);
    }

    /**
     * all the schemas where components that was imported to the actualSchema
     * have came from.
     * @return List of SmNamespace objects 
     */
    public ListIterator getImportedSchemas() {
        return m_schemas.listIterator();
    }
        
    /**
     * Each hook records the component's namespace first and descends only when skipComponent
     * returns false.
     */
    public void visitParticleTerm(SmParticleTerm term) throws SmException {
        if(skipComponent(term)) return;
        super.visitParticleTerm(term);
    }

    public void visitModelGroup(SmModelGroup group) throws SmException {
        if(skipComponent(group)) return;
        super.visitModelGroup(group);
    }

    public void visitAttributeGroup(SmAttributeGroup group) throws SmException {
        if(skipComponent(group)) return;
        super.visitAttributeGroup(group);
    }

    public void visitElement(SmElement component) throws SmException {
        if(skipComponent(component)) return;
        super.visitElement(component);
    }

    /**
     * Components without a more specific hook are recorded but never descended into.
     */
    public void visitComponent(SmComponent component) throws SmException {
        skipComponent(component);
    }
        
    /**
     * records the namespace of the component and returns true
     * if its content should not be visited.
     */
    private boolean skipComponent(SmComponent component) {
        //check if there is a namespace that is different from the Actual one being visited.

        SmNamespace schema = component.getSchema();

        // For component type 10 when FNAs are not scanned: an OVERRIDE_NAMESPACE attribute records
        // its value as a namespace and is not descended into. Others without a schema or in the
        // actual schema's namespace are descended into without being recorded.
        if(m_ignoreFNA && 10 == component.getComponentType()) {
            //there is a flag indicating that we dont want to scan the FNAs
            if(component.getExpandedName().equals(MutableComponent.OVERRIDE_NAMESPACE)) {
                String ns = ((SmMetaForeignAttribute)component).getValue();
                if(!m_ns.containsKey(ns))
                    m_ns.put(ns,ns);            
                return true;
            } else 
                if(schema == null || schema.getNamespace().equals(m_actualSchema.getNamespace())) {
                    // ignore FNAs without a schema or from the namespace of the actual schema.
                    return false;
                }
        }
        String namespace = component.getNamespace();
        // The flavor and target namespaces are never recorded. A namespace and its schema are
        // recorded on first sight, and any component in a foreign namespace is not descended into.
        if (namespace != null && !namespace.equals(m_flavorNS) && !namespace.equals(m_targetNS)) {
            if (!m_ns.containsKey(namespace)) {
                m_ns.put(namespace, namespace);
                if (schema != m_actualSchema) {
                    m_schemas.add(schema);
                }
            }
            return true;
        }
        // Components with no namespace, or in the flavor or target namespace, are descended into
        // only when they belong to the actual schema.
        return schema!=m_actualSchema;
    }

    public void visitComponentRef(SmComponent component) throws SmException {
        // Meta foreign attributes of components imported as refs are visited explicitly, so their
        // namespaces are recorded too.
        if(component instanceof MutableComponent && ((MutableComponent)component).getReferenceSchema()!=null) {
            // when importing components as refs, we can also import metaForeignAttributes so catch that
            Iterator attrs = component.getMetaForeignAttributes();
            if(null!=attrs) {
                while(attrs.hasNext()) {
                    ((SmComponent)attrs.next()).accept(this);
                }
            }

        }
        switch (component.getComponentType()) {
            case 1: // element
                // Without a target namespace the form counts stay 0, so both getters answer false.
                // Refs in other namespaces leave the counts unchanged.
                if (null != m_targetNS) {
                    if (null == component.getNamespace()) {
                        m_efd--;
                    } else if (m_targetNS.equals(component.getNamespace())) {
                        m_efd++;
                    }
                }
                break;
            case 2: // attribute
                if (null != m_targetNS) {
                    if (null == component.getNamespace()) {
                        m_afd--;
                    } else if (m_targetNS.equals(component.getNamespace())) {
                        m_afd++;
                    }
                }
                break;
        }
    }

    /**
     * The flavor namespace defaults to the XSDL one unless the namespace is an SmSchema with its
     * own flavor.
     */
    public void visitNamespace(SmNamespace s) throws SmException {
        //Get the flavour namespace.
        m_flavorNS=XSDL.FLAVOR.getNamespace();
        if (s instanceof SmSchema) {
            m_flavorNS=((SmSchema)s).getFlavor().getNamespace();
        }
        //Get the target namespace.
        m_targetNS=s.getNamespace();
        //Resetting the attribute and element defaults.
        m_efd=0;
        m_afd=0;
        m_actualSchema = s;
        // All results are reset per visited namespace, so the getters describe only the most
        // recent visitNamespace call.
        m_ns.clear();
        m_schemas.clear();
        super.visitNamespace(s);
        //clearing stored references now that we are done.
        m_actualSchema = null;
        m_targetNS = null;
        m_flavorNS = null;
    }

    /**
     * @param scanFNA if false an initially FNA will be ommitted,with all effects, if true all FNA
     * from current schema are also included in scan
     */
    public NamespaceCounter(boolean scanFNA) {
        // scanFNA false, which is also the no-argument default, turns on the special FNA handling
        // in skipComponent.
        m_ignoreFNA = !scanFNA;
        m_ns = new HashMap();
        m_schemas = new ArrayList();
    }
    public NamespaceCounter() {
        this(false);
    }

}
