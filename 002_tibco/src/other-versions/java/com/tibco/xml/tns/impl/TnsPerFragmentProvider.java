package com.tibco.xml.tns.impl;

import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.tns.parse.TnsNamespaceKind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lookup order for one fragment is natives, its root namespace, the cache, its direct
 * subfragments, then its imports. Misses are not cached.
 */
public class TnsPerFragmentProvider implements TargetNamespaceProvider {
  final protected TargetNamespaceProvider m_master;
  final protected TargetNamespaceProvider m_natives;
  final protected TargetNamespace m_tnsRoot;
  final protected TnsFragment m_fragment;
  final protected List m_namespaces = new ArrayList(5);
  
  //--------------------------------------------------------------------------

  /**
   * Create a new per fragment provider.
   * @param tnsRoot the root namespace for this provider
   * @param fragment the fragment associated with this this provider
   * @param master the master provider for other document namespaces
   */
  public TnsPerFragmentProvider(TnsFragment fragment, TargetNamespace tnsRoot,
      TargetNamespaceProvider master, TargetNamespaceProvider natives) {
    m_master = master;
    m_fragment = fragment;
    m_natives = natives;
    m_tnsRoot = tnsRoot;
    }
    
  //--------------------------------------------------------------------------
  
  public TargetNamespace getNamespace(String name, final Class kind) {

    if (m_natives != null) {
      TargetNamespace ret = m_natives.getNamespace(name, kind);
      if (ret != null) {
        return ret;
      }
    }

    final Class namespaceType = TnsFragmentStoreImpl.getClassKind(m_fragment);
    
    // The root is returned only when the kind is exactly the fragment's registered class.
    if (namesMatch(name, m_tnsRoot.getNamespaceURI()) && kind == namespaceType) {
      return m_tnsRoot;
    }
    
    // check in local namespaces, these may have been previously found
    for (int i = 0; i < m_namespaces.size(); i++) {
      TargetNamespace tns = (TargetNamespace) m_namespaces.get(i);
      if (namesMatch(name, tns.getNamespaceURI())) {
        if (kind.isAssignableFrom(tns.getClass())) {
          return tns; 
        }
      }
    }
    
    ArrayList found = new ArrayList();
    
    // search inside this fragment for a match
    Iterator iter = m_fragment.getFragments();
    // Only direct subfragments are searched here, unlike the per-document provider.
    while (iter.hasNext()) {
      TnsFragment fragment = (TnsFragment) iter.next();
      Class rootclass = TnsFragmentStoreImpl.getClassKind(fragment);
      if (namesMatch(name, fragment.getNamespaceURI())
          && kind == rootclass) {
        found.add(fragment);
      }
    }

    // search inside the documents imported by this document
    iter = m_fragment.getImports();
    while (iter.hasNext()) {
      TnsImport imp = (TnsImport)iter.next();
      // Imports carrying error-level problems are skipped.
      if (imp.hasErrors(TnsErrorSeverity.ERROR, false)) {
        // since the includes may not have been resolved at the time this
        // is created, to be safe we will simply ignore are documents that
        // have errors in them.
        continue;
      }
      Class importKind = imp.getNamespaceType();
      // An import with no declared type matches any kind. The imported document's fragments are
      // then matched by namespace and by kind.
      if ((importKind == null || importKind == kind)
          && namesMatch(name, imp.getNamespaceURI())) {
        TnsDocument includeddoc = imp.getDocument();
        if (includeddoc == null) {
          // this could also be search in a master provider that contains all 
          // the information about namespaces in this module.  It will avoid 
          // the need for import resolution and it also produces and error when 
          // the import is refer to a unknown namespace the missing import (see
          // the preceeding comment).
          return m_master.getNamespace(name, kind);
        }
        Iterator docFragIter = includeddoc.getFragments();
        while (docFragIter.hasNext()) {
          TnsFragment fragment = (TnsFragment) docFragIter.next();
          if (namesMatch(name, fragment.getNamespaceURI())
              && kind == TnsFragmentStoreImpl.getClassKind(fragment)) {
            found.add(fragment);
          }
        }
      }
    }
    
    final int size = found.size();
    if (size == 0) {
      // nothing found, return
      return null;
    }
    TargetNamespace result = (TargetNamespace) found.get(0);
    // Several matches are merged into a new fragmented namespace of the first fragment's kind, and
    // the merged result is cached.
    if (size > 1) {
      final TnsNamespaceKind tnsKind = ((TnsFragment)result).getNamespaceKind();
      final TnsFragmentedNamespace fn = tnsKind.createFragmentedNamespace();
      for (int i = 0; i < size; i++) {
        fn.addFragment((TnsFragment) found.get(i));
      }
      result = fn;
    }
    m_namespaces.add(result);
    return result;
  }

  //--------------------------------------------------------------------------

  private static boolean namesMatch(String name, String toMatch) {
    return (SmSupport.equalStrings(name, toMatch));
  }

}
