/*
 * Serves as the dispatcher every single-expression formatter calls back into. format looks up a
 * formatter for the expression, creating one through DefaultQmFormatFactory the first time it sees
 * that expression and caching it. That formatter then writes into the buffer and receives this
 * object to format the children. The cache is keyed by expression and exposed through get, put,
 * remove and clear, so a caller can install a preconfigured formatter for one expression, such as
 * one with an operator override or abbreviation on, before formatting.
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

public class DefaultQmFormatting implements QmExprFormat, QmExprFormatMap {
    private final QmFormatFactory formatFactory = new DefaultQmFormatFactory();
    /**
     * Maps each expression to the formatter used for it; lookups rely on the expressions' equals
     * and hashCode, and entries stay until they are removed or cleared.
     */
    private final HashMap formatMap = new HashMap();

    public void format(QmExpr expr, StringBuffer buf, NamespaceToPrefixResolver resolver,
    		XmlConvention convention) {
    	if (expr == null) {
    		// A null expression writes nothing.
    		return;
    	}
    	// A stored formatter is reused, so state it was given, such as comma text, persists across
    	// repeated formatting of the same expression.
    	if (formatMap.containsKey(expr)) {
    		((QmSingleFormat)formatMap.get(expr)).format(expr, buf, this, resolver, convention);
    	} else {
    		QmSingleFormat format = findFormat(expr);
    		if (format != null) {
    			formatMap.put(expr, format);
    			format.format(expr, buf, this, resolver, convention);
    		} else {
    			buf.append(StripQualifiers.strip(expr.getClass().getName()));
    		}
    	}
    }

    /**
     * Picks a factory method by the expression's runtime type, testing in a fixed order so the
     * first match wins. An empty sequence shares the parenthesized formatter, and an unlisted type
     * raises UnsupportedOperationException naming its class.
     */
    private QmSingleFormat findFormat(QmExpr expr) {
        if (expr instanceof QmParenthesizedExpr) {
            return formatFactory.createParenthesizedFormat();
        }
        else if (expr instanceof QmFunctionCallExpr) {
            return formatFactory.createFunctionCallFormat();
        }
        else if (expr instanceof QmStringLiteralExpr) {
            return formatFactory.stringLiteral();
        }
        else if (expr instanceof QmIntegerLiteralExpr) {
            return formatFactory.createIntegerLiteralFormat();
        }
        else if (expr instanceof QmDecimalLiteralExpr) {
            return formatFactory.decimalLiteral();
        }
        else if (expr instanceof QmDoubleLiteralExpr) {
            return formatFactory.doubleLiteral();
        }
        else if (expr instanceof QmStepExpr) {
            return formatFactory.createStepFormat();
        }
        else if (expr instanceof QmVariableReferenceExpr) {
            return formatFactory.createVariableReferenceFormat();
        }
        else if (expr instanceof QmPredicateExpr) {
            return formatFactory.createPredicateFormat();
        }
        else if (expr instanceof QmIfExpr) {
            return formatFactory.createIfFormat();
        }
        else if (expr instanceof QmForExpr) {
        	return formatFactory.createForFormat();
        }
        else if (expr instanceof QmBinaryExpr) {
        	return formatFactory.createBinaryFormat();
        } else if (expr instanceof QmUnaryExpr) {
        	return formatFactory.createUnaryFormat();
        } else if (expr instanceof QmEmptySequenceExpr) {
        	return formatFactory.createParenthesizedFormat();
        }
        if (expr != null) {
            throw new UnsupportedOperationException(expr.getClass().getName());
        }
        throw new NullPointerException(expr.getClass().getName());
    }


	/**
	 * Returns null for an expression that has not yet been formatted or stored.
	 */
	public QmSingleFormat get(QmExpr key) {
		return (QmSingleFormat)formatMap.get(key);
	}

	/**
	 * Replacing an entry makes the next format call for that expression use the new formatter.
	 */
	public void put(QmExpr key, QmSingleFormat value) {
		formatMap.put(key, value);
	}

	public QmSingleFormat remove(QmExpr key) {
		return (QmSingleFormat)formatMap.remove(key);
	}

	public void clear() {
		formatMap.clear();
	}
}
