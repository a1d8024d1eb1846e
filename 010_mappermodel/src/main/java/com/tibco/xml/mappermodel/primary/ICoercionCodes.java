/*
 * Integer constants 0 to 7 naming coercion kinds; no two share a value.
 */
package com.tibco.xml.mappermodel.primary;

/**
 *	Coercion kind codes.
 */
public interface ICoercionCodes {

	int COERCION_NO_COERCION = 0;
	int COERCION_SIMPLE_NATIVE = 1;
	int COERCION_ELEMENT_MG = 2;
	int COERCION_COMPLEX = 3;

	int COERCION_COMPLEX_SIMPLE_NATIVE = 4;
	int COERCION_ELEMENT = 5;
	int COERCION_ELEMENT_COMPLEX = 6;
	int COERCION_ATTRIBUTE = 7;

}
