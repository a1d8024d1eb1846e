package com.tibco.xml.xmodel.xpath.type;

/**
 * Holds the shared type that marks an operand whose error was already reported.
 */
final class C {

    static final XType Ó00000 = PreviousErrorXType.INSTANCE;

    private C() {
    }
}
