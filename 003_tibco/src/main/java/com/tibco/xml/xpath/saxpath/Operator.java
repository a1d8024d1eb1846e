package com.tibco.xml.xpath.saxpath;

/**
 * These numbers are the opcode values that the end*() callbacks receive and that SAXPathTracer
 * prints. Renumbering one changes what every handler and trace sees for that operator.
 */
public interface Operator {
	/**
	 * Each of the following constants is used as the opcode
	 * argument in the end*() methods in {@link com.tibco.xml.xpath.saxpath.SAXPathHandler SAXPathHandler}.
	 *
	 */
	int NO_OP = 0;
    int GENERAL_COMP_EQUALS = 1;
    int GENERAL_COMP_NOT_EQUALS = 2;
    int GENERAL_COMP_LT = 3;
    int GENERAL_COMP_LT_EQUALS = 4;
    int GENERAL_COMP_GT = 5;
    int GENERAL_COMP_GT_EQUALS = 6;
    int VALUE_COMP_FORTRAN_EQ = 7;
    int VALUE_COMP_FORTRAN_NE = 8;
    int VALUE_COMP_FORTRAN_LT = 9;
    int VALUE_COMP_FORTRAN_LE = 10;
    int VALUE_COMP_FORTRAN_GT = 11;
    int VALUE_COMP_FORTRAN_GE = 12;
    int NODE_COMP_IS = 13;
    int NODE_COMP_ISNOT = 14;
    int ORDER_COMP_LTLT = 15;
    int ORDER_COMP_GTGT = 16;
    int ADD = 17;
    int SUBTRACT = 18;
    int MULTIPLY = 19;
    int MOD = 20;
    int DIV = 21;
    int POSITIVE = 22;
    int NEGATIVE = 23;
}
