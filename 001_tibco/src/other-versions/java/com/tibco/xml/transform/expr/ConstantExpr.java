/*
 * A named callable with no behaviour of its own: linking does nothing and execute writes nothing
 * to the result handler, so a call yields an empty result. Its only output is its plan, which for
 * the native query language is one element carrying the display name as an attribute; any other
 * language is rejected.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import org.xml.sax.SAXException;

/**
 * A "noop" callable: linking and executing do nothing.
 */
final class ConstantExpr extends AbstractNamedCallable
{

  public void link (FunctionCallFactory f)
  {
    //Noop
  }

  public void showplan (XmlContentHandler sh, QueryLanguage ql) throws SAXException
  {
    if (QueryLanguage.NATIVE == ql) {
      // The element is named from this class name as passed through StripQualifiers.
      ExpandedName ename = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
      sh.startElement(ename, null, XSDL.UNTYPED_ANY);
      try {
        sh.attribute(XslNames.NO_NS_NAME, getDisplayName(), null);
      } finally {
        sh.endElement(ename, null, XSDL.UNTYPED_ANY);
      }
    } else {
      throw new UnsupportedOperationException(ql.toString());
    }
  }

  public void execute (ExprFocus focus,
                       XmlSequence[] args,
                       ExprContext ctx,
                       XmlSequenceHandler result)
  {
    //Noop
  }

  /**
   * All state is held by the superclass.
   */
  public ConstantExpr (ExpandedName name_, SmSequenceType sequenceType_,
                     ExprNode[] definitions_, XmlLexicalContext ctx_)
  {
    super(name_, sequenceType_, definitions_, ctx_);
  }

}
