/*
 * Turns a push-style evaluation into a built sequence. The two-argument execute creates a fresh
 * builder from the context's factory, opens it, lets the three-argument execute push items into
 * its handler, closes it and returns what was built. The opening and closing events depend on the
 * context's mode. SAX failures leave as RuntimeWrapException rather than ExprException.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.xpath.expr.XmlSequenceExpr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

import org.xml.sax.SAXException;

/**
 * Base for sequence-producing expressions that build their result by pushing
 * it into a sequence builder.
 * 
 */
public abstract class BufferedSequenceExpr extends XmlSequenceExpr {

  @Override
  public XmlSequence execute(ExprFocus focus, ExprContext exprContext) throws ExprException {
    try {
      // Legacy mode frames the pushed items as a fragment; other modes frame them as a document.
      if (exprContext.isLegacyMode()) {
        XmlSequenceBuilder builder = exprContext.getSequenceBuilderFactory().newSequenceBuilder();
        XmlSequenceHandler handler = builder.getSequenceHandler();
        handler.startFragment();
        try {
          execute(focus, exprContext, handler);
        } finally {
          // Closing in finally keeps the start and end events paired even when the push throws.
          handler.endFragment();
        }
        return builder.getSequence();
      } else {
        XmlSequenceBuilder builder = exprContext.getSequenceBuilderFactory().newSequenceBuilder();
        XmlSequenceHandler handler = builder.getSequenceHandler();
        handler.startDocument();
        try {
          execute(focus, exprContext, handler);
        } finally {
          handler.endDocument();
        }
        return builder.getSequence();
      }
    } catch (SAXException e) {
      throw new RuntimeWrapException(e);
    }

  }

}
