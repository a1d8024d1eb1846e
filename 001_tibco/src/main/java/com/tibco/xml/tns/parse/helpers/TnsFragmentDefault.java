package com.tibco.xml.tns.parse.helpers;

import com.tibco.util.coll.Iterators;
import com.tibco.util.coll.ListHashMap;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.TnsErrorContainer;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsNamespaceKind;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A TnsFragment implementation that keeps its components in one map per
 * component type, keyed by local name. Colliding components of the same
 * type and name are replaced by a collision marker.
 * 
 * Reporting of errors on components is not overridden by this base class,
 * allowing each subclass to arrange a different structure.
 * 
 */
public abstract class TnsFragmentDefault extends TnsFragmentBase {

	// This class assumes that subclasses implement
        // reportOwnErrors(TnsErrorReporter, TnsErrorSeverity)

	protected Map[] m_components;
	
	/**
	 * Leaves m_components null. A subclass using this constructor must set it before any component
	 * is added or looked up.
	 */
	public TnsFragmentDefault() {}
	
	public TnsFragmentDefault(int numCompTypes) {
        super();
        
        // One map per component type, indexed 0 to numCompTypes-1 and keyed by local name.
        m_components = new Map[numCompTypes];
        for (int i = 0; i < numCompTypes; i++) {
            m_components[i] = new HashMap();
        }
    }
	
    /**
     * [Internal] Return the components of the fragment
     * (not the fragments it imports, etc.)
     * 
     * @param componentType the TnsComponent type (-1 means any type)
     * @return iterator over TnsComponents
     * 
     * @exception IllegalArgumentException if componentType is an
     *                      unknown kind
     */
	protected Iterator getComponentsShallow(int componentType)
	    throws IllegalArgumentException {
		Iterator r;
		
		// -1 chains the maps of all types. Any other value outside 0..length-1 throws
		// IllegalArgumentException.
		if (componentType == -1)
		    r = Iterators.combineMapValues(m_components);
        else if (componentType < 0 || componentType >= m_components.length)
            throw new IllegalArgumentException("invalid component type #" +
                                               (componentType));
        else
            r = m_components[componentType].values().iterator();
	    
		return r;
		
	}

	protected TnsComponent getComponentShallow(String localName, final int componentType) {
        if (componentType < 0 || componentType >= m_components.length)
            throw new IllegalArgumentException("invalid component type #" +
                                               (componentType));
	        
        return (TnsComponent)m_components[componentType].get(localName);
    }

	public void addComponent(TnsComponent component) {

		int compKind = component.getComponentType();
		
		String localName = component.getExpandedName().getLocalName();
	
		// put replaces any earlier entry, so old is the component (or marker) that held this name
		// before.
		TnsComponent old = (TnsComponent) m_components[compKind].put(localName,
				component);
		
		if (old != null) {
		    // On the first collision for a name, the entry becomes a collision marker and both
		    // components go into collisionIndex. Later collisions only add the new component to
		    // the index.
		    if (collisionIndex == null || collisionIndex[compKind].get(localName) == null) {
		        // First collision of this local name in this fragment.
		        m_components[compKind].put(localName, makeCollisionMarker(old, component));
		        indexComponent(old); // Index the previous component for use in reporting this later
		    } else {
		        // Keep the existing collision marker for this name.
		        m_components[compKind].put(localName, old);
		    }
		    indexComponent(component); // Index this component for use in reporting future collisions later
		}
	}
	
    /**
     * Created on the first collision, with one entry per component type, the same length as
     * m_components.
     */
    private ListHashMap collisionIndex[]; // index by local name -> colliding components of each type
	
	private void indexComponent(TnsComponent component) {
	    if (collisionIndex == null) {
	        int l = m_components.length;
	        collisionIndex = new ListHashMap[l];
	        for (int i = 0; i < l; i++) {
	            collisionIndex[i] = new ListHashMap();
	        }
	    }
	    collisionIndex[component.getComponentType()].put(component.getExpandedName().getLocalName(), component);
	}
	
	public void assumeNamespace(String namespaceURI, TnsErrorContainer errContainer) {
	    // Always adds a FATAL error. This fragment kind never takes on a namespace.
	    errContainer.addError(TnsErrorSeverity.FATAL, "com.tibco.xml.tns.messages.Tns", "tns_no_chameleons", (Object[]) null, -1, -1);
	}
	
	public Object clone() {
		TnsFragmentDefault result = (TnsFragmentDefault) super.clone();
		result.collisionIndex = null;
		// The new maps are installed in the clone before addComponent runs, so components are
		// added to the clone's maps and not to maps shared with the original.
		Map[] destComps = new Map[m_components.length];
		result.m_components = destComps;
		for (int i = 0; i < m_components.length; i++) {
			Map dMap = new HashMap(m_components[i].size());
			destComps[i] = dMap;
			for (Iterator j = m_components[i].values().iterator(); j.hasNext(); ) {
				TnsErrorContainer val = (TnsErrorContainer) j.next();
				// Each value is cloned and passed through addComponent, so name collisions are
				// detected again in the clone.
				result.addComponent((TnsComponent) val.clone());
			}
		}
		return result;
	}
	public abstract Class getNamespaceType();

	public abstract TnsNamespaceKind getNamespaceKind();
}
