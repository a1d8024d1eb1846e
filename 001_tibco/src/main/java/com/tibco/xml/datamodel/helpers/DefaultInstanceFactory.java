/*
 * One shared object serves three roles. Node creation is forwarded to a static Factory, except
 * copyNode, which asks the source node to copy itself. Parsing builds a fresh XMLSDK parser on
 * each call. Atomic values come from a map keyed by type ExpandedName that holds
 * XmlAtomicValueConstructor objects. The map is filled with built-in XML Schema types when the
 * single instance is built. registerAtomicValue can add more entries, and createAtomicValue looks
 * a constructor up and parses the lexical form against a DIFStaticContext built from the caller's
 * resolver.
 */
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueFactory;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.impl.XmlUntypedAtomicValueConstructor;
import com.tibco.xml.data.primitive.impl.XsBase64BinaryConstructor;
import com.tibco.xml.data.primitive.impl.XsBooleanConstructor;
import com.tibco.xml.data.primitive.impl.XsByteConstructor;
import com.tibco.xml.data.primitive.impl.XsDateConstructor;
import com.tibco.xml.data.primitive.impl.XsDateTimeConstructor;
import com.tibco.xml.data.primitive.impl.XsDayTimeDurationConstructor;
import com.tibco.xml.data.primitive.impl.XsDecimalConstructor;
import com.tibco.xml.data.primitive.impl.XsDoubleConstructor;
import com.tibco.xml.data.primitive.impl.XsFloatConstructor;
import com.tibco.xml.data.primitive.impl.XsHexBinaryConstructor;
import com.tibco.xml.data.primitive.impl.XsIntConstructor;
import com.tibco.xml.data.primitive.impl.XsIntegerConstructor;
import com.tibco.xml.data.primitive.impl.XsLongConstructor;
import com.tibco.xml.data.primitive.impl.XsQNameConstructor;
import com.tibco.xml.data.primitive.impl.XsShortConstructor;
import com.tibco.xml.data.primitive.impl.XsStringConstructor;
import com.tibco.xml.data.primitive.impl.XsTimeConstructor;
import com.tibco.xml.data.primitive.impl.XsUnsignedByteConstructor;
import com.tibco.xml.data.primitive.impl.XsUnsignedIntConstructor;
import com.tibco.xml.data.primitive.impl.XsUnsignedLongConstructor;
import com.tibco.xml.data.primitive.impl.XsUnsignedShortConstructor;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.data.primitive.values.XsUnsignedByte;
import com.tibco.xml.data.primitive.values.XsUnsignedInt;
import com.tibco.xml.data.primitive.values.XsUnsignedLong;
import com.tibco.xml.data.primitive.values.XsUnsignedShort;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.nodes.Factory;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * A node factory, parser and atomic value factory that delegates node creation
 * to the default node factory.
 *
 */
