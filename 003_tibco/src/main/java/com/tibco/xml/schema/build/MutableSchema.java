/*
 * Builder view of a whole schema that also serves as a TnsDocument: components and annotations are
 * added to it, its namespace, location and flavor are set, and lock takes an error handler and may
 * throw SmException.
 */
package com.tibco.xml.schema.build;

import com.tibco.xml.schema.SmAnnotation;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.tns.parse.TnsDocument;
import java.util.Iterator;

/**
 * Builder view of a schema: the members that the parsers and builders call.
 */
public interface MutableSchema extends SmSchema, TnsDocument {
    void addAnnotation(SmAnnotation smAnnotation);
    void addSchemaComponent(SmComponent smComponent);
    /**
     * The helpers in MutableSupport get their factory from this method.
     */
    MutableComponentFactory getComponentFactory();
    Iterator getReferences();
    void lock(SmSchemaError.Handler errorHandler) throws SmException;
    void setFlavor(SmFlavor flavor);
    void setLocation(String location);
    void setNamespace(String namespace);
}
