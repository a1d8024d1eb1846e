package com.tibco.xml.conversion.javaschema;

import com.tibco.sax.PrefixMap;
import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.conversion.ConversionErrorHandler;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterRegistry;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.XmlReflectorRegistry;
import com.tibco.xml.conversion.helpers.ArrayReflector;
import com.tibco.xml.conversion.helpers.ConversionUtilities;
import com.tibco.xml.conversion.helpers.DefaultConverterRegistry;
import com.tibco.xml.conversion.helpers.DefaultXmlReflectorRegistry;
import com.tibco.xml.conversion.helpers.IntrospectiveXmlReflector;
import com.tibco.xml.conversion.helpers.ReflectsArrays;
import com.tibco.xml.conversion.helpers.UtilCollectionReflector;
import com.tibco.xml.conversion.helpers.UtilListReflector;
import com.tibco.xml.conversion.helpers.UtilMapReflector;
import com.tibco.xml.conversion.helpers.XmlCursor4Java;
import com.tibco.xml.conversion.xsd.EnumConverter;
import com.tibco.xml.conversion.xsd.EnumUtil;
import com.tibco.xml.conversion.xsd.XsdBuiltInTypeConverter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.schema.impl.DefaultTypeFacet;
import com.tibco.xml.tns.parse.impl.TnsImportImpl;
import com.tibco.xml.util.XSDWriter;
import com.tibco.xml.validation.impl.SchemaErrorHandler;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Helper class for building a schema from a set of one or more classes. Each class is mapped to a type and an element; its properties,
 * as reported by the XmlReflector in use, become the particles of the type's content model.<br>
 * -If single schema mode is true (the default), only one schema will be created, whose target namespace is the value of the namespace property.<br>
 * -If single schema mode is false, a schema will be created for each package containing a class being mapped, with a target namespace built as
 * prefix+packagename+suffix.
 **/
public class JavaSchemaMaker
{
///////////////////////
/// Static methods/////
///////////////////////

  /**
   * Creates one schema to fit a set of classes. THIS METHOD IS DEPRECATED and is only included for backwards compatibility. Instead, use
   * <code>createSchema(Class[], String, XmlReflectorProvider, SmNamespaceProvider, ConversionErrorHandler)</code> and simply pass null as the
   * SmNamespaceProvider.
   * @see JavaSchemaMaker#createSchema(Class[], String, XmlReflectorProvider, SmNamespaceProvider, ConversionErrorHandler)
   * @param classes the classes being mapped to a schema.
   * @param namespace the namespace to be used for the newly-built schema; the specific manner in which the namespace is used depends on the particular
   *          XmlReflectorProvider used.
   * @param reflectorProvider an instance of a class implementing XmlReflectorProvider. This is used to determine how the given class can be mapped to
   *          XML primitives.
   * @return SmSchema
   * @throws ConversionException thrown if any element could not be processed, or if a fatal error occurs as a result of a class.
   **/
  @Deprecated
  public static SmSchema createSchema(Class[] classes, String namespace, XmlReflectorProvider reflectorProvider, SchemaModelProvider schemaModelProvider)
    throws ConversionException
  {
    return JavaSchemaMaker.createSchema(classes, namespace, reflectorProvider, schemaModelProvider, null);
  } //end createSchema(Class[], String, XmlReflectorProvider, SchemaModelProvider)

  /**
   * Creates one schema to fit a set of classes. THIS METHOD IS DEPRECATED and is only included for backwards compatibility. Instead, use
   * <code>createSchema(Class[], String, XmlReflectorProvider, SmNamespaceProvider, ConversionErrorHandler)</code> and simply pass null as the
   * SmNamespaceProvider.
   * @see JavaSchemaMaker#createSchema(Class[], String, XmlReflectorProvider, SmNamespaceProvider, ConversionErrorHandler)
   * @param classes the classes being mapped to a schema.
   * @param namespace the namespace to be used for the newly-built schema; the specific manner in which the namespace is used depends on the particular
   *          XmlReflectorProvider used.
   * @param reflectorProvider an instance of a class implementing XmlReflectorProvider. This is used to determine how the given class can be mapped to
   *          XML primitives.
   * @return SmSchema
   * @throws ConversionException thrown if any element could not be processed, or if a fatal error occurs as a result of a class.
   **/
  @Deprecated
  public static SmSchema createSchema(Class[] classes, String namespace, XmlReflectorProvider reflectorProvider,
    SchemaModelProvider schemaModelProvider, ConversionErrorHandler conversionErrorHandler) throws ConversionException
  {
    JavaSchemaMaker schemaMaker = new JavaSchemaMaker(classes, namespace, reflectorProvider, conversionErrorHandler);
    schemaMaker.setSingleSchemaMode(true);
    // In single schema mode the class argument is not used; the first call builds, registers and
    // checks every class.
    return schemaMaker.getSchema((Class)null);
  } //end createSchema(Class[], String, XmlReflectorProvider, SchemaModelProvider, ConversionErrorHandler)

