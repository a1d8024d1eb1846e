package com.tibco.xml.schema.sequence2;

import com.tibco.xml.schema.SmSequenceType;

import java.util.ArrayList;

/**
 * An ordered list of sequence types kept in an untyped ArrayList. Items only enter through
 * addItem, so the casts in getItem and removeAt hold.
 */
public final class SequenceTypeList {
    
    private final ArrayList items;
    
    public void addItem(SmSequenceType item) {
        items.add(item);
    }
    
    public SequenceTypeList copy() {
        //Note that it is safe to cast the result of clone() here because it is to make
        //a copy of an ArrayList instance so the object must have
        //the same type as before. Also, ArrayList.clone() does not throw any checked exceptions.
        return new SequenceTypeList((ArrayList) items.clone());
    }
    
    public int indexOf(SmSequenceType item) {
        return items.indexOf(item);
    }
    
    public SmSequenceType removeAt(int i) {
        return (SmSequenceType)items.remove(i);
    }
    
    public boolean removeItem(SmSequenceType item) {
        return items.remove(item);
    }
    
    public void clear() {
        items.clear();
    }
    
    public int size() {
        return items.size();
    }
    
    public SmSequenceType getItem(int i) {
        return (SmSequenceType) items.get(i);
    }
    
    public SmSequenceType[] toArray() {
        return toArrayInto(new SmSequenceType[items.size()]);
    }
    
    /**
     * If the array is large enough it is filled and returned. Otherwise List.toArray allocates a
     * new array of the same runtime type.
     */
    public SmSequenceType[] toArrayInto(SmSequenceType[] array) {
        return (SmSequenceType[]) items.toArray(array);
    }
    
    public SequenceTypeList() {
        items = new ArrayList();
    }
    
    public SequenceTypeList(int capacity) {
        items = new ArrayList(capacity);
    }
    
    /**
     * Takes the list as given, without copying. copy() passes a fresh shallow clone, so adding or
     * removing in one list does not affect the other, but the items themselves are shared.
     */
    private SequenceTypeList(ArrayList copiedItems) {
        items = copiedItems;
    }
}
