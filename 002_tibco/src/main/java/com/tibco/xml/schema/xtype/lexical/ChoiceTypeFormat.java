/*
 * Writes a choice sequence type. The predefined ITEM and NODE choices become "item()" and
 * "node()", and any other choice is written as its two children joined by " | ". The children
 * format themselves through formatAsSequenceType with the resolver only, not through mainFormat,
 * so this class never calls appendIgnorable.
 */
package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.schema.xtype.SmSequenceTypeChoice;

/**
 * Writes choices as <code>first | second</code>, putting parentheses
 * around nested choices and sequences.
 *
 */
class ChoiceTypeFormat extends AbstractTypeFormat implements
		SmSequenceTypeChoiceFormat {
	public void format(SmSequenceType componentType, StringBuffer buf, final SmSequenceTypeFormat mainFormat, NamespaceToPrefixResolver resolver, XmlConvention xmlConv) {
		if (componentType instanceof SmSequenceTypeChoice) {
			final SmSequenceTypeChoice choice = (SmSequenceTypeChoice) componentType;
			// The comparison is by identity against the SMDT constants, so any other choice object
			// falls through to the child-by-child form.
			final String s1 = itemOrNodeKeyword(choice);
			if (s1 != null) {
				// If it's an item()/node() choice, we can use the builtin keywords
				buf.append(s1);
			} else {
				final SmSequenceType c1 = choice.getFirstChildComponent();
				final SmSequenceType c2 = choice.getSecondChildComponent();
				final int tc1 = c1.getTypeCode();
				final int tc2 = c2.getTypeCode();
				String s = c1.formatAsSequenceType(resolver);
				// Type codes 10 and 12 are wrapped in parentheses
				if (tc1 == 10 || tc1 == 12) {
					s = "(" + s + ")";
				}
				String s2 = c2.formatAsSequenceType(resolver);
				if (tc2 == 10 || tc2 == 12) {
					s2 = "(" + s2 + ")";
				}
				// For example, children that format as A and B give "A | B", or "(A) | B" when the
				// first child's type code is 10 or 12.
				buf.append(s + " | " + s2);
			}
		} else {
			// Input that is not a choice throws without a message.
			throw new RuntimeException();
		}
	}

	private static String itemOrNodeKeyword(SmSequenceType st) {
		if (st == SMDT.ITEM) {
			return "item()";
		} else if (st == SMDT.NODE) {
			return "node()";
		} else {
			return null;
		}
	}
}
