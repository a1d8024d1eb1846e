package com.tibco.xml.tns.parse.helpers;

import com.tibco.util.Debug;
import com.tibco.util.coll.Iterators;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A base implementation for a TnsFragment. Manages lists (accessed through
 * iterators) of any children. It implements all the TnsFragment operations that
 * are kind-independent.
 * 
 * Reporting of errors on components is not overridden by this base class,
 * allowing each subclass to arrange a different structure.
 * 
 */
public abstract class TnsFragmentBase extends TnsErrorContainerImpl implements TnsFragment {

	// This class assumes that subclasses implement
        // reportOwnErrors(TnsErrorReporter, TnsErrorSeverity)

	protected String m_namespaceURI;

	/**
	 * Stays null until the first addImport; getImports returns Iterators.EMPTY while it is null.
	 * The same holds for m_includes and addInclude.
	 */
	protected ArrayList m_imports = null;
	protected ArrayList m_includes = null;

	/**
	 * Stays null until the first addFragment; getFragments returns Iterators.EMPTY while it is
	 * null.
	 */
	protected ArrayList m_fragments = null;

	protected boolean m_isResolved = false;

	protected TnsDocument m_document;

	protected TargetNamespaceProvider m_provider = null;

	public String getNamespaceURI() {
		return m_namespaceURI;
	}

	public void setNamespaceURI(String namespaceURI) {
		// Only normalized namespace URIs are accepted. Otherwise IllegalArgumentException is
		// thrown and the current value is kept.
		if (NoNamespace.isNormalizedNamespaceURI(namespaceURI)) {
			m_namespaceURI = namespaceURI;
		} else
			throw new IllegalArgumentException("non-normalized namespaceURI");
	}

	/**
	 * Combines this fragment's own components with those of every included document. Slot 0 holds
	 * the own components and slot j+1 holds include j, so two includes give an array of three
	 * iterators.
	 */
	public Iterator getComponents(int componentType) {
	    Iterator r = getComponentsShallow(componentType);
	    
	    if (m_includes == null) {
	        return r;
	    } else {
            Iterator[] i = new Iterator[1 + m_includes.size()];
            
            i[0] = r;
            
            for (int j = 0; j < m_includes.size(); j++) {
                TnsDocument d = ((TnsInclude) m_includes.get(j)).getDocument();
                                
                // An include whose document is not loaded contributes nothing.
                if (d == null) {
                    i[j+1] = Iterators.EMPTY;
                } else {
                    // A document with more than one fragment has no single fragment, so the
                    // components of all its fragments are chained.
                    if (d.getSingleFragment() == null) {
                        // Multiple fragment document
                        List lst = new ArrayList();
                        
                        for (Iterator k = d.getFragments(); k.hasNext(); ) {
                            TnsFragment fragment = (TnsFragment) k.next();
                            lst.add(fragment.getComponents(componentType));
                        }
                        
                        i[j+1] = Iterators.combineIterators(lst);
                    } else {
                        i[j + 1] = d.getSingleFragment().getComponents(componentType);
                    }
                }
            }
                    
            return Iterators.combine(i);
	    }
	}

	/**
     * [Internal] Return the components of the fragment
     * (not the fragments it imports, etc.)
     * 
     * @param componentType the TnsComponent type (-1 means any type)
     * @return iterator over TnsComponents
     * 
     * @exception IllegalArgumentException if componentType is an
     *                      unknown kind
     */
	protected abstract Iterator getComponentsShallow(int componentType);
	
	/**
	 * The impl should create a collision marker for a collision of two components
	 * with the same name.
	 * A collision marker is a TnsComponent which is returned as just *one* of the
	 * components of this name in this fragment.
	 */
	protected abstract TnsComponent makeCollisionMarker(TnsComponent comp1, TnsComponent comp2);

	/**
     * [Internal] Return the local component of the specified name and type,
     * if one is declared in this fragment (not any of the fragments it
     * imports, etc.). If this fragment has more than one component with the
     * given name and type, then the caller receives a collision marker.
     * If the component is not this fragment's, returns null.
	 * 
	 * @param localName
	 * @param componentType
	 * @return the named TnsComponent (which may be a collision marker
	 *                  if more than one component with that type & name
	 *                  are declared in the same fragment)
	 */
	protected abstract TnsComponent getComponentShallow(String localName, int componentType);
	
