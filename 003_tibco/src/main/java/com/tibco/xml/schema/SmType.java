/*
 * Declares how a schema type is described and used: its value-type category as a string, its base
 * type and derivation settings as int codes, its content and attribute models, its facets and
 * member types, and maps of the elements and attributes seen in its context. Values can be checked
 * against the type through validate, from either a typed value or a raw string.
 */
package com.tibco.xml.schema;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

import java.util.Iterator;

/**
 * The representation of an XSD type in the object model.
 */
public interface SmType extends SmComponent {

    /**
     * Value-type category names, held as String constants so they can be matched against the
     * String result of getValueType.
     */
    public static final String VALUE_TYPE_STRING="string";
    public static final String VALUE_TYPE_INTEGER="integer";
    public static final String VALUE_TYPE_DECIMAL="decimal";
    public static final String VALUE_TYPE_FLOAT="float";
    public static final String VALUE_TYPE_BOOLEAN="boolean";
    public static final String VALUE_TYPE_DATE="date";
    public static final String VALUE_TYPE_DATETIME="datetime";
    public static final String VALUE_TYPE_TIME="time";
    public static final String VALUE_TYPE_DURATION="duration";
    public static final String VALUE_TYPE_BINARY="binary";
    public static final String VALUE_TYPE_URI="uri";
    public static final String VALUE_TYPE_LIST="list";
    public static final String VALUE_TYPE_UNION="union";
    public static final String VALUE_TYPE_CHAR="char";

    /**
     * Further category names; VALUE_TYPE_TIME_INSTANCE holds "timeInstant", so this constant's
     * name and its value differ.
     */
    public static final String VALUE_TYPE_FIXED144="fixed14.4";
    public static final String VALUE_TYPE_DATETIMETZ="datetimetz";
    public static final String VALUE_TYPE_TIMETZ="time.tz";
    public static final String VALUE_TYPE_MONTH="month";
    public static final String VALUE_TYPE_YEAR="year";
    public static final String VALUE_TYPE_CENTURY="century";
    public static final String VALUE_TYPE_RECUR_DATE="recurringDate";
    public static final String VALUE_TYPE_RECUR_DAY="recurringDay";
    public static final String VALUE_TYPE_TIME_PERIOD="timePeriod";
    public static final String VALUE_TYPE_TIME_INSTANCE="timeInstant";
    public static final String VALUE_TYPE_RECURRING_DURATION="recurringDuration";
    public static final String VALUE_TYPE_NMTOKEN="NMTOKEN";
    public static final String VALUE_TYPE_ID="ID";
    public static final String VALUE_TYPE_QNAME="QName";
    public static final String VALUE_TYPE_XPATH_EXPRESSION="XPathExpression";

    public SmType getBaseType();
    public String getValueType();

    /**
     * Return the mapped atomic type for this type.
     */
    public XmlUberType getAtomicType();
    
    /**
     * These three settings are int codes whose possible values are not defined in this interface.
     */
    public int getDerivationMethod();
    public int getAllowedSubstitution();
    public int getAllowedDerivation();
    
    /**
     * @return true if this type has mixed content.
     */
    public boolean isMixedContent();
    
    public SmModelGroup getContentModel();
    public SmAttributeGroup getAttributeModel();

    public boolean isNative();
    public boolean isAbstract();

    /**
     * getFacets and getMemberTypes return raw Iterators, so callers cast each element; getFacet
     * looks a facet up by its String name, such as one of the SmTypeFacet name constants.
     */
    public Iterator getFacets();
    public SmTypeFacet getFacet(String name);
    public Iterator getMemberTypes();
    public boolean isOnAttributesOnly();

    public SmMapExpandedNameToSmElement getElementsInContext();
    public SmMapExpandedNameToSmAttribute getAttributesInContext();
    
    /**
     * Both overloads take a serialization context and may throw the checked
     * SimpleTypeCompilerException, which callers must catch or declare.
     */
    public XmlTypedValue validate(XmlTypedValue value,SerializationContext context) throws SimpleTypeCompilerException;
    public XmlTypedValue validate(String value,SerializationContext context) throws SimpleTypeCompilerException;

}
