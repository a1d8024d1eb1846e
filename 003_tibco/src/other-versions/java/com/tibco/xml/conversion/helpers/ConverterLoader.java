/*
 * Reads converter definition documents and turns each reflector they describe into an
 * XmlReflector, which is registered with a reflector handler and paired with a converter
 * registered on a type converter handler. The static loadConverters entry points check their
 * arguments, create a fresh loader and feed it events, either by visiting an XmlCursor or by
 * SAX-parsing a stream through a ConverterValidator whose schema cache holds the definition schema
 * loaded from the class path. As a stream handler, the loader sets parseState in startElement,
 * routes each attribute() value into a field or the newest PropertyData by that state, and keeps
 * the latest non-whitespace text. In endElement it builds reflectors, lookup names, compiled
 * patterns and prefix pairs from what has accumulated, then resets the fields. Because this state
 * is shared across callbacks, attributes must arrive right after their element starts, and a
 * reflector is built only when its end tag arrives.
 */
package com.tibco.xml.conversion.helpers;

import com.tibco.util.Pair;
import com.tibco.util.RuntimeWrapException;
import com.tibco.util.StringUtilities;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorHandler;
import com.tibco.xml.conversion.XmlReflectorRegistry;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmGlobalComponentNotFoundException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.validation.ValidationUtilities;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;
import com.tibco.xml.xpath.pattern.PatternCompiler;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunctionResolver;
import com.tibco.xml.xquery.model.function.EmptyFunctionResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Holds the parse state of one definition document; each static load call creates and fills its
 * own instance, so state never crosses calls.
 */
