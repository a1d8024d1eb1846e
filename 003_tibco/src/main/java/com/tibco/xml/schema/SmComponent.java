package com.tibco.xml.schema;

import com.tibco.xml.tns.TnsComponent;

import java.util.Iterator;

/**
 * Representation of XML Schema commponent
 * 
 */
public interface SmComponent extends SmVisitorHost, TnsComponent {

    /** Schema definition attribute constant. @see getDerivation() */
    public static final int EXTENSION = 1;
    /** Schema definition attribute constant . @see getDerivation() */
    public static final int RESTRICTION = 2;
    /** Schema definition attribute constant . @see getSubstitutionGroup() */
    public static final int SUBSTITUTION = 4;
    /** Schema definition union type attribute constant . @see getDerivation() */
    public static final int UNION = 8;
    /** Schema definition union type attribute constant . @see getDerivation() */
    public static final int LIST = 16;

    /**
     * Component kind codes run from 0 to 11 in sequence. Unlike the derivation flags above, which
     * are powers of two, they are plain values and cannot be combined by OR.
     */
    public static final int TYPE_TYPE = 0;

    public static final int ELEMENT_TYPE = 1;

    public static final int ATTRIBUTE_TYPE = 2;

    public static final int MODEL_GROUP_TYPE = 3;

    public static final int ATTRIBUTE_GROUP_TYPE = 4;

    public static final int IDENTITY_CONSTRAINT_TYPE = 5;

    /**
     * This is the last global kind. NUM_GLOBAL_COMPONENT_TYPES is NOTATION_TYPE + 1 = 7, so it
     * counts codes 0 to 6, and codes 7 to 11 fall outside that count.
     */
    public static final int NOTATION_TYPE = 6;

    public static final int WILDCARD_TYPE = 7;

    public static final int TYPE_FACET_TYPE = 8;

    public static final int PARTICLE_TYPE = 9;

    public static final int META_FOREIGN_ATT_TYPE = 10;

    public static final int ANNOTATION_TYPE = 11;

    /**
     * Number of component types.
     */
    public static final int NUM_COMPONENT_TYPES = ANNOTATION_TYPE + 1;

    /**
     * Number of global component types.
     */
    public static final int NUM_GLOBAL_COMPONENT_TYPES = NOTATION_TYPE + 1;

    
    
    /**
     * @return Schema object that owns this component.
     */
    public SmSchema getSchema();


    /**
     * @return Iterator over SmMetaForeignAttribute objects. This
     * iterator will be empty if schema attributes were not saved 
     * with their elements/types/etc (addUnknown parsing policy 
     * setting) during parsing.
     */
    public Iterator getMetaForeignAttributes();
    
    /**
     * @return Unique instance of annotation for this component or
     * null if annotation does not exist
     */
    public SmAnnotation getAnnotation();


    /**
     * Gets the namespace URI of this component, or null if the component
     * belongs to no namespace.
     * @return This component's namespace URI, or null if it has none.
     */
    public String getNamespace();


    /**
     * Gets the top-level name of this schema component.
     * @return This component's name, or null if it has none.
     */
    public String getName();


} // SmComponent