  /**
   * This is the preferred method for creating schemas for this mapping.
   * @param classes the classes being mapped to a schema.
   * @param namespace the namespace to be used for the newly-built schema; the specific manner in which the namespace is used depends on the particular
   *          XmlReflectorProvider used.
   * @param reflectorProvider an instance of a class implementing XmlReflectorProvider. This is used to determine how the given class can be mapped to
   *          XML primitives.
   * @return SmSchema
   * @throws ConversionException thrown if any element could no be processed, or if a fatal error occurs as a result of a class.
   **/
  public static SmSchema createSchema(Class[] classes, String namespace, XmlReflectorProvider reflectorProvider,
    SmNamespaceProvider namespaceProvider, ConversionErrorHandler conversionErrorHandler) throws ConversionException
  {
    JavaSchemaMaker schemaMaker = new JavaSchemaMaker(classes, namespace, reflectorProvider, conversionErrorHandler);
    schemaMaker.setSingleSchemaMode(true);
    return schemaMaker.getSchema((Class)null);
  } //end createSchema(Class[], String, XmlReflectorProvider, SmNamespaceProvider, ConversionErrorHandler)

  /**
   * Creates schemas to fit a set of classes.
   * @param classes the classes being mapped to a schema.
   * @param namespace the namespace to be used for the newly-built schemas; the specific manner in which the namespace is used depends on the particular
   *          XmlReflectorProvider used.
   * @param reflectorProvider an instance of a class implementing XmlReflectorProvider. This is used to determine how the given class can be mapped to
   *          XML primitives.
   * @throws ConversionException thrown if any element could not be processed, or if a fatal error occurs as a result of a class.
   **/
  public static SmSchema[] createSchemas(Class[] classes, String namespace, XmlReflectorProvider reflectorProvider, SmNamespaceProvider namespaceProvider,
    ConversionErrorHandler conversionErrorHandler) throws ConversionException
  {
    // The namespace becomes the prefix and the suffix is empty, so each package gets "namespace +
    // package name".
    return JavaMultiSchemaMaker.createSchemas(classes, reflectorProvider, conversionErrorHandler, namespace, "");
  } //end createSchemas(Class[], String, XmlReflectorProvider, SmNamespaceProvider, ConversionErrorHandler)

  /**
   * A helper method for applications building on this class. Returns the schema type associated with the given simple type name and Java class.
   * @param typeName the name of the type to resolve.
   * @return SmType
   **/
  @Deprecated
  public static SmType getSimpleType(String typeName, Class javaImpl)
  {
    return ConversionUtilities.getSimpleType(typeName, null, javaImpl);
  } //end getSimpleType(String, Class)

////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

  /**
   * Returns the target namespace for the type representing clazz, following the rule: [prefix][package name of clazz][suffix].
   * @param prefix the String to prepend to the package name.
   * @param clazz the Class whose package name must be retrieved as part of a target namespace.
   * @param suffix the String to append to the package name.
   * @return String value representative of the namespace specified by the conditions described above.
   **/
  public static String createTargetNamespace(String prefix, Class clazz, String suffix)
  {
    return new StringBuilder(String.valueOf(prefix)).append(StripQualifiers.getPackageName(clazz)).append(suffix).toString();
  } //end createTargetNamespace(String, Class, String)

////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

  private JavaSchemaMaker(Class[] classes, String namespace, XmlReflectorProvider reflectorProvider, ConversionErrorHandler conversionErrorHandler)
  {
    setClasses(classes);
    setNamespace(namespace);
    setReflectorProvider(reflectorProvider);
    addErrorHandler(conversionErrorHandler);
  }

