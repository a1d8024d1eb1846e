package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xpath.expr.iter.IterableAxis;
import com.tibco.xml.xpath.expr.iter.IterableAxisLookup;
import com.tibco.xml.xquery.Axis;

/**
 * Optimization of named step for any other IterableAxis.
 * Access is restricted to this package. 
 */
class IterableNameExpr extends NameTestExpr {
   /** The iterableAxis being iterated */
   private final IterableAxis iterableAxis;

   public IterableNameExpr(ExpandedName name, Axis axis) {
      super(name);
      // Covers named steps on axes other than the dedicated ones; the iterator is looked up once
      // per instance.
      this.iterableAxis = IterableAxisLookup.lookupAxis(axis);
   }

   protected XmlNodeList selectNamed(XmlTreeNode ctxNode, ExpandedName name) {
      // The iterator gets no node test; XmlTreeNodeSupport.iterate does the name filtering.
      return XmlTreeNodeSupport.iterate(iterableAxis.iterator(ctxNode, null), name);
   }

}
