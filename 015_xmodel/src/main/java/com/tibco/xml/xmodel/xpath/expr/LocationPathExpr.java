/*
 * Infers the type of a location path by passing a current type through its steps. It starts from
 * the input's document type for an absolute path or from the input itself for a relative one, and
 * types each step with the previous result as its input. A "//" separator first widens the current
 * type with its descendants, and an error at any step ends the walk.
 */
package com.tibco.xml.xmodel.xpath.expr;

import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;

/**
 * A path: its steps in order. The value is "/" for an absolute path, "" for a relative one; a
 * relative path may start with a primary expression (a variable, a function call...) as its first
 * child. "//" before a step walks the descendants first.
 */
public class LocationPathExpr extends Expr {

    LocationPathExpr(Expr[] children, String value, String whitespace, String representation) {
        super(PATH, children, value, whitespace, representation);
    }

    public boolean isAbsolute() {
        return "/".equals(value);
    }

    public XType evalType(ExprContext context, EvalTypeInfo info) {
        XType current = isAbsolute() ? context.getInput().getDocumentType() : context.getInput();
        for (int i = 0; i < children.length; i++) {
            Expr child = children[i];
            if ("//".equals(child.getRepresentationClosure())) {
                // Self or descendants, so the next step finds its children at every depth below
                // the current type.
                current = XTypeFactory.createChoice(current, current.descendantAxis());
            }
            current = child.evalType(context.createWithInput(current), info);
            // Stops at the first reported error so that later steps add no follow-on messages.
            if (current == SimpleXTypes.PREVIOUS_ERROR) {
                return current;
            }
        }
        return current;
    }

    public String toExactString() {
        // A bare "/" has no steps, so it is printed from its value.
        if (children.length == 0) {
            return value + whitespace;
        }
        // Steps are joined with nothing between them, so any "/" or "//" must come from the steps'
        // own text.
        return childrenText("") + whitespace;
    }
}
