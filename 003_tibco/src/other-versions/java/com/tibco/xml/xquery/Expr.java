package com.tibco.xml.xquery;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

/**
 * An expression; an operation whose result can be typed.
 */
public interface Expr extends BooleanExpr, DoubleExpr, IntExpr, StringExpr {
  
  /**
   * Also declared by all four super-interfaces with the same signature, so one implementation
   * serves them all.
   */
  @Override
  void link(ExprLinkContext linkContext);
  
  /** Execute this expression in the given context to give a result */
	public XmlSequence execute(ExprFocus contextInfo, ExprContext ctx) throws ExprException;
	
  /** Stream the execution of this expression to the sequenceHandler */
	public void execute(ExprFocus contextInfo, ExprContext ctx, XmlSequenceHandler sh) throws ExprException, SAXException;
	
  /** Get the typed value of the execution of this expression in the given context. */
	public XmlTypedValue typedValue(ExprFocus contextInfo, ExprContext ctx) throws ExprException;
	
  /** Stream the typed value of the execution of this expression to the sequenceHandler */
	public void typedValue(ExprFocus contextInfo, ExprContext ctx, XmlSequenceHandler sh) throws ExprException, SAXException;
	
  /** Get the effective boolean value of the execution of this expression in the given context. */
	public boolean effectiveBooleanValue(ExprFocus contextInfo, ExprContext ctx) throws ExprException;

  /**
   * NullPointerException is unchecked; declaring it here only documents it and forces no caller to
   * catch it.
   */
  @Override
	public boolean booleanValue(ExprFocus contextInfo, ExprContext ctx) throws ExprException, NullPointerException;
	
  @Override
	public double doubleValue(ExprFocus contextInfo, ExprContext ctx) throws ExprException;
	
  @Override
	public String stringValue(ExprFocus contextInfo, ExprContext ctx) throws ExprException;
	
  /** Stream the string value of the execution of this expression to the sequenceHandler */
	public void stringValue(ExprFocus contextInfo, ExprContext ctx, XmlSequenceHandler sh) throws ExprException, SAXException;
	
  /**
   * Binary values come back as raw bytes.
   */
  public byte[] base64BinaryValue(ExprFocus contextInfo, ExprContext ctx) throws ExprException;
	
  /**
   * Hex binary values also come back as raw bytes, not as text.
   */
  public byte[] hexBinaryValue(ExprFocus contextInfo, ExprContext ctx) throws ExprException;
  
  @Override
  void showplan(XmlContentHandler ch, ExprPlanFormat format) throws SAXException;
  
  /**
   * As with booleanValue, the unchecked NullPointerException is only documented.
   */
  @Override
	int intValue(ExprFocus contextInfo, ExprContext ctx) throws ExprException, NullPointerException;


}
