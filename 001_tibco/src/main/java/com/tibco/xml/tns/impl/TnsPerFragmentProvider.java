package com.tibco.xml.tns.impl;

import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;
import com.tibco.xml.tns.parse.TnsImport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Resolves namespaces seen from one fragment. The root namespace counts as self, and found
 * namespaces are cached per provider.
 */
public class TnsPerFragmentProvider implements TargetNamespaceProvider {

    /** Master provider */
    protected final TargetNamespaceProvider m_master;

    /** The natives provider */
    protected final TargetNamespaceProvider m_natives;

    /** The final namespace containing fragment */
    protected final TargetNamespace m_tnsRoot;

    /** The original fragment */
    protected final TnsFragment m_fragment;

    /** List<TnsFragment|TnsFragmentedNamespace> */
    protected final List m_namespaces = new ArrayList(5);


    /**
     * Looks up a namespace visible from this fragment: natives, the root
     * namespace, cached results, nested fragments and imports.
     */
    public TargetNamespace getNamespace(final String namespaceURI,
                                        final Class type) {

        //
        //0. first make sure this isnt a native namespace, i.e. XMLSchema..
        //
        if (m_natives !=null){
          TargetNamespace tns=m_natives.getNamespace(namespaceURI, type);
          if (tns!=null) {
            return tns;
          }
        }

        //
        //1. self?
        //
        Class ptype = TnsFragmentStoreImpl.getClassKind(m_fragment); //effective parse time class
        // Self needs the root's URI and this fragment's exact kind. Included fragments share the
        // including root, so they resolve to it too.
        if (namespaceMatches(namespaceURI, m_tnsRoot.getNamespaceURI()) && type==ptype){
            return m_tnsRoot; //avoid self-references, for elements by ref'ing types in same doc
        }

        //
        //2. currently seen
        //
        for (int i=0;i<m_namespaces.size();i++){
          TargetNamespace tns = (TargetNamespace)m_namespaces.get(i);
          if (namespaceMatches(namespaceURI, tns.getNamespaceURI()) && type.isAssignableFrom(tns.getClass())) {
            return tns;
          }
        }

        //
        //3. collect the nested fragments that match the specified kind
        //
        ArrayList cds = new ArrayList(); //List<TnsFragment>
        // Only direct nested fragments are searched, unlike the recursive search in
        // TnsPerDocumentProvider.
        for (Iterator i = m_fragment.getFragments(); i.hasNext();){
          TnsFragment def = (TnsFragment) i.next();
          Class ctype = TnsFragmentStoreImpl.getClassKind(def);
          if (namespaceMatches(namespaceURI, def.getNamespaceURI()) && type==ctype) {
            cds.add(def);
          }
        }

        //
        //4. now check import declarations if any match
        //
        for (Iterator i = m_fragment.getImports(); i.hasNext();) {
            TnsImport imp = (TnsImport) i.next();
            // Imports with errors are skipped. Imports with only warnings, such as an unresolved
            // location, are still used.
            if (imp.hasErrors(TnsErrorSeverity.ERROR,false)) continue;

            Class itype = imp.getNamespaceType();
            // An import with no known type matches any requested type.
            if ((itype!=null&&itype!=type) || !namespaceMatches(namespaceURI,imp.getNamespaceURI())) continue;

            TnsDocument lrd = imp.getDocument();
            if (lrd==null){
              // The first matching import without a document hands the lookup to the master.
              // Nested matches and later imports are then ignored, and the answer is not cached.
              return m_master.getNamespace(namespaceURI,type);
            }
            for (Iterator ii=lrd.getFragments();ii.hasNext();){
              TargetNamespace tns=(TnsFragment)ii.next();
              String d_uri = tns.getNamespaceURI();
              // Imported fragments are matched by URI and by kind.
              if (namespaceMatches(namespaceURI, d_uri)
                  && type==TnsFragmentStoreImpl.getClassKind((TnsFragment)tns)) {
                cds.add(tns);
              }
            }
        }
        //
        //5. now check collected results and create namespace
        //

        int cdsi=cds.size();
        // A miss is not cached, so it is searched again next time.
        if (cdsi==0) return null;
        TargetNamespace sf = (TargetNamespace)cds.get(0);
        if (cdsi>1){
            // The fragmented namespace's kind is taken from the first collected fragment.
            TnsFragmentedNamespace fn = ((TnsFragment)sf).getNamespaceKind().createFragmentedNamespace();
            if (fn!=null){
              for (int d=0;d<cdsi;d++){
                TnsFragment cdsf = (TnsFragment)cds.get(d);
                fn.addFragment(cdsf);
              }
              sf = fn;
            }
        }
        m_namespaces.add(sf);
        return sf;
    }

    private static boolean namespaceMatches(String a, String b){
      return SmSupport.equalStrings(a, b);
    }

    /* @param fragment the fragment whose references are resolved
     * @param root the namespace containing the fragment
     */
    public TnsPerFragmentProvider(TnsFragment fragment,
                                   TargetNamespace root,
                                   TargetNamespaceProvider master,
                                   TargetNamespaceProvider natives){

        m_master = master;
        m_fragment = fragment;
        m_natives = natives;
        m_tnsRoot = root;
    }

}
