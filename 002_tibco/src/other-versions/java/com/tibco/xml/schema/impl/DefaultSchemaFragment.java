package com.tibco.xml.schema.impl;

import com.tibco.util.Debug;
import com.tibco.util.coll.Iterators;
import com.tibco.util.localization.LocaleIndependentMessage;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAnnotation;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSchemaFragment;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableComponentFactoryTNS;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.TnsErrorContainer;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.tns.parse.TnsInclude;
import com.tibco.xml.tns.parse.TnsNamespaceKind;
import com.tibco.xml.tns.parse.helpers.TnsErrorCollector;
import com.tibco.xml.tns.parse.helpers.TnsFragmentDefault;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * SmSchemaFragment implements an in-memory model of a schema. It holds a list of
 * components that are built as the schema is loaded.
 * 
 * <p>
 * Note that the name of the class is slightly misleading. It represents a named
 * schema of which a given schema document may contribute one or more fragments.
 * In other words, many files may define content that falls under a given
 * namespace name.
 * 
 */
public class DefaultSchemaFragment extends TnsFragmentDefault implements SmSchemaFragment {
    
    /**
     * Constructor.
     */
    public DefaultSchemaFragment() {
    }
    
    /**
     * Constructor.
     */
    public DefaultSchemaFragment(int kept) {
        super(kept);
    }
    
    /**
     * Returns the component factory for this fragment.
     * @return The component factory.
     */
    public MutableComponentFactory getComponentFactory() {
        return m_componentFactory;
    }
    
    /**
     * Sets the component factory for this fragment.
     * @param componentFactory The factory.
     */
    public void setComponentFactory(MutableComponentFactory componentFactory) {
        m_componentFactory = componentFactory;
    }
    
    public Class getNamespaceType() {
        return SmNamespace.class;
    }
    
    public TnsNamespaceKind getNamespaceKind() {
        return SmNamespaceKind.getInstance();
    }
    
    public void setNamespace(String namespaceURI) {
        m_namespaceURI = namespaceURI;
    }
    
    public String getNamespace() {
        // The no-namespace URI is reported as null to callers of getNamespace, while
        // getNamespaceURI still returns it unchanged.
        String uri = getNamespaceURI();
        return (NoNamespace.isNoNamespaceURI(uri)) ? null : uri;
    }
    
    public SmNamespaceProvider getSmNamespaceProvider() {
        return namespaceProvider;
    }
    
    /**
     * Gets an iterator over all components of the specified type, excluding
     * those defined in other fragments.
     * @param componentType a component type code
     * @return The components.
     * @throws IllegalArgumentException If the component type is invalid.
     */
    public Iterator getComponentsShallow(int componentType) throws IllegalArgumentException {
        return super.getComponentsShallow(componentType);
    }
    
    /**
     * Returns a component of the specified type and local name.
     * @param componentType The type of component to get.
     * @param localName The local name.
     * @return The component; null if not found.
     */
    public SmComponent getComponent(int componentType, String localName) {
        return (SmComponent)getComponent(localName, componentType);
    }
    
    /**
     * Returns all SchemaComponent instances of a given type (or types).
     */
    public Iterator getComponents(int componentType) {
        Iterator result = super.getComponents(componentType);
        // Foreign attributes and annotations are returned only for -1 (all types). Nested
        // fragments are asked for the same type code.
        if (componentType == -1) {
            if (m_foreignAtts != null) {
                result = Iterators.combine(result, m_foreignAtts.iterator());
            }
            if (m_annotations != null) {
                result = Iterators.combine(result, m_annotations.iterator());
            }
        }
        if (m_fragments != null) {
            // Own components come first, then each nested fragment in list order. Example: two
            // nested fragments give an array of 3, with index 0 for this fragment.
            Iterator[] iters = new Iterator[m_fragments.size() + 1];
            iters[0] = result;
            for (int i = 1; i < iters.length; i++) {
                iters[i] = ((TnsFragment)m_fragments.get(i - 1)).getComponents(componentType);
            }
            return Iterators.combine(iters);
        } else {
            return result;
        }
    }
    
    public TnsComponent getComponent(String localName, int componentType) {
        // This fragment wins over nested fragments, and among those the first in list order that
        // has a match is returned.
        TnsComponent result = super.getComponent(localName, componentType);
        if (result == null && m_fragments != null) {
            for (Iterator i = m_fragments.iterator(); i.hasNext();) {
                result = ((TnsFragment)i.next()).getComponent(localName, componentType);
                if (result != null) {
                	break;
                }
            }
        }
        return result;
    }
    
