/*
 * Generic node step for an axis that is walked through the IterableAxis found for it. It collects
 * every node the iterator yields, returning nothing, one node, or a sequence.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xpath.expr.iter.IterableAxis;
import com.tibco.xml.xpath.expr.iter.IterableAxisLookup;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

/**
 * Implementation of the other axis iterator.
 */
class IterableNodeAxisExpr extends NodeAxisExpr {
   /** The axis being iterated */
   private final IterableAxis iterableAxis;
   
   public IterableNodeAxisExpr(Axis ax) {
      super(ax);
      // The lookup happens once per instance, and each later call to selectNodes reuses the same
      // IterableAxis.
      this.iterableAxis = IterableAxisLookup.lookupAxis(ax);
   }
   /**
    * Iterate the axis returning all contained nodes that match
    * the given test.
    */
   protected XmlNodeList selectNodes(XmlTreeNode ctxNode, XmlNodeTest test) {
      // The test is handed to the iterator, so every node it returns already matches and is kept
      // without any further check.
      Iterator children = iterableAxis.iterator(ctxNode, test);
      XmlTreeNode firstChild = null;
      NodeSequence result = null;
      while (children.hasNext()) {
         XmlTreeNode cmp = (XmlTreeNode)children.next();
         if (firstChild == null) {
            firstChild = cmp;
         }
         else {
            if (result == null) {
               result = new NodeSequence();
               result.add(firstChild);
            }
            result.add(cmp);
         }
      }
      // Zero matches give NodeSequence.EMPTY, one match gives the node itself, and two or more
      // give the NodeSequence started at the second match.
      if (result != null) {
         return result;
      }
      if (firstChild != null) {
         return firstChild;
      }
      return NodeSequence.EMPTY;
   }
}
