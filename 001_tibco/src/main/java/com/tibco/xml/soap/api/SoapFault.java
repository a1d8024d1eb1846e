package com.tibco.xml.soap.api;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.soap.helpers.CursorHelper;
import com.tibco.xml.soap.impl.fault.impl.DefaultSoapFaultCode;

/**
 * Represent soap 1.1 and soap 1.2 faults.
 */
public class SoapFault {

    /**
     * True only for the exact SOAP 1.2 envelope namespace. Null, the SOAP 1.1 namespace or any
     * other string gives false.
     */
    public static boolean isVersion_1_2(String soapUri) {
        boolean isVersion_1_2 = false;
        if ("http://www.w3.org/2003/05/soap-envelope".equals(soapUri)) {
            isVersion_1_2 = true;
        }
        return isVersion_1_2;
    }

    // Version 1.1 Fields.

    /** The name, or qname, of the fault code element in a version 1.1 fault. */
    public final static String CODE_LOCAL_NAME_V11 = "faultcode";
    /** The name of the fault string element in a version 1.1 fault. */
    public final static String STRING_LOCAL_NAME_V11 = "faultstring";
    /** The name of the fault actor element in a version 1.1 fault. */
    public final static String ACTOR_LOCAL_NAME_V11 = "faultactor";
    /** The name of the detail element in a version 1.1 fault. */
    public final static String DETAIL_LOCAL_NAME_V11 = "detail";

    /** The name of the fault code element in a version 1.1 fault. */
    public final static ExpandedName CODE_NAME_V11 = ExpandedName.makeName(NoNamespace.URI, CODE_LOCAL_NAME_V11);
    /** The name of the fault string element in a version 1.1 fault. */
    public final static ExpandedName STRING_NAME_V11 = ExpandedName.makeName(NoNamespace.URI, STRING_LOCAL_NAME_V11);
    /** The name of the fault actor element in a version 1.1 fault. */
    public final static ExpandedName ACTOR_NAME_V11 = ExpandedName.makeName(NoNamespace.URI, ACTOR_LOCAL_NAME_V11);
    /** The name of the detail element in a version 1.1 fault. */
    public final static ExpandedName DETAIL_NAME_V11 = ExpandedName.makeName(NoNamespace.URI, DETAIL_LOCAL_NAME_V11);

    // Version 1.2 Fields.

    /** The name, unqualified, of the Code element in a version 1.2 fault. */
    public final static String CODE_LOCAL_NAME_V12 = "Code";
    /** The name, unqualified, of the Subcode element in a version 1.2 fault. */
    public final static String SUBCODE_LOCAL_NAME_V12 = "Subcode";
    /** The name, unqualified, of the Value element in a version 1.2 fault. */
    public final static String CODE_VALUE_LOCAL_NAME_V12 = "Value";
    /** The name, unqualified, of the Subcode element within the code element in a version 1.2 fault. */
    public final static String CODE_SUBCODE_LOCAL_NAME_V12 = "Subcode";
    /** The name, unqualified, of the Reason element in a version 1.2 fault. */
    public final static String REASON_LOCAL_NAME_V12 = "Reason";
    /** The name, unqualified, of the Role element in a version 1.2 fault. */
    public final static String ROLE_LOCAL_NAME_V12 = "Role";
    /** The name, unqualified, of the Node element in a version 1.2 fault. */
    public final static String NODE_LOCAL_NAME_V12 = "Node";
    /** The name, unqualified, of the Detail element in a version 1.2 fault. */
    public final static String DETAIL_LOCAL_NAME_V12 = "Detail";

    /** The ExpandedName of the Code element in a version 1.2 fault. */
    public final static ExpandedName CODE_NAME_V12 = ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", CODE_LOCAL_NAME_V12);
    /** The ExpandedName of the Subcode element in a version 1.2 fault. */
    public final static ExpandedName SUBCODE_NAME_V12 = ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", SUBCODE_LOCAL_NAME_V12);
    /** The ExpandedName of the Value element in a version 1.2 fault. */
    public final static ExpandedName CODE_VALUE_NAME_V12 = ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", CODE_VALUE_LOCAL_NAME_V12);
    /** The ExpandedName of the Subcode element within the code element in a version 1.2 fault. */
    public final static ExpandedName CODE_SUBCODE_NAME_V12 = ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", CODE_SUBCODE_LOCAL_NAME_V12);
    /** The ExpandedName of the Reason element in a version 1.2 fault. */
    public final static ExpandedName REASON_NAME_V12 = ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", REASON_LOCAL_NAME_V12);
    /** The ExpandedName of the Role element in a version 1.2 fault. */
    public final static ExpandedName ROLE_NAME_V12 = ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", ROLE_LOCAL_NAME_V12);
    /** The ExpandedName of the Node element in a version 1.2 fault. */
    public final static ExpandedName NODE_NAME_V12 = ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", NODE_LOCAL_NAME_V12);
    /** The ExpandedName of the Detail element in a version 1.2 fault. */
    public final static ExpandedName DETAIL_NAME_V12 = ExpandedName.makeName("http://www.w3.org/2003/05/soap-envelope", DETAIL_LOCAL_NAME_V12);

