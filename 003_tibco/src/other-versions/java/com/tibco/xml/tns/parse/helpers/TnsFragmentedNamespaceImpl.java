/*
 * Gathers every fragment that shares one target namespace and resolves component names across all
 * of them. The first fragment added fixes the namespace URI, and later ones must match it. Lookups
 * go through a per-kind cache of results, misses included, which is discarded whenever a fragment
 * is added or removed. When fragments from different documents define the same name, the lookup
 * returns a collided component carrying a tns_collision error; duplicates within one document
 * prefer a definition without errors.
 */
package com.tibco.xml.tns.parse.helpers;

import com.tibco.util.Debug;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.impl.SmNamespaceKind;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Default implementation of
 * {@link com.tibco.xml.tns.parse.TnsFragmentedNamespace}.
 */
public class TnsFragmentedNamespaceImpl implements TnsFragmentedNamespace {

  protected TnsFragmentedNamespaceImpl() {
  } // TnsFragmentedNamespaceImpl()

  /** @see TnsFragmentedNamespace#addFragment(TnsFragment) */
  public synchronized void addFragment(TnsFragment fragment) {
    if (fragments.isEmpty()) {
      // The URI comes from whichever fragment arrives first; every later fragment is checked
      // against it.
      m_namespaceURI = fragment.getNamespaceURI();
      this.fragments.add(fragment);
    }
    else {
      if (!SmSupport.equalStrings(getNamespaceURI(), fragment.getNamespaceURI())) {
        throw new IllegalArgumentException("Fragment's namespace URI does not match" +
            " TargetNamespace (" + fragment.getNamespaceURI() + " vs. " + getNamespaceURI() + ')');
      }
      this.fragments.add(fragment);
    }
    // Any cached answer may change once a fragment joins, so the cache is swapped for the shared
    // empty array and refilled lazily by later lookups.
    if (cache.length > 0) {
      cache = EMPTY_CACHE;
    }
  } // addFragment(TnsFragment)

  public synchronized void removeFragment(TnsFragment fragment) {
    if (fragments.remove(fragment)) {
      if (cache.length > 0)
        cache = EMPTY_CACHE;
    }
    else {
      // Removing an unknown fragment only prints a message and leaves the cache as is; building
      // the message reads the fragment's document location.
      System.out.println(
        "Trying to remove nonexistent fragment " + fragment.getDocument().getLocation() + 
        " from namespace " + m_namespaceURI);
    }
  }

  /** @see TnsFragmentedNamespace#getSingleFragment() */
  public TnsFragment getSingleFragment() {
    // Always null, so callers go through getFragments even when only one fragment is present.
    return null;
  } // getSingleFragment()

  /** @see TnsFragmentedNamespace#getFragments() */
  public Iterator getFragments() {
    return this.fragments.iterator();
  } // getFragments()

  /** @see TnsFragmentedNamespace#getNamespaceURI() */
  public String getNamespaceURI() {
    // The URI is only defined once a fragment has been added.
    Debug.assertTrue(!fragments.isEmpty());
    return m_namespaceURI;
  } // getNamespaceURI()

  /**
   * @see com.tibco.xml.tns.parse.TnsFragmentedNamespace#getComponent(String, int)
   */
  public synchronized TnsComponent getComponent(String localName, int kind) {
    Object value;
    // Fast path through the cache. NULL_MARKER separates a cached miss from a name that was never
    // looked up, because HashMap.get returns null for both.
    if (kind < cache.length && (value = cache[kind].get(localName)) != null) {
      if (value == NULL_MARKER) {
        return null;
      }
      return (TnsComponent)value;
    }
    return lookupComponent(localName, kind);
  }
  
  
  /**
   * Looks the component up in all fragments and caches the result,
   * including a miss. Synchronized on this namespace.
   */
  private synchronized TnsComponent lookupComponent(String localName, int kind) {
    // The cache grows to kind+1 maps by copying the existing maps into a new array, so earlier
    // results stay cached; each newly covered kind gets an empty map.
    HashMap[] newCache = cache;
    if (kind >= cache.length) {
      newCache = new HashMap[kind+1];
      for (int i = 0; i < cache.length; i ++) {
        newCache[i] = cache[i];
      }
      for (int i = cache.length; i <= kind; i++) {
        newCache[i] = new HashMap();
      }
      cache = newCache;
    }
    TnsComponent candidate = null;
    // Fragments come from a HashSet, so which definition is met first depends on the set's
    // iteration order, not on insertion order.
    for (Iterator i = this.fragments.iterator(); i.hasNext();) {
      TnsFragment fragment = (TnsFragment)i.next();
      TnsComponent comp = fragment.getComponent(localName, kind);
      if (comp == null) {
        continue;
      }
      if (candidate == null) {
        candidate = comp;
      }
      else {
        String candidateDocLoc = getDocumentLocation(candidate);
        // A candidate with no containing fragment cannot be compared by document, so any second
        // definition counts as a collision and the search stops.
        if (candidateDocLoc == null) {
          // Candidate has no known document; treat as a collision.
          ExpandedName candidateName = ExpandedName.makeName(this.m_namespaceURI, localName);
          candidate = fragment.getNamespaceKind().createCollidedComponent(candidateName, kind);
          candidate.addError(
              TnsErrorSeverity.ERROR, 
              "com.tibco.xml.tns.messages.Tns", 
              "tns_collision",
              collisionArguments(candidate, comp), 
              -1, 
              -1);
          break;
        }
        else if (!candidateDocLoc.equals(getDocumentLocation(comp))) {
          // Found a collision.
          ExpandedName candidateName = ExpandedName.makeName(this.m_namespaceURI, localName);
          // The arguments are taken before candidate is replaced, so they describe the two
          // original definitions rather than the collided component.
          Object[] args = collisionArguments(candidate, comp);
          // The collided component is built by the fragment's namespace kind and carries the error
          // itself; it is what every later lookup of this name returns until the cache is reset.
          candidate = fragment.getNamespaceKind().createCollidedComponent(candidateName, kind);
          candidate.addError(TnsErrorSeverity.ERROR, 
              "com.tibco.xml.tns.messages.Tns", 
              "tns_collision",
              args, 
              -1, 
              -1);
          break;
        }
        else {
          // Found multiple definitions, in same document.  Must be errors.
          if (candidate.hasErrors(TnsErrorSeverity.ERROR, true)) {
            // Of two definitions in one document, an earlier one with ERROR-severity errors
            // (checked recursively) gives way to the newer one; the scan then continues through
            // the remaining fragments.
            candidate = comp;
          }
        }
      }
    }
    // Caching the result, a collided component included, means each name and kind is resolved
    // across the fragments only once until the next add or remove.
    newCache[kind].put(localName, candidate == null ? NULL_MARKER : candidate);
    return candidate;
  }

