/*
 * Builds an XML processing instruction. Its target is the string value of a name expression, and
 * its data is the string value of an optional value expression, defaulting to the empty string.
 * The pull form returns a ProcessingInstruction item and the push form sends a
 * processingInstruction event to the handler. Both evaluate the name before the value under this
 * node's lexical context and then restore the previous one. Errors from the name expression are
 * wrapped with the locator; errors from the value expression are not.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.datamodel.nodes.ProcessingInstruction;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.xpath.expr.XmlSequencePullExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.ExprSourceLocator;

import org.xml.sax.SAXException;

/**
 * Expression that creates an XML processing instruction
 * 
 */
final class ProcessingInstructionExpr extends XmlSequencePullExpr {

  private final Expr nameExpr;
  private final ExprSourceLocator locator;
  private final Expr valueExpr;
  private final XmlLexicalContext lexicalContext;

  public ProcessingInstructionExpr(Expr nameExpr, ExprSourceLocator locator, Expr valueExpr, XmlLexicalContext lexicalContext) {
    this.nameExpr = nameExpr;
    this.locator = locator;
    this.valueExpr = valueExpr;
    this.lexicalContext = lexicalContext;
  }

  @Override
  public void link(ExprLinkContext exprContext) {
    // The name expression is linked without a null check, so it must be present; the value
    // expression is optional.
    nameExpr.link(exprContext);
    if (valueExpr != null) {
      valueExpr.link(exprContext);
    }
  }

  @Override
  public void showplan(XmlContentHandler out, ExprPlanFormat format)
      throws SAXException {
    if (ExprPlanFormat.NATIVE == format) {
      ExpandedName stylesheetSelectExpr = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
      out.startElement(stylesheetSelectExpr, null, XSDL.UNTYPED_ANY);
      try {
        // The name's plan is enclosed in a name element, while the value's plan is emitted
        // directly under the outer element.
        if (nameExpr != null) {
          out.startElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
          try {
            nameExpr.showplan(out, format);
          } finally {
            out.endElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
          }
        }
        if (valueExpr != null) {
          valueExpr.showplan(out, format);
        }
      } finally {
        out.endElement(stylesheetSelectExpr, null, XSDL.UNTYPED_ANY);
      }
    } else {
      throw new UnsupportedOperationException(format.toString());
    }
  }

  @Override
  public XmlSequence execute(ExprFocus focus, ExprContext exprContext) throws ExprException {
    XmlLexicalContext oldLexicalContext = exprContext.setLexicalContext(lexicalContext);
    try {
      // The name is evaluated first, so a failing name is reported before the value is evaluated.
      String name = evalName(focus, exprContext);
      String value;
      if (valueExpr != null) {
        value = evalValue(focus, exprContext);
        return new ProcessingInstruction(name, value);
      } else {
        // Without a value expression the instruction has empty data; for example, a name of "x"
        // alone yields target "x" and data "".
        return new ProcessingInstruction(name, "");
      }
    } finally {
      exprContext.setLexicalContext(oldLexicalContext);
    }
  }

  @Override
  public void execute(ExprFocus focus, ExprContext exprContext, XmlSequenceHandler seqHndlr) throws ExprException, SAXException {
    XmlLexicalContext oldLexicalContext = exprContext.setLexicalContext(lexicalContext);
    try {
      String name = evalName(focus, exprContext);
      String value;
      if (valueExpr != null) {
        value = evalValue(focus, exprContext);
        // Events go straight to the caller's handler, so this path creates no item.
        seqHndlr.processingInstruction(name, value);
      } else {
        seqHndlr.processingInstruction(name, "");
      }
    } finally {
      exprContext.setLexicalContext(oldLexicalContext);
    }
  }

  private final String evalName(ExprFocus focus, ExprContext exprContext) throws ExprException {
    try {
      return nameExpr.stringValue(focus, exprContext);
    } catch (ExprException e) {
      // The locator adds a source position only to failures of the name expression.
      throw locator.wrap(e);
    }
  }

  private final String evalValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
    return valueExpr.stringValue(focus, exprContext);
  }
}
