/*
 * Checks the first atomized item of its operand against a schema simple type looked up by name,
 * and returns what that type's validate produces. The operand is linked along with this expression
 * and is evaluated on each execute. Its first atom is serialized to a string, and that string is
 * what gets validated. An empty operand gives an empty sequence without looking up the type.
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

class ValidateTypeExpr extends XmlSequencePullExpr {

    private final ExpandedName typeName;
    private final Expr operand;

    public ValidateTypeExpr(ExpandedName typeName, Expr operand) {
        this.typeName = typeName;
        this.operand = operand;
    }

    /**
     * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
     */
    @Override
    public void link(ExprLinkContext xqLinkContext) {
        // Only the operand needs linking; the type name is resolved at execution time instead.
        operand.link(xqLinkContext);
    }

    @Override
    public void showplan(XmlContentHandler ch, ExprPlanFormat format) throws SAXException {
        // Plan output is not available for this expression; any call throws
        // UnsupportedOperationException carrying the class name.
        throw new UnsupportedOperationException(getClass().getName());
    }

    /**
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, ExprContext)
     */
    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext xqContext) throws ExprException {
        XmlSequence args = operand.execute(focus, xqContext);
        if (args.isEmpty()) {
            return ItemSequence.EMPTY;
        }
        // Only atom 0 after atomization is validated; any further items are dropped.
        XmlAtomicValue atom = AtomizeFn.evaluate(args, xqContext.getLoadConfig(), xqContext.isLegacyMode()).getAtom(0);
        // Validation works on the lexical form, so the atom is serialized using the query context.
        String s = atom.getSerializedForm(xqContext);

        // find type and validate
        SmType type = xqContext.getComponentProvider(). getType(typeName);
        // An unknown type name becomes an ExprException during evaluation, not during linking,
        // because the lookup happens here.
        if (type == null) {
            throw new ExprException("type " + this.typeName + " not found");
        }
        try {
            // A SimpleTypeCompilerException from validation is rethrown as ExprException, keeping
            // the original as its cause.
            return type.validate(s, xqContext);
        } catch (final SimpleTypeCompilerException e) {
            throw new ExprException(e);
        }
    }

}
