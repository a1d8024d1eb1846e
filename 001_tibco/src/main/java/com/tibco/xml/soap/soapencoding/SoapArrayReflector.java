/*
 * Maps SOAP-encoded array objects (SoapArray) to and from the properties of a generic XML
 * conversion framework. Property names are the two encoding attributes, which are arrayType and
 * offset for SOAP 1.1 or arraySize and itemType for SOAP 1.2, followed by the item names reported
 * by the array, so index 0 and 1 of a lookup select an attribute and any other position selects an
 * item. Reading an attribute formats it from the array's dimensions and item type name; writing
 * one parses the string back into dimensions, offsets or an item type. Item reflectors are
 * resolved from an item's runtime class or from the declared item type, then wrapped in a
 * SoapArrayItemReflector. The encoding URI given to the constructor picks the attribute pair and
 * the root class.
 */
package com.tibco.xml.soap.soapencoding;

import com.tibco.util.StringUtilities;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.helpers.ComplexTypeReflector;
import com.tibco.xml.conversion.helpers.ContentBuilder;
import com.tibco.xml.conversion.helpers.DefaultConverterRegistry;
import com.tibco.xml.conversion.helpers.IntrospectiveXmlReflector;
import com.tibco.xml.conversion.helpers.XmlCursorExprContext;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.xpath.pattern.XPathPattern;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class reflects a Java Object that represents a SOAP Encoding Array.
 */

public class SoapArrayReflector extends ComplexTypeReflector {

	private Class placeholderClass = null;
	private ExpandedName placeholderName = null;
	
	private static final Class soapItemClass;
	static {
		// Obtained from a throwaway instance; getPropertyClass reports this class for every
		// property that is not one of the two attributes.
		soapItemClass = (new SoapArrayItem(null,null)).getClass();
	};
	
	private static char prefixSeparator = ':';
	private static char openBracket = '[';
	private static char closeBracket = ']';
	private static String emptyString = "";
	/**
	 * Sentinel stored in a dimension array when a size is not given, as for "*" or an empty
	 * bracket pair; formatting writes it as the substitute text instead of a number.
	 */
	private static int unknownDimension = -999;
	
	/**
	 * Compared with the SOAP 1.2 URI to choose the attribute names and the root class; any other
	 * value is treated as SOAP 1.1.
	 */
	private String encodingVersionURI = "http://schemas.xmlsoap.org/soap/encoding/";
	
	public Object createRootObject(ExpandedName type, Object expectedType) {
		// Falls back to the untyped Array type in the current encoding namespace; the encoding URI
		// is also handed to the new array.
		if (type == null) {
			// If no type is given, create the default (untyped) array. 
			type = ExpandedName.makeName( getEncodingVersionURI(), "Array" );
		}
		return SoapArray.createSoapArray( type, getEncodingVersionURI() );
	}

	public Class getPropertyClass(Object parentObject, ExpandedName name) {
		return getPropertyClass(parentObject, name, 0);
	}

	/**
	 * Return the Java Class for the child of the parent Object with the given 
	 * name.  The index identifies an instance of the property with that 
	 * name--used for max occurs > 1.
	 * <p>
	 * For a SOAP array, this is a fixed set of two attribute properties, which
	 * are java.lang.String, plus a dynamic one for each array item.
	 */
	public Class getPropertyClass(Object parentObject, ExpandedName name,
			int index) {
		checkClass(parentObject);
		Class childClass = null;
		// Positions 0 and 1 of the name list are the encoding attributes; every other result, for
		// item names, is handled as an array item. Null providers are passed because only the
		// names are needed.
		switch (ComplexTypeReflector.getPropertyIndex(getPropertyNames(null, null, parentObject), name)) {
		case 0:
		case 1:
			// The String class is looked up once and cached in the static field; a missing class
			// becomes a NoClassDefFoundError rather than a checked exception.
			if(stringClass == null) {
				try {
					stringClass = Class.forName("java.lang.String");
				} 
				catch (ClassNotFoundException x) {
					throw new NoClassDefFoundError(x.getMessage());
				}
			}
			childClass = stringClass;
			break;
		default:
			childClass = soapItemClass;
		}
		return childClass;
	}

	public ExpandedName[] getPropertyNames(Object parentObject) {
		return getPropertyNames(null, null, parentObject);	
	}
	
	/**
	 * Order matters: index 0 and 1 in every switch on getPropertyIndex refer to these entries, so
	 * arrayType is property 0 and offset is property 1.
	 */
	public static final ExpandedName[] PROP_NAMES_SOAP_11 = { 
		ExpandedName.makeName("http://schemas.xmlsoap.org/soap/encoding/", "arrayType"),
		ExpandedName.makeName("http://schemas.xmlsoap.org/soap/encoding/", "offset")
	};