  /**
   * Builds (or retrieves) the schema type for a class. Returns null if clazz is null.
   *
   * @param clazz
   * @param enclosingQName qname (ns, localname) of class - pass null to let schema maker decide.
   * @param createAnonSchemas whether the element for the type is looked up in the schema before being created
   * @return
   * @throws ConversionException
   */
  private SmType buildType(Class clazz, ExpandedName enclosingQName, boolean createAnonSchemas) throws ConversionException
  {
    SmType type = null;

    //*************************************************
    // Preliminary type analysis
    //*************************************************
    if (clazz != null) //Reject undesirable classes
    {
      MutableSchema schema = getSchema(clazz);

      String typeName, typeNs;
      String elementName;


      //Get XmlReflector for this class (ie. type)
      XmlReflector xmlReflector = null;
      // Top-level classes and complex classes are looked up under the enclosing name; simple-type
      // property classes are looked up by class alone.
      if (!createAnonSchemas && XmlCursor4Java.isSimpleType(clazz))
      {
        xmlReflector = getReflector2(null, null, null, clazz);
      } else
      {
        xmlReflector = getReflector2(enclosingQName, null, null, clazz);
      }

      //If namespace not already calculated, determine now.
      if (enclosingQName == null)
      {
        // Without an enclosing name the reflector's root name is used, e.g. root "Person" gives
        // element "Person" and type "PersonType".
        enclosingQName = xmlReflector.getRootName(); //Root name == qname of type!
      }


      //Generate or retrieve a name for this type.
      typeName = new StringBuilder(String.valueOf(enclosingQName.getLocalName())).append(TYPE_SUFFIX).toString();
      elementName = enclosingQName.getLocalName();
      typeNs = enclosingQName.getNamespaceURI();

      //*************************************************
      // Set type/Process simple types
      //*************************************************
      if (((xmlReflector instanceof XsdBuiltInTypeConverter)))
      {
        if (clazz == char.class || clazz == Character.class)
        {
          type = getCharacterType(schema);
        } else
        {
          type = ((XsdBuiltInTypeConverter)xmlReflector).getDefaultType();
        }
      } else
      {
        // Lookup by type name in the schema is what reuses a class already built, e.g. a second
        // property of type Person gets the existing "PersonType" rather than a duplicate.
        type = SmSupport.getType(schema, typeName);
      }


      //If type is already defined at this point.**************************************
      if (type != null)
      {
        return type;
      }

      ExpandedName[] propertyNames = null;
      String enumValue = null;
      if (type == null) //Evaluate simple and special types not found above.
      {
        if (((xmlReflector instanceof XsdBuiltInTypeConverter)))
        {
          if (clazz == char.class || clazz == Character.class)
          {
            type = getCharacterType(schema);
          } else
          {
            type = ((XsdBuiltInTypeConverter)xmlReflector).getDefaultType();
          }
        } //Lists
        else if (UtilListReflector.isSupported(clazz))
        {
          type = getListType(schema);
        } //Arrays
        else if (ArrayReflector.isSupported(clazz))
        {
          type = buildArrayType(schema, ExpandedName.makeName(enclosingQName.getNamespaceURI(), elementName), clazz);
        } else if (UtilCollectionReflector.isSupported(clazz))
        {
          type = getCollectionType(schema);
        } else if (UtilMapReflector.isSupported(clazz))
        {
          type = getMapType(schema);
        } else if (clazz.isEnum())
        {
          // Enum constants are taken as the property names of the reflector and become enumeration
          // facets.
          propertyNames = xmlReflector.getPropertyNames(null);
          enumValue = getEnumValue(clazz);
          type = createEnumType(schema, propertyNames, enumValue, clazz);
          schema.addSchemaComponent(type);
        }
      }

      //If no simple/null-string type is to be produced, produce an element type and process properties
      //***************************************************************************
      // Process complex types
      //***************************************************************************
      if (type == null)
      {
        // Check for Default Constructor
        try
        {
          // The no-argument constructor is only checked; its absence is reported as a warning, and
          // the type is still built.
          clazz.getConstructor(null);
        } catch (NoSuchMethodException nsme)
        {
          warn(new ConversionException("Class " + clazz.getName() + " lacks a default constructor.", null, 1,
            clazz.getName(), null));
        } catch (SecurityException se)
        {
          warn(new ConversionException("Class " + clazz.getName() + " lacks access to default constructor.", null, 1,
            clazz.getName(), null));
        }

        final MutableType mutableType = schema.getComponentFactory().createType();
        mutableType.setExpandedName(ExpandedName.makeName(typeNs, typeName));
        mutableType.setSchema(schema);
        mutableType.setComplex();
        mutableType.setAllowedDerivation(3);
        mutableType.setAllowedSubstitution(3);
        mutableType.setMixedContent(false);
        mutableType.setIsOnAttributesOnly(false);
        mutableType.setAbstract(false);
        mutableType.setNative(false);
        // The type is added to the schema before its properties are walked, so a class that refers
        // to itself, directly or through its properties, finds this type at the SmSupport.getType
        // lookup and the recursion stops.
        schema.addSchemaComponent(mutableType);
        type = mutableType;

        // For top-level classes an element of this name already in the schema is reused rather
        // than created again.
        buildElement(schema, typeNs, elementName, mutableType, createAnonSchemas);


        if (propertyNames == null)
        {
          propertyNames = xmlReflector.getPropertyNames(null);
        }
        boolean bpChance = false;
        if (propertyNames != null)
        {
          //Check sequencing via annotation:
          String[] propOrder = getPropOrder(clazz);
          String bpChanceStr = System.getProperty("com.tibco.xml.conversion.SequencingViaAnnotation");
          if (bpChanceStr != null)
            if (bpChanceStr.equalsIgnoreCase("true"))
              bpChance = true;

          // The @XmlType.propOrder ordering is applied only when the system property is "true"
          // (any case) and the class carries @XmlType; otherwise properties are sorted by name.
          if (propOrder != null && bpChance)
          {
            // The counts must match exactly before each propOrder entry is matched to a property.
            if (propOrder.length > propertyNames.length)
              throw new ConversionException("1 or more property which appears in @XmlType.propOrder,"
                + "does not exists.", new Exception("IllegalAnnotation"));
            else if (propOrder.length < propertyNames.length)
              throw new ConversionException("1 or more property which is defined in class"
                + " does not appears in @XmlType.propOrder", new Exception("IllegalAnnotation"));
            else
            {
              ExpandedName[] xnames = new ExpandedName[propertyNames.length];
              int i = 0;
              for (String name : propOrder)
              {
                boolean qnameFound = false;
                for (ExpandedName qname : propertyNames)
                {
                  // A propOrder entry matches a property whose local name is the entry with its
                  // first letter upper-cased, e.g. "firstName" matches "FirstName".
                  if (capitalize(name).equals(qname.getLocalName()))
                  {
                    qnameFound = true;
                    xnames[i++] = qname;
                    break;
                  }
                }
                if (!qnameFound)
                  throw new ConversionException("Property " + name
                    + " appears in @XmlType.propOrder, but no such property exists."
                    , new Exception("IllegalAnnotation"));
              }
              propertyNames = xnames;
            }
          } else
          {
            // Sorting makes the particle order independent of the order the reflector reports
            // properties in.
            Arrays.sort(propertyNames);
          }

          MutableModelGroup mg = schema.getComponentFactory().createModelGroup();
          mg.setCompositor(0);
          mg.setSchema(schema);

          for (int propertyNamesIndex = 0; propertyNamesIndex < propertyNames.length; ++propertyNamesIndex)
          {
            // A property whose class cannot be resolved yields no particle, only a warning naming
            // the class and property.
            Class pclazz = xmlReflector.getPropertyClass(null, propertyNames[propertyNamesIndex], 0);
            if (pclazz != null)
            {
              // The property name becomes the enclosing name, so its element and type names come
              // from the property rather than from its class.
              SmType ptypeForProperty = buildType(pclazz, propertyNames[propertyNamesIndex], false);
              MutableParticle particle = schema.getComponentFactory().createParticle();
              // Defaults when neither reflector supplies bounds: an optional, single occurrence.
              int min = 0, max = 1;
              //Get variables necessary for particle (minOccurs, maxOccurs, etc).
              ExpandedName pname = propertyNames[propertyNamesIndex];

              //Test for OccurrencesXmlReflector
              {
                XmlReflector sxmlr = getReflector2(null, null, null, pclazz); //Pass null for enclosing QName because clazz already has elementName
                //If ReflectsArrays present and property is an array, or if property is of type array...
                if ((xmlReflector instanceof ArrayReflector) || ((xmlReflector instanceof ReflectsArrays)
                && ((ReflectsArrays)xmlReflector).isArrayProperty(propertyNames[propertyNamesIndex])))
                {
                  min = 0;
                  max = Integer.MAX_VALUE;
                } else if (sxmlr instanceof OccurrencesXmlReflector)
                {
                  min = ((OccurrencesXmlReflector)sxmlr).getMinOccurrence(propertyNames[propertyNamesIndex]);
                  max = ((OccurrencesXmlReflector)sxmlr).getMaxOccurrence(propertyNames[propertyNamesIndex]);
                }
              }

              particle.setMaxOccurrence(max);
              particle.setMinOccurrence(min);
              // isRefElement is false, so a new element is built for each property instead of
              // reusing one found by name.
              particle.setTerm(buildElement(schema, pname.getNamespaceURI(), pname.getLocalName(), ptypeForProperty, false));
              mg.addParticle(particle);
            } else
            {
              if (pclazz == null)
              {
                warn(new ConversionException("Property " + propertyNames[propertyNamesIndex] + " is of an unknown class type.", null,
                  2, clazz.getName(), propertyNames[propertyNamesIndex].getExpandedForm())); //Say what property failed.
              }
            }
          }
          mutableType.setContentModel(mg);
        }
      } //end complex
    }

    return type;
  }

