/*
 * Parses a string into a boolean atomic value with BooleanConstructor.parseBoolean; construction
 * goes only through createFactory since the constructor is private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.constructors.BooleanConstructor;
import com.tibco.xml.xquery.Expr;

class BooleanCast extends ParsingConstructorFn {

    private BooleanCast(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * newInstance builds one BooleanCast per invocation from the supplied name and argument
     * expressions, with no arity check here.
     */
    public static FunctionCallExprConstructor createFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new BooleanCast(functionName, arguments);
            }
        };
    }

    /**
     * Parse failures surface as the XmlAtomicValueParseException thrown by parseBoolean; nothing
     * is caught here.
     */
    @Override
    protected XmlAtomicValue parseValue(String s, SerializationContext context) throws XmlAtomicValueParseException {
        return BooleanConstructor.parseBoolean(s);
    }

}
