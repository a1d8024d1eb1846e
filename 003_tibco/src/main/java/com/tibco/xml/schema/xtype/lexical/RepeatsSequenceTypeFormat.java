package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.xtype.SmSequenceTypeRepeats;

/**
 * Implements toString allowing optional white-space.
 */
class RepeatsSequenceTypeFormat extends AbstractSequenceTypeFormat implements SmSequenceTypeRepeatsFormat {

	/**
	 * No-arg constructor. Used only to conceal the constructor,
	 * making instances creatable only by the containing package
	 */
    RepeatsSequenceTypeFormat() {
   	}

	/**
	 * Append the repeated component followed by its cardinality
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
		// Non-repeat input throws with no message.
		if (!(sequenceType instanceof SmSequenceTypeRepeats)) {
			throw new RuntimeException();
		}
		SmSequenceTypeRepeats occurs = (SmSequenceTypeRepeats) sequenceType;
		// The child is formatted through the shared formatter first, then WS_CARDINALITY
		// whitespace, then the cardinality text; "#" comes last and only when the repeat is
		// accounted for.
		sequenceTypeFormatter.format(occurs.getFirstChildComponent(), sb, nsResolver, xmlConvention);
		appendIgnorable(sb, WS_CARDINALITY);
		sb.append(occurs.getCardinality().toString());
		if (occurs.getIsAccountedFor()) {
			sb.append("#");
		}
	}

}
