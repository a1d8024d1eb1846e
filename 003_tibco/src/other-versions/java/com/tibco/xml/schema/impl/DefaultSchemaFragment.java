/*
 * Holds one schema's top-level components in per-type maps, along with its foreign attributes,
 * annotations and nested fragments. Lookups search this fragment's own maps first and then the
 * nested fragments in list order. Components enter through addComponent, which either defers to
 * the superclass or writes straight into the map, depending on the component factory; they can
 * later be renamed or deleted by type and local name. After parsing, resolveAndCheck validates the
 * nested fragments, each include and each import, then runs checkErrors with a reporter that
 * attaches each schema error to the component that raised it.
 */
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
 * This class contains code for a schema which needs to maintain
 * separate maps for each type of component.
 */

public class DefaultSchemaFragment extends TnsFragmentDefault implements SmSchemaFragment {

    /**
     * Created on the first addForeignAttribute call; null means none, and getComponents and
     * getMetaForeignAttributes treat it as empty.
     */
    protected ArrayList m_foreignAtts;
    /**
     * Created lazily by addAnnotation in the same way; while null, getAnnotations returns an empty
     * iterator.
     */
    protected ArrayList m_annotations;

    /**
     * Factory object for creating components in this schema
     */
    protected MutableComponentFactory m_componentFactory;

    /**
     * Set only by setNamespaceProvider, as a wrapper around the provider given there; it stays
     * null until that call.
     */
    private SmNamespaceProvider namespaceProvider;

    /**
     * Create a Schema parse tree with default settings.
     */
    public DefaultSchemaFragment() {
    }

    /**
     * Create a Schema parse tree with a custom size.
     * @param size The size passed on to the superclass
     */
    public DefaultSchemaFragment(int size) {
        super(size);
    }

    /**
     * Return the component factory associated with this schema.
     * @return the component factory associated with this schema.
     */
    public MutableComponentFactory getComponentFactory() {
        return m_componentFactory;
    }

    /**
     * Set the component factory associated with this schema.
     * @param factory The component factory associated with this schema.
     */
    public void setComponentFactory(MutableComponentFactory factory) {
        m_componentFactory = factory;
    }

    /** @see com.tibco.xml.tns.parse.TnsFragment#getNamespaceType() */
    public Class getNamespaceType() {
        return SmNamespace.class;
    }

    /** @see com.tibco.xml.tns.parse.TnsFragment#getNamespaceKind() */
    public TnsNamespaceKind getNamespaceKind() {
        return SmNamespaceKind.getInstance();
    }

    /** @see com.tibco.xml.schema.SmNamespace#setNamespace(java.lang.String) */
    public void setNamespace(String uri) {
        m_namespaceURI = uri;
    }

    /** @see com.tibco.xml.schema.SmNamespace#getNamespace() */
    public String getNamespace() {
        // Maps the no-namespace URI to null, so callers see an absent target namespace as null
        // rather than as that URI.
        if (NoNamespace.isNoNamespaceURI(getNamespaceURI())) {
            return null;
        } else {
            return getNamespaceURI();
        }
    }

    /** @see com.tibco.xml.schema.SmSchemaFragment#getSmNamespaceProvider */
    public SmNamespaceProvider getSmNamespaceProvider() {
        return namespaceProvider;
    }

    /** @see com.tibco.xml.schema.SmNamespace#getComponentsShallow(int) */
    public Iterator getComponentsShallow(int componentType)
        throws IllegalArgumentException
    {
        return super.getComponentsShallow(componentType);
    }

    /** @see com.tibco.xml.schema.SmNamespace#getComponent(int,String) */
    public SmComponent getComponent(int componentType, String localName) {
        // Swaps the argument order to reach the (String,int) lookup, so this search also covers
        // nested fragments.
        return (SmComponent)getComponent(localName, componentType);
    }

