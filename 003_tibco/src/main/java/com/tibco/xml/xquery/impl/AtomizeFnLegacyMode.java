package com.tibco.xml.xquery.impl;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNode2;
import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * <p>
 * <b>This class should only be used for legacy support purposes.</b>
 * </p><br>
 * Atomization of a sequence is defined as:
 * <ul>
 * <li>1. Replace each item in the sequence by its typed value.</li>
 * <li>2. Flatten the result. Since each typed value is itself a sequence, the result of
 * step 1 is a sequence of sequences. The flattening operator "flattens" this two-level
 * structure into a one-level sequence containing the atomic items (that is, the nodes and atomic values).</li>
 * </ul>
 * <p>
 * Note that this operation is frequently called implicitly by the processor when a sequence is passed
 * to a parameter of type xq:anyAtomicType*. Since atomic values are their own typed value, the typed value
 * can be either an atomic value, a sequence of atomic values, or an empty sequence.
 * </p>
 * <br>
 * In legacy mode the first tree node found in a sequence of several items determines the result.
 */
public class AtomizeFnLegacyMode {

  /**
   * @param sequence The value of an xq:anyAtomicType*.
   * @return the atomized value
   */
  public static XmlTypedValue evaluate(final XmlSequence sequence) {
    // Unlike the two-argument overload, null is rejected here with a clear message.
    if (sequence == null) {
      throw new IllegalArgumentException("sequence is null");
    }
    XmlTypedValue empty = AtomSequence.EMPTY;
    // A typed value is already atomized and is returned unchanged.
    if (sequence instanceof XmlTypedValue) {
      return (XmlTypedValue) sequence;
    }
    final int size = sequence.size();
    // With several items, the first tree node decides the result and any atoms collected before it
    // are dropped. For (1, node, 2) the result is the node's typed value alone.
    if (size > 1) {
      XmlAtomicValue singleAtom = null;
      AtomSequence atomSequence = null;
      for (int i = 0; i < size; i++) {
        final XmlItem item = sequence.getItem(i);
        if (item instanceof XmlTreeNode) {
          return item.getTypedValue();
        }
        // Every non-node item is cast to an atomic value; any other item type fails here.
        XmlAtomicValue nextAtom = (XmlAtomicValue) item;
        if (singleAtom == null) {
          singleAtom = nextAtom;
        } else {
          if (atomSequence == null) {
            atomSequence = new AtomSequence();
            atomSequence.append((XmlTypedValue) singleAtom);
          }
          atomSequence.append(nextAtom);
        }
      }
      if (atomSequence != null) {
        return (XmlTypedValue) atomSequence;
      }
      if (singleAtom != null) {
        return singleAtom;
      }
      return empty;
    }
    if (size == 1) {
      return sequence.getItem(0).getTypedValue();
    }
    return empty;
  }



  /**
   * @param sequence The value of an xq:anyType*.
   * @param nodeTest Test that tree nodes must match, e.g. an attribute name.
   * @return the atomized value
   */
  public static XmlTypedValue evaluate(final XmlSequence sequence, final XmlNodeTest nodeTest) {
    // sequence must not be null. nodeTest must not be null whenever an XmlTreeNode2 is present,
    // since matches is called on it.
    XmlTypedValue empty = AtomSequence.EMPTY;
    if (sequence instanceof XmlTypedValue) {
      return (XmlTypedValue) sequence;
    }
    final int size = sequence.size();
    if (size > 1) {
      XmlAtomicValue singleAtom = null;
      AtomSequence atomSeq = null;
      for (int i = 0; i < size; i++) {
        final XmlItem item = sequence.getItem(i);
        // Only XmlTreeNode2 items are checked against the node test. A node that fails the test is
        // skipped and the scan goes on.
        if (item instanceof XmlTreeNode2) {
          XmlTreeNode2 node = (XmlTreeNode2) item;
          // check the node test, e.g. an attribute name
          if (nodeTest.matches(node)) {
            return node.getTypedValue(nodeTest);
          }
        } else {
          // Items that are not XmlTreeNode2 are treated as atomic values.
          XmlAtomicValue nextAtom = (XmlAtomicValue) item;
          if (singleAtom == null) {
            singleAtom = nextAtom;
          } else {
            if (atomSeq == null) {
              atomSeq = new AtomSequence();
              atomSeq.append((XmlTypedValue) singleAtom);
            }
            atomSeq.append(nextAtom);
          }
        }
      }
      if (atomSeq != null) {
        return (XmlTypedValue) atomSeq;
      }
      if (singleAtom != null) {
        return singleAtom;
      }
      // Reached when every item is a node that failed the test.
      return empty;
    }
    if (size == 1) {
      final XmlItem item = sequence.getItem(0);
      if (item instanceof XmlTreeNode2) {
        XmlTreeNode2 node = (XmlTreeNode2) item;
        // check the node test, e.g. an attribute name
        if (nodeTest.matches(node)) {
          return node.getTypedValue(nodeTest);
        }
        // A single node that fails the test yields the empty sequence, not its typed value.
        return empty;
      }
      return item.getTypedValue();
    }
    return empty;
  }

}
