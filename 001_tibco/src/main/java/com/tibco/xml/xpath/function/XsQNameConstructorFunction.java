/*
 * Builds XPath constructor-function expressions that turn a string argument into a QName-typed
 * atomic value. The constructor is private, so outside code gets instances through the factory
 * from constructor().
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.impl.XsQNameConstructor;
import com.tibco.xml.xquery.Expr;

class XsQNameConstructorFunction extends AbstractConstructorFunction {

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
				return new XsQNameConstructorFunction(expandedName, args);
			}

			private final void initialize() {
			}
		};
	}

    /**
     * Unlike the other parse steps, this one passes the serialization context along to
     * XsQNameConstructor.compile; parse failures propagate to the caller.
     */
    protected XmlAtomicValue compile(String str, SerializationContext serializationContext) throws XmlAtomicValueParseException {
        return XsQNameConstructor.compile(str, serializationContext);
    }
    
    private XsQNameConstructorFunction(ExpandedName expandedName, Expr[] args) {
		super(expandedName, args);
	}
}
