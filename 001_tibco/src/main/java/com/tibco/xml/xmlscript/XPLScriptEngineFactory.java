/*
 * Creates script engines by reflection from a class name that a system property can override, so
 * callers get the XPLScriptEngine interface and never name the implementation class.
 */
package com.tibco.xml.xmlscript;

/**
 * Creates script engines. The engine class may be replaced at run time by setting the system
 * property "com.tibco.xml.xmlscript.XPLScriptEngineFactory" to the name of another implementation.
 */
public final class XPLScriptEngineFactory
{
    private static final String ENGINE_PROPERTY = "com.tibco.xml.xmlscript.XPLScriptEngineFactory";
    private static final String DEFAULT_ENGINE_CLASS = "com.tibco.xml.xmlscript.Mk3.XMLScriptEngineImpl";

    private XPLScriptEngineFactory()
    {
    }

    public static XPLScriptEngine newInstance()
    {
        // When the property is unset, the default engine class is used.
        String clsname = System.getProperty(ENGINE_PROPERTY, DEFAULT_ENGINE_CLASS);
        try
        {
            // The class needs an accessible no-argument constructor. A class that does not
            // implement XPLScriptEngine fails the cast with a ClassCastException rather than the
            // wrapped exception.
            return (XPLScriptEngine) Class.forName(clsname).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            // A missing class or a failed constructor is rethrown unchecked, with the cause kept.
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