    /** The fault code; in a version 1.1 fault it wraps the faultcode. */
    private SoapFaultCode code;
    /** The fault string in a version 1.1 fault, and the reason in a version 1.2 fault. */
    private String faultString;
    /** The fault actor in a version 1.1 fault, and the role in a version 1.2 fault. */
    private String faultActor;
    /** The detail. */
    private XmlCursor detail;
    /** The node in the version 1.2 fault. */
    private String node;

    /**
     * Selects the 1.1 or 1.2 layout in toString, equals and hashCode. The five-argument
     * constructor sets it true, and the four-argument one resets it to false afterwards.
     */
    private boolean version12;

    /** The cached hashCode. */
    private int hashCache = 0;

    /**
     * Moves into the child named codeName, reads its Value, then recurses for a nested Subcode. A
     * chain Code/Subcode/Subcode therefore becomes nested DefaultSoapFaultCode objects. Returns
     * null when there is no such child.
     */
    private static SoapFaultCode parseFaultCode(XmlCursor parentCursor, ExpandedName codeName) {
        DefaultSoapFaultCode faultCode = null;
            
        if (CursorHelper.moveToNamedChildElement(parentCursor, codeName)) {
            String valueString = CursorHelper.getStringLeniently(parentCursor, SoapFault.CODE_VALUE_LOCAL_NAME_V12);
            // The Value text is resolved as a QName against the cursor while it sits on the code
            // element, so that element's namespace scope applies.
            ExpandedName valueName = new QName(valueString).getExpandedName(parentCursor);
            SoapFaultCode subcode = parseFaultCode(parentCursor, CODE_SUBCODE_NAME_V12);
            faultCode = new DefaultSoapFaultCode(valueName, subcode);
            // Undoes the move into the code element, so the caller's next lookups start from the
            // same parent as before.
            parentCursor.moveToParent();
        }

        return faultCode;
    }

    /**
     * Creates a SoapFault using a cursor pointing at a fault.
     * @param fault the cursor on a SOAP fault
     */
    public static SoapFault createSoapFault(XmlCursor fault) {

        SoapFault soapFault = null;
        // The fault element's own namespace decides the version. Anything other than the SOAP 1.2
        // namespace is parsed as 1.1.
        if (isVersion_1_2(fault.getName().getNamespaceURI())) {
            SoapFaultCode code = parseFaultCode(fault, CODE_NAME_V12);

            String reason = CursorHelper.getStringLeniently(fault, REASON_LOCAL_NAME_V12);
            String role = CursorHelper.getStringLeniently(fault, ROLE_LOCAL_NAME_V12);
            String node = CursorHelper.getStringLeniently(fault, NODE_LOCAL_NAME_V12);
            XmlCursor detail = CursorHelper.getChildLeniently(fault, DETAIL_LOCAL_NAME_V12);
            soapFault = new SoapFault(code, reason, role, detail, node);
        } else {
            // As in the 1.2 path, the faultcode text is resolved as a QName against the cursor
            // while it sits on the faultcode element, so that element's namespace scope applies.
            // A prefix that is not declared keeps the text as it stands, with a null namespace.
            String codeString = CursorHelper.getStringLeniently(fault, CODE_LOCAL_NAME_V11);
            ExpandedName code = ExpandedName.makeName(null, codeString);
            if (codeString != null) {
                boolean moved = CursorHelper.moveToNamedChildElement(fault, CODE_NAME_V11);
                ExpandedName resolved = new QName(codeString).getExpandedName(fault);
                if (moved) {
                    fault.moveToParent();
                }
                if (resolved != null) {
                    code = resolved;
                }
            }
            String string = CursorHelper.getStringLeniently(fault, STRING_LOCAL_NAME_V11);
            String actor = CursorHelper.getStringLeniently(fault, ACTOR_LOCAL_NAME_V11);
            XmlCursor detail = CursorHelper.getChildLeniently(fault, DETAIL_LOCAL_NAME_V11);
            soapFault = new SoapFault(code, string, actor, detail);
        }

        return soapFault;
    }

