/*
 * Models one path step as an axis plus an item test and types it in two stages. First, a fresh
 * axis node built from the Axis value turns the focus type into the axis result. Then the item
 * test filters that result in a context whose focus is the axis type. The assert methods run the
 * same pair backwards: the item test narrows the axis type, and the axis node maps that narrowed
 * type back onto the incoming context. The multi-level and subtree answers are read from the
 * current Axis, which setAxis can replace.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSimplifier;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.exceptions.QmExprExceptionElementNotNillable;
import com.tibco.xml.xquery.exceptions.QmExprExceptionExpressionFocusIsVoid;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmExprException;
import com.tibco.xml.xquery.model.QmItemTestExpr;
import com.tibco.xml.xquery.model.QmStepExpr;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;

class AxisStepExpr extends AbstractExpr implements QmStepExpr {

    /**
     * Read on every typing, assertion or children call, so a later setAxis changes the axis node
     * built next time. A null axis makes those calls throw NullPointerException.
     */
    private Axis axis;
    private QmItemTestExpr itemTest;

    public AxisStepExpr(Axis axis, QmItemTestExpr itemTest) {
        this.axis = axis;
        this.itemTest = itemTest;
    }

    @Override
    public Axis getAxis() {
        return axis;
    }

    @Override
    public void setAxis(Axis axis) {
        this.axis = axis;
    }

    @Override
    public QmItemTestExpr getItemTest() {
        return itemTest;
    }

    @Override
    public void setItemTest(QmItemTestExpr itemTest) {
        this.itemTest = itemTest;
    }

    @Override
    public boolean isMultiLevel() {
        return !this.axis.allNodesSameLevel();
    }

    @Override
    public boolean hasNonSubTreeTraversal () {
        return this.axis.canTraverseOutsideSubtree();
    }

    @Override
    public SmSequenceType evalType(QmExprContext exprContext, QmEvalTypeInfo evalInfo) {
        evalInfo.recordExprContext(this, exprContext);

        SmSequenceType axisType = createAxisExpr(this.axis).evalType(exprContext, evalInfo);
        // Stops here with the axis name in the message instead of passing a null type on as the
        // item test's focus.
        if (axisType == null) {
            throw new NullPointerException("Axis " + this.axis.getName() + " returned null type");
        }
        // The item test is typed against the axis result, not the original focus. For child::*,
        // for example, the focus becomes the child type and the wildcard test filters that.
        QmExprContext axisContext = DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(axisType, exprContext);
        SmSequenceType returnType = this.itemTest.evalType(axisContext, evalInfo);
        if (returnType == null) {
            throw new NullPointerException("Node test " + this.itemTest.getClass().getName() + " returned null type");
        }
        // This check runs after both evaluations, so their messages are already added. A none
        // focus then adds its own message and replaces the result with PREVIOUS_ERROR.
        if (SmSequenceTypeSupport.isNone(exprContext.getFocusType())) {
            evalInfo.addMessage(new QmExprExceptionExpressionFocusIsVoid(this));
            returnType = SMDT.PREVIOUS_ERROR;
        }

        // are they elements and are they nillable=false
        checkNillable(returnType, evalInfo);

        return evalInfo.recordReturnType(this, returnType);
    }

    /**
     * Adds a message only when the stripped result is named exactly as the nil attribute and its
     * constant typed value is one atomic item whose string is "false". Any other name, or a
     * sequence of a different size, adds nothing. The cheap local-name test runs first, and the
     * full expanded-name test follows.
     */
    private void checkNillable(SmSequenceType returnType, QmEvalTypeInfo evalInfo) {
        returnType = SmSequenceTypeSupport.stripOccursAndParens(returnType);
        ExpandedName rsn = returnType.getName();
        if (rsn != null && rsn.getLocalName().equals(XSDL.ATTR_NIL.getName())) {
            if (rsn.equals(XSDL.ATTR_NIL.getExpandedName())) {
                XmlSequence tv = returnType.typedValue(true).getConstantValue();
                if (1 == tv.size()) {
                    XmlItem i0 = tv.getItem(0);
                    if (i0 instanceof XmlAtomicValue) {
                        if ("false".equals(((XmlAtomicValue) i0).castAsString())) {
                            QmExprException message = new QmExprExceptionElementNotNillable(this);
                            message.setType(2);
                            evalInfo.addMessage(message);
                        }
                    }
                }
            }
        }
    }

    /**
     * The axis is typed with a private QmEvalTypeInfo, so its messages never reach the caller. The
     * item test narrows the axis type for the wanted boolean value, and duplicate choice branches
     * are removed. The axis then maps the narrowed type back onto the original context, with no
     * cardinality.
     */
    @Override
    public QmExprContext assertBooleanValue(QmExprContext exprContext, boolean booleanValue) {
        QmExprContext newContext = exprContext;
        AxisExpr axisExpr = createAxisExpr(this.axis);
        QmEvalTypeInfo evalInfo = new QmEvalTypeInfo();
        SmSequenceType type = axisExpr.evalType(newContext, evalInfo);
        newContext = DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(type, newContext);
        QmExprContext axisContext = axisExpr.assertEvaluatesTo(exprContext, SmSequenceTypeSimplifier.removeChoiceDuplicates(itemTest.assertBooleanValue(newContext, booleanValue).getFocusType()), null);
        return axisContext;
    }

    /**
     * Same two-stage narrowing as assertBooleanValue, but driven by the item test's match
     * assertion. Here the narrowed type goes to the axis without removeChoiceDuplicates.
     */
    @Override
    public QmExprContext assertMatch(QmExprContext exprContext) {
        AxisExpr axisExpr = createAxisExpr(this.axis);
        QmEvalTypeInfo evalInfo = new QmEvalTypeInfo();
        SmSequenceType type = axisExpr.evalType(exprContext, evalInfo);
        QmExprContext newContext = DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(type, exprContext);
        QmExprContext axisContext = axisExpr.assertEvaluatesTo(exprContext, itemTest.assertMatch(newContext).getFocusType(), null);
        return axisContext;
    }

    /**
     * The desired type and cardinality go to the item test, and the same cardinality is passed on
     * to the axis. The axis receives the original exprContext, not the context focused on the axis
     * type.
     */
    @Override
    public QmExprContext assertEvaluatesTo(QmExprContext exprContext, SmSequenceType desiredST, SmCardinality cardinality) {
        QmExprContext newContext = exprContext;
        AxisExpr axisExpr = createAxisExpr(this.axis);
        QmEvalTypeInfo evalInfo = new QmEvalTypeInfo();
        SmSequenceType type = axisExpr.evalType(newContext, evalInfo);
        newContext = DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(type, newContext);
        QmExprContext axisContext = axisExpr.assertEvaluatesTo(exprContext, SmSequenceTypeSimplifier.removeChoiceDuplicates(itemTest.assertEvaluatesTo(newContext, desiredST, cardinality).getFocusType()), cardinality);
        return axisContext;
    }

    @Override
    public QmExprContext assertTypedValueEvaluatesTo(QmExprContext exprContext, SmSequenceType stringST) {
        AxisExpr axisExpr = createAxisExpr(this.axis);
        QmEvalTypeInfo evalInfo = new QmEvalTypeInfo();
        SmSequenceType type = axisExpr.evalType(exprContext, evalInfo);
        QmExprContext newContext = DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(type, exprContext);
        QmExprContext axisContext = axisExpr.assertEvaluatesTo(exprContext, SmSequenceTypeSimplifier.removeChoiceDuplicates(itemTest.assertTypedValueEvaluatesTo(newContext, stringST).getFocusType()), null);
        return axisContext;
    }

    @Override
    public int getKindId() {
        return 71;
    }

    /**
     * A new axis node is built on each call, so the axis child returned is a different object
     * every time. The item test is the stored instance.
     */
    @Override
    public QmExpr[] getQmChildren() {
        AxisExpr axisExpr = createAxisExpr(this.axis);
        return new QmExpr[] { axisExpr, itemTest };
    }

    /**
     * Maps each listed Axis constant, compared by identity, to a new axis node. An unlisted axis
     * throws IllegalArgumentException carrying its name; a null axis throws NullPointerException
     * when that name is read.
     */
    private static AxisExpr createAxisExpr(Axis axis) {
        if (Axis.CHILD == axis) {
            return new ChildAxisExpr();
        }
        else if (Axis.ATTRIBUTE == axis) {
            return new AttributeAxisExpr();
        }
        else if (Axis.NAMESPACE == axis) {
            return new NamespaceAxisExpr();
        }
        else if (Axis.PARENT == axis) {
            return new ParentAxisExpr();
        }
        else if (Axis.DESCENDANT == axis) {
            return new DescendantAxisExpr();
        }
        else if (Axis.DESCENDANT_OR_SELF == axis) {
            return new DescendantOrSelfAxisExpr();
        }
        else if (Axis.ANCESTOR == axis) {
            return new AncestorAxisExpr();
        }
        else if (Axis.ANCESTOR_OR_SELF == axis) {
            return new AncestorOrSelfAxisExpr();
        }
        else if (Axis.FOLLOWING == axis) {
            return new FollowingAxisStepExpr();
        }
        else if (Axis.FOLLOWING_SIBLING == axis) {
            return new FollowingSiblingAxisStepExpr();
        }
        else if (Axis.PRECEDING == axis) {
            return new PrecedingAxisExpr();
        }
        else if (Axis.PRECEDING_SIBLING == axis) {
            return new PrecedingSiblingAxisExpr();
        }
        else if (Axis.SELF == axis) {
            return new SelfAxisExpr();
        }
        else {
            throw new IllegalArgumentException(axis.getName());
        }
    }

}