	/**
	 * Same index rule for SOAP 1.2: arraySize is property 0 and itemType is property 1.
	 */
	public static final ExpandedName[] PROP_NAMES_SOAP_12 = { 
		ExpandedName.makeName("http://www.w3.org/2003/05/soap-encoding", "arraySize"),
		ExpandedName.makeName("http://www.w3.org/2003/05/soap-encoding", "itemType")
	};


	/**
	 * Concatenates the attribute names and the item names reported by the array, attributes first.
	 * For a SOAP 1.1 reflector and three item names the result has five entries: arrayType at 0,
	 * offset at 1, the items at 2 to 4.
	 */
	public ExpandedName[] getPropertyNames(
			TypeConverterProvider typeConverterProvider,
			NamespaceResolver namespaceResolver, Object parentObject) {
		SoapArray soapArray = (SoapArray) parentObject;
		ExpandedName[] soapItems = soapArray.getPropertyNames(typeConverterProvider, namespaceResolver);
		ExpandedName[] metaProperties = null;
		// The choice follows this reflector's URI, while getProperty and setProperty test the
		// array's own URI.
		if ("http://www.w3.org/2003/05/soap-encoding".equals(getEncodingVersionURI())) {
			metaProperties = PROP_NAMES_SOAP_12;
		}
		else {
			metaProperties = PROP_NAMES_SOAP_11;
		}
		ExpandedName[] names = new ExpandedName[metaProperties.length + soapItems.length];
		int j = 0;
		for (int i = 0; i < metaProperties.length; i++) {
			names[j++] = metaProperties[i];
		}
		for (int k = 0; k < soapItems.length; k++) {
			names[j++] = soapItems[k]; 
		}
		return names;
	}

	public XmlReflector getPropertyReflector(
			XmlReflectorProvider reflectorProvider, 
			XmlCursor parentCursor, Object parentObject, 
			ExpandedName elementName,
			int propertyIndex) {
		return null;
	}

	/**
	 * Attributes get no reflector. For an item, the class of the stored value is used when
	 * present; otherwise the array's declared item type is resolved to a converter, which is used
	 * directly if it is also a reflector, or else supplies a Java class. With a class, the
	 * reflector provider, then the type converter provider, then an introspective reflector are
	 * tried in turn.
	 */
	public XmlReflector getPropertyReflector(
			XmlReflectorProvider reflectorProvider, 
			TypeConverterProvider typeConverterProvider, 
			NamespaceResolver namespaceMap, 
			SchemaModelProvider schemaProvider, 
			XmlCursor parentCursor, 
			Object parentObject, 
			ExpandedName elementName,
			int propertyIndex) 
	throws ConversionException {
		XmlReflector reflector = null;
		SoapArray soapArray = (SoapArray) parentObject;
		ExpandedName[] names = getPropertyNames(typeConverterProvider, namespaceMap, parentObject);
		int propertyType = ComplexTypeReflector.getPropertyIndex( names, elementName);
		switch (propertyType) {
		case 0:
		case 1: {	
			reflector = null;
			break;
		}
		default: {			
			Class propertyClass = null;
			// Here propertyIndex is the position of the item within the array.
			SoapArrayItem arrayItem = soapArray.getSoapItem( propertyIndex );
			if (arrayItem != null) {
				if (arrayItem.getObject() != null) {
					Object value = arrayItem.getObject();
					if (value != null) {
						propertyClass = value.getClass();
					}
				}
			}
			if (propertyClass == null) {
				// Look up the declared item type of the array.
				ExpandedName declaredTypeName = soapArray.getItemTypeName();
				if (declaredTypeName != null) {
					// A declared item type requires a non-null schemaProvider, since it is
					// dereferenced before any check.
					SmSchema schema = schemaProvider.getSchema( declaredTypeName.getNamespaceURI() );
					TypeConverter converter = null;
					if (schema != null) {
						// When the type's namespace has a schema, the type is looked up there by
						// local name; otherwise the converter provider is asked by type name
						// alone.
						converter = DefaultConverterRegistry.getTypeConverter(typeConverterProvider,
								null,
								SmSupport.getType(schema, declaredTypeName.getLocalName()), 
								new DefaultExprFocus(parentCursor, 1, 1),
								new XmlCursorExprContext(parentCursor), null);
					}
					else {
						converter = typeConverterProvider.getTypeConverter(declaredTypeName, 
								new DefaultExprFocus(parentCursor, 1, 1),
								new XmlCursorExprContext(parentCursor), null);
					}
					if (converter instanceof XmlReflector) {
						reflector = (XmlReflector) converter;
					}
					else if (converter != null) {
						propertyClass = converter.getJavaType();
					}
					else {
						// A declared type that neither lookup recognises stops the conversion.
						throw new RuntimeException("Unknown type declared for SOAP array member: " + declaredTypeName);
					}
				}
			}
			if ( (reflector == null) && propertyClass != null) {
				// No reflector yet--try the reflector provider first
				if (reflectorProvider != null) {
					reflector = reflectorProvider.getReflector( elementName, 
							new DefaultExprFocus(parentCursor, 1, 1),
							new XmlCursorExprContext(parentCursor), 
							propertyClass);
				}
				if ( (reflector == null) && (typeConverterProvider != null) ) {
					TypeConverter converter = typeConverterProvider.getTypeConverter( null, 
							new DefaultExprFocus(parentCursor, 1, 1),
							new XmlCursorExprContext(parentCursor),
							propertyClass);
					if (converter instanceof XmlReflector) {
						reflector = (XmlReflector) converter;
					}
				}
				// The introspective reflector is the last resort, so any non-null class ends with
				// some reflector.
				if ( (reflector == null) && (propertyClass != null) ) {
					reflector = new IntrospectiveXmlReflector( elementName, (XPathPattern) null, propertyClass);
				}
			}
			if (reflector != null) {
				// Item reflectors are wrapped before being returned; attribute properties keep the
				// null reflector.
				reflector = new SoapArrayItemReflector( reflector );
			}
		}
		}	
		return reflector;
	}

