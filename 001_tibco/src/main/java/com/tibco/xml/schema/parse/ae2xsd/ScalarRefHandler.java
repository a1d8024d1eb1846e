/*
 * Turns an element's text content, a reference to a scalar type, into a schema component and makes
 * it the current component. The reference is first normalized: a repository prefix or the AE
 * scalar prefix is stripped, and the names byte and dateTime.tz are renamed to i1 and dateTime,
 * with the value rebuilt from the prefix. The name any maps to the XSDL any type. A dotted name
 * whose leading part names a component of AE2XSD_SCHEMA becomes an anonymous restricted type with
 * length or precision and scale facets. Any other reference is looked up by its full value.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

import org.xml.sax.SAXException;

/**
 * Handler that resolves the scalar type referenced by an element's text content.
 */
class ScalarRefHandler extends SchemaBuildHandler {

	private static final String AE_SCALAR_PREFIX = "/tibco/public/scalar/ae/";

	public void text() throws SAXException {
		String value = m_cursor.getStringValue().trim();
		// Empty or whitespace-only text returns here, so the current component is left unchanged.
		if (value.length() == 0) return;
		String name = value;
		if (xsd.isRepository) {
			boolean match = false;
			// The rebuilt value always uses the long prefix, even when only the short form
			// matched: "#scalar.byte" ends up as name "i1" and value
			// "/AESchemas/ae.aeschema#scalar.i1".
			String scalarPrefix = "/AESchemas/ae.aeschema#scalar.";
			if (name.startsWith(scalarPrefix)) {
				match = true;
				name = name.substring(scalarPrefix.length());
			} else if (name.startsWith("#scalar.")) {
				match = true;
				name = name.substring("#scalar.".length());
			}
			if (match) {
				// check for special case substitution
				if ("byte".equals(name)) {
					name = "i1";
					value = scalarPrefix + name;
				} else if ("dateTime.tz".equals(name)) {
					name = "dateTime";
					value = scalarPrefix + name;
				}
			}
		} else {
			// Outside repository mode, only references starting with AE_SCALAR_PREFIX are
			// normalized; any other text passes unchanged to lookupType.
			if (name.startsWith(AE_SCALAR_PREFIX)) {
				name = name.substring(AE_SCALAR_PREFIX.length());
				if ("byte".equals(name)) {
					name = "i1";
					value = AE_SCALAR_PREFIX + name;
				} else if ("dateTime.tz".equals(name)) {
					name = "dateTime";
					value = AE_SCALAR_PREFIX + name;
				}
			}
		}
		if ("any".equals(name)) {
			setCurrentComponent((MutableComponent) XSDL.ANY_TYPE);
			return;
		}
		MutableType anonymous;
		int dot;
		// parameterized scalars: "base.maxLength" or "base.precision.scale"
		if (-1 == name.indexOf('/')
			&& -1 != (dot = name.indexOf('.'))
			&& null != AE2XSD.AE2XSD_SCHEMA.getComponent(0, name.substring(0, dot))) {
			anonymous = createType();
			String baseTypeName = name.substring(0, dot);
			// The base is resolved through xsd.findType by its short name, not through
			// AE2XSD_SCHEMA, which only decides whether the name is parameterized.
			SmType anonymousBaseType = xsd.findType(baseTypeName);
			SmMetaForeignAttribute m =
				SmSupport.getMetaForeignAttribute(
					anonymousBaseType,
					"http://www.tibco.com/xmlns/ae2xsd/2002/05",
					"type");
			// The base's ae2xsd "type" meta attribute is copied onto the anonymous type, so it is
			// kept even when the base is swapped below.
			if (m != null) {
				anonymous.addForeignAttribute(createAe2xsdAttribute("type", m.getValue()));
			}
			// With xsdScalars an AE scalar other than char is replaced by its XSD base type, as in
			// SchemaBuildHandler.
			if (xsd.xsdScalars && !"char".equals(baseTypeName)
				&& "http://www.tibco.com/xmlns/ae2xsd/2002/05".equals(anonymousBaseType.getNamespace())) {
				anonymousBaseType = anonymousBaseType.getBaseType();
			}
			anonymous.setBaseType(anonymousBaseType);
			anonymous.setDerivationMethod(2);
			// A second dot selects the precision-and-scale form. For example, "varchar.255" gives
			// dot 7, no second dot and a maxLength facet of 255, while "number.10.2" gives
			// precision 10 and scale 2.
			int dot2 = name.indexOf('.', dot + 1);
			if (-1 == dot2) {
				int maxLength = SchemaBuildHandler.parseIntOrDefault(name.substring(dot + 1));
				// A result of -1 from parseIntOrDefault is treated as unreadable, so a literal
				// length of -1 is rejected as well.
				if (-1 == maxLength)
					throw new SAXException("Unreadable integer at " + name);
				anonymous.setAllowedDerivation(
					anonymous.getAllowedDerivation()
						+ 16
						+ 8);
				anonymous.addFacet(
					createTypeFacet(XSDL.MAX_LENGTH.getName(), maxLength));
			} else {
				String precisionString = name.substring(dot + 1, dot2);
				int scale = SchemaBuildHandler.parseIntOrDefault(name.substring(dot2 + 1));
				int precision = parseIntOrDefault(precisionString);
				if (-1 == scale || -1 == precision)
					throw new SAXException("Unreadable integer at " + name);
				anonymous.addFacet(
					createTypeFacet(XSDL.PRECISION.getName(), precision));
				anonymous.addFacet(
					createTypeFacet(XSDL.SCALE.getName(), scale));
				anonymous.setAllowedDerivation(
					anonymous.getAllowedDerivation()
						+ 16
						+ 8);
			}
		} else {
			// The lookup uses the whole value, prefix included, not the stripped name.
			anonymous = lookupType(value);
		}
		setCurrentComponent(anonymous);
	}

	public ScalarRefHandler(
		ShallowXmlStreamHandlerBase driver,
		ExpandedName name,
		String scalarType) {

		super(driver, name);
		// The scalarType argument is stored under familyAttr when the handler is built, before any
		// text arrives.
		attributeValues.put(familyAttr, scalarType);
	}

}
