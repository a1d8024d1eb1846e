/*
 * Abstract step that works on any kind of context item, not only tree nodes. execute reads the
 * focus item and hands it to the subclass's selectItems. showplan writes the concrete class name
 * with the axis name nested inside it, and link records nothing.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Optimization of step expression.
 * Access is restricted to this package. 
 */
abstract class ItemAxisExpr extends BaseStepExpr {
   /** Axis of the path */
   private final Axis axis;
   
   /**
    * The axis is kept only to label the showplan output; how it is walked is left entirely to
    * selectItems in the subclass.
    */
   public ItemAxisExpr(Axis axis) {
      this.axis = axis;
   }
   /* (non-Javadoc)
    * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
    */
   public final void link(ExprLinkContext ctx) {
      //default no statics
   }
   /* (non-Javadoc)
    * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
    */
   public final void showplan(XmlContentHandler showplanOutput, ExprPlanFormat format) throws SAXException {
      // Only the NATIVE plan format is written; any other format falls through to the
      // UnsupportedOperationException below.
      if (ExprPlanFormat.NATIVE == format) {
         // The outer element is named after the concrete subclass, with its qualifiers stripped by
         // StripQualifiers, so each subclass reports under its own name.
         ExpandedName fn = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
         showplanOutput.startElement(fn, null, XSDL.UNTYPED_ANY);
         // The nested finally blocks close each element even if writing the text throws, so start
         // and end events reach the handler in matching pairs.
         try {
            ExpandedName sp = ExpandedName.makeName("axis");
            showplanOutput.startElement(sp, null, XSDL.UNTYPED_ANY);
            try {
               showplanOutput.text(axis.getName(), false);
            } finally {
               showplanOutput.endElement(sp, null, XSDL.UNTYPED_ANY);
            }
         } finally {
            showplanOutput.endElement(fn, null, XSDL.UNTYPED_ANY);
         }
         return;
      }
      throw new UnsupportedOperationException(format.toString());
   }
   /* (non-Javadoc)
    * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
    */
   public XmlSequence execute(ExprFocus focus, ExprContext host) throws ExprException {
      // A null context item yields the empty node sequence. Any other item, whether node or atomic
      // value, is passed on, with the host's load configuration given as the node test.
      XmlItem child = focus.getContextItem();
      if (child != null) {
         return selectItems(child, host.getLoadConfig());
      }
      return NodeSequence.EMPTY;
   }
   
   /**
    * Iterate the axis returning all contained items that match
    * the given test.
    */
   protected abstract XmlSequence selectItems(XmlItem child, XmlNodeTest test);
}
