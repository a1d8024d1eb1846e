/*
 * Builds AE scalar types. Each known scalar child (Java class, scale, max length, precision, data
 * type name) is captured as text, and seeing one declares the type as a schema member in category
 * "scalar" with no global element. At endElement the content model is cleared and a base type is
 * chosen, first from the data type name looked up in AE2XSD_SCHEMA and otherwise from the Java
 * class through javaToXsdTypes. Numeric facets are then added. Unresolvable input is recorded as
 * an error on the type instead of thrown, and other children go to the inherited handling.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.TextAccumulator;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

import java.util.HashMap;
import java.util.HashSet;

import org.xml.sax.SAXException;

class ScalarTypeHandler extends TypeHandler {
	
	private String javaTypeName;
	private String scale;
	private String maxLength;
	private String precision;
	private String baseTypeRef;
	
	/**
	 * The instance initializer runs after the superclass constructor has set m_driver, so the
	 * driver's names are available here.
	 */
	private HashSet childNames = new HashSet(5);
	{
		childNames.add(m_driver.javaClassName);
		childNames.add(m_driver.scaleName);
		childNames.add(m_driver.maxLengthName);
		childNames.add(m_driver.precisionName);
		childNames.add(m_driver.dataTypeNameName);
	}
	
	private static final String underspecifiedMessageKey = "underspecified_scalar";

	ScalarTypeHandler(ShallowXmlStreamHandlerBase driver, ExpandedName parent){
		super(driver, parent);
	}
	
	/**
	 * The captured values are reset for each element so they do not carry over from a previous
	 * scalar.
	 */
	public void startElement() {
		baseTypeRef = null;
		precision = null;
		maxLength = null;
		scale = null;
		javaTypeName = null;
		super.startElement();
	}
	
	public ShallowXmlStreamHandler startChildElement() {
		if(childNames.contains(m_cursor.getName())) {
			// Every scalar child calls declareType; its early return on an existing component of
			// kind 0 keeps repeated children from declaring the type again.
			declareType(false, true, "scalar");
			return new TextAccumulator();
		} else {
			return super.startChildElement();
		}
	}
	
	public void endChildElement(ShallowXmlStreamHandler handler) {
		ExpandedName childName = m_cursor.getName();
		if(childNames.contains(childName)) {
			String result = ((TextAccumulator)handler).getText();
			if(m_driver.javaClassName.equals(childName)) {
				javaTypeName = result;
			} else if(m_driver.scaleName.equals(childName)) {
				scale = result;
			} else if(m_driver.maxLengthName.equals(childName)) {
				maxLength = result;
			} else if(m_driver.precisionName.equals(childName)) {
				precision = result;
			} else if(m_driver.dataTypeNameName.equals(childName)) {
				baseTypeRef = result;
			} else {
				// This branch is reached only if childNames holds a name that none of the tests
				// above match.
				throw new IllegalArgumentException(childName.toString());
			}
		} else {
			super.endChildElement(handler);
		}
	}
	
	/**
	 * Relies on a scalar child having declared the type before the element ends, since asType
	 * returns whatever component is current.
	 */
	public void endElement() throws SAXException {

		MutableType typeComp = asType();
		SmSchema schema = typeComp.getSchema();
		String schemaNamespace = typeComp.getNamespace();
		
		typeComp.setContentModel(null);

		// A data type name takes precedence; the Java class is consulted only when no data type
		// name was given.
		if (baseTypeRef != null) {
			SmType baseType = (SmType) AE2XSD.AE2XSD_SCHEMA.getComponent(0, baseTypeRef);
			if (baseType != null) {
				typeComp.setBaseType(createTypeRef(baseType));
			}  else {
				typeComp.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors", "src_resolve_4", 
						new Object[]{baseTypeRef,schemaNamespace}, -1, -1);
			}
		} else if (javaTypeName != null) {
			ExpandedName typeName = (ExpandedName) javaToXsdTypes.get(javaTypeName);
			if(typeName!=null) {
				// The base is a new reference carrying the XSD built-in name and is linked to the
				// type's own schema.
				MutableType baseType = (MutableType) MutableSupport.createComponentRef(m_driver.factory, 0);
				baseType.setExpandedName(typeName);
				baseType.setSchema(schema);
				typeComp.setBaseType(baseType);
			} else {
				typeComp.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors", "src_resolve_4", 
						new Object[]{javaTypeName,""}, -1, -1);
			}
		} else {
			typeComp.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.parse.ae.rsc.AE2XSD",	underspecifiedMessageKey, 
					new Object[]{baseTypeRef,schemaNamespace}, -1, -1);
		}
		// Facets are added whatever happened with the base type. Text that is not an integer, such
		// as "10.5", records an error instead of a facet.
		addNumericFacet(typeComp, scale, XSDL.SCALE.getName());
		addNumericFacet(typeComp, maxLength, XSDL.MAX_LENGTH.getName());
		addNumericFacet(typeComp, precision, XSDL.PRECISION.getName());
	}

	private void addNumericFacet(MutableType typeComp, String value, String facetName) {
		if(value!=null) {
			try {
				int num = Integer.parseInt(value);
				MutableTypeFacet typeFacet = newTypeFacet(facetName, num);
				typeComp.addFacet(typeFacet);
			}
			catch (NumberFormatException nfe) {
				typeComp.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.parse.ae.rsc.AE2XSD", "exception",
						new String[] {nfe.getMessage()} ,-1,-1);
			}
		}
	}
	
	// Java class names of AE scalars mapped to XML Schema built-in type names
	
	private static final HashMap javaToXsdTypes = new HashMap();
	static {
	    javaToXsdTypes.put("java.lang.Byte[]", XSDLConstants.BASE64_BINARY_NAME);
	    javaToXsdTypes.put("java.lang.Boolean", XSDLConstants.BOOLEAN_NAME);
	    // Character and String both map to the XSD string type.
	    javaToXsdTypes.put("java.lang.Character", XSDLConstants.STRING_NAME);
	    javaToXsdTypes.put("java.lang.Byte", XSDLConstants.BYTE_NAME);
	    javaToXsdTypes.put("java.lang.Short", XSDLConstants.SHORT_NAME);
	    javaToXsdTypes.put("java.lang.Integer", XSDLConstants.INT_NAME);
	    javaToXsdTypes.put("java.lang.Long", XSDLConstants.LONG_NAME);
	    javaToXsdTypes.put("java.lang.Float", XSDLConstants.FLOAT_NAME);
	    javaToXsdTypes.put("java.lang.Double", XSDLConstants.DOUBLE_NAME);
	    javaToXsdTypes.put("java.lang.String", XSDLConstants.STRING_NAME);
	    javaToXsdTypes.put("java.math.BigDecimal", XSDLConstants.DECIMAL_NAME);
	    javaToXsdTypes.put("java.math.BigInteger", XSDLConstants.INTEGER_NAME);
	}
}