  /**
   * Returns the value of the class's XmlEnum annotation, or null if it cannot be read.
   **/
  private String getEnumValue(Class enm)
  {
    // Returns null when the class has no @XmlEnum, since the NullPointerException is caught.
    try
    {
      XmlEnum xEnum = (XmlEnum)enm.getAnnotation(XmlEnum.class);
      return xEnum.value().toString();
    } catch (Exception e)
    {
      return null;
    }
  }

  private static String capitalize(String name)
  {
    // A one-character name is upper-cased whole; an empty name comes back empty.
    if (name.length() > 1)
    {
      return name.substring(0, 1).toUpperCase() + name.substring(1);
    }
    return name.toUpperCase();
  }

  private String[] getPropOrder(Class clazz)
  {
    try
    {
      // Returns null when the class has no @XmlType.
      XmlType xType = (XmlType)clazz.getAnnotation(XmlType.class);
      return xType.propOrder();
    } catch (Exception e)
    {
      return null;
    }
  }

  public SmType createEnumType(MutableSchema ms, ExpandedName[] names, String enumValue, Class enm) throws ConversionException
  {
    SmType baseType = EnumUtil.getBaseSmType(enm);
    if (ms != null)
    {
      final MutableType mutableType = ms.getComponentFactory().createType();
      // Type name is the enum's simple name plus "Type", e.g. Color gives "ColorType" in the
      // schema's namespace.
      mutableType.setExpandedName(ExpandedName.makeName(ms.getNamespace(), enm.getSimpleName() + "Type"));

      TypeConverterRegistry tcr = DefaultConverterRegistry.getRegistry();
      EnumConverter ec = new EnumConverter(ExpandedName.makeName(ms.getNamespace(), enm.getSimpleName() + "Type"), enm);
      Map keyMap = ec.getKeyMap();
      // The converter is added to the shared DefaultConverterRegistry under both names, e.g.
      // "ColorType" and "Color" for an enum Color, so either name resolves to it.
      tcr.addConverter((TypeConverter)ec, ExpandedName.
        makeName(ms.getNamespace(), enm.getSimpleName() + "Type"), (XPathPatternExpr)null, (Class)null);
      tcr.addConverter((TypeConverter)ec, ExpandedName.
        makeName(ms.getNamespace(), enm.getSimpleName()), (XPathPatternExpr)null, (Class)null);

      mutableType.setSchema(ms);
      mutableType.setBaseType(baseType);
      mutableType.setMixedContent(false);
      mutableType.setIsOnAttributesOnly(false);
      mutableType.setAbstract(false);
      mutableType.setNative(false);
      // isRefElement is true, so an element already named after the enum in this schema is reused.
      ms.addSchemaComponent(buildElement(ms, ms.getNamespace(), enm.getSimpleName(), mutableType, true));

      // For non-string bases each facet value is the lexical form that keyMap gives for the
      // constant's local name, and a value that does not parse as the base type throws
      // NumberFormatException; base types not listed here get no facets.
      if (baseType == XSDL.BOOLEAN)
      {
        for (ExpandedName n : names)
        {
          mutableType.addFacet(new DefaultTypeFacet(XSDL.ENUMERATION.getExpandedName(), new XsBoolean(Boolean.valueOf((String)keyMap.get(n.localName)).booleanValue()), true));
        }
      } else if (baseType == XSDL.BYTE)
      {
        for (ExpandedName n : names)
        {
          mutableType.addFacet(new DefaultTypeFacet(XSDL.ENUMERATION.getExpandedName(), new XsByte(Byte.valueOf((String)keyMap.get(n.localName))), true));
        }
      } else if (baseType == XSDL.SHORT)
      {
        for (ExpandedName n : names)
        {
          mutableType.addFacet(new DefaultTypeFacet(XSDL.ENUMERATION.getExpandedName(), new XsShort(Short.valueOf((String)keyMap.get(n.localName))), true));
        }
      } else if (baseType == XSDL.INT)
      {
        for (ExpandedName n : names)
        {
          mutableType.addFacet(new DefaultTypeFacet(XSDL.ENUMERATION.getExpandedName(), new XsInt(Integer.valueOf((String)keyMap.get(n.localName))), true));
        }
      } else if (baseType == XSDL.LONG)
      {
        for (ExpandedName n : names)
        {
          mutableType.addFacet(new DefaultTypeFacet(XSDL.ENUMERATION.getExpandedName(), new XsLong(Long.valueOf((String)keyMap.get(n.localName))), true));
        }
      } else if (baseType == XSDL.FLOAT)
      {
        for (ExpandedName n : names)
        {
          mutableType.addFacet(new DefaultTypeFacet(XSDL.ENUMERATION.getExpandedName(), new XsFloat(Float.valueOf((String)keyMap.get(n.localName))), true));
        }
      } else if (baseType == XSDL.DOUBLE)
      {
        for (ExpandedName n : names)
        {
          mutableType.addFacet(new DefaultTypeFacet(XSDL.ENUMERATION.getExpandedName(), new XsFloat(Float.valueOf((String)keyMap.get(n.localName))), true));
        }
      } else if (baseType == XSDL.STRING)
      {
        for (ExpandedName n : names)
        {
          // For a string base the constant's local name itself is the enumeration value.
          mutableType.addFacet(new DefaultTypeFacet(XSDL.ENUMERATION.getExpandedName(), new XsString(n.localName)));
        }
      } else if (baseType == XSDL.INTEGER)
      {
        for (ExpandedName n : names)
        {
          mutableType.addFacet(new DefaultTypeFacet(XSDL.ENUMERATION.getExpandedName(), new XsInteger(Integer.valueOf((String)keyMap.get(n.localName)).intValue()), true));
        }
      }
      // From here the enum's own derived type is returned; with a null schema the plain base type
      // is returned instead.
      baseType = mutableType;
    }
    return baseType;
  }

