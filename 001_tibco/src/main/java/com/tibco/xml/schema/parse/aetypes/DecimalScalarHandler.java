/*
 * Builds the type for a scalar element and constrains it with numeric facets taken from its
 * attributes. createScalarType supplies the base and value type, and decimal is forced when either
 * of them is missing. Each of digits, decimals, minvalue and maxvalue adds one facet, but only if
 * that attribute is present. A value that fails to parse is reported, and the facet is still added
 * with the raw text as an untyped value, so parsing goes on with the next attribute. The
 * minexclusive and maxexclusive attributes decide whether a bound becomes an exclusive or an
 * inclusive facet.
 */
package com.tibco.xml.schema.parse.aetypes;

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

/**
 ComponentHandler for an AE datatype definition's <em>scalar</em> element.
 */
class DecimalScalarHandler extends ScalarTypeBase
{
    /**
     * Only null is replaced by def; an empty string is returned unchanged.
     */
    static String valueOrDefault(String def, String val) {
        if (null == val)
            return def;
        else 
            return val;
    }
    
    public void start(
        String namespaceURI,
        String sName,
        String qName,
        Attributes attrs)
        throws SAXException
    {        
        setTargetName(null);
        MutableType scalarType = createScalarType(attrs);
        // A base with no value type, or no base at all, still yields a decimal value type and
        // atomic type.
        if( scalarType.getBaseType() == null || (null == scalarType.getValueType()) ) {
        	scalarType.setValueType("decimal");
        	scalarType.setAtomicType(UT.DECIMAL);
        }
        String digitsStr = attrs.getValue("digits");
        String decimalsStr = attrs.getValue("decimals");
        String minValueStr = attrs.getValue("minvalue");
        String maxValueStr = attrs.getValue("maxvalue");
        // Absent exclusivity flags default to "false". Only the exact text "true" picks the
        // exclusive facet, so "TRUE" or "1" gives an inclusive bound.
        String minExclStr = valueOrDefault("false", attrs.getValue("minexclusive"));
        String maxExclStr = valueOrDefault("false", attrs.getValue("maxexclusive"));
        if( digitsStr != null ) {
        	try {
            	// Facet names are built in no namespace. The digits text is parsed as an XsNumber,
            	// so "10" becomes a numeric facet value.
            	scalarType.addFacet( new DefaultTypeFacet(
                    	ExpandedName.makeName(NoNamespace.URI, SmTypeFacet.FACET_DIGITS_NAME), 
                    	XsNumber.parseNumber(digitsStr) ) );
        	} catch (XmlAtomicValueParseException xape) {
        		// reportError does not stop the handler; the fallback facet below keeps the
        		// unparsed text.
        		reportError("Error parsing 'digits' attribute: "+xape.getMessage());
        		scalarType.addFacet( new DefaultTypeFacet(
					ExpandedName.makeName(NoNamespace.URI, SmTypeFacet.FACET_DIGITS_NAME), 
                		new XmlUntypedAtomicValue(digitsStr) ) );
        	}
        }
        if( decimalsStr != null ) {
        	try {
            	scalarType.addFacet( new DefaultTypeFacet(
                    	ExpandedName.makeName(NoNamespace.URI, SmTypeFacet.FACET_DECIMALS_NAME), 
                    	XsNumber.parseNumber(decimalsStr) ) );
        	} catch (XmlAtomicValueParseException xape) {
        		reportError("Error parsing 'decimals' attribute: "+xape.getMessage());
        		scalarType.addFacet( new DefaultTypeFacet(
					ExpandedName.makeName(NoNamespace.URI, SmTypeFacet.FACET_DECIMALS_NAME), 
                	new XmlUntypedAtomicValue(decimalsStr) ) );
        	}
        }
        if( minValueStr != null ) {
        	try {
            	// With minvalue="0" and minexclusive="true", this adds a FACET_MINEX_NAME facet
            	// holding the number 0. Without the flag, it adds FACET_MININ_NAME with 0.
            	scalarType.addFacet( new DefaultTypeFacet(
                    	ExpandedName.makeName(
                    	    NoNamespace.URI, 
                    	    minExclStr.equals("true") ? 
                    	    SmTypeFacet.FACET_MINEX_NAME : SmTypeFacet.FACET_MININ_NAME), 
                    	XsNumber.parseNumber(minValueStr) ) );
        	} catch (XmlAtomicValueParseException xape) {
        		reportError("Error parsing 'minvalue' attribute: "+xape.getMessage());
        		// The fallback facet picks its name by the same exclusivity rule as the parsed
        		// one, so only the value's form differs.
        		scalarType.addFacet( new DefaultTypeFacet(
					ExpandedName.makeName((NoNamespace.URI), minExclStr.equals("true") ? 
						SmTypeFacet.FACET_MINEX_NAME : SmTypeFacet.FACET_MININ_NAME), 
                	new XmlUntypedAtomicValue(minValueStr) ) );
        	}
        }
        if( maxValueStr != null ) {
        	try {
            	// maxvalue follows the same rules as minvalue, using maxexclusive and the max
            	// facet names.
            	scalarType.addFacet( new DefaultTypeFacet(
                    	ExpandedName.makeName(
                    	    NoNamespace.URI, 
                    	    maxExclStr.equals("true") ? 
                    	    SmTypeFacet.FACET_MAXEX_NAME : SmTypeFacet.FACET_MAXIN_NAME), 
                    	XsNumber.parseNumber(maxValueStr) ) );
        	} catch (XmlAtomicValueParseException xape) {
        		reportError("Error parsing 'maxvalue' attribute: "+xape.getMessage());
        		scalarType.addFacet( new DefaultTypeFacet(
					ExpandedName.makeName((NoNamespace.URI), maxExclStr.equals("true") ? 
						SmTypeFacet.FACET_MAXEX_NAME : SmTypeFacet.FACET_MAXIN_NAME), 
                	new XmlUntypedAtomicValue(maxValueStr) ) );
        	}
        }
        if( (null == scalarType.getValueType()) && ((minValueStr != null) || (maxValueStr != null))) {
                super.reportError("Unable to decide the datatype for the scalar type");
        }
    }
    
}
