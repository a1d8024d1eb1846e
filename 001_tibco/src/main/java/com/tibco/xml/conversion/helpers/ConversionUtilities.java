/*
 * Builds XML Schema types for Java values and maps between simple schema types and Java classes.
 * getSimpleType and getClass consult the reflector provider registered under a registry name,
 * going from a Java class to its default schema type or from a schema type back to a Java class.
 * The create methods each build a new type inside a caller-supplied MutableSchema for
 * one-character strings, lists, collections, maps and arrays. List, collection, map and character
 * types are named in the schema's namespace, while array types take the namespace of the name
 * passed in. buildArrayType calls itself once per extra array dimension, and only the nested array
 * types and elements it makes are added to the schema.
 */
package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.xsd.XsdBuiltInTypeConverter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableWildcard;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.impl.DefaultTypeFacet;

/**
 * Holds only constants and static methods with no shared state, so the methods can be called in
 * any order.
 */
public class ConversionUtilities {
	
    public static final String DEFAULT_REGISTRY_NAME = "DEFAULT_REGISTRY_";

	/**
	 * Local name given to the type built by createCharacterType, qualified with the target
	 * schema's namespace.
	 */
	public static final String CHARACTER_TYPE_LOCAL_NAME = "CharacterType";
    /**
     * Local names for the types built by createListType, createMapType and createCollectionType,
     * each qualified with the schema's namespace.
     */
    public static final String JAVA_UTIL_LIST_TYPE_LOCAL_NAME = "ListType";
    public static final String JAVA_UTIL_MAP_TYPE_LOCAL_NAME = "MapType";
    /**
     * Element names used inside MapType; createMapType builds them from the local name alone,
     * without the schema namespace.
     */
    public static final String MAP_ENTRY_LOCAL_NAME = "Entry";
    public static final String MAP_ENTRY_KEY_LOCAL_NAME = "Key";
    public static final String MAP_ENTRY_VALUE_LOCAL_NAME = "Value";
	
    public static final String JAVA_ARRAY_TYPE_LOCAL_NAME = "ArrayType";
    public static final String JAVA_UTIL_COLLECTION_TYPE_LOCAL_NAME = "CollectionType";
    public static final String ITEM_ELEMENT_LOCAL_NAME = "item";

    
    /**
     * Same lookup without a target schema, so char and Character resolve to plain XSDL.STRING
     * instead of a new CharacterType.
     */
    public static SmType getSimpleType(String registryName, ExpandedName name, Class javaClass) {
        return getSimpleType(registryName, name, javaClass, null);
    }
    
    /**
     * Asks the provider for the reflector matching name and javaClass, with no focus or context,
     * and returns that reflector's default schema type. Returns null when no provider exists for
     * registryName, or when the reflector is neither an XsdBuiltInTypeConverter nor a
     * SimpleTypeConverter.
     */
    public static SmType getSimpleType(String registryName, ExpandedName name, Class javaClass, MutableSchema schema) {
        SmType simpleType = null;
        XmlReflectorProvider refProvider = DefaultXmlReflectorRegistry.getRegistry(registryName);
        if (refProvider != null) {
            XmlReflector refl = refProvider.getReflector(name, null, null, javaClass);
            if (refl instanceof XsdBuiltInTypeConverter) {
                XsdBuiltInTypeConverter xsd = (XsdBuiltInTypeConverter)refl;
                if (javaClass == char.class || javaClass == Character.class) { // char and java.lang.Character get a one-character string type
                    // When schema is null, createCharacterType returns XSDL.STRING, so the char
                    // case still yields a string type.
                    simpleType = createCharacterType(schema);
                } else {
                    simpleType = xsd.getDefaultType();
                }
            } else if (refl instanceof SimpleTypeConverter) {
                simpleType = ((SimpleTypeConverter)refl).getDefaultType();
            }
        }
        return simpleType;
    }

