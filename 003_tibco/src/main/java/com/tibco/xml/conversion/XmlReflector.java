package com.tibco.xml.conversion;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

/**
 * Interface for reflecting a java object's structure.
 *
 * This interface supports two ways of traversing a Java object:
 * <pre>
 *    1. named properties
 *    2. positional properties
 * </pre>
 *
 * Named properties represent elements and attributes of an Xml cursor.  However,
 * in the instance where the Java object is also a "list" of objects (Arrays,
 * Collections, Lists, etc), the property Object positions within the list will
 * be used to produce e.g. <code>{}element</code> Xml, instead of repeated
 * <code>element</code>s.  For each property Object, a positional property will
 * exist to access that property.
 */
public interface XmlReflector {

    /**
     * Special property index which indicates the property is an Xml attribute.
     */
    public static final int ATTRIBUTE_POSITION = -9999;


// rootObject methods ---------------------------------------------------------

    /**
     * Gets the root name of this reflector.
     */
    public ExpandedName getRootName() throws ConversionException;

    /**
     * Gets the runtime class that corresponds to this object.
     *
     * @return the runtime class
     */
    public Class getRootClass() throws ConversionException;

    /**
     * Gets a pattern corresponding to the contextual information needed to 
     * determine the parent of the root element.
     *
     * This function can be used to determine at which point in an XPath expr
     * is the root element being represented. 
     * e.g. /person/employer <br>
     * The pattern would be pattern 1 of child::employer
     */
    public XPathPatternExpr getRootPattern();

    /**
     * Creates a root object for a given name.
     *
     * @param rootName the root name
     * @param rootObject the current root object
     */
    public Object createRootObject(
                    ExpandedName rootName,
                    Object rootObject) throws ConversionException;


// Property-object methods ----------------------------------------------------

    /**
     * Gets an ordered list of property names for ensuring ordering written out
     * to the Xml stream.
     *
     * @param object the property parent
     * @return the ordered list of property names.
     */
    public ExpandedName[] getPropertyNames(Object object) throws ConversionException;

    /**
     * Gets the class of the given property name.
     *
     * NOTE: If a class-property implements Collection interface, the user
     * is expected to return the Collection itself.  If the class-property
     * returns an Object[] array, or a List, this method should return an
     * Object[].
     *
     * @param object object to get property for.
     * @param propertyName the property name to get.
     * @return the Class to convert to Xml.
     */
    public Class getPropertyClass(
                    Object object,
                    ExpandedName propertyName) throws ConversionException;

    /**
     * Gets the class of a property at the given position.
     *
     * @param object object to get property for.
     * @param propertyName the property name
     * @param position the property position
     * @return the class of the property
     */
    public Class getPropertyClass(
                    Object object,
                    ExpandedName propertyName,
                    int position) throws ConversionException;

    /**
     * Gets the object reflector given an object existing on this reflector
     *
     * @param object the parent object
     * @param propertyName the property name
     * @param position the property position
     * @return the reflector for the property
     */
    public XmlReflector getPropertyReflector(
                    XmlReflectorProvider provider,
                    Object object,
                    ExpandedName propertyName,
                    int position) throws ConversionException;

    /**
     * A variant that also receives the XmlCursor being read. The choice of reflector can then
     * depend on the incoming XML, not only on the parent object and property name, which is all
     * the overload above sees. The provider is passed in on every call, so nested property types
     * are looked up from the caller's XmlReflectorProvider rather than one held by the reflector.
     * position has the same meaning as elsewhere in this interface. It is an index into a
     * list-valued property, or ATTRIBUTE_POSITION (-9999) when the property is an Xml attribute.
     * Because Java array and list indices are never negative, that constant cannot be mistaken for
     * a real index.
     */
    public XmlReflector getPropertyReflector(
                    XmlReflectorProvider provider,
                    XmlCursor startNode,
                    Object object,
                    ExpandedName propertyName,
                    int position) throws ConversionException;

    /**
     * Called to serialize the next object within a reflection.
     *
     * @param object the parent property to set.
     * @param propertyName the property to set.
     * @param position the property position
     * @return the created property
     */
    public Object createProperty(
                    XmlReflectorProvider provider,
                    Object object,
                    ExpandedName propertyName,
                    int position) throws ConversionException;

    /**
     * The reading counterpart of the createProperty above. The cursor at the property's node is
     * available when deciding what object to build. Both overloads take the same propertyName and
     * position as setProperty. A value created here can therefore be placed on the parent with
     * that call, using the same position rules, including ATTRIBUTE_POSITION for attributes. The
     * new object is returned to the caller, which then continues the conversion into it. The
     * provider parameter plays the same role as in getPropertyReflector: nested lookups go through
     * the caller's registry. Every method here declares ConversionException, so a failure to build
     * the property is reported through that type rather than returned as null.
     */
    public Object createProperty(
                    XmlReflectorProvider provider,
                    XmlCursor startNode,
                    Object object,
                    ExpandedName propertyName,
                    int position) throws ConversionException;

    /**
     * Gets a single object reference.
     * <p>
     * NOTE: If the user provides a class like "Parent" below
     *
     * <pre>
     *    public class Parent {
     *	      public Child[] getChildren() { return null; }
     *	  }
     *
     *	  public class Child {
     *        ...
     *	  }
     *
     * </pre>
     *
     * And the user gives in XPath style property name: "children[0]",
     * then the Object returned by this method should be the Object for:
     *
     *     <code>Child obj = Parent.getChildren()[0];</code>
     *
     * @param object the Object on which to get the property.
     * @param propertyName the property name to retrieve.
     * @return Object at the given property, described above.
     */
    public Object getProperty(Object object, ExpandedName propertyName, int position) throws ConversionException;

    /**
     * Sets a single object reference for a given property name.
     *
     * @param propertyName the property name
     * @param from the value to set
     */
    public Object setProperty(
                    Object object,
                    ExpandedName propertyName,
                    int position,
                    Object from) throws ConversionException;

// Special tokens methods -----------------------------------------------------

    /**
     * Gets the ID value
     *
     * @param object Either a root object or a property object
     * @return The id string value of this object
     */
    public String getIdValue(Object object) throws ConversionException;

    /**
     * Sets the ID value
     *
     * @param object Either a root object or a property object
     * @param id the id string value to set
     */
    public void setIdValue(
                    Object object,
                    String id) throws ConversionException;

    /**
     * Gets the attribute value
     */
    public String getStringValue(Object object, int fixedOffset) throws ConversionException;

    /**
     * Sets the Attribute value
     *
     * @param object Either a root object or a property object
     * @param fixedOffset Offset indicating if this is a root object or property object
     * @param value the String value to set
     */
    public void setStringValue(
                    Object object,
                    int fixedOffset,
                    String value) throws ConversionException;
}
