package com.tibco.xml.conversion.helpers;

import java.util.Map;

/**
 * This class represents an Entry of a Map.  Entries are accessed via the
 * property names Key and Value.
 */
public class UtilMapEntry {

  /**
   * Create a Map Entry belonging to the input Map, without key or value.
   */
  public UtilMapEntry(Map map) {
    // Key and value are left unset, so addEntry does nothing until both setKey and setValue have
    // been called.
    setMap(map);
  }
  
  /**
   * Create a Map Entry object for a specific key value of the input Map object.
   * @param map    - Map of which this UtilMapEntry is an entry.
   * @param keyObj - Object corresponding to the key of the entry (the entry will
   *                      contain the value).
   * @param addEntry - boolean representing whether to add the entry immediately 
   *                           upon creation.
   */
  public UtilMapEntry(Map map, Object keyObj, boolean addEntry) {
    // map must be non-null, because map.get is called below. The value holder takes whatever
    // map.get returns for keyObj. With addEntry true, that same pair is put back.
    setMap(map);
    
    // Get the key for the input object
    UtilMapEntryKey mapEntryKey = new UtilMapEntryKey(this);
    mapEntryKey.setKeyObject(keyObj);
    this.setKey(mapEntryKey);

    // Get the value for the input object
    UtilMapEntryValue mapEntryValue = new UtilMapEntryValue(this);
    mapEntryValue.setValueObject(map.get(keyObj));
    this.setValue(mapEntryValue);
    
    if (addEntry) {
      this.addEntry();
    }
  }
  
  /**
   * Puts the Key and the Value of this entry into the Map to which this entry
   * belongs, once the Map is known and both Key and Value have been set.
   */
  public void addEntry() {
    // This runs on every call and puts the current key and value objects. The flags record that
    // the holders were set, not their contents, so a later call replaces the value stored for an
    // equal key.
    if (map!=null && keySet && valueSet) {
      map.put(key.getKeyObject(), value.getValueObject());
    }
  }
    
  /**
   * Returns the Key associated with this entry.
   * @return UtilMapEntryKey
   */
  public UtilMapEntryKey getKey() {
    return key;
  }

  /**
   * Sets the key upon this entry.  Before an entry may be added the key must 
   * be set.
   * @param key - UtilMapEntryKey
   */
  public void setKey(UtilMapEntryKey key) {
    this.key = key;
    this.keySet = true;
  }
  
  /**
   * Returns the Value associated with this entry.
   * @return UtilMapEntryValue
   */
  public UtilMapEntryValue getValue() {
    return value;
  }
  
  /**
   * Sets the value upon this entry.  Before an entry may be added the value
   * must be set.
   * @param value - UtilMapEntryValue
   */
  public void setValue(UtilMapEntryValue value) {
    this.value = value;
    this.valueSet = true;
  }
  
  /**
   * Returns the Map object to which this Entry belongs.
   * @return Map - The Map object for this entry.
   */
  private Map getMap() {
    return map;
  }
  
  /**
   * Sets the Map object to which this Entry belongs.
   * @param map
   */
  private void setMap(Map map) {
    this.map = map;
  }
  
  /**
   * The Map to which this Entry belongs.
   */
  private Map map;
  
  /**
   * The key for this UtilMapEntry.
   */
  private UtilMapEntryKey key;

  /**
   * Set by setKey even when the key passed in is null.
   */
  private boolean keySet = false;
  
  /**
   * The value for this UtilMapEntry
   */
  private UtilMapEntryValue value;

  private boolean valueSet = false;

}
