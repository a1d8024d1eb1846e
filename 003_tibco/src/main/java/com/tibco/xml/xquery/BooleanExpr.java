package com.tibco.xml.xquery;

import com.tibco.xml.channel.infoset.XmlContentHandler;

import org.xml.sax.SAXException;

/**
 * An operation or literal that returns a boolean.
 */
public interface BooleanExpr {

  /**
   * Resolves against the link context, which can supply function-call expressions.
   */
  void link(ExprLinkContext linkContext);
  
  void showplan(XmlContentHandler ch, ExprPlanFormat format) throws SAXException;

	public boolean booleanValue(ExprFocus contextInfo, ExprContext ctx) throws ExprException;

}
