package com.tibco.xml.tns.parse.helpers;

import com.tibco.util.coll.Iterators;
import com.tibco.util.coll.ListHashMap;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.TnsErrorContainer;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Basic implementation of TNS fragment.
 */
public abstract class TnsFragmentDefault extends TnsFragmentBase {

	/**
	 * This is the master list of components, indexed by componentType
	 */
	protected Map[] m_components;

	/**
	 * Creates a uninitialized fragment without components, for use by kind
	 * specialists
	 */
	public TnsFragmentDefault() {
	}

	/**
	 * Constructor.
	 */
	public TnsFragmentDefault(int componentTypes) {
		// One map per component type, keyed by local name. Valid types are 0 to componentTypes -
		// 1.
		m_components = new Map[componentTypes];
		for (int n = 0; n < componentTypes; ++n) {
			m_components[n] = new HashMap();
		}
		// Stays null until the first collision.
		collisionsByType = null;
	}

	/**
	 * Returns an Iterator over components of type theComponentType, or all if
	 * -1.
	 */
	protected Iterator getComponentsShallow(int theComponentType)
			throws IllegalArgumentException {
		final Iterator result;

		// -1 means all types combined. Any other value outside the range throws
		// IllegalArgumentException.
		if (theComponentType == -1)
			result = Iterators.combineMapValues(m_components);
		else if ((theComponentType >= 0)
				&& (theComponentType < m_components.length)) {
			result = m_components[theComponentType].values().iterator();
		} else
			throw new IllegalArgumentException("invalid component type #"
					+ theComponentType);
		return result;
	}

	/**
	 * Returns a component of type theComponentType.
	 */
	protected TnsComponent getComponentShallow(String localName,
			int theComponentType) throws IllegalArgumentException {
		TnsComponent result;
		// Unlike getComponentsShallow, -1 is not accepted here.
		if ((theComponentType >= 0) && (theComponentType < m_components.length)) {
			result = (TnsComponent) m_components[theComponentType].get(localName);
		} else
			throw new IllegalArgumentException("invalid component type #"
					+ theComponentType);
		return result;
	}

	/**
	 * Adds a component to this fragment. A suitable collision marker will be
	 * added if there's a name collision.
	 */
	public void addComponent(TnsComponent component) {
		// The component's type must be below m_components.length, or the array access fails.
		int componentType = component.getComponentType();
		String localName = component.getExpandedName().getLocalName();
		///////
		//
		// Add component to map, and if old value ...
		//
		///////
		TnsComponent prevComponent = (TnsComponent) m_components[componentType]
				.put(localName, component);
		// Example: adding A and then B under the same name leaves a collision marker built from A
		// and B in the map, and records both A and B.
		if (prevComponent != null) {
			if (collisionsByType == null
					|| collisionsByType[componentType].get(localName) == null) {
				///////
				//
				// First collision for this name: put a collision marker into
				// the component map and record the previous component.
				//
				///////
				m_components[componentType].put(localName, makeCollisionMarker(
						prevComponent, component));
				recordCollision(prevComponent);

			}
			// the newcomer is always recorded.
			recordCollision(component);
		}
	}

	private ListHashMap[] collisionsByType;

	/**
	 * Privately records collisions for error reporting
	 */
	private void recordCollision(TnsComponent component) {
		// Created on first use, with one map per component type.
		if (collisionsByType == null) {
			int componentTypes = m_components.length;
			collisionsByType = new ListHashMap[componentTypes];
			for (int n = 0; n < componentTypes; ++n) {
				collisionsByType[n] = new ListHashMap();
			}
		}
		collisionsByType[component.getComponentType()].put(component
				.getExpandedName().getLocalName(), component);
	}

	/**
	 * Always records a fatal error in issues. This fragment never takes on an assumed namespace.
	 */
	public void assumeNamespace(String namespaceURI, TnsErrorContainer issues) {
		issues.addError(TnsErrorSeverity.FATAL,
				"com.tibco.xml.tns.messages.Tns",
				"tns_no_chameleons", // MESSAGE_KEY
				(Object []) null, -1, -1);
	}

	/**
	 * Clones the fragment. This not only clones the field values of this class,
	 * but deep-clones the components in the m_components array.
	 */
	public Object clone() {
		TnsFragmentDefault that = (TnsFragmentDefault) super.clone();
		that.m_components = new Map[m_components.length];
		for (int n = 0; n < m_components.length; ++n) {
			that.m_components[n] = new HashMap(m_components[n].size());
			for (Iterator i = m_components[n].values().iterator(); i.hasNext();) {
				TnsErrorContainer component = (TnsErrorContainer) i.next();
				// Each cloned component is re-added through addComponent, so the clone's maps hold
				// copies rather than the original components.
				that.addComponent((TnsComponent) component.clone());
			}
		}
		return that;
	}

}
