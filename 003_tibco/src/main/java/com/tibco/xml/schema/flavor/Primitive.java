/*
 * Builds one fixed schema of eight named primitive types in its own namespace, once, when the
 * class is first initialized. The static block creates the schema, gives it the namespace and the
 * flavor, adds each type through createType, and only then publishes the schema as TYPES. Every
 * type is a bare named component with no value type, base type or facets.
 */
package com.tibco.xml.schema.flavor;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.impl.DefaultFlavor;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.schema.impl.DefaultType;

public class Primitive {

    public static final String NAMESPACE = "http://www.tibco.com/namespace/primitive";

    /**
     * The flavor is built with null where SOX passes its namespace, so the types take their
     * namespace from the schema instead.
     */
    public static final SmFlavor FLAVOR = new DefaultFlavor(null, "primitive", "1.0", "prim");

    public static final SmSchema TYPES;

    public static final SmType INTEGER;
    public static final SmType BOOLEAN;
    public static final SmType DECIMAL;
    public static final SmType STRING;
    public static final SmType CHAR;
    public static final SmType DATETIME;
    public static final SmType DATE;
    public static final SmType TIME;

    static {

        // Namespace and flavor are set before any type is added, so every component joins a schema
        // that already carries both.
        DefaultSchema schema = new DefaultSchema();
        schema.setNamespace(NAMESPACE);
        schema.setFlavor(FLAVOR);
        INTEGER  = createType(schema, "integer");
        BOOLEAN  = createType(schema, "boolean");
        DECIMAL  = createType(schema, "decimal");
        STRING   = createType(schema, "string");
        CHAR     = createType(schema, "char");
        DATETIME = createType(schema, "datetime");
        DATE     = createType(schema, "date");
        TIME     = createType(schema, "time");
        TYPES = schema;
    }

    /**
     * Each type gets only an expanded name in NAMESPACE, for example "integer" in that namespace,
     * and is added to the schema; it is not registered with FLAVOR and gets no value type.
     */
    private static DefaultType createType(DefaultSchema schema, String name) {

        DefaultType type = new DefaultType();
        type.setExpandedName(ExpandedName.makeName(Primitive.NAMESPACE, name));
        schema.addSchemaComponent(type);
        return type;
    }
}
