/*
 * Writes an atomic sequence type into a buffer as a prefixed QName, or as the phrase "atomic
 * value" for the any-simple-type constant. The input must be a SequenceTypeMarker3. Its simple
 * type is walked up the base-type chain to the first named ancestor. Types from a DTD-flavored
 * schema that have no namespace are moved into the XML Schema namespace.
 */
package com.tibco.xml.schema.format;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.sequence.SequenceTypeMarker3;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;

class AtomicTypeFormat extends AbstractTypeFormat implements
		AtomicSingleFormat {

	AtomicTypeFormat() {
		super();
	}
	public void format(final SmSequenceType type, final StringBuffer buf, SmSequenceTypeFormat groupStart, final NamespaceToPrefixResolver names, final XmlConvention c) {
		// Any other kind of type is rejected, with its class name as the message.
		if (!(type instanceof SequenceTypeMarker3)) {
			throw new RuntimeException(type.getClass().getName());
		}
		final SmSequenceType atomicType = (SequenceTypeMarker3) type;
		if (atomicType == StandardSequenceTypes.anySimpleType) {
			buf.append("atomic value");
			return;
		}
		SmType lookup = atomicType.getSimpleType();
		// Anonymous types take the name of their nearest named base. If the chain ends while still
		// unnamed, the placeholder below is used instead.
		while (lookup.getName() == null) {
			final SmType baseType = lookup.getBaseType();
			if (baseType == null) {
				break;
			}
			lookup = baseType;
		}
		String name = lookup.getName();
		String schemaUri = lookup.getNamespace();
		if (name == null) {
			name = "anonymous-type";
		}
		if (schemaUri == null && lookup.getSchema().getFlavor() != null 
				&& lookup.getSchema().getFlavor().getName().equals("DTD")) {
			schemaUri = "http://www.w3.org/2001/XMLSchema";
			if (name == null) {
				name = "string";
			}
			// The names r8 and r4 are renamed only in the DTD case, so the output names the XML
			// Schema built-ins double and float.
			if (name.equals("r8")) {
				name = "double";
			} else if (name.equals("r4")) {
				name = "float";
			}
		}
		final String qName = ExpandedName.makeName(schemaUri, name).getQName(names).toString();
		buf.append(qName);
	}
}
