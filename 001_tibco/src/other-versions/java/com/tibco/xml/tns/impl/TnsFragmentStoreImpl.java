package com.tibco.xml.tns.impl;

import com.tibco.util.Debug;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.helpers.NoNamespace;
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
 * Store of target namespaces, keyed by the namespace kind's class name and then by URI. Added
 * fragments wait in m_newFragments and are resolved on the next getNamespace call, not when they
 * are added.
 */
public class TnsFragmentStoreImpl
  implements TargetNamespaceProvider, TnsFragmentStore {
  /**
   * Indentation for debug traces. substring(0,depth) needs depth to be no larger than this
   * string's length.
   */
  private static final String indentPadding =
    "                                                                      "+
    " ";

  /**
   * Read once when the class loads. Only the exact value "true" turns on tracing.
   */
  private static final boolean debugEnabled =
    "true".equals(System.getProperty("TNS_DEBUG"));

  private TargetNamespaceProvider parentStore;

  /** TnsDocumentIncludeProvider */
  protected TnsDocumentIncludeProvider m_documents;

  /** TargetNamespaceProvider */
  protected TargetNamespaceProvider m_natives;

  protected List m_statics; // ArrayList<TnsFragment>

  protected final HashMap m_namespaceMaps = new HashMap(); // per class name HashMap
  //<String, HashMap<String, TargetNamespace>>
  
  protected final Collection m_newFragments = new ArrayList(); // Collection<TnsFragment>

  private HashMap kindsByClassName = new HashMap(); // String -> TnsNamespaceKind

  private TnsFragmentStore mirrorStore;

  /**
   * Initialise
   * @param parentProvider can be null
   * @param docs TnsDocumentIncludeProvider
   * @param kinds Iterator<TnsNamespaceKind>
   */
  public void initialize(TnsFragmentStoreImpl parentProvider, 
                         TnsDocumentIncludeProvider docs, Iterator kinds){
    // A child store shares its parent's natives provider and the same statics list object. Statics
    // added through either store are seen by both.
    if (parentProvider!=null) {
      m_natives = parentProvider.m_natives;
      m_statics = parentProvider.m_statics;
    }
    else{
      m_natives = null;
      m_statics = new ArrayList(); //initially empty, when proper statics needed they get added
    }
    Debug.assertTrue(m_statics!=null);
    this.parentStore = parentProvider;
    this.m_documents = docs;
    // Each kind gets an empty URI map. getNamespace throws for any kind not registered here or
    // through registerKind.
    while (kinds.hasNext()) {
      TnsNamespaceKind nk = (TnsNamespaceKind)kinds.next();
      String classname = nk.getNamespaceClassName();
      m_namespaceMaps.put(classname, new HashMap());
      kindsByClassName.put(classname, nk);
    }
  }

  /** Registers the provider of native namespaces */
  public void setNatives(TargetNamespaceProvider p) {
    m_natives = p;
  }

  /**
   * Looks up native namespaces, local namespaces, and namespaces provided by 
   * parent providers.
   */
  public TargetNamespace getNamespace(String namespaceURI, Class kind) {
    if (m_natives!=null){
      TargetNamespace tns = m_natives.getNamespace(namespaceURI, kind);
      if (tns!=null) return tns; //if in native provider, return it
    }
      
    // Natives are checked before pending fragments are resolved, so a native hit never triggers
    // resolution.
    Map map = (Map)m_namespaceMaps.get(kind.getName());
    //an unknown kind is not tolerated
    if (map==null){
      throw new UnsupportedOperationException("unrecognized namespace kind: "+kind.getName());
    }
    // Pending fragments must be resolved before the map lookup, or newly added documents would not
    // be visible yet.
    resolveNewFragments();
    TargetNamespace tns=(TargetNamespace)map.get(namespaceURI);
    // The parent is asked only when this store has no entry for the URI.
    if ((tns==null)&&(parentStore!=null))
      tns=parentStore.getNamespace(namespaceURI,kind);
    return tns;
  }
  
  /** 
   * Adds static framework fragments; these should be well-resolved.
   */
  public void addFragmentToStatics(TnsFragment fragment) {
    // Must run before the fragment is recorded as static. Otherwise isStaticNamespace would match
    // the fragment itself, and it would never enter the maps.
    addFragmentTree(fragment); //add (incrementally) so we get deduping, remapping etc.
    m_statics.add(fragment); //quick check for already processed/staticified
    Iterator cfi = fragment.getFragments();
    //nested fragments of the document are recorded as statics too
    while (cfi.hasNext()) {
      TnsFragment frag = (TnsFragment)cfi.next();
      m_statics.add(frag);
    }
  }

  /**
   * Recursively resolves all fragments and their includes, deferring resolution
   * checking until all new root fragments have been loaded.
   */
  void resolveNewFragments() {
    if (m_newFragments.isEmpty()) return;
    // Only the roots queued before this loop are prepared and checked in steps 2 and 3. Roots
    // queued while loading only get their includes walked.
    Collection processing = new ArrayList(m_newFragments); //ROOT-fragments to be resolved-checked
    ArrayList context = new ArrayList();
    //1. Loop until no more fragments to resolve
    while (!m_newFragments.isEmpty()){
      //avoid ConcurrentModificationException, if any compileAndChecks calls get()
      Collection roots = new ArrayList(m_newFragments); // Collection<TnsFragment>
      m_newFragments.clear();
      for (Iterator i = roots.iterator(); i.hasNext();) {
        TnsFragment root = (TnsFragment)i.next(); //the TnsFragment
        String rootloc = root.getDocument().getLocation();
        // context holds the locations already visited for one root. It is cleared per root, so
        // each root's include tree is walked on its own.
        context.add(rootloc);
        if (debugEnabled) System.out.println("LocResolving ["+rootloc+" ...");
        resolveIncludes(root,context,0);
        context.clear();
        if (debugEnabled) System.out.println("]done.");
      }
      roots.clear();
    }
    //2. Now all fragments and their includes are loaded, initialise providers for all fragments in all docs
    for (Iterator i = processing.iterator(); i.hasNext();) {
      TnsFragment fragment = (TnsFragment)i.next(); //fragment in document
      prepareProviders(fragment,fragment,this,m_natives);
    }
    //3. Now go through and check all fragments and their includes in ROOT-docs
    for (Iterator i = processing.iterator(); i.hasNext();) {
      TnsFragment fragment = (TnsFragment)i.next(); //fragment in document
      resolveAndCheckTree(fragment,0);
    }
  }

  private void resolveIncludes(TnsFragment root, ArrayList context, int depth) {
    String rootloc = root.getDocument().getLocation();
    //load included documents, but doc does not enter namespace...
    Iterator i = root.getIncludes();
    while (i.hasNext()) {
      TnsInclude include = (TnsInclude)i.next();
      String resolved=TnsDocumentStoreImpl.absolutizeLocation(include.getXmlBase(),rootloc,include.getLocation());
      // Skipping a visited location breaks include cycles. It also means a document included twice
      // under one root is loaded once.
      if (context.contains(resolved)) continue;
      context.add(resolved);
      if (debugEnabled) System.out.println(indentPadding.substring(0,depth)+"["+resolved);
      TnsDocument proxied=m_documents.getDocumentCopyForInclude(resolved);
      if (proxied!=null){
        //targetNamespace assumption for included fragments without one
        for (Iterator fi=proxied.getFragments();fi.hasNext();){
          TnsFragment frag=(TnsFragment)fi.next();
          // This compares by identity, so only the same literal instance matches, not an equal
          // string built at run time. A matching fragment takes the including root's namespace.
          if ("##targetNamespace" == frag.getNamespaceURI())
              frag.assumeNamespace(root.getNamespaceURI(),include);
          resolveIncludes(frag,context,depth+1);
        }
        // The included document is attached only after its own includes have been walked.
        include.setDocument(proxied);
      }
      else{
        include.addError(TnsErrorSeverity.WARNING,
          "com.tibco.xml.tns.messages.Tns","tns_unrslvd_loc",
          new Object[]{resolved},-1,-1);
      }
      if (debugEnabled) System.out.println(indentPadding.substring(0,depth)+"]");
    }
    
    //load imported documents
    i = root.getImports();
    while (i.hasNext()) {
      TnsImport tnsimport = (TnsImport)i.next();
      String loc=tnsimport.getLocation();
      // Imports without a location are left without a document. TnsPerFragmentProvider then
      // resolves them by namespace through the master provider.
      if (loc==null) continue;
      String aloc=TnsDocumentStoreImpl.absolutizeLocation(tnsimport.getXmlBase(),rootloc,loc);
      TnsDocument proxied = m_documents.getDocument(aloc);
      if (proxied!=null) {
        tnsimport.setDocument(proxied);
        // A type declared on the import is kept. Only a missing type is filled in from the
        // imported document.
        if (tnsimport.getNamespaceType()==null)
          ((TnsImportImpl)tnsimport).setNamespaceType(getDocumentNamespaceType(proxied));
      }
      else{
        tnsimport.addError(TnsErrorSeverity.WARNING,
          "com.tibco.xml.tns.messages.Tns","tns_unrslvd_loc",
          new Object[]{aloc},-1,-1);
      }
    }
  }

  /** Get namespace class from an arbitrary fragment */
  private static Class getDocumentNamespaceType(TnsDocument doc){
    // The single fragment is preferred, else the first of several. A document with no fragments
    // yields null.
    TnsFragment fragment=doc.getSingleFragment();
    if (fragment==null){
      for (Iterator fi=doc.getFragments();fi.hasNext();)
        {fragment=(TnsFragment)fi.next();break;};
    }
    return (fragment!=null)?fragment.getNamespaceType():null;
  }
 
  /** Initialise providers in a flat doc fragment & recurse on includes */
  public static void prepareProviders(
    TnsFragment fragment, TargetNamespace rtns, 
    TargetNamespaceProvider master, TargetNamespaceProvider natives) {
    //already resolved fragments keep their providers
    if (!fragment.isResolved()){
      // The per-document provider falls back to the master (this store). Included fragments
      // receive the same rtns, so they see the including root as their own namespace.
      TnsPerDocumentProvider dp = new TnsPerDocumentProvider(fragment.getDocument(), master, natives);
      TnsPerFragmentProvider fp = new TnsPerFragmentProvider(fragment,rtns,dp,natives);
      fragment.setNamespaceProvider(fp);
    }
    // Includes are visited even when this fragment was already resolved.
    for (Iterator i=fragment.getIncludes(); i.hasNext();) {
      TnsDocument include=((TnsInclude)i.next()).getDocument();
      if (include!=null){
        for (Iterator ii = include.getFragments(); ii.hasNext();){
          TnsFragment child=(TnsFragment)ii.next();
          prepareProviders(child,rtns,master,natives);
        }
      }
    }
  }

  /**
   * Resolves and checks the fragment if not yet resolved, then recurses
   * down the fragments of included documents.
   */
  private static void resolveAndCheckTree(TnsFragment root, int depth) {
    if (debugEnabled) System.out.println(indentPadding.substring(0,depth)+"ResolveAndCheck ["+
      root.getDocument().getLocation()+"]");
    if (!root.isResolved())
      root.resolveAndCheck(root.getNamespaceProvider());
    // Recurse into includes
    for (Iterator j = root.getIncludes(); j.hasNext();) {
      TnsDocument d=((TnsInclude)j.next()).getDocument();
      if (d!=null){
        for (Iterator i = d.getFragments(); i.hasNext();){
          TnsFragment x = (TnsFragment)i.next();
          resolveAndCheckTree(x,depth+1);
        }
      }
    }
    if (debugEnabled) System.out.println(indentPadding.substring(0,depth)+"]");
  }

  private void removeFragmentTree(TnsFragment fragment){
    m_newFragments.remove(fragment);
    String namespaceURI=fragment.getNamespaceURI();
    Class kind = getClassKind(fragment);
    // Native and static namespaces never entered the maps, so only their nested fragments are
    // removed.
    if (m_natives!=null && m_natives.getNamespace(namespaceURI, kind)!=null) {
      removeChildFragments(fragment);
      return; //is native namespace, not in the maps
    }
    
    if (isStaticNamespace(namespaceURI,fragment)){
      removeChildFragments(fragment);
      return; //framework fragments are not in the maps
    }
    Map nsByUri=(Map)m_namespaceMaps.get(kind.getName());
    TargetNamespace tns=(TargetNamespace)nsByUri.get(namespaceURI);
    // Removing a fragment whose namespace was never added throws.
    if (tns==null){
      throw new RuntimeException("removing fragment from unknown namespace '" + namespaceURI + "'");
    }
    else if (tns instanceof TnsFragmentedNamespace) {
      TnsFragmentedNamespace fns = (TnsFragmentedNamespace)tns;
      fns.removeFragment(fragment);
      // The URI is dropped once its last fragment is gone. A fragmented namespace is never turned
      // back into a single fragment.
      if (!fns.getFragments().hasNext()) nsByUri.remove(namespaceURI);
    }
    else{
      nsByUri.remove(namespaceURI);
    }
    removeChildFragments(fragment); //nested namespaces, or may just be simple fragments
  }

  private void removeChildFragments(TnsFragment fragment){
    for (Iterator i=fragment.getFragments();i.hasNext();){
      TnsFragment incfrag = (TnsFragment)i.next();
      // The identity check stops a fragment that lists itself from recursing forever.
      if (incfrag!=fragment) removeFragmentTree(incfrag);
    }
  }

  /**
   * Loads the kind's class through the fragment's own class loader. If that differs from the
   * declared type, the declared type wins unless it is null. On ClassNotFoundException the
   * declared type is returned, which may be null.
   */
  public static Class getClassKind(TnsFragment fragment) {
    Class incomingType = fragment.getNamespaceType();
    try {
      Class newType = fragment.getClass().getClassLoader().loadClass(fragment.getNamespaceKind().getNamespaceClassName());
      if (incomingType!=newType){
        Debug.trace("newType's cl="+(newType==null ? null : newType.getClassLoader()));
        Debug.trace("type's cl="+(incomingType==null ? null : incomingType.getClassLoader()));
        Debug.trace("newType="+newType+" type"+incomingType);
        return (incomingType==null) ? newType : incomingType;
      }
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    return incomingType;
  }

  void addFragmentTree(TnsFragment fragment){
    String namespaceURI=fragment.getNamespaceURI();
    // A fragment still marked ##targetNamespace at top level is placed in no namespace, with no
    // include.
    if ("##targetNamespace" == namespaceURI)
      fragment.assumeNamespace(namespaceURI=NoNamespace.URI,null);
    Class kind = getClassKind(fragment);
    // Queued before the native and static checks, so those fragments are also resolved on the next
    // lookup.
    m_newFragments.add(fragment);

    //1. check for static or native namespaces
    if (m_natives!=null && m_natives.getNamespace(namespaceURI, kind)!=null) {
      addChildFragments(fragment);
      return; //is native namespace already put in hashes, avoid dupes..
    }
    //Not put in maps anyway, no point messing them with just to look up..
    if (isStaticNamespace(namespaceURI,fragment)){
      addChildFragments(fragment);
      return;
    }

    //2. Now handle app namespaces
    String className = kind.getName();
    Map map = (Map)m_namespaceMaps.get(className);
    TargetNamespace tns = (TargetNamespace)map.get(namespaceURI);
    if (tns==null){
      // For example, adding A then B for one URI first stores A itself. B then replaces it with a
      // fragmented namespace holding [A, B].
      map.put(namespaceURI, fragment);
    }
    else if (tns instanceof TnsFragmentedNamespace)
      ((TnsFragmentedNamespace)tns).addFragment(fragment);
    else{ //must be transitioning from single fragment..
      String lookupName = kind.getName();
      // The kind must be known under this class name, or nskl is null.
      TnsNamespaceKind nskl=(TnsNamespaceKind)kindsByClassName.get(lookupName);
      TnsFragmentedNamespace fn =nskl.createFragmentedNamespace();
      fn.addFragment((TnsFragment)tns);
      fn.addFragment(fragment);
      map.put(namespaceURI,fn);
    }
    addChildFragments(fragment); //nested namespaces, or may just be simple fragments
  }

  private void addChildFragments(TnsFragment fragment){
    for (Iterator i=fragment.getFragments();i.hasNext();){
      TnsFragment incfrag = (TnsFragment)i.next();
      if (incfrag!=fragment) addFragmentTree(incfrag);
    }
  }

  private boolean isStaticNamespace(String namespaceURI, TnsFragment fragment) {
    // Scans from newest to oldest. A match needs an equal URI and the same kind instance.
    int si = m_statics.size()-1;
    while (si>=0){
      TnsFragment staticFrag = (TnsFragment)m_statics.get(si--);
      if (SmSupport.equalStrings(namespaceURI, staticFrag.getNamespaceURI()) && staticFrag.getNamespaceKind()==fragment.getNamespaceKind()){
        return true;
      }
    }
    return false;
  }

  /** Locations of the documents holding the fragments of a namespace */
  Iterator getNamespaceLocations(String namespaceURI, Class kind){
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

  /** Remove all fragments of a document from store */
  public void removeDocumentFragments(TnsDocument d){
    // The mirror is updated first, with the same document.
    if (mirrorStore!=null) mirrorStore.removeDocumentFragments(d);
    for (Iterator fi=d.getFragments();fi.hasNext();){
      TnsFragment f=(TnsFragment)fi.next();
      removeFragmentTree(f); //and any included as simple fragments
    }
  }

  /** Add all fragments of a document into store, unless framework namespaces */
  public void addDocumentFragments(TnsDocument d){
    if (mirrorStore!=null) mirrorStore.addDocumentFragments(d);
    // The single fragment is preferred. Otherwise every top-level fragment is added.
    TnsFragment f = d.getSingleFragment();
    if (f==null){
      for (Iterator fi=d.getFragments();fi.hasNext();){
        f=(TnsFragment)fi.next();
        addFragmentTree(f); //add all included as simple fragments
      }
    }
    else
      addFragmentTree(f);
  }
  
  public void setMirrorFragmentStore(TnsFragmentStore tnsFragmentStore) {
    mirrorStore = tnsFragmentStore;
  }

  /** Registers a namespace kind and adds its well-known fragments.
   *  Only allowed on a top-level store.
   */
  void registerKind(TnsNamespaceKind nsk){
    // Only a top-level store may register kinds. Child stores take their kinds in initialize.
    Debug.assertTrue(parentStore==null);
    String cn = nsk.getNamespaceClassName();
    kindsByClassName.put(cn, nsk);
    m_namespaceMaps.put(cn, new HashMap());
    TnsFragment[] statics=nsk.getWellKnownFragments();
    for (int i=0;i<statics.length;i++){
      addFragmentTree(statics[i]);
    }
  }

  Iterator getKinds(){
    return Iterators.roIterator(kindsByClassName.values().iterator());
  }

}
