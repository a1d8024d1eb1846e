/*
 * Validates text against a union type by trying its member types in iteration order. It returns
 * the first result that succeeds and that the union's own lexical facets accept. Each failure is
 * kept, and the next member is tried. When the last member fails, its exception is rethrown. A
 * typed input is serialized and run through the same loop, and one shared instance is exposed
 * through getInstance.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;

import java.util.Iterator;

class UnionValidator extends SimpleTypeValidatorBase {

	private static final XmlTypedValueValidator INSTANCE = new UnionValidator();

	private UnionValidator() {
	}

	public static final XmlTypedValueValidator getInstance() {
		return INSTANCE;
	}

	@Override
	public XmlTypedValue validate(SmType type, SerializationContext context, String text)
	throws SimpleTypeCompilerException {

		Iterator iter = type.getMemberTypes();
		// A union with no members cannot match anything, so it fails before the loop starts.
		if (!iter.hasNext()) {
			throw formatError(24);
		}
		SimpleTypeCompilerException lastEx = null;
		while(true) { //try all N members till any match (failure already throws exception)
			SmType memberSimpleType = (SmType) iter.next();
			XmlTypedValueValidator memberValidator = LeafValidator.getLeafValidator(memberSimpleType);
			// A member with no leaf validator stops the whole union at once instead of moving on
			// to the next member.
			if (memberValidator == null) {
				throw formatError(19, type.getName());
			}
			try {
				XmlTypedValue item = memberValidator.validate(memberSimpleType, context, text);
				// This call sits inside the try. If it throws SimpleTypeCompilerException, the
				// catch treats that like a member failure and tries the next member.
				applyLexicalSpaceFacets(type, text);// includes pattern, enumeration  etc
				return item;
			} catch (SimpleTypeCompilerException ex) {
				lastEx = ex;
				// For members int then string and text "abc", the int attempt fails here and the
				// string member is tried next.
				if (iter.hasNext()) {
					continue; //ignore error, go onto next member
				}
				else if (lastEx != null) { //if none matched, throw the last error
					throw lastEx;
				}
				else {
					throw new RuntimeException();
				}
			}
		}
	}

	@Override
	public XmlTypedValue validate(
			SmType type,
			SerializationContext context,
			XmlTypedValue xmlTypedValue) throws SimpleTypeCompilerException {
		return validate(
				type,
				context,
				xmlTypedValue.getSerializedForm(context));
	}


}
