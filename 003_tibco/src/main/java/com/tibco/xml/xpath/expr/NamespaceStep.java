/*
 * Evaluates an axis step whose node test is a namespace with any local name. The constructor fixes
 * the axis, and it fixes a name whose local part is the wildcard. Each selectNamed call walks the
 * axis from the context node with no node test and keeps the nodes whose name carries the
 * namespace. filterByNamespace shapes the result as a single node, a NodeSequence or the empty
 * sequence, so callers get an XmlNodeList in the smallest form that fits.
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
 * Optimization of wildcard step expression with wildcard localname.
 * Access is restricted to this package. 
 * <p>
 * Wraps <b><code>axis::&lt;ns&gt;:*</code></b> as a pull Expression.
 * </p>
 */
class NamespaceStep extends NameTestExpr {
   /**
    * Resolved once in the constructor from the Axis; each selectNamed call asks it for a fresh
    * iterator starting at the context node.
    */
   private final IterableAxis iterableAxis; 
   
   public NamespaceStep(String ns, Axis iterAxis) {
      // The name is stored with "*" as local part so showplan prints the wildcard form; selection
      // reads only the namespace.
      super(ExpandedName.makeName(ns, "*"));
      this.iterableAxis = IterableAxisLookup.lookupAxis(iterAxis);
   }

   /**
    * Iterate the axis returning all contained nodes that have
    * the given namespace.
    */
   protected XmlNodeList selectNamed(XmlTreeNode ctxNode, ExpandedName name) {
      // The iterator gets no node test; matching on the namespace alone, for any local name, is
      // done in filterByNamespace.
      return filterByNamespace(iterableAxis.iterator(ctxNode, null), name.getNamespaceURI());
   }
   
   
   /**
    * Works in one pass with no lookahead, so the axis iterator is fully drained even when nothing
    * matches.
    */
   private static XmlNodeList filterByNamespace(Iterator it, String ns) {
      // Nodes whose getName() is null never match. One match is returned as the node itself; a
      // NodeSequence appears only from the second match, keeping iteration order; none gives
      // EMPTY.
      XmlTreeNode firstChild = null;
      NodeSequence result = null;
      while (it.hasNext()) {
         XmlTreeNode cmp = (XmlTreeNode)it.next();
         ExpandedName cmpName = cmp.getName();
         if (cmpName != null && cmpName.getNamespaceURI() == ns) {
            if (firstChild == null) {
               firstChild = cmp;
            }
            else {
               // For example, with matches a, b and c in axis order, a is held alone; at b the
               // sequence is created holding a then b; c is appended, giving [a, b, c].
               if (result == null) {
                  result = new NodeSequence();
                  result.add(firstChild);
               }
               result.add(cmp);
            }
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
}
