package com.tibco.xml.conversion;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;

/**
 * Converts an Object into XML.<br>
 * <br>
 * Implementations of this interface will be defined within an Expanded Name,
 * XPath pattern and Java type.  This information will be returned by the
 * methods defined in the ConverterDescriptor<br>
 * <br>
 * The methods convertToString, convertToTypedValue and convertToCursor all cater 
 * for different settings of atomism and simpleness.<br>
 * If either of the underlying SmType's atomism() returns TRUE 
 * (see SmType.atomism) then convertToString should be used.<br>
 * If the underlying SmType is a simple type (see SmType.getSimpleType) then 
 * convertToTypedValue should be used.<br>
 * If the underlying SmType is complex but non-atomic then convertToCursor 
 * should be used.<br>
 * <br>
 * <br>
 * The following table summarises the type of conversion as well as details for
 * each method.<br>
 * <br>
 * <br>
 * <table width="100%" border="1">
 *  <tbody>
 *   <tr valign="top">
 *    <td>&nbsp;</td>
 *    <td align="center" width="200" bgcolor="yellow">Atomism = TRUE</td>
 *    <td align="center" width="200" bgcolor="yellow">Atomism = FALSE</td>
 *  </tr>
 *  <tr valign="top">
 *    <td align="center" bgcolor="yellow">SimpleType</td>
 *    <td align="center" bgcolor="#DDDDDD">Simple, Atomic</td>
 *    <td align="center" bgcolor="#DDDDDD">Simple, List</td>
 *  </tr>
 *  <tr valign="top">
 *    <td align="center" bgcolor="yellow">ComplexType</td>
 *    <td align="center" bgcolor="#EEEEEE">Complex, Atomic</td>
 *    <td align="center" bgcolor="#EEEEEE">Complex</td>
 *  </tr>
 * </tbody>
 * </table>
 * <br>
 * Details of methods as follows:-<br>
 * <br>
 * <b>1. Simple, Atomic</b><br>
 * In this type of conversion underlying SmType is simple and atomism is true.
 * <br>
 * The simplest of the 4 options to implement is the method:
 * <code>convertToTypedValue</code>, which converts the Java object instance to an
 * Xml typed value (see <code>XmlTypedValue</code>). The caller does not have
 * to make any more assumptions about the type of data being serialized.
 * <br>
 * A further shortcut exists in that the convertToString implementation may choose
 * to directly create a simple java.lang.String (the Java class from which is 
 * created the most-optimal XmlTypedValue), while the underlying XmlTypedValue
 * is not created immediately, but rather is created at a later time if the
 * toTypedValue() method is invoked.  
 * <br>
 * <br>
 * <b>2. Simple, List</b><br>
 * In this type of conversion underyling SmType is simple and atomism is false.<br>
 * The simplest of the 4 options to implement is the method:<br>
 * <code>convertToCursor</code>, which converts the Java object instance to an
 * Xml cursor.  This cursor's underlying simpleType is a list (i.e. a 
 * SmSimpleTypeList) with an item type corresponding to the item type in a
 * java collection, or in the case of arrays an array of that item type.
 * <br>
 * <br>
 * <b>3. Complex, Atomic</b><br>
 * In this type of conversion underlying SmType is complex and atomism is true.<br>
 * The simplest of the 4 options to implement is the method:<br>
 * <code>convertToCursor</code>, which converts the Java object instance to an
 * Xml cursor.<br>
 * <br>
 * <br>
 * <b>4. Complex</b><br>
 * In this type of conversion underyling SmType is complex and atomism is false.
 * <br>
 * The simplest of the 4 options to implement is the method:
 * <code>convertToCursor</code>, which converts the Java object instance to an
 * Xml cursor.  
 * <br>
 * <br>
 * <br>
 * <br>
 *  
 * @see ConverterDescriptor
 * @see com.tibco.xml.schema.SmType
 * @see com.tibco.xml.data.primitive.XmlTypedValue
 * @see com.tibco.xml.data.cursor.XmlCursor
 */
public interface JavaToXmlConverter extends ConverterDescriptor {

    /**
     * Converts the object to a cursor.
     *
     * @param object the Java object to convert.
     * @param expandedName to construct root cursor with
     * @param smType to construct cursor with
     * @param context the conversion context.
     * @param hintProvider the namespace-to-prefix provider
     * @return the converted cursor.
     */
    XmlCursor convertToCursor(
            Object object,
            ExpandedName expandedName,
            SmType smType,
            ConversionContext context,
            PrefixHintProvider hintProvider);

    /**
     * Converts the object into its String representation.
     *
     * @param object the Java object to convert.
     * @return the string representation as converted from the Java object.
     * @throws ConversionException if the conversion fails
     */
    String convertToString(Object object) throws ConversionException;

    /**
     * Converts the object into its typed representation.
     *
     * @param object the Java object to convert.
     * @return the typed value as converted from the Java object.
     * @throws ConversionException if the conversion fails
     */
    XmlTypedValue convertToTypedValue(Object object) throws ConversionException;

}
