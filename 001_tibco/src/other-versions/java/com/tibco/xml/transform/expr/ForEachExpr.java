/*
 * Runs a body expression once for each item of an input sequence and writes the body's output to
 * the handler. The input is evaluated first, and its errors are mapped under the select name. If
 * sort keys exist and yield a non-empty key set, the items are sorted before the loop. In the loop
 * the body gets a focus carrying the item and its one-based position, and the context's current
 * item is set to that item, then restored afterwards.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xpath.expr.CollationContext;
import com.tibco.xml.xpath.sort.SortUtil;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import org.xml.sax.SAXException;

final class ForEachExpr extends OrderByExpr {
    /**
     * Links the input, then every sort key entry, then the body; sortKeys must be non-null, even
     * when empty.
     */
    public void link(FunctionCallFactory factory) {
        input.link(factory);
        for (int i = 0, n=sortKeys.length; i<n; ++i) {
            sortKeys[i].link(factory);
        }
        body.link(factory);
    }

    /**
     * The native plan nests the input's plan inside a select element, followed by the body's plan;
     * sort keys are not shown. Other formats throw UnsupportedOperationException.
     */
    @Override
    public void showplan(XmlContentHandler visitor, QueryLanguage language) throws SAXException {
        if (QueryLanguage.NATIVE == language) {
            ExpandedName exprName = ExpandedName.makeName(StripQualifiers.strip(this.getClass().getName()));
            visitor.startElement(exprName, null, XSDL.UNTYPED_ANY);
            try {
                visitor.startElement(XslNames.NO_NS_SELECT, null, XSDL.UNTYPED_ANY);
                try {
                    input.showplan(visitor, language);
                } finally {
                    visitor.endElement(XslNames.NO_NS_SELECT, null, XSDL.UNTYPED_ANY);
                }
                body.showplan(visitor, language);
            } finally {
                visitor.endElement(exprName, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(language.toString());
        }
    }
    
    private final Expr input;
    private final Expr body;
    private final ExprSlots[] sortKeys;
    private final XmlLexicalContext lexicalContext;
    private final ErrorMapper errorMapper;

    public ForEachExpr(Expr input, Expr body, ExprSlots[] sortKeys,
                XmlLexicalContext lexicalContext, ErrorMapper errorMapper) {
        this.input = input;
        this.body = body;
        this.sortKeys = sortKeys;
        this.lexicalContext=lexicalContext;
        this.errorMapper = errorMapper;
    }

    @Override
    public ExprSlots[] getSubExprs() {
        return this.sortKeys;
    }
    
    @Override
    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler cursor) throws ExprException, SAXException {
        // With no body nothing is written, and the input is not evaluated at all.
        if (body == null) {
            return;
        }
        XmlLexicalContext parent = context.setLexicalContext(lexicalContext);
        try {
            XmlSequence result;
            try {
                result = input.execute(focus, context);
            } catch (ExprException e) {
                throw errorMapper.mapError(XslNames.NO_NS_SELECT,e);
            }
            final int size = result.size();
            if (size>0) {
                // evaluateItems is called only when there is at least one ExprSlots entry. Sorting
                // happens only if it returns a non-empty array.
                CollationContext[] keys = (sortKeys.length > 0)?evaluateItems(focus, context):null;
                if (null != keys && keys.length != 0) {
                    result = OrderByExpr.toSequence(SortUtil.sortSequence(OrderByExpr.toItems(result), result, keys, focus, context, null));
                }                

                // One focus object is reused and updated on every pass, so the body must not keep
                // it after its call returns. Example: with three items the body sees positions 1,
                // 2 and 3, each with size 3; size is the input count taken before sorting.
                DefaultExprFocus loopFocus = new DefaultExprFocus();
                loopFocus.size=size;
                XmlItem currentItem = context.getCurrentItem();
                try {
                    for (int i=0; i<size; ++i) {
                        loopFocus.position = i+1;
                        final XmlItem item = result.getItem(i);
                        context.setCurrentItem(item);
                        loopFocus.item=item;                    
                        body.execute(loopFocus, context, cursor);
                    }
                } finally {
                    // The caller's current item is restored even if the body throws.
                    context.setCurrentItem(currentItem);
                }
            }
        } finally {
            context.setLexicalContext(parent);
        }
    }


}
