package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.Expr;

/**
 * Optimization of descendant-or-self::node() step expression.
 * Access is restricted to this package. 
 * <p>
 * Wraps <b><code>descendant-or-self::node()</code></b> as a pull Expression.
 * </p>
 */
class DescendantOrSelfExpr extends NodeAxisExpr {
   /**
    * Singleton instance
    */
   private static final Expr INSTANCE = new DescendantOrSelfExpr(); 

   
   /**
    * One shared instance serves every descendant-or-self::node() step, since it keeps no per-call
    * state.
    */
   public static Expr getInstance() {
      return INSTANCE;
   }
   
   
   /**
    * Private constructor, singleton
    */
   private DescendantOrSelfExpr() {
      super(Axis.DESCENDANT_OR_SELF);
   }

   /**
    * Iterate the axis returning all contained nodes that match
    * the given test.
    */
   protected XmlNodeList selectNodes(XmlTreeNode ctxNode, XmlNodeTest test) {
      // Under XPath rules this axis includes the context node itself, followed by its descendants.
      return XmlTreeNodeSupport.descendantOrSelfAxis(ctxNode, test);
   }
}
