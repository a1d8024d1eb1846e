package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;

import java.util.Iterator;

/**
 * Validates values of union types.
 *
 */
class UnionLeafValidator extends SimpleTypeValidatorBase {

	private static final TypedValueValidator INSTANCE = new UnionLeafValidator();
	
	/** @return an instance of UnionLeafValidator */
	public static final TypedValueValidator getInstance() { return INSTANCE; }
	
	public XmlTypedValue validate(final SmType td, final SerializationContext sc, String value)
				throws SimpleTypeCompilerException {
		
		Iterator memberTypes = td.getMemberTypes();

		// An empty member list fails with error 24, so the loop's first next() always has an
		// element.
		if (!memberTypes.hasNext()) {
			throw createError(24);
		}

		XmlTypedValue retValue = null;

		// try the member types in order; the first one that does not throw
		// an exception wins.

		while (true) {

			SmType sdt = (SmType)memberTypes.next();
            TypedValueValidator validator = LeafValidator.getLeafValidator(sdt);
			if(validator == null) {
				// A member with no validator aborts the whole union, even if a later member would
				// match.
				throw formatErrorOneArg(19, td.getName());
			}
			try {
                // Members are tried in declared order; the first whose own validation and the
                // union's checkValue both pass decides the result.
                retValue = validator.validate(sdt,sc,value);
				//check the value against the union type itself
				checkValue(td, value);
				return retValue;
			} catch (SimpleTypeCompilerException e) {
				// If exception then continue if and only if there are more to try
				if (memberTypes.hasNext()) {
					continue;
				} else {
					if (e != null) {
						throw e;
					} else {
						throw new RuntimeException();
					}
				}
			}
		}			
	}

	public XmlTypedValue validate(final SmType td, final SerializationContext sc, XmlTypedValue value)
				throws SimpleTypeCompilerException {
		// Typed input is serialized so each member sees it as text.
		return validate(td, sc, value.getSerializedForm(sc));
	}
	
	private UnionLeafValidator() {}

}
