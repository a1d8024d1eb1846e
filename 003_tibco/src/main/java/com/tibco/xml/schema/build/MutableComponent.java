/*
 * Setters and hooks shared by every mutable schema component. Through them, parsers give a
 * component its name, namespace, owning schema, reference schema, annotation, design-time data and
 * foreign attributes, and the component is then read as an SmComponent.
 */
package com.tibco.xml.schema.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAnnotation;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;

/**
 * Builder view of a schema component: the members that the parsers and builders call.
 */
public interface MutableComponent extends SmComponent {
    /**
     * Name of the foreign attribute whose value moves a reference to another namespace.
     */
    ExpandedName OVERRIDE_NAMESPACE =
        ExpandedName.makeName("http://xmlns.tibco.com/xmlsdk/schema/build", "overrideNamespace");

    void addForeignAttribute(SmMetaForeignAttribute att);
    void assumeNamespace(String namespace);
    /**
     * Reports problems found on the component to the given handler, with the factory passed along;
     * it may also throw SmException.
     */
    void checkErrors(SmSchemaError.Handler handler, MutableComponentFactory f) throws SmException;
    DesignTime getDesignTime();
    SmSchema getReferenceSchema();
    void setAnnotation(SmAnnotation annotation);
    void setDesignTime(DesignTime dt);
    void setExpandedName(ExpandedName name);
    void setName(String s);
    void setNamespace(String ns);
    void setReference(SmSchema refs);
    void setSchema(SmSchema owner);
    MutableComponent shallowClone();
}
