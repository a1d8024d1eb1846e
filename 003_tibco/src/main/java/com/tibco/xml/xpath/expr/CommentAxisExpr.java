package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xpath.expr.iter.IterableAxis;
import com.tibco.xml.xpath.expr.iter.IterableAxisLookup;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import java.util.Iterator;

/**
 * Specialization of BaseStepExpr. Selects the comment nodes along an axis.
 */
final class CommentAxisExpr extends BaseStepExpr {

   /**
    * The axis iterator.
    */
   private final IterableAxis iterableAxis;

   /**
    * Constructs the CommentAxisExpr. The axis that is used for this step is
    * passed as a parameter.
    */
   public CommentAxisExpr(Axis axis) {
      // Only the iterator is kept; the axis itself is not stored.
      this.iterableAxis = IterableAxisLookup.lookupAxis(axis);
   }

   /**
    * Expression linking and static type propagation.
    */
   public void link(ExprLinkContext ctx) {
   }

   /**
    * Print the intermediate query for this function.
    */
   public void showplan(XmlContentHandler showplanOutput, ExprPlanFormat format) {
      throw new UnsupportedOperationException(getClass().getName());
   }

   /**
    * Implement the axis steps as dictated by the parameters.
    */
   public XmlSequence execute(ExprFocus focus, ExprContext host) {
      // Null and atomic context items have no axis, so they yield the empty sequence.
      XmlItem child = focus.getContextItem();
      if (child instanceof XmlTreeNode) {
         XmlTreeNode ctxNode = (XmlTreeNode) child;
         return selectComments(ctxNode);
      }
      return NodeSequence.EMPTY;
   }

   /**
    * Iterate the axis returning all contained COMMENT nodes.
    * 
    * @param ctxNode
    *           The context node for the location step.
    * @return the sequence of nodes that match the context node and iterable
    *         axis.
    */
   private XmlNodeList selectComments(XmlTreeNode ctxNode) {
      // No node test is passed, so every node on the axis is visited and filtered by kind below;
      // cost grows with all nodes on the axis, not just the comments.
      Iterator children = iterableAxis.iterator(ctxNode, null);
      XmlTreeNode firstChild = null;
      NodeSequence result = null;
      while (children.hasNext()) {
         XmlTreeNode cmp = (XmlTreeNode) children.next();
         // Only COMMENT nodes count. A single comment is returned as the node itself; a
         // NodeSequence is created at the second, with the first added ahead of it. No comments
         // gives EMPTY.
         if (cmp.getNodeKind() == XmlNodeKind.COMMENT) {
            if (firstChild == null) {
               firstChild = cmp;
            } else {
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
