/*
 * Checks the mapping to XSDTypes constants, both from reflected Class objects and from simple
 * type-name strings.
 */
package com.tibco.xml.cxf.common;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

public class JavaToXSDTypeConverterTest {

	/**
	 * Exists only to give reflection a signature with a String, an int and a Date.
	 */
	public static double scale(String label, int factor, java.util.Date when) {
		return 0;
	}

	@Test
	public void mapsAFunctionSignatureToXsdTypes() throws Exception {
		Method m = getClass().getMethod("scale", String.class, int.class, java.util.Date.class);
		assertEquals(XSDTypes.XSD_DOUBLE, JavaToXSDTypeConverter.convert(m.getReturnType()));
		Class<?>[] p = m.getParameterTypes();
		assertEquals(XSDTypes.XSD_STRING, JavaToXSDTypeConverter.convert(p[0]));
		// int maps to decimal rather than to an integer type.
		assertEquals(XSDTypes.XSD_DECIMAL, JavaToXSDTypeConverter.convert(p[1]));
		assertEquals(XSDTypes.XSD_DATE, JavaToXSDTypeConverter.convert(p[2]));
	}

	@Test
	public void simpleNamesMapAndUnknownNamesFallBackToString() {
		assertEquals(XSDTypes.XSD_BOOLEAN, JavaToXSDTypeConverter.convert("Boolean"));
		assertEquals(XSDTypes.XSD_DECIMAL, JavaToXSDTypeConverter.convert("Long"));
		// Only simple names are recognized; the qualified name falls back to string, while "Long"
		// maps to decimal.
		assertEquals(XSDTypes.XSD_STRING, JavaToXSDTypeConverter.convert("java.lang.Integer"));
	}
}
