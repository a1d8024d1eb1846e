/*
 * Type model for a double literal. The constructor converts the boxed Double through
 * XsDouble.makeDouble. evalType records and returns an atomic double type carrying the held value,
 * so replacing the value later changes what subsequent evalType calls produce.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.xtype.SmSequenceTypeFactory;
import com.tibco.xml.xquery.model.QmDoubleLiteralExpr;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;

final class DoubleLiteralExpr extends AbstractExpr implements QmDoubleLiteralExpr, NumericExpr {
  private  XsDouble value;

  public DoubleLiteralExpr(Double value) {
    this.value = XsDouble.makeDouble(value);
  }

  public XsDouble getLiteralValue() {
    return value;
  }

  public void setLiteralValue(XsDouble value) {
    this.value = value;
  }

  public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
    return evalInfo.recordReturnType(this, SmSequenceTypeFactory.createAtomic(XSDL.DOUBLE, value));
  }

  public int getKindId() {
    return 122;
  }

  public QmExpr[] getQmChildren() {
    // No operands, so the inherited children field is returned as is.
    return children;
    }

  }
