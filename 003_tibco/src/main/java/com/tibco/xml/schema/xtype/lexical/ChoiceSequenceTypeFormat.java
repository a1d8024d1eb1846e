package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.schema.xtype.SmSequenceTypeChoice;

/**
 * Implements toString allowing optional white-space.
 */
class ChoiceSequenceTypeFormat 
extends AbstractSequenceTypeFormat
implements SmSequenceTypeChoiceFormat
{
	/**
	 * No-arg constructor. Used only to conceal the constructor,
	 * making instances creatable only by the containing package
	 */
    ChoiceSequenceTypeFormat() {}

	/**
	 * Append the choice as "left | right", or a keyword for well-known choices.
	 * @param sequenceType
	 * @param sb
	 * @param sequenceTypeFormatter
	 * @param nsResolver
	 * @param xmlConvention
	 */
	public void format(
		final SmSequenceType sequenceType,
		final StringBuffer sb,
		final SmSequenceTypeFormat sequenceTypeFormatter,
		final NamespaceToPrefixResolver nsResolver,
		final XmlConvention xmlConvention)
	{
		// Non-choice input throws with no message.
		if (!(sequenceType instanceof SmSequenceTypeChoice)) {
			throw new RuntimeException();
		}
		SmSequenceTypeChoice range = (SmSequenceTypeChoice) sequenceType;
		// Matching is by identity against SMDT.ITEM and SMDT.NODE, so an equal but distinct choice
		// is still printed as "left | right".
		String special = keywordFor(range);
		if (special != null) {
			sb.append(special);
		} else {
			SmSequenceType left  = range.getFirstChildComponent();
			SmSequenceType right = range.getSecondChildComponent();
			int leftType  = left.getTypeCode();
			int rightType = right.getTypeCode();
			// type codes 10 and 12 are wrapped in parentheses
			String l = left.formatAsSequenceType(nsResolver);
			if (leftType == 10 || leftType == 12) { l = "(" + l + ")"; }
			String r = right.formatAsSequenceType(nsResolver);
			if (rightType == 10 || rightType == 12) { r = "(" + r + ")"; }
			sb.append(l + " | " + r);
		}
	}

	
	private static String keywordFor(SmSequenceType range) {
		if (range == SMDT.ITEM) {
			return "item()";
		} else if (range == SMDT.NODE) {
			return "node()";
		} else {
			return null;
		}
	}
}
