/*
 * Holds an expression with literal text before and after it, and renders the three as one string
 * through an ExprSerializer. When no serializer was given, it falls back to a new
 * ExpressionPrinter. All fields are set once in the constructor, and each instance has its own
 * error list.
 */
package com.tibco.xml.xquery.expr;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.printer.ExpressionPrinter;

/**
 * An expression with a prefix and a suffix, converted to a string
 * by a serializer.
 */
public final class SerializableExpr {

    final private String prefix;

    final private Expr expr;

    final private String suffix;
    
    final private ExprSerializer serializer;

    final private ErrorList errors = new DefaultErrorList();

    public String getPrefix() {
        return prefix;
    }

    public Expr getExpr() {
        return expr;
    }

    public String getSuffix() {
        return suffix;
    }

    public ExprSerializer getSerializer() {
        return serializer;
    }
    
    public ErrorList getErrors() {
        return errors;
    }
    
    public String serialize(NamespaceToPrefixResolver namespaceToPrefix, XmlConvention convention) {
        // A null serializer gets a new printer on each call, so no printer is kept between calls.
        ExprSerializer ser = (serializer != null ? serializer : new ExpressionPrinter());
        StringBuffer sb = new StringBuffer();
        // For example, if the serializer writes a+b, prefix "(" and suffix ")" give (a+b).
        // StringBuffer writes a null prefix or suffix as the text null.
        sb.append(prefix);
        ser.serialize(expr, sb, namespaceToPrefix, convention);
        sb.append(suffix);
        return sb.toString();
    }

    public XmlTypedValue toTypedValue(SerializationContext context) {
        return null;
    }


    /**
     * Constructs a <code>SerializableExpr</code>.
     */
    public SerializableExpr(String prefix, Expr e, String suffix, ExprSerializer serializer) {
        this.prefix = prefix;
        this.expr = e;
        this.suffix = suffix;
        this.serializer = serializer;
    }
    
}
