/*
 * Accepts XPath expression values only when they are already in typed form. Empty and multi-atom
 * values pass through unchanged, and a single atom typed as an XPath expression is returned as is.
 * Any other single atom throws UnsupportedOperationException, as does the lexical-string overload.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;

public class XPathExpressionCompiler implements SimpleTypeCompiler {

	public XmlAtomicValue compile(SmSchema context, SmType type, PrefixToNamespaceResolver prefixToNamespaceResolver,
		String lexicalForm)
		throws SimpleTypeCompilerException
	{
		throw new UnsupportedOperationException();
	}
	
	public XmlTypedValue compile(SmSchema context, SmType type,
		SerializationContext serializationContext, XmlTypedValue untypedValue) throws SimpleTypeCompilerException
	{
		if (untypedValue.isEmpty()) {
			return untypedValue;
		}
		
		if (untypedValue.isSingleton()) {
			XmlAtomicValue untypedAtom = untypedValue.getAtom(0);
			
			// No text is parsed here, so a single atom of any other type cannot be converted.
			if (untypedAtom.isA(UT.XPATH_EXPRESSION)) {
				// up to date. 
				return untypedAtom; 
			}
			else {
				// XPath compilation is not supported
				throw new UnsupportedOperationException();
			}
		}
		else {
			
			// Multi-atom values are returned without any check.
			return untypedValue;
			
		}
	}
	
	public ExpandedName getSchemaTypeName() {
		// Gives null rather than a type name.
		return null;
	}


}
