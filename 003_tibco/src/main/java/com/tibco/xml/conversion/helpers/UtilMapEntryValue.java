package com.tibco.xml.conversion.helpers;

/**
 * This class represents the Value of an Entry of a Map.
 */
public class UtilMapEntryValue {

  /**
   * Constructs a Value belonging to the input entry.
   * @param parent - UtilMapEntry
   */
  public UtilMapEntryValue(UtilMapEntry parent) {
    // parent may be null; UtilMapReflector creates one that way only to obtain its class.
    this.parent = parent;
  }

  /**
   * Returns the parent entry for this entry value.
   * @return UtilMapEntry
   */
  public UtilMapEntry getParent() {
    return parent;
  }

  /**
   * Returns the object associated with the key of this entry.
   * @return Object
   */
  public Object getValueObject() {
    return valueObj;
  }
  
  /**
   * Sets the value object into this entry value.
   * @param valueObj - Object
   */
  public void setValueObject(Object valueObj) {
    // Only the holder changes. The Map is updated when the parent entry's addEntry is called.
    this.valueObj = valueObj;
  }

  /**
   * The parent UtilMapEntry to which this value belongs.
   */
  private UtilMapEntry parent;
  
  /**
   * The object associated with the key for this entry.
   */
  private Object valueObj;

}