    /**
     * Reverse of getSimpleType: looks the reflector up by the type's namespace and local name
     * only, with no Java class. simpleType must not be null because its namespace and name are
     * read directly. Returns null when no provider or reflector is found.
     */
    public static Class getClass(String registryName, SmType simpleType) {
        Class newClass = null;
        XmlReflectorProvider refProvider = DefaultXmlReflectorRegistry.getRegistry(registryName);
        if (refProvider != null) {
            ExpandedName name = ExpandedName.makeName(simpleType.getNamespace(), simpleType.getName());
            XmlReflector refl = refProvider.getReflector(name, null, null, null);
            if (refl instanceof XsdBuiltInTypeConverter) {
                XsdBuiltInTypeConverter xsd = (XsdBuiltInTypeConverter)refl;
                // Built-in converters report their Java class directly; any other reflector is
                // asked for its root class, and a ConversionException from that call leaves the
                // result null.
                newClass = xsd.getJavaType(); 
            } else if (refl != null) {
                try {
                    newClass = refl.getRootClass();
                } catch (ConversionException e) { 
                    // no root class; null is returned
                }
            }
        }
        return newClass;
    }
    
    /**
     * Returns XSDL.STRING unchanged when schema is null. Otherwise it returns a new simple type
     * named CharacterType derived from string, which is not added to the schema. Each call makes a
     * separate object, even for the same schema.
     */
    public static SmType createCharacterType(MutableSchema schema) {
        SmType newType = XSDL.STRING;
        if (schema != null) {
            MutableType characterType = schema.getComponentFactory().createType();
            characterType.setExpandedName(ExpandedName.makeName(schema.getNamespace(), CHARACTER_TYPE_LOCAL_NAME));
            characterType.setSchema(schema);
            characterType.setBaseType(XSDL.STRING);
            characterType.setAllowedDerivation(27);
            characterType.setAllowedSubstitution(3);
            characterType.setMixedContent(false);
            characterType.setIsOnAttributesOnly(false);
            characterType.setAbstract(false);
            characterType.setNative(false);
            // A length facet of one limits each value to exactly one character, matching a single
            // Java char.
            characterType.addFacet(new DefaultTypeFacet(XSDL.LENGTH.getExpandedName(), XsNonNegativeInteger.ONE, true));            
            newType = characterType;
        }
        return newType;
    }    
    
    /**
     * Builds a complex type whose content is a single wildcard particle repeating zero to
     * Integer.MAX_VALUE times, so any element content is accepted as list items. Returns null when
     * schema is null, and the type is not added to the schema.
     */
    public static SmType createListType(MutableSchema schema) {
    	MutableType listType = null;
    	if (schema != null) {
    		listType = schema.getComponentFactory().createType();
    		listType.setExpandedName(ExpandedName.makeName(schema.getNamespace(), JAVA_UTIL_LIST_TYPE_LOCAL_NAME));
    		listType.setSchema(schema);
    		listType.setComplex();
    		listType.setAllowedDerivation(27);
    		listType.setAllowedSubstitution(3);
    		listType.setMixedContent(false);
    		listType.setIsOnAttributesOnly(false);
    		listType.setAbstract(false);
    		listType.setNative(false);
    		
    		// set the content type
    		MutableModelGroup listTypeContentComponent = schema.getComponentFactory().createModelGroup();
    		listTypeContentComponent.setCompositor(0);
    		listTypeContentComponent.setSchema(schema);
    		listType.setContentModel(listTypeContentComponent);
    		
   			MutableParticle part = schema.getComponentFactory().createParticle();
    		part.setMinOccurrence(0);
    		// Integer.MAX_VALUE is the maxOccurrence used wherever repetition has no limit here,
    		// as with the Entry particle in createMapType.
    		part.setMaxOccurrence(Integer.MAX_VALUE);
    		
    		MutableWildcard wc = schema.getComponentFactory().createWildcard();
    		wc.setSchema(schema);
    		wc.setProcessContents(0);
    		wc.setSchema(schema);
    		part.setTerm(wc);
    		listTypeContentComponent.addParticle(part);    			
    	}
    	return listType;
    }
    
