/*
 * Connects component-kind codes to the component factory. createComponent and createComponentRef
 * map an SmComponent kind constant to the matching factory method, and their MutableSchema
 * overloads use the schema's own factory. createType goes further: it builds a named global type
 * in the schema's namespace and adds it to the schema. All methods are static and keep no state.
 */
package com.tibco.xml.schema.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmType;

/**
 * Static helpers for building schema components through a component factory.
 */
public class MutableSupport {
    /**
     * Private, so the class cannot be instantiated from outside.
     */
    private MutableSupport() {
    }

    /**
     * Creates an empty component of the given kind, one of the SmComponent *_TYPE constants.
     */
    public static MutableComponent createComponent(MutableComponentFactory factory, int componentType) {
        // Every kind that has a plain factory method is covered; any other code throws
        // IllegalArgumentException with the code in its message.
        switch (componentType) {
            case SmComponent.TYPE_TYPE: return factory.createType();
            case SmComponent.ELEMENT_TYPE: return factory.createElement();
            case SmComponent.ATTRIBUTE_TYPE: return factory.createAttribute();
            case SmComponent.MODEL_GROUP_TYPE: return factory.createModelGroup();
            case SmComponent.ATTRIBUTE_GROUP_TYPE: return factory.createAttributeGroup();
            case SmComponent.IDENTITY_CONSTRAINT_TYPE: return factory.createIdentityConstraint();
            case SmComponent.NOTATION_TYPE: return factory.createNotation();
            case SmComponent.WILDCARD_TYPE: return factory.createWildcard();
            case SmComponent.TYPE_FACET_TYPE: return factory.createTypeFacet();
            case SmComponent.PARTICLE_TYPE: return factory.createParticle();
            case SmComponent.META_FOREIGN_ATT_TYPE: return factory.createMetaForeignAttribute();
            case SmComponent.ANNOTATION_TYPE: return factory.createAnnotation();
            default: throw new IllegalArgumentException("unknown component type " + componentType);
        }
    }

    public static MutableComponent createComponent(MutableSchema schema, int componentType) {
        return createComponent(schema.getComponentFactory(), componentType);
    }

    /**
     * Creates a placeholder that refers to a named global component of the given kind; only the
     * kinds that can be referred to by name have one.
     */
    public static MutableComponent createComponentRef(MutableComponentFactory factory, int componentType) {
        // Only the six kinds that have a Ref factory method are accepted. NOTATION_TYPE or
        // PARTICLE_TYPE, for example, reach the default branch and throw, although createComponent
        // accepts them.
        switch (componentType) {
            case SmComponent.TYPE_TYPE: return factory.createTypeRef();
            case SmComponent.ELEMENT_TYPE: return factory.createElementRef();
            case SmComponent.ATTRIBUTE_TYPE: return factory.createAttributeRef();
            case SmComponent.MODEL_GROUP_TYPE: return factory.createModelGroupRef();
            case SmComponent.ATTRIBUTE_GROUP_TYPE: return factory.createAttributeGroupRef();
            case SmComponent.IDENTITY_CONSTRAINT_TYPE: return factory.createIdentityConstraintRef();
            default: throw new IllegalArgumentException("no reference for component type " + componentType);
        }
    }

    public static MutableComponent createComponentRef(MutableSchema schema, int componentType) {
        return createComponentRef(schema.getComponentFactory(), componentType);
    }

    /**
     * Adds to the schema a global type of the given name that restricts baseType.
     */
    public static MutableType createType(MutableSchema schema, String name, SmType baseType) {
        MutableType type = schema.getComponentFactory().createType();
        // The name takes the schema's namespace, so in a schema with namespace N the name "T"
        // becomes the expanded name {N}T.
        type.setExpandedName(ExpandedName.makeName(schema.getNamespace(), name));
        type.setSchema(schema);
        type.setBaseType(baseType);
        // Derivation is always by restriction here; a caller who wants a different method must
        // call setDerivationMethod again on the returned type.
        type.setDerivationMethod(SmComponent.RESTRICTION);
        // The type is added only after its name, owner, base and derivation are set, so the schema
        // receives it fully filled in.
        schema.addSchemaComponent(type);
        return type;
    }
}