  private SmType characterType = null;

  private SmType getCharacterType(MutableSchema schema)
  {
    // Cached per maker instance; the type is added only to the schema passed on the first call,
    // and later calls return the cached instance whatever schema they pass.
    if (characterType == null)
    {
      characterType = ConversionUtilities.createCharacterType(schema);
      schema.addSchemaComponent(characterType);
    }
    return characterType;
  }

  //Current list handling
  private SmType listType = null;

  private SmType getListType(MutableSchema schema) throws ConversionException
  {
    // Same per-instance caching as the character type; the "List_item" element is built only once,
    // together with the type.
    if (listType == null)
    {
      listType = ConversionUtilities.createListType(schema);
      schema.addSchemaComponent(listType); //Add type to schema
      buildElement(schema, schema.getNamespaceURI(), "List_item", listType, true); //Build generic element for new type.
    }
    return listType;
  }

//Array handling

  /**
   * Builds the type for an array class (of any dimension), caching it per array class.
   *
   * @param schema
   * @param qname
   * @param arrayClses
   * @return
   * @throws ConversionException
   */
  private SmType buildArrayType(MutableSchema schema, ExpandedName qname, Class arrayClses) throws ConversionException
  {
    SmType arrayType = null;
    if (arrayClses != null && arrayClses.isArray())
    {
      // Array types are cached per array class, so each array class maps to one type in this
      // maker.
      if (!getArrayTypeCache().containsKey(arrayClses))
      {
        //Determine -real- type of array
        int dim = 1;
        Class arrayClsesType = arrayClses.getComponentType();


        //Figure out exact dimensions and assign:
        while (arrayClsesType.isArray())
        {
          
          dim++;
          arrayClsesType = arrayClsesType.getComponentType(); //Get the next down in the hierarchy.
        }

        //Process inner element.
        SmType itemType = buildType(arrayClsesType, null, false);
        //Building the item type may already have cached this array type.
        if (getArrayTypeCache().containsKey(arrayClses))
        {
          return (SmType)getArrayTypeCache().get(arrayClses);
        }
        XmlReflector reflector = getReflector2(null, null, null, arrayClses);

        //Name the 'item' element later set into the array type:
        String name = null;
        {
          // Item name is the unqualified class name plus "_item", e.g. "a.b.Point" gives
          // "Point_item" and int gives "int_item".
          name = arrayClsesType.getName();
          int pos = name.lastIndexOf('.');
          if (pos > 0)
          {
            name = name.substring(pos + 1);
          }
          name = new StringBuilder().append(name).append("_item").toString();
        }

        //buildElement: place into an element
        //dim: tell ConvUtil how many dimensions.
        arrayType = ConversionUtilities.createArrayType(schema, qname, buildElement(schema, schema.getNamespaceURI(), name, itemType, false), dim);
        schema.addSchemaComponent(arrayType);
        getArrayTypeCache().put(arrayClses, arrayType); //Cache the discovered array type.
      } else
      {
        arrayType = (SmType)getArrayTypeCache().get(arrayClses); //Lookup
      }
    }
    return arrayType;
  }

