package com.tibco.xml.conversion.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.conversion.ConversionContext;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.PrefixHintProvider;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

/**
 * A type converter for complex types, backed by an XmlReflector.
 *
 */
public class ComplexTypeConverter implements TypeConverter {

    
    /**
     * Creates a converter from the given reflector and registers it with the given converter handler.
     * The schema model provider is not used.
     *
     * @param reflector The reflector from which the converter will be generated
     * @param converterHandler The handler with which the converter will be registered
     * @param schemaModelProvider Not used
     * @param isGlobal If true, registers a global converter for the given complex type.
     * @throws ConversionException If the converter cannot be created or registered.
     */
    public static void createAndRegisterConverter(XmlReflector reflector, TypeConverterHandler converterHandler, SchemaModelProvider schemaModelProvider, boolean isGlobal)
            throws ConversionException {
        // Delegates to the overload below; schemaModelProvider is ignored.
        createAndRegisterConverter(reflector, converterHandler, isGlobal);
    }

    /**
     * Creates a converter from the given reflector and registers it with the given converter handler.
     *
     * @param reflector The reflector from which the converter will be generated
     * @param converterHandler The handler with which the converter will be registered
     * @param isGlobal If true, registers a global converter for the given complex type.
     * @throws ConversionException If the converter cannot be created or registered.
     */
    public static void createAndRegisterConverter(XmlReflector reflector, TypeConverterHandler converterHandler, boolean isGlobal)
            throws ConversionException {
        ComplexTypeConverter converter = new ComplexTypeConverter(reflector);
        // The converter is always registered under its own key. isGlobal adds a second
        // registration with a null name and null pattern, keyed only by the root class.
        converterHandler.addConverter(converter);
        if(isGlobal) {
            converterHandler.addConverter((TypeConverter) converter, (ExpandedName) null, (XPathPatternExpr) null, reflector.getRootClass());
        }

    }


    /**
     * Removes any converters created from the given reflector.
     *
     * @param reflector The reflector which has converters which you wish to remove
     * @param converterHandler The converter handler with which the converters from the reflector are registered.
     * @param isGlobal If true, also removes the global converter for the given complex type.
     * @throws ConversionException If the converters cannot be removed.
     */
    public static void removeConverter(XmlReflector reflector, TypeConverterHandler converterHandler, boolean isGlobal)
            throws ConversionException {
        if(reflector != null) {
            // Removal keys mirror the registrations: root name and root class, plus the null-name
            // entry when isGlobal. A null reflector does nothing.
            converterHandler.removeConverter(reflector.getRootName(), (XPathPatternExpr) null, reflector.getRootClass());
            if(isGlobal) {
                converterHandler.removeConverter((ExpandedName) null, (XPathPatternExpr) null, reflector.getRootClass());
            }
        }
    }

    /**
     * Creates a converter from the given reflector; the schema model provider is not used.
     */
    public ComplexTypeConverter(XmlReflector newReflector, SchemaModelProvider schemaModel) throws ConversionException {
        this(newReflector);

    }

    /**
     * Creates a converter from the given reflector.
     *
     * @param newReflector  The reflector from which the converter will be created
     * @throws ConversionException
     */
    public ComplexTypeConverter(XmlReflector newReflector) throws ConversionException {
        // A null reflector throws NullPointerException at getRootName. expandedName and javaType
        // are captured only here.
        setReflector(newReflector);
        expandedName = newReflector.getRootName();

        javaType = newReflector.getRootClass();
    }


    /**
     * Conversions from or to simple values always throw; this converter works only through cursors
     * and stream handlers.
     */
    public Object convertSimpleType(String value) throws ConversionException {
        throw new ConversionException(getJavaType().getName() + " is a complex type and cannot be converted from a simple string.", null);
    }


    public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
        throw new ConversionException(getJavaType().getName() + " is a complex type and cannot be converted from a simple typed value.", null);
    }


    public String convertToString(Object value) throws ConversionException {
        throw new ConversionException(getJavaType().getName() + " is a complex type and cannot be converted to a string.", null);
    }


    public XmlTypedValue convertToTypedValue(Object value) throws ConversionException {
        throw new ConversionException(getJavaType().getName() + " is a complex type and cannot be converted to a typed value.", null);
    }


    public XmlCursor convertToCursor(Object value, ExpandedName expectedName, SmType expectedType, ConversionContext conversionStrategy, PrefixHintProvider prefixHintProvider) {
        // A null value yields null, not a cursor.
        if(value != null){
            boolean isFound = false;
            Class c = getJavaType();

            // Walks up from the converter's Java type. A match happens only when the value's exact
            // class is that type or one of its superclasses, and interfaces never match.
            while(c != null && !isFound){
                if(c == value.getClass())
                    isFound = true;
                else
                    c = c.getSuperclass();
            }

            // make sure the two types match...
            if(isFound){
                // A null expected name falls back to the reflector's root name.
                if(expectedName == null)
                    expectedName = getExpandedName();
                XmlCursor4Java newCursor = conversionStrategy.createCursor(value, getReflector(), expectedName, expectedType, prefixHintProvider);
                return newCursor;
            }else{
                return null;
            }
        }else{
            return null;
        }

    }


    public ExpandedName getExpandedName() {
        return expandedName;
    }


    public Class getJavaType() {
        return javaType;
    }


    /**
     * pattern is never assigned in this class, so this always returns null.
     */
    public XPathPatternExpr getPattern() {
        return pattern;
    }


    public Object convert(XmlCursor data, SmType expectedType, ConversionContext cs) {
        return cs.createCursor(getReflector(), expectedType).convert(data);
    }


    public Object getConvertedObject(XmlStreamHandler handler){
        Object obj = null;
        // Only a handler that is an XmlCursor4Java yields an object; any other handler gives null.
        if(handler instanceof XmlCursor4Java){
            obj = ((XmlCursor4Java)handler).getRootObject();
        }
        return obj;
    }


    public XmlStreamHandler getStreamHandler(ConversionContext cs, SmType expectedType) {
        return cs.createCursor(getReflector(), expectedType);
    }




    /**
     * Getter for property reflector.
     *
     * @return Value of property reflector.
     */
    public XmlReflector getReflector() {
        return this.reflector;
    }


    /**
     * Setter for property reflector.
     *
     * @param reflector New value of property reflector.
     */
    public void setReflector(XmlReflector reflector) {
        // Changes only the reflector used by later conversions; expandedName and javaType keep
        // their constructor values.
        this.reflector = reflector;
    }


    private XmlReflector reflector = null;

    private ExpandedName expandedName = null;

    private Class javaType = null;

    private XPathPatternExpr pattern = null;


}
