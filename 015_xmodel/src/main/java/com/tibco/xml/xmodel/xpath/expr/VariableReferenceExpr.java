/*
 * Types and prints a variable reference. The name is looked up in the context's variables, and the
 * definition's type becomes the expression's type.
 */
package com.tibco.xml.xmodel.xpath.expr;

import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.VariableDefinition;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;

import org.eclipse.osgi.util.NLS;

/**
 * $name; the value is the name without the dollar sign.
 */
public class VariableReferenceExpr extends Expr {

    VariableReferenceExpr(Expr[] children, String value, String whitespace, String representation) {
        super(VARIABLE, children, value, whitespace, representation);
    }

    public XType evalType(ExprContext context, EvalTypeInfo info) {
        VariableDefinition def = context.getVariables().getVariable(value);
        // A definition with no type counts as missing: the error is placed at this reference's
        // range, and PREVIOUS_ERROR keeps later steps from reporting again.
        if (def == null || def.getType() == null) {
            info.addError(new ErrorMessage(NLS.bind(Messages.XPVariableNotDefined_message, value), getTextRange()));
            return SimpleXTypes.PREVIOUS_ERROR;
        }
        return def.getType();
    }

    /** Renames the referenced variable. */
    public void setVarName(String name) {
        // Only the stored name changes; later typing looks up the new name and printing writes it.
        this.value = name;
    }

    public String toExactString() {
        return "$" + value + whitespace;
    }
}
