/*
 * Shared constants: the double-underscore affix, namespace URIs with their usual prefixes, and
 * small int codes for processing modes, component kinds and compositors. The two special lists
 * hold four entries each and line up by position, so a namespace and its prefix share an index.
 */
package com.tibco.xml.xmodel;

import java.util.Arrays;
import java.util.List;

/**
 Enum and simple static constants used throughout the XModel 
 plugin.
 */
public interface IXDataConsts {

    public static final String PING_AFFIX = "__";
    /**
     * Equals 2, the length of the affix.
     */
    public static final int PING_AFFIX_LEN = PING_AFFIX.length();
    public static final String TIB_CUSTOM_FUNCTION_NAMESPACE = "http://www.tibco.com/bw/xslt/custom-functions";
    public static final String TIB_CUSTOM_FUNCTION_PREFIX = "tib";  
    
    public static final String XMLSCHEMA_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
    public static final String XMLSCHEMA_PREFIX = "xsd";
    /**
     * A String plus a char gives 'xsd:', ready to prepend to a local name such as 'string'.
     */
    public static final String XMLSCHEMA_PREFIX_WITH_COLON = XMLSCHEMA_PREFIX + ':';
    
    public static final String XSLT_NAMESPACE = "http://www.w3.org/1999/XSL/Transform";
    public static final String XSLT_PREFIX ="xsl";
    public static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSI_PREFIX = "xsi";
    public static final String XSI_TYPE = "type";
    public static final String XSI_NIL = "nil";
    public static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";
    public static final String XML_PREFIX = "xml";

	/**
	 * Arrays.asList returns a fixed-size list: add or remove throws UnsupportedOperationException.
	 */
	public static final List<String> XSpecialNamespaces = Arrays.asList(new String[] {
					XMLSCHEMA_NAMESPACE,
					XSLT_NAMESPACE,
					XSI_NAMESPACE,
					XML_NAMESPACE,
					}); 

	public static final List<String> XSpecialPrefixes = Arrays.asList(new String[] {
					XMLSCHEMA_PREFIX,
					XSLT_PREFIX,
					XSI_PREFIX,
					XML_PREFIX,
					});     


	/**
	 * Not final, so these are not compile-time constants and cannot serve as switch case labels.
	 */
	public static int LAX = 0;
    public static int STRICT = 1;
    public static int SKIP = 2;
    
    //SmType Kind.
    public final static int TYPE_TYPE = 0;
    /**
     * The kind codes skip 2: type 0, element 1, model group 3, attribute 4.
     */
    public final static int ELEMENT_TYPE = 1;
    public final static int MODEL_GROUP_TYPE = 3;
    public final static int ATTRIBUTE_TYPE = 4;
    
    
    /**
     * Compositor codes reuse 0 to 2, so a bare number does not say whether it is a compositor or a
     * mode.
     */
    public static final int SEQUENCE=0;
    public static final int CHOICE=1;
    public static final int ALL=2;

}
