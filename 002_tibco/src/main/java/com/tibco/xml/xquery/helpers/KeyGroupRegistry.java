/*
 * Gives each KeyIndexCache a sequential integer id the first time it is registered. When a name is
 * given, it also indexes the cache by that name and by its tree node so it can be looked up later.
 * Registering the same cache again returns its existing id and leaves the name and node maps
 * untouched.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlTreeNode;

import java.util.HashMap;

/**
 *******************************************************************************
 * Registers key index caches by name and tree node and hands out ids for them.
 *******************************************************************************
 */
final class KeyGroupRegistry implements DocumentRegistry {
  private HashMap byName = new HashMap();
  private HashMap byNode = new HashMap();
  private HashMap ids = new HashMap();
  /**
   * Ids start at 1 because ++nextId runs before the value is stored, and getId returns -1 for an
   * unregistered cache.
   */
  private int nextId = 0;

  /**
   * For example, registering A and then B gives 1 and 2, and registering A again returns 1 even
   * with a different name.
   */
  public int register(String name, KeyIndexCache group) {
    Integer i = (Integer)ids.get(group);
    if (i != null) {
      return i.intValue();
    }
    // A cache registered with a null name still gets an id, but neither getByName nor getByNode
    // can find it.
    if (name != null) {
      byName.put(name, group);
      byNode.put(group.getTreeNode(), group);
    }
    ids.put(group, new Integer(++nextId));
    return nextId;
  }
  
  public int getId(KeyIndexCache group) {
    Integer i = (Integer)ids.get(group);
    return (i == null) ? -1 : i.intValue();
  }

  public KeyIndexCache getByName(String uri) {
    return (KeyIndexCache)byName.get(uri);
  }

  public KeyIndexCache getByNode(XmlTreeNode node) {
    return (KeyIndexCache)byNode.get(node);
  }
}
