/*
 * Validates an operand against a named schema type. execute evaluates the operand and takes the
 * typed value's first atom as serialized text. It then looks up the type by name and returns what
 * that type's validate produces for the text.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.conversion.TypedValues2;

import org.xml.sax.SAXException;

class TypeValidationExpr extends StreamingExpr {
    private final ExpandedName typeName;
    private final Expr operand;
  
    public TypeValidationExpr(ExpandedName typeName, Expr operand) {
        super();
        this.typeName = typeName;
        this.operand = operand;
    }
    
    
    /**
     * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
     */
    public void link(ExprLinkContext fnCallFactory) {
        // Only the operand is linked; the type name is resolved on each execute, not here.
        operand.link(fnCallFactory);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
     */
    public void showplan(XmlContentHandler visitor, ExprPlanFormat targetLanguage) throws SAXException {
        // No plan output exists for this node, so showplan always fails, with the class name as
        // the message.
        throw new UnsupportedOperationException(getClass().getName());
    }

    /**
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        XmlSequence operandValue;
        operandValue = operand.execute(focus, context);

        if (operandValue.isEmpty()) {
            // empty in, empty out
            return ItemSequence.EMPTY;
        }
        else {
            // The typed-value conversion uses the context's load config and legacy flag. Only atom
            // 0 is read, so later atoms of a multi-item operand do not affect the result.
            XmlTypedValue dataSeq = TypedValues2.typedValue(operandValue, context.getLoadConfig(), context.isLegacyMode());
            XmlAtomicValue data = dataSeq.getAtom(0);

            // Validation works on lexical text, so the atom is first serialized using the context.
            String txt = data.getSerializedForm(context);

            SmType lexType;

            // Attempt to find a type.
            lexType = context.getComponentProvider().getType(typeName);
            if (lexType == null) {
                throw new ExprException("type " + typeName + " not found");
            }

            try {
                // A SimpleTypeCompilerException from validate is wrapped as an ExprException, so
                // callers deal with one checked exception type.
                return lexType.validate(txt, context);
            }
            catch (SimpleTypeCompilerException e) {
                throw new ExprException(e);
            }
        }
    }
    
    
    
 

}
