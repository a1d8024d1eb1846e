/*
 * Writes a two-branch choice sequence type as "A | B", taking each branch's text from its own
 * formatAsSequenceType. Two standard choice constants are written instead as the keywords item()
 * and node(). Any input that is not a PlainSequenceType makes the method throw.
 */
package com.tibco.xml.schema.format;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.sequence.PlainSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;

class ChoiceFormat2 extends AbstractTypeFormat implements ChoiceSingleFormat {

	public void format(final SmSequenceType type, final StringBuffer buf,
			SmSequenceTypeFormat parentFormatter, final NamespaceToPrefixResolver nsResolver, final XmlConvention c) {
		if (type instanceof PlainSequenceType) {
			final PlainSequenceType ch = (PlainSequenceType) type;
			final String atomBuiltIn = builtinTypeName(ch);
			if (atomBuiltIn != null) {
				buf.append(atomBuiltIn);
				return;
			}
			final SmSequenceType firstChildComponent = ch.getFirstChildComponent();
			final SmSequenceType secondChildComponent = ch.getSecondChildComponent();
		
			final int typeCode1 = firstChildComponent.getTypeCode();
			final int typeCode2 = secondChildComponent.getTypeCode();
		
			final String firstText = firstChildComponent.formatAsSequenceType(nsResolver);
			final String secondText = secondChildComponent.formatAsSequenceType(nsResolver);
			
			String firstData = firstText;
			String secondData = secondText;

			// Branches with type code 10 or 12 are bracketed. Code 12 is the intersection type, so
			// a first branch a & b gives (a & b) | c.
			if (typeCode1 == 10 || typeCode1 == 12) {
				firstData = "("+firstData+")";
			}
			if (typeCode2 == 10 || typeCode2 == 12) {
				secondData = "("+secondData+")";
			}
			buf.append(firstData+" | "+secondData);
		} else {
			throw new RuntimeException(); 
		}
	}

	
	/**
	 * Matches by identity against the constants, so an equal but separately built choice is
	 * formatted branch by branch.
	 */
	private static String builtinTypeName(SmSequenceType type) {
		if (type == StandardSequenceTypes.nodeOrAnyChoice) {
			return "item()";
		}
		if (type == StandardSequenceTypes.nodeChoiceType) {
			return "node()";
		}
		return null;
	}
}
