package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * An executable expression that can be executed multiple times
 * against different inputs.
 */
public interface XQueryExpr {
    /**
     * Execute the expression, returning a sequence of items.
     * @param focus
     *      the focus, including context item and context position.
     * @param denv
     *      the <b>D</b>ynamic environment, containing values known only at
     *      run time.
     * @return the resulting sequence.
     * @throws ExprException
     *      for any run-time errors.
     */
    XmlSequence execute(ExprFocus focus, XQueryDynamicArgs denv) throws ExprException;

    /**
     * Execute the expression, returning a typed value that has an
     * associated type and the raw value.
     * @param focus
     *      the focus, including context item and context position.
     * @param denv
     *      the <b>D</b>ynamic environment, containing values known only at
     *      run time.
     * @return the resulting value.
     * @throws ExprException
     *      for any run-time errors.
     */
    XmlTypedValue typedValue(ExprFocus focus, XQueryDynamicArgs denv) throws ExprException;

    /**
     * Execute the expression returning a <code>boolean</code> result.
     * @param focus
     *      the focus, including context item and context position.
     * @param denv
     *      the <b>D</b>ynamic environment, containing values known only at
     *      run time.
     * @return the result.
     * @throws ExprException
     *      for any run-time errors.
     */
    boolean booleanValue(ExprFocus focus, XQueryDynamicArgs denv) throws ExprException;

    /**
     * Execute the expression returning a <code>double</code> result.
     * @param focus
     *      the focus, including context item and context position.
     * @param denv
     *      the <b>D</b>ynamic environment, containing values known only at
     *      run time.
     * @return the result.
     * @throws ExprException
     *      for any run-time errors.
     */
    double doubleValue(ExprFocus focus, XQueryDynamicArgs denv) throws ExprException;

    /**
     * Execute the expression returning a <code>String</code> result.
     * @param focus
     *      the focus, including context item and context position.
     * @param denv
     *      the <b>D</b>ynamic environment, containing values known only at
     *      run time.
     * @return the result.
     * @throws ExprException
     *      for any run-time errors.
     */
    String stringValue(ExprFocus focus, XQueryDynamicArgs denv) throws ExprException;

    /**
     * Execute the expression returning a base64 binary result.
     * @param focus
     *      the focus, including context item and context position.
     * @param denv
     *      the <b>D</b>ynamic environment, containing values known only at
     *      run time.
     * @return the result.
     * @throws ExprException
     *      for any run-time errors.
     */
    byte[] base64BinaryValue(ExprFocus focus, XQueryDynamicArgs denv) throws ExprException;

    /**
     * Execute the expression returning a hex binary result.
     * @param focus
     *      the focus, including context item and context position.
     * @param denv
     *      the <b>D</b>ynamic environment, containing values known only at
     *      run time.
     * @return the result.
     * @throws ExprException
     *      for any run-time errors.
     */
    byte[] hexBinaryValue(ExprFocus focus, XQueryDynamicArgs denv) throws ExprException;

    /**
     * Execute the expression returning an <code>int</code> result.
     * @param focus
     *      the focus, including context item and context position.
     * @param denv
     *      the <b>D</b>ynamic environment, containing values known only at
     *      run time.
     * @return the result.
     * @throws ExprException
     *      for any run-time errors.
     */
    int intValue(ExprFocus focus, XQueryDynamicArgs denv) throws ExprException;
}
