package com.tibco.xml.conversion.helpers;

/**
 * This class represents the Key of an Entry of a Map.
 */
public class UtilMapEntryKey {
  
  /**
   * Constructs a Key belonging to the input entry.
   * @param parent - UtilMapEntry
   */
  public UtilMapEntryKey(UtilMapEntry parent) {
    // parent may be null; UtilMapReflector creates one that way only to obtain its class.
    this.parent = parent;
  }

  /**
   * Returns the parent entry for this entry key.
   * @return UtilMapEntry
   */
  public UtilMapEntry getParent() {
    return parent;
  }
  
  /**
   * Returns the object associated with the key in the Map Entry.
   * @return Object
   */
  public Object getKeyObject() {
    return keyObj;
  }
  
  /**
   * Sets the key object into this entry key.
   * @param key - Object
   */
  public void setKeyObject(Object key) {
    // Only the holder changes. The Map is updated when the parent entry's addEntry is called.
    keyObj = key;
  }
  
  /**
   * The parent UtilMapEntry to which this key belongs.
   */
  private UtilMapEntry parent;

  /**
   * The key object of the entry.
   */
  private Object keyObj;

}
