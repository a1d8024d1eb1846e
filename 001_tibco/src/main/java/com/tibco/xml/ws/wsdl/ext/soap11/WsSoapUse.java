/*
 * Fixed set of shared use constants; getUse maps a use attribute string to LITERAL or ENCODED so
 * results can be compared with ==.
 */
package com.tibco.xml.ws.wsdl.ext.soap11;

/**
 * Use of a SOAP binding (literal | encoded), the "use" attribute of &lt;soap:body&gt;.
 * This is an enumerated (typesafe) type.
 */
public class WsSoapUse {
    public static final WsSoapUse LITERAL = new WsSoapUse("literal");
    public static final WsSoapUse ENCODED = new WsSoapUse("encoded");

    private final String name;

    protected WsSoapUse(String use) { this.name = use; }

    /**
     * @return null if not matched, otherwise the matched WsSoapUse.
     */
    public static WsSoapUse getUse(String use) {
        // With no constant for an absent attribute, null, the empty string and any unknown value
        // all give null, so callers cannot tell a missing use from an invalid one.
        if (use == null || use.equals("")) {
            return null;
        } else if (use.equals(LITERAL.toString())) {
            return LITERAL;
        } else if (use.equals(ENCODED.toString())) {
            return ENCODED;
        }
        return null;
    }

    public String toString() { return name; }
}