    /**
     * Only type codes 0 to 6 are accepted. The component is removed under oldName before it is
     * renamed, so it is never stored under both names; if nothing is stored under oldName the
     * exception is thrown and the table is left unchanged.
     */
    public void renameSchemaComponent(int componentType, String oldName, String newName) {
        if (componentType < 0 || componentType >= 7) {
            throw new IllegalArgumentException("invalid component type "+componentType);
        }
        MutableComponent component = (MutableComponent)m_components[componentType].remove(oldName);
        if (component == null) {
            throw new IllegalArgumentException("nonexistent component "+componentType+' '+oldName);
        }
        component.setName(newName);
        m_components[componentType].put(newName, component);
    }
       
    public SmComponent deleteSchemaComponent(int componentType, String componentId) {
        if (componentType < 0 || componentType >= 7) {
            throw new IllegalArgumentException("invalid component type "+componentType);
        }
        return (SmComponent)m_components[componentType].remove(componentId);
    }
    
    public void addComponent(TnsComponent component) {
        // Only a factory that is aware of the target namespace cache goes through the superclass;
        // any other factory stores the component directly under its local name and type code,
        // bypassing the superclass path.
        if (m_componentFactory instanceof MutableComponentFactoryTNS
            && ((MutableComponentFactoryTNS)m_componentFactory).isTargetNamespaceCacheAware()) {
            super.addComponent(component);
        } else {
            // store the component directly under its local name
            String localName = component.getExpandedName().getLocalName();
            m_components[component.getComponentType()].put(localName, component);
        }
    }
    
    public void addForeignAttribute(SmMetaForeignAttribute foreignAtt) {
        if (m_foreignAtts == null) {
            m_foreignAtts = new ArrayList();
        }
        m_foreignAtts.add(foreignAtt);
    }
    
    public void addAnnotation(SmAnnotation annot) {
        if (m_annotations == null) {
            m_annotations = new ArrayList();
        }
        m_annotations.add(annot);
    }
    
    public Iterator getAnnotations() {
        return (m_annotations == null) ? Iterators.EMPTY : m_annotations.iterator();
    }
    
    public Iterator getMetaForeignAttributes() {
        return (m_foreignAtts == null) ? Iterators.EMPTY : m_foreignAtts.iterator();
    }
    
    public void accept(SmVisitor visitor) throws SmException {
        visitor.visitNamespace(this);
    }
    
    /**
     * Sets the namespace name provider.
     */
    public void setNamespaceProvider(TargetNamespaceProvider tnsProvider) {
        super.setNamespaceProvider(tnsProvider);
        // The Sm wrapper is rebuilt every time the provider is set; getSmNamespaceProvider returns
        // null until this has been called.
        namespaceProvider = new SmNamespaceProviderImpl(tnsProvider);
    }