	/**
	 * For an item, a new empty SoapArrayItem named after the property is stored in the array at
	 * propertyIndex before it is returned, so the caller fills an object the array already holds.
	 */
	public Object createProperty( XmlReflectorProvider reflectorProvider, 
			XmlCursor parentCursor, Object parentObject, ExpandedName propertyName,
			int propertyIndex) {
		Object child = null;
		SoapArray soapArray = (SoapArray) parentObject;
		ExpandedName[] propertyNames = getPropertyNames(null, null, parentObject);

		int propertyType = ComplexTypeReflector.getPropertyIndex( propertyNames, propertyName);
		switch (propertyType) {
			case 0:
			case 1: {	
				// This goes to the three-argument getProperty, which returns null, so attributes
				// yield null here.
				child = getProperty( parentObject, propertyName, propertyIndex );
				break;
			}
			default: {			
				SoapArrayItem arrayItem = new SoapArrayItem( propertyName, soapArray.getEncodingVersionURI() );
				soapArray.setSoapItem(arrayItem, propertyIndex );
				child = arrayItem;
			}
		}
		return child;
	}

	public Object getProperty(Object parentObject, ExpandedName name, int index) {
		return null;
	}

	public Object getProperty(
			XmlReflectorProvider reflectorProvider,
			TypeConverterProvider typeConverterProvider,
			NamespaceResolver namespaceResolver, 
			XmlCursor cursor,
			Object parentObject, 
			ExpandedName propertyName, 
			int propertyIndex) {
		Object child = null;
		SoapArray soapArray = (SoapArray) parentObject;
		// No name lookup happens in this case, so propertyIndex is used as the item position.
		if ( (propertyName == null) || (propertyName.equals( ContentBuilder.WILDCARD_NAME)) ) {
			// A missing or wildcard name addresses the array item directly.
			child = soapArray.getSoapItem( propertyIndex );
		}
		else {
		
			int propertyType = ComplexTypeReflector.getPropertyIndex( getPropertyNames( typeConverterProvider, namespaceResolver, parentObject),
					propertyName);
			switch (propertyType) {
				case 0: {	
					// Attributes occur only once; any index other than 0 leaves the result null.
					if (propertyIndex == 0) {
						if ("http://www.w3.org/2003/05/soap-encoding".equals(soapArray.getEncodingVersionURI())) {
							// SOAP 1.2 arraySize lists sizes separated by spaces with "*" for
							// unknown ones and no brackets: dimensions {2, -999} give "2 *".
							child = formatDimensionList( soapArray.getDimensions(), " ", "*", false );
						}
						else {
							child = formatArrayType( soapArray, cursor, namespaceResolver, typeConverterProvider );
						}
					}
					break;
				}
				case 1: {
					if (propertyIndex == 0) {
						if ("http://www.w3.org/2003/05/soap-encoding".equals(soapArray.getEncodingVersionURI())) {
							child = formatItemTypeName( soapArray, cursor, namespaceResolver, typeConverterProvider );
						}
						else {
							// The SOAP 1.1 offset attribute is read back as null; parsed offsets
							// are stored by setProperty but not formatted.
							child = null;
						}
					}
					break;
				}
				default: {	
						// At index 0, reference attributes (unqualified href, id or ref; href or
						// id in the SOAP 1.1 namespace; ref or id in the SOAP 1.2 namespace) are
						// not returned as items, so the result stays null.
						boolean skipItem = false;
						if (propertyIndex == 0) {
							String namespace = propertyName.getNamespaceURI();
							if (namespace == null) { 
								String name = propertyName.getLocalName();
								if ( "href".equals( name ) || "id".equals( name ) || "ref".equals( name) ){
									skipItem = true;
								}
							}
							else if ( "http://schemas.xmlsoap.org/soap/encoding/".equals( namespace) ) {
								String name = propertyName.getLocalName();
								if ( "href".equals( name) || "id".equals( name) ) {
									skipItem = true;
								}
							}
							else if ("http://www.w3.org/2003/05/soap-encoding".equals( namespace) ) {
								String name = propertyName.getLocalName(); 
								if ( "ref".equals( name ) || "id".equals( name) ) {
									skipItem = true;
								}
							}
						}
						if (! skipItem){
							child = soapArray.getSoapItem( propertyIndex );
						}
					}
				}
		}
		return child;
	}

