/*
 * Type model for the attribute axis step. The evaluated type is the attribute axis of the focus
 * type, and the reverse direction maps an asserted attribute type back onto the focus. It reports
 * itself as single-level and staying inside the focus subtree.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;

final class AttributeAxisExpr extends AxisExpr {

  public AttributeAxisExpr() {
    super();
  }

  public boolean isMultiLevel() {
    return false;
  }

  public boolean hasNonSubTreeTraversal() {
    return false;
  }

  public int getKindId() {
    return 161;
  }

  public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
    return context.getFocusType().attributeAxis();
  }

  public QmExprContext assertEvaluatesTo(QmExprContext context, SmSequenceType st, SmCardinality card) {
    // The focus type turns st into a constraint on the owning element, and that result, not st
    // itself, becomes the new focus; card is unused.
    return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(context.getFocusType().assertAttributeAxis(st), context);
  }

  public Axis getAxis() {
    return Axis.ATTRIBUTE;
    }
  }
