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
 * Writes atomic types using the "atomic value" keyword as well as any
 * builtin XML schema type.
 *
 */
class AtomicTypeFormat extends AbstractTypeFormat implements
		SmSequenceTypeAtomicFormat {
	/**
	 * Writes the QName of the nearest named type in the simple type's base chain. Any other
	 * sequence type throws a RuntimeException carrying its class name.
	 */
	public void format(SmSequenceType componentType, StringBuffer buf,
			SmSequenceTypeFormat mainFormat, NamespaceToPrefixResolver resolver,
			XmlConvention xmlConv) {
		if (componentType instanceof SmSequenceTypeAtomic) {
			final SmSequenceTypeAtomic atomic = (SmSequenceTypeAtomic) componentType;
			if (atomic == SMDT.ATOMIC_VALUE) {
				buf.append("atomic value");
			} else {
				SmType st = atomic.getSimpleType();
				// Search up the base types for name.
				String name = null;
				String namespace = null;
				// Stops at the first type with a name or at a type with no base; st is left on
				// that last visited type, whose schema is checked below.
				while(true) {
					name = st.getName();
					namespace = st.getNamespace();
					if (name != null) {
						// Found the first named type (ignoring anonymous extensions and restrictions) in the hierarchy.
						break;
					}
					SmType baseType = st.getBaseType();
					if (baseType == null) {
						// At the bottom of the hierarchy and still haven't found a named type.
						break;
					}
					st = baseType;
				}
				if (name == null) {
					name = "anonymous-type";
				}
				// Applies only when the found type has no namespace and its schema's flavor is
				// named "DTD". The name then goes into the XML Schema namespace, with "r8" and
				// "r4" renamed to double and float.
				if (namespace == null
						&& st.getSchema().getFlavor()!=null && st.getSchema().getFlavor().getName().equals("DTD")) {

					// Just use the builtin type.
					namespace = "http://www.w3.org/2001/XMLSchema";
					// Make sure the type name is one of the builtin schema types.
					if (name == null) {
						name = "string";
					}
					if (name.equals("r8")) {
						name = "double";
					}
					else if (name.equals("r4"))
					{
						name = "float";
					}

				}
				final ExpandedName en = ExpandedName.makeName(namespace, name);
				buf.append(en.getQName(resolver).toString());
			}
		} else {
			throw new RuntimeException(componentType.getClass().getName());
		}
	}

}
