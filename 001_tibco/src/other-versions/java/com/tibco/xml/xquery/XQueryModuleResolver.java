package com.tibco.xml.xquery;

import com.tibco.xml.xquery.expr.SerializableExpr;

/**
 * An interface for resolving XQuery module locations.
 */
public interface XQueryModuleResolver
{
    /**
     * Resolve module location and parse it.
     *
     * @param location XQuery module location
     * @param staticArgs XQuery static arguments used for parsing XQuery module
     * @return       Parsed XQuery module
     * @throws XQueryParserException if parsing XQuery module failed
     */
    SerializableExpr resolveModule(String location, XQueryStaticArgs staticArgs) throws XQueryParserException;
}
