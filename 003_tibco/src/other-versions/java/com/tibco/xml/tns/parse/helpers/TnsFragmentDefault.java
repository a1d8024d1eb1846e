/*
 * Stores a fragment's components in one name-keyed map per component type, with the map picked by
 * the integer type, and answers the shallow lookups that the include-aware searches of
 * TnsFragmentBase build on. When a second component with the same type and local name is added,
 * the map entry becomes a collision marker built by the subclass, and both components are recorded
 * in a per-type name index. Cloning rebuilds the maps from clones of each stored value.
 */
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
 * Default implementation of {@link com.tibco.xml.tns.parse.TnsFragment},
 * supplying storage and access for components.
 */
public abstract class TnsFragmentDefault extends TnsFragmentBase {

  protected Iterator getComponentsShallow(int componentType) throws IllegalArgumentException {
    Iterator i;
    // Type -1 means every type: the values of all per-type maps chained together, which is how
    // TnsFragmentBase.reportErrors reaches every component.
    if (componentType == -1)
      i = Iterators.combineMapValues(m_components);
    else if (componentType >= 0 && componentType < m_components.length)
      i = m_components[componentType].values().iterator();
    else
      throw new IllegalArgumentException("invalid component type #" + componentType);
    return i;
  } // getComponentsShallow(int)

  protected TnsComponent getComponentShallow(String localName, int componentType) throws IllegalArgumentException {
    // Unlike the iterator form, -1 is rejected here, so a single lookup must name exactly one
    // type.
    if (componentType >= 0 && componentType < m_components.length)
      return (TnsComponent)m_components[componentType].get(localName);
    else
      throw new IllegalArgumentException("invalid component type #" + componentType);
  } // getComponentShallow(String, int)

  public void addComponent(TnsComponent component) {
    int cmpType = component.getComponentType();
    String name = component.getExpandedName().getLocalName();
    // put replaces any earlier entry, so old is non-null exactly when the name was already taken
    // for this type.
    TnsComponent old = (TnsComponent)m_components[cmpType].put(name, component);
    if (old != null) {
      // No index entry for the name means this is the first clash on it, so the map gets a
      // collision marker and the displaced original is indexed too; on later clashes only the
      // newcomer is indexed.
      if (indexByName == null || indexByName[cmpType].get(name) == null) {
        // Collision of first and second element, not indexed yet.
        m_components[cmpType].put(name, makeCollisionMarker(old, component));
        indexComponent(old);
      }
      indexComponent(component);
    }
  }
  private void indexComponent(TnsComponent component) {
    // The index is created only on the first collision, with one ListHashMap per component type,
    // sized from m_components.
    if (indexByName == null) {
      int len = m_components.length;
      indexByName = new ListHashMap[len];
      for (int i=0; i<len; i++) {
        indexByName[i] = new ListHashMap();
      }
    }
    indexByName[component.getComponentType()].put(component.getExpandedName().getLocalName(), component);
  }
  private ListHashMap[] indexByName;

  public TnsFragmentDefault() {
  } // TnsFragmentDefault()

  /**
   * Each type number from 0 to numComponentTypes-1 gets its own empty map; the no-argument
   * constructor leaves m_components null, so lookups and adds need this constructor or a subclass
   * that fills the array.
   */
  public TnsFragmentDefault(int numComponentTypes) {
    m_components = new Map[numComponentTypes];
    for (int i = 0; i < numComponentTypes; i++) {
      m_components[i] = new HashMap();
    }
    indexByName = null;
  } // TnsFragmentDefault(int)
  
  /** @see TnsFragment#assumeNamespace(String, TnsErrorContainer) */
  public void assumeNamespace(String namespaceURI, TnsErrorContainer errorReporter) {
    // Always records a fatal tns_no_chameleons error on the given container instead of adopting
    // namespaceURI.
    errorReporter.addError(TnsErrorSeverity.FATAL,
        "com.tibco.xml.tns.messages.Tns", "tns_no_chameleons", (Object[])null, -1, -1);
  } // assumeNamespace(String, TnsErrorContainer)
   
  public Object clone() {
    TnsFragmentDefault ret = (TnsFragmentDefault)super.clone();
    // super.clone copies field references, so the index and the maps are replaced here; the
    // clone's index is then rebuilt only if addComponent meets a collision.
    ret.indexByName = null;
    // Clone contents
    ret.m_components = new Map[m_components.length];
    for (int i = 0; i < m_components.length; i++) {
      ret.m_components[i] = new HashMap(m_components[i].size());
      for (Iterator j = m_components[i].values().iterator(); j.hasNext(); ) {
        TnsErrorContainer comp = (TnsErrorContainer)j.next();
        // Each stored value, including any collision marker, is cloned and re-added through
        // addComponent, so it lands in the clone's own fresh map.
        ret.addComponent((TnsComponent)comp.clone());
      }
    }
    return ret;
  }
  
  /** Map of components of each kind for quick name lookup. */
  protected Map[] m_components;
} // class TnsFragmentDefault
