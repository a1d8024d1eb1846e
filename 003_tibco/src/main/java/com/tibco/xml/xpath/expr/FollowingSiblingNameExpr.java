package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;

/**
 * Optimization of named step for the following-sibling axis.
 * Access is restricted to this package. 
 */
class FollowingSiblingNameExpr extends NameTestExpr {
   
   public FollowingSiblingNameExpr(ExpandedName name) {
      super(name);
   }

   /**
    * Iterate the axis returning all contained nodes that have
    * the given name.
    */
   protected XmlNodeList selectNamed(XmlTreeNode ctxNode, ExpandedName name) {
      // Only siblings after the context node are considered; the name match is done by
      // XmlTreeNodeSupport.
      return XmlTreeNodeSupport.followingSiblingAxis(ctxNode, name);
   }
}
