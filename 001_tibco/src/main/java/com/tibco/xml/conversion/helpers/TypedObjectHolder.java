package com.tibco.xml.conversion.helpers;

/**
 * Simple holder for typed objects. 
 */
public class TypedObjectHolder {
    /**
     * The type is fixed at construction; the value stays null until setValue is called.
     */
    private MapEntryBinder type;
    private Object value;
    
    public TypedObjectHolder(MapEntryBinder type) {
        this.type = type;
    }


    /**
     * @return Returns the type.
     */
    public MapEntryBinder getType() {
        return type;
    }


    /**
     * @return Returns the value.
     */
    public Object getValue() {
        return value;
    }


    /**
     * @param value The value to set.
     */
    public void setValue(Object value) {
        this.value = value;
    }

}
