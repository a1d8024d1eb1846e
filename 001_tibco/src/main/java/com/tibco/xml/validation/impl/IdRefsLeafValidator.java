/*
 * Validates IDREFS lists. The text is split on StringTokenizer's default whitespace, each token
 * goes through checkValue and is compiled as an IDREF, and the results are appended to one
 * AtomSequence. The whole list is then checked with the "ITEM" label. Empty or all-whitespace
 * input yields an empty sequence that still goes through checkTypedValue.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsIDREF;
import com.tibco.xml.schema.SmType;

import java.util.StringTokenizer;

/**
    A class for validating IDREFS values.
*/

class IdRefsLeafValidator extends SimpleTypeValidatorBase {

	/**
		validate the value of a simple type.
	*/
		public XmlTypedValue validate(SmType td,SerializationContext sc, String value) throws SimpleTypeCompilerException {
			AtomSequence atoms = new AtomSequence();
			StringTokenizer st = new StringTokenizer(value);

			while (st.hasMoreElements()) {
				String tmpValue = st.nextToken();
				checkValue(td,tmpValue);

				try {
					atoms.append(XsIDREF.compile(tmpValue));
				} catch (XmlAtomicValueParseException e) {
					// The error names only the first token that fails to compile; later tokens are
					// not examined.
					throw formatErrorThreeArgs(7, tmpValue, "IDREFS", "_NCname.has-no_colons");
				}
			}

			checkTypedValue(td,sc,atoms,"ITEM");
			return atoms;
		}

		public XmlTypedValue validate(SmType td,SerializationContext sc, XmlTypedValue value) throws SimpleTypeCompilerException {
			// A typed value is reduced to text and validated again from scratch.
			String val = value.getSerializedForm(sc);
			return validate(td,sc,val);
	}
}