    /**
     * Gets the components of this fragment and its sub-fragments.
     * @param componentType The type of component to return, or -1 to get all
     * components.
     * @return an <code>Iterator</code> over the components
     */
    public Iterator getComponents(int componentType) {
        Iterator ret = super.getComponents(componentType);

        // Foreign attributes and annotations are not stored by type, so they are added only when
        // all components (-1) are requested.
        if (componentType == -1) {
            if (m_foreignAtts != null) {
                ret = Iterators.combine(ret, m_foreignAtts.iterator());
            }
            if (m_annotations != null) {
                ret = Iterators.combine(ret, m_annotations.iterator());
            }
        }

        if (m_fragments != null) {
            // Slot 0 holds this fragment's results and slots 1..n hold the nested fragments in
            // list order. With two nested fragments the array has three iterators, and this
            // fragment's own components come first.
            Iterator[] vSub = new Iterator[m_fragments.size() + 1];
            vSub[0] = ret;
            for (int i = 1; i < vSub.length; i++) {
                vSub[i] = ((TnsFragment)m_fragments.get(i - 1)).
                    getComponents(componentType);
            }
            ret = Iterators.combine(vSub);
        }

        return ret;
    }

    /** @see com.tibco.xml.tns.parse.TnsFragment#getComponent(String,int) */
    public TnsComponent getComponent(String localName, int componentType) {
        TnsComponent ret = super.getComponent(localName, componentType);

        // Own maps win; nested fragments are tried in list order only on a miss, and the first
        // non-null hit ends the search, so a name defined in two nested fragments resolves to the
        // earlier one.
        if ((ret == null) && (m_fragments != null)) {
            int size = m_fragments.size();
            for (int i = 0; i < size; i++) {
                ret = ((TnsFragment)m_fragments.get(i)).
                    getComponent(localName, componentType);
                if (ret != null) {
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Renames a component in this schema.
     *
     * @param type The type of component to rename.
     * @param localName The current local name of the component.
     * @param newName The new local name to use for the component.  This must
     * be un-qualified (no prefix and no curly braces)
     */
    public void renameSchemaComponent(int type, String localName, String newName) {
        // Valid types are 0 through 6, one for each of the seven per-type maps indexed here.
        if ((type >= 0) && (type < 7)) {
            // Removing under the old name and putting under the new one keeps the map key equal to
            // the component's name; when nothing was stored under the old name the remove changes
            // nothing and the exception follows.
            MutableComponent c = (MutableComponent)
                m_components[type].remove(localName);

            if (c == null) {
                throw new IllegalArgumentException("nonexistent component " +
                                                   type + ' ' + localName);
            } else {
                c.setName(newName);
                m_components[type].put(newName, c);
            }
        } else {
            throw new IllegalArgumentException("invalid component type " +
                                               type);
        }
    }

    /**
     * Removes a component from the schema.
     *
     * @param type The type of the component to remove.
     * @param localName The local name of the component to remove.
     * @return The deleted component, if any.
     */
    public SmComponent deleteSchemaComponent(int type, String localName) {
        if ((type >= 0) && (type < 7)) {
            // Unlike renameSchemaComponent, a missing name is not an error and the result is null;
            // only this fragment's own maps are touched, never nested fragments.
            return (SmComponent)m_components[type].remove(localName);
        } else {
            throw new IllegalArgumentException("invalid component type " + type);
        }
    }

    /** @see com.tibco.xml.tns.parse.TnsFragment#addComponent(com.tibco.xml.tns.TnsComponent) */
    public void addComponent(TnsComponent component) {
        // Only a factory that is a MutableComponentFactoryTNS and reports itself
        // target-namespace-cache aware routes through the superclass; otherwise the component goes
        // straight into the map for its type, keyed by its local name.
        if ((m_componentFactory instanceof MutableComponentFactoryTNS)
                && ((MutableComponentFactoryTNS)m_componentFactory).isTargetNamespaceCacheAware()) {
            super.addComponent(component);
        } else {
            String name = component.getExpandedName().getLocalName();
            m_components[component.getComponentType()].put(name, component);
        }
    }

    /**
     * Add a foreign attribute to this schema.
     * @param foreignAtt The foreign attribute
     */
    public void addForeignAttribute(SmMetaForeignAttribute foreignAtt) {
        if (m_foreignAtts == null) {
            m_foreignAtts = new ArrayList();
        }

        m_foreignAtts.add(foreignAtt);
    }

    /**
     * Add an annotation to this schema.
     * @param annotation The annotation
     */
    public void addAnnotation(SmAnnotation annotation) {
        if (m_annotations == null) {
            m_annotations = new ArrayList();
        }

        m_annotations.add(annotation);
    }

    /** @see com.tibco.xml.schema.SmComponent#getAnnotations() */
    public Iterator getAnnotations() {
        return (m_annotations == null) ? Iterators.EMPTY : m_annotations.iterator();
    }

    /** @see com.tibco.xml.schema.SmComponent#getMetaForeignAttributes() */
    public Iterator getMetaForeignAttributes() {
        return (m_foreignAtts == null) ? Iterators.EMPTY : m_foreignAtts.iterator();
    }

    /** @see com.tibco.xml.schema.SmComponent#accept(com.tibco.xml.schema.SmVisitor) */
    public void accept(SmVisitor visitor) throws SmException {
        // A schema fragment is visited as a namespace, so a visitor gets a single visitNamespace
        // call from here.
        visitor.visitNamespace(this);
    }

    /** @see TnsFragmentDefault#setNamespaceProvider(com.tibco.xml.tns.TargetNamespaceProvider) */
    public void setNamespaceProvider(TargetNamespaceProvider pTns) {
        super.setNamespaceProvider(pTns);
        // The wrapper is rebuilt on every call, so getSmNamespaceProvider reflects the provider
        // passed most recently.
        namespaceProvider = new SmNamespaceProviderImpl(pTns);
    }

    /** @see TnsFragment#resolveAndCheck(TargetNamespaceProvider) */
    @Override
    public void resolveAndCheck(TargetNamespaceProvider pTns) {
        // The superclass and nested fragments resolve first, then includes and imports are
        // checked; checkErrors runs last, after every failing include has been detached with
        // setDocument(null).
        super.resolveAndCheck(pTns);

        if (m_fragments != null) {
            for (int i = 0, n = m_fragments.size(); i < n; ++i) {
                ((TnsFragment) m_fragments.get(i)).resolveAndCheck(pTns);
            }
        }

        String ownerTNS = getNamespaceURI();

        for (Iterator i = getIncludes(); i.hasNext(); ) {
            TnsInclude inc = (TnsInclude) i.next();
            TnsDocument d = inc.getDocument();

            if (d == null) {
                continue;
            }

            TnsFragment f = d.getSingleFragment();

            // An include is accepted only if its document has a single fragment, no fatal errors
            // and the schema namespace kind; its target namespace must then equal this fragment's
            // under SmSupport.equalStrings.
            if (f != null
                    && !d.hasErrors(TnsErrorSeverity.FATAL, true)
                    && f.getNamespaceKind() == SmNamespaceKind.getInstance()) {
                String includedTNS = f.getNamespaceURI();
                if (!SmSupport.equalStrings(includedTNS, ownerTNS)) {
                    addError2(inc, getTNSMismatch(),
                            new String[] { includedTNS, ownerTNS });
                    // Detaching the document makes later passes, such as the include loop in
                    // checkErrors, skip this include.
                    inc.setDocument(null);
                }
            } else {
                // describeLocation gives the included document's location relative to this
                // document's location.
                Object noTNS = describeLocation(d);
                // A fragment of another namespace kind gets the not-a-schema code plus that kind's
                // class name; otherwise the document either had no single fragment or had fatal
                // errors.
                if (f != null && f.getNamespaceKind() != SmNamespaceKind.getInstance()) {
                    addError2(inc, getNotASchemaErrCode(),
                            new Object[] { noTNS,
                            f.getNamespaceKind().getNamespaceClassName()
                            });
                } else {
                    // The first fatal error collected from the document becomes the argument of
                    // the include's error; if none were collected, the error carries a single null
                    // argument.
                    TnsErrorCollector ec = new TnsErrorCollector();
                    d.reportErrors(ec, TnsErrorSeverity.FATAL, true);
                    Iterator j = ec.iterator();
                    if (j.hasNext()) {
                        inc.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors",
                                getNotASchemaErrCode(), (LocaleIndependentMessage) j.next(), -1, -1);
                    } else {
                        addError2(inc, getNotASchemaErrCode(),
                                new Object[1]);
                    }
                }
                // Every failing branch detaches the document, as the mismatch case does.
                inc.setDocument(null);
            }
        }

        for (Iterator i = getImports(); i.hasNext(); ) {
            TnsImport imp = (TnsImport) i.next();
            TnsDocument doc = imp.getDocument();

            if (doc == null) {
                // An import with neither a document nor a location is only a warning, and only
                // when the provider has no schema for that namespace; an import that has a
                // location but no document gets nothing here.
                if (imp.getLocation() == null) {
                    String ns = imp.getNamespaceURI();
                    if (pTns.getNamespace(ns, SmNamespace.class) == null) {
                        addWarning(imp, "src_import_no_loc", new Object[] { ns });
                    }
                }
                continue;
            }

            // A document with fatal errors skips the namespace checks below.
            if (doc.hasErrors(TnsErrorSeverity.FATAL, true)) {
                addError2(imp, "src_import_wf", new Object[] { describeLocation(doc) });
                continue;
            }

            // Null namespaces compare as empty strings, so an import with no namespace matches a
            // document with no target namespace.
            String importTNS = nullToEmpty(imp.getNamespaceURI());

            // an import may not name the importing schema's own namespace
            if (importTNS.equals(nullToEmpty(ownerTNS))) {
                // Both empty gives the no-namespace variant; no continue follows either branch, so
                // the match check below still runs.
                if (importTNS.length() == 0) {
                    addError2(imp, "src_import_no_ns", null);
                } else {
                    addError2(imp, "src_import_no_ns_2", new Object[] { importTNS, ownerTNS});
                }
            }

            TnsFragment f = doc.getSingleFragment();

            if (f != null) {
                String importedTNS = nullToEmpty(f.getNamespaceURI());
                if (!importTNS.equals(importedTNS)) {
                    addError2(imp, "src_import_match", new Object[] { importedTNS, importTNS});
                }
            } else {
                // With several fragments, any one whose namespace matches satisfies the import.
                // Otherwise the error names the last fragment's namespace, or <NONE> when the
                // document has no fragments.
                String importedTNS = "<NONE>";
                boolean found = false;
                for (Iterator j = doc.getFragments(); j.hasNext(); ) {
                    importedTNS = ((TnsFragment) j.next()).getNamespaceURI();
                    if (importTNS.equals(nullToEmpty(importedTNS))) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    addError2(imp, "src_import_match", new Object[] { importedTNS, importTNS});
                }
            }
        }

        // The inner catch passes an SmException through Debug.unwrapException and throws what it
        // returns. The outer catch records any Throwable through addException, so failures in
        // checkErrors do not propagate out of resolveAndCheck.
        try {
            try {
                checkErrors(new ComponentErrorReporter());
            } catch (SmException e) {
                throw Debug.unwrapException(e);
            }
        } catch (Throwable t) {
            addException(t);
        }
    }

    /**
     * Strips the longest common character prefix of this document's location from the other
     * location: with this document at /s/x/a.xsd and the other at /s/x/b.xsd it returns b.xsd, and
     * /s/ab.xsd against /s/ac.xsd gives c.xsd. Without this document or its location, the full
     * location is returned.
     */
    private Object describeLocation(final TnsDocument doc) {
        TnsDocument myDoc = getDocument();
        final String location = doc.getLocation();
        final String myLocation;
        if (myDoc != null && (myLocation = myDoc.getLocation()) != null) {
            int i = 0;
            while (i < myLocation.length() && i < location.length()
                    && myLocation.charAt(i) == location.charAt(i)) {
                i += 1;
            }
            return location.substring(i);
        } else {
            return location;
        }
    }

    /** Error code used when an included schema has a different target namespace. */
    protected String getTNSMismatch() {
        // Subclasses can override this method and getNotASchemaErrCode to use other codes;
        // checkErrors runs its include pass only while the latter returns this class's literal.
        return "src_include_match";
    }

    /** Error code used when an included document is not a usable schema. */
    protected String getNotASchemaErrCode() {
        return "src_include_wf";
    }

    /**
     * Both helpers report against the SchemaErrors bundle with no line or column (-1), differing
     * only in severity.
     */
    private static void addError2(final TnsErrorContainer errcon,
            final String code, final Object[] args) {
        errcon.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors", code, args, -1, -1);
    }

    private static void addWarning(final TnsErrorContainer errcon,
            final String code, final Object[] args) {
        errcon.addError(TnsErrorSeverity.WARNING, "com.tibco.xml.schema.messages.SchemaErrors", code, args, -1, -1);
    }

    private static String nullToEmpty(final String s) {
        return (s == null) ? "" : s;
    }

    /**
     * Wraps the caller's handler during checkErrors. Warnings and errors pass straight through,
     * while elements deferred by a component are kept in lateElements until checkErrors resolves
     * and clears them.
     */
    static class CollectingErrorHandler implements ElementCollectingHandler {
        final SmSchemaError.Handler delegate;
        final ArrayList lateElements = new ArrayList();

        public CollectingErrorHandler(SmSchemaError.Handler delegate) {
            this.delegate = delegate;
        }

        public void warning(SmSchemaError e) throws SmException {
            delegate.warning(e);
        }

        public void error(SmSchemaError e) throws SmException {
            delegate.error(e);
        }

        public void addElementForLateResolution(DefaultElement two) {
            lateElements.add(two);
        }

        public Iterator getElementsForLateResolution() {
            return lateElements.iterator();
        }

        public boolean isCollecting() {
            return true;
        }

        /**
         * Constraint checking follows the delegate: it is true only for a NewHandler that reports
         * it, and false for a plain Handler.
         */
        public boolean isConstraintChecking() {
            if (delegate instanceof SmSchemaError.NewHandler
                    && ((SmSchemaError.NewHandler) delegate).isConstraintChecking()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Checks the consistency and validity of the SmSchemaFragment.  Errors
     * are reported with the supplied handler.
     * @param eh The handler which receives errors as they are detected.
     * @throws SmException if a fatal error is detected.
     */
    public void checkErrors(SmSchemaError.Handler eh) throws SmException {
        // One collecting wrapper is shared by both passes, so deferred elements from any component
        // land in the same list.
        final CollectingErrorHandler cEH = new CollectingErrorHandler(eh);

        // Type 3 components, cast to MutableModelGroup, are checked in a first pass before the
        // loop over all components.
        for (Iterator i = getComponents(3); i.hasNext();) {
            MutableModelGroup v = (MutableModelGroup) i.next();
            v.checkErrors(cEH, m_componentFactory);
        }

        // Every entry returned for -1, including foreign attributes and annotations, must be a
        // MutableComponent for this cast to succeed.
        for (Iterator i = getComponents(-1); i.hasNext();) {
            /* check errors on the component */
            ((MutableComponent) i.next()).checkErrors(cEH, m_componentFactory);

            /* check errors on the elements collected for late resolution */
            for (final Iterator j = cEH.getElementsForLateResolution(); j.hasNext(); ) {
                ((DefaultElement) j.next()).resolveTypeAndCheck(eh, m_componentFactory);
            }

            // Late elements are resolved with the caller's handler eh, not cEH; clearing after
            // each component means each deferred element is resolved once, right after the
            // component that deferred it.
            cEH.lateElements.clear();
        }

        /*
         * With each include detached, re-add this fragment's own components
         * that share a name with a component of the included schema.
         */
        Iterator includes = getIncludes();
        // The comparison is by reference, so the pass runs only when there is at least one include
        // and getNotASchemaErrCode returns this class's own literal; an override returning another
        // code ends the method here.
        if (!includes.hasNext() || "src_include_wf" != getNotASchemaErrCode()) {
            return;
        }

        while (includes.hasNext()) {
            TnsInclude inc = (TnsInclude) includes.next();
            TnsDocument d = inc.getDocument();
            if (d == null) {
                continue;
            }
            // The include is detached during the lookup and reattached with the same document
            // afterwards, including when nothing matched.
            inc.setDocument(null);

            for (Iterator j = d.getSingleFragment().getComponents(-1);
            j.hasNext();) {
                SmComponent v = (SmComponent) j.next();

                // Types 7 and above have no per-type map here, so they are skipped.
                if (v.getComponentType() >= 7) {
                    continue;
                }
                TnsComponent c = getComponent(v.getName(), v.getComponentType());

                // A name defined only in the included schema gives null and adds nothing.
                if (c != null) {
                    addComponent(c);
                }
            }
            inc.setDocument(d);
        }
    }

    @Override
    protected TnsComponent makeCollisionMarker(TnsComponent one, TnsComponent two) {
        // The marker is a new component with the first component's type and expanded name,
        // carrying error sch_props_correct_2 with the local name; the second component is not
        // used.
        final MutableComponent mkr = MutableSupport.createComponent(m_componentFactory, one.getComponentType());
        final ExpandedName declName = one.getExpandedName();
        mkr.setExpandedName(declName);
        mkr.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors", "sch_props_correct_2", new Object[] { declName.getLocalName() }, -1, -1);
        return mkr;
    }

    /** Reports schema errors on the component that caused them. */
    static final class ComponentErrorReporter implements SmSchemaError.NewHandler {

        /** Unlocalized message format used to report errors that carry no arguments. */
        static final String ERROR_MESSAGE_FORMAT = "Schema error: {0}";

        ComponentErrorReporter() {
        }

        /**
         * Always true, so a CollectingErrorHandler wrapping this reporter also reports constraint
         * checking as on.
         */
        public boolean isConstraintChecking() {
            return true;
        }

        public void error(SmSchemaError e) {
            reportToComponent(e, TnsErrorSeverity.ERROR, ERROR_MESSAGE_FORMAT);
        }

        public void warning(SmSchemaError e) {
            reportToComponent(e, TnsErrorSeverity.WARNING, ERROR_MESSAGE_FORMAT);
        }

        private static void reportToComponent(final SmSchemaError e,
                final TnsErrorSeverity type,
                final String inMessage) {
            // The error's schema component must be a MutableComponent; its design-time line and
            // column are used when present, otherwise -1.
            final MutableComponent c = (MutableComponent) e.getSchemaComponent();
            int line = -1;
            int col = -1;
            if (c.getDesignTime() != null) {
                line = c.getDesignTime().getLineNumber();
                col = c.getDesignTime().getColumnNumber();
            }
            // Errors without arguments use the other addError overload, with ERROR_MESSAGE_FORMAT
            // and the error's string form. Errors with arguments go to the SchemaErrors bundle by
            // their code.
            if (e.getArgs() == null) {
                c.addError(type,
                        inMessage,
                        e.toString(),
                        line, col);
            } else {
                c.addError(type, "com.tibco.xml.schema.messages.SchemaErrors", e.getCode(), e.getArgs(),
                        line, col);
            }
        }
    }

    /** @see com.tibco.xml.schema.SmSchemaFragment#getIdentifier() */
    public String getIdentifier() {
        // A null namespace prints as empty quotes, giving schema, targetNamespace="", while a
        // namespace abc gives schema, targetNamespace="abc".
        return "schema, targetNamespace=\"" + (m_namespaceURI == null ? "" : m_namespaceURI) + '"';
    }

    /**
     * Takes on the given namespace if this fragment was parsed with the
     * placeholder "##targetNamespace"; otherwise reports a mismatch.
     * @see com.tibco.xml.tns.parse.TnsFragment#assumeNamespace(java.lang.String, com.tibco.xml.tns.TnsErrorContainer)
     */
    public void
    assumeNamespace(final String newNS, final TnsErrorContainer errcontainer) {
        // Compared by reference with the literal, so only that same interned string counts as the
        // placeholder.
        if ("##targetNamespace" == m_namespaceURI) {
            m_namespaceURI = newNS;
            // Only this fragment's own components of types 0 through 6 take the new namespace;
            // nested fragments are not visited.
            for (int i = 0; i < 7; i += 1) {
                for (Iterator j = getComponentsShallow(i); j.hasNext(); ) {
                    MutableComponent comp = (MutableComponent) j.next();
                    comp.assumeNamespace(newNS);
                }
            }
        } else {
            // Any other namespace is kept, and the error names both the current and the requested
            // namespace.
            errcontainer.addError(TnsErrorSeverity.ERROR,
                    "com.tibco.xml.schema.messages.SchemaErrors", "sm_include_mismatch", new String[] {
                        m_namespaceURI,
                        newNS }, -1, -1);
        }
    }

}
