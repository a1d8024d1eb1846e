package com.tibco.xml.tns.impl;

import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;
import com.tibco.xml.tns.parse.TnsNamespaceKind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Look up namespaces using the "master provider" but make sure that we
 * retrieve a namespace using exactly the same fragments as the document
 * normally uses. "per document" used to resolve and reset documents only.
 */
public class TnsPerDocumentProvider implements TargetNamespaceProvider
  {
  final protected TargetNamespaceProvider m_master;
  final protected TargetNamespaceProvider m_natives;
  /**
   * Cache of resolved namespaces. Entries are never removed, so later changes to the document are
   * not seen for names already cached.
   */
  final protected List m_namespaces = new ArrayList(5);

  final protected TnsDocument m_document;
    
  //---------------------------------------------------------------------
  
  public TnsPerDocumentProvider(TnsDocument document, TargetNamespaceProvider master,
                                TargetNamespaceProvider natives) {
    m_master = master;
    m_natives = natives;
    m_document = document;
    }
    
  /**
   * Get namespace, from natives map, cached map, document structure or master provider, in this order.
   * <p>NB. the lookup in master and document is 
   * made only once and cached for further references.
   * @see com.tibco.xml.tns.TargetNamespaceProvider#getNamespace(String, Class)
   */
  public TargetNamespace getNamespace(String name, final Class kind) {

    if (m_natives != null) {
      TargetNamespace ret = m_natives.getNamespace(name, kind);
      if (ret != null) {
        return ret;
      }
    }

    for (int i = 0; i < m_namespaces.size(); i++) {
      TargetNamespace tns = (TargetNamespace) m_namespaces.get(i);
      if (namesMatch(name, tns.getNamespaceURI())) {
        // A cache hit only needs an assignable class, while collectMatches requires the exact
        // kind.
        if (kind.isAssignableFrom(tns.getClass())) {
          return tns; 
        }
      }
    }
      
    TargetNamespace result;
    ArrayList found = new ArrayList();
    // Searches the document's fragments at every depth.
    collectMatches(m_document.getFragments(), found, name, kind);
    final int size = found.size();
    if (size == 0) {
      // nothing found locally ...
      result = m_master.getNamespace(name, kind);
      if (result == null) {
        return null;
      }
    }
    else {
      result = (TnsFragment) found.get(0);
      // Several matches are merged into a new fragmented namespace of the first fragment's kind.
      // For example, three matching fragments give one namespace holding all three.
      if (size > 1) {
        final TnsNamespaceKind tnsKind = ((TnsFragment)result).getNamespaceKind();
        final TnsFragmentedNamespace fn = tnsKind.createFragmentedNamespace();
        if (fn != null) {
          for (int i = 0; i < size; i++) {
            fn.addFragment((TnsFragment) found.get(i));
          }
          result = fn;
        }
      }
    }
    
    m_namespaces.add(result);
    return result;
    }

  /**
   * @param iterator
   * @param found
   * @param name
   * @param kind
   */
  private static void collectMatches(final Iterator iterator, final List found, String name,
      final Class kind) {
    while (iterator.hasNext()) {
      TnsFragment fragment = (TnsFragment) iterator.next();
      Class nstype = TnsFragmentStoreImpl.getClassKind(fragment);
      if (namesMatch(name, fragment.getNamespaceURI())
          && kind == nstype) {
        found.add(fragment);
      }
      collectMatches(fragment.getFragments(), found, name, kind);
    }
  }
        
  //--------------------------------------------------------------------

  private static boolean namesMatch(String name, String toMatch) {
    return (SmSupport.equalStrings(name, toMatch));
    }
  
  }