	public Object setProperty(Object rootObject, ExpandedName propertyName, int propertyIndex, Object propertyObject) {
		return setProperty(null, rootObject, propertyName, propertyIndex, propertyObject);
	}

	/**
	 * Parses attribute strings into the array's dimensions, offsets and item type name, and stores
	 * anything else as an item. The SOAP 1.1 arrayType branch resolves the item type prefix
	 * through namespaceResolver, so that path needs a non-null resolver.
	 */
	public Object setProperty(NamespaceResolver namespaceResolver, Object rootObject, 
			ExpandedName propertyName, int propertyIndex, Object propertyObject) {
		SoapArray soapArray = (SoapArray) rootObject;
		if ( (propertyName == null) || (propertyName.equals( ContentBuilder.WILDCARD_NAME)) ) {
			// A missing or wildcard name addresses the array item directly.
			soapArray.setSoapItem( (SoapArrayItem) propertyObject, propertyIndex );
		}
		else {
			int propertyType = ComplexTypeReflector.getPropertyIndex( getPropertyNames( null, namespaceResolver, rootObject), propertyName);
			switch (propertyType) {
			case 0: {	
				if ("http://www.w3.org/2003/05/soap-encoding".equals(soapArray.getEncodingVersionURI())) {
					if (propertyObject == null) {
						// An absent arraySize is recorded as one dimension of unknown size.
						soapArray.setDimensions( new int[] { SoapArrayReflector.unknownDimension } );
					}
					else {
						// Example: "2 * 3" becomes {2, -999, 3}.
						soapArray.setDimensions( splitDimensions( (String) propertyObject, " \r\n" ) );
					}
				}
				else {
					ArrayTypeInfo typeInfo = new ArrayTypeInfo();
					parseArrayType( (String) propertyObject, typeInfo);
					// Only the final bracket group becomes the dimensions; groups for nested
					// arrays, collected in typeInfo.rank, are not stored here. "ns1:SomeType[5]"
					// sets dimensions {5} and the item type SomeType in the namespace bound to
					// ns1.
					soapArray.setDimensions( typeInfo.size );
					try {
						String itemTypeURI = namespaceResolver.getNamespaceURIForPrefix( typeInfo.prefix);
						ExpandedName itemTypeName = ExpandedName.makeName( itemTypeURI, typeInfo.localName);
						soapArray.setItemTypeName( itemTypeName );
					}
					catch (PrefixToNamespaceResolver.PrefixNotFoundException x) {
						throw new RuntimeException("Unable to resolve arrayType prefix, \""+typeInfo.prefix+"\"");
					}
				}
				break;
			}
			case 1: {
				if ("http://www.w3.org/2003/05/soap-encoding".equals(soapArray.getEncodingVersionURI())) {
					if (propertyObject != null) {
						// The itemType value is a prefixed name such as "ns1:Thing", resolved
						// through the resolver.
						QName itemTypeQName = new QName( (String) propertyObject);
						ExpandedName itemTypeName = itemTypeQName.getExpandedName(namespaceResolver);
						soapArray.setItemTypeName( itemTypeName );
					}
				}
				else {
					// Example: "[2,3]" stores offsets {2, 3}.
					int[] offsets = parseOffsets( (String) propertyObject );
					soapArray.setOffsets(offsets);
				}
				break;
			}
			default: {	
					// xsi:type is recognised here so it is ignored rather than stored as an array
					// item.
					if (XSDLConstants.ENAME_ATTR_TYPE.equals( propertyName))
					{
						System.out.println("SoapArrayReflectorl.setProperty: fall through for xsi:type attribute.");
						// ignore this attribute 
						break;
					}
					// Any other property name is an array item.
					SoapArrayItem soapArrayItem = null;
					// Values that are already items are stored as they are; other values are
					// wrapped in a new item that carries the property name.
					if (propertyObject instanceof SoapArrayItem) {
						soapArrayItem = (SoapArrayItem) propertyObject;
					}
					else {
						// Wrap a plain value in a new item named after the property.
						soapArrayItem = new SoapArrayItem(propertyObject, null, soapArray.getEncodingVersionURI());
						soapArrayItem.setName( propertyName );
					}
					soapArray.setSoapItem(soapArrayItem, propertyIndex );
				}
			}
		}
		return rootObject;
	}