    /**
     * Returns in version 1.1 the faultCode is returned.  If version 1.2 then
     * the faultCode value is returned.
     * <h3>SOAP environment</h3>
     * <table border8 border="8" cellpadding="8" cellspacing="0">
     *   <tr><th>map from</th><th>map to</th></tr>
     *   <tr><td>Soap 1.1</td><td>faultCode</td></tr>
     *   <tr><td>Soap 1.2</td><td>Code/Value</td></tr>
     * </table>
     * @return the faultCode or the fault Code value.
     */
    public ExpandedName getFaultCode() {
        ExpandedName faultCode = null;
        if (code != null) {
            faultCode = code.getValue();
        }
        return faultCode;
    }

    /**
     * Returns in version 1.1 the faultString is returned.  If version 1.2 then
     * the reason is returned.
     * <h3>SOAP environment</h3>
     * <table border8 border="8" cellpadding="8" cellspacing="0">
     *   <tr><th>map from</th><th>map to</th></tr>
     *   <tr><td>Soap 1.1</td><td>faultString</td></tr>
     *   <tr><td>Soap 1.2</td><td>Reason</td></tr>
     * </table>
     * @return the faultString or the reason.
     */
    public String getFaultString() {
        return faultString;
    }

    /**
     * Returns in version 1.1 the faultActor is returned.  If version 1.2 then
     * the role is returned.
     * <h3>SOAP environment</h3>
     * <table border8 border="8" cellpadding="8" cellspacing="0">
     *   <tr><th>map from</th><th>map to</th></tr>
     *   <tr><td>Soap 1.1</td><td>faultActor</td></tr>
     *   <tr><td>Soap 1.2</td><td>Role</td></tr>
     * </table>
     * @return the faultActor or the role.
     */
    public String getFaultActor() {
        return faultActor;
    }

    /**
     * Get the detail of the fault.
     * <h3>SOAP environment</h3>
     * <table border8 border="8" cellpadding="8" cellspacing="0">
     *   <tr><th>map from</th><th>map to</th></tr>
     *   <tr><td>Soap 1.1</td><td>detail</td></tr>
     *   <tr><td>Soap 1.2</td><td>Detail</td></tr>
     * </table>
     * @return the detail on the fault.
     */
    public XmlCursor getDetail() {
        return detail;
    }

    /**
     * Get the soap 1.2 fault code.
     * <h3>SOAP environment</h3>
     * <table border8 border="8" cellpadding="8" cellspacing="0">
     *   <tr><th>map from</th><th>map to</th></tr>
     *   <tr><td>Soap 1.1</td><td>faultCode, without subcode</td></tr>
     *   <tr><td>Soap 1.2</td><td>Code</td></tr>
     * </table>
     * @return the fault code.
     */
    public SoapFaultCode getCode() {
        return code;
    }

    /**
     * Get the soap 1.2 reason.
     * <h3>SOAP environment</h3>
     * <table border8 border="8" cellpadding="8" cellspacing="0">
     *   <tr><th>map from</th><th>map to</th></tr>
     *   <tr><td>Soap 1.1</td><td>faultString</td></tr>
     *   <tr><td>Soap 1.2</td><td>Reason</td></tr>
     * </table>
     * @return the reason.
     */
    
    public String getReason() {
        return faultString;
    }
    /**
     * Get the soap 1.2 role.
     * <h3>SOAP environment</h3>
     * <table border8 border="8" cellpadding="8" cellspacing="0">
     *   <tr><th>map from</th><th>map to</th></tr>
     *   <tr><td>Soap 1.1</td><td>faultActor</td></tr>
     *   <tr><td>Soap 1.2</td><td>Role</td></tr>
     * </table>
     * @return the role.
     */
    public String getRole() {
        return faultActor;
    }

    /**
     * Get the soap 1.2 node.
     * <h3>SOAP environment</h3>
     * <table border8 border="8" cellpadding="8" cellspacing="0">
     *   <tr><th>map from</th><th>map to</th></tr>
     *   <tr><td>Soap 1.1</td><td>null</td></tr>
     *   <tr><td>Soap 1.2</td><td>Node</td></tr>
     * </table>
     * @return the node.
     */
    public String getNode() {
        return node;
    }

    /**
     * Returns a string representation of this fault with its
     * faultcode, faultstring, faultactor, and detail; a version 1.2 fault
     * shows code, reason, role, node, and detail.
     */
    public String toString() {
        String faultString = null;
        // The layout follows version12, not the content. A 1.1 fault prints Code, String and
        // Actor; a 1.2 fault prints the full code through its toString and adds Node.
        if (!version12) {
            faultString =
                "Code: " + getFaultCode() +
                "\nString: " + getFaultString() +
                "\nActor: " + getFaultActor() +
                "\nDetail:\n" + getDetail();
        } else {
            // code is never null here, because the constructor dereferences it.
            faultString =
                "Code: " + getCode().toString() +
                "\nReason: " + getReason() +
                "\nRole: " + getRole() +
                "\nNode: " + getNode() +
                "\nDetail:\n" + getDetail();
        }
        return faultString;
    }

