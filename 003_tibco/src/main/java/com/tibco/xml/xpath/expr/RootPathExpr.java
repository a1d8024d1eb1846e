/*
 * Returns the root of the context node's tree as a one-item result, and the empty item sequence
 * for any other context item. A single shared instance is used, and linking records nothing.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * XmlSequence pull Expr to execute the root path.
 */
class RootPathExpr extends XmlSequencePullExpr {
   /** Singleton instance */
   private static final Expr INSTANCE = new RootPathExpr();

   /**
    * The constructor is private, so callers reach the shared instance only through getInstance.
    */
   private RootPathExpr() {
   }

   /**
    * Every caller receives the same object, which holds no state.
    */
   public static Expr getInstance() {
      return INSTANCE;
   }

   public void link(ExprLinkContext ctx) {
   }

   public void showplan(XmlContentHandler showplanOutput, ExprPlanFormat format) throws SAXException {
      if (ExprPlanFormat.NATIVE == format) {
         // The plan element is built with the ExpandedName constructor and has no child, since
         // this step has neither an axis nor a name to report.
         ExpandedName fn = new ExpandedName(StripQualifiers.strip(getClass().getName()));
         showplanOutput.startElement(fn, null, XSDL.UNTYPED_ANY);
         showplanOutput.endElement(fn, null, XSDL.UNTYPED_ANY);
         return;
      }
      throw new UnsupportedOperationException(format.toString());
   }

   /**
    * The focus must be non-null, since it is used without a check.
    */
   public XmlSequence execute(ExprFocus focus, ExprContext host) throws ExprException {
      XmlItem child = focus.getContextItem();
      if (child instanceof XmlTreeNode) {
         // The root node from getRoot is returned directly as the sequence. A null context item or
         // an atomic value gives ItemSequence.EMPTY instead.
         return XmlTreeNodeSupport.getRoot((XmlTreeNode)child);
      }
      return ItemSequence.EMPTY;
   }
}