public class ConverterLoader
    implements XmlRemarkHandler,
               XmlStreamHandler {

  /**
   * Private, so instances come only from the static methods, which assign the handler fields
   * directly before any events are delivered.
   */
  private ConverterLoader() {
  }

  /**
   * @param tcProvider  provider where converters are registered
   * @param cursor         contains the converter definitions
   */
  @Deprecated
  public static void loadConverters(TypeConverterProvider tcProvider, XmlCursor cursor) {
    // Delegates to the three-argument cursor overload, casting the provider to the handler type it
    // expects.
    loadConverters((TypeConverterHandler)tcProvider, null, cursor);
  }

  /**
   * @param tcProvider  provider where converters are registered
   * @param reflectorProvider handler where reflectors are registered
   * @param schemaCache not used
   * @param cursor         contains the converter definitions
   */
  public static void loadConverters(TypeConverterHandler tcProvider, XmlReflectorHandler reflectorProvider, SchemaModelProvider schemaCache, XmlCursor cursor) {
    // Forwards the handlers and cursor unchanged to the three-argument overload.
    loadConverters(tcProvider, reflectorProvider, cursor);
  }

  /**
   * Use this to parse a single converter definition.
   *
   * @param tcProvider       provider where converters are registered
   * @param reflectorHandler handler where reflectors are registered
   * @param cursor           contains the converter definitions
   */
  public static void loadConverters(TypeConverterHandler tcProvider, XmlReflectorHandler reflectorHandler, XmlCursor cursor) {
    // All three arguments are checked before a loader exists, so a null argument fails before
    // anything is registered.
    if (tcProvider == null) {
      throw new IllegalArgumentException("TypeConverterProvider cannot be null");
    }
    if (cursor == null) {
      throw new IllegalArgumentException("Converter cursor cannot be null");
    }
    if (reflectorHandler == null) {
      throw new IllegalArgumentException("XmlReflectorHandler cannot be null");
    }

    // Fields are set directly because the constructor takes no arguments; both handlers must be in
    // place before visiting, since endElement registers through them.
    ConverterLoader cl = new ConverterLoader();
    cl.typeConverterHandler = tcProvider;
    cl.xmlReflectorHandler = reflectorHandler;
    try {
      // The loader is passed as the handler for the visit, so the cursor's nodes reach
      // startElement, attribute, text and endElement in document order.
      XmlCursorSupport.visit(cursor, cl);
    }
    catch (SAXException se) {
      // When the SAXException wraps another exception, the wrapped one becomes the cause so
      // callers see the root failure; otherwise the SAXException itself is wrapped.
      Exception e = se.getException();
      if (e != null) {
        throw new RuntimeWrapException(e.getMessage(), e);
      }
      else {
        throw new RuntimeWrapException(se.getMessage(), se);
      }
    }
  }

  /**
   * Use this to parse a single converter definition.  User of this method must
   * catch the RuntimeWrapException to see SAXExceptions.
   *
   * @param tcProvider  provider where converters are registered
   * @param fileName the converter definition file to be parsed
   */
  @Deprecated
  public static void loadConverters(TypeConverterHandler tcProvider, String fileName) throws java.io.FileNotFoundException, java.io.IOException {
    // Forwards to the file overload that takes a reflector registry.
    loadConverters(tcProvider, (XmlReflectorRegistry)null, fileName);
  }

  /**
   * Use this to parse a single converter definition.  User of this method must
   * catch the RuntimeWrapException to see SAXExceptions.
   *
   * @param tcProvider  provider where converters are registered
   * @param fileName the converter definition file to be parsed
   */
  public static void loadConverters(TypeConverterHandler tcProvider, XmlReflectorRegistry reflectorProvider, String fileName) throws java.io.FileNotFoundException, java.io.IOException {
    // Same argument checks as the cursor overload, with the file name taking the cursor's place.
    if (tcProvider == null) {
      throw new IllegalArgumentException("TypeConverterProvider cannot be null");
    }
    if (fileName == null) {
      throw new IllegalArgumentException("Filename cannot be null");
    }
    if (reflectorProvider == null) {
      throw new IllegalArgumentException("XmlReflectorHandler cannot be null");
    }

    ConverterLoader cl = new ConverterLoader();
    cl.fileName = fileName;
    cl.typeConverterHandler = tcProvider;
    cl.xmlReflectorHandler = reflectorProvider;
    // A relative name resolves against the process working directory; the absolute path is passed
    // on as the system id.
    File f = new File(fileName);
    // Throws FileNotFoundException when the file is missing or unreadable, before any parsing
    // starts.
    FileInputStream fis = new FileInputStream(f);

    // No entity resolver is supplied, so external entities are resolved by the parser's defaults.
    loadConverters(tcProvider, reflectorProvider, null, fis, f.getAbsolutePath());
  }

  /**
   * Use this to parse a single converter definition.
   *
   * @param tcProvider  provider where converters are registered
   * @param er resolver for external entities
   * @param in input stream to read from
   * @param systemId system id of the input source
   */
  @Deprecated
  public static void loadConverters(TypeConverterProvider tcProvider, EntityResolver er, InputStream in, String systemId)
      throws java.io.FileNotFoundException, java.io.IOException {
    // Delegates to the stream overload after casting the provider to the handler type.
    loadConverters((TypeConverterHandler)tcProvider, null, er, in, systemId);
  }

  /**
   * Use this to parse a single converter definition.
   *
   * @param tcProvider  provider where converters are registered
   * @param reflectorProvider handler where reflectors are registered
   * @param er resolver for external entities
   * @param in input stream to read from
   * @param systemId system id of the input source
   */
  public static void loadConverters(TypeConverterHandler tcProvider, XmlReflectorHandler reflectorProvider, EntityResolver er, InputStream in, String systemId)
      throws java.io.FileNotFoundException, java.io.IOException {
    // The stream and system id are not checked here; only the two handlers are required.
    if (tcProvider == null) {
      throw new IllegalArgumentException("TypeConverterProvider cannot be null");
    }
    if (reflectorProvider == null) {
      throw new IllegalArgumentException("XmlReflectorHandler cannot be null");
    }

    ConverterLoader cl = new ConverterLoader();
    cl.typeConverterHandler = tcProvider;
    cl.xmlReflectorHandler = reflectorProvider;
    // The system id gives the parser a base for relative references and a name for the source in
    // error locations.
    InputSource is = new InputSource(in);
    is.setSystemId(systemId);
    // get ready for parsing
    try {
      XMLReader reader =
          ValidationUtilities.createDefaultXMLReader();
      // A new cache per parse, so the definition schema is loaded afresh for every document.
      DefaultSchemaCache schemaCache =
          new DefaultSchemaCache();
      // The validator sits between the SAX reader and this loader, and the loader is attached to
      // it as its stream handler two lines below.
      ConverterValidator cv = new ConverterValidator(schemaCache, true);

      // Must run before reader.parse so the cache already holds the definition schema when
      // validation begins.
      loadSchema(schemaCache);
      cv.setXmlStreamHandler(cl);
      cv.setEntityResolver(er);
      // The reader reports only to the validator, which passes events on to the loader.
      reader.setContentHandler(cv);
      // parse file
      reader.parse(is);
    }
    catch(ParserConfigurationException pce) {
      // Parser setup failures are wrapped so this method's checked exceptions stay limited to the
      // I/O types.
      throw new RuntimeWrapException(pce.getMessage(), pce);
    }
    catch(SAXException se) {
      // As in the cursor overload, a nested cause is preferred, and its message is prefixed to
      // show it came from the definition document.
      Exception e = se.getException();
      if (e != null) {
        throw new RuntimeWrapException("From converter definition file: " + e.getMessage(), e);
      }
      else {
        throw new RuntimeWrapException(se.getMessage(), se);
      }
    }
  }

  /**
   * Reads the definition schema through the context class loader and stores it in the cache under
   * the schema's own namespace URI. Parse and I/O failures are printed and swallowed, so loading
   * continues without that schema. A null cache skips the work.
   */
  private static void loadSchema(SchemaModelHandler cache) {
    if (cache != null) {
      try {
        InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(CONVERTER_LOADER_SCHEMA_RESOURCE);
        SmSchema s = SmParseSupport.parseSchema(new InputSource(is));
        cache.putSchema(s.getNamespaceURI(), s);
      }
      catch (SAXException e) {
        e.printStackTrace();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Processing instructions, the locator and document start and end carry nothing the loader
   * needs; state changes only on elements, attributes and text.
   */
  @Override
  public void processingInstruction()
      throws SAXException {
  }

  @Override
  public void setDocumentLocator(Locator locator) {
  }

  @Override
  public void startDocument()
      throws SAXException {
  }

  @Override
  public void endDocument()
      throws SAXException {
  }

  /**
   * Matches on local name case-insensitively and ignores the element's namespace. Element names
   * not listed here, such as LookupPattern, leave parseState as it was. Only Reflector clears the
   * lookup-name and property lists at its start; SimpleReflector and IntrospectiveReflector rely
   * on the clearing at their own end tag. For example, an AttributeProperty start sets parseState
   * to 6 and appends an attribute-type PropertyData, which the following localName attribute fills
   * with its property name.
   */
  @Override
  public void startElement()
      throws SAXException {
    String localName = cursor.getName().getLocalName();
    // ConverterDefs only sets the state; it creates and registers nothing.
    if (CONVERTER_DEFS_ELEMENT.equalsIgnoreCase(localName)) {
      parseState = STATE_CONVERTER_DEFS;
    }
    else if (SIMPLE_REFLECTOR_ELEMENT.equalsIgnoreCase(localName)) {
      // The reflector type chosen here decides in endElement which class is built when no
      // loadClass is given.
      reflectorType = SIMPLE_REFLECTOR_TYPE;
      parseState = STATE_SIMPLE_REFLECTOR;
    }
    else if (INTROSPECTIVE_REFLECTOR_ELEMENT.equalsIgnoreCase(localName)) {
      reflectorType = INTROSPECTIVE_REFLECTOR_TYPE;
      parseState = STATE_INTROSPECTIVE_REFLECTOR;
    }
    else if (REFLECTOR_ELEMENT.equalsIgnoreCase(localName)) {
      lookupNames.clear();
      properties.clear();
      reflectorType = REFLECTOR_TYPE;
      parseState = STATE_REFLECTOR;
    }
    else if (PROPERTY_ELEMENT.equalsIgnoreCase(localName)) {
      parseState = STATE_PROPERTY;
      // Appending here makes this entry the last in the list, which is where later attribute()
      // calls look for it.
      PropertyData data = new PropertyData(PropertyData.ELEMENT_TYPE);
      properties.add(data);
    }
    else if (ATTRIBUTE_PROPERTY_ELEMENT.equalsIgnoreCase(localName)) {
      parseState = STATE_ATTRIBUTE_PROPERTY;
      PropertyData data = new PropertyData(PropertyData.ATTRIBUTE_TYPE);
      properties.add(data);
    }
    else if (TEXT_PROPERTY_ELEMENT.equalsIgnoreCase(localName)) {
      parseState = STATE_TEXT_PROPERTY;
      PropertyData data = new PropertyData(PropertyData.TEXT_TYPE);
      properties.add(data);
    }
    else if (REFLECTOR_FACTORY_ELEMENT.equalsIgnoreCase(localName)) {
      parseState = STATE_REFLECTOR_FACTORY;
    }
    else if (NAMESPACE_PREFIX_ELEMENT.equalsIgnoreCase(localName)) {
      parseState = STATE_NAMESPACE_PREFIX;
    }
    else if (LOOKUP_NAME_ELEMENT.equalsIgnoreCase(localName)) {
      parseState = STATE_LOOKUP_NAME;
    }
  }

  @Override
  public void setDocumentCursor(XmlCursor cursor) {
    // Every callback reads the current node through this field, so it must be set before the first
    // element event.
    this.cursor = cursor;
  }

  @Override
  public void attribute()
      throws SAXException {
    // The same attribute name can feed different fields depending on parseState. For example,
    // localName inside LookupName sets lookupLocalName, while on a SimpleReflector it sets the
    // reflector-level localName.
    String localName = cursor.getName().getLocalName();
    if (FILENAME_ATTRIBUTE.equalsIgnoreCase(localName)) {
      // Stores the filename attribute; nothing in this class reads the stored name afterwards.
      fileName = cursor.getStringValue();
    }
    else if (OBJ_CLASS_ATTRIBUTE.equalsIgnoreCase(localName)) {
      objClassName = cursor.getStringValue();
    }
    else if (NAMESPACE_ATTRIBUTE.equalsIgnoreCase(localName)) {
      if ((parseState == STATE_PROPERTY) || (parseState == STATE_ATTRIBUTE_PROPERTY)) {
        // Reads the newest property without removing it, because that property's element has just
        // started.
        PropertyData data = (PropertyData) properties.get(properties.size() - 1); // peek
        data.mi_propNamespace = cursor.getStringValue();
      }
      else if (parseState == STATE_LOOKUP_NAME) {
        lookupNamespace = cursor.getStringValue();
      }
      else if (parseState == STATE_NAMESPACE_PREFIX) {
        prefixNamespace = cursor.getStringValue();
      }
      else {
        namespace = cursor.getStringValue();
      }
    }
    else if (LOCAL_NAME_ATTRIBUTE.equalsIgnoreCase(localName)) {
      // Text properties also accept localName here, so their name is stored like those of the
      // other property kinds.
      switch (parseState) {
        case STATE_PROPERTY:
        case STATE_ATTRIBUTE_PROPERTY:
        case STATE_TEXT_PROPERTY:
          PropertyData data = (PropertyData) properties.get(properties.size() - 1); // peek
          data.mi_propName = cursor.getStringValue();
          break;
        case STATE_LOOKUP_NAME:
          lookupLocalName = cursor.getStringValue();
          break;
        default:
          this.localName = cursor.getStringValue();
      }
    }
    else if (GET_METHOD_ATTRIBUTE.equalsIgnoreCase(localName)) {
      // These attributes always write to the newest PropertyData, so a property element must have
      // started; with an empty list, get(-1) throws IndexOutOfBoundsException.
      PropertyData data = (PropertyData) properties.get(properties.size() - 1); // peek
      data.mi_getMethodName = cursor.getStringValue();
    }
    else if (SET_METHOD_ATTRIBUTE.equalsIgnoreCase(localName)) {
      PropertyData data = (PropertyData) properties.get(properties.size() - 1); // peek
      data.mi_setMethodName = cursor.getStringValue();
    }
    else if (PROP_CLASS_ATTRIBUTE.equalsIgnoreCase(localName)) {
      PropertyData data = (PropertyData) properties.get(properties.size() - 1); // peek
      data.mi_propClassName = cursor.getStringValue();
    }
    else if (IGNORE_ATTRIBUTE.equalsIgnoreCase(localName)) {
      try {
        PropertyData data = (PropertyData) properties.get(properties.size() - 1); // peek
        // The value is parsed by XsBoolean; a malformed value becomes a SAXException that keeps
        // the parse error as its cause.
        data.mi_ignore = XsBoolean.compile(cursor.getStringValue()).castAsBoolean();
      }
      catch(XmlAtomicValueParseException xavpe) {
        throw new SAXException("CovnerterLoad.attribute: \"ignore\" :", xavpe);
      }
    }
    else if (LOAD_CLASS_ATTRIBUTE.equalsIgnoreCase(localName)) {
      // The same field serves the Reflector, SimpleReflector, IntrospectiveReflector and
      // ReflectorFactory end tags, each of which consumes it.
      loadClassName = cursor.getStringValue();
    }
    else if (PREFIX_ATTRIBUTE.equalsIgnoreCase(localName)) {
      prefix = cursor.getStringValue();
    }
  }

  @Override
  public void endElement()
      throws SAXException {
    // Most of the work happens here, because each element's attributes and children are complete
    // only once its end tag arrives.
    String localName = cursor.getName().getLocalName();
    if (REFLECTOR_ELEMENT.equalsIgnoreCase(localName)) {
      try {
        // Loads and initialises the class through the context class loader, then creates it with
        // its no-argument constructor; the class must implement XmlReflector or the cast fails.
        Class cls = Class.forName(loadClassName, true, Thread.currentThread().getContextClassLoader());
        XmlReflector r = (XmlReflector) cls.newInstance();
        // The reflector is added to the handler before its converter is created, the same order
        // used for simple reflectors below.
        getXmlReflectorHandler().addReflector(r);
        //now hook up reflector with type converter
        ComplexTypeConverter.createAndRegisterConverter(r, getTypeConverterHandler(), true);
        // Only reflectors built from Reflector elements are collected here.
        reflectors.add(r);
        // Cleared only on success; on failure the exception leaves the parse anyway.
        loadClassName = null;
      }
      catch(IllegalAccessException iae) {
        // This exception can be thrown if Constructor has not been declared
        // as "public".  Note that exception still thrown if class has not been
        // declared "public" *even if default constructor used* (the default
        // constructor declared public implicitly).
        throw new RuntimeWrapException(iae.getMessage(), iae);
      }
      catch(InstantiationException ie) {
        // this happens if you try to instantiate an abstract class.
        throw new RuntimeWrapException(ie.getMessage(), ie);
      }
      catch(java.lang.ClassNotFoundException cnfe) {
        throw new RuntimeWrapException("ConverterLoader.endElement: "+loadClassName+" could not be found.", cnfe);
      }
      catch(ConversionException ce) {
        throw new RuntimeWrapException(ce.getMessage(), ce);
      }
    }
    else if (SIMPLE_REFLECTOR_ELEMENT.equalsIgnoreCase(localName) ||
        INTROSPECTIVE_REFLECTOR_ELEMENT.equalsIgnoreCase(localName)) {
      // A reflector-level localName becomes one more lookup name, with no pattern, placed after
      // any LookupName children. The loop then builds one reflector per lookup name, each with the
      // same root class and properties. For example, two LookupName children plus a localName give
      // three reflectors. With neither, the loop does not run and nothing is registered.
      if (this.localName != null) {
        // the name is the one at the Reflector level
        LookupName lookupName = new LookupName();
        lookupName.mi_name = ExpandedName.makeName(namespace, this.localName);
        lookupNames.add(lookupName);
      }

      Iterator lnIter = lookupNames.iterator();
      while (lnIter.hasNext()) {
        LookupName lookupName = (LookupName) lnIter.next();
        // now we need a reflector to pass this over to...
        SimpleObjectReflector simpleReflector;
        // An explicit loadClass takes precedence over the reflector type, and the class must
        // extend SimpleObjectReflector.
        if (loadClassName != null) {
          // construct the reflector from the loadClass in the
          // converter definition file.
          try {
            Class loadClass = Class.forName(loadClassName, true, Thread.currentThread().getContextClassLoader());
            simpleReflector = (SimpleObjectReflector) loadClass.newInstance();
          }
          catch(java.lang.ClassNotFoundException cnfe) {
            throw new RuntimeWrapException("ConverterLoader.endElement: class "+loadClassName+" could not be found.", cnfe);
          }
          catch(IllegalAccessException iae) {
            // non-public constructor
            throw new RuntimeWrapException("ConverterLoader.endElement: constructor for class "+loadClassName+" could not be accessed.", iae);
          }
          catch(java.lang.InstantiationException ie) {
            // must be abstract Class
            throw new RuntimeWrapException("ConverterLoader.endElement: class "+loadClassName+" could not be instantiated.", ie);
          }
          catch(ClassCastException cce) {
            throw new RuntimeWrapException("ConverterLoader.endElement: class "+loadClassName+" does not extend SimpleObjectReflector.  It should.", cce);
          }
        }
        else if (reflectorType == SIMPLE_REFLECTOR_TYPE) {
          try {
            simpleReflector = new SimpleObjectReflector();
          }
          catch(ConversionException ce) {
            throw new RuntimeWrapException("Unable to use default constructor for SimpleObjectReflector class.", ce);
          }
        }
        else if (reflectorType == INTROSPECTIVE_REFLECTOR_TYPE) {
          try {
            simpleReflector = new IntrospectiveXmlReflector();
          }
          catch(com.tibco.xml.conversion.ConversionException ce) {
            throw new RuntimeWrapException("Unable to use default constructor for IntrospectiveXmlReflector class.", ce);
          }
        }
        else {
          throw new RuntimeException("ConverterLoader.endElement: unknown reflector type.");
        }
        // The root pattern is null for the lookup name made from the reflector-level localName,
        // and the root class comes from the objClass attribute through findClass.
        try {
          simpleReflector.setRootName(lookupName.mi_name);
          simpleReflector.setRootPattern(lookupName.mi_pattern);
          simpleReflector.setRootClass(findClass(objClassName));
        }
        catch(com.tibco.xml.conversion.ConversionException ce) {
          throw new RuntimeWrapException(ce.getMessage(), ce);
        }

        // Iterate through properties.
        Iterator iter = properties.iterator();
        while (iter.hasNext()) {
          PropertyData data = (PropertyData) iter.next();
          // Ignored properties skip the class lookup, so they need no propClass attribute.
          Class pcls = data.mi_ignore ? null : findClass(data.mi_propClassName);
          if (data.mi_ignore) {
            // An ignored property is removed by its expanded name rather than added, so a name the
            // reflector already has is taken out.
            simpleReflector.removeProperty(ExpandedName.makeName(data.mi_propNamespace, data.mi_propName));
          } else {
            try {
              // Text properties are added without a name; attribute and element properties are
              // keyed by the namespace and local name of the property element.
              if (data.mi_type == PropertyData.TEXT_TYPE) {
                simpleReflector.addTextProperty(data.mi_getMethodName, null, data.mi_setMethodName, pcls);
              }
              else if (data.mi_type == PropertyData.ATTRIBUTE_TYPE) {
                simpleReflector.addAttributeProperty(ExpandedName.makeName(data.mi_propNamespace, data.mi_propName),
                                          data.mi_getMethodName, null,
                                          data.mi_setMethodName, pcls);
              }
              else {
                simpleReflector.addProperty(ExpandedName.makeName(data.mi_propNamespace, data.mi_propName),
                                          data.mi_getMethodName, null,
                                          data.mi_setMethodName, pcls);
              }
            }
            catch(com.tibco.xml.conversion.ConversionException ce) {
              throw new RuntimeWrapException(ce.getMessage(), ce);
            }
          }
        }

        // add the reflector to the XmlReflectorHandler.
        getXmlReflectorHandler().addReflector(simpleReflector);
        try {
          //now hook up reflector with type converter
          ComplexTypeConverter.createAndRegisterConverter(simpleReflector, getTypeConverterHandler(), true);
        }
        catch(com.tibco.xml.conversion.ConversionException ce) {
          throw new RuntimeWrapException(ce.getMessage(), ce);
        }
      }  // end lookupNames loop

      // Clears the reflector-level state so the next reflector starts empty. Dropping the
      // namespace context stops prefixes bound for this reflector's patterns from reaching the
      // next one.
      loadClassName = null;
      namespace = null;
      this.localName = null;
      lookupPattern = null;
      properties.clear();
      lookupNames.clear();
      clearNsContext();
    }
    else if (LOOKUP_NAME_ELEMENT.equalsIgnoreCase(localName)) {
      // Pairs the most recently compiled pattern, if any, with the name from this element's
      // namespace and localName attributes. It then resets those fields so the next LookupName
      // does not inherit them.
      LookupName l = new LookupName();
      l.mi_pattern = lookupPattern;
      l.mi_name = ExpandedName.makeName(lookupNamespace, lookupLocalName);
      lookupNames.add(l);      lookupLocalName = null;
      lookupPattern = null;
      lookupNamespace = null;
    }
    else if (LOOKUP_PATTERN_ELEMENT.equalsIgnoreCase(localName)) {
      // compile pattern here
      Iterator iter = namespacePrefixes.iterator();
      while (iter.hasNext()) {
        Pair pair = (Pair) iter.next();
        getNsContext().add((String) pair.getFirst(), (String) pair.getSecond());
      }
      try {
        // patternText holds the most recent non-whitespace text seen, which is expected to be this
        // element's content.
        lookupPattern = PatternCompiler.compile(patternText, new MyStaticContext(getNsContext()));
      }
      catch(SyntaxException se) {
        // Both compile failures become unchecked exceptions that carry only the message, not the
        // cause.
        throw new RuntimeException("Unable to compile xpath expression: " + se.getMessage());
      }
      catch(PrefixToNamespaceResolver.PrefixNotFoundException pnfe) {
        throw new RuntimeException("Unable to compile xpath expression: " + pnfe.getMessage());
      }
      // The pairs are cleared, but their bindings remain in the namespace context until the
      // enclosing reflector ends.
      namespacePrefixes.clear();
    }
    else if (NAMESPACE_PREFIX_ELEMENT.equalsIgnoreCase(localName)) {
      // The pair takes effect only when the next LookupPattern ends.
      Pair pair = new Pair(prefix, prefixNamespace);
      namespacePrefixes.add(pair);
      prefixNamespace = null;
      prefix = null;
    }
    else if (REFLECTOR_FACTORY_ELEMENT.equalsIgnoreCase(localName)) {
      // Just test that the loadClass is valid.
      try {
        // Only checks that the class can be found and initialised; no reflector or converter is
        // registered for a ReflectorFactory.
        Class.forName(loadClassName, true, Thread.currentThread().getContextClassLoader());
        loadClassName = null;
      }
      catch(java.lang.ClassNotFoundException cnfe) {
        throw new RuntimeWrapException("ConverterLoader.endElement: "+loadClassName+" could not be found.", cnfe);
      }
    }
  }

  @Override
  public void text()
      throws SAXException {
    // Text from any element updates patternText, and whitespace-only text is skipped so
    // indentation between elements does not overwrite it.
    String text = cursor.getStringValue();
    if (!StringUtilities.isWhitespace(text)) {
      patternText = text;
    }
  }

  @Override
  public void comment()
      throws SAXException {
  }

  @Override
  public void fatalError(XmlContext xc, Locator l, Exception e, String description)
      throws SAXException {
    // Remarks of every level are printed to standard output and not rethrown, so reporting one
    // here does not stop the load.
    System.out.println("ConverterLoader.fatalError: " + e.toString());
  }

  @Override
  public void error(XmlContext xc, Locator l, Exception e, String description)
      throws SAXException {
    System.out.println("ConverterLoader:error " + e.toString());
  }

  @Override
  public void warning(XmlContext xc, Locator l, Exception e, String description)
      throws SAXException {
    System.out.println("ConverterLoader.warning: " + e.toString());
  }

  @Override
  public void info(XmlContext xc, Locator l, Exception e, String description)
      throws SAXException {
    System.out.println("ConverterLoader.remark: " + e.toString());
  }

  @Override
  public void remark(XmlContext xc, Locator l, Exception e, String description)
      throws SAXException {
    System.out.println("ConverterLoader.remark: " + e.toString());
  }

  /**
   * Maps the primitive names and their one-dimensional arrays to class literals, because
   * Class.forName cannot load primitives by those names. Every other name goes to Class.forName
   * through the context class loader, which expects binary names. So "int[]" returns int[].class,
   * while "java.lang.String[]" is not found and is wrapped in a RuntimeWrapException. A null name
   * reaches Class.forName, which throws NullPointerException.
   */
  protected Class findClass(String className) {
    if ("char".equals(className)) {
      return char.class;
    }
    if ("char[]".equals(className)) {
      return char[].class;
    }
    else if ("byte".equals(className)) {
      return byte.class;
    }
    else if ("byte[]".equals(className)) {
      return byte[].class;
    }
    else if ("short".equals(className)) {
      return short.class;
    }
    else if ("short[]".equals(className)) {
      return short[].class;
    }
    else if ("int".equals(className)) {
      return int.class;
    }
    else if ("int[]".equals(className)) {
      return int[].class;
    }
    else if ("long".equals(className)) {
      return long.class;
    }
    else if ("long[]".equals(className)) {
      return long[].class;
    }
    else if ("float".equals(className)) {
      return float.class;
    }
    else if ("float[]".equals(className)) {
      return float[].class;
    }
    else if ("double".equals(className)) {
      return double.class;
    }
    else if ("double[]".equals(className)) {
      return double[].class;
    }
    else if ("boolean".equals(className)) {
      return boolean.class;
    }
    else if ("boolean[]".equals(className)) {
      return boolean[].class;
    }
    try {
      return Class.forName(className, true, Thread.currentThread().getContextClassLoader());
    }
    catch(java.lang.ClassNotFoundException cnfe) {
      throw new RuntimeWrapException("ConverterLoader.findClass: "+className+" could not be found.", cnfe);
    }
  }

  /**
   * Subclasses can override these getters to redirect where endElement registers reflectors and
   * converters.
   */
  protected TypeConverterHandler getTypeConverterHandler() {
    return typeConverterHandler;
  }

  protected XmlReflectorHandler getXmlReflectorHandler() {
    return xmlReflectorHandler;
  }

  /**
   * Created lazily, so after clearNsContext the next pattern starts from an empty context.
   */
  public DefaultNamespaceContext getNsContext() {
    if (nsContext == null) {
      nsContext = new DefaultNamespaceContext();
    }
    return nsContext;
  }

  public void setNsContext(DefaultNamespaceContext nsContext) {
    this.nsContext = nsContext;
  }

  public void clearNsContext() {
    nsContext = null;
  }

  /**
   * A class-path resource name, resolved from the root of the context class loader.
   */
  public static final String CONVERTER_LOADER_SCHEMA_RESOURCE = "com/tibco/xml/conversion/ConverterDef.xsd" ;

  private XmlCursor cursor = null;
  /**
   * Root class name for simple and introspective reflectors, set from the objClass attribute.
   */
  private String objClassName = null;
  private String fileName = null;

  // this is used to decode what namespace the xml element names are in.
  // (it is not the namespace of the object to which those properties are mapped)
  private String namespace = null;
  // after parsing Converters element, contains the XmlReflectors added.
  private ArrayList reflectors = new ArrayList();

  // local name picked up at the reflector level.
  private String localName = null;

  /**
   * Parts of the current LookupName, held until its end tag combines them into an expanded name.
   */
  private String lookupLocalName = null;
  private String lookupNamespace = null;

  // this is used to contain a class name got from a loadClass attribute
  // in a Reflector, SimpleReflector, IntrospectiveReflector or ReflectorFactory element.
  private String loadClassName = null;

  /**
   * Targets of all registrations; the static entry points set both before parsing.
   */
  private TypeConverterHandler typeConverterHandler = null;
  private XmlReflectorHandler xmlReflectorHandler = null;

  /**
   * Compiled at a LookupPattern end and consumed and reset at the next LookupName end.
   */
  private XPathPatternExpr lookupPattern;

  /**
   * The latest non-whitespace text, along with the prefix and namespace of the NamespacePrefix
   * element being read.
   */
  private String patternText;
  private String prefix;
  private String prefixNamespace;

  /**
   * Prefix and namespace Pairs waiting to be bound at the next LookupPattern end.
   */
  private ArrayList namespacePrefixes = new ArrayList();

  /**
   * Per-reflector accumulators, filled as child elements arrive and cleared at the reflector's
   * end.
   */
  private ArrayList lookupNames = new ArrayList();
  private ArrayList properties = new ArrayList();

  /**
   * Null until a pattern needs it; see getNsContext.
   */
  private DefaultNamespaceContext nsContext;

  // this is used to control what kind of XmlReflector is created in endElement.
  private int reflectorType = SIMPLE_REFLECTOR_TYPE;
  private static final int SIMPLE_REFLECTOR_TYPE = 0;
  private static final int INTROSPECTIVE_REFLECTOR_TYPE = 1;
  private static final int REFLECTOR_TYPE = 2;

  // used to track what element we are within.
  private int parseState = -1;
  /**
   * -1 means no recognised element has started yet; the state changes only on start tags.
   */
  private static final int STATE_CONVERTER_DEFS = 0;
  private static final int STATE_REFLECTOR = 1;
  private static final int STATE_SIMPLE_REFLECTOR = 2;
  private static final int STATE_INTROSPECTIVE_REFLECTOR = 3;
  private static final int STATE_PROPERTY = 4;
  private static final int STATE_ATTRIBUTE_PROPERTY = 6;
  private static final int STATE_TEXT_PROPERTY = 7;
  private static final int STATE_LOOKUP_NAME = 8;
  private static final int STATE_REFLECTOR_FACTORY = 9;
  private static final int STATE_NAMESPACE_PREFIX = 10;

  // element names
  private static final String CONVERTER_DEFS_ELEMENT = "ConverterDefs";
  private static final String CONVERTER_ELEMENT = "Converter";
  private static final String REFLECTOR_ELEMENT = "Reflector";
  private static final String SIMPLE_REFLECTOR_ELEMENT = "SimpleReflector";
  private static final String INTROSPECTIVE_REFLECTOR_ELEMENT = "IntrospectiveReflector";
  private static final String PROPERTY_ELEMENT = "Property";
  private static final String ATTRIBUTE_PROPERTY_ELEMENT = "AttributeProperty";
  private static final String TEXT_PROPERTY_ELEMENT = "TextProperty";
  private static final String REFLECTOR_FACTORY_ELEMENT = "ReflectorFactory";
  private static final String LOOKUP_NAME_ELEMENT = "LookupName";
  private static final String LOOKUP_PATTERN_ELEMENT = "LookupPattern";
  private static final String NAMESPACE_PREFIX_ELEMENT = "NamespacePrefix";


  private static final String EXPRESSION_ELEMENT = "Expression";

  // attribute names
  private static final String FILENAME_ATTRIBUTE = "filename";
  private static final String LOAD_CLASS_ATTRIBUTE = "loadClass";
  private static final String OBJ_CLASS_ATTRIBUTE = "objClass";
  private static final String NAMESPACE_ATTRIBUTE = "namespace";
  private static final String LOCAL_NAME_ATTRIBUTE = "localName";
  private static final String ROOT_NAME_ATTRIBUTE = "rootName";
  private static final String PREFIX_ATTRIBUTE = "prefix";
  private static final String PROP_CLASS_ATTRIBUTE = "propClass";
  private static final String GET_METHOD_ATTRIBUTE = "getMethod";
  private static final String SET_METHOD_ATTRIBUTE = "setMethod";
  private static final String IGNORE_ATTRIBUTE = "ignore";


  /**
   * One entry per property element, filled field by field by attribute() while it is the newest in
   * the list.
   */
  protected static class PropertyData {
    public PropertyData(int type) {
      mi_type = type;
    }

    public static final int ELEMENT_TYPE = 0;
    public static final int ATTRIBUTE_TYPE = 1;
    public static final int TEXT_TYPE = 2;

    /**
     * Namespace and local name of the property, used to build its expanded name.
     */
    public String mi_propNamespace = null;
    public String mi_propName = null;
    public String mi_getMethodName = null;
    public String mi_setMethodName = null;
    public String mi_propClassName = null;
    /**
     * When true, the property is removed from the reflector instead of added.
     */
    public boolean mi_ignore = false;
    /**
     * Set by the constructor to one of the three type constants below.
     */
    public int mi_type = ELEMENT_TYPE;
  }

  /**
   * A root name with an optional pattern; the pattern is null when the name comes from the
   * reflector-level localName.
   */
  protected static class LookupName {
    public ExpandedName mi_name;
    public XPathPatternExpr mi_pattern;
  }

  /**
   * A minimal static context for compiling lookup patterns. Only namespace bindings come from the
   * loader; schema components, variables and functions are all empty, the base URI is empty and
   * the version is 1.0.
   */
  protected static class MyStaticContext implements QmExprContext {
    private final DefaultNamespaceContext namespaceContext;

    /**
     * Constructor MyStaticContext.
     * @param namespaceContext
     */
    public MyStaticContext(DefaultNamespaceContext namespaceContext) {
      // Keeps a reference, not a copy, so bindings added to the loader's context are visible to
      // it.
      this.namespaceContext = namespaceContext;
    }

    @Override
    public SmSequenceType getFocusType() {
      // The focus, current item and current group types are all SMDT.REPEATING_ITEM, since the
      // pattern has no schema type to check against.
      return SMDT.REPEATING_ITEM;
    }

    @Override
    public SmSequenceType getCurrentItemType() {
      return SMDT.REPEATING_ITEM;
    }

    @Override
    public SmSequenceType getCurrentGroupType() {
      return SMDT.REPEATING_ITEM;
    }

    @Override
    public XmlConvention getConvention() {
      // Unprefixed element and type names in a pattern fall into no namespace, so they match only
      // elements that have none.
      return new XmlConvention() {
        @Override
        public String getDefaultNamespaceForElementAndTypeNames() {
          return NoNamespace.URI;
        }

        @Override
        public String getDefaultNamespaceForFunctionNames() {
          return "http://www.w3.org/2005/04/xpath-functions";
        }
      };
    }

    @Override
    public SmComponentProviderEx getInScopeSchemaComponents() {
      // Every schema lookup throws not-found, so a pattern cannot refer to schema types, groups,
      // attributes or elements.
      return new SmComponentProviderEx() {
        @Override
        public SmType getType(ExpandedName name) throws SmGlobalComponentNotFoundException {
          throw new SmGlobalComponentNotFoundException(name, 0);
        }

        @Override
        public SmModelGroup getGroup(ExpandedName name) throws SmGlobalComponentNotFoundException {
          throw new SmGlobalComponentNotFoundException(name, 3);
        }

        @Override
        public SmAttribute getAttribute(ExpandedName name) throws SmGlobalComponentNotFoundException {
          throw new SmGlobalComponentNotFoundException(name, 2);
        }

        @Override
        public SmElement getElement(ExpandedName name) throws SmGlobalComponentNotFoundException {
          throw new SmGlobalComponentNotFoundException(name, 1);
        }
      };
    }

    @Override
    public StaticVariableProvider getInScopeVariables() {
      // Reports no variables at all, so a variable reference cannot be resolved when compiling a
      // pattern.
      return new StaticVariableProvider() {
        @Override
        public SmSequenceType getVariableType(ExpandedName varName) {
          return null;
        }

        @Override
        public boolean containsKey(ExpandedName varName) {
          return false;
        }
      };
    }

    @Override
    public QmFunctionResolver getInScopeFunctions() {
      // No functions are in scope for lookup patterns.
      return EmptyFunctionResolver.getInstance();
    }

    @Override
    public int getMajorVersion() {
      return 1;
    }

    @Override
    public int getMinorVersion() {
      return 0;
    }

    @Override
    public String getBaseURI() {
      return "";
    }

    @Override
    public PrefixToNamespaceResolver getInScopeNamespaces() {
      // The prefixes bound from NamespacePrefix elements are resolved here when the pattern is
      // compiled.
      return namespaceContext;
    }

    @Override
    public boolean isLegacyMode() {
      return false;
    }
  }

}
