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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base implementation of the TnsFragment interface.
 */
public abstract class TnsFragmentBase extends TnsErrorContainerImpl implements
		TnsFragment {

	///////////////////////////////////////////////////////////////////
	//
	// Field Attributes
	//
	///////////////////////////////////////////////////////////////////

	// URI of namespace (normalized)
	protected String m_namespaceURI;

	// imports in this fragment. May be null.
	protected ArrayList m_imports = null;

	// includes in this fragment. May be null.
	protected ArrayList m_includes = null;

	// nested fragments. May be null.
	protected ArrayList m_fragments = null;

	/**
	 * A reference to the top-level document/fragment, even for components
	 * defined in included fragments.
	 */
	protected TnsDocument m_document;

	protected boolean m_isResolved = false;

	/**
	 * A provider of information about the targetNamespace.
	 */
	protected TargetNamespaceProvider m_provider = null;

	///////////////////////////////////////////////////////////////////
	//
	// Public Field Methods
	//
	///////////////////////////////////////////////////////////////////

	public String getNamespaceURI() {
		return m_namespaceURI;
	}

	public void setNamespaceURI(String uri) {
		// Only normalized URIs are stored; anything else throws IllegalArgumentException.
		if (!NoNamespace.isNormalizedNamespaceURI(uri)) {
			throw new IllegalArgumentException("non-normalized namespaceURI");
		}
		this.m_namespaceURI = uri;
	}

	///////////////////////////////////////////////////////////////////
	//
	// Methods of TnsContainer
	//
	///////////////////////////////////////////////////////////////////

	/**
	 * Returns an Iterator over all components declared in this namespace and
	 * other parts of this namespace that end up here.
	 */
	public Iterator getComponents(int theComponentType) {
		// Local components come first, then each include's in order. Included fragments are asked
		// through getComponents, so their own includes are followed too.
		Iterator local = getComponentsShallow(theComponentType);
		if (m_includes == null) {
			return local;
		} else {
			Iterator[] iterators = new Iterator[1 + m_includes.size()];
			iterators[0] = local;
			for (int i = 0; i < m_includes.size(); i++) {
				TnsDocument document = ((TnsInclude) m_includes.get(i))
						.getDocument();
				// An include whose document is absent contributes nothing.
				if (document == null) {
					iterators[i + 1] = Iterators.EMPTY;
				} else {
					TnsFragment include = document.getSingleFragment();
					// A document with no single fragment contributes the components of all its
					// fragments.
					if (include == null) {
						List multiIterators = new ArrayList();
						Iterator fragments = document.getFragments();
						while (fragments.hasNext()) {
							TnsFragment fragment = (TnsFragment) fragments
									.next();
							multiIterators.add(fragment
									.getComponents(theComponentType));
						}
						iterators[i + 1] = Iterators
								.combineIterators(multiIterators);
					} else {
						iterators[i + 1] = include
								.getComponents(theComponentType);
					}
				}
			}
			return Iterators.combine(iterators);
		}
	}

	/**
	 * Returns an Iterator over all components declared in this fragment.
	 */
	abstract protected Iterator getComponentsShallow(int theComponentType);

	abstract protected TnsComponent getComponentShallow(String localName,
			int theComponentType);

	/**
	 * Make a component marker for recording name collisions.
	 */
	abstract protected TnsComponent makeCollisionMarker(TnsComponent existing,
			TnsComponent newcomer);

	/**
	 * Returns a component from this fragment.
	 */
	public TnsComponent getComponent(String localName, int theComponentType) {
		// A local component wins. Includes are then searched in order and the first match is
		// returned.
		TnsComponent result = getComponentShallow(localName, theComponentType);
		if (result == null) {
			Iterator includes = getIncludes();
			while (includes.hasNext() && result == null) {
				TnsInclude include = (TnsInclude) includes.next();
				TnsDocument document = include.getDocument();
				if (document != null) {
					TnsFragment single = document.getSingleFragment();
					if (single != null) {
						result = single.getComponent(localName, theComponentType);
					} else {
						Iterator fragments = document.getFragments();
						while (fragments.hasNext() && result == null) {
							result = ((TnsFragment) fragments.next())
									.getComponent(localName, theComponentType);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns an Iterator over all fragments declared in this document.
	 */
	public Iterator getFragments() {
		// Lists stay null until the first add, so the getters return Iterators.EMPTY for none.
		return (m_fragments == null) ? Iterators.EMPTY : m_fragments.iterator();
	}

	/**
	 * Adds a fragment to this document.
	 */
	public void addFragment(TnsFragment fragment) {
		if (m_fragments == null)
			m_fragments = new ArrayList(1);
		m_fragments.add(fragment);
	}

	/**
	 * Returns an Iterator over all includes used in this part of the document.
	 */
	public Iterator getIncludes() {
		return (m_includes == null) ? Iterators.EMPTY : m_includes.iterator();
	}

	/**
	 * Adds an include to this part of the document.
	 */
	public void addInclude(TnsInclude include) {
		if (m_includes == null) {
			m_includes = new ArrayList();
		}
		m_includes.add(include);
	}

	/**
	 * Returns an Iterator over all imports used in this part of the document.
	 */
	public Iterator getImports() {
		return (m_imports == null) ? Iterators.EMPTY : m_imports.iterator();
	}

	/**
	 * Adds an import to this part of the document.
	 */
	public void addImport(TnsImport imp) {
		if (m_imports == null)
			m_imports = new ArrayList();
		m_imports.add(imp);
	}

	/**
	 * Gets the top-level document of this part.
	 */
	public TnsDocument getDocument() {
		return m_document;
	}

	/**
	 * Sets the parent document. Sets the parent of all nested parts.
	 */
	public void setDocument(TnsDocument document) {
		// Nested fragments must be TnsFragmentBase, because the cast fails otherwise.
		this.m_document = document;
		if (m_fragments != null) {
			for (int n = m_fragments.size() - 1; n >= 0; --n)
				((TnsFragmentBase) m_fragments.get(n)).setDocument(document);
		}

	}

	///////////////////////////////////////////////////////////////////
	//
	// Methods of TnsPart
	//
	///////////////////////////////////////////////////////////////////

	/**
	 * Report all errors of at or above a given severity, and optionally the
	 * entire tree of parts rooted at this one. No particular order of reporting
	 * is guaranteed.
	 */
	public void reportErrors(TnsErrorReporter reporter,
			TnsErrorSeverity minSeverity, boolean isWholeTree) {
		// A whole-tree report visits nested fragments, imports, includes and every component of
		// this fragment. The -1 asks for all component types.
		reportOwnErrors(reporter, minSeverity);
		if (isWholeTree) {
			reportErrors(getFragments(), reporter, minSeverity);
			reportErrors(getImports(), reporter, minSeverity);
			reportErrors(getIncludes(), reporter, minSeverity);
			// Relies on the subclass accepting -1 in getComponentsShallow, as TnsFragmentDefault
			// does.
			reportErrors(getComponentsShallow(-1), reporter, minSeverity);
		}
	}

	/**
	 * Lets the reporter visit each container of the iterator as a whole tree.
	 */
	protected static void reportErrors(Iterator i, TnsErrorReporter reporter,
			TnsErrorSeverity minSeverity) {
		while (i.hasNext()) {
			// Every element the iterator yields must be a TnsErrorContainer.
			TnsErrorContainer part = (TnsErrorContainer) i.next();
			reporter.visitContainer(part, minSeverity, true);
		}
	}

	/**
	 * Clones the part, deep-cloning its fragments, includes and imports.
	 */
	public Object clone() {
		// only clone initialized parts
		Debug.assertTrue(!isResolved());
		// Cloning requires an unresolved fragment with no provider set.
		Debug.assertTrue(m_provider == null);
		// m_document is copied by reference and still names the original's document.
		// TnsDocumentDefault.clone resets it after cloning.
		TnsFragmentBase that = (TnsFragmentBase) super.clone();
		that.m_fragments = deepCloneList(m_fragments);
		that.m_includes = deepCloneList(m_includes);
		that.m_imports = deepCloneList(m_imports);
		return that;
	}

	/**
	 * Sets the namespace provider of this fragment.
	 */
	public void setNamespaceProvider(TargetNamespaceProvider provider) {
		m_provider = provider;
	}

	/**
	 * Gets the namespace provider of this fragment.
	 */
	public TargetNamespaceProvider getNamespaceProvider() {
		return m_provider;
	}
}