	/**
	 * A declaration in this fragment wins over any included one. Among includes, the first in
	 * include order that has the name wins, and the loop stops once one is found.
	 */
	public TnsComponent getComponent(String localName, int componentType) {
	    TnsComponent c = getComponentShallow(localName, componentType);
	    
	    if (c == null) {
	        for (Iterator i = getIncludes(); i.hasNext() && c == null; ) {
	            TnsInclude include = (TnsInclude) i.next();
	            TnsDocument d = include.getDocument();
	            
	            if (d != null) {
	                if (d.getSingleFragment() == null) {
	                    for (Iterator k = d.getFragments(); k.hasNext() && c == null; ) {
	                        c = ((TnsFragment) k.next()).getComponent(localName, componentType);
	                    }
	                } else {
	                    c = d.getSingleFragment().getComponent(localName, componentType);
	                }
	            }
	        }
	    }
	    
	    return c;
	}

	public Iterator getFragments() {
		if (m_fragments == null)
			return Iterators.EMPTY;
		return m_fragments.iterator();
	}

	public void addFragment(TnsFragment fragment) {
		if (m_fragments == null) {
			// Starts at capacity 1.
			m_fragments = new ArrayList(1);
		}
		m_fragments.add(fragment);
	}

	public Iterator getIncludes() {
		if (m_includes == null)
			return Iterators.EMPTY;

		return m_includes.iterator();
	}

	public void addInclude(TnsInclude TnsInclude) {
		if (m_includes == null)
			m_includes = new ArrayList();
		m_includes.add(TnsInclude);
	}

	public Iterator getImports() {
		if (m_imports == null)
			return Iterators.EMPTY;
		return m_imports.iterator();
	}

	public void addImport(TnsImport ti) {
		if (m_imports == null)
			m_imports = new ArrayList();
		m_imports.add(ti);
	}
	
	public TnsDocument getDocument() {
		return m_document;
	}
	
	/**
	 * Child fragments are moved to the same document. Each child must be a TnsFragmentBase or the
	 * cast fails.
	 */
	public void setDocument(TnsDocument document) {
		m_document = document;
		if (m_fragments != null) {
			for (int i = m_fragments.size() - 1; i >= 0; i--) {
				((TnsFragmentBase) m_fragments.get(i)).setDocument(document);
			}
		} 
	}
	
	public void reportErrors(TnsErrorReporter errRep,
			TnsErrorSeverity severity, boolean includeDescendants) {
	    // Order is own errors, then child fragments, imports, includes, and last this fragment's
	    // own components of every type (-1).
	    reportOwnErrors(errRep, severity);
		if (includeDescendants) {
			reportErrors(getFragments(), errRep, severity);
			reportErrors(getImports(), errRep, severity);
			reportErrors(getIncludes(), errRep, severity);
			reportErrors(getComponentsShallow(-1), errRep, severity);
		}
	}

	/**
	 * Report errors on each container of the iterator
	 * @param i
	 */
	protected static void reportErrors(Iterator i, TnsErrorReporter errRep, TnsErrorSeverity severity) {
		// Every element must be a TnsErrorContainer, or a ClassCastException is thrown.
		while (i.hasNext()) {
			errRep.visitContainer((TnsErrorContainer) i.next(),
					severity, true);
		}
	}

	public Object clone() {
	    // Only a fragment that is not yet resolved and has no namespace provider may be cloned.
	    Debug.assertTrue(!isResolved());
	    Debug.assertTrue(m_provider == null);
	    
		TnsFragmentBase result = (TnsFragmentBase) super.clone();
		// The clone gets its own child, include and import lists from deepCloneList rather than
		// keeping the original's list references.
		result.m_fragments = deepCloneList(m_fragments);
		result.m_includes = deepCloneList(m_includes);
		result.m_imports = deepCloneList(m_imports);
		return result;
	}
	
    /**
     * Set the TargetNamespaceProvider responsible for this fragment.
     * 
     * @param provider the Namespace Provider
     */
    public void setNamespaceProvider(TargetNamespaceProvider provider) {
        m_provider = provider;
    }
    
    /**
     * Return the TargetNamespaceProvider responsible for this fragment
     * 
     * @return the Namespace Provider
     */
    public TargetNamespaceProvider getNamespaceProvider() {
        return m_provider;
    }
    
    public abstract Class getNamespaceType();

    public abstract TnsNamespaceKind getNamespaceKind();
    
    public abstract void assumeNamespace(String namespaceURI, TnsErrorContainer errContainer);
}
