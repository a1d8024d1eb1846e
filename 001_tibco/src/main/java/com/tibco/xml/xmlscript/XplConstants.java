/*
 * Defines XPL names as constants built once at class load: element names are ExpandedNames in
 * XPL_NAMESPACE, attribute names are ExpandedNames with no namespace, and JAVACLASS_TYPE is a bare
 * string. Since unprefixed XML attributes belong to no namespace, the two groups cannot stand in
 * for each other even where the local names match.
 */
package com.tibco.xml.xmlscript;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * Very, very common constants.
 */

public class XplConstants {
    
    /*****************
     *
     * XPL
     *
     *****************/

    public static final String XPL_NAMESPACE = "http://www.tibco.com/namespaces/xpl";
    
    /**
     * Each element name pairs XPL_NAMESPACE with a local name; the same local name in any other
     * namespace is a different name.
     */
    public static final ExpandedName SCRIPT = ExpandedName.makeName(XPL_NAMESPACE, "script");

    public static final ExpandedName USING = ExpandedName.makeName(XPL_NAMESPACE, "using");

    /**
     * Shares the local name context with CONTEXT_ATTRIBUTE; only the namespace tells the element
     * from the attribute.
     */
    public static final ExpandedName CONTEXT_ELEMENT = ExpandedName.makeName(XPL_NAMESPACE, "context");

    public static final ExpandedName VARIABLE = ExpandedName.makeName(XPL_NAMESPACE, "variable");

    public static final ExpandedName DOCUMENT = ExpandedName.makeName(XPL_NAMESPACE, "document");

    public static final ExpandedName ERROR = ExpandedName.makeName(XPL_NAMESPACE, "error");
    
    public static final ExpandedName WARNING = ExpandedName.makeName(XPL_NAMESPACE, "warning");
    
    public static final ExpandedName INFO = ExpandedName.makeName(XPL_NAMESPACE, "info");
    
    public static final ExpandedName REMARK = ExpandedName.makeName(XPL_NAMESPACE, "remark");

    public static final ExpandedName PRINT = ExpandedName.makeName(XPL_NAMESPACE, "print");

    public static final ExpandedName IF = ExpandedName.makeName(XPL_NAMESPACE, "if");

    public static final ExpandedName WHILE = ExpandedName.makeName(XPL_NAMESPACE, "while");

    public static final ExpandedName CHOOSE = ExpandedName.makeName(XPL_NAMESPACE, "choose");

    public static final ExpandedName WHEN = ExpandedName.makeName(XPL_NAMESPACE, "when");

    public static final ExpandedName OTHERWISE = ExpandedName.makeName(XPL_NAMESPACE, "otherwise");

    /**
     * Local names match exactly, so the hyphens in for-each and call-function are part of the
     * name.
     */
    public static final ExpandedName FOR_EACH = ExpandedName.makeName(XPL_NAMESPACE, "for-each");

    public static final ExpandedName FUNCTION = ExpandedName.makeName(XPL_NAMESPACE, "function");

    public static final ExpandedName PARAM = ExpandedName.makeName(XPL_NAMESPACE, "param");

    public static final ExpandedName RESULT = ExpandedName.makeName(XPL_NAMESPACE, "result");

    public static final ExpandedName INPUT = ExpandedName.makeName(XPL_NAMESPACE, "input");

    public static final ExpandedName OUTPUT = ExpandedName.makeName(XPL_NAMESPACE, "output");

    public static final ExpandedName CALL_FUNCTION = ExpandedName.makeName(XPL_NAMESPACE, "call-function");

    public static final ExpandedName PROPPUT = ExpandedName.makeName(XPL_NAMESPACE, "propput");

    public static final ExpandedName PROPGET = ExpandedName.makeName(XPL_NAMESPACE, "propget");

    /**
     * extendXLang and extendXPath are camel case, and local names are case-sensitive.
     */
    public static final ExpandedName EXTEND_XLANG = ExpandedName.makeName(XPL_NAMESPACE, "extendXLang");

    public static final ExpandedName EXTEND_XPATH = ExpandedName.makeName(XPL_NAMESPACE, "extendXPath");
    
    public static final ExpandedName ASSERT = ExpandedName.makeName(XPL_NAMESPACE, "assert");
    
    public static final ExpandedName REPORT = ExpandedName.makeName(XPL_NAMESPACE, "report");


    /*****************
     *
     * XPL attributes
     *
     *****************/
    
    public static final ExpandedName BEFORE = ExpandedName.makeName(NoNamespace.URI, "before");
    
    /**
     * From here names use NoNamespace.URI, the namespace of unprefixed attributes; a prefixed
     * attribute with the same local name will not match.
     */
    public static final ExpandedName CODE = ExpandedName.makeName(NoNamespace.URI, "code");

    public static final ExpandedName CONTEXT_ATTRIBUTE = ExpandedName.makeName(NoNamespace.URI, "context");

    public static final ExpandedName LANG = ExpandedName.makeName(NoNamespace.URI, "lang");

    public static final ExpandedName NAME_ATTRIBUTE = ExpandedName.makeName(NoNamespace.URI, "name");

    public static final ExpandedName NAMESPACE_ATTRIBUTE = ExpandedName.makeName(NoNamespace.URI, "namespace");

    /**
     * Camel case too: an attribute spelled localname does not match.
     */
    public static final ExpandedName LOCAL_NAME = ExpandedName.makeName(NoNamespace.URI, "localName");

    /**
     * URI and URL differ by one letter in their local names, uri and url.
     */
    public static final ExpandedName URI = ExpandedName.makeName(NoNamespace.URI, "uri");

    public static final ExpandedName URL = ExpandedName.makeName(NoNamespace.URI, "url");

    public static final ExpandedName TEST = ExpandedName.makeName(NoNamespace.URI, "test");

    public static final ExpandedName TYPE = ExpandedName.makeName(NoNamespace.URI, "type");

    public static final ExpandedName VALUE = ExpandedName.makeName(NoNamespace.URI, "value");

    public static final ExpandedName PREFIX = ExpandedName.makeName(NoNamespace.URI, "prefix");

    public static final ExpandedName ROOT = ExpandedName.makeName(NoNamespace.URI, "root");

    public static final ExpandedName SELECT = ExpandedName.makeName(NoNamespace.URI, "select");

    public static final ExpandedName SRC = ExpandedName.makeName(NoNamespace.URI, "src");

    /**
     * Same local names as the elements INPUT and OUTPUT, but with no namespace, so the two pairs
     * never compare equal.
     */
    public static final ExpandedName INPUT_ATTRIBUTE = ExpandedName.makeName(NoNamespace.URI, "input");

    public static final ExpandedName OUTPUT_ATTRIBUTE = ExpandedName.makeName(NoNamespace.URI, "output");

    /**
     * A plain String rather than an ExpandedName, so it carries no namespace.
     */
    public static final String JAVACLASS_TYPE = "javaclass";

    /**
     * Listed among the attribute names but, unlike its neighbours, built in XPL_NAMESPACE.
     */
    public static final ExpandedName DUMMY = ExpandedName.makeName(XPL_NAMESPACE, "dummy");

    /**
     * Unlike DUMMY, built with no namespace, like the attribute names above.
     */
    public static final ExpandedName MAIN = ExpandedName.makeName(NoNamespace.URI, "main");

}
