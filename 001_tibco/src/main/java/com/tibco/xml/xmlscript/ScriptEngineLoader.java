package com.tibco.xml.xmlscript;

/**
 * Used by clients to load the XML script engine. The default implementation
 * may be overridden at runtime by setting the system property
 * "com.tibco.xml.xmlscript.XPLScriptEngine" to the name of another
 * implementation class.
 */

public class ScriptEngineLoader {

    private static final String ENGINE_PROPERTY = "com.tibco.xml.xmlscript.XPLScriptEngine";

    private static final String DEFAULT_ENGINE_CLASS = "com.tibco.xml.c.context.XmlScriptInterpreter";

    /**
     * Creates a new XML script engine.
     */
    public static XmlScriptEngine create() {

        // The system property, when set, replaces the default engine class.
        String clsname = System.getProperty(ENGINE_PROPERTY, DEFAULT_ENGINE_CLASS);

        try {
            // The class must have an accessible no-argument constructor and implement
            // XmlScriptEngine; a failed cast throws ClassCastException uncaught.
            Class cls = Class.forName(clsname);
            if (cls != null) {
                return (XmlScriptEngine) cls.newInstance();
            }

            // no class
            throw new RuntimeException();
        } catch (InstantiationException ex0) {

            // no instance
            throw new RuntimeException(ex0.getMessage());
        } catch (IllegalAccessException ex1) {

            // Only the message is kept; the original stack trace is lost.
            throw new RuntimeException(ex1.getMessage());
        } catch (ClassNotFoundException ex2) {

            throw new RuntimeException(ex2.getMessage());
        }
    }

}
