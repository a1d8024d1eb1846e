package com.tibco.xml.data.primitive;

/**
 * An ordered collection of expanded-names.
 */
public interface ExpandedNameList extends ExpandedNameCollection {
   /**
    * Returns the element at the specified position in this list.
    *
    * @param index index of element to return.
    * @return the element at the specified position in this list.
    */
   ExpandedName get(int index);

   /**
    * Replaces the element at the specified position in this list with the
    * specified element (optional operation).
    *
    * @param index index of element to replace.
    * @param n element to be stored at the specified position.
    * @return the element previously at the specified position.
    */
   ExpandedName set(int index, ExpandedName n);

   /**
    * Returns the index in this list of the first occurrence of the specified
    * element, or -1 if this list does not contain this element.
    * More formally, returns the lowest index <tt>i</tt> such that
    * <code>(n==null ? get(i)==null : n.equals(get(i)))</code>,
    * or -1 if there is no such index.
    *
    * @param n element to search for.
    * @return the index in this list of the first occurrence of the specified
    *         element, or -1 if this list does not contain this element.
    */
   int indexOf (ExpandedName n);

   /**
    * Inserts the specified element at the specified position in this list
    * (optional operation).  Shifts the element currently at that position
    * (if any) and any subsequent elements to the right (adds one to their
    * indices).
    *
    * @param index index at which the specified expanded-name is to be inserted.
    * @param n expanded-name to be inserted.
    */
   void add (int index, ExpandedName n);

   /**
    * Removes the element at the specified position in this list (optional
    * operation).  Shifts any subsequent elements to the left (subtracts one
    * from their indices).  Returns the element that was removed from the
    * list.
    *
    * @param index the index of the element to remove.
    * @return the element previously at the specified position.
    */
   ExpandedName remove (int index);

}