    /**
     * SoapFault instances are deemed equal iff the corresponding faultcode,
     * faultstring, and faultactor (and for version 1.2 the node) are pairwise
     * equal; strings are compared ignoring case.
     */
    public boolean equals(Object obj) {
        boolean bool = false;
        if (obj instanceof SoapFault) {
            SoapFault other = (SoapFault)obj;
            
            // Which fields are compared follows this object's version12 only. Fault codes compare
            // exactly, text fields ignore case, and detail never takes part.
            if (!version12) {
                if ((getFaultCode() == null ? other.getFaultCode() == null : getFaultCode().equals(other.getFaultCode())) &&
                    (getFaultString() == null ? other.getFaultString() == null : getFaultString().equalsIgnoreCase(other.getFaultString())) &&
                    (getFaultActor() == null ? other.getFaultActor() == null : getFaultActor().equalsIgnoreCase(other.getFaultActor())) ) {
                    bool = true;
                }
            } else {
                // In 1.2 the codes are compared through toString rather than equals.
                String thisCode = getCode().toString();
                String otherCode = other.getCode().toString();
                if ((thisCode == null ? otherCode == null : thisCode.equals(otherCode)) &&
                    (getReason() == null ? other.getReason() == null : getReason().equalsIgnoreCase(other.getReason())) &&
                    (getRole() == null ? other.getRole() == null : getRole().equalsIgnoreCase(other.getRole())) &&
                    (getNode() == null ? other.getNode() == null : getNode().equalsIgnoreCase(other.getNode())) ) {
                    bool = true;
                }
            }
        }
        return bool;
    }

    /**
     * Provides a hash code based on the fields of the SoapFault.
     * To make computation fast, the value is cached in a member field.
     */
    public int hashCode() {
        // 0 marks the hash as not yet computed, so a fault whose hash really is 0 is recomputed on
        // every call. Caching holds because no shown method changes the fields after construction.
        int hashCode = hashCache;

        if (hashCode == 0) {
            // Strings are lower-cased before hashing to keep in step with the case-insensitive
            // equals.
            if (!version12) {
                if (getFaultCode() != null) {
                    hashCode = getFaultCode().hashCode();
                }

                if (getFaultString() != null) {
                    hashCode ^= getFaultString().toLowerCase().hashCode();
                }
    
                if (getFaultActor() != null) {
                    hashCode ^= getFaultActor().toLowerCase().hashCode();
                }
            } else {
                // Fields are combined by XOR, so equal strings cancel. For example, a reason "x"
                // and a role "X" together contribute nothing.
                hashCode = code.getValue().hashCode();
                if (code.getSubcode() != null) {
                    hashCode ^= code.getSubcode().hashCode();
                }

                if (getReason() != null) {
                    hashCode ^= getReason().toLowerCase().hashCode();
                }
                
                if (getRole() != null) {
                    hashCode ^= getRole().toLowerCase().hashCode();
                }

                if (node != null) {
                    hashCode ^= node.toLowerCase().hashCode();
                }
            }

            hashCache = hashCode;
        }
        return hashCode;
    }

    /**
     * Creates a soap 1.1 fault.
     * @param code the fault code expanded name of the fault
     * @param faultString the fault string
     * @param faultActor the fault actor
     * @param detail the cursor on the details
     */
    public SoapFault(ExpandedName code, String faultString, String faultActor, XmlCursor detail) {
        // The 1.1 code is wrapped with no subcode, and node stays null. version12 must be reset
        // after this(...) because the delegate sets it true.
        this(new DefaultSoapFaultCode(code, null), faultString, faultActor, detail, null);
        this.version12 = false;
    }

    /**
     * Creates a soap fault using a SoapFaultCode.  This constructor may be
     * used to create a version 1.2 fault.
     * @param code the soap fault code
     * @param reason the reason
     * @param role the role
     * @param detail the fault details
     * @param node the node
     */
    public SoapFault(SoapFaultCode code, String reason, String role, XmlCursor detail, String node) {
        // code itself must not be null, and its value must be non-null or IllegalArgumentException
        // is thrown. Reason, role, detail and node may be null.
        if (code.getValue() == null) {
            throw new IllegalArgumentException("fault code must be provided");
        }
        this.code = code;
        this.faultString = reason;
        this.faultActor = role;
        this.detail = detail;
        this.node = node;
        this.version12 = true;
    }
}
