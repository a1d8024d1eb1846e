/*
 * Accepts every input without any check or facet. Text is wrapped as an XmlUntypedAtomicValue, and
 * an atom that is already built is returned unchanged. The one instance holds no state and is
 * shared through getInstance.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmType;

class UntypedValidator extends AtomValidator {

	private static final XmlTypedValueValidator INSTANCE = new UntypedValidator();

	private UntypedValidator() {
	}

	public static final XmlTypedValueValidator getInstance() {
		return INSTANCE;
	}

	@Override
	XmlAtomicValue validateAtom(
			SmType type,
			SerializationContext context,
			XmlAtomicValue xmlAtomicValue)
	throws SimpleTypeCompilerException
	{
		// The type is never read, so facets it declares have no effect here.
		return xmlAtomicValue;
	}

	@Override
	XmlAtomicValue validateAtom(
			SmType type,
			SerializationContext context,
			String serializedValue)
	throws SimpleTypeCompilerException
	{
		return new XmlUntypedAtomicValue(
				serializedValue);
	}

}