	/**
	 * @return Returns the encodingVersionURI, e.g. the URI for SOAP 1.1
	 *            section 5 encoding: http://schemas.xmlsoap.org/soap/encoding/,
	 *            or the one for SOAP 1.2 encoding:
	 *            http://www.w3.org/2003/05/soap-encoding.
	 */
	public String getEncodingVersionURI() {
		return encodingVersionURI;
	}

	/**
	 * @param encodingVersionURI The encodingVersionURI to set, e.g. the URI
	 *            for SOAP 1.1 section 5 encoding:
	 *            http://schemas.xmlsoap.org/soap/encoding/,
	 *            or the one for SOAP 1.2 encoding:
	 *            http://www.w3.org/2003/05/soap-encoding.
	 */
	public void setEncodingVersionURI(String encodingVersionURI) {
		this.encodingVersionURI = encodingVersionURI;
	}
	
	/**
	 * Builds a SOAP 1.1 arrayType: item type, one empty bracket group per nested level, then this
	 * array's sizes. Three items that are each one-dimensional arrays of ints give "xsd:int[][3]"
	 * (the prefix depends on the resolver); an unknown size is written as empty brackets.
	 */
	private String formatArrayType( SoapArray soapArray, XmlCursor parentCursor, 
			NamespaceResolver namespaceResolver, TypeConverterProvider typeConverterProvider )
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append( formatItemTypeName( soapArray, parentCursor, namespaceResolver, typeConverterProvider ) );
		buffer.append( formatNestedDimensions( soapArray ));
		int[] dimensions = soapArray.getDimensions();
		buffer.append( formatDimensionList( dimensions, ", ", "", true) );
		return buffer.toString();
	}
	
	/**
	 * A declared item type is used only when a resolver is also present. Otherwise the type is
	 * inferred from the first leaf item: its name if it has one, else the type name of the
	 * converter found for its value's class. A prefix is added when the namespace resolves to one.
	 */
	private String formatItemTypeName( SoapArray soapArray, XmlCursor parentCursor, 
			NamespaceResolver namespaceResolver, TypeConverterProvider typeConverterProvider ) 
	{
		StringBuffer buffer = new StringBuffer();
		ExpandedName itemTypeName = soapArray.getItemTypeName();  
		if ( (itemTypeName == null) || (namespaceResolver == null) ) {
			String namespace = null;
			String localName = null;
			// Try to infer the item type
			SoapArrayItem firstItem = soapArray.getSoapItem( 0 );
			// Follows item 0 down through nested arrays, so the inferred type is that of the
			// innermost elements.
			while ((firstItem != null) && (firstItem.getObject() instanceof SoapArray)) {
				SoapArray nestedArray = (SoapArray) firstItem.getObject();
				firstItem = nestedArray.getSoapItem( 0 );
			}
			try {
				// First, check for a name on the item.
				if ( (firstItem != null)  && (firstItem.getName() != null) ) {
					localName = firstItem.getName().getLocalName();
					namespace = firstItem.getName().getNamespaceURI();
				}
				else {
					// Next, check for an object type conversion for the item...
					if ((firstItem != null) && (firstItem.getObject() != null)) {
						Class itemClass = firstItem.getObject().getClass();
						// Reaching this lookup requires a non-null typeConverterProvider.
						TypeConverter converter = typeConverterProvider.getTypeConverter( 
								(ExpandedName) null, 
								new DefaultExprFocus(parentCursor, 1, 1),
								new XmlCursorExprContext(parentCursor), 
								itemClass);
						if (converter != null) {
							ExpandedName declaredTypeName = converter.getExpandedName();
							namespace = declaredTypeName.getNamespaceURI();
							localName = declaredTypeName.getLocalName();
						}
					}
				}
				if (namespace != null) {
					String prefix = namespaceResolver.getPrefixForNamespaceURI( namespace );
					buffer.append( prefix ).append(prefixSeparator);
				}
			}
			catch (NamespaceToPrefixResolver.NamespaceNotFoundException x) {
				// no prefix
			}
			finally {
				// In the finally block, so the local name is still appended when the prefix lookup
				// throws; if no type could be inferred, StringBuffer appends the text "null".
				buffer.append( localName );
			}
		}
		else {
			String namespace = null;
			try {
				namespace = namespaceResolver.getPrefixForNamespaceURI( itemTypeName.getNamespaceURI() );
				buffer.append( namespace ).append(prefixSeparator);
			}
			catch (NamespaceToPrefixResolver.NamespaceNotFoundException x) {
				// no prefix
			}
			finally {
				buffer.append( itemTypeName.getLocalName() );
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Adds one bracket group per nesting level, following item 0 at each level; a first item
	 * holding a two-dimensional array gives "[, ]", and an array whose first item is not an array
	 * gives "".
	 */
	private String formatNestedDimensions( SoapArray soapArray ) {
		StringBuffer buffer = new StringBuffer();
		SoapArrayItem firstItem = soapArray.getSoapItem( 0 );
		Object object = (firstItem != null) ? firstItem.getObject() : null;
		if (object instanceof SoapArray) {
			SoapArray nestedArray = (SoapArray) object;
			buffer.append( formatDimensions( nestedArray.getDimensions() ));
			buffer.append( formatNestedDimensions( nestedArray ));
		}
		return buffer.toString();
	}
	
	/**
	 * @param dimension The dimensions of a nested array.
	 * @return The dimensions as brackets without sizes, e.g. "[, ]".
	 */
	private String formatDimensions( int[] dimension ) {
		StringBuffer buffer = new StringBuffer();
		buffer.append( openBracket );	
		for (int i = 0; i < dimension.length; i++) {
			// Sizes are left blank; only the commas show how many dimensions the nested array has.
			buffer.append(emptyString );
			if (i < (dimension.length-1)) {
				buffer.append(", "); 
			}
		}
		buffer.append( closeBracket );
		return buffer.toString();
	}
	
	/**
	 * @param dimension The dimensions of this array.
	 * @return The sizes joined by the separator; unknown sizes are replaced by subst.
	 */
	private String formatDimensionList( int[] dimension, String separator, String subst, boolean formatBrackets ) {
		// Examples: ({3, 4}, ", ", "", true) gives "[3, 4]"; ({-999}, " ", "*", false) gives "*".
		StringBuffer buffer = new StringBuffer();
		if (formatBrackets) 
			buffer.append( openBracket );	
		for (int i = 0; i < dimension.length; i++) {
			String value = null;
			if ( dimension[i] != SoapArrayReflector.unknownDimension ) {
				value = Integer.toString( dimension[i] );
			} else {
				value = subst;
			}
			buffer.append( value );
			if (i < (dimension.length-1)) {
				buffer.append(separator); 
			}
		}
		if (formatBrackets) 
			buffer.append( closeBracket );
		return buffer.toString();
	}


	/**
	 * @param arrayType A string like this one:   ns1:SomeType[5]
	 * @param typeInfo The helper object that receives the parsed parts
	 */
	private void parseArrayType( String arrayType, ArrayTypeInfo typeInfo ) {
		// indexOf returns -1 when there is no prefix, so the local name then starts at position 0.
		int colonPosition = arrayType.indexOf( SoapArrayReflector.prefixSeparator );
		if (colonPosition > 0) {
			typeInfo.prefix  = arrayType.substring(0, colonPosition);
		}
		int bracketPosition = arrayType.indexOf( SoapArrayReflector.openBracket );
		// The first "[" must follow the colon; with no bracket at all, -1 is not greater than the
		// colon position and the value is rejected. For "ns1:SomeType[5]" the colon is at 3 and
		// the bracket at 12, giving prefix "ns1", local name "SomeType" and "[5]" for
		// parseRankAndSize.
		if (bracketPosition > colonPosition ) {
			typeInfo.localName = arrayType.substring( colonPosition+1, bracketPosition );
			parseRankAndSize( arrayType.substring(bracketPosition), typeInfo );
		}
		else {
			throw new RuntimeException("invalid arraytypevalue = "+
					arrayType +"; colon at position "+
					colonPosition+" must appear before first left bracket.");
		}
	}
	

	private int[] parseOffsets( String offset ) {
		int[] offsets = null;
		String arrayIndex = StringUtilities.removeWhitespace( offset, true );
		// Brackets are returned as tokens so the loop can tell an empty pair from one with
		// numbers.
		StringTokenizer tokens = new StringTokenizer( arrayIndex, "[]", true);
		// Every entry takes at least one character, so the string length bounds the number of
		// entries; the array is trimmed to the entries written. "[5]" gives {5}, "[]" gives {0}.
		offsets = new int[ arrayIndex.length() ];
		
		int j = 0;
		boolean emptyBracket = false;
		while( tokens.hasMoreTokens() ) {
			String token = tokens.nextToken();

			if ( SoapArrayReflector.openBracket == token.charAt( 0 ) ) {
				emptyBracket = true;
				continue;
			}
			else if ( SoapArrayReflector.closeBracket == token.charAt( 0 ) ) {
				if (emptyBracket) {
					offsets[j++] = 0;  // default is zero length
				}
				emptyBracket = false;
				continue;
			}
			emptyBracket = false;
			
			// A number group such as "2,3" adds one entry per number, giving {2, 3}; empty pieces
			// between commas are skipped by the tokenizer, and a non-numeric piece throws
			// NumberFormatException.
			StringTokenizer numbers = new StringTokenizer( token, ",", false );
			if (numbers.countTokens() > 0) {
				while (numbers.hasMoreTokens()) {
					String number = numbers.nextToken();
					offsets[j++] = Integer.parseInt( number );
				}
			}
			else {
				// A group made only of commas contributes a single zero.
				offsets[j++] = 0; //default value--zero length
			
			}
		}	
		int[] result = new int[ j ];
		System.arraycopy( offsets, 0, result, 0, j );
		return result;
	}
	
	/**
	 * The last bracket group becomes size and each earlier group is added to rank. The position
	 * test compares against the total token count: in "[][3]" the tokens are "[", "]", "[", "3",
	 * "]" (five), the first "]" is token 2, so rank gets {-999}, and "3" is token 4, which is 5
	 * minus 1, so size becomes {3}.
	 */
	private void parseRankAndSize( String arrayIndex, ArrayTypeInfo typeInfo ) {
		String value = StringUtilities.removeWhitespace( arrayIndex , true);
		StringTokenizer tokens = new StringTokenizer( value, "[]", true);
		
		int tokenNumber = 0;
		int lastTokenNumber = tokens.countTokens();
		boolean emptyBracket = false;
		while( tokens.hasMoreTokens() ) {
			String token = tokens.nextToken();
			tokenNumber++;
			if ( SoapArrayReflector.openBracket == token.charAt( 0 )) {
				emptyBracket = true;
				continue;
			}
			else if ( SoapArrayReflector.closeBracket == token.charAt( 0 ) ) {
				if (emptyBracket) {
					int dimensions[] = { SoapArrayReflector.unknownDimension }; 
					// An empty pair is the size group only when its closing bracket is the very
					// last token, as in "[3][]".
					if (tokenNumber == lastTokenNumber) {
						typeInfo.size = dimensions;
					}
					else {
						typeInfo.rank.add( dimensions );
					}
				}
				emptyBracket = false;
				continue;
			}
			emptyBracket = false;
			
			StringTokenizer numbers = new StringTokenizer( token, ",", false );
			int[] dimension = null;
			if (numbers.countTokens() > 0) {
				dimension = new int[ numbers.countTokens() ];
				int position = 0;
				while (numbers.hasMoreTokens()) {
					String number = numbers.nextToken();
					dimension[position++] = Integer.parseInt( number );
				}
			}
			else {
				// A group of commas only is stored as one unknown dimension.
				dimension = new int[] { unknownDimension };	
			}
			// A number group is the size group when it sits just before the final closing bracket.
			if ( tokenNumber == lastTokenNumber-1 ) {
				typeInfo.size = dimension;
			} 
			else {
				typeInfo.rank.add( dimension );
			}
		}
	}
	
	private int[] splitDimensions( String dimList, String delimiters ) {
		int[] dimensions = null;
		// Returns one entry per token with "*" as the unknown sentinel; a string with no tokens
		// gives a single unknown dimension.
		StringTokenizer tokens = new StringTokenizer(dimList, delimiters, false);
		if (tokens.countTokens() > 0) {
			int position = 0;
			dimensions = new int[ tokens.countTokens() ];
			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken();
				if ("*".equals( token ) ) {
					dimensions[position++] = unknownDimension;
				}
				else {
					dimensions[position++] = Integer.parseInt( token );
				}
			}
		}
		else {
			dimensions = new int[] { unknownDimension };
		}
		return dimensions;
	}
	
	/**
	 * Renders parsed arrayType parts as multi-line text: prefix, local name, each rank group, then
	 * the size group, with unknown sizes left blank.
	 */
	private String describeArrayType(ArrayTypeInfo typeInfo) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SoapArrayReflector: prefix = \"").append(typeInfo.prefix).append("\"; name = \"").append(typeInfo.localName).append("\"");
		
		buffer.append("\n     rank = ");
		Iterator iterator = typeInfo.rank.iterator();
		while (iterator.hasNext()) {
			int[] dimensions = (int[]) iterator.next();
			buffer.append(SoapArrayReflector.openBracket);	
			for (int i = 0; i < dimensions.length; i++) {
				String value = null;
				if (dimensions[i] != SoapArrayReflector.unknownDimension) {
					value = Integer.toString( dimensions[i] );
				}
				else {
					value = SoapArrayReflector.emptyString;
				}
				buffer.append( value );
				if (i < (dimensions.length-1)) {
					buffer.append(" ," ); 
				}
			}
			buffer.append(SoapArrayReflector.closeBracket);
			if (iterator.hasNext()) {
				buffer.append(",");
			}
		}
		
		buffer.append("\n     size = ");
		buffer.append(SoapArrayReflector.openBracket);
		int[] size = typeInfo.size;
		for (int i = 0; i < size.length; i++) {
			String value = null;
			if (size[i] != SoapArrayReflector.unknownDimension) {
				value = Integer.toString( size[i] );
			}
			else {
				value = SoapArrayReflector.emptyString;
			}
			buffer.append( value );
			if (i < (size.length-1)) {
				buffer.append(" ," ); 
			}
		}
		buffer.append(SoapArrayReflector.closeBracket).append("\n");

		return buffer.toString();
	}
	
	/**
	 * Holds the parts of a parsed SOAP 1.1 arrayType: prefix (null when there is none), local
	 * name, size for the last bracket group and rank as a list of int[] for the earlier ones.
	 */
	protected class ArrayTypeInfo  {
		public String prefix = null;
		public String localName = null;
		public int[] size = null;
		public List rank = new ArrayList();

		ArrayTypeInfo() {}
	}

	public SoapArrayReflector() {
		// With no argument, the SOAP 1.1 encoding is used.
		this("http://schemas.xmlsoap.org/soap/encoding/");
	}
	
	private static Class soapArray12Class;
	
	/**
	 * The initial item type name and placeholder class go to the superclass as root name and
	 * class; for SOAP 1.2 the root class is replaced by SoapEncodedArray.
	 */
	public SoapArrayReflector(String encodingURI, ExpandedName initialItemTypeName, Class placeholderClass) {
		super(initialItemTypeName, null, placeholderClass );
		setEncodingVersionURI(encodingURI);
		// SOAP 1.2 arrays use SoapEncodedArray as their root class. The Class objects are cached in
		// static fields after the first lookup.
		if ("http://www.w3.org/2003/05/soap-encoding".equals(encodingURI)) {
			// The class is looked up on first use and cached in the static field for later
			// instances.
			super.setRootClass( soapArray12Class != null ? soapArray12Class : 
				(soapArray12Class = classForName("com.tibco.xml.soap.soapencoding.SoapEncodedArray"))); 
		}
	}

	private static Class soapArrayClass;
	private static Class stringClass;
	
	public SoapArrayReflector(String encodingURI) {
		// The root name is Array in the given encoding namespace and the root class is SoapArray,
		// loaded once and cached; SOAP 1.2 then switches the root class as in the other
		// constructor.
		super(ExpandedName.makeName(encodingURI, "Array"), null, 
				soapArrayClass != null ? soapArrayClass : 
				(soapArrayClass = classForName("com.tibco.xml.soap.soapencoding.SoapArray")));
		setEncodingVersionURI(encodingURI);
		if ("http://www.w3.org/2003/05/soap-encoding".equals(encodingURI)) {
			super.setRootClass( soapArray12Class != null ? soapArray12Class : 
				(soapArray12Class = classForName("com.tibco.xml.soap.soapencoding.SoapEncodedArray")));
		}
}
	
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError so it can be used in
	 * constructor arguments and field initialisers.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
	
}
