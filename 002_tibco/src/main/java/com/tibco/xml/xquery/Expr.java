package com.tibco.xml.xquery;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

/**
 * Root expression interface that joins the boolean, double, int and string evaluation interfaces,
 * so one compiled expression can be asked for any result type. XQueryCompilerImpl calls link
 * before wrapping an expression for evaluation, so function and variable references are bound
 * before any execute or value call. Each evaluation takes the focus and the dynamic context as
 * arguments. The handler overloads push results to an XmlSequenceHandler and may also throw
 * SAXException. The other overloads return the value.
 */
public interface Expr
    extends BooleanExpr, DoubleExpr, IntExpr, StringExpr {

    /**
     * Resolve variable and function references. Early bind all static contexts and function calls.
     * @param context
     */
    public void link(ExprLinkContext context);

    /**
     * Show query optimizer plan.
     * 
     * @param handler
     * @param format
     */
    public void showplan(XmlContentHandler handler, ExprPlanFormat format) throws SAXException;       
   
    /**
     * Evaluate as a node sequence - node-set.
     * @return Node sequence.
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException;

    /**
     * Evaluate the expression to a node-set.
     * @param context
     */
    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws ExprException, SAXException;

    /**
     * Evaluate the expression to a typed value.
     */
    public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException;

    /**
     * Evaluate the expression to a typed value.
     * @param context
     */
    public void typedValue(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws ExprException, SAXException;

    /**
     * "effective boolean value" of a sequence.
     * @param focus
     * @param context
     * @return ebv
     */
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException;

    /**
     * Evaluate this expression as a boolean value.
     * @param focus
     * @param context
     * @return boolean value.
     */
    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException, NullPointerException;

    /**
     * Evaluate this expression as a double value.
     * @param focus
     * @param context
     * @return double value.
     */
    public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException;

    /**
     * Evaluate this expression as a integer value.
     * @param focus
     * @param context
     * @return int value.
     */
    public int intValue(ExprFocus focus, ExprContext context) throws ExprException, NullPointerException;

    /**
     * Evaluate this expression as a string value.
     * @param focus
     * @param context
     * @return string value.
     */
    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException;

    /**
     * Evaluate this expression as a string value.
     * @param focus
     * @param context
     * @param handler
     */
    public void stringValue(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws ExprException, SAXException;

    /**
     * @return the value of expression as a base64 encoded binary value.
     */
    public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException;

    /**
     * @return the value of expression as a hex encoded binary value.
     */
    public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException;

}
