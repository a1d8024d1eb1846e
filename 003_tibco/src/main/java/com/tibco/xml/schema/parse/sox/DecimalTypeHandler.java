/*
 * Turns a decimal scalar type declaration into a derived type with numeric facets. start derives
 * the type from the attributes. When either the base or the value type is missing, it falls back
 * to the decimal value and atomic type. It then adds one facet each for digits, decimals, minvalue
 * and maxvalue when present. A value that fails to parse is reported but still added as an untyped
 * atomic value, so the facet keeps the text as written.
 */
package com.tibco.xml.schema.parse.sox;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.impl.DefaultTypeFacet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class DecimalTypeHandler extends DerivedTypeHandler {
	/**
	 * Returns value when present, otherwise defaultValue, so an absent attribute reads as the
	 * default.
	 */
	static String valueOrDefault(String defaultValue, String value) {
		return (value != null ? value : defaultValue);
	}
	
	@Override
	public void start(String uri, String localName, String rawName, Attributes att) throws SAXException {
		setValueType(null);

		MutableType type = createDerivedType(att);		

		// Either missing piece forces decimal, so a type with a base but no value type is also
		// switched to decimal.
		if( (type.getBaseType() == null ) ||
				(type.getValueType() == null)  ) {
			type.setValueType("decimal");
			type.setAtomicType(UT.DECIMAL);
		}		
		
		String digits = att.getValue("digits");
		String decimals = att.getValue("decimals");
		String minimum = att.getValue("minvalue");
		String maximum = att.getValue("maxvalue");
		
		// These hold the minexclusive and maxexclusive attributes, defaulting to "false" when
		// absent; only the exact string "true" later picks the exclusive facet, so "TRUE" or "yes"
		// give an inclusive bound.
		String minInclusive = valueOrDefault("false", att.getValue("minexclusive"));
		String maxInclusive = valueOrDefault("false", att.getValue("maxexclusive"));
		
		if (digits != null) {
			try {
				XsNumber count = XsNumber.parseNumber(digits);			
				DefaultTypeFacet f = new DefaultTypeFacet( ExpandedName.makeName(NoNamespace.URI, SmTypeFacet.FACET_DIGITS_NAME), count);
				type.addFacet(f);
			}
			catch( XmlAtomicValueParseException e) {
				reportError("Error parsing 'digits' attribute: " + e.getMessage());
				// The facet is still added with the raw text, so digits="abc" leaves a digits
				// facet holding "abc" after the error.
				DefaultTypeFacet f = new DefaultTypeFacet( ExpandedName.makeName(NoNamespace.URI, SmTypeFacet.FACET_DIGITS_NAME),
						 new XmlUntypedAtomicValue(digits));
				type.addFacet(f);
			}
		}
		
		if (decimals != null) {
			try {
				XsNumber count = XsNumber.parseNumber(decimals);			
				DefaultTypeFacet f = new DefaultTypeFacet( ExpandedName.makeName(NoNamespace.URI, SmTypeFacet.FACET_DECIMALS_NAME), count);
				type.addFacet(f);
			}
			catch( XmlAtomicValueParseException e) {
				reportError("Error parsing 'decimals' attribute: " + e.getMessage());
				DefaultTypeFacet f = new DefaultTypeFacet( ExpandedName.makeName(NoNamespace.URI, SmTypeFacet.FACET_DECIMALS_NAME),
						 new XmlUntypedAtomicValue(decimals));
				type.addFacet(f);	
			}
		}
		
		if(minimum != null ) {
			try {
				XsNumber num = XsNumber.parseNumber(minimum);
				// For example minvalue="0" with minexclusive="true" adds a min exclusive facet of
				// 0, while minvalue="0" alone adds a min inclusive facet of 0.
				DefaultTypeFacet f = new DefaultTypeFacet(
						ExpandedName.makeName(NoNamespace.URI, minInclusive.equals("true") ? SmTypeFacet.FACET_MINEX_NAME
								: SmTypeFacet.FACET_MININ_NAME), num);
				type.addFacet(f);
				
			}
			catch( XmlAtomicValueParseException e) {
				reportError("Error parsing 'minvalue' attribute: " + e.getMessage());
				DefaultTypeFacet f = new DefaultTypeFacet( ExpandedName.makeName(NoNamespace.URI,  minInclusive.equals("true")?SmTypeFacet.FACET_MINEX_NAME
						:SmTypeFacet.FACET_MININ_NAME),
						 new XmlUntypedAtomicValue(minimum));
				type.addFacet(f);	
			}
		}
		
		if(maximum != null ) {
			try {
				XsNumber num = XsNumber.parseNumber(maximum);
				DefaultTypeFacet f = new DefaultTypeFacet(
						ExpandedName.makeName(NoNamespace.URI, maxInclusive.equals("true") ? SmTypeFacet.FACET_MAXEX_NAME
								: SmTypeFacet.FACET_MAXIN_NAME), num);
				type.addFacet(f);
				
			}
			catch( XmlAtomicValueParseException e) {
				reportError("Error parsing 'maxvalue' attribute: " + e.getMessage());
				DefaultTypeFacet f = new DefaultTypeFacet( ExpandedName.makeName(NoNamespace.URI, maxInclusive.equals("true")?SmTypeFacet.FACET_MAXEX_NAME
						:SmTypeFacet.FACET_MAXIN_NAME),
						 new XmlUntypedAtomicValue(maximum));
				type.addFacet(f);	
			}
		}
		
		if( type.getValueType() == null && (minimum != null || maximum != null )) {
			reportError("Unable to decide the datatype for the scalar type");
		}
	}

}
