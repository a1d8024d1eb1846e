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
 * Abstract implementation of {@link com.tibco.xml.tns.parse.TnsFragment}, supplying:
 * targetNamespace storage,
 * document, import, include management,
 * component dispatch to sub-fragments.
 */
public abstract class TnsFragmentBase extends TnsErrorContainerImpl implements TnsFragment {
  /**
   * Default constructor.
   */
  public TnsFragmentBase() {
  } // TnsFragmentBase()

  /**
   * Gets the target namespace URI of this fragment.
   */
  public String getNamespaceURI() {
    return m_namespaceURI;
  } // getNamespaceURI()

  /**
   * Sets the target namespace of this fragment.
   */
  public void setNamespaceURI(String namespaceURI) {
    // Only normalized namespace URIs are accepted, as NoNamespace defines them.
    if (!NoNamespace.isNormalizedNamespaceURI(namespaceURI))
      throw new IllegalArgumentException("non-normalized namespaceURI");
    m_namespaceURI = namespaceURI;
  } // setNamespaceURI(String)

  /**
   * Gets an iterator of the components of the given type.
   */
  public Iterator getComponents(int componentType) {
    // Own components come first, then those of each include in order. An include with no document
    // contributes nothing. An included document with several fragments contributes all of them,
    // combined.
    Iterator shallow = getComponentsShallow(componentType);
    if (m_includes == null) {
      return shallow;
    }
    // One slot for this fragment's own components plus one per include. For example, 2 includes
    // give 3 iterators.
    Iterator[] i = new Iterator[m_includes.size()+1];
    i[0] = shallow;
    for (int j=0; j<m_includes.size(); j++) {
      TnsInclude include = (TnsInclude)m_includes.get(j);
      TnsDocument doc = include.getDocument();
      if (doc == null)
        i[j+1] = Iterators.EMPTY;
      else {
        TnsFragment frag = doc.getSingleFragment();
        if (frag == null) {
          List iters = new ArrayList();
          Iterator j2 = doc.getFragments();
          while (j2.hasNext()) {
            TnsFragment f2 = (TnsFragment)j2.next();
            iters.add(f2.getComponents(componentType));
          }
          i[j+1] = Iterators.combineIterators(iters);
        }
        else {
          i[j+1] = frag.getComponents(componentType);
        }
      }
    }
    return Iterators.combine(i);
  } // getComponents(int)
  protected abstract Iterator getComponentsShallow(int componentType);
  protected abstract TnsComponent getComponentShallow(String localName, int componentType);

  abstract protected TnsComponent makeCollisionMarker(TnsComponent one, TnsComponent other);

  /**
   * Gets the component with the given name and type.
   */
  public TnsComponent getComponent(String localName, int componentType) {
    // A component defined directly here wins. Otherwise includes are searched in order, and the
    // first hit is returned.
    TnsComponent comp = getComponentShallow(localName, componentType);
    if (comp == null) {
      for (Iterator i=getIncludes(); comp == null && i.hasNext();) {
        TnsInclude include = (TnsInclude)i.next();
        TnsDocument doc = include.getDocument();
        if (doc != null) {
          TnsFragment frag = doc.getSingleFragment();
          if (frag == null) {
            for (Iterator j2 = doc.getFragments(); comp == null && j2.hasNext();)
              comp = ((TnsFragment)j2.next()).getComponent(localName, componentType);
          }
          else
            comp = frag.getComponent(localName, componentType);
        }
      }
    }
    return comp;
  }

  /**
   * Gets an iterator over all of the sub-fragments of this fragment.
   */
  public Iterator getFragments() {
    return (m_fragments == null) ? Iterators.EMPTY : m_fragments.iterator();
  } // getFragments()

  /**
   * Adds a sub-fragment to this fragment.
   */
  public void addFragment(TnsFragment fragment) {
    // The lists are created on first add. Null means none, and the getters then return an empty
    // iterator.
    if (m_fragments == null) m_fragments = new ArrayList(1);
    m_fragments.add(fragment);
  } // addFragment(TnsFragment)

  /**
   * Gets an iterator over the unresolved {@link com.tibco.xml.tns.parse.TnsInclude}s
   * for this {@link com.tibco.xml.tns.parse.TnsFragment}.
   */
  public Iterator getIncludes() {
    return (m_includes == null) ? Iterators.EMPTY : m_includes.iterator();
  } // getIncludes()
  
