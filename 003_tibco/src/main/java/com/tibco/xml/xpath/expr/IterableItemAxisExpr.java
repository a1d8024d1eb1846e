/*
 * Selects along an axis from any context item by walking an IterableAxis looked up once for that
 * axis. A tree-node context is iterated with the node test applied by the iterator. A non-node
 * item can only come back as itself, and only on axes that include self.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xpath.expr.iter.IterableAxis;
import com.tibco.xml.xpath.expr.iter.IterableAxisLookup;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

/**
 * Implementation of the ItemAxisExpr using IterableAxis.
 * Access is restricted to this package. 
 */
class IterableItemAxisExpr extends ItemAxisExpr {
   /** The axis iterator*/
   private final IterableAxis iterableAxis;
   
   /** The axis we are iterating */
   private final Axis axis2;
   
   
   public IterableItemAxisExpr(Axis axis) {
      super(axis);
      // The iterator source is looked up once here and reused for every execution. axis2 keeps its
      // own copy of the axis because the superclass field is private.
      this.iterableAxis = IterableAxisLookup.lookupAxis(axis);
      this.axis2 = axis;
   }

   /**
    * Iterate the axis returning all contained nodes that match
    * the given test.
    */
   protected XmlSequence selectItems(XmlItem child, XmlNodeTest test) {
      if (child instanceof XmlTreeNode) {
         XmlTreeNode ctxNode = (XmlTreeNode)child;
         Iterator children = iterableAxis.iterator(ctxNode, test);
         XmlTreeNode firstChild = null;
         NodeSequence result = null;
         // Builds the result lazily. A single match is returned as the node itself, and a
         // NodeSequence is created only at the second match. For example, matches a, b, c give a,
         // then [a, b], then [a, b, c].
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
         if (result != null) {
            return result;
         }
         if (firstChild != null) {
            return firstChild;
         }
         return NodeSequence.EMPTY;
      }
      if (child instanceof XmlItem) {
         // A non-node item has no tree to walk, so only self, descendant-or-self and
         // ancestor-or-self return it; every other axis gives ItemSequence.EMPTY.
         if (Axis.SELF == axis2 ||  Axis.DESCENDANT_OR_SELF == axis2 ||  Axis.ANCESTOR_OR_SELF == axis2) {
            return child;
         }
      }
      return ItemSequence.EMPTY;
   }
}
