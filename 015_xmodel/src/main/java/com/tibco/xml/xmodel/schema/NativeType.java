/*
 * Models the built-in XML Schema types as nodes linked to their base types and kept in a static
 * registry by local name. Each constructor call registers the new instance, so
 * getNativeTypeFromName and isEqualOrDerivedByName only find types that were built before the
 * lookup. Derivation checks walk the base chain through matchesTypeName. Icon ids come from a
 * fixed static table keyed by the same local names. Namespace and prefix are fixed to the XML
 * Schema ones for all instances.
 */
package com.tibco.xml.xmodel.schema;

import com.tibco.xml.xmodel.IDataIconIds;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;

import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IFile;

public class NativeType implements IType, INativeTypeConsts, IDataIconIds {

    /**
     * Maps local type names to icon ids; names with no entry, such as anyType, get null from both
     * getIconId methods.
     */
    private static HashMap<String, String> ICON_IDS = new HashMap<>();
    /**
     * Shared by all instances and declared before obj, so it already exists when any instance
     * created while obj is initialized calls the constructor.
     */
    private static HashMap<String, NativeType> NATIVE_TYPES = new HashMap<>();
    
    /** Loads the built-in types, so that getNativeTypeFromName finds them. */
    public static Object obj = NativeAnyAtomic;

    static {
        ICON_IDS.put("anySimpleType", "iconString16");
        ICON_IDS.put("hexBinary", "binary");
        ICON_IDS.put("base64Binary", "binary");

        ICON_IDS.put("boolean", "boolean");
        
        ICON_IDS.put("time", "timeicon");
        ICON_IDS.put("dateTime", "dateicon");
        ICON_IDS.put("date", "dateicon");
        ICON_IDS.put("gYearMonth", "dateicon");
        ICON_IDS.put("gYear", "dateicon");
        ICON_IDS.put("gMonthDay", "dateicon");
        ICON_IDS.put("gDay", "dateicon");
        ICON_IDS.put("gMonth", "dateicon");
        ICON_IDS.put("duration", "dateicon");
        ICON_IDS.put("yearMonthDuration", "dateicon");
        ICON_IDS.put("dayTimeDuration", "dateicon");
        
        ICON_IDS.put("decimal", "realnumb");
        ICON_IDS.put("float", "realnumb");
        ICON_IDS.put("double", "realnumb");
        
        ICON_IDS.put("integer", "123icon");
        ICON_IDS.put("nonPositiveInteger", "123icon");
        ICON_IDS.put("negativeInteger", "123icon");
        ICON_IDS.put("long", "123icon");
        ICON_IDS.put("int", "123icon");
        ICON_IDS.put("short", "123icon");
        ICON_IDS.put("byte", "123icon");
        ICON_IDS.put("nonNegativeInteger", "123icon");
        ICON_IDS.put("positiveInteger", "123icon");
        ICON_IDS.put("unsignedLong", "123icon");
        ICON_IDS.put("unsignedInt", "123icon");
        ICON_IDS.put("unsignedShort", "123icon");
        ICON_IDS.put("unsignedByte", "123icon");

        ICON_IDS.put("string", "iconString16");
        ICON_IDS.put("normalizedString", "iconString16");
        ICON_IDS.put("token", "iconString16");
        ICON_IDS.put("language", "iconString16");
        ICON_IDS.put("NMTOKEN", "iconString16");
        ICON_IDS.put("Name", "iconString16");
        ICON_IDS.put("NCName", "iconString16");
        ICON_IDS.put("ID", "iconString16");
        ICON_IDS.put("IDREF", "iconString16");
        ICON_IDS.put("anyURI", "iconString16");
        ICON_IDS.put("QName", "iconString16");
        ICON_IDS.put("NOTATION", "iconString16");
        ICON_IDS.put("ENTITY", "iconString16");
    }

    private String localName;
    private NativeType baseType;
    
    /**
     * A null base marks a root of the hierarchy and ends the walk in matchesTypeName.
     */
    public NativeType(String localName, NativeType baseType) {
        this.localName = localName;
        this.baseType = baseType;
        // Registering in the constructor makes every instance findable by name; a second instance
        // with the same local name replaces the first in the lookup.
        NATIVE_TYPES.put(localName, this);
    }
    