  private SmType collectionType = null;

  private SmType getCollectionType(MutableSchema schema)
  {
    if (collectionType == null)
    {
      collectionType = ConversionUtilities.createCollectionType(schema);
      schema.addSchemaComponent(collectionType);
    }
    return collectionType;
  }

  private SmType mapType = null;
  private HashMap arrayTypeCache = null;

  private SmType getMapType(MutableSchema schema)
  {
    if (mapType == null)
    {
      mapType = ConversionUtilities.createMapType(schema);
      schema.addSchemaComponent(mapType);
    }
    return mapType;
  }

  private SmElement buildElement(final MutableSchema schema, String namespace, String elementName, SmType type, boolean isRefElement) throws ConversionException
  {
    SmElement element = null;
    if (isRefElement)
    {
      element = SmSupport.getElement(schema, elementName);
    }
    if (element == null)
    {
      // True when namespace equals the type's namespace, or when namespace is null and the type
      // has a namespace; only in that case, and outside single schema mode, is an element
      // reference created and the type's namespace imported.
      if ((namespace == null) ? type.getNamespace() != null : namespace.equals(type.getNamespace()))
      {
        if (!isSingleSchemaMode())
        {
          //Create element ref
          element = schema.getComponentFactory().createElementRef();
          TnsImportImpl sTnsImport = new TnsImportImpl(null, null, NoNamespace.normalizeNamespaceURI(type.getNamespace()),
            SmNamespace.class);
          schema.getSingleFragment().addImport(sTnsImport);
        }
        else
        {
          //Create element
          MutableElement mutableElement = schema.getComponentFactory().createElement();
          mutableElement.setExpandedName(ExpandedName.makeName(namespace, elementName));
          mutableElement.setSchema(schema);
          mutableElement.setType(type);
          mutableElement.setAllowedSubstitution(7);
          mutableElement.setAllowedDerivation(3);
          mutableElement.setNillable(false);
          mutableElement.setAbstract(false);
          element = mutableElement;
        }
      }

      else
      {
        //Create element
        MutableElement mutableElement = schema.getComponentFactory().createElement();
        mutableElement.setExpandedName(ExpandedName.makeName(namespace, elementName));
        mutableElement.setSchema(schema);
        mutableElement.setType(type);
        mutableElement.setAllowedSubstitution(7);
        mutableElement.setAllowedDerivation(3);
        mutableElement.setNillable(false);
        mutableElement.setAbstract(false);
        element = mutableElement;
      }

      // Elements of simple types are not added as schema components; they are only returned for
      // use as particle terms.
      if (!SmSupport.isSimpleType(type))
      {
        schema.addSchemaComponent(element);
      }
    }

    return element;
  }


  private XmlReflectorProvider reflectorProvider = null;
  private SchemaModelProvider schemaModelProvider = null;

  private XmlReflectorProvider getReflectorProvider()
  {
    return reflectorProvider;
  }

  private void setReflectorProvider(XmlReflectorProvider reflectorProvider)
  {
    this.reflectorProvider = reflectorProvider;
  }

  /**
   * The key includes the class hash code, so registries are separate per loaded JavaSchemaMaker
   * class and per namespace URI; a null URI gives a key ending in "null".
   */
  private static final String registryKeyPrefix = JavaSchemaMaker.class.getName() + JavaSchemaMaker.class.hashCode();

  private XmlReflectorRegistry getReflectorRegistry(String nsUri)
  {
    return DefaultXmlReflectorRegistry.getRegistry(registryKeyPrefix + nsUri);
  }

