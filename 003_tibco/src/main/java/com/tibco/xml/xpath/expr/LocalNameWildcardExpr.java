/*
 * Named step for a wildcard namespace with a fixed local name. It walks the IterableAxis for the
 * given axis with no node test and keeps nodes by local name alone, whatever their namespace.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xpath.expr.iter.IterableAxis;
import com.tibco.xml.xpath.expr.iter.IterableAxisLookup;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

/**
 * Optimization of wildcard step expression with wildcard namespace.
 * Access is restricted to this package. 
 * <p>
 * Wraps <b><code>axis::*:&lt;local&gt;</code></b> as a pull Expression.
 * </p>
 */
class LocalNameWildcardExpr extends NameTestExpr {
   private final IterableAxis iterableAxis; 
   
   public LocalNameWildcardExpr(String ln, Axis iterAxis) {
      // The stored name carries "*" as its namespace. It is used for showplan output and to bring
      // the local name into selectNamed.
      super(ExpandedName.makeName("*", ln));
      this.iterableAxis = IterableAxisLookup.lookupAxis(iterAxis);
   }

   /**
    * Iterate the axis returning all contained nodes that have
    * the given local name.
    */
   protected XmlNodeList selectNamed(XmlTreeNode ctxNode, ExpandedName name) {
      // Only the local name is passed on; the namespace part of name plays no part in matching.
      return filterByLocalName(iterableAxis.iterator(ctxNode, null), name.getLocalName());
   }
   
   
   /**
    * Takes the raw axis iterator, so every node on the axis is examined here rather than filtered
    * by the iterator.
    */
   private static XmlNodeList filterByLocalName(Iterator it, String ln) {
      XmlTreeNode firstChild = null;
      NodeSequence result = null;
      while (it.hasNext()) {
         XmlTreeNode cmp = (XmlTreeNode)it.next();
         ExpandedName cmpName = cmp.getName();
         // Nodes whose getName returns null are skipped rather than causing a failure.
         if (cmpName != null && cmpName.getLocalName() == ln) {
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
      }
      // Same result shape as the other steps: the empty sequence, a single node, or a NodeSequence
      // once there are two matches.
      if (result != null) {
         return result;
      }
      if (firstChild != null) {
         return firstChild;
      }
      return NodeSequence.EMPTY;
   }   
}