    /**
     * Builds MapType: zero or more Entry elements, each holding exactly one Key followed by
     * exactly one Value. Each Key and Value holds at most one element of any kind through a
     * wildcard. The Entry, Key and Value types get no name and, like their elements, are reached
     * only through setType and setTerm, never added to the schema. Returns null when schema is
     * null.
     */
    public static SmType createMapType(MutableSchema schema) {
        MutableType mapType = null;
        if (schema != null) {
            mapType = schema.getComponentFactory().createType();
            mapType.setExpandedName(ExpandedName.makeName(schema.getNamespace(), JAVA_UTIL_MAP_TYPE_LOCAL_NAME));
            mapType.setSchema(schema);
            mapType.setComplex();
            mapType.setAllowedDerivation(27);
            mapType.setAllowedSubstitution(3);
            mapType.setMixedContent(false);
            mapType.setIsOnAttributesOnly(false);
            mapType.setAbstract(false);
            mapType.setNative(false);
    
            // set the <entry> content type of <mapType>
            MutableModelGroup mapContentComponent = schema.getComponentFactory().createModelGroup();
            mapContentComponent.setCompositor(0);
            mapContentComponent.setSchema(schema);
            mapType.setContentModel(mapContentComponent);
            
            // <element name="entry" minOccurs="0" maxOccurs="unbounded">
            MutableElement entryEl = schema.getComponentFactory().createElement();
            entryEl.setSchema(schema);
            entryEl.setExpandedName(ExpandedName.makeName(MAP_ENTRY_LOCAL_NAME));
  
            {
                // The Entry element goes into its particle before its type is built; setType below
                // fills it in on the same object.
                MutableParticle part = schema.getComponentFactory().createParticle();
                part.setMinOccurrence(0);
                part.setMaxOccurrence(Integer.MAX_VALUE);
                part.setTerm(entryEl);
                mapContentComponent.addParticle(part);
            }
            
                MutableType entryType = schema.getComponentFactory().createType();
                entryType.setSchema(schema);
                entryType.setComplex();
                entryType.setAllowedDerivation(27);
                entryType.setAllowedSubstitution(3);
                entryType.setMixedContent(false);
                entryType.setIsOnAttributesOnly(false);
                entryType.setAbstract(false);
                entryType.setNative(false);    			
                entryEl.setType(entryType);
                
                MutableModelGroup entryTypeContentComponent = schema.getComponentFactory().createModelGroup();
                entryTypeContentComponent.setCompositor(0);
                entryTypeContentComponent.setSchema(schema);
                entryType.setContentModel(entryTypeContentComponent);
                
                // our entry type has content         	
                // <element ref="key" minOccurs="1" maxOccurs="1" />
                MutableElement keyEl = schema.getComponentFactory().createElement();
                keyEl.setSchema(schema);
                keyEl.setExpandedName(ExpandedName.makeName(MAP_ENTRY_KEY_LOCAL_NAME));
                
                {
	                MutableParticle part = schema.getComponentFactory().createParticle();
	                part.setMinOccurrence(1);
	                part.setMaxOccurrence(1);
	                part.setTerm(keyEl);
	                entryTypeContentComponent.addParticle(part);
                }

                MutableType keyType = schema.getComponentFactory().createType();
	            keyType.setSchema(schema);
	            keyType.setComplex();
	            keyType.setAllowedDerivation(27);
	            keyType.setAllowedSubstitution(3);
	            keyType.setMixedContent(false);
	            keyType.setIsOnAttributesOnly(false);
	            keyType.setAbstract(false);
	            keyType.setNative(false);    			
                keyEl.setType(keyType);

                MutableModelGroup keyContentComponent = schema.getComponentFactory().createModelGroup();
                keyContentComponent.setCompositor(0);
            	keyContentComponent.setSchema(schema);
            	keyType.setContentModel(keyContentComponent);
            	
            	MutableParticle keyContentParticle = schema.getComponentFactory().createParticle();
            	// The Key element itself is required (1..1), but its content may be empty, since
            	// this wildcard particle allows zero or one element.
            	keyContentParticle.setMinOccurrence(0);
            	keyContentParticle.setMaxOccurrence(1);

            	MutableWildcard keyWC = schema.getComponentFactory().createWildcard();
              	keyWC.setSchema(schema);
            	keyWC.setProcessContents(0);
            	keyWC.setSchema(schema);
            	keyContentParticle.setTerm(keyWC);
            	keyContentComponent.addParticle(keyContentParticle);

                // our entry type has content         	
                // <element ref="value" minOccurrence="1" maxOccurrence="1" />
                MutableElement valueEl = schema.getComponentFactory().createElement();
                valueEl.setSchema(schema);
                valueEl.setExpandedName(ExpandedName.makeName(MAP_ENTRY_VALUE_LOCAL_NAME));
                
                {
	                MutableParticle part = schema.getComponentFactory().createParticle();
	                part.setMinOccurrence(1);
	                part.setMaxOccurrence(1);
	                part.setTerm(valueEl);
	                entryTypeContentComponent.addParticle(part);
                }

                MutableType valueType = schema.getComponentFactory().createType();
	            valueType.setSchema(schema);
	            valueType.setComplex();
	            valueType.setAllowedDerivation(27);
	            valueType.setAllowedSubstitution(3);
	            valueType.setMixedContent(false);
	            valueType.setIsOnAttributesOnly(false);
	            valueType.setAbstract(false);
	            valueType.setNative(false);    			
                valueEl.setType(valueType);

                MutableModelGroup valueContentComponent = schema.getComponentFactory().createModelGroup();
                valueContentComponent.setCompositor(0);
            	valueContentComponent.setSchema(schema);
            	valueType.setContentModel(valueContentComponent);
            	
            	MutableParticle valueContentParticle = schema.getComponentFactory().createParticle();
            	// Same shape as the key: a required Value element whose content is zero or one
            	// element of any kind.
            	valueContentParticle.setMinOccurrence(0);
            	valueContentParticle.setMaxOccurrence(1);

            	MutableWildcard valueWC = schema.getComponentFactory().createWildcard();
              	valueWC.setSchema(schema);
            	valueWC.setProcessContents(0);
            	valueWC.setSchema(schema);
            	valueContentParticle.setTerm(valueWC);
            	valueContentComponent.addParticle(valueContentParticle);
            }
            
        return mapType;
    }    
    
