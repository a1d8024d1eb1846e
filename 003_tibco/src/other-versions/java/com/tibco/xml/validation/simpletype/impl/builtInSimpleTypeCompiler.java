/*
 * Compiles simple-type values by delegating to the shared LeafValidator. The string overload wraps
 * the prefix resolver in a PrefixResolvingSerializationContext and accepts only single-atom
 * results. The typed-value overload passes the given context straight through and returns whatever
 * the validator produces.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.impl.LeafValidator;

public class builtInSimpleTypeCompiler implements SimpleTypeCompiler {
	public XmlAtomicValue compile(SmSchema schema, SmType type,
			PrefixToNamespaceResolver resolver,
			String stringValue) throws SimpleTypeCompilerException {
		SerializationContext nms = new PrefixResolvingSerializationContext(
				resolver);
		XmlTypedValue temp = LeafValidator.getInstance().validate(type, nms,
				stringValue);
		// Any result with other than exactly one atom is rejected, and the
		// SimpleTypeCompilerException carries an empty code.
		if (temp.isSingleton()) {
			return temp.getAtom(0);
		}
		throw new SimpleTypeCompilerException(new Exception(
				"Compiled type value, " + stringValue
						+ " is not an atomic value."), "");
	}

	public XmlTypedValue compile(SmSchema schema, SmType type,
			SerializationContext context, 
			XmlTypedValue typedValue) throws SimpleTypeCompilerException {
		return LeafValidator.getInstance().validate(type, context, typedValue);
	}

	/**
	 * Returns null because this compiler isn't tied to one type name; XmlStreamSimplEx calls it
	 * directly instead of looking it up by name.
	 */
	public ExpandedName getSchemaTypeName() {
		return null;
	}
}
