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
 * A Namespace constructed from the fragments making it up.
 * Fragments may be added and removed dynamically.
 * If several fragments declare a component with the same name and type,
 * getComponent returns a collided component carrying a "tns_collision" error,
 * unless the declarations come from the same document location.
 * 
 */
public class TnsFragmentedNamespaceImpl implements TnsFragmentedNamespace {

	private Set fragments = new HashSet();

	static private final HashMap[] EMPTY_CACHE = new HashMap[0];
	
	/**
	 * Lookup misses are stored as NO_COMPONENT, because HashMap.get also returns null for a name
	 * never looked up.
	 */
	private HashMap[] componentCache = EMPTY_CACHE; // Cache for results of
											// resolveComponent - a vector
											// indexed by component kind, of
											// HashMap from localName
	
	private static final Object NO_COMPONENT = new Object();
	
	/**
	 * Add a fragment
	 * @param fragment
	 */
	public void addFragment(TnsFragment fragment) {
		// The first fragment fixes the namespace URI. Every later fragment must match it or
		// IllegalArgumentException is thrown. Re-adding a fragment already present leaves the set
		// unchanged but still clears the cache.
		if (fragments.isEmpty()) {
			m_namespaceURI = fragment.getNamespaceURI();
			fragments.add(fragment);
		} else {
			if (SmSupport.equalStrings(getNamespaceURI(),
					fragment.getNamespaceURI())) {
				fragments.add(fragment);
			} else {
				throw new IllegalArgumentException(
						"Fragment's namespace URI does not match TargetNamespace ("
								+ fragment.getNamespaceURI() + " vs. "
								+ getNamespaceURI() + ")");
			}
		}
		invalidateCache();
	}
	
	public void removeFragment(TnsFragment fragment) {
        if (fragments.remove(fragment)) {
            invalidateCache();
        } else {
            System.out.println("Trying to remove nonexistent fragment " +
                    fragment.getDocument().getLocation() + " from namespace " + m_namespaceURI);
        }
    }
	
	/**
	 * Cached contents are no longer valid after a namespace change
	 */
	private synchronized void invalidateCache() {
	    // Dropping the whole array makes the next lookup of every type rebuild its map from the
	    // current fragments.
	    if (componentCache.length > 0) {
	        componentCache = EMPTY_CACHE;
	    }
	}
	
	/**
	 * A fragmented namespace has no single fragment; always returns null.
	 */
	public TnsFragment getSingleFragment() {
		return null;
	}

	/**
	 * Return an iterator over the fragments that are combined into this one
	 * 
	 * @return an Iterator over the fragments (in no particular order), which
	 *         are never null.
	 */
	public Iterator getFragments() {
		return fragments.iterator();
	}

	// ///////////////////////////////////////////////////////
	// TargetNamespace implementation
	// ///////////////////////////////////////////////////////
	protected String m_namespaceURI;

	public String getNamespaceURI() {
		// The namespace URI is defined only after the first fragment has been added.
		Debug.assertTrue(!fragments.isEmpty());
		return m_namespaceURI;
	}

	/**
	 * Return the component of the given local name and type, resolved over
	 * all fragments. Results (including misses) are cached per component type.
	 * 
	 * @param localName
	 *            of the named component
	 * @param componentType
	 *            the TnsComponent type
	 */
	public synchronized TnsComponent getComponent(final String localName, final int componentType) {
		// A type beyond the cached range goes to resolveComponent, which grows the cache.
		if (componentType < componentCache.length) {
		    Object r2 = componentCache[componentType].get(localName);
			if (r2 != null) {
				if (r2 == NO_COMPONENT) {
					return null;
				}
				return (TnsComponent) r2;
			}
		}
		return resolveComponent(localName, componentType);
	}
	
