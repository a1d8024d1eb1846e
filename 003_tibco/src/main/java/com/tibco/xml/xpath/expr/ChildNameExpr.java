package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;

/**
 * Optimization of named step for the child axis.
 * Access is restricted to this package. 
 */
class ChildNameExpr extends NameTestExpr {
   
   /**
    * Uses the shared XmlTreeNodeSupport child walk, so no iterator lookup is needed per instance.
    */
   public ChildNameExpr(ExpandedName name) {
      super(name);
   }

   /**
    * Iterate the axis returning all contained nodes that have
    * the given name.
    */
   protected XmlNodeList selectNamed(XmlTreeNode ctxNode, ExpandedName name) {
      // Only direct children of the context node whose name matches are selected.
      return XmlTreeNodeSupport.childAxis(ctxNode, name);
   }
}
