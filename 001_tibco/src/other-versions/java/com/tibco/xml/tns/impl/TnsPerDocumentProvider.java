package com.tibco.xml.tns.impl;

import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Resolves namespaces for one document. Each answer, including those from the master, is cached in
 * m_namespaces, so repeated lookups return the same object.
 */
public class TnsPerDocumentProvider implements TargetNamespaceProvider {

  /** The document */
  protected final TnsDocument m_document;
  
  /** Master provider */
  protected final TargetNamespaceProvider m_master;

  /** The natives provider */
  protected final TargetNamespaceProvider m_natives;

  /** Namespaces found so far; List< TnsFragment|TnsFragmentedNamespace > */
  protected final List m_namespaces = new ArrayList(5);

  /**
   * Looks up a namespace visible from this document: natives first, then
   * cached results, then the document's fragments, then the master provider.
   */
  public TargetNamespace getNamespace(String namespaceURI, Class type) {
    //
    //1. first make sure this isnt a native namespace, i.e. XMLSchema..
    //
    if (m_natives !=null){
      TargetNamespace ns = m_natives.getNamespace(namespaceURI, type);
      if (ns!=null) return ns;
    }

    //
    //2. not a native namespace, but seen before? Could be non-root doc-fragment
    //
    for (int i=0;i<m_namespaces.size();i++){
      TargetNamespace tns = (TargetNamespace)m_namespaces.get(i);
      // Cache hits accept subclasses of type, while new matches require the exact kind class.
      if (namespaceMatches(namespaceURI, tns.getNamespaceURI()) && type.isAssignableFrom(tns.getClass()))
        return tns;
    }

    //
    //3. not already seen, now search everything included
    //
    ArrayList coll =new ArrayList(); // List<TnsFragment>
    // Nested fragments are searched recursively, at any depth.
    collectMatchingFragments(m_document.getFragments(),coll,namespaceURI,type);
    int cdsi = coll.size();
    TargetNamespace sf=null;
    if (cdsi==0){
      //try to find on parent path
      sf=m_master.getNamespace(namespaceURI, type);
      if (sf==null){
        // Misses are not cached, so each miss repeats the full search.
        return null;
      }
    }
    else {
      sf = (TargetNamespace)coll.get(0);
      // Several matches are merged into a new fragmented namespace, using the first fragment's
      // kind. For example, 3 matches give one namespace of 3 fragments.
      if (cdsi>1){
        TnsFragment rtnsf = (TnsFragment)sf;
        TnsFragmentedNamespace fn = rtnsf.getNamespaceKind().createFragmentedNamespace();
        for (int d=0;d<cdsi;d++){
          TnsFragment cdsf = (TnsFragment)coll.get(d);
          fn.addFragment(cdsf);
        }
        sf = fn;
      }
    }
    m_namespaces.add(sf);
    return sf;
  }  

  private static void collectMatchingFragments(Iterator f,List cds,String namespaceURI,Class type){
    for (;f.hasNext();){
      TnsFragment fragment = (TnsFragment)f.next();
      Class kind = TnsFragmentStoreImpl.getClassKind(fragment);
      if (namespaceMatches(namespaceURI,fragment.getNamespaceURI()) && type==kind){
        cds.add(fragment);
      }

      //recurse into nested fragments to collect all matches
      collectMatchingFragments(fragment.getFragments(),cds,namespaceURI,type);
    }
  }
  
  private static boolean namespaceMatches(String a, String b){
    return SmSupport.equalStrings(a, b);
  }

  /** 
     * @param document the document being validated
     */
  public TnsPerDocumentProvider(TnsDocument document, 
                                 TargetNamespaceProvider master,
                                 TargetNamespaceProvider natives) {
    m_master = master;
    m_natives = natives;
    m_document = document;
  }
}
