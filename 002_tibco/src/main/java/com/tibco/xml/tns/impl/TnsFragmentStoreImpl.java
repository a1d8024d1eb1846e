/*
 * Keeps target namespaces in one map per namespace kind, keyed by URI, and resolves newly added
 * fragments lazily. addFragment2 registers a fragment and its nested fragments, merging several
 * fragments of one URI into a fragmented namespace, and queues them in m_newFragments.
 * getNamespace checks natives first and then drains that queue through resolveNewFragments. That
 * pass attaches included and imported documents, installs per-document and per-fragment providers,
 * and then runs resolveAndCheck, before lookup falls back to the parent store. initialize must run
 * first, since it creates the per-kind maps and the statics list that child stores share with the
 * root.
 */
package com.tibco.xml.tns.impl;

import com.tibco.util.Debug;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.impl.SmRedefineImpl;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.tns.parse.TnsInclude;
import com.tibco.xml.tns.parse.TnsNamespaceKind;
import com.tibco.xml.tns.parse.impl.TnsImportImpl;
import com.tibco.xml.tns.provider.TnsFragmentStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manages a hashtable of TargetNamespace instances, by namespace URI.
 * 
 */
//===============================================
  public class TnsFragmentStoreImpl implements TargetNamespaceProvider,TnsFragmentStore
