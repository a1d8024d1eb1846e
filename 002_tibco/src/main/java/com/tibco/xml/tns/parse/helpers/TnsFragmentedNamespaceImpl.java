/*
 * Merges the fragments that share one target namespace into a single view and looks up components
 * across them by local name and component type. The first fragment added fixes the namespace URI,
 * and every later fragment must match it. Lookups are memoised in one map per component type;
 * adding or removing a fragment discards all maps, so the next lookup searches the fragments
 * again. When the same name resolves in fragments from two different documents, a collided
 * placeholder component carrying a collision error is returned and cached instead of either
 * definition.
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

public class TnsFragmentedNamespaceImpl
    implements TnsFragmentedNamespace
{
    /**
     * Set by the first fragment added; removing fragments does not clear it.
     */
    protected String m_namespaceURI;

    protected TnsFragmentedNamespaceImpl() {
        super();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsNamespace#addFragment(com.tibco.xml.tns.parse.TnsFragment)
     */
    @Override
    public synchronized void addFragment(TnsFragment fragment)
    {
        if (fragments.isEmpty()) {
            m_namespaceURI = fragment.getNamespaceURI();
            fragments.add(fragment);
        } else {
            // A mismatch throws before the fragment is added, so the set and the caches stay
            // unchanged.
            if (!SmSupport.equalStrings(getNamespaceURI(), fragment.getNamespaceURI())) {
                throw new IllegalArgumentException(
                    "Fragment's namespace URI does not match TargetNamespace (" +
                    fragment.getNamespaceURI() + " vs. " + getNamespaceURI() + ')');
            }
            fragments.add(fragment);
        }
        // Cached results may have been computed without this fragment, so all of them are dropped;
        // the length check avoids replacing an array that is already empty.
        if (componentCaches.length > 0) {
            componentCaches = EMPTY_CACHES;
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsFragmentedNamespace#removeFragment(com.tibco.xml.tns.parse.TnsFragment)
     */
    @Override
    public synchronized void removeFragment(final TnsFragment fragment)
    {
        // Only a fragment actually in the set invalidates the caches; an unknown one just prints a
        // message to standard output.
        if (fragments.remove(fragment)) {
            if (componentCaches.length > 0) {
                componentCaches = EMPTY_CACHES;
            }
        } else {
            System.out.println("Trying to remove nonexistent fragment " + fragment.getDocument().getLocation() + " from namespace " + m_namespaceURI);
        }
    }

    @Override
    public TnsFragment getSingleFragment()
    {
        // Always null, even when the set holds one fragment; callers must iterate getFragments.
        return null;
    }

    @Override
    public Iterator getFragments()
    {
        return fragments.iterator();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsNamespace#getNamespaceURI()
     */
    @Override
    public String getNamespaceURI()
    {
        // Only meaningful once a fragment has been added, since the first addFragment sets
        // m_namespaceURI.
        Debug.assertTrue(!fragments.isEmpty());
        return m_namespaceURI;
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsNamespace#getComponent(java.lang.String, int)
     */
    @Override
    public synchronized TnsComponent getComponent(String localName, int compType)
    {
        // A type index beyond the cache array has never been looked up, so it goes straight to
        // resolution. A cached NOT_FOUND marks a name already searched and missing, which keeps
        // repeated failed lookups from scanning the fragments again.
        if (compType < componentCaches.length) {
            Object object = componentCaches[compType].get(localName);
            if (object != null) {
                if (object == NOT_FOUND) {
                    return null;
                } else {
                    return (TnsComponent) object;
                }
            }
        }
        return resolveComponent(localName, compType);
    }

    /**
     * Searches every fragment for the name and caches the outcome, including a miss. Both this
     * method and getComponent synchronize on the instance, so the cache array is not swapped
     * during a lookup.
     */
    final private synchronized TnsComponent resolveComponent(String componentName, final int componentType)
    {
        // Note: must be called after a cache lookup.
        HashMap[] caches = componentCaches;
        // Need a larger cache array?
        if (componentType >= caches.length) {
            // Grows to componentType + 1 entries, keeping the existing maps and adding empty ones;
            // for example, going from length 0 with type 2 creates maps for indices 0, 1 and 2.
            caches = new HashMap[componentType+1];
            for(int i = 0; i < componentCaches.length; i++) {
                caches[i] = componentCaches[i];
            }
            for(int i = componentCaches.length; i <= componentType; i++) {
                caches[i] = new HashMap();
            }
            componentCaches = caches;
        }

        TnsComponent comp = null;
        // The first hit is kept, and each later hit is checked against it to tell a shared
        // document apart from a real collision.
        for(Iterator fragmentIter = fragments.iterator(); fragmentIter.hasNext();) {
            TnsFragment fragment = (TnsFragment) fragmentIter.next();
            TnsComponent spareComp = fragment.getComponent(componentName, componentType);
            if (spareComp != null) {
                if (comp == null) {
                    comp = spareComp;
                } else {
                    String compLocation = getDocumentLocation(comp);
                    // Without a containing fragment the two hits cannot be shown to share a
                    // document, so any second hit counts as a collision.
                    if (compLocation == null) {
                        ExpandedName expName = ExpandedName.makeName(
                            m_namespaceURI, componentName);
                        comp = fragment.getNamespaceKind().
                                    createCollidedComponent(expName, componentType);
                        comp.addError(
                            TnsErrorSeverity.ERROR,
                            "com.tibco.xml.tns.messages.Tns",
                            "tns_collision",
                            collisionArguments(comp, spareComp),
                            -1, -1);
                        // Stops scanning, so the collided placeholder is what gets cached and
                        // returned.
                        break;
                    } else {
                        // The same document reached through two fragments: the first hit is kept
                        // unless it carries errors, in which case the second copy replaces it.
                        if (compLocation.equals(getDocumentLocation(spareComp))) {
                            // probably a shared include
                            if (comp.hasErrors(TnsErrorSeverity.ERROR, true)) {
                                comp = spareComp; // use some that is OK
                            }
                        } else {
                            ExpandedName expName = ExpandedName.makeName(
                                m_namespaceURI, componentName);
                            // Arguments are computed before comp is overwritten, because they
                            // describe the two original components.
                            Object[] arguments = collisionArguments(comp, spareComp);
                            comp = fragment.getNamespaceKind().createCollidedComponent(expName, componentType);
                            comp.addError(
                                TnsErrorSeverity.ERROR,
                                "com.tibco.xml.tns.messages.Tns",
                                "tns_collision",
                                arguments,
                                -1, -1);
                            break;
                        }
                    }
                }
            }
        }

        HashMap cache = caches[componentType];
        // A miss is stored as NOT_FOUND because HashMap.get also returns null for names never
        // looked up.
        cache.put(componentName, comp != null ? (Object) comp : NOT_FOUND);
        return comp;
    }

    /**
     * Builds the collision message arguments: the two document locations with their shared leading
     * folders removed, the greater location first, then the first component's expanded name and a
     * type code. For example, 'a/b/x.xsd' and 'a/c/y.xsd' share 'a/', which is stripped to leave
     * 'b/x.xsd' and 'c/y.xsd'; 'c/y.xsd' compares greater, so it comes first.
     */
    private static Object[] collisionArguments(TnsComponent one, TnsComponent two)
    {
        String oneLocation = getDocumentLocation(one);
        String twoLocation = getDocumentLocation(two);
        if (oneLocation != null && twoLocation != null) {
            int documentPathLimit;
            if (oneLocation.length() <= twoLocation.length()) {
                documentPathLimit = oneLocation.length();
            } else {
                documentPathLimit = twoLocation.length();
            }
            int slash = oneLocation.indexOf('/');
            int startIndex = 0;
            // strip the leading path segments both locations share
            while (slash >= 0 && slash < documentPathLimit
                   && oneLocation.regionMatches(0, twoLocation, 0, slash + 1)) {
                startIndex = slash + 1;
                slash = oneLocation.indexOf('/', startIndex);
            }
            oneLocation = oneLocation.substring(startIndex);
            twoLocation = twoLocation.substring(startIndex);
        }
        int type = one.getComponentType();
        TnsFragment fragment = one.getContainingFragment();
        if (fragment != null && fragment.getNamespaceKind() != SmNamespaceKind.getInstance()) {
            type += 7; // offset for components of non-schema namespace kinds
        }

        Integer componentType = new Integer(type);
        // A null location sorts last: if only twoLocation is null, oneLocation goes first, and if
        // oneLocation is null the pair is swapped.
        if (oneLocation != null && (twoLocation == null ||
                                    oneLocation.compareTo(twoLocation) >= 0)) {
            return new Object[] { oneLocation, twoLocation, one.getExpandedName(), componentType };
        } else {
            return new Object[] { twoLocation, oneLocation, one.getExpandedName(), componentType };
        }
    }

    private static String getDocumentLocation(TnsComponent comp)
    {
        TnsFragment fragment = comp.getContainingFragment();
        return fragment == null ? null : fragment.getDocument().getLocation();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsNamespace#getComponents(int)
     */
    @Override
    public Iterator getComponents(final int componentType)
    {
        // Not synchronized and uncached. One iterator is taken per fragment, in the HashSet's
        // unspecified order, and they are chained with Iterators.combine; the collision handling
        // of getComponent is not applied here.
        Iterator[] iterators = new Iterator[fragments.size()];
        int i = 0;
        for(Iterator fragmentIter = fragments.iterator(); fragmentIter.hasNext();) {
            TnsFragment fragment = (TnsFragment) fragmentIter.next();
            iterators[i++] = fragment.getComponents(componentType);
        }
        return Iterators.combine(iterators);
    }

    /**
     * A set, so a fragment equal to one already present is stored once; its iteration order
     * decides which fragment's component counts as the first hit.
     */
    private Set fragments = new HashSet();
    /**
     * Indexed by component type; EMPTY_CACHES is the shared zero-length state after any
     * invalidation.
     */
    private HashMap[] componentCaches = EMPTY_CACHES;
    static private final HashMap[] EMPTY_CACHES = new HashMap[0];
    /**
     * A sentinel compared with ==, distinct from any component.
     */
    static private final Object NOT_FOUND = new Object();
}
