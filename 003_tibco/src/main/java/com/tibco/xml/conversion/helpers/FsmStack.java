package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionException;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Holds the chain of items being visited, with the top item first.
 */
public class FsmStack {
  // Use a stack to maintain the state chain.
  private final LinkedList items = new LinkedList();

  /**
   * @return if the stack is empty.
   */
  public boolean isEmpty() {
    return items.isEmpty();
  }

  /**
   * Push the given item on the stack.
   * @param item  The item to push.
   * @param loadAttributes Whether the attributes of the item are loaded.
   * @throws ConversionException if the attributes cannot be loaded.
   */
  public void push(ItemInfo item, boolean loadAttributes) throws ConversionException {
    // Add the new item as the first item of the list
    if (items.isEmpty()) {
      items.addFirst(item);
    }
    else {
      items.addFirst(item);

      // The attribute loading and cycle check run only for items of kind 1, and never for the
      // first item on an empty stack.
      if (item.mi_kind == 1) {
        // And now the attributes.
        if (loadAttributes) item.getAttributes();
        
        // Look for a cycle with this new object (references are exempt).
        if (!item.isReference()) {
          boolean first = true;
          for (Iterator it = items.iterator(); it.hasNext();) {
            ItemInfo ii = (ItemInfo)it.next();

            // Skip the item just pushed.
            if (first) {
              first = false;
              continue;
            }

            // So we have a cycle to deal with.
            if (ii.getObject() == item.getObject()) {
              throw new RuntimeException("Illegal circular reference: (object type = " +
                                          item.getObject().getClass().getName() + ": value = " + item.getObject() +
                                          ") -- use an ID and IDREF instead.");
            }
          }
        }
      }
    }


  }

  /**
   * Remove the top item from the stack.
   * @return The top item.
   */
  public ItemInfo pop() {
    ItemInfo item = (ItemInfo)items.removeFirst();
    return(item);
  }

  /**
   * Retrieve but do not remove the top item.
   * @return The top item.
   */
  public ItemInfo peek() {
    return (ItemInfo)items.getFirst();
  }

  /**
   * @return The size of the stack.
   */
  public int size() {
    return items.size();
  }

  /**
   * Return true if the stack contains the specified value.
   * @param value The value to test for.
   * @param kind  The kind of the value.
   *    
   */
  public boolean contains(Object value, Object parent, short kind) {
    boolean res = false;

    for (Iterator it = items.iterator(); !res && it.hasNext();) {
      ItemInfo item = (ItemInfo)it.next();

      // Is this item relevant to our search ?
      if ((item.mi_kind == kind) && (item.getObject() == value)) res = true;
    }

    return (res);
  }

  /**
   * @return A copy of this stack.
   */
  public FsmStack copy()  {
    FsmStack stack = new FsmStack();

    for (Iterator it = items.iterator(); it.hasNext();) {
      ItemInfo item = (ItemInfo)it.next();
      // Each item is cloned.
      stack.items.addLast(item.clone());
    }

    // And that's the copy.
    return (stack);
  }

  /**
   * @return The parent item.
   */
  public ItemInfo getParent() {
    ItemInfo item = null;

    // The parent is the item just below the top. It is null when the stack holds one item or none.
    if (items.size() > 1) {
      item = (ItemInfo) items.get(1);
    }

    return (item);
  }

  /**
   * Clears the stack.
   */
  public void clear() {
    items.clear();
  }
}
