/*
 * Writes an atomic sequence type as a qualified type name. The shared SMDT.ATOMIC_VALUE instance
 * becomes the literal text "atomic value"; otherwise the nearest named type is turned into a QName
 * through nsResolver. Any non-atomic argument is rejected with a RuntimeException that carries its
 * class name.
 */
package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.schema.xtype.SmSequenceTypeAtomic;

/**
 * Implements string to type allowing optional white-space.
 */
class AtomicSequenceTypeFormat
extends AbstractSequenceTypeFormat
implements SmSequenceTypeAtomicFormat
{

    AtomicSequenceTypeFormat() {}

	public void format(
		final SmSequenceType sequenceType, final StringBuffer sb,
		final SmSequenceTypeFormat sequenceTypeFormat,
		final NamespaceToPrefixResolver nsResolver,
		final XmlConvention xmlConvention)
	{
		if (!(sequenceType instanceof SmSequenceTypeAtomic)) {
			throw new RuntimeException(sequenceType.getClass().getName());
		}

		SmSequenceTypeAtomic atomicType = (SmSequenceTypeAtomic)sequenceType;
		// This is an identity comparison, so only that exact shared instance gets the literal
		// text.
		if (atomicType == SMDT.ATOMIC_VALUE) {
			sb.append("atomic value");
			return;
		}
		SmType smType = atomicType.getSimpleType();
		SmType parentType;
		// skip past anonymous types to find a real type name
		while (smType.getName() == null) {
			parentType = smType.getBaseType();
			if (parentType != null) {
				smType = parentType;
			} else {
				break;
			}
		}
		String localName = smType.getName();
		String namespaceURI = smType.getNamespace();
		if (localName == null) {
			localName = "anonymous-type";
		}
		// When a type from a DTD-flavoured schema has no namespace, it is put in the XML Schema
		// namespace, and r8 and r4 are renamed. For example, DTD type r8 prints as the resolver's
		// prefix for that namespace followed by :double.
		if (namespaceURI == null
		    && (smType.getSchema().getFlavor() != null)
			&& (smType.getSchema().getFlavor().getName().equals("DTD"))) {
			namespaceURI = "http://www.w3.org/2001/XMLSchema";
			// for simple types for DTDs...
			if (localName == null) {
			    localName = "string";
			}
			if (localName.equals("r8")) {
			    localName = "double";
			} else if (localName.equals("r4")) {
			    localName = "float";
			}
		}
		ExpandedName expandedName =
		    ExpandedName.makeName(namespaceURI, localName);
		sb.append(expandedName.getQName(nsResolver).toString());
	}

}