  /**
   * Adds an unresolved {@link com.tibco.xml.tns.parse.TnsInclude}.
   */
  public void addInclude(TnsInclude include) {
    if (m_includes == null) m_includes = new ArrayList();
    m_includes.add(include);
  } // addInclude(TnsInclude)

  /**
   * Gets an iterator over the unresolved {@link com.tibco.xml.tns.parse.TnsImport}s
   * for this {@link com.tibco.xml.tns.parse.TnsFragment}.
   */
  public Iterator getImports() {
    return (m_imports == null) ? Iterators.EMPTY : m_imports.iterator();
  } // getImports()
  
  /**
   * Adds an unresolved {@link com.tibco.xml.tns.parse.TnsImport}.
   */
  public void addImport(TnsImport import_) {
    if (m_imports == null) m_imports = new ArrayList();
    m_imports.add(import_);
  } // addImport(TnsImport)
    
  /**
   * Gets the {@link com.tibco.xml.tns.parse.TnsDocument} that
   * is the owner of this {@link com.tibco.xml.tns.parse.TnsFragment}.
   */
  public TnsDocument getDocument() {
    return m_document;
  } // getDocument()

  /**
   * Sets the {@link com.tibco.xml.tns.parse.TnsDocument} that
   * is the owner of this {@link com.tibco.xml.tns.parse.TnsFragment}.
   */
  public void setDocument(TnsDocument document) {
    m_document = document;
    if (m_fragments != null) {
      // The document is pushed down through every sub-fragment recursively. Sub-fragments must be
      // TnsFragmentBase.
      for (int i = m_fragments.size()-1; i >= 0; i--) {
        ((TnsFragmentBase)m_fragments.get(i)).setDocument(document);
      }
    }
  } // setDocument(TnsDocument)
  
  /**
   * @see TnsErrorContainer#reportErrors(TnsErrorReporter, TnsErrorSeverity, boolean)
   */
  public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity level, boolean recursive) {
    // Own errors come first. When recursive, sub-fragments, imports, includes and then all
    // components (type -1) are each visited as containers.
    reportOwnErrors(reporter, level);
    if (recursive) {
      reportErrors(getFragments(), reporter, level);
      reportErrors(getImports(), reporter, level);
      reportErrors(getIncludes(), reporter, level);
      reportErrors(getComponentsShallow(-1), reporter, level);
    }
  } // reportErrors(TnsErrorReporter, TnsErrorSeverity, boolean)

  /**
   * Every element must be a TnsErrorContainer. Each one goes through the reporter so that it can
   * track nesting.
   */
  static protected void reportErrors(Iterator i, TnsErrorReporter reporter, TnsErrorSeverity severityThreshold) {
    while (i.hasNext())
      reporter.visitContainer((TnsErrorContainer)i.next(), severityThreshold, true);
  } // reportErrors(Iterator, TnsErrorReporter, TnsErrorSeverity)

  public Object clone() {
    // Cloning is allowed only before resolution and before a namespace provider is set.
    Debug.assertTrue(!isResolved());
    Debug.assertTrue(m_provider == null);
    TnsFragmentBase ret = (TnsFragmentBase)super.clone();

    // Clone contents
    ret.m_fragments = deepCloneList(m_fragments);
    // Only the three lists are reassigned. Other fields keep whatever super.clone produced.
    ret.m_includes = deepCloneList(m_includes);
    ret.m_imports = deepCloneList(m_imports);

    return ret;
  } // clone()

  /**
   * Sets the namespace provider, this is what a normal 
   * {@link com.tibco.xml.tns.parse.TnsFragmentedNamespace}
   * normally is.
   */
  public void setNamespaceProvider(TargetNamespaceProvider provider) {
    m_provider = provider;
  }
  
  /**
   * @see #setNamespaceProvider(TargetNamespaceProvider)
   */
  public TargetNamespaceProvider getNamespaceProvider() {
    return m_provider;
  }

  protected ArrayList m_imports = null;
  protected ArrayList m_includes = null;
  protected ArrayList m_fragments = null;
  protected String m_namespaceURI;
  protected TnsDocument m_document;
  protected boolean m_isResolved = false;
  protected TargetNamespaceProvider m_provider = null;
} // class TnsFragmentBase
