/*
 * Builds XPath constructor-function expressions that turn a string argument into a long-typed
 * atomic value. The constructor is private, so outside code gets instances through the factory
 * from constructor().
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.impl.XsLongConstructor;
import com.tibco.xml.xquery.Expr;

class XsLongConstructorFunction extends AbstractConstructorFunction {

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
				return new XsLongConstructorFunction(expandedName, args);
			}

			private final void initialize() {
			}
		};
	}

    /**
     * Parsing goes through XsLongConstructor rather than a value class; the serialization context
     * is not used, and parse failures propagate.
     */
    protected XmlAtomicValue compile(String str, SerializationContext serializationContext) throws XmlAtomicValueParseException {
        return XsLongConstructor.compile(str);
    }
    
    private XsLongConstructorFunction(ExpandedName expandedName, Expr[] args) {
		super(expandedName, args);
	}
}
