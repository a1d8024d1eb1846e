/*
 * Turns an expression tree into text by giving each node its own single-node format and keeping it
 * in a map keyed by the node. format uses the node's stored format, or on first visit picks a
 * default one for the node's kind through the factory, stores it and runs it. It passes itself as
 * the formatter for children, so the whole tree is walked through the same map. The
 * QmExprFormatMap methods let callers read, replace, remove or clear these per-node formats, and a
 * format put in before formatting is used instead of the default.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.model.QmBinaryExpr;
import com.tibco.xml.xquery.model.QmDecimalLiteralExpr;
import com.tibco.xml.xquery.model.QmDoubleLiteralExpr;
import com.tibco.xml.xquery.model.QmEmptySequenceExpr;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;
import com.tibco.xml.xquery.model.QmExprFormatMap;
import com.tibco.xml.xquery.model.QmForExpr;
import com.tibco.xml.xquery.model.QmFunctionCallExpr;
import com.tibco.xml.xquery.model.QmIfExpr;
import com.tibco.xml.xquery.model.QmIntegerLiteralExpr;
import com.tibco.xml.xquery.model.QmParenthesizedExpr;
import com.tibco.xml.xquery.model.QmPredicateExpr;
import com.tibco.xml.xquery.model.QmSingleFormat;
import com.tibco.xml.xquery.model.QmStepExpr;
import com.tibco.xml.xquery.model.QmStringLiteralExpr;
import com.tibco.xml.xquery.model.QmUnaryExpr;
import com.tibco.xml.xquery.model.QmVariableReferenceExpr;

import java.util.HashMap;

/**
 * Formats using default-implementations of the various aspects of formatting.
 */
public class DefaultQmFormatting implements QmExprFormat, QmExprFormatMap {

    /**
     * The factory that creates QmFormats.
     */
    private final QmFormatFactory factory = new DefaultQmFormatFactory();

    /**
     * Per-node formats to format an expression with.  Maps QmExpr to
     * QmSingleFormat.
     */
    private final HashMap formats = new HashMap();

    /**
     * @see com.tibco.xml.xquery.model.QmExprFormat#format(com.tibco.xml.xquery.model.QmExpr, java.lang.StringBuffer, com.tibco.xml.data.primitive.NamespaceToPrefixResolver, com.tibco.xml.data.primitive.XmlConvention)
     */
    public void format(
        QmExpr node,
        StringBuffer buffer,
        NamespaceToPrefixResolver namespaceResolver,
        XmlConvention convention) {
        
        // A null node appends nothing and stores no format.
        if (node == null) {
            return;
        }
        // A stored or caller-supplied format wins over the default, so settings made on it, such
        // as an operator text or comma collections, apply on every later call for this node.
        if (formats.containsKey(node)) {
            QmSingleFormat format = (QmSingleFormat)formats.get(node);
            format.format(
                node,
                buffer,
                this,
                namespaceResolver,
                convention);
        }
        else {
            QmSingleFormat format = selectFormat(node);
            if (format != null) {
                // The default is cached before it runs, so a later visit to the same node reuses
                // this instance instead of creating another.
                formats.put(node, format);
                format.format(node, buffer, this, namespaceResolver, convention);
            } else {
                // When no format is chosen, the class name passed through StripQualifiers.strip is
                // written in the node's place.
                buffer.append(StripQualifiers.strip(node.getClass().getName()));
            }
        }
    }

    /**
     * Creates the default format for the kind of the given expression.
     */
    private QmSingleFormat selectFormat(QmExpr node) {
        QmSingleFormat format;
        // The instanceof tests run top to bottom and the first match decides, so reordering them
        // can change the format a node implementing several of these interfaces receives.
        if (node instanceof QmParenthesizedExpr) {
            format = factory.createParenthesizedFormat();
        }
        else if (node instanceof QmFunctionCallExpr) {
            format = factory.createFunctionCallFormat();
        }
        else if (node instanceof QmStringLiteralExpr) {
            format = factory.stringLiteral();
        }
        else if (node instanceof QmIntegerLiteralExpr) {
            format = factory.createIntegerLiteralFormat();
        }
        else if (node instanceof QmDecimalLiteralExpr) {
            format = factory.decimalLiteral();
        }
        else if (node instanceof QmDoubleLiteralExpr) {
            format = factory.doubleLiteral();
        }
        else if (node instanceof QmStepExpr) {
            format = factory.createStepFormat();
        }
        else if (node instanceof QmVariableReferenceExpr) {
            format = factory.createVariableReferenceFormat();
        }
        else if (node instanceof QmPredicateExpr) {
            format = factory.createPredicateFormat();
        }
        else if (node instanceof QmIfExpr) {
            format = factory.createIfFormat();
        }
        else if (node instanceof QmForExpr) {
            format = factory.createForFormat();
        }
        else if (node instanceof QmBinaryExpr) {
            format = factory.createBinaryFormat();
        }
        else if (node instanceof QmUnaryExpr) {
            format = factory.createUnaryFormat();
        }
        else if (node instanceof QmEmptySequenceExpr) {
            // the parenthesized format also handles the empty sequence
            format = factory.createParenthesizedFormat();
        }
        else if (node == null) {
            throw new NullPointerException(node.getClass().getName());
        }
        else {
            // Any other non-null kind has no default format; the exception names its class and
            // propagates out of format.
            throw new UnsupportedOperationException(node.getClass().getName());
        }
        return format;
    }
    
    /**
     * Returns null if the node has not been formatted yet and no format was put for it.
     */
    public QmSingleFormat get(QmExpr node) {
        return (QmSingleFormat)formats.get(node);
    }

    /**
     * The next format call for this node uses the given format without consulting the factory.
     */
    public void put(QmExpr n, QmSingleFormat format) {
        formats.put(n, format);
    }

    /**
     * Returns the removed format, or null; the next format call builds a fresh default.
     */
    public QmSingleFormat remove(QmExpr n) {
        return (QmSingleFormat)formats.remove(n);
    }

    /**
     * All customizations are lost; each node gets a new default on its next visit.
     */
    public void clear() {
        formats.clear();
    }

}
