package com.tibco.xml.xquery.impl;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;

/**
 * Atomization of sequences.
 */
public class AtomizeFn {

  /**
   * Atomization is an operation that extracts the sequence of atomic values from a value of
   * any type. If the argument is a sequence, the result is the sequence consisting of the result of
   * applying this operation to every item in the input sequence.
   * 
   * If the argument is a single item, the result is as follows: If the item is an atomic value,
   * the result is the atomic value itself. If the item is a node, the result is the typed value of the node
   * as defined in [XQuery 1.0 and XPath 2.0 Data Model].
   * 
   * @param value the sequence to atomize
   * @param nodeTest node test applied to tree nodes, may be null
   * @param firstNodeOnly if set and the sequence is a node set, only the first node is atomized
   * @return the atomized value, never null
   */
  public static  XmlTypedValue evaluate(final XmlSequence value, final XmlNodeTest nodeTest, boolean firstNodeOnly) {
    // result holds the first atomized value; resultSequence is created only when a second one
    // arrives, so a single value is returned unwrapped.
    XmlTypedValue result = null;
    AtomSequence resultSequence = null;
    // value must not be null. The empty and one-item cases skip the loop and return directly.
    final int size = value.size();
    if (0 == size) {
      result = AtomSequence.EMPTY;
    } else if (1 == size) {
      result = atomizeItem(value.getItem(0), nodeTest);
    } else {
      // Any node set of two or more items atomizes only its first node and ignores the rest.
      if (firstNodeOnly && value.isNodeSet()) {
        return atomizeItem(value.getItem(0), nodeTest);
      }
      for (int i = 0; i < size; ++i) {
        final XmlItem item = value.getItem(i);
        final XmlTypedValue nextAtom = atomizeItem(item, nodeTest);
        if (null == result) {
          result = nextAtom;
        } else {
          // On the second value, seed the sequence with the earlier one so the input order is
          // kept.
          if (null == resultSequence) {
            resultSequence = new AtomSequence();
            resultSequence.append(result);
          }
          resultSequence.append(nextAtom);
        }
      }
      if (null != resultSequence) {
        result = (XmlTypedValue) resultSequence;
      } else if (null == result) {
        result = AtomSequence.EMPTY;
      }
    }
    return result;
  }

  /**
   * Returns the typed value of a single item, applying the node test to tree nodes.
   * 
   * @param item the item to atomize
   * @param nodeTest node test, may be null
   * @return the typed value of the item
   */
  private static XmlTypedValue atomizeItem(final XmlItem item, final XmlNodeTest nodeTest) {
    // The node test applies only to tree nodes. A null or no-op test gives the plain typed value
    // for every item.
    if ((null == nodeTest) || nodeTest.isNoOp()) {
      return item.getTypedValue();
    } else {
      if (item instanceof XmlTreeNode) {
        return XmlTreeNodeSupport.getTypedValue((XmlTreeNode) item, nodeTest);
      } else {
        return item.getTypedValue();
      }
    }
  }

}
