package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.Expr;

/**
 * Optimization of parent::node() step expression.
 * Access is restricted to this package. 
 */
class ParentExpr extends NodeAxisExpr {

   /** Singleton Instance */
   private static final Expr INSTANCE = new ParentExpr();
   
   /**
    * Private so only the shared INSTANCE exists; the parent step holds no per-call state.
    */
   private ParentExpr() {
      super(Axis.PARENT);
   }
   
   /**
    * @return The singleton instance
    */
   public static Expr getInstance() {
      return INSTANCE;
   }

   /**
    * Iterate the axis returning all contained nodes that match
    * the given test.
    */
   protected XmlNodeList selectNodes(XmlTreeNode ctxNode, XmlNodeTest test) {
      // Under XPath rules the parent axis holds at most one node, so the result is never longer
      // than one.
      return XmlTreeNodeSupport.parentAxis(ctxNode, test);
   }
}
