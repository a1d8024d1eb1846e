/*
 * Common base for steps that select nodes by a fixed expanded name. execute checks its arguments
 * and dispatches on the kind of context item. For a tree node it delegates to the subclass's
 * selectNamed with the stored name. showplan writes the class name with the name nested inside.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Base class for named steps.
 * Access is restricted to this package. 
 */
abstract class NameTestExpr extends BaseStepExpr {
   /**
    * Set at construction and never changed; some subclasses reject wildcard parts in their own
    * constructors after it is stored.
    */
   private final ExpandedName name;
   
   public NameTestExpr(ExpandedName name) {
      this.name = name;
   }

   /**
    * Expression linking and static type propagation.
    */
   public final void link(ExprLinkContext ctx) {
   }

   /**
    * Print the intermediate query for this function.
    */
   public void showplan(XmlContentHandler showplanOutput, ExprPlanFormat format) throws SAXException {
      // Only NATIVE is written; any other format throws UnsupportedOperationException.
      if (ExprPlanFormat.NATIVE == format) {
         ExpandedName fn = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
         showplanOutput.startElement(fn, null, XSDL.UNTYPED_ANY);
         // The nested try/finally blocks keep the name element and the outer element closed even
         // if writing the text fails.
         try {
            ExpandedName sp = ExpandedName.makeName("name");
            showplanOutput.startElement(sp, null, XSDL.UNTYPED_ANY);
            try {
               showplanOutput.text(name, false);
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

   /**
    * Implement the axis steps as dictated by the parameters.
    * The name test is pre-set.
    */
   public final XmlSequence execute(ExprFocus focus, ExprContext host) {
      // A null focus or a null host is an error here, even though host is not used further in this
      // method.
      if (focus == null) {
         throw new IllegalArgumentException("focus is null.");
      }
      if (host == null) {
         throw new IllegalArgumentException("host is null.");
      }
      XmlItem child = focus.getContextItem();
      // A missing context item gives an empty sequence rather than an error.
      if (child == null) {
         return NodeSequence.EMPTY;
      }
      if (child instanceof XmlTreeNode) {
         XmlTreeNode ctxNode = (XmlTreeNode)child;
         return selectNamed(ctxNode, this.name);
      }
      // Atomic values have no name to test, so the step selects nothing. Any item that is neither
      // a tree node nor an atomic value is rejected with IllegalArgumentException.
      if (child instanceof XmlAtomicValue) {
         return NodeSequence.EMPTY;
      }
      throw new IllegalArgumentException(
         "context-item in focus must be either null, XmlTreeNode or XmlAtomicValue");
   }
   
   /**
    * Iterate the axis returning all contained nodes that have
    * the given name.
    */
   protected abstract XmlNodeList selectNamed(XmlTreeNode ctxNode, ExpandedName name);
}