  private XmlReflector getReflector2(ExpandedName nodeName, ExprFocus focus, ExprContext ctx, Class nodeClass)
  {
    XmlReflector xmlReflector = null;

    // Reflectors are resolved in order: the supplied provider, then the registry for the name's
    // namespace, then a new OccurrencesXmlReflector that is registered for later lookups.
    if (getReflectorProvider() != null)
    {
      xmlReflector = getReflectorProvider().getReflector(nodeName, focus, ctx, nodeClass);
    }

    //Look up the registry.
    if (xmlReflector == null)
    {
      if (nodeName == null)
      {
        xmlReflector = getReflectorRegistry(null).getReflector(nodeName, focus, ctx, nodeClass);
      } else
      {
        xmlReflector = getReflectorRegistry(nodeName.getNamespaceURI()).getReflector(nodeName, focus, ctx, nodeClass);
      }
    }

    //If no XmlReflector yet found, create a default one and add to registry.
    if (xmlReflector == null)
    {
      try
      {
        if (nodeName == null)
        {
          xmlReflector = new OccurrencesXmlReflector(nodeClass, getNamespace());
        } else
        {
          xmlReflector = new OccurrencesXmlReflector(nodeName, nodeClass);
        }
        // Registered under the namespace of the new reflector's own root name, which need not
        // equal the namespace of nodeName.
        getReflectorRegistry(xmlReflector.getRootName().getNamespaceURI()).addReflector(xmlReflector);
      } catch (ConversionException e)
      {
        // Only the message of the ConversionException is kept; callers see an unchecked exception.
        throw new RuntimeException(e.getMessage());
      }
    }
    return xmlReflector;
  }

  /**
   * Builds the types of all classes being mapped.
   *
   * @param namespace
   * @throws ConversionException
   */
  private void registerTypes(String namespace) throws ConversionException
  {
    Class[] classez = getClasses();
    for (int i = 0; i < classez.length; i++)
    {
      // Top-level classes are named from the given namespace and built with createAnonSchemas
      // true.
      ExpandedName qname = IntrospectiveXmlReflector.makeName(namespace, classez[i]);
      buildType(classez[i], qname, true);
    }
  }

  private HashMap schemaMap = null;

  private HashMap getSchemaMap()
  {
    if (schemaMap == null)
    {
      schemaMap = new HashMap();
    }
    return schemaMap;
  }

  private DefaultSchema singleSchema = null;

  private MutableSchema getSchema(Class elementClass) throws ConversionException
  {
    // Return the schema for this particular element class.
    MutableSchema ms = null;
    if (isSingleSchemaMode())
    {
      if (singleSchema == null)
      {
        singleSchema = newSchema(getNamespace());
        // Assigned before registerTypes runs because every buildType call asks getSchema for its
        // schema; with singleSchema already set, those nested calls return this same schema
        // instead of starting another registration pass.
        registerTypes(getNamespace());
        try
        {
          singleSchema.checkErrors(new SchemaErrorHandler(ErrorThrower.INSTANCE_THROW_WARNINGS));
        } catch (SmException e)
        {
          // Any SmException from checking the finished schema is rethrown as ConversionException;
          // singleSchema stays set, so a later call returns it without checking again.
          throw new ConversionException("Generated schema is unstable:", e);
        }
      }
      ms = singleSchema;
    } else
    {
      HashMap s = getSchemaMap();
      String key = StripQualifiers.getPackageName(elementClass);
      ms = (MutableSchema)s.get(key);
      if (ms == null)
      {
        ms = newSchema(createTargetNamespace(getNamespacePrefix(), elementClass, getNamespaceSuffix()));
        s.put(key, ms);
      }
    }
    return ms;
  }

  private DefaultSchema newSchema(String targetNS)
  {
    DefaultSchema schema = new DefaultSchema();
    schema.setFlavor(XSDL.FLAVOR);
    schema.setNamespace(targetNS);
    return schema;
  }


  private Class[] classes = null;

  private Class[] getClasses()
  {
    return classes;
  }

  private void setClasses(Class[] classes)
  {
    this.classes = classes;
  }

  //Default namespace/target namespace
  private String namespace = null;

  private String getNamespace()
  {
    return namespace;
  }

  private void setNamespace(String namespace)
  {
    this.namespace = namespace;
  }

  //Possible user properties
  private boolean singleSchemaMode = true;

  public boolean isSingleSchemaMode()
  {
    return singleSchemaMode;
  }

  public void setSingleSchemaMode(boolean singleSchemaMode)
  {
    this.singleSchemaMode = singleSchemaMode;
  }

  private String getNamespacePrefix()
  {
    return DEFAULT_NAMESPACE_PREPEND;
  }

  private String getNamespaceSuffix()
  {
    return DEFAULT_NAMESPACE_APPEND;
  }

  //Error handler

  private void warn(Exception exception) throws ConversionException
  {
    reportAt(exception, WARNING_LEVEL);
  }

  private void reportError(Exception exception) throws ConversionException
  {
    reportAt(exception, ERROR_LEVEL);
  }