    public boolean isComplex() {
        return false;
    }

    public IAttrGroup getAttributeModel() {
        return null;
    }

    public IType getBaseType() {
        return baseType;
    }

    public IModelGroup getContentModel() {
        return null;
    }

    public String getErrorMessage() {
        return null;
    }

    public String getIconId() {
        // Looks up by local name, so two instances with the same name share an icon.
        return ICON_IDS.get(localName);
    }

    public String getLocalName() {
        return localName;
    }

    public String getNamespace() {
        // Fixed regardless of how the type was built, as is the xsd prefix below; getQualifiedName
        // instead hands this namespace and the local name to XmlUtils with the caller's resolver.
        return "http://www.w3.org/2001/XMLSchema";
    }

    public String getTargetPrefix() {
        return "xsd";
    }

    public String getNativeTypeName() {
        return localName;
    }

    public String getQualifiedName(INamespaceResolver aNamespaceResolver) {
        return XmlUtils.getQualifiedName(getNamespace(), getLocalName(), aNamespaceResolver);
    }

    public boolean isEqualOrDerivedFromNative(IType aType) {
        // Uses only the other type's native name, so any IType whose native name is null, such as
        // MyType, yields false, and a null aType throws NullPointerException.
        return matchesTypeName(aType.getNativeTypeName());
    }

    /**
     * Recursive walk up the base chain: if int has base long whose base is decimal,
     * int.matchesTypeName("decimal") goes int, long, decimal and returns true, while
     * decimal.matchesTypeName("int") finds no match at the root and returns false.
     */
    private boolean matchesTypeName (String aTypeName) {
        if (localName.equals(aTypeName)) 
            return true;
        else if (baseType != null) 
            return baseType.matchesTypeName(aTypeName);
        else 
            return false;
    }
    
    public boolean isEqualOrDerived(IType aType) {
        // Same check as isEqualOrDerivedFromNative: true when this type is aType's native type or
        // derives from it.
        return matchesTypeName(aType.getNativeTypeName());
    }

    public boolean isAbstract() {
        return false;
    }

    public boolean isAnyAtomicType() {
        // True for every name except anySimpleType and anyType, so string, boolean and int all
        // count as atomic.
        return !isAnySimpleType() && !isAnyType();
    }

    public boolean isAnySimpleType() {
        return localName.equals("anySimpleType");
    }

    public boolean isAnyType() {
        return localName.equals("anyType");
    }

    public boolean isBoolean() {
        return localName.equals("boolean");
    }
    
    public boolean isListType() {
        return false;
    }

    public boolean isMixedContent() {
        return false;
    }

    public boolean isNumeric() {
        // Numeric means the base chain reaches double, float or decimal; an integer type counts
        // only if its chain leads up to decimal.
        return matchesTypeName("double") || matchesTypeName("float") || matchesTypeName("decimal");
    }
    
    public String toString() {
        return localName;
    }

    public static String getIconId (String aNativeTypeName) {
        return ICON_IDS.get(aNativeTypeName);
    }
    
    /**
     * Null for any name never passed to the constructor.
     */
    public static NativeType getNativeTypeFromName (String aNativeTypeName) {
        return NATIVE_TYPES.get(aNativeTypeName);
    }
    
    public static boolean isEqualOrDerivedByName (String aNativeType, String aDerivedType) {
        // True when the type registered as aNativeType equals aDerivedType or has it as an
        // ancestor; an unregistered first name gives false.
        NativeType nativeTypeObj = NATIVE_TYPES.get(aNativeType);
        if (nativeTypeObj == null) return false;
        return nativeTypeObj.matchesTypeName(aDerivedType);
    }

    /**
     * 
     * @see com.tibco.xml.xmodel.schema.IType#getSchemaFile()
     */
    public IFile getSchemaFile() {
        return null;
    }

    /**
     * @return Null for nativeType.
     * @see com.tibco.xml.xmodel.schema.IType#getEnumerations()
     */
    public List<String> getEnumerations() {
        return null;
    }
}