//===============================================
{
  /**
   * Store consulted when a URI is missing locally; null for a root store, which registerKind
   * requires.
   */
  private TargetNamespaceProvider parentProvider;

  // Mapping from (namespaceType => (namespaceURI=>namespace)).
  protected final HashMap m_namespaceMaps = new HashMap();

  // Temporary fragments pending resolution.
  protected final Collection m_newFragments = new ArrayList();

  /**
   * Source of the documents that includes and imports are resolved against.
   */
  protected TnsDocumentIncludeProvider m_documents;

  /**
   * Namespaces here win over anything this store holds; inherited from the parent in initialize or
   * set by setNatives.
   */
  protected TargetNamespaceProvider m_natives;

  // created by the root fragment store, shared with linked stores
  protected List m_statics;

  //------------------------------------------------------

  // map from class name -> TnsNamespaceKind.
  private HashMap kindsByClassName = new HashMap();

  /**
   * Padding for nested debug output; nesting depth must stay within its length because
   * substring(0, tab) is taken from it.
   */
  private static final String INDENT="                                                                       ";
  /**
   * Read once when the class loads: only the exact system property value "true" enables tracing.
   */
  private static final boolean DEBUG="true".equals(System.getProperty("TNS_DEBUG"));

  /**
   * When set, every document added to or removed from this store is passed on to it first.
   */
  private TnsFragmentStore mirrorStore;

  /**
   * A child store takes the parent's natives and the very same statics list, so a static added
   * through any linked store is seen by all of them; a root starts with no natives and a fresh
   * list. Each kind gets an empty URI map keyed by its namespace class name, and the kinds
   * iterator is consumed.
   */
  public void initialize(TnsFragmentStoreImpl parent, TnsDocumentIncludeProvider documents, Iterator kinds)
  {
    if (parent != null)
    {
      m_natives = parent.m_natives;
      m_statics = parent.m_statics;
    }
    else
    {
      m_natives = null;
      m_statics = new ArrayList();
    }
    Debug.assertTrue(m_statics != null);
    parentProvider = parent;
    m_documents = documents;
    while (kinds.hasNext())
    {
      TnsNamespaceKind kind = (TnsNamespaceKind)kinds.next();
      String className = kind.getNamespaceClassName();
      m_namespaceMaps.put(className, new HashMap());
      kindsByClassName.put(className, kind);
    }
  }

  //===============================================================
  //    TargetNamespaceProvider Members
  //===============================================================

  public void setNatives(TargetNamespaceProvider natives)
  {
    m_natives = natives;
  }

  /**
   * @see com.tibco.xml.tns.TargetNamespaceProvider#getNamespace(String, Class)
   */
  public TargetNamespace getNamespace(String namespaceURI, Class namespaceType)
  {
    // Natives are checked before the kind check, so a native namespace is returned even for a kind
    // this store never registered.
    if (m_natives != null)
    {
      TargetNamespace ret = m_natives.getNamespace(namespaceURI, namespaceType);
      if (ret != null)
      {
        return ret;
      }
    }
    // An unregistered kind throws here, before any pending fragment is resolved.
    Map namespaceMap = (Map)m_namespaceMaps.get(namespaceType.getName());
    if (namespaceMap == null)
    {
      throw new UnsupportedOperationException("unrecognized namespace kind: "
          + namespaceType.getName());
    }

    // Pending fragments are linked now, so the namespace returned has its includes, imports and
    // providers in place.
    resolveNewFragments();

    TargetNamespace ret = (TargetNamespace)namespaceMap.get(namespaceURI);
    // The parent is asked only on a local miss, so a local namespace hides one of the same URI and
    // kind in the parent.
    if ((ret == null) && (parentProvider != null))
    {
      ret = parentProvider.getNamespace(namespaceURI, namespaceType);
    }
    return ret;
  }

  /**
   * The fragment is registered before it enters the statics list, so it still lands in the maps.
   * Any later fragment with the same URI and kind is then kept out of the maps by
   * hasStaticFragment. Only direct subfragments are recorded as statics.
   */
  public void addFragmentToStatics(TnsFragment frag)
  {
    addFragment2(frag);
    m_statics.add(frag);
    Iterator it = frag.getFragments();
    while (it.hasNext())
    {
      TnsFragment ff = (TnsFragment)it.next();
      m_statics.add(ff);
    }
  }

  // -------------------------------------------------------------
  // implementation methods

  void resolveNewFragments()
  {
    // Nothing pending, so lookups cost only this check.
    if ((m_newFragments.isEmpty()))
    {
      return;
    }

    // keep copy for providers
    final Collection frags = new ArrayList(m_newFragments);

    // Locations already visited while walking one root fragment's includes; it is seeded with that
    // root's own location and cleared per root, so cycle detection does not span roots.
    final ArrayList loc = new ArrayList();
    // resolve all new fragments, without linking anything up
    while (!m_newFragments.isEmpty())
    {
      // m_newFragments may expand while this transitively resolves
      Collection copy = new ArrayList(m_newFragments);
      // Clearing before the pass lets fragments queued during it be picked up by the next turn of
      // the outer loop.
      m_newFragments.clear();

      for (Iterator newFragmentsIter = copy.iterator(); newFragmentsIter.hasNext();)
      {
        TnsFragment fragment = (TnsFragment)newFragmentsIter.next();
        String attachURI = fragment.getDocument().getLocation();
        // start loc list with primary document,
        // so all others will have to be found through imports
        loc.add(attachURI);
        if (DEBUG) System.out.println("LocResolving [" + attachURI + " ...");
        resolveIncludes(fragment, loc, 0);
        loc.clear();
        if (DEBUG) System.out.println("]done.");
      }
      copy.clear();
    }

    //as providers are created for every existing fragment
    // (even if they aren't in this store!)
    // this must follow the resolution of documents above
    for (Iterator iter = frags.iterator(); iter.hasNext();)
    {
      TnsFragment fragment = (TnsFragment)iter.next();
      // Only fragments pending at entry get providers and checks here, their included fragments
      // through recursion.
      prepareProviders(fragment, fragment, this, m_natives);
    }
    for (Iterator iter = frags.iterator(); iter.hasNext();)
    {
      TnsFragment fragment = (TnsFragment)iter.next();
      // Every provider is installed before any fragment is checked, so resolving one fragment can
      // look up namespaces through another's provider.
      resolveRecursively(fragment, 0);
    }
  }


  /**
   * Walks includes depth-first, attaching each resolved document, and then attaches imported
   * documents without recursing into them; tab only sets the debug indent.
   */
  private void resolveIncludes(TnsFragment fragment, ArrayList loc, int tab)
  {
    String filePath = fragment.getDocument().getLocation();
    Iterator i = fragment.getIncludes();
    while (i.hasNext())
    {
      TnsInclude include = (TnsInclude)i.next();
      String incURI = include.getLocation();
      // The include location is made absolute against its xml:base and the including document's
      // location, so the same file reached by different relative paths compares equal in loc.
      incURI = TnsDocumentStoreImpl.absolutizeLocation(include.getXmlBase(), filePath, incURI);
      // Skipping a visited location means it never gets a document; for A including B which
      // includes A, the inner include of A stays unattached, and the later provider and check
      // walks stop at B.
      if (loc.contains(incURI))
      {
        // avoid infinite recursion on cyclic includes
        continue;
      }
      loc.add(incURI);
      if (DEBUG) System.out.println(INDENT.substring(0, tab) + '['+incURI);
      // Includes fetch a per-include copy, whose fragments may then be given the including
      // fragment's namespace below; imports use getDocument and are not altered.
      TnsDocument doc = m_documents.getDocumentCopyForInclude(incURI);
      if (doc != null)
      {
        Iterator iter = doc.getFragments();
        while (iter.hasNext())
        {
          TnsFragment frag = (TnsFragment)iter.next();
          // assume includable namespace from parent, not child (nor nobody)
          if ("##targetNamespace" == frag.getNamespaceURI())
          {
            frag.assumeNamespace(fragment.getNamespaceURI(), include);
          }
          // loc is shared through the recursion, so each location in this root's tree is walked
          // once.
          resolveIncludes(frag, loc, tab+1);
          // go recursive on this fragment.
          // Added to support xsd:redefine resolution
          // (it can target one of its fragments)
          Iterator i2 = frag.getFragments();
          while (i2.hasNext())
          {
            TnsFragment subFrag = (TnsFragment)i2.next();
            if (subFrag instanceof SmRedefineImpl)
            {
              // redefined assumes namespace from parent
              if ("##targetNamespace" == subFrag.getNamespaceURI())
              {
                subFrag.assumeNamespace(frag.getNamespaceURI(), include);
              }
            }
            resolveIncludes(subFrag, loc, tab+1);
          }
        }
        // now if all successful, indicate 
        include.setDocument(doc);
      }
      else
      {
        final Object[] parms = new Object[] {
            incURI
        };
        include.addError(TnsErrorSeverity.WARNING, "com.tibco.xml.tns.messages.Tns",
            "tns_unrslvd_loc", parms, -1, -1);
      }
      if (DEBUG) System.out.println(INDENT.substring(0, tab) +']');
    }
    // Imports are not followed further, so they need no visited tracking.
    i = fragment.getImports();
    while (i.hasNext())
    {
      TnsImport imp = (TnsImport)i.next();
      String incURI = imp.getLocation();
      if (incURI == null)
      {
        // no location
        continue;
      }
      incURI = TnsDocumentStoreImpl.absolutizeLocation(imp.getXmlBase(), filePath, incURI);
      TnsDocument doc = m_documents.getDocument(incURI);
      if (doc != null)
      {
        imp.setDocument(doc);
        // The cast requires the import to be a TnsImportImpl; the type is left null when the
        // document has no fragments.
        if (imp.getNamespaceType() == null)
        {
          // assign namespace type from document
          ((TnsImportImpl)imp).setNamespaceType(documentNamespaceType(doc));
        }
      }
      else
      {
        final Object[] parms = new Object[] {
            incURI
        };
        imp.addError(TnsErrorSeverity.WARNING, "com.tibco.xml.tns.messages.Tns",
            "tns_unrslvd_loc", parms, -1, -1);
      }
    }
  }

  /**
   * Get the document namespace type, either from the main fragment or the first fragment. May be null.
   * @param doc
   * @return
   */
  private static Class documentNamespaceType(TnsDocument doc)
  {
    // A document with a single main fragment answers with it; otherwise the first listed fragment
    // is used, and an empty document gives null.
    TnsFragment docFrag = doc.getSingleFragment();
    if (docFrag == null)
    {
      Iterator itDocFrags = doc.getFragments();
      if (itDocFrags.hasNext())
      {
        docFrag = (TnsFragment)itDocFrags.next();
      }
    }
    if (docFrag != null)
    {
      return docFrag.getNamespaceType();
    }
    else
    {
      return null;
    }
  }

  /**
   * @param frag 
   */
  public static void prepareProviders(TnsFragment frag, TargetNamespace tnsRoot, 
    TargetNamespaceProvider master, TargetNamespaceProvider natives)
  {
    // do not reset
    if (!frag.isResolved())
    {
      
      // Each unresolved fragment gets a per-fragment provider wrapping a per-document provider,
      // both falling back to natives and the master. tnsRoot stays the fragment the walk started
      // from, so included fragments answer lookups of the root's namespace with the root. Resolved
      // fragments keep their provider, but their includes are still visited.
      TnsPerDocumentProvider docProvider = new TnsPerDocumentProvider(frag.getDocument(), master,
          natives);
      frag.setNamespaceProvider(new TnsPerFragmentProvider(frag, tnsRoot, docProvider, natives));
    }
      Iterator iter = frag.getIncludes();
    while (iter.hasNext())
        {
      TnsInclude include = (TnsInclude) iter.next();
          TnsDocument doc = include.getDocument();
      if (doc != null)
          {
      Iterator iter2 = doc.getFragments();
        while (iter2.hasNext())
          {
            TnsFragment include_frag = (TnsFragment)iter2.next();
            prepareProviders(include_frag, tnsRoot, master, natives);
          // go recursive on this fragment too.
          // Added to support xsd:redefine resolution
          // (it can target one of its fragments)
          Iterator iter3 = include_frag.getFragments();
          while (iter3.hasNext())
                {
            TnsFragment subFrag = (TnsFragment)iter3.next();
            // Among an included fragment's subfragments, only redefines get providers here.
            if (subFrag instanceof SmRedefineImpl)
            {
              prepareProviders(subFrag, tnsRoot, master, natives);
            }
          }
        }
      }
    }
  }

  /**
   * Checks the fragment with its own provider, then its included fragments; the isResolved guard
   * means a fragment reached through several includes is checked once.
   */
  private static void resolveRecursively(TnsFragment frag, int tabs)
  {
    if (DEBUG) System.out.println(INDENT.substring(0, tabs) + "ResolveAndCheck ["+frag.getDocument().getLocation()+']');
    // resolveAndCheck can be called several times
    if (!frag.isResolved())
    {
      frag.resolveAndCheck(frag.getNamespaceProvider());
    }
    Iterator iter = frag.getIncludes();
    while (iter.hasNext())
    {
      TnsInclude include = (TnsInclude) iter.next();
      TnsDocument include_doc = include.getDocument();
      if (include_doc != null)
      {
        final Iterator iter2 = include_doc.getFragments();
        while (iter2.hasNext())
        {
          final TnsFragment include_frag = (TnsFragment) iter2.next();
          resolveRecursively(include_frag, tabs+1);
        }
      }
    }
    if (DEBUG) System.out.println(INDENT.substring(0, tabs) +']');
  }

  // ----------------------------------------------------------------------
  // Global methods

  private void removeFragment(TnsFragment fragment)
  {
    // just in case...
    m_newFragments.remove(fragment);

    // Follows addFragment2's paths in reverse: a fragment shadowed by natives or a static never
    // entered the maps, so only its subfragments are removed.
    final String namespaceURI = fragment.getNamespaceURI();
    final Class namespaceType = getClassKind(fragment);
    if (m_natives != null && m_natives.getNamespace(namespaceURI, namespaceType) != null)
    {
      removeSubFragments(fragment);
      return;
    }

    if (hasStaticFragment(namespaceURI, fragment))
    {
      // must have static fragments of each type...
      removeSubFragments(fragment);
      return;
    }

    Map namespaceMap = (Map)m_namespaceMaps.get(namespaceType.getName());

    final TargetNamespace tnsRoot = (TargetNamespace)namespaceMap.get(namespaceURI);
    // A fragment that reached the maps must find its URI here; a miss means it was never
    // registered under this kind.
    if (tnsRoot == null)
    {
      throw new RuntimeException("removing fragment from unknown namespace '" + namespaceURI + '\'');
    }

    if (tnsRoot instanceof TnsFragmentedNamespace)
    {
      final TnsFragmentedNamespace tnss = (TnsFragmentedNamespace)tnsRoot;
      tnss.removeFragment(fragment);
      // The URI entry is dropped only once its last fragment is gone.
      if (tnss.getFragments().hasNext())
      {
        // still fragments in the namespace
      }
      else
      {
        namespaceMap.remove(namespaceURI);
      }
    }
    else
    {
      // A plain entry is removed outright, without checking that it is this fragment.
      namespaceMap.remove(namespaceURI);
    }
    removeSubFragments(fragment);
  }

  private void removeSubFragments(TnsFragment fragment)
  {
    // remove top fragments
    final Iterator fragIter = fragment.getFragments();
    while (fragIter.hasNext())
    {
      final TnsFragment frag = (TnsFragment)fragIter.next();
      // Skipping the fragment itself, if it is listed among its own fragments, keeps the recursion
      // from looping on it.
      if (frag != fragment)
      {
        removeFragment(frag);
      }
    }
  }

  /**
   * Get the class which is registered in the TnsNamespaceKind of the fragment
   * @param frag fragment to get class for
   * @return java.lang.Class in the fragment or whichever is defined when registering the kind of the fragment
   */
  public static Class getClassKind(final TnsFragment frag)
  {
    final Class type = frag.getNamespaceType();

    // Safeguard to ensure that the registered kind class is used, and not accidentally some
    // duplicate.
    try
    {
      // The kind's class is reloaded through the fragment's own loader; if two loaders each hold a
      // copy of that class, type and newType differ.
      final ClassLoader cl = frag.getClass().getClassLoader();
      if (cl == null)
      {
        // may be null for classes from the bootstrap loader
        return type;
      }
      final Class newType = cl.loadClass(frag.getNamespaceKind().getNamespaceClassName());

      if (type == newType)
      {
        // correct
        return type;
      }
      // Invalid state: trace it, and prefer the fragment's own type when there is one.
      Debug.trace("newType's cl=" + (newType == null ? null : newType.getClassLoader()));
      Debug.trace("type's cl=" + (type == null ? null : type.getClassLoader()));
      Debug.trace("newType=" + newType + " type" + type);
      // On a mismatch the fragment's own type wins unless it is null.
      return type == null ? newType : type;
    }
    catch (final SecurityException ex)
    {
      return type;
    }
    catch (final ClassNotFoundException e)
    {
      // A missing class falls back to the fragment's type after printing the trace.
      e.printStackTrace();
      return type;
    }
  }

  /**
   * Example for one URI u and kind k: the first fragment is stored directly as u's namespace; the
   * second makes k build a fragmented namespace holding both; a third is added to that. Nested
   * fragments then follow through addSubFragments.
   */
  void addFragment2(TnsFragment fragment)
  {
    String ns = fragment.getNamespaceURI();

    // a fragment without a namespace of its own is registered in no namespace
    if ("##targetNamespace" == ns)
    {
      // ns is reassigned inside the call, so the checks below use NoNamespace.URI.
      fragment.assumeNamespace(ns=NoNamespace.URI, null);
    }

    final Class namespaceType = getClassKind(fragment);
    // Queued before the natives and statics checks, so shadowed fragments are still resolved on
    // the next lookup, though they never enter the maps.
    m_newFragments.add(fragment);
    if (m_natives != null && m_natives.getNamespace(ns, namespaceType) != null)
    {
      addSubFragments(fragment);
      return;
    }

    if (hasStaticFragment(ns, fragment))
    {
      // refuse to redeclare an existing static namespace of the same kind
      addSubFragments(fragment);
        return;
      }

    final String kindName = namespaceType.getName();
    // The kind must have been registered through initialize or registerKind, or no map exists for
    // it.
    final Map namespaceMap = (Map)m_namespaceMaps.get(kindName);

    final TargetNamespace tnsRoot = (TargetNamespace)namespaceMap.get(ns);
    if (tnsRoot == null)
    {
      namespaceMap.put(ns, fragment);
    }
    else if (tnsRoot instanceof TnsFragmentedNamespace)
    {
      ((TnsFragmentedNamespace)tnsRoot).addFragment(fragment);
    }
    else
      {
      TnsNamespaceKind kind = (TnsNamespaceKind)kindsByClassName.get(kindName);
      TnsFragmentedNamespace newTns = kind.createFragmentedNamespace();
      newTns.addFragment((TnsFragment)tnsRoot);
          newTns.addFragment(fragment);
      namespaceMap.put(ns, newTns);
    }
    addSubFragments(fragment);
  }

  private void addSubFragments(TnsFragment fragment)
  {
    // add top fragments
    final Iterator fragIter = fragment.getFragments();
    while (fragIter.hasNext())
    {
      final TnsFragment frag = (TnsFragment)fragIter.next();
      if (frag != fragment)
      {
        addFragment2(frag);
      }
    }
  }

  /** 
   * @param fragment 
   * @return true if a static fragment has the given namespace and the fragment's kind
   */
  private boolean hasStaticFragment(final String namespaceURI, TnsFragment fragment)
  {
    // Any match returns true; kinds are compared by identity and URIs through
    // SmSupport.equalStrings.
    for (int i = m_statics.size() - 1; i >= 0; i--)
    {
      TnsFragment frag = (TnsFragment)m_statics.get(i);
      if (SmSupport.equalStrings(namespaceURI, frag.getNamespaceURI())
          && frag.getNamespaceKind() == fragment.getNamespaceKind())
      {
        // match on kind too
        return true;
      }
    }
    return false;
  }

  Iterator getLocations(final String namespaceURI, final Class namespaceType)
  {
    // Goes through getNamespace, so pending fragments are resolved and the answer may come from
    // natives or the parent; a namespace that is neither fragmented nor a fragment throws.
    TargetNamespace tnsRoot = getNamespace(namespaceURI, namespaceType);
    if (tnsRoot == null)
    {
      return Iterators.EMPTY;
    }
    if (tnsRoot instanceof TnsFragmentedNamespace)
    {
      final TnsFragmentedNamespace tnss = (TnsFragmentedNamespace)tnsRoot;
      final Iterator fragIter = tnss.getFragments();
      final List fragmentURIs = new ArrayList(2);
      while (fragIter.hasNext())
      {
        final TnsFragment frag = (TnsFragment)fragIter.next();
        fragmentURIs.add(frag.getDocument().getLocation());
      }
      return fragmentURIs.iterator();
    }
    else if (tnsRoot instanceof TnsFragment)
    {
      return Iterators.oneIterator(((TnsFragment)tnsRoot).getDocument().getLocation());
    }
    else
    {
      throw new UnsupportedOperationException("Don't know how to handle '"
          + tnsRoot.getClass().getName() + "': " + tnsRoot);
    }
  }

  /** Locations of the documents holding the fragments of a namespace */
  Iterator getNamespaceLocations(String namespaceURI, Class kind){
    // Yields the same locations as getLocations.
    TargetNamespace tns = getNamespace(namespaceURI, kind);
    if (tns==null) return Iterators.EMPTY;
    else if (tns instanceof TnsFragmentedNamespace){
      List l = new ArrayList(2);
      for (Iterator i=((TnsFragmentedNamespace)tns).getFragments();i.hasNext();){
        TnsFragment ns = (TnsFragment)i.next();
        l.add(ns.getDocument().getLocation());
      }
      return l.iterator(); //fragments contain namespaces
    }
    else if (tns instanceof TnsFragment)
      return Iterators.oneIterator(((TnsFragment)tns).getDocument().getLocation());
    throw new UnsupportedOperationException("Don't know how to handle '"+tns.getClass().getName()+"': "+tns);
  }


  
  /**
   * The mirror is updated first; then every fragment of the document is removed.
   */
  public void removeDocumentFragments(TnsDocument document)
  {
    if (mirrorStore != null)
    {
      mirrorStore.removeDocumentFragments(document);
    }
    final Iterator fragIter = document.getFragments();
    while (fragIter.hasNext())
    {
      final TnsFragment fragment = (TnsFragment)fragIter.next();
      removeFragment(fragment);
    }
  }

  /**
   * A document with a single main fragment registers only that one, with its nested fragments;
   * otherwise each listed fragment is registered.
   */
  public void addDocumentFragments(TnsDocument document)
  {
    if (mirrorStore != null)
    {
      mirrorStore.addDocumentFragments(document);
    }
    TnsFragment frag = document.getSingleFragment();
    if (frag == null)
    {
      final Iterator fragIter = document.getFragments();
      while (fragIter.hasNext())
      {
        frag = (TnsFragment)fragIter.next();
        addFragment2(frag);
      }
    }
    else
    {
      addFragment2(frag);
    }
  }

  public void setMirrorFragmentStore(TnsFragmentStore mirrorStore)
  {
    this.mirrorStore = mirrorStore;
  }

  void registerKind(TnsNamespaceKind kind)
  {
    // Only a root store may register kinds.
    Debug.assertTrue(parentProvider == null);

    String namespaceClassName = kind.getNamespaceClassName();
    kindsByClassName.put(namespaceClassName, kind);
    // Registering a kind already present replaces its map with an empty one, dropping its entries.
    m_namespaceMaps.put(namespaceClassName, new HashMap());
    TnsFragment[] fragments = kind.getWellKnownFragments();
    for (int i = 0; i < fragments.length; i++)
    {
      // Well-known fragments are registered and queued like any other, so they are resolved on the
      // next lookup.
      addFragment2(fragments[i]);
    }
  }

  Iterator getKinds()
  {
    // Read-only view, so callers cannot remove kinds through it.
    return Iterators.roIterator(kindsByClassName.values().iterator());
  }

}