  private void reportFatal(Exception exception) throws ConversionException
  {
    reportAt(exception, FATAL_LEVEL);
  }

  /**
   * With no handlers registered, warnings are dropped and errors or fatal errors are thrown; with
   * handlers, every handler is called and this method throws only what a handler throws.
   */
  private void reportAt(Exception exception, int level) throws ConversionException
  {
    ConversionException theException = null;
    if (exception instanceof ConversionException)
    {
      theException = (ConversionException)exception;
    } else
    {
      // Any other exception is wrapped so handlers always receive a ConversionException.
      theException = new ConversionException(null, exception);
    }

    Iterator errorHandlerIterator = getErrorHandlers().iterator();
    if (errorHandlerIterator.hasNext())
    {
      while (errorHandlerIterator.hasNext())
      {
        ConversionErrorHandler errorHandler = (ConversionErrorHandler)errorHandlerIterator.next();
        switch (level)
        {
          case WARNING_LEVEL:
            errorHandler.warning(theException);
            break;
          case ERROR_LEVEL:
            errorHandler.error(theException);
            break;
          case FATAL_LEVEL:
            errorHandler.fatalError(theException);
            break;
          default:
           break;
        }
      }
    } else
    {
      if (level != WARNING_LEVEL)
      {
        throw theException;
      }
    }
  }

  private ArrayList errorHandlers = null;

  private ArrayList getErrorHandlers()
  {
    if (errorHandlers == null)
    {
      errorHandlers = new ArrayList();
    }
    return errorHandlers;
  }

  /**
   * A null handler is ignored, so passing null leaves the list empty and non-warning reports
   * throw.
   */
  private void addErrorHandler(ConversionErrorHandler errorHandler)
  {
    if (errorHandler != null)
    {
      getErrorHandlers().add(errorHandler);
    }
  }


  private HashMap getArrayTypeCache()
  {
    if (arrayTypeCache == null)
    {
      arrayTypeCache = new HashMap();
    }
    return arrayTypeCache;
  }
  
    private static final String TYPE_SUFFIX = "Type";

  //Error levels
  private final static int WARNING_LEVEL = 0;
  private final static int ERROR_LEVEL = 1;
  private final static int FATAL_LEVEL = 2;

  public final static String DEFAULT_NAMESPACE_PREPEND = "http://";
  public final static String DEFAULT_NAMESPACE_APPEND = "";

  //////////////////////////////////////
  /// Static Error Handler   ////////////
  //////////////////////////////////////
  private static class PrintingErrorHandler implements ConversionErrorHandler
  {
    @Override
    public void warning(ConversionException ex) throws ConversionException
    {
      System.out.println("MyErrorHandler.warning: " + ex.toString());
    }

    @Override
    public void error(ConversionException ex) throws ConversionException
    {
      System.out.println("MyErrorHandler.error: " + ex.toString());
    }

    @Override
    public void fatalError(ConversionException ex) throws ConversionException
    {
      System.out.println("MyErrorHandler.fatalError: " + ex.toString());
    }
  }

  /////////////////////////////////////////////
  ////// Main for testing only ///////////////
  ///////////////////////////////////////////
  public static void main(String[] arguments)
  {
    // The printing handler is passed, so errors are printed instead of thrown.
    run(arguments, true);
  } // end main

  /////////////////////////////////////////////
  ////// run for testing only ////////////////
  ///////////////////////////////////////////
  private static void run(String[] classNames, boolean anonymousErrorHandler)
  {

    SchemaModelProvider schemaModelProvider = null;
    XmlReflectorProvider reflectorProvider = null;
    String namespace = "test.namespace";

    Class[] testClasses = new Class[classNames.length];
    ClassLoader atlcl = Thread.currentThread().getContextClassLoader();
    for (int c = 0; c < classNames.length; ++c)
    {
      try
      {
        // Classes are loaded and initialized through the context class loader; any missing class
        // ends the run.
        testClasses[c] = (Class.forName(classNames[c], true, atlcl));
      } catch (ClassNotFoundException e)
      {
        System.out.println(e.toString());
        System.exit(0);
      }
    }

    SmSchema schemaModel = null;
    try
    {
      if (anonymousErrorHandler)
      {
        schemaModel = JavaSchemaMaker.createSchema(testClasses, namespace, reflectorProvider, schemaModelProvider, new PrintingErrorHandler());
      } else
      {
        schemaModel = JavaSchemaMaker.createSchema(testClasses, namespace, reflectorProvider, schemaModelProvider);
      }
    } catch (ConversionException ex)
    {
      System.out.println(ex.getMessage());
      System.exit(0);
    }

    XSDWriter writer = new XSDWriter();
    PrefixMap dnc = new PrefixMap();

    // The XML Schema namespace is the default prefix and "tns" maps to the test namespace in the
    // written output.
    dnc.add("", "http://www.w3.org/2001/XMLSchema");
    dnc.add("tns", namespace);
    writer.setProperty("com.tibco.xml.util.XSDWriter.NamespaceContext", dnc);

    //Serialize schema
    StringWriter out = new StringWriter();

    try
    {
      writer.write(schemaModel, out, null);
    } catch (IOException e)
    {
    }
    System.out.println(out.toString());
  } // end run

}
