/*
 * Walks a schema through the visitor callbacks to collect the namespaces its components refer to
 * outside its own target and flavor namespaces, the schemas those namespaces come from, and a
 * tally of how element and attribute references are qualified. visitNamespace is the entry point:
 * it resets the shared fields, notes the visited schema, target and flavor namespaces, then lets
 * the default visitor descend. Each visit method calls recordNamespace, which records a new
 * namespace and returns true to stop descent into that component. Results are read through the
 * getters after visitNamespace returns.
 */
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
 * A visitor used to get all the  imported namespaces from a schema.
 *
 *
 */
public class NamespaceCounter extends SmVisitor.Default {

    /**
     * True means to ignore anything we find in meta attributes other than override.
     */
    protected boolean m_ignoreFNA;

    /**
     * Used as a set of namespace URIs: each key maps to itself, so containsKey keeps out
     * duplicates.
     */
    protected Map m_ns;
    /**
     * Schemas that supplied a newly recorded namespace, other than the visited one; a schema is
     * added only when its namespace is first seen.
     */
    protected List m_schemas;
    /**
     * The schema being visited, set only while visitNamespace runs; recordNamespace compares
     * against it to tell local components from foreign ones.
     */
    protected SmNamespace m_actualSchema;

    protected String m_flavorNS;
    protected String m_targetNS;
    /**
     * Running balance: plus one for each element reference in the target namespace and minus one
     * for each with no namespace; m_afd does the same for attributes.
     */
    protected int m_efd;
    protected int m_afd;

    public NamespaceCounter(boolean ignoreFNA) {
        // The stored flag is the negation of the argument, so the no-argument constructor leaves
        // m_ignoreFNA true.
        m_ignoreFNA = !ignoreFNA;
        m_ns = new HashMap();
        m_schemas = new ArrayList();
    }

    public NamespaceCounter() {
        this(false);
    }

    /**
     * @return the imported namespace URIs
     */
    public ListIterator getImportedNamespaces() {
        // Iterates over a fresh list copy, so removing through the iterator leaves m_ns untouched;
        // the order follows the HashMap.
        return new LinkedList(m_ns.values()).listIterator();
    }

    /**
     * @return true if more qualified than unqualified element references were found
     */
    public boolean getElementFormDefaultQualified(){
        // Example: target urn:a with two element references in urn:a and one unqualified gives
        // m_efd of 1, so true; a tie at zero gives false.
        if(m_efd > 0){
            return true;
        }
        return false;
    }

    /**
     * @return true if more qualified than unqualified attribute references were found
     */
    public boolean getAttributeFormDefaultQualified(){
        if(m_afd > 0){
            return true;
        }
        return false;
    }

    public ListIterator getImportedSchemas() {
        return m_schemas.listIterator();
    }

    public void visitParticleTerm(SmParticleTerm obj) throws SmException {
        // Descends into children only when recordNamespace found nothing to record, so components
        // from other namespaces are not walked.
        if (!recordNamespace(obj)) {
            super.visitParticleTerm(obj);
        }
    }

    public void visitModelGroup(SmModelGroup obj) throws SmException {
        if (!recordNamespace(obj)) {
            super.visitModelGroup(obj);
        }
    }

    public void visitAttributeGroup(SmAttributeGroup obj) throws SmException {
        if (!recordNamespace(obj)) {
            super.visitAttributeGroup(obj);
        }
    }

    public void visitElement(SmElement obj) throws SmException {
        if (!recordNamespace(obj)) {
            super.visitElement(obj);
        }
    }

    public void visitComponent(SmComponent obj) throws SmException {
        // Any other component is recorded if needed but never descended into.
        recordNamespace(obj);
    }

    private boolean recordNamespace(SmComponent obj) {
        SmSchema namespaceSchema = obj.getSchema();

        // Returns true when the caller should not descend: an override attribute, a newly or
        // already recorded foreign namespace, or a target- or flavor-namespace component that
        // belongs to another schema.
        if (m_ignoreFNA) {
            String ns;
            // 10 is the component type of a meta foreign attribute
            if (10 == obj.getComponentType()) {
                if (obj.getExpandedName().equals(MutableComponent.OVERRIDE_NAMESPACE)) {
                    //record the overriding namespace as an import
                    SmMetaForeignAttribute a = (SmMetaForeignAttribute)obj;
                    // The attribute's value, not its own namespace, is taken as the imported
                    // namespace.
                    ns = a.getValue();
                    if (!m_ns.containsKey(ns)) {
                        m_ns.put(ns, ns);
                    }
                    return true;
                } else if (namespaceSchema == null || namespaceSchema.getNamespace().equals(m_actualSchema.getNamespace())) {
                    //a meta attribute without a schema or from the visited schema is not recorded
                    return false;
                }
            }
        }

        String namespace = obj.getNamespace();
        // A component with no namespace, or in the flavor or target namespace, is never recorded;
        // it is only skipped when it comes from another schema.
        if (namespace == null || namespace.equals(m_flavorNS) || namespace.equals(m_targetNS)) {
            if (namespaceSchema != m_actualSchema) {
                return true;
            }
        } else {
            if (!m_ns.containsKey(namespace)) {
                m_ns.put(namespace, namespace);
                if (namespaceSchema != m_actualSchema) {
                    m_schemas.add(namespaceSchema);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Visits the meta foreign attributes of references into other schemas and
     * counts qualified and unqualified element and attribute references.
     *
     */
    public void visitComponentRef(SmComponent ref) throws SmException {
        // Meta foreign attributes of a reference that resolves into another schema are visited
        // first, so override namespaces on them get recorded.
        if (ref instanceof MutableComponent &&
            ((MutableComponent)ref).getReferenceSchema() != null) {
            Iterator metas = ref.getMetaForeignAttributes();
            if (metas != null) {
                while (metas.hasNext()) {
                    SmComponent meta = (SmComponent)metas.next();
                    meta.accept(this);
                }
            }
        }

        switch (ref.getComponentType()) {
            case 1:{ // element
                // With no target namespace neither counter moves, so both getters return false.
                if (null != m_targetNS) {
                    if (null == ref.getNamespace()) {
                        m_efd--;
                    } else if (m_targetNS.equals(ref.getNamespace())) {
                        m_efd++;
                    }
                }
            }
            break;
            case 2:{ // attribute
                if (null != m_targetNS) {
                    if (null == ref.getNamespace()) {
                        m_afd--;
                    } else if (m_targetNS.equals(ref.getNamespace())) {
                        m_afd++;
                    }
                }
            }
            break;
            default:
            break;
        }
    }

    public void visitNamespace(SmNamespace namespace) throws SmException {
        //use the namespace of the schema's flavor
        m_flavorNS = XSDL.FLAVOR.getNamespace();
        if (namespace instanceof SmSchema) {
            m_flavorNS = ((SmSchema)namespace).getFlavor().getNamespace();
        }

        //make a note of the targetNamespace.
        m_targetNS = namespace.getNamespace();
        m_afd = 0;
        m_efd = 0;

        m_actualSchema = namespace;
        //just in case...
        m_ns.clear();
        m_schemas.clear();
        super.visitNamespace(namespace);
        // Only the context fields are reset after the walk; collected namespaces, schemas and
        // counters stay readable.
        m_actualSchema = null;
        m_targetNS = null;
        m_flavorNS = null;
    }

}