public class DefaultInstanceFactory implements XiFactory, XiParser,
		XmlAtomicValueFactory {

	/**
	 * Private, so the only instance is sharedInstance, handed out by getInstance and newInstance.
	 */
	private DefaultInstanceFactory() {
	}

	/**
	 * Every node-creation method below forwards to this one static Factory; copyNode is the only
	 * exception.
	 */
	private final static XiFactory factory = new Factory();

	/**
	 * Built during static initialisation. Its constructor fills atomicConstructors through a
	 * static method that reads no static fields, so the order of these static fields does not
	 * matter.
	 */
	private final static DefaultInstanceFactory sharedInstance = new DefaultInstanceFactory();
	/**
	 * Maps a type name to its XmlAtomicValueConstructor. Only one instance exists, so a
	 * registration made through it is seen by every caller of createAtomicValue.
	 */
	private Map atomicConstructors = createDefaultConstructors();


	/**
	 * @return the shared instance, see {@link #getInstance()}
	 */
	public static DefaultInstanceFactory newInstance() {
		// Despite its name, it creates nothing: repeated calls return the same object as
		// getInstance.
		return getInstance();
	}

	/**
	 * Get the shared instance.
	 * @return the shared DefaultInstanceFactory
	 */
	public static DefaultInstanceFactory getInstance() {
		return sharedInstance;
	}


	/**
	 * Adds a constructor under its type name, and never replaces an entry. A null type name is
	 * rejected with IllegalArgumentException. A name that is already present, built-in or
	 * registered earlier, is rejected with IllegalStateException. For example, registering another
	 * constructor for the string type fails, because XsString.NAME is filled by default.
	 */
	public void registerAtomicValue(XmlAtomicValueConstructor constructor) {
		if (constructor.getTypeName() == null) {
			throw new IllegalArgumentException("The specified atomic value is untyped.");
		}
		// Checked before put, so an existing mapping for the name is never replaced.
		if (atomicConstructors.get(constructor.getTypeName()) != null) {
			throw new IllegalStateException("Atomic value for the type named "+constructor.getTypeName()+" already registered");
		}
		atomicConstructors.put(constructor.getTypeName(), constructor);
	}
	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueFactory#getRegisteredTypes()
	 */
	public Iterator getRegisteredTypes() {
		// Iterates the map's live key set. A registration made while iterating makes the HashMap
		// iterator fail with ConcurrentModificationException.
		return atomicConstructors.keySet().iterator();
	}

	/**
	 * @see com.tibco.xml.datamodel.XiFactory#createDocument()
	 */
	public XiNode createDocument() {
		// Pure delegation to the shared Factory, as in each creation method that follows.
		return factory.createDocument();
	}

    /**
     * @see com.tibco.xml.datamodel.XiFactory#createDocument(java.lang.String)
     */
    public XiNode createDocument(String documentUri) {
		return factory.createDocument(documentUri);
	}

    /**
     * @see com.tibco.xml.datamodel.XiFactory#createFragment()
     */
    public XiNode createFragment() {
        return factory.createFragment();
    }

    /**
     * @see com.tibco.xml.datamodel.XiFactory#createFragment(java.lang.String)
     */
    public XiNode createFragment(String content) {
        return factory.createFragment(content);
    }

    /**
	 * @see com.tibco.xml.datamodel.XiFactory#createElement(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public XiNode createElement(ExpandedName name) {
		return factory.createElement(name);
	}

    /**
     * @see com.tibco.xml.datamodel.XiFactory#createElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
     */
    public XiNode createElement(ExpandedName name, SmElement smElement, SmType smType) {
        return factory.createElement(name, smElement, smType);
    }

    /**
	 * @see com.tibco.xml.datamodel.XiFactory#createElement(com.tibco.xml.data.primitive.ExpandedName, String)
	 */
	public XiNode createElement( ExpandedName name, String content) {
		return factory.createElement( name, content);
	}

    /**
     * @see com.tibco.xml.datamodel.XiFactory#createElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue)
     */
    public XiNode createElement( ExpandedName name, XmlTypedValue value) {
        return factory.createElement( name, value);
    }

    /**
     * @see com.tibco.xml.datamodel.XiFactory#createAttribute(ExpandedName, String)
     */
    public XiNode createAttribute(ExpandedName name, String content) {
        return factory.createAttribute(name, content);
    }

    /**
     * @see com.tibco.xml.datamodel.XiFactory#createAttribute(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue, com.tibco.xml.schema.SmAttribute)
     */
    public XiNode createAttribute( ExpandedName name, XmlTypedValue value, SmAttribute sm) {
        return factory.createAttribute( name, value, sm);
    }

                /**
     * @see com.tibco.xml.datamodel.XiFactory#createAttribute(String, String)
     */
    public XiNode createAttribute( String name, String content) {
        return factory.createAttribute( name, content);
    }

    /**
     * @see com.tibco.xml.datamodel.XiFactory#createAttribute(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue)
     */
    public XiNode createAttribute( ExpandedName name, XmlTypedValue value) {
        return factory.createAttribute( name, value);
    }

    /**
	 * @see com.tibco.xml.datamodel.XiFactory#createComment(String)
	 */
	public XiNode createComment( String content) {
		return factory.createComment( content);
	}

	/**
	 * @see com.tibco.xml.datamodel.XiFactory#createTextNode(String)
	 */
	public XiNode createTextNode( String content) {
		return factory.createTextNode( content);
	}

    /**
     * @see com.tibco.xml.datamodel.XiFactory#createTextNode(com.tibco.xml.data.primitive.XmlTypedValue)
     */
    public XiNode createTextNode( XmlTypedValue value) {
        return factory.createTextNode( value);
    }

    /**
	 * @see com.tibco.xml.datamodel.XiFactory#createProcessingInstruction(String,
	 *      String)
	 */
	public XiNode createProcessingInstruction( String target, String data) {
		return factory.createProcessingInstruction( target, data);
	}

	/**
	 * @see com.tibco.xml.datamodel.XiFactory#createNamespace(String, String)
	 */
	public XiNode createNamespace( String prefix, String namespaceUri) {
		return factory.createNamespace( prefix, namespaceUri);
	}

  /**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueFactory#createAtomicValue(com.tibco.xml.data.primitive.ExpandedName,
	 *      java.lang.String, com.tibco.xml.data.primitive.PrefixToNamespaceResolver)
	 */
	public XmlAtomicValue createAtomicValue( ExpandedName name, String lexicalForm, PrefixToNamespaceResolver resolver)
  throws XmlAtomicValueParseException {
		// A null name, or one without a local name, is rejected before lookup. This keeps "invalid
		// type" (IllegalArgumentException) apart from "unknown type" (IllegalStateException)
		// below.
		if (name == null || name.getLocalName() == null) {
			throw new IllegalArgumentException("Not a valid type: "+name);
		}
	            // Lookup relies on ExpandedName equality, so the name must match a registered type
	            // name exactly.
	            XmlAtomicValueConstructor vc = (XmlAtomicValueConstructor) atomicConstructors.get(name);
            if (vc != null) {
                // A new static context is built on every call, with the caller's resolver, a null
                // base URI, and legacy and compatible mode both on. The resolver is what lets
                // prefixed lexical forms, such as a QName "p:x", resolve "p". A malformed lexical
                // form surfaces as XmlAtomicValueParseException from the constructor's parse.
                return vc.parse( lexicalForm, new DIFStaticContext(resolver, null, true, true));
            } else {
                throw new IllegalStateException("Unknown type: "+name);
            }
	}



	/**
	 * @see com.tibco.xml.datamodel.XiFactory#copyNode(com.tibco.xml.datamodel.XiNode)
	 */
	public XiNode copyNode(XiNode sourceNode) {
		// Copying is delegated to the node itself rather than to the shared Factory, so a null
		// sourceNode throws NullPointerException.
		return sourceNode.copy();
	}

  /**
   * The arguments are ignored. Each parse call builds its own parser, so nothing set here would
   * reach it anyway.
   */
  public void setParserHandlers(EntityResolver resolver, ErrorHandler handler) {
		// not implemented
  }
  /**
   * The feature name and value are ignored; no exception is thrown.
   */
  public void setParserFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
		// not implemented
  }
  /**
   * The property is ignored as well, leaving parsing to the XMLSDK parser's defaults.
   */
  public void setParserProperty(String propertyName, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
		// not implemented
  }
	/**
	 * @see com.tibco.xml.datamodel.XiParser#parse(org.xml.sax.InputSource)
	 */
	public XiNode parse(InputSource inputSource) throws SAXException,
			IOException {
		// A fresh XMLSDK and parser are created on each call, so no parser state is carried
		// between parses.
		return new XMLSDK().createParser().parse(inputSource);
	}

    /**
     * @see com.tibco.xml.datamodel.XiParser#parse(org.xml.sax.InputSource, com.tibco.xml.channel.infoset.XmlContentHandler)
     */
    public void parse(InputSource in, XmlContentHandler handler) throws SAXException, IOException {
        // Same pattern, but events go to the handler instead of building a node tree.
        new XMLSDK().createParser().parse(in, handler);
    }

        /**
	 * @see com.tibco.xml.datamodel.XiParser#parse(org.xml.sax.InputSource, com.tibco.xml.schema.SmNamespaceProvider)
	 */
	public XiNode parse(InputSource inputSource, SmNamespaceProvider context)
			throws SAXException, IOException {
		// Same fresh-parser pattern, passing the namespace provider for schema lookup.
		return new XMLSDK().createParser().parse(inputSource, context);
	}

    /**
     * @see com.tibco.xml.datamodel.XiParser#parse(org.xml.sax.InputSource, com.tibco.xml.schema.SmNamespaceProvider, com.tibco.xml.channel.infoset.XmlContentHandler)
     */
    public void parse(InputSource in, SmNamespaceProvider context, XmlContentHandler handler) throws SAXException, IOException {
        new XMLSDK().createParser().parse(in, context, handler);
    }

    /**
     * @see com.tibco.xml.datamodel.XiParser#parse(org.xml.sax.InputSource, com.tibco.xml.schema.channel.SchemaModelProvider)
     */
    public XiNode parse(InputSource in, SchemaModelProvider context) throws SAXException, IOException {
        return new XMLSDK().createParser().parse(in, context);
    }

    /**
     * @see com.tibco.xml.datamodel.XiParser#parse(org.xml.sax.InputSource, com.tibco.xml.schema.SmComponentProvider)
     */
    public XiNode parse(InputSource in, SmComponentProvider componentProvider) throws SAXException, IOException {
        return new XMLSDK().createParser().parse(in, componentProvider);
    }


    /**
     * Builds the default type table. It covers untyped atomic, string, boolean, decimal, float,
     * double, day-time duration, date-time, time, date, hex and base64 binary, QName, and the
     * signed and unsigned integer types. Some entries use a constructor's getInstance singleton
     * and others a new constructor object. Every name entered here is taken, so
     * registerAtomicValue refuses it later.
     */
    private static Map createDefaultConstructors() {

        Map atomicConstructors = new HashMap();



        atomicConstructors.put(XmlUntypedAtomicValue.NAME, XmlUntypedAtomicValueConstructor.getInstance());
        atomicConstructors.put(XsString.NAME, XsStringConstructor.getInstance());

        atomicConstructors.put(XsBoolean.NAME, XsBooleanConstructor.getInstance());

        atomicConstructors.put(XsDecimal.NAME, new XsDecimalConstructor());
        atomicConstructors.put(XsFloat.NAME, new XsFloatConstructor());
        atomicConstructors.put(XsDouble.NAME, XsDoubleConstructor.getInstance());

        atomicConstructors.put(XsDayTimeDuration.NAME, new XsDayTimeDurationConstructor());
        atomicConstructors.put(XsDateTime.NAME, new XsDateTimeConstructor());
        atomicConstructors.put(XsTime.NAME, new XsTimeConstructor());
        atomicConstructors.put(XsDate.NAME, new XsDateConstructor());
        atomicConstructors.put(XsHexBinary.NAME, new XsHexBinaryConstructor());
        atomicConstructors.put(XsBase64Binary.NAME, new XsBase64BinaryConstructor());
        // The QName type is keyed by ExpandedName.NAME, and its lexical forms are resolved through
        // the static context's resolver.
        atomicConstructors.put(ExpandedName.NAME, XsQNameConstructor.getInstance());
            atomicConstructors.put(XsInteger.NAME, XsIntegerConstructor.getInstance());
        atomicConstructors.put(XsLong.NAME, XsLongConstructor.getInstance());
        atomicConstructors.put(XsInt.NAME, XsIntConstructor.getInstance());
        atomicConstructors.put(XsShort.NAME, XsShortConstructor.getInstance());
        atomicConstructors.put(XsByte.NAME, XsByteConstructor.getInstance());

        atomicConstructors.put(XsUnsignedLong.NAME, XsUnsignedLongConstructor.getInstance());
        atomicConstructors.put(XsUnsignedInt.NAME, XsUnsignedIntConstructor.getInstance());
        atomicConstructors.put(XsUnsignedShort.NAME, XsUnsignedShortConstructor.getInstance());
        atomicConstructors.put(XsUnsignedByte.NAME, XsUnsignedByteConstructor.getInstance());

        // The returned map becomes the instance's atomicConstructors field.
        return atomicConstructors;
    }

}
