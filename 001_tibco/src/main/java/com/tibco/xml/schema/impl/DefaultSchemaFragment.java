/*
 * Holds one XML schema's components in per-type tables, links nested fragments into lookups and
 * iteration, and checks includes and imports once resolution is done. resolveAndCheck resolves
 * this fragment and its nested fragments with the same parent provider. It then vets each
 * include's document, detaching unusable or mismatched ones, and tests each import's namespace
 * against this schema and the imported document. Finally it runs checkErrors through a
 * SchemaErrorReporter, which files each schema error on the offending component with its
 * design-time line and column. The component factory set here is shared by addComponent,
 * checkErrors and makeCollisionMarker.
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
import com.tibco.xml.tns.TargetNamespace;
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

public class DefaultSchemaFragment extends TnsFragmentDefault implements SmSchemaFragment {

	public MutableComponentFactory getComponentFactory() {
		return m_componentFactory;
	}
	
	public void setComponentFactory(MutableComponentFactory componentFactory) {
		m_componentFactory = componentFactory;
	}
	
	/**
	 * Loads the SmNamespace class once and caches it in a static field, which resolveAndCheck's
	 * import check also fills; a failed load surfaces as NoClassDefFoundError from loadClass.
	 */
	public Class getNamespaceType() {
	    return smNamespaceClass != null ? smNamespaceClass
	            : (smNamespaceClass = loadClass("com.tibco.xml.schema.SmNamespace"));
	}

	public TnsNamespaceKind getNamespaceKind() {
		return SmNamespaceKind.getInstance();
	}

	public void setNamespace(String namespaceURI) {
		this.m_namespaceURI = namespaceURI;
	}

	public String getNamespace() {
		// Goes through getNamespaceURI, and maps the value NoNamespace treats as "no namespace" to
		// null; any other URI is returned unchanged.
		return NoNamespace.isNoNamespaceURI(getNamespaceURI()) ? null : getNamespaceURI();
	}
	
	public SmNamespaceProvider getSmNamespaceProvider() {
		return namespaceProvider;
	}

	/**
     * Can only access components in this fragment. No resolution is
     * done here to tnsImports or tnsIncludes.
	 */
	public Iterator getComponentsShallow(int type) throws IllegalArgumentException {
		return super.getComponentsShallow(type);
	}

	/**
	 * Looks up a component of the given type by name in this fragment
	 * and its nested fragments.
	 */
	public SmComponent getComponent(int type, String name) {
		// Only swaps the argument order onto the overload below, so nested fragments are searched
		// too.
		return (SmComponent) getComponent(name, type);
	}
	
	/**
	 * Return all components of the given type. This also includes components
	 * of the nested fragments.<p>
	 *
	 * If "type" is -1 (any type) this will also return foreign attributes and
	 * annotations
	 */
	public Iterator getComponents(int type) {
		Iterator shallowComponents = super.getComponents(type);
		// Foreign attributes and annotations are appended only for the any-type query; nested
		// fragments get the same type and decide for themselves what to add.
		if (type == -1) {
		    if (m_foreignAtts != null)
		        shallowComponents = Iterators.combine(shallowComponents,
		                m_foreignAtts.iterator());
		    if (m_annotations != null)
		        shallowComponents = Iterators.combine(shallowComponents,
		                m_annotations.iterator());
		}
		if (m_fragments != null) {
			// Slot 0 holds this fragment's own components and slots 1..n the nested fragments in
			// list order; two nested fragments give an array of three.
			Iterator[] iters = new Iterator[m_fragments.size() + 1];
			iters[0] = shallowComponents;
			for (int i = 1; i < iters.length; i++) {
				iters[i] = ((TnsFragment)m_fragments.get(i-1)).getComponents(type);
			}
			return (Iterators.combine(iters));
		}
		return shallowComponents;
	}

	public TnsComponent getComponent(String name, int type) {
		// This fragment's own entry wins; otherwise nested fragments are tried in list order and
		// the first hit is returned, or null if none has it.
		TnsComponent component = super.getComponent(name, type);
		if (component == null && m_fragments != null) {
			for (int i = 0, size = m_fragments.size(); i < size; i++) {
				TnsFragment fragment = (TnsFragment)m_fragments.get(i);
				component = fragment.getComponent(name, type);
				if (component != null)
				    break;
			}
		}
		return component;
	}
	
	public void renameSchemaComponent(int componentType, String oldName, String newName) {
		// Valid types are 0 to 6, the indexes into m_components used here; other values are
		// rejected before indexing.
		if (componentType < 0 || componentType >= 7) throw new IllegalArgumentException("invalid component type "+componentType);
		// A null from the remove means no entry under oldName, which is reported as an exception;
		// the component is then stored again under its new name so the key stays equal to the
		// name.
		MutableComponent comp = (MutableComponent)m_components[componentType].remove(oldName);
		if (comp == null) {
			throw new IllegalArgumentException("nonexistent component "+componentType+" "+oldName);
		}
		comp.setName(newName);
		m_components[componentType].put(newName, comp);
	}
	
	public SmComponent deleteSchemaComponent(int componentType, String newName) {
		if (componentType < 0 || componentType >= 7) throw new IllegalArgumentException("invalid component type "+componentType);
		// Unlike rename, a missing name is not an error; null is returned. The parameter is the
		// current key of the component to drop.
		return (SmComponent)m_components[componentType].remove(newName);
	}
	
	
	
	public void addComponent(TnsComponent component) {
		// Only a MutableComponentFactoryTNS that reports cache awareness routes through the
		// superclass; any other factory, including null, takes the direct path.
		if ((m_componentFactory instanceof MutableComponentFactoryTNS)
				&& ((MutableComponentFactoryTNS)m_componentFactory).isTargetNamespaceCacheAware()) {
			// the factory keeps a target namespace cache
			super.addComponent(component);
		} else {
			// otherwise store the component directly under its local name
			String keyName = component.getExpandedName().getLocalName();
			// The component type is used directly as the table index, and no duplicate check is
			// made on this path.
			m_components[component.getComponentType()].put(keyName, component);
		}
	}

	public void addForeignAttribute(SmMetaForeignAttribute ma) {
	    // The list is created on first use; while it stays null, getComponents skips it and the
	    // getters return Iterators.EMPTY.
	    if (m_foreignAtts == null) {
	        m_foreignAtts = new ArrayList();
	    }
	    m_foreignAtts.add(ma);
	}
	
	public void addAnnotation(SmAnnotation anno) {
	    if (m_annotations == null) {
	        m_annotations = new ArrayList();
	    }
	    m_annotations.add(anno);
	}
	
	public Iterator getAnnotations() {
	    return m_annotations == null ? Iterators.EMPTY : m_annotations.iterator();
	}
	
	public Iterator getMetaForeignAttributes() {
	    return m_foreignAtts == null ? Iterators.EMPTY : m_foreignAtts.iterator();
	}
	
    public void accept(SmVisitor visitor) throws SmException {
        // Visitors see a fragment as a namespace.
        visitor.visitNamespace(this);
    }

	////////////////////////////////////////////////////////////////////////
	protected ArrayList m_foreignAtts;
	protected ArrayList m_annotations;

    /**
     * Passed to every component's checkErrors, used to build collision markers, and tested in
     * addComponent to choose how components are keyed.
     */
    protected MutableComponentFactory m_componentFactory;

	public DefaultSchemaFragment() {
		super();
	}

	public DefaultSchemaFragment(int defaultHashSize) {
		super(defaultHashSize);
	}
	
	public void setNamespaceProvider(TargetNamespaceProvider provider) {
		super.setNamespaceProvider(provider);
		// The wrapper is rebuilt each time the provider is set, so getSmNamespaceProvider returns
		// null until the first call.
		namespaceProvider = new SmNamespaceProviderImpl(provider);
	}
	
	private SmNamespaceProvider namespaceProvider;
    
	public void resolveAndCheck(TargetNamespaceProvider parent) {
		// Superclass resolution runs first, then each nested fragment with the same parent, and
		// only then are includes and imports checked.
		super.resolveAndCheck(parent);
        if (m_fragments != null) {
        	for (int i = 0, size = m_fragments.size(); i < size; i++) {
        		TnsFragment fragment = (TnsFragment)m_fragments.get(i);
        		fragment.resolveAndCheck(parent);
        	}
        }

        String thisNs = getNamespaceURI();
        for (Iterator it = getIncludes(); it.hasNext(); ) {
        	TnsInclude include = (TnsInclude)it.next();
        	TnsDocument doc = include.getDocument();
        	// An include whose document was never loaded is skipped without a report.
        	if (doc == null) {
        	    continue;
        	}
    	    TnsFragment f = doc.getSingleFragment();
        	// An include is rejected when its document yields no single fragment, has fatal
        	// errors, or holds a fragment of a non-schema kind.
        	if (f == null || doc.hasErrors(TnsErrorSeverity.FATAL, true) ||
        	        f.getNamespaceKind() != SmNamespaceKind.getInstance()) {
        		Object loc = relativeLocation(doc);
        		// A non-schema kind is reported with its namespace class name; otherwise the
        		// document's first fatal error becomes the message, and a generic error with a
        		// null argument is used when none is found.
        		if (f != null && f.getNamespaceKind() != SmNamespaceKind.getInstance()) {
        			reportSchemaError(include, getNotASchemaErrCode(), new Object[] {loc, f.getNamespaceKind().getNamespaceClassName()});
        		} else {
        			TnsErrorCollector errors = new TnsErrorCollector();
        			doc.reportErrors(errors, TnsErrorSeverity.FATAL, true);
        			Iterator errIt = errors.iterator();
        			if (errIt.hasNext()) {
        				include.addError(TnsErrorSeverity.ERROR,
        						"com.tibco.xml.schema.messages.SchemaErrors", getNotASchemaErrCode(),
        						(LocaleIndependentMessage)errIt.next(), -1, -1);
        			} else {
        				reportSchemaError(include, getNotASchemaErrCode(), new Object[] { null });
        			}
        		}
        		// Detaching the document keeps later steps, such as the include loop in
        		// checkErrors, from using it.
        		include.setDocument(null);
        		continue;
        	}
			String otherNs = f.getNamespaceURI();
        	// A matching namespace leaves the document attached; a mismatch is reported with the
        	// code from getTNSMismatch and the document is detached.
        	if (!SmSupport.equalStrings(otherNs, thisNs)) {
        		reportSchemaError(include, getTNSMismatch(), new String[] { otherNs, thisNs });
            	include.setDocument(null);
        	}
        }
        for (Iterator it = getImports(); it.hasNext(); ) {
        	TnsImport imp = (TnsImport)it.next();
        	TnsDocument doc = imp.getDocument();
        	if (doc == null) {
        		// A missing import document is flagged only as a warning, and only when the import
        		// has no location and the parent provider knows no schema namespace for its URI.
        		if (imp.getLocation() == null) {
        			String importNs = imp.getNamespaceURI();
        			if (parent.getNamespace(importNs, smNamespaceClass != null ? smNamespaceClass
        					: (smNamespaceClass = loadClass("com.tibco.xml.schema.SmNamespace"))) == null)
        				reportSchemaWarning(imp, "src_import_no_loc", new Object[] { importNs });
        		}
        		continue;
        	}
        	// A document with fatal errors gets one error and no namespace checks.
        	if (doc.hasErrors(TnsErrorSeverity.FATAL, true)) {
				reportSchemaError(imp, "src_import_wf", new Object[] { relativeLocation(doc) });
        		continue;
        	}
        	// Null and empty namespaces compare equal here. An import with no namespace inside a
        	// no-namespace schema hits src_import_no_ns; importing "urn:a" inside schema "urn:a"
        	// hits src_import_no_ns_2. The match checks below still run.
        	String importNs = nullToEmpty(imp.getNamespaceURI());
        	String thisNs1 = nullToEmpty(thisNs);
        	if (importNs.equals(thisNs1)) {
        		if (importNs.length() == 0)
        			reportSchemaError(imp, "src_import_no_ns", null);
        		else
        			reportSchemaError(imp, "src_import_no_ns_2", new Object[] { importNs, thisNs });
        	}
            TargetNamespace f = doc.getSingleFragment();
            if (f != null) {
            	String otherNs = nullToEmpty(f.getNamespaceURI());
            	if (!importNs.equals(otherNs)) {
            		reportSchemaError(imp, "src_import_match", new Object[] { otherNs, importNs });
            	}
            	continue;
            }
            // several fragments: one of them must carry the imported namespace
            String otherNs = "<NONE>";
            boolean found = false;
            for (Iterator it2 = doc.getFragments(); it2.hasNext(); ) {
            	otherNs = ((TnsFragment)it2.next()).getNamespaceURI();
            	if (importNs.equals(nullToEmpty(otherNs))) {
            		found = true;
            		break;
            	}
            }
            if (!found) {
            	reportSchemaError(imp, "src_import_match", new Object[] { otherNs, importNs });
            }
        }

        try {
        	try {
        		// An SmException is unwrapped by Debug.unwrapException and rethrown; every
        		// Throwable is then recorded on the fragment through addException instead of
        		// escaping resolveAndCheck.
        		checkErrors(new SchemaErrorReporter());
        	} catch (SmException se) {
        		throw Debug.unwrapException(se);
        	}
        } catch (Throwable t) {
        	addException(t);
        }
	}
	/** Location of the given document relative to this fragment's document. */
	private Object relativeLocation(TnsDocument doc) {
		// Returns the full location when this fragment has no document or that document has no
		// location.
		TnsDocument mine = getDocument();
		String s = doc.getLocation();
		String myLoc;
		if (mine == null || (myLoc = mine.getLocation()) == null)
			return s;
		int len;
		// The shared prefix is counted per character, not per path segment: "/a/b/main.xsd"
		// against "/a/b/more.xsd" shares "/a/b/m", giving "ore.xsd".
		for (len = 0; len < myLoc.length() && len < s.length() && myLoc.charAt(len) == s.charAt(len); len++) {  }
		return s.substring(len);
	}
	/** Error code for an include whose target namespace does not match. */
	protected String getTNSMismatch() { return "src_include_match"; }
	/** Error code for an include that is not a usable schema. */
	protected String getNotASchemaErrCode() { return "src_include_wf"; }
	/**
	 * Both helpers file on the given container with the SchemaErrors bundle and line and column of
	 * -1.
	 */
	private static void reportSchemaError(TnsErrorContainer errors, String code, Object[] args) {
		errors.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors",
				code, args, -1, -1);
	}
	private static void reportSchemaWarning(TnsErrorContainer errors, String code, Object[] args) {
		errors.addError(TnsErrorSeverity.WARNING, "com.tibco.xml.schema.messages.SchemaErrors",
				code, args, -1, -1);
	}
    private static String nullToEmpty(String s) { return (s == null) ? "" : s; }

	public void checkErrors(SmSchemaError.Handler handler) throws SmException {
        // Type 3 components are checked as model groups first; the any-type pass then casts every
        // item, including foreign attributes and annotations, to MutableComponent, so type 3
        // components appear in both passes.
        Iterator i = this.getComponents(3);
        while (i.hasNext()) {
            ((MutableModelGroup) i.next()).checkErrors(handler,
            		m_componentFactory);
        }
        i = this.getComponents(-1);
        while (i.hasNext()) {
            ((MutableComponent) i.next()).checkErrors(handler, m_componentFactory);
        }
        Iterator it = this.getIncludes();
        // The == test holds only when getNotASchemaErrCode returns the same String instance as the
        // literal; this class's own literal qualifies since literals are interned.
        if (it.hasNext() && "src_include_wf" == getNotASchemaErrCode()) {
        	while (it.hasNext()) {
        		TnsInclude inc = (TnsInclude)it.next();
        		TnsDocument doc = inc.getDocument();
        		if (doc != null) {
        			// The include's document is detached during its loop and restored afterwards.
        			inc.setDocument(null);
        			Iterator it2 = doc.getSingleFragment().getComponents(-1);
        			while (it2.hasNext()) {
        				SmComponent comp = (SmComponent)it2.next();
        				int type = comp.getComponentType();
        				// Types 7 and above fall outside the component tables and are skipped. For
        				// each remaining name, the component this fragment's own lookup finds is
        				// re-added, not the included one.
        				if (type >= 7)
        					continue;
        				TnsComponent comp2 = getComponent(comp.getName(), type);
        				if (comp2 == null)
        					continue;
        				addComponent(comp2);
        			}
        			inc.setDocument(doc);
        		}
        	}
        }
	}

	protected TnsComponent makeCollisionMarker(TnsComponent existingComp, TnsComponent newComp) {
		// The marker is a fresh component of the existing one's type with the same expanded name,
		// carrying error sch_props_correct_2 with the local name.
		MutableComponent comp = MutableSupport.createComponent(m_componentFactory, existingComp.getComponentType());
		ExpandedName name = existingComp.getExpandedName();
		comp.setExpandedName(name);
		comp.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors",
				"sch_props_correct_2", new Object[] { name.getLocalName() }, -1, -1);
		return comp;
	}

	public String getIdentifier() {
		// A namespace of "urn:a" gives schema, targetNamespace="urn:a"; a null namespace gives
		// empty quotes.
		return "schema, targetNamespace=\"" + (m_namespaceURI != null ? m_namespaceURI : "") + '\"';
	}

    public void assumeNamespace(String namespace, TnsErrorContainer errors) {
    	// a fragment without its own target namespace takes the given one
    	if (m_namespaceURI == "##targetNamespace") {
    		m_namespaceURI = namespace;
    		for (int i = 0; i < 7; i++) {
    			Iterator it = getComponentsShallow(i);
    			while (it.hasNext()) {
    				((MutableComponent)it.next()).assumeNamespace(namespace);
    			}
        	}
    	} else {
			errors.addError(TnsErrorSeverity.ERROR,
					"com.tibco.xml.schema.messages.SchemaErrors",
					"sm_include_mismatch",
					new String[] { m_namespaceURI, namespace },
					-1, -1
			);
		}
    }



	/**
	 * Handler used by resolveAndCheck. It asks for constraint checking and records errors and
	 * warnings on the components themselves instead of throwing.
	 */
	static final class SchemaErrorReporter implements SmSchemaError.NewHandler {
	    /**
	     * Default for error messages which do not come with a text description.
	     * Must include {0} and can include {1} etc.
	     */
	    static final String ERROR_MESSAGE_FORMAT = "Schema error: {0}"; // default in English
	
	    public boolean isConstraintChecking() { return true; }
	
	    public void error(SmSchemaError err) {
	        reportError(err, TnsErrorSeverity.ERROR, ERROR_MESSAGE_FORMAT);
	    }
	
	    public void warning(SmSchemaError err) {
	        reportError(err, TnsErrorSeverity.WARNING, ERROR_MESSAGE_FORMAT);
	    }
	
	    private static void reportError(SmSchemaError err, TnsErrorSeverity severity, String bundleName) {
	    	MutableComponent comp = (MutableComponent)err.getSchemaComponent();
			int line = -1;
			int col = -1;
			// Line and column stay at -1 when the component has no design-time information.
			if (comp.getDesignTime() != null) {
				line = comp.getDesignTime().getLineNumber();
				col = comp.getDesignTime().getColumnNumber();
			}
	    	// Without arguments, the error's toString text is filed with the default format; with
	    	// arguments, its code and arguments go to the SchemaErrors bundle.
	    	if (err.getArgs() == null) {
	    		comp.addError(severity, bundleName, err.toString(), line, col);
			} else {
				comp.addError(severity, "com.tibco.xml.schema.messages.SchemaErrors", err.getCode(), err.getArgs(), line, col);
			}
	    }
	}

    /**
     * The checked ClassNotFoundException is turned into NoClassDefFoundError, so callers need no
     * try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static Class smNamespaceClass;
}
