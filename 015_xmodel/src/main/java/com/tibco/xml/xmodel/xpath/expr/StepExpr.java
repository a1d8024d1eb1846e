/*
 * Types and prints one location step. evalType takes the axis type from the context input by the
 * axis name and applies the name or kind test to it. It then types each predicate against a single
 * item of the result and widens the result to a repeating one. An earlier error or an unresolved
 * name short-circuits to PREVIOUS_ERROR, and a named test with no match in a non-empty axis adds
 * its own error. toExactString writes the step back in abbreviated syntax where one exists.
 */
package com.tibco.xml.xmodel.xpath.expr;

import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XOccurrence;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import org.eclipse.osgi.util.NLS;

/**
 * One step of a path: the value is the axis, the first child the node test (a name test or a
 * kind test such as text()), the others predicates. The representation is the separator written
 * before the step ("", "/" or "//").
 */
public class StepExpr extends Expr {

    StepExpr(Expr[] children, String value, String whitespace, String representation) {
        super(STEP, children, value, whitespace, representation);
    }

    /** The type reached from the input type by this step. */
    public XType evalType(ExprContext context, EvalTypeInfo info) {
        XType input = context.getInput();
        // An input already marked as an error is returned as is, so one fault is reported once
        // rather than again at every later step.
        if (XTypeSupport.isPreviousError(input)) {
            return input;
        }
        XType axis = axis(input);
        Expr test = children[0];
        XType result;
        if (test instanceof NameTestExpr) {
            MyExpandedName name = ((NameTestExpr) test).getName(context, info);
            // A name that could not be resolved ends the step with PREVIOUS_ERROR and adds no
            // message here.
            if (name == null) {
                return SimpleXTypes.PREVIOUS_ERROR;
            }
            result = axis.nameTest(name);
            // A named step that finds nothing in a known input type is a type error.
            if (XTypeSupport.isEmptySet(result) && !XTypeSupport.isEmptySet(axis) && !"*".equals(name.getLocalName())) {
                info.addError(new ErrorMessage(NLS.bind(Messages.XFNoMatchingName_message, test.getExprValue()), test.getTextRange()));
                return SimpleXTypes.PREVIOUS_ERROR;
            }
        } else {
            String kind = test.getExprValue();
            // Kind tests are told apart by prefix. A processing-instruction test passes null, so
            // any target written inside it is not read. Any other kind, such as node(), uses
            // nodeTest.
            if (kind.startsWith("text")) {
                result = axis.textTest();
            } else if (kind.startsWith("comment")) {
                result = axis.commentTest();
            } else if (kind.startsWith("processing-instruction")) {
                result = axis.processingInstructionTest(null);
            } else {
                result = axis.nodeTest();
            }
        }
        if (children.length > 1) {
            // Predicates see one item at a time: repeats and parentheses are stripped so that each
            // predicate's context input is the bare item type.
            ExprContext itemContext = context.createWithInput(XTypeSupport.stripRepeatsAndParens(result));
            for (int i = 1; i < children.length; i++) {
                children[i].evalType(itemContext, info);
            }
            // A predicate may drop any item, so whatever the occurrence was before, the step now
            // yields a repeating bare item type.
            result = XTypeFactory.createRepeats(XTypeSupport.stripRepeatsAndParens(result), XOccurrence.REPEATING);
        }
        return result;
    }

    /**
     * Maps the axis name to the input's axis. Any other value, child included, falls back to
     * childAxis, and descendant-or-self is a choice of the input itself and its descendants.
     */
    private XType axis(XType input) {
        if ("attribute".equals(value)) {
            return input.attributeAxis();
        } else if ("descendant".equals(value)) {
            return input.descendantAxis();
        } else if ("descendant-or-self".equals(value)) {
            return XTypeFactory.createChoice(input, input.descendantAxis());
        } else if ("parent".equals(value)) {
            return input.parentAxis();
        } else if ("self".equals(value)) {
            return input.selfAxis();
        } else if ("following-sibling".equals(value)) {
            return input.followingSiblingAxis();
        } else if ("preceding-sibling".equals(value)) {
            return input.precedingSiblingAxis();
        }
        return input.childAxis();
    }

    public String toExactString() {
        // Example: value "descendant", representation "/", test "b" and one predicate "1" give
        // "/descendant::b[1]". The attribute axis is abbreviated to "@", and the child axis is
        // written bare.
        StringBuilder sb = new StringBuilder(representation == null ? "" : representation);
        if ("attribute".equals(value)) {
            sb.append('@');
        } else if (!"child".equals(value)) {
            sb.append(value).append("::");
        }
        sb.append(children[0].toExactString());
        for (int i = 1; i < children.length; i++) {
            sb.append('[').append(children[i].toExactString()).append(']');
        }
        return sb.append(whitespace).toString();
    }
}
