/*
 * Builds XPath constructor-function expressions that turn a string argument into an XsMonth atomic
 * value. The constructor is private, so outside code gets instances through the factory from
 * constructor().
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsMonth;
import com.tibco.xml.xquery.Expr;

class XsMonthConstructorFunction extends AbstractConstructorFunction {

	/**
	 * Each call returns a fresh factory whose newInstance wraps the given name and argument
	 * expressions; its initializer calls an empty initialize().
	 */
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor(){
		    {
		        initialize();
		    }

			public Expr newInstance(ExpandedName expandedName, Expr[] args) {
				return new XsMonthConstructorFunction(expandedName, args);
			}

			private final void initialize() {
			}
		};
	}

    /**
     * The serialization context is not used here; any XmlAtomicValueParseException from
     * XsMonth.compile propagates to the caller.
     */
    protected XmlAtomicValue compile(String str, SerializationContext serializationContext) throws XmlAtomicValueParseException {
        return XsMonth.compile(str);
    }
    
    private XsMonthConstructorFunction(ExpandedName expandedName, Expr[] args) {
		super(expandedName, args);
	}
}