	private synchronized TnsComponent resolveComponent(final String localName, final int componentType) {
        HashMap[] cache = componentCache;
		if (componentType >= cache.length) {
			// The larger array is filled completely before it is stored in componentCache, so
			// readers of the field see either the old array or the complete new one.
			cache = new HashMap[componentType + 1];
			for (int i = 0; i < componentCache.length; i++) {
				cache[i] = componentCache[i];
			}
			for (int i = componentCache.length; i <= componentType; i++) {
				cache[i] = new HashMap();
			}
			componentCache = cache;
		}
		
		TnsComponent resolved = null;
        
		// fragments is a HashSet, so which declaration is found first depends on iteration order.
		for (Iterator j = fragments.iterator(); j.hasNext(); ) {
		    TnsFragment fragment = (TnsFragment) j.next();
			TnsComponent comp2 = fragment.getComponent(localName, componentType);
			if (comp2 == null) {
				continue;
			}
			if (resolved == null) {
				resolved = comp2;
			} else {
				String loc1 = documentLocationOf(resolved);
				if (loc1 == null) {
					// No document location to compare: treat as a collision
					ExpandedName slApproxName = ExpandedName.makeName(m_namespaceURI, localName);
					resolved = fragment.getNamespaceKind().createCollidedComponent(slApproxName, componentType);
					resolved.addError(
                            TnsErrorSeverity.ERROR,
                            "com.tibco.xml.tns.messages.Tns",
                            "tns_collision",
                            collisionDetails(resolved, comp2), -1, -1);
					break;
				}
				String loc2 = documentLocationOf(comp2);
				// Declarations from different document locations make a collided component
				// carrying a tns_collision error. Scanning stops there, and the collided component
				// is what gets cached.
				if (!loc1.equals(loc2)) {
					ExpandedName slApproxName = ExpandedName.makeName(m_namespaceURI, localName);
					// The details are taken before resolved is replaced, so they describe the two
					// original components.
					Object[] details = collisionDetails(resolved, comp2);
					resolved = fragment.getNamespaceKind().createCollidedComponent(slApproxName, componentType);
					resolved.addError(TnsErrorSeverity.ERROR,
                            "com.tibco.xml.tns.messages.Tns",
							"tns_collision", details, -1, -1);
					break;
				} else if (resolved.hasErrors(TnsErrorSeverity.ERROR, true)) {
					// Same document: prefer the later declaration
					// when the 1st declaration has errors
					resolved = comp2;
				}
				// Same location is not a collision. The first declaration is kept unless it has
				// errors.
				continue;
			}
		}
		// Misses are cached too, so a repeated lookup of an absent name does not rescan the
		// fragments.
		cache[componentType].put(localName, resolved == null ? NO_COMPONENT
				: resolved);
		return resolved;
	}

	/**
     * Details are:
     *   0: String (location minus common path prefix) of one colliding component
     *   1: String (location minus common path prefix) of the other colliding component
     *   2: ExpandedName colliding component
     *   3: Integer of colliding component type
     * If the first component has a location, the definition from the document later
     * in alphabetical order will be listed first.
     */
    private static Object[] collisionDetails(TnsComponent c1, TnsComponent c2) {
	    String loc1 = documentLocationOf(c1);
	    String loc2 = documentLocationOf(c2);
	    
	    if (loc1 != null && loc2 != null) {
	        // The common prefix is cut only up to the last matching '/'. Example: "a/b/x.xsd" and
	        // "a/b/y.xsd" match up to the slash at index 3, so j becomes 4 and the results are
	        // "x.xsd" and "y.xsd". If loc1 has no '/', j stays 0 and nothing is cut.
	        int min = Math.min(loc1.length(), loc2.length());
	        
	        // Find common path prefix and delete it.
	        int i = loc1.indexOf('/');
	        int j = 0;
	        while (i >= 0 && i < min && loc1.regionMatches(0, loc2, 0, i + 1)) {
	            j = i + 1;
	            i = loc1.indexOf('/', j);
	        }
	        loc1 = loc1.substring(j);
	        loc2 = loc2.substring(j);
	    }
	    
	    int compType = c1.getComponentType();
	    TnsFragment f1 = c1.getContainingFragment();
	    
	    if (f1 != null && f1.getNamespaceKind() != SmNamespaceKind.getInstance()) {
	        // Type codes of non-schema namespace kinds are shifted
	        compType += 7;
	    }

	    Integer compTypeInt = new Integer(compType);
	    
	    // Sorting by location keeps the message order independent of fragment iteration order. If
	    // the first component has no location, the second location is listed first and the second
	    // entry is null.
	    if (loc1 != null && (loc2 == null || loc1.compareTo(loc2) >= 0)) {
	        return new Object[] { loc1, loc2, c1.getExpandedName(), compTypeInt };
	    } else {
	        return new Object[] { loc2, loc1, c1.getExpandedName(), compTypeInt };
	    }
    }

	private static String documentLocationOf(TnsComponent c) {
		TnsFragment f = c.getContainingFragment();
		if (f == null) {
			return null;
		} else {
			// The location of the component's fragment's document. Components with no containing
			// fragment give null.
			return f.getDocument().getLocation();
		}
	}

	/**
	 * Return an iterator over the components of the given kind from all
	 * fragments of this namespace.
	 * 
	 * @param componentType
	 *            the TnsComponent kind
	 * @return an Iterator over the components of the fragments
	 */
	public Iterator/* TnsComponent */getComponents(int componentType) {
		// Each fragment's components are chained as they are, with no collision resolution, so one
		// name can appear more than once.
		Iterator[] componentFrags = new Iterator[fragments.size()];
		int i = 0;
		for (Iterator j = fragments.iterator(); j.hasNext(); ) {
			TnsFragment frag = (TnsFragment) j.next();
			componentFrags[i++] = frag.getComponents(componentType);
		}
		return Iterators.combine(componentFrags);
	}

    protected TnsFragmentedNamespaceImpl() {
        super();
    }
}