    /**
     * Starts the recursion at level 0, so the outer type is named from name plus "Type". The outer
     * type is returned without being added to schema. An arrayDepth of 1 or less gives a single
     * type whose repeated item is componentElement itself.
     */
    public static SmType createArrayType(MutableSchema schema, ExpandedName name, SmElement componentElement, int arrayDepth) {
    	return buildArrayType(schema, name, componentElement, arrayDepth, 0);
    }

    /**
     * <complexType name="arrayOfIntType">
     * <sequence>
     *   <element name="arrayOfInt_1" minOccurs="0" maxOccurs="unbounded" type="tns:arrayOfInt_1_Type" />
     * </sequence>
     * </complexType>
     * <complexType name="arrayOfInt_1_Type">
     * <sequence>
     *   <!-- the component element, minOccurs="0" maxOccurs="unbounded" -->
     * </sequence>
     * </complexType>
     */
    private static SmType buildArrayType(MutableSchema schema, ExpandedName name, SmElement componentElement, int arrayDepth, int level) {
        // Always create a complexType, whether the component is simple or complex.
        MutableType arrayType = null;
        if (schema != null) {
            arrayType = schema.getComponentFactory().createType();
            ExpandedName typeName = ExpandedName.makeName(name.getNamespaceURI(), name.getLocalName()+"Type");
            
            // nested array types carry their level in the name
            if (level > 0) {
                // Example: name arrayOfInt gives arrayOfIntType at level 0, arrayOfInt_1_Type at
                // level 1 and arrayOfInt_2_Type at level 2, all in name's namespace.
                typeName = ExpandedName.makeName(name.getNamespaceURI(), 
                        name.getLocalName()+"_"+level + "_Type");
            } else {
                typeName = ExpandedName.makeName(name.getNamespaceURI(), name.getLocalName()+"Type");
            }
            
            arrayType.setExpandedName(typeName);
            arrayType.setSchema(schema);
            arrayType.setComplex();
            arrayType.setAllowedDerivation(27);
            arrayType.setAllowedSubstitution(3);
            arrayType.setMixedContent(false);
            arrayType.setIsOnAttributesOnly(false);
            arrayType.setAbstract(false);
            arrayType.setNative(false);
    
            // <sequence>
            MutableModelGroup mg = schema.getComponentFactory().createModelGroup();
            mg.setCompositor(0);
            mg.setSchema(schema);
            arrayType.setContentModel(mg);
    
            MutableParticle part = schema.getComponentFactory().createParticle();
            part.setMinOccurrence(0);
            part.setMaxOccurrence(Integer.MAX_VALUE);
            
            // Trace for arrayDepth 2 at level 0: the recursive call with depth 1 and level 1
            // builds arrayOfInt_1_Type, whose particle holds componentElement. Back here, an
            // element arrayOfInt_1 of that type is created, and arrayOfIntType repeats it zero to
            // unbounded times. Each further dimension adds one more type and element pair.
            if (arrayDepth > 1) {
                // <element name="componentName_1" minOccurs="0" maxOccurs="unbounded" type="next array type" />
                SmType nextArrayType = buildArrayType(schema, name, componentElement, arrayDepth-1, level+1);
                // Nested array types and the elements that use them are added to the schema as
                // named components; only the outermost type is left for the caller.
                schema.addSchemaComponent(nextArrayType);
              
                MutableElement newEl = schema.getComponentFactory().createElement();
                newEl.setSchema(schema);
                if (level >= 0) {
                    // Element names use level+1 so they match the suffix of the nested type they
                    // point to, e.g. element arrayOfInt_1 has type arrayOfInt_1_Type.
                    newEl.setName(name.getLocalName()+"_"+(level+1));
                } else {
                    newEl.setName(name.getLocalName());
                }
                newEl.setNamespace(name.getNamespaceURI());
                newEl.setAllowedSubstitution(7);
                newEl.setAllowedDerivation(3);                
                newEl.setNillable(false);
                newEl.setAbstract(false);
                newEl.setType(nextArrayType);
      
                schema.addSchemaComponent(newEl);
                part.setTerm(newEl);
            } else {
                // At the innermost level the caller's component element itself becomes the
                // repeated term.
                part.setTerm(componentElement);
            }
            
            mg.addParticle(part);    
            
        }        
        return arrayType;
    }

