package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

/**
 * Abstract class which adds to do-nothing implementations
 * to a complex XmlReflector which are not required or
 * cannot be supported by complex types in Java mapping.
 * 
 */
public abstract class ComplexTypeReflector implements XmlReflector {

    /**
     * If a match pattern is not required or property names cannot be elucidated
     * then use this constructor to record the details of the root object.
     * 
     * @param rootName
     * @param rootPattern
     * @param rootClass
     */
    public ComplexTypeReflector(ExpandedName rootName, XPathPatternExpr rootPattern, Class rootClass) {
        setRootName(rootName);
        setRootPattern(rootPattern);
        setRootClass(rootClass);        
    }

    /**
     * @see com.tibco.xml.conversion.XmlReflector#getRootClass()
     */
    public Class getRootClass() {
        return rootClass;
    }

    /**
     * @see com.tibco.xml.conversion.XmlReflector#getRootName()
     */
    public ExpandedName getRootName() {
        return rootName;
    }

    public XPathPatternExpr getRootPattern() {
        return rootPattern;
    }

    public Object createRootObject(ExpandedName ignore, Object temp) {
        Object ret = null;
        if (getRootClass() != null) {
            try {
                // Needs an accessible no-argument constructor. On failure the message is printed
                // and null is returned.
                ret = (Object) getRootClass().newInstance();
            } catch (InstantiationException e) {
                // TODO Proper Diag Top level logging    
                System.out.println(e.getMessage());
            } catch (IllegalAccessException e) {
                // TODO Proper Diag Top level logging
                System.out.println(e.getMessage());
            }
        }
        return ret;
    }

    public Class getPropertyClass(Object temp, ExpandedName name) {
        return getPropertyClass(temp, name, 0);
    }

    /**
     * Every property is typed as String unless a subclass overrides this, and ix is ignored.
     */
    public Class getPropertyClass(Object temp, ExpandedName name, int ix) {
        checkClass(temp);
        // Properties default to strings.
        return String.class;
    }

    public ExpandedName[] getPropertyNames(Object temp) {
        checkClass(temp);
        return null;
    }

    public XmlReflector getPropertyReflector(XmlReflectorProvider knownReflectors, Object temp, ExpandedName name, int ix) {
        // A null cursor is passed on into the expression focus and context.
        return getPropertyReflector(knownReflectors, null, temp, name, ix);
    }
    public XmlReflector getPropertyReflector(XmlReflectorProvider knownReflectors, XmlCursor cursor, Object temp, ExpandedName name, int ix) {
        checkClass(temp);
        // Looked up by property name with the class from getPropertyClass, which defaults to
        // String.
        return knownReflectors.getReflector(name, new DefaultExprFocus(cursor, 1, 1), 
            new XmlCursorExprContext(cursor), this.getPropertyClass(temp, name));
    }

    public Object createProperty(XmlReflectorProvider knownReflectors, Object temp, ExpandedName name, int ix) throws ConversionException {
        return createProperty(knownReflectors, null, temp, name, ix);
    }
    public Object createProperty(XmlReflectorProvider knownReflectors, XmlCursor cursor, Object temp, ExpandedName name, int ix) throws ConversionException {
      checkClass(temp);
      return null;
    }

    public Object getProperty(Object temp, ExpandedName name, int ix) {
        checkClass(temp);
        return null;
    }

    public Object setProperty(Object temp, ExpandedName name, int ix, Object val) {
        // Setting does nothing and returns temp, so callers using the return value keep the
        // original object.
        checkClass(temp);
        return temp;
    }

    public String getIdValue(Object temp) {
        return null;
    }

    public void setIdValue(Object temp, String id) {
    }

    /**
     * Mixed content is not supported: both string accessors always throw after the class check.
     */
    public String getStringValue(Object temp, int ix) {
        checkClass(temp);
        throw new RuntimeException("ComplexTypeReflector.getStringValue: " + "invalid call, no support for mixed content.");
    }

    public void setStringValue(Object temp, int ix, String value) {
        checkClass(temp);
        throw new RuntimeException("ComplexTypeReflector.setStringValue: " + "invalid call, no support for mixed content");
    }

    protected void checkClass(Object temp) {
        // Requires an exact class match, so subclass instances are rejected. A null temp throws
        // NullPointerException.
        if (temp.getClass() != getRootClass()) {
            throw new IllegalArgumentException("ComplexTypeReflector: " + "argument must be a " + getRootClass().getName() + " object.");
        }
    }

    /**
     * search the given property names and return the index for the given name
     * 
     * @param propertyNames -
     *            array of property names
     * @param name -
     *            the name to look up
     * @return - index found, else -1
     *  
     */
    protected static int getPropertyIndex(ExpandedName[] propertyNames, ExpandedName name) {
        int index = -1;
        if (propertyNames != null) {
            // Stops at the first match, so with duplicate names the lowest index wins. Names {a,
            // b, a} looking up a give 0.
            for (int ii = 0; index < 0 && ii < propertyNames.length; ii++) {
                if (propertyNames[ii].equals(name)) {
                    index = ii;
                }
            }
        }
        return index;
    }

    protected void setRootClass(Class rootClass) {
        this.rootClass = rootClass;
    }

    protected void setRootName(ExpandedName rootName) {
        this.rootName = rootName;
    }

    protected void setRootPattern(XPathPatternExpr rootPattern) {
        this.rootPattern = rootPattern;
    }
    
    private Class rootClass = null;

    private ExpandedName rootName = null;

    private XPathPatternExpr rootPattern = null;
}
