/*
 * Merges two node lists, or two item sequences, into one result taken in document order, dropping
 * items already added. Each overload walks both inputs with its own index and compares the current
 * heads through compareDocumentOrder. It advances only the side it took, so the output is in
 * document order only if each input already is. A HashMap of added items removes duplicates, both
 * across the two inputs and within either one. When either input is empty, the other is returned
 * as is, without removing duplicates.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNode2;

import java.util.HashMap;

/**
 * Class to provide an implementation of a union within XPath 2 traversal
 */
public class SequenceUnion {

  /**
   * Returns a union of two XmlNodeLists.
   */
  public static XmlNodeList union(XmlNodeList left, XmlNodeList right) {
    final int leftSize = left.size();
    final int rightSize = right.size();

    // This shortcut returns the caller's list itself, not a copy.
    if (leftSize == 0) {
      return rightSize == 0? NodeSequence.EMPTY : right;
    }
    if (rightSize == 0) {
      return leftSize == 0? NodeSequence.EMPTY : left;
    }
    int leftIdx = 0;
    int rightIdx = 0;

    NodeSequence result = new NodeSequence();
    // Duplicates are detected through the items' equals and hashCode.
    HashMap map = new HashMap();
    int maxSize = leftSize + rightSize;
    XmlTreeNode curLeft = null;
    XmlTreeNode curRight = null;
    // Each pass consumes exactly one head, so leftSize + rightSize passes exhaust both inputs.
    // Example: left [a, c], right [b, c] in document order: a is taken, then b, then the left c on
    // a tie, and the right c is skipped as already present, giving [a, b, c].
    for (int idx = 0; idx < maxSize; idx++) {
      curLeft = null;
      if (leftIdx < leftSize) {
        curLeft = left.getNode(leftIdx);
      }
      curRight = null;
      if (rightIdx < rightSize) {
        curRight = right.getNode(rightIdx);
      }

      if (curLeft != null) {
        if (curRight != null) {
          // Ties go to the left input, so at equal positions the left item is added first and the
          // right copy is later dropped by the map.
          if (compareDocumentOrder(curLeft, curRight) <= 0) {
            // Take the node that comes first in document order,
            // skipping nodes that were already added.
            if (!map.containsKey(curLeft)) {
              result.add(curLeft);
              map.put(curLeft, curLeft);
            }
            leftIdx++;
          } else {
            if (!map.containsKey(curRight)) {
              result.add(curRight);
              map.put(curRight, curRight);
            }
            rightIdx++;
          }
        } else {
          if (!map.containsKey(curLeft)) {
            result.add(curLeft);
            map.put(curLeft, curLeft);
          }
          leftIdx++;
        }
      } else if (curRight != null) {
        if (!map.containsKey(curRight)) {
          result.add(curRight);
          map.put(curRight, curRight);
        }
        rightIdx++;
      } else {
        throw new RuntimeException();
      }
    }

    return result;
  }

  /**
   * Returns a union of two XmlSequences.
   */
  public static XmlSequence union(XmlSequence left, XmlSequence right) {
    final int leftSize = left.size();
    final int rightSize = right.size();

    if (leftSize == 0) {
      return rightSize == 0? ItemSequence.EMPTY : right;
    }
    if (rightSize == 0) {
      return leftSize == 0? ItemSequence.EMPTY : left;
    }
    int leftIdx = 0;
    int rightIdx = 0;

    final ItemSequence result = new ItemSequence();
    final HashMap map = new HashMap();
    final int maxSize = leftSize + rightSize;
    XmlItem curLeft = null;
    XmlItem curRight = null;
    for (int idx = 0; idx < maxSize; idx++) {
      curLeft = null;
      if (leftIdx < leftSize) {
        curLeft = left.getItem(leftIdx);
      }
      curRight = null;
      if (rightIdx < rightSize) {
        curRight = right.getItem(rightIdx);
      }

      if (curLeft != null) {
        if (curRight != null) {
          if (compareDocumentOrder(curLeft, curRight) <= 0) {
            // Take the item that comes first in document order,
            // skipping items that were already added.
            if (!map.containsKey(curLeft)) {
              result.add(curLeft);
              map.put(curLeft, curLeft);
            }
            leftIdx++;
          } else {
            if (!map.containsKey(curRight)) {
              result.add(curRight);
              map.put(curRight, curRight);
            }
            rightIdx++;
          }
        } else {
          if (!map.containsKey(curLeft)) {
            result.add(curLeft);
            map.put(curLeft, curLeft);
          }
          leftIdx++;
        }
      } else if (curRight != null) {
        if (!map.containsKey(curRight)) {
          result.add(curRight);
          map.put(curRight, curRight);
        }
        rightIdx++;
      } else {
        throw new RuntimeException();
      }
    }

    return result;
  }

  /**
   * Returns a negative value when left comes first. Two XmlTreeNode2 items use their own compare
   * method. An item that is not an XmlTreeNode2 sorts before one that is. Two such items compare
   * equal, so the left one is taken first.
   */
  private static int compareDocumentOrder(XmlItem left, XmlItem right) {
    if (left instanceof XmlTreeNode2) {
      if (right instanceof XmlTreeNode2) {
        return ((XmlTreeNode2)left).compare((XmlTreeNode2)right);
      } else {
        return 1; // Items that are not tree nodes sort first
      }
    } else {
      if (right instanceof XmlTreeNode2) {
        return -1; // Items that are not tree nodes sort first
      }
      return 0;
    }

  }
}