    /**
     * Same shape as createListType, a wildcard repeating zero to Integer.MAX_VALUE times, but
     * named CollectionType. Returns null when schema is null, and the type is not added to the
     * schema.
     */
    public static SmType createCollectionType(MutableSchema schema) {
    	MutableType collectionType = null;
    	if (schema != null) {
    		collectionType = schema.getComponentFactory().createType();
    		collectionType.setExpandedName(ExpandedName.makeName(schema.getNamespace(), JAVA_UTIL_COLLECTION_TYPE_LOCAL_NAME));
    		collectionType.setSchema(schema);
    		collectionType.setComplex();
    		collectionType.setAllowedDerivation(27);
    		collectionType.setAllowedSubstitution(3);
    		collectionType.setMixedContent(false);
    		collectionType.setIsOnAttributesOnly(false);
    		collectionType.setAbstract(false);
    		collectionType.setNative(false);
    		
    		// set the content type
    		MutableModelGroup collectionTypeContentComponent = schema.getComponentFactory().createModelGroup();
    		collectionTypeContentComponent.setCompositor(0);
    		collectionTypeContentComponent.setSchema(schema);
    		collectionType.setContentModel(collectionTypeContentComponent);
    		
    		MutableParticle part = schema.getComponentFactory().createParticle();
    		part.setMinOccurrence(0);
    		part.setMaxOccurrence(Integer.MAX_VALUE);
    		
    		MutableWildcard wc = schema.getComponentFactory().createWildcard();
    		wc.setSchema(schema);
    		wc.setProcessContents(0);
    		wc.setSchema(schema);
    		part.setTerm(wc);
    		collectionTypeContentComponent.addParticle(part);    			
    	}
    	return collectionType;
    }

}
