/*
 * Writes one fixed kind name followed by empty parentheses, with ignorables 0 and 1 placed before
 * and inside them.
 */
package com.tibco.xml.schema.format;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;

class LiteralTypeFormat extends AbstractTypeFormat implements NodeKindFormat, ItemSingleFormat, TextSingleFormat, ItemKindFormat, VoidSingleFormat {
	
	public static final String NODE_KIND = "node";
	public static final String ITEM_KIND = "item";
	public static final String TEXT_KIND = "text";
	public static final String VOID_KIND = "void";
	public static final String COMMENT_KIND = "comment";
	
	/**
	 * Written as given; the constructor does not check it against the constants above.
	 */
	private final String kindName;

	public LiteralTypeFormat(final String kindName){
		this.kindName = kindName;
	}

	/**
	 * The item type, outer format, resolver and convention are not read here. With kind "text" and
	 * no ignorables the result is "text()".
	 */
	public void format(SmSequenceType itemType, StringBuffer buffer, SmSequenceTypeFormat format, NamespaceToPrefixResolver prefixResolver, XmlConvention convention) {
		buffer.append(kindName);
		try {
			appendIgnorable(buffer, 0);
		}
		finally {
			buffer.append("(");
			try {
				appendIgnorable(buffer, 1);
			}
			finally {
				buffer.append(")");
			}
		}
	}
}
