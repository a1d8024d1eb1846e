/*
 * Builder view of a type, simple or complex. It covers the base type and derivation method, facets
 * and union member types added one at a time, the atomic and value types, the content and
 * attribute models, and flags for abstract, mixed, native and attributes-only. The getCurrent
 * readers return what has been set so far, while the type is still being built.
 */
package com.tibco.xml.schema.build;

import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import java.util.Iterator;

/**
 * Builder view of a schema component: the members that the parsers and builders call.
 */
public interface MutableType extends MutableComponent, SmType {
    void addFacet(SmTypeFacet facet);
    void addMemberType(SmType type);
    XmlUberType getCurrentAtomicType();
    SmAttributeGroup getCurrentAttributeModel();
    SmType getCurrentBaseType();
    SmModelGroup getCurrentContentModel();
    Iterator getCurrentMemberTypes();
    String getCurrentValueType();
    SmSchemaError redefineBaseType();
    void setAbstract(boolean flag);
    void setAllowedDerivation(int derive);
    void setAllowedSubstitution(int step);
    void setAtomicType(XmlUberType atomicType);
    void setAttributeModel(SmAttributeGroup model);
    void setBaseType(SmType baseType);
    void setComplex();
    void setContentModel(SmModelGroup model);
    void setDerivationMethod(int method);
    void setIsOnAttributesOnly(boolean flag);
    void setMixedContent(boolean mixedContent);
    void setNative(boolean flag);
    void setValueType(String valueType);
}