    /**
     * Tries to resolve symbolic references (QName-valued properties), raising errors for those it cannot resolve.
     * All such errors are attached to the appropriate component, so you need not worry about reporting them yourself.
     * @param tnsProvider A provider of target namespaces.
     */
    public void resolveAndCheck(TargetNamespaceProvider tnsProvider) {
        // Order: this fragment resolves first, then nested fragments in list order, then includes
        // and imports are validated, and the constraint check runs last.
        super.resolveAndCheck(tnsProvider);
        if (m_fragments != null) {
            for (int i = 0, ii = m_fragments.size(); i < ii; ++i) {
                ((TnsFragment)(m_fragments.get(i))).resolveAndCheck(tnsProvider);
            }
        }
        final String tns = getNamespaceURI();
        // Also need to check that the include tns matches the includer's.
        for (Iterator iter = getIncludes(); iter.hasNext();) {
            TnsInclude nextInclude = (TnsInclude)(iter.next());
            final TnsDocument incDoc = nextInclude.getDocument();
            if (incDoc == null) {
                continue;
            }
            final TnsFragment incFrag = incDoc.getSingleFragment();
           
            // An include is accepted only if its document has exactly one fragment, that fragment
            // is a schema, and the document has no fatal errors. Otherwise control falls to the
            // else branch, which reports the problem and detaches the document.
            if (incFrag != null && !incDoc.hasErrors(TnsErrorSeverity.FATAL, true) &&
                incFrag.getNamespaceKind() == SmNamespaceKind.getInstance()) {
                    final String incTns = incFrag.getNamespaceURI();
                    if (!SmSupport.equalStrings(incTns, tns)) {
                    	String[] args = new String[] {incTns, tns};
                        addError2(nextInclude, getTNSMismatch(), args);
                        // A mismatched include is detached from its document after the error is
                        // recorded.
                        nextInclude.setDocument(null);
                    }
                    //else success
            } else {
                //document failed or is in wrong namespace
                final Object location = relativeLocation(incDoc);
                if (incFrag != null && incFrag.getNamespaceKind() != SmNamespaceKind.getInstance()) {
                    //parsed as the wrong kind of namespace.
                    Object[] args = new Object[] { location, incFrag.getNamespaceKind().getNamespaceClassName() };
                    addError2(nextInclude, getNotASchemaErrCode(), args);
                } else {
                    //document failed for another reason; chain the error.
                    TnsErrorCollector errors = new TnsErrorCollector();
                    incDoc.reportErrors(errors, TnsErrorSeverity.FATAL, true);
                    Iterator errIter = errors.iterator();
                    // Only the first fatal error of the included document is chained. If there is
                    // none, for example because the document held several fragments, the message
                    // is issued with a single null argument.
                    if (errIter.hasNext()) {
                        nextInclude.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors", 
                                getNotASchemaErrCode(), 
                                (LocaleIndependentMessage)errIter.next(), -1, -1);
                    } else {
                        Object[] args = new Object[1];
                        addError2(nextInclude, getNotASchemaErrCode(), args); 
                    }
                }
                nextInclude.setDocument(null);
            }
        }
        // Also, check that the import tns matches the import attribute and
        // that the import namespace doesn't match the includer's namespace
        for (Iterator iter = getImports(); iter.hasNext();) {
            TnsImport nextImport = (TnsImport)(iter.next());
            final TnsDocument impDoc = nextImport.getDocument();
            if (impDoc == null) {
                // An import with no document and no location only gets a warning, and only if the
                // provider does not already know a schema for that namespace.
                if (nextImport.getLocation() == null) {
                    final String impTNS = nextImport.getNamespaceURI();
                    Object ns = tnsProvider.getNamespace(impTNS, SmNamespace.class);
                    if (ns == null) {
                        addWarning(nextImport, "src_import_no_loc", new Object[]{impTNS});
                    }
                }
                continue;
            }
            if (impDoc.hasErrors(TnsErrorSeverity.FATAL, true)) {
                addError2(nextImport, "src_import_wf", new Object[]{relativeLocation(impDoc)});
            } else {
                final String attTNS = nullToEmpty(nextImport.getNamespaceURI());
                final String tns2 = nullToEmpty(tns);
                String impTNS;
                // Null and "" are treated as the same namespace here. A schema without a target
                // namespace that imports no namespace gets src_import_no_ns; otherwise importing
                // one's own namespace gets src_import_no_ns_2.
                if (attTNS.equals(tns2)) {
                    if (attTNS.length() == 0) {
                        addError2(nextImport, "src_import_no_ns", null);
                    } else {
                        addError2(nextImport, "src_import_no_ns_2", new Object[]{attTNS, tns});
                    }
                }
                final TnsFragment incFrag = impDoc.getSingleFragment();
                if (incFrag != null) {
                    impTNS = nullToEmpty(incFrag.getNamespaceURI());
                    if (!attTNS.equals(impTNS)) {
                        addError2(nextImport, "src_import_match", new Object[]{impTNS, attTNS});
                    }
                } else {
                    // With several fragments, the import matches if any fragment has the expected
                    // namespace. Otherwise the error names the last fragment's namespace as it is
                    // (possibly null), or "<NONE>" if the document has no fragments.
                    impTNS = "<NONE>";
                    boolean foundIT = false;
                    for (Iterator frags = impDoc.getFragments(); frags.hasNext();) {
                        String namespaceURI = ((TnsFragment)frags.next()).getNamespaceURI();
                        impTNS = namespaceURI;
                        if (attTNS.equals(nullToEmpty(namespaceURI))){
                            foundIT = true; 
                            break; 
                        }
                    }
                    if (!foundIT){
                        addError2(nextImport, "src_import_match", new Object[]{impTNS, attTNS});
                    }
                }
            }
        }
       
