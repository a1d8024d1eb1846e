/*
 * Type model for a decimal literal. The constructor wraps its BigDecimal as an XsDecimal. evalType
 * records and returns an atomic decimal type that carries that value. Replacing the value through
 * the setter changes the type produced by later evalType calls.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;
import com.tibco.xml.xquery.model.QmDecimalLiteralExpr;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;

import java.math.BigDecimal;

final class DecimalLiteralExpr extends AbstractExpr implements QmDecimalLiteralExpr, NumericExpr {
  private  XsDecimal value;

  public DecimalLiteralExpr(BigDecimal value) {
    this.value = new XsDecimal(value);
  }

  public XsDecimal getLiteralValue() {
    return value;
  }

  public void setLiteralValue(XsDecimal value) {
    this.value = value;
  }

  public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
    return evalInfo.recordReturnType(this, SmSequenceTypeFactory.createAtomic(XSDL.DECIMAL, value));
  }

  public int getKindId() {
    return 122;
  }

  public QmExpr[] getQmChildren() {
    // A literal has no operands; the inherited children field is returned unchanged.
    return children;
    }

  }