  /**
   * Builds the message arguments for a collision between two components.
   * @param one the first colliding component
   * @param other the second colliding component
   * @return the two document locations without their common leading path,
   * the expanded name and the component type
   */
  private static Object[] collisionArguments(TnsComponent one, TnsComponent other) {
    String oneLoc = getDocumentLocation(one);
    String otherLoc = getDocumentLocation(other);
    if (oneLoc != null && otherLoc != null) {
      int maxLength = Math.min(oneLoc.length(), otherLoc.length());
      int slash = oneLoc.indexOf('/');
      int begin = 0;
      // Strips the longest run of whole leading directories the two paths share; for a/b/x.xsd and
      // a/c/y.xsd, a/ matches (begin 2) but a/b/ does not, leaving b/x.xsd and c/y.xsd.
      while (slash >= 0 && slash < maxLength && oneLoc.regionMatches(0, otherLoc, 0, slash + 1)) {
        begin = slash + 1;
        slash = oneLoc.indexOf('/', begin);
      }
      oneLoc = oneLoc.substring(begin);
      otherLoc = otherLoc.substring(begin);
    }

    int componentType = one.getComponentType();
    TnsFragment oneFragment = one.getContainingFragment();
    // For fragments whose namespace kind is not the SmNamespaceKind instance, the type number
    // passed to the message is shifted by 7.
    if (oneFragment != null && oneFragment.getNamespaceKind() != SmNamespaceKind.getInstance()) {
      componentType = componentType+7;
    }
    Integer componentTypeObj = new Integer(componentType);
    
    // Locations go in descending string order, so the message is the same whichever definition was
    // found first; in the example above c/y.xsd comes before b/x.xsd. A null location goes second
    // when the other is known.
    if (oneLoc != null && (otherLoc == null || oneLoc.compareTo(otherLoc) >= 0)) {
      return new Object[] { oneLoc, otherLoc, one.getExpandedName(), componentTypeObj };
    }
    else {
      return new Object[] { otherLoc, oneLoc, one.getExpandedName(), componentTypeObj };
    }
  }
  
  private static String getDocumentLocation(TnsComponent component) {
    TnsFragment fragment = component.getContainingFragment();
    // Null when the component belongs to no fragment, which lookupComponent treats as an unknown
    // document.
    return fragment == null ? null : fragment.getDocument().getLocation();
  }

  /** @see TnsFragmentedNamespace#getComponents(int) */
  public Iterator getComponents(int kind) {
    // One iterator per fragment, chained in the set's iteration order.
    Iterator[] i = new Iterator[this.fragments.size()];
    int j = 0;
    for (Iterator k = this.fragments.iterator(); k.hasNext(); j++) {
      i[j] = ((TnsFragment)k.next()).getComponents(kind);
    }
    return Iterators.combine(i);
  } // getComponents(int)

  protected String m_namespaceURI;
  private Set fragments = new HashSet();
  private HashMap[] cache = EMPTY_CACHE;
  private final static HashMap[] EMPTY_CACHE = new HashMap[0];
  private final static Object NULL_MARKER = new Object();
} // class TnsFragmentedNamespaceImpl
