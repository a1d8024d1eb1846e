/*
 * Writes a repeated type as its child formatted through mainFormat, then ignorable slot 0, then
 * the cardinality's toString, then "#" when getIsAccountedFor is true. The child must be written
 * first because the cardinality and the "#" are suffixes on it.
 */
package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.xtype.SmSequenceTypeRepeats;

/**
 * Writes repeated item types followed by their cardinality, and a trailing
 * <code>#</code> for the accounted-for case.
 *
 */
class RepeatsTypeFormat extends AbstractTypeFormat implements
		SmSequenceTypeRepeatsFormat {
	public void format(SmSequenceType componentType, StringBuffer buf, SmSequenceTypeFormat mainFormat, NamespaceToPrefixResolver resolver, XmlConvention xmlConv) {
		if (componentType instanceof SmSequenceTypeRepeats) {
			SmSequenceTypeRepeats repeats = (SmSequenceTypeRepeats)componentType;
			mainFormat.format(repeats.getFirstChildComponent(), buf, resolver, xmlConv);
			appendIgnorable(buf, 0);
			buf.append(repeats.getCardinality().toString());
			if (repeats.getIsAccountedFor()) {
				buf.append("#");
			}
		} else {
			// Input that is not a repeats type throws without a message.
			throw new RuntimeException();
		}
	}

}
