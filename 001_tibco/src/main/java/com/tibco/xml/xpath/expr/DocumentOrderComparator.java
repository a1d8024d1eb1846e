package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNode2;
import com.tibco.xml.data.primitive.XmlTreeNodeComparator;

/**
 * Compares tree nodes in document order.
 *
 */
class DocumentOrderComparator implements XmlTreeNodeComparator {

  /**
   * The comparator holds no state, so one shared instance serves every caller. The private
   * constructor prevents further instances.
   */
  private static final XmlTreeNodeComparator INSTANCE = new DocumentOrderComparator();

  /**
   * DocumentOrderComparator does not have state, therefore it is a singleton.
   * 
   * @return the single instance of DocumentOrderComparator.
   */
  public static XmlTreeNodeComparator getInstance() {
    return INSTANCE;
  }

  /**
   * @see com.tibco.xml.data.primitive.XmlTreeNodeComparator#compare(
   * com.tibco.xml.data.primitive.XmlTreeNode,
   * com.tibco.xml.data.primitive.XmlTreeNode)
   */
  public int compare(XmlTreeNode arg1, XmlTreeNode arg2) {
    // Ordering is decided by the left node. A left node that is not an XmlTreeNode2 compares as 0
    // with anything.
    if (arg1 instanceof XmlTreeNode2) {
      return ((XmlTreeNode2) arg1).compare(arg2); //document order
    } else return 0;
  }

  private DocumentOrderComparator() {
  }

}
