/*
 * Checks the first atomized value of an operand against a simple type named by ExpandedName.
 * execute evaluates the operand, returns the empty sequence when it is empty, otherwise atomizes
 * it, serializes the first atom, looks the type up through the context's component provider and
 * returns what that type's validate gives. link passes only to the operand, and showplan always
 * throws.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.impl.AtomizeFn;

import org.xml.sax.SAXException;

/**
 * An expression that validates a single atomic value against a simple type.
 *
 */
class ValidateTypeExpr extends XmlSequencePullExpr {
    private final ExpandedName typeName;
    private final Expr operand;


    public ValidateTypeExpr(ExpandedName typeName, Expr operand) {
        this.typeName = typeName;
        this.operand = operand;
    }

    public void link(ExprLinkContext ctx) {
        operand.link(ctx);
    }

    public void showplan(XmlContentHandler out, ExprPlanFormat options) throws SAXException {
        throw new UnsupportedOperationException(getClass().getName());
    }

    /**
     * Returns empty if the operand is empty, otherwise the first atomized value
     * validated against the named type.
     */
    public XmlSequence execute(ExprFocus focus, ExprContext ctx) throws ExprException {
        XmlSequence sequence = operand.execute(focus, ctx);
        if (sequence.isEmpty()) {
            return ItemSequence.EMPTY;
        }
        // Only atom 0 is used; any further atoms in the operand's sequence are ignored.
        XmlAtomicValue atomizedValue = AtomizeFn.evaluate(sequence, ctx.getLoadConfig(), ctx.isLegacyMode()).getAtom(0);
        // Validation works on the serialized text, so the atom's own type is dropped and the value
        // is parsed again by the schema type.
        String valueToValidate = atomizedValue.getSerializedForm(ctx);

        // Get the simple type we want to validate against.
        SmType smType = ctx.getComponentProvider().getType(typeName);
        // A name the provider cannot resolve fails the whole expression instead of yielding empty.
        if (smType == null) {
            throw new ExprException("type " + typeName + " not found");
        }

        // Return the typed value.
        try {
            return smType.validate(valueToValidate, ctx);
        } catch (SimpleTypeCompilerException e) {
            // Schema compiler failures are wrapped so callers only handle ExprException.
            throw new ExprException(e);
        }
    }
}
