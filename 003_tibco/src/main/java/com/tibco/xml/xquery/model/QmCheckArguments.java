/*
 * Plain holder of five independent flags, each with a getter and a setter; nothing in this class
 * reads them. QmEvalTypeInfo creates a fresh instance with every flag false when none is supplied.
 * A caller who wants a check must therefore set it on the object before typing starts.
 */
package com.tibco.xml.xquery.model;

/**
 * Switches for the optional checks made while typing an expression. Every check is off until it
 * is switched on.
 */
public class QmCheckArguments
{
    /**
     * No constructor assigns these fields, so each one starts at Java's default of false.
     */
    private boolean inputDataChecking;
    private boolean checkForNameTestRenameNamespace;
    private boolean includePrimitiveTypeConversions;
    private boolean hasXMLEscapeLiterals;
    private boolean lenientMaxOccursChecking;

    /**
     * Each getter returns the stored value unchanged; a setter's effect is visible at once to
     * anyone holding the same instance.
     */
    public boolean getInputDataChecking()
    {
        return inputDataChecking;
    }

    public void setInputDataChecking(boolean value)
    {
        inputDataChecking = value;
    }

    public boolean getCheckForNameTestRenameNamespace()
    {
        return checkForNameTestRenameNamespace;
    }

    public void setCheckForNameTestRenameNamespace(boolean value)
    {
        checkForNameTestRenameNamespace = value;
    }

    public boolean getIncludePrimitiveTypeConversions()
    {
        return includePrimitiveTypeConversions;
    }

    public void setIncludePrimitiveTypeConversions(boolean value)
    {
        includePrimitiveTypeConversions = value;
    }

    public boolean getHasXMLEscapeLiterals()
    {
        return hasXMLEscapeLiterals;
    }

    public void setHasXMLEscapeLiterals(boolean value)
    {
        hasXMLEscapeLiterals = value;
    }

    public boolean getLenientMaxOccursChecking()
    {
        return lenientMaxOccursChecking;
    }

    public void setLenientMaxOccursChecking(boolean value)
    {
        lenientMaxOccursChecking = value;
    }
}
