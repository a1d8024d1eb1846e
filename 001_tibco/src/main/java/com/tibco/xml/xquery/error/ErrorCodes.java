/*
 * Gathers the XPath error code strings as named constants that exception classes pass to
 * ExprException2 and also return from getPatternKey, so one string serves as both error code and
 * message pattern key. Each value is "XPATH-" plus the six digits of its field name, e.g.
 * XPATH_100003 holds "XPATH-100003".
 */
package com.tibco.xml.xquery.error;

/**
 * All members are static final String fields set from literals, so they are compile-time
 * constants: the compiler copies each value into the classes that use it, and a changed value
 * reaches those classes only once they are recompiled.
 */
public class ErrorCodes {

    /**
     * A new code should keep the pattern every field here follows, the field name with its
     * underscore turned into a hyphen; a value duplicating another would make two codes share one
     * pattern key.
     */
    public static final String XPATH_100001 = "XPATH-100001";
    public static final String XPATH_100002 = "XPATH-100002";
    /**
     * XPath100003Exception uses this as its pattern key and as the code given to ExprException2,
     * with no message arguments.
     */
    public static final String XPATH_100003 = "XPATH-100003";
    /**
     * XPath100004Exception uses this the same way, again with an empty argument array.
     */
    public static final String XPATH_100004 = "XPATH-100004";
    public static final String XPATH_100005 = "XPATH-100005";
    public static final String XPATH_100006 = "XPATH-100006";
    /**
     * The numbers are not consecutive, as 100006 jumps to 100010 here; nothing in this class
     * relies on them being consecutive.
     */
    public static final String XPATH_100010 = "XPATH-100010";
    public static final String XPATH_100011 = "XPATH-100011";
    public static final String XPATH_100012 = "XPATH-100012";
    /**
     * Pattern key and constructor code of XPath100013Exception, which supplies no message
     * arguments.
     */
    public static final String XPATH_100013 = "XPATH-100013";
    public static final String XPATH_100014 = "XPATH-100014";
    public static final String XPATH_100015 = "XPATH-100015";
    public static final String XPATH_100016 = "XPATH-100016";
    public static final String XPATH_100017 = "XPATH-100017";
    public static final String XPATH_100020 = "XPATH-100020";
    public static final String XPATH_100021 = "XPATH-100021";
    public static final String XPATH_100022 = "XPATH-100022";
    public static final String XPATH_100030 = "XPATH-100030";
    public static final String XPATH_100031 = "XPATH-100031";
    public static final String XPATH_100032 = "XPATH-100032";
    public static final String XPATH_100100 = "XPATH-100100";
    public static final String XPATH_100101 = "XPATH-100101";
    public static final String XPATH_100110 = "XPATH-100110";
    public static final String XPATH_100111 = "XPATH-100111";
    public static final String XPATH_100112 = "XPATH-100112";
    public static final String XPATH_100113 = "XPATH-100113";
    public static final String XPATH_100114 = "XPATH-100114";
    public static final String XPATH_100115 = "XPATH-100115";
    public static final String XPATH_100116 = "XPATH-100116";
    public static final String XPATH_100117 = "XPATH-100117";
    public static final String XPATH_100118 = "XPATH-100118";
    public static final String XPATH_100119 = "XPATH-100119";
    public static final String XPATH_100120 = "XPATH-100120";
    public static final String XPATH_100130 = "XPATH-100130";
    public static final String XPATH_100131 = "XPATH-100131";
    public static final String XPATH_100132 = "XPATH-100132";
    public static final String XPATH_100140 = "XPATH-100140";
    public static final String XPATH_100141 = "XPATH-100141";
    public static final String XPATH_100142 = "XPATH-100142";
    public static final String XPATH_100143 = "XPATH-100143";
    public static final String XPATH_100150 = "XPATH-100150";
    public static final String XPATH_100151 = "XPATH-100151";
    public static final String XPATH_100152 = "XPATH-100152";
    public static final String XPATH_100153 = "XPATH-100153";
    public static final String XPATH_100154 = "XPATH-100154";
    public static final String XPATH_100155 = "XPATH-100155";
    public static final String XPATH_100190 = "XPATH-100190";
    public static final String XPATH_100200 = "XPATH-100200";
    public static final String XPATH_100202 = "XPATH-100202";
    public static final String XPATH_100203 = "XPATH-100203";
    public static final String XPATH_100204 = "XPATH-100204";
    public static final String XPATH_100210 = "XPATH-100210";
    public static final String XPATH_100300 = "XPATH-100300";
    public static final String XPATH_100301 = "XPATH-100301";
    public static final String XPATH_100400 = "XPATH-100400";
    public static final String XPATH_100401 = "XPATH-100401";
    public static final String XPATH_100402 = "XPATH-100402";
    public static final String XPATH_100410 = "XPATH-100410";
    public static final String XPATH_100420 = "XPATH-100420";
    public static final String XPATH_100421 = "XPATH-100421";
    public static final String XPATH_100500 = "XPATH-100500";
    public static final String XPATH_100501 = "XPATH-100501";
    public static final String XPATH_100502 = "XPATH-100502";
    public static final String XPATH_100503 = "XPATH-100503";
    public static final String XPATH_100600 = "XPATH-100600";
    /**
     * From here the leading digit is 2, and from XPATH_300001 on it is 3; the grouping exists only
     * in the numbers, since all constants sit in one flat class.
     */
    public static final String XPATH_200001 = "XPATH-200001";
    public static final String XPATH_200002 = "XPATH-200002";
    public static final String XPATH_200003 = "XPATH-200003";
    public static final String XPATH_200004 = "XPATH-200004";
    public static final String XPATH_200005 = "XPATH-200005";
    public static final String XPATH_200006 = "XPATH-200006";
    public static final String XPATH_200010 = "XPATH-200010";
    public static final String XPATH_200100 = "XPATH-200100";
    public static final String XPATH_200101 = "XPATH-200101";
    public static final String XPATH_200102 = "XPATH-200102";
    public static final String XPATH_200103 = "XPATH-200103";
    public static final String XPATH_200110 = "XPATH-200110";
    public static final String XPATH_200120 = "XPATH-200120";
    public static final String XPATH_200121 = "XPATH-200121";
    public static final String XPATH_200122 = "XPATH-200122";
    public static final String XPATH_200200 = "XPATH-200200";
    public static final String XPATH_200300 = "XPATH-200300";
    /**
     * UnresolvedNameException uses this as pattern key and constructor code; unlike the
     * XPath1000xx classes it supplies one argument, the ExpandedName the error refers to.
     */
    public static final String XPATH_300001 = "XPATH-300001";
    public static final String XPATH_300100 = "XPATH-300100";
    public static final String XPATH_301000 = "XPATH-301000";
    public static final String XPATH_301001 = "XPATH-301001";
    public static final String XPATH_301002 = "XPATH-301002";
}