        // check the constraints on BuildModel Components.
        try {
            // A checked SmException is unwrapped first, so the recorded failure is the underlying
            // cause. Every Throwable, including runtime exceptions and errors, is then recorded on
            // this fragment rather than thrown to the caller.
            try {
                checkErrors(new ConstraintCheckingHandler());
            } catch (SmException e) {
                throw Debug.unwrapException(e);
            }
        } catch (Throwable t) {
            // record the failure on this fragment
            addException(t);
        }
           
    }
    
    private Object relativeLocation(TnsDocument incDoc) {
        TnsDocument thisDoc = getDocument();
        String locURI = incDoc.getLocation();
        
        String thisBase;
        if (thisDoc == null || (thisBase = thisDoc.getLocation()) == null) {
            return locURI;
        }
        
        // strip the prefix shared with this document's location
        int nMatch = 0;
        while (nMatch < thisBase.length() && nMatch < locURI.length()
                && thisBase.charAt(nMatch) == locURI.charAt(nMatch)) {
            ++nMatch;
        }
        return locURI.substring(nMatch);
    }
    
    /**
     * Returns the error code used when an included schema's target namespace
     * does not match the including schema's.
     */
    protected String getTNSMismatch() {
        return "src_include_match";
    }

    /**
     * Returns the error code used when an included document is not a usable
     * schema.
     * 
     * @see #getTNSMismatch()
     */
    protected String getNotASchemaErrCode() {
        return "src_include_wf";
    }
    
    private static void addError2(TnsErrorContainer container, String fmt, Object[] args) {
        container.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors", fmt, args, -1, -1);
    }
    
    private static void addWarning(TnsErrorContainer container, String fmt, Object[] args) {
        container.addError(TnsErrorSeverity.WARNING, "com.tibco.xml.schema.messages.SchemaErrors", fmt, args, -1, -1);
    }
        
    private static String nullToEmpty(String s) {
        return (s == null) ? "" : s;
    }
    
    static class CollectingErrorHandler implements CollectingHandler {
        final SmSchemaError.Handler handler;
        public CollectingErrorHandler(SmSchemaError.Handler handler) {
            this.handler = handler;
        }
        public void warning(SmSchemaError warning) throws SmException {
            handler.warning(warning);
        }
        public void error(SmSchemaError error) throws SmException {
            handler.error(error);
        }
        public boolean isCollecting() {
            return true;
        }
        /**
         * Constraint checking is on only when the wrapped handler is a NewHandler that asks for
         * it.
         */
        public boolean isConstraintChecking() {
            if (handler instanceof SmSchemaError.NewHandler) {
                return ((SmSchemaError.NewHandler)handler).isConstraintChecking();
            } else {
                return false;
            }
        }
        /**
         * Holds elements that a component check deferred; checkErrors resolves and clears it after
         * each component.
         */
        final ArrayList elementsForLateResolution = new ArrayList();
        
        public void addElementForLateResolution(DefaultElement element) {
            elementsForLateResolution.add(element);
        }
        
        public Iterator getElementsForLateResolution() {
            return elementsForLateResolution.iterator();
        }
    }

    /**
     * Checks all the component errors for this schema.
     * @param handler Recipient of potential errors.
     * @throws SmException If an error occurs that causes checking to fail.
     */
    public void checkErrors(SmSchemaError.Handler handler) throws SmException {
        // In order to handle a few circularities we have to do this in passes
        CollectingErrorHandler collector = new CollectingErrorHandler(handler);
        // First check all the model groups
        for (Iterator it = getComponents(3); it.hasNext();) {
            MutableModelGroup mgd = (MutableModelGroup)it.next();
            mgd.checkErrors(collector, m_componentFactory);
        }
        
        // Second, check each component and resolve the elements it deferred
        for (Iterator it = getComponents(-1); it.hasNext();) {
            MutableComponent component = (MutableComponent)(it.next());
            component.checkErrors(collector, m_componentFactory);
            // Elements deferred by this component are resolved against the caller's handler, not
            // the collector. The list is cleared afterwards, so each deferred element is resolved
            // once, after the component that deferred it.
            for (Iterator it2 = collector.getElementsForLateResolution(); it2.hasNext();) {
                ((DefaultElement)it2.next()).resolveTypeAndCheck(handler, m_componentFactory);
            }
            // clear the collector list, after checking an element 
            collector.elementsForLateResolution.clear();
        }
        // Re-add this schema's components that the included documents also define
        for (Iterator iter = getIncludes(); iter.hasNext() && "src_include_wf" == getNotASchemaErrCode();) {
            TnsInclude nextInclude = (TnsInclude)(iter.next());
            TnsDocument incDoc = nextInclude.getDocument();
            if (incDoc == null) {
                continue;
            }
            nextInclude.setDocument(null);
            final TnsFragment tdoc = incDoc.getSingleFragment();
            for (Iterator comps = tdoc.getComponents(-1); comps.hasNext();) {
                SmComponent nextComponent = (SmComponent)comps.next();
                // Type codes 7 and above are not schema component types (the range checks
                // elsewhere accept only 0 to 6), so they are not re-added.
                if (nextComponent.getComponentType() >= 7) { // skip non-schema component types
                    continue;
                }
                TnsComponent existing = getComponent(nextComponent.getName(), nextComponent.getComponentType());
                if (existing == null) {
                    continue;
                }
                addComponent(existing);
            }
            nextInclude.setDocument(incDoc);
        }
    }
        
    protected TnsComponent makeCollisionMarker(TnsComponent c1, TnsComponent c2) {
        // The marker is a new component of c1's type and name that carries sch_props_correct_2
        // with the local name as its argument.
        MutableComponent result = MutableSupport.createComponent(m_componentFactory, c1.getComponentType());
        ExpandedName name = c1.getExpandedName();
        result.setExpandedName(name);
        result.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors", "sch_props_correct_2",
                new Object[]{name.getLocalName()}, -1, -1);
        return result;
    }
    
    /**
     * Handles errors while checking the validity of a component structure.
     */
    static final class ConstraintCheckingHandler implements SmSchemaError.NewHandler {
        static final String ERROR_MESSAGE_FORMAT = "Schema error: {0}";
        public boolean isConstraintChecking() {
            return true;
        }
        public void error(SmSchemaError error) {
            reportError(error, TnsErrorSeverity.ERROR, ERROR_MESSAGE_FORMAT);
        }
        public void warning(SmSchemaError warning) {
            reportError(warning, TnsErrorSeverity.WARNING, ERROR_MESSAGE_FORMAT);
        }
        private static void reportError(SmSchemaError e, TnsErrorSeverity severity, String errorMsg) {
            // Assumes the reported component is a MutableComponent. Line and column stay -1 when
            // it has no design-time data.
            MutableComponent mComponent = ((MutableComponent)e.getSchemaComponent());
            int lineNumber = -1;
            int columnNumber = -1;
            if (mComponent.getDesignTime() != null) {
                lineNumber = mComponent.getDesignTime().getLineNumber();
                columnNumber = mComponent.getDesignTime().getColumnNumber();         
            }
            // Without arguments the error's own text is placed in the fixed format; with arguments
            // its code and arguments are resolved in the schema error bundle.
            if (e.getArgs() == null) {
                mComponent.addError(severity, errorMsg, e.toString(), lineNumber, columnNumber);
            } else {
                mComponent.addError(severity, "com.tibco.xml.schema.messages.SchemaErrors", e.getCode(), e.getArgs(), lineNumber, columnNumber);
            }
        }
    }
     
    
    public String getIdentifier() {
        // A null namespace gives schema, targetNamespace="".
        return "schema, targetNamespace=\"" +
        ((m_namespaceURI == null) ? "" : m_namespaceURI) + '"';
    }
    
    public void assumeNamespace(String namespaceURI, TnsErrorContainer errorContainer) {
        // This is a reference comparison, so the namespace is replaced only when it holds the
        // interned "##targetNamespace" literal. The new namespace is then pushed to this
        // fragment's own components of types 0 to 6, excluding nested fragments.
        if ("##targetNamespace" == m_namespaceURI) {
            m_namespaceURI = namespaceURI;
            for (int type = 0; type < 7; ++type) {
                for (Iterator iter = getComponentsShallow(type); iter.hasNext();) {
                    ((MutableComponent)iter.next()).assumeNamespace(m_namespaceURI);
                }
            }
        } else {
            // Any other namespace is left as it is and reported as sm_include_mismatch with
            // (current, offered).
            String[] args = new String[] { m_namespaceURI, namespaceURI };
            errorContainer.addError(
                TnsErrorSeverity.ERROR, 
                "com.tibco.xml.schema.messages.SchemaErrors", 
                "sm_include_mismatch", 
                args,
                -1, -1);
        }
    }
    
    protected MutableComponentFactory m_componentFactory;
    /** The constructor does <i>not</i> initialize this field: it is created on
     * demand upon the first call to an add XXX method.
     */
    protected ArrayList m_foreignAtts;
    /**
     * The constructor does <i>not</i> initialize this field: it is created on
     * demand upon the first call to an add XXX method.
     */
    protected ArrayList m_annotations;
    private SmNamespaceProvider namespaceProvider;
}
