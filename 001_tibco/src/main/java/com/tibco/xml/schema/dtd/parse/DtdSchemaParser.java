/*
 * Builds a DTD-flavoured schema from the callbacks of a DtdParser2. The static parse method picks
 * a reader and runs the scanner with a fresh handler. It then turns the collected errors into SAX
 * exceptions, warns about elements that were referenced but never declared, and tidies each
 * element's type. Within a declaration, onSystemEntity opens an element and its root content
 * group; onStart and onContentCharacter push and pop nested groups on groupStack; onElementContent
 * adds particles; onIgnored closes the declaration and unwraps redundant groups. Attributes may
 * arrive before their element, so they wait in attributeGroups by element name. Many callbacks
 * return early while inIgnoredSection is set; onConditionalSection and onExternalSubset maintain
 * it through conditionalStack.
 */
package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.util.StringUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.build.MutableAttribute;
import com.tibco.xml.schema.build.MutableAttributeGroup;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableDataComponent;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableNotation;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.build.MutableWildcard;
import com.tibco.xml.schema.dtd.DtdSchema;
import com.tibco.xml.schema.flavor.DTDFlavor;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.impl.DefaultComponentFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Builds a schema model from the events of a DTD parser.
 */
public class DtdSchemaParser implements DtdEventHandler {
	/**
	 * Used only to resolve type names found in a-dtype and e-dtype attribute values. Several
	 * spellings alias one flavor, e.g. "date.iso8601" and "date" both give DATE. Lookup is
	 * case-sensitive, which is why both "uri" and "URI" are listed.
	 */
	private static final HashMap flavorByName;
	private static final ResourceBundle messages;
	static {
		flavorByName = new HashMap();
		flavorByName.put("ID", DTDFlavor.ID);
		flavorByName.put("IDREF", DTDFlavor.IDREF);
		flavorByName.put("IDREFS", DTDFlavor.IDREFS);
		flavorByName.put("ENTITY", DTDFlavor.ENTITY);
		flavorByName.put("ENTITIES", DTDFlavor.ENTITIES);
		flavorByName.put("NMTOKEN", DTDFlavor.NMTOKEN);
		flavorByName.put("NMTOKENS", DTDFlavor.NMTOKENS);
		flavorByName.put("NOTATION", DTDFlavor.NOTATION);
		flavorByName.put("interval", DTDFlavor.STRING);
		flavorByName.put("string", DTDFlavor.STRING);
		flavorByName.put("number", DTDFlavor.NUMBER);
		flavorByName.put("int", DTDFlavor.INT);
		flavorByName.put("float", DTDFlavor.FLOAT);
		flavorByName.put("fixed.14.4", DTDFlavor.FIXED144);
		flavorByName.put("boolean", DTDFlavor.BOOLEAN);
		flavorByName.put("dateTime.iso8601", DTDFlavor.DATETIME);
		flavorByName.put("dateTime", DTDFlavor.DATETIME);
		flavorByName.put("datetime", DTDFlavor.DATETIME);
		flavorByName.put("dateTime.iso8601tz", DTDFlavor.DATETIMETZ);
		flavorByName.put("dateTime.tz", DTDFlavor.DATETIMETZ);
		flavorByName.put("date.iso8601", DTDFlavor.DATE);
		flavorByName.put("date", DTDFlavor.DATE);
		flavorByName.put("time.iso8601", DTDFlavor.TIME);
		flavorByName.put("time", DTDFlavor.TIME);
		flavorByName.put("time.iso8601.tz", DTDFlavor.TIMETZ);
		flavorByName.put("time.tz", DTDFlavor.TIMETZ);
		flavorByName.put("i1", DTDFlavor.I1);
		flavorByName.put("i2", DTDFlavor.I2);
		flavorByName.put("i4", DTDFlavor.I4);
		flavorByName.put("i8", DTDFlavor.I8);
		flavorByName.put("ui1", DTDFlavor.UI1);
		flavorByName.put("ui2", DTDFlavor.UI2);
		flavorByName.put("ui4", DTDFlavor.UI4);
		flavorByName.put("ui8", DTDFlavor.UI8);
		flavorByName.put("r4", DTDFlavor.R4);
		flavorByName.put("r8", DTDFlavor.R8);
		flavorByName.put("float.IEEE.754.32", DTDFlavor.FLOAT);
		flavorByName.put("float.IEEE.754.64", DTDFlavor.FLOAT);
		flavorByName.put("uuid", DTDFlavor.UUID);
		flavorByName.put("uri", DTDFlavor.URI);
		flavorByName.put("URI", DTDFlavor.URI);
		flavorByName.put("bin.hex", DTDFlavor.BINHEX);
		flavorByName.put("bin.base64", DTDFlavor.BINBASE64);
		flavorByName.put("char", DTDFlavor.CHAR);

		// The same bundle backs ParserException messages and formatMessage.
		// ResourceBundle.getBundle throws MissingResourceException when the bundle is absent,
		// which fails class initialization.
		messages = ResourceBundle.getBundle("com.tibco.xml.schema.ParserExceptions");
		ParserException.setMessageBundle(messages);
	}

	/**
	 * Set by onNode and cleared by onNodeEnd; reportError reads its current line and column, so
	 * errors can only be reported while it is set.
	 */
	protected DtdParser2 scanner;
	/**
	 * The schema we are building.
	 */
	protected MutableSchema schema;

	/**
	 * Holds both general and parameter entities in one namespace; a later put under the same name
	 * replaces the earlier entry.
	 */
	protected HashMap entities = new HashMap();
	/**
	 * Remembers notation names so that onNotationDecl keeps only the first declaration.
	 */
	protected HashMap notations = new HashMap();
	/** Element name to an element that is referenced but not yet declared. */
	protected HashMap undeclaredElements = new HashMap();

	/**
	 * Enclosing model groups of the open parentheses; currentGroup is the innermost group and is
	 * not on the stack.
	 */
	protected Stack groupStack;
	/**
	 * Element whose declaration is being read; onIgnored sets it back to null when the declaration
	 * ends.
	 */
	protected MutableElement currentElement;
	protected MutableModelGroup currentGroup;
	/**
	 * Attribute groups for elements not yet in the schema, keyed by element name; onSystemEntity
	 * moves each one onto the element's type.
	 */
	private HashMap attributeGroups = new HashMap();
	protected MutableComponentFactory factory;

	/**
	 * True while inside an IGNORE conditional section.
	 */
	boolean inIgnoredSection = false;

	/**
	 * Two entries per open conditional section: a Boolean include flag, then the system id. Flags
	 * therefore sit at even indices, which onExternalSubset relies on.
	 */
	private Stack conditionalStack = new Stack();
	/**
	 * Created lazily by onFatalError; null means nothing was reported.
	 */
	private List errors;

	/**
	 * Never claims an entity: returns false for every name and value.
	 */
	public boolean checkEntity(String name, String value) throws ParserException {
		return false;
	}

	/**
	 * Build a Schema model from the given DTD.
	 * @throws IOException
	 * @throws SAXException
	 */
	public static SmSchema parse (
			InputSource inputSource
			, ErrorHandler errorHandler
			, EntityResolver entityResolver
			, MutableComponentFactory factory
			) throws IOException, SAXException {
		// Input is chosen in this order: the character stream, then the byte stream wrapped in an
		// XMLStreamReader, and finally a reader opened from the system id URI.
		Reader reader = inputSource.getCharacterStream();
		if (reader == null) {
			InputStream iStream = inputSource.getByteStream();
			if (iStream != null) {
				reader = new XMLStreamReader(iStream);
			}
		}

		// The placeholder keeps URI construction and the undeclared-element warnings supplied with
		// a string. The location set at the end still uses the raw, possibly null, system id.
		String systemID = inputSource.getSystemId();
		if (systemID == null) {
			systemID = "NO SYSTEM ID PROVIDED";
		}
		URI uri = new URI(null, systemID);

		if (reader == null) {
			reader = uri.createXMLStreamReader();
		}

		// The constructor is private, so this method is how outside code gets a parser; each call
		// uses its own handler state.
		DtdSchemaParser handler = new DtdSchemaParser(factory);
		DtdParser2 scanner = new DtdParser2(reader, uri, handler, false, entityResolver);
		MutableSchema schema;

		try {
			// Drives every callback synchronously. Problems are queued in handler.errors rather
			// than thrown, so they are only reported after the whole DTD has been read.
			scanner.parse();
			if (handler.errors != null) {
				for (int i = 0; i < handler.errors.size(); i++) {
					ParserException error = (ParserException)handler.errors.get(i);
					uri = error.getURI();
					SAXParseException e = new SAXParseException(
							formatMessage(error.getMessage(), error.getOffender())
							, inputSource.getPublicId()
							, uri == null ? inputSource.getSystemId() : uri.toSource()
					, error.getSourceLinePos()
					, error.getSourcePos());
					// Severity 1 becomes a warning and anything else an error. Without an
					// ErrorHandler, warnings are dropped and the first non-warning is thrown,
					// which skips the remaining errors.
					boolean isWarning = error.getSeverity() == 1;
					if (errorHandler != null) {
						if (isWarning) {
							errorHandler.warning (e);
						}
						else {
							errorHandler.error (e);
						}
					}
					else if (!isWarning) {
						throw e;
					}
				}
			}
			// Names still in this table appeared in content models or e-dtype but never got an
			// ELEMENT declaration. They are reported under message key 320, and only when an
			// ErrorHandler exists.
			for (Iterator i = handler.undeclaredElements.keySet().iterator(); i.hasNext();) {
				String name = (String)i.next();
				if (errorHandler != null) {
					errorHandler.warning (new SAXParseException(formatMessage(Integer.toString(320), name), inputSource.getPublicId(), systemID, -1, -1));
				}
			}

			schema = (MutableSchema)handler.getSchema();
			// Kind 1 is the component kind used for elements throughout this class. An attribute
			// model with no particles is removed. A type with a value type but no child particles
			// becomes simple content: e.g. <!ELEMENT t (#PCDATA)> has value type "string" and no
			// content model, so its ANY_TYPE base becomes STRING and its derivation method becomes
			// 1.
			for (Iterator i = schema.getComponents(1); i.hasNext();) {
				MutableType t = (MutableType)((SmElement)i.next()).getType();
				if (t.getAttributeModel() != null && ! t.getAttributeModel().getParticles().hasNext()) {
					t.setAttributeModel(null);
				}
				if (t.getValueType() != null && (t.getContentModel() == null || ! t.getContentModel().getParticles().hasNext())) {
					if (t.getBaseType() == DTDFlavor.ANY_TYPE) {
						t.setBaseType(DTDFlavor.STRING);
					}
					t.setDerivationMethod(1);
				}
			}
		}
		finally {
			// Runs even when parsing or error reporting throws, so the tables and stacks never
			// carry over between parses.
			handler.reset2();
		}

		schema.setLocation(inputSource.getSystemId());
		return schema;
	}

	private void reset2 () {
		groupStack.clear();
		currentElement = null;
		entities.clear();
		conditionalStack.clear();
		attributeGroups.clear();
		undeclaredElements.clear();
		inIgnoredSection = false;
		if (errors != null) {
			errors.clear();
			errors = null;
		}
	}

	public SmSchema getSchema() {
		return schema;
	}

	public int getState() {
		return 0;
	}

	public void onAttribute (
			String elementName
			, String localName
			, Object type
			, boolean required
			, String value
			, URI baseUri
			, String name
			) {
		if (inIgnoredSection) {
			return;
		}
		// Either the declared element's own attribute model or a pending group held until the
		// element is declared.
		MutableAttributeGroup attributeGroup = getOrCreateAttributeGroup(elementName);
		// A repeated attribute name returns here, before any error check on the later declaration.
		if (hasAttribute(attributeGroup, localName)) {
			return; // the first one wins
		}
		// Error 216: an ID attribute must not carry a default or fixed value.
		if (type == DTDFlavor.ID && value != null) {
			reportError(baseUri, new ParserException(216, value));
		}
		MutableAttribute attribute = newAttribute();
		attribute.setExpandedName(ExpandedName.makeName(NoNamespace.URI, localName));
		SmType smType = (SmType) type;
		attribute.setType(smType);
		// Line endings become spaces first. STRING-typed values then only have whitespace
		// characters replaced, while every other type has its whitespace collapsed.
		if (value != null) {
			value = StringUtilities.convertLineEndings(value, " ");
			if (smType == DTDFlavor.STRING) {
				value = StringUtilities.replaceWhitespaceChars(value);
			}
			else {
				value = StringUtilities.collapseWhitespace(value);
			}
		}
		// Required plus a value is treated as fixed with minOccurs 0. Required without a value
		// gives minOccurs 1. Otherwise the attribute is optional with a possibly null default.
		boolean isFixed = required && value != null;
		if (isFixed) {
			attribute.setFixedValue(value);
		}
		else {
			attribute.setDefaultValue(value);
		}
		MutableParticle particle = newParticle();
		particle.setMinOccurrence(required && ! isFixed ? 1 : 0);
		particle.setMaxOccurrence(1);
		particle.setTerm(attribute);

		// true once a datatype attribute has typed a declaration; it is then not kept as an attribute
		boolean symtab = false;
		// Example: the value "size int color string" gives n = 2, so the already declared size
		// gets INT and color gets STRING. A null value or an odd token count reports 319 and types
		// nothing.
		if (localName.equals("a-dtype")) {
			// the value lists pairs of attribute name and type name
			StringTokenizer tokenizer = new StringTokenizer(value == null ? "" : value);
			if (value == null || tokenizer.countTokens()%2 == 1) {
				reportError(baseUri, new ParserException(319, value, 1));
			}
			else {
				// Counted before any token is consumed, so n is the number of name/type pairs.
				int n = tokenizer.countTokens()/2;
				for (;n>0;n--) {
					String attName = tokenizer.nextToken();
					MutableDataComponent decl = findAttribute(attributeGroup, attName);
					if (decl == null) {
						// the named attribute has to be declared before the a-dtype attribute
						reportError(baseUri, new ParserException(86, attName, 1));
						// Consumes the type token as well so the following pairs stay aligned.
						tokenizer.nextToken(); // skip
					}
					else {
						String typeName = tokenizer.nextToken();
						SmType t = (SmType)flavorByName.get(typeName);
						if (t == null) {
							reportError(baseUri, new ParserException(250, typeName, 1));
							// An unknown type name falls back to STRING. It does not set symtab,
							// so if no pair resolves, the a-dtype attribute itself is kept.
							decl.setType(DTDFlavor.STRING);
						}
						else {
							decl.setType(t);
							symtab = true;
						}
					}
				}
			}
		}
		else if (localName.equals("e-dtype")) {
			// Types the element itself. An element not yet declared is created as a forward
			// reference in undeclaredElements. A null value finds no flavor and reports 250.
			SmDataComponent decl = (SmDataComponent)getOrCreateElement(elementName, false);
			SmType t = (SmType) flavorByName.get(value);
			if (t == null) {
				reportError(baseUri, new ParserException(250, value, 1));
			}
			else {
				MutableType mtd = (MutableType)decl.getType();
				mtd.setBaseType(t);
				mtd.setValueType(t.getValueType());
				mtd.setAtomicType(t.getAtomicType());
				symtab = true;
			}
		}
		// A datatype attribute that typed something is dropped; every other attribute joins the
		// group.
		if (! symtab) {
			attributeGroup.addParticle(particle);
		}
	}

	public void onAttributeEnum (
			String elementName
			, String attName
			, Object type
			, Vector enumeration
			, boolean required
			, String defaultValue
			, URI baseUri
			, String name
			) {
		if (inIgnoredSection) {
			return;
		}
		MutableAttributeGroup attributeGroup = getOrCreateAttributeGroup(elementName);
		if (hasAttribute(attributeGroup, attName)) {
			return; // the first one wins
		}

		MutableAttribute attribute = newAttribute();
		attribute.setExpandedName(ExpandedName.makeName(NoNamespace.URI, attName));
		// Enumerated defaults are always collapsed, unlike onAttribute, which treats STRING values
		// differently.
		if (defaultValue != null) {
			defaultValue = StringUtilities.collapseWhitespace(StringUtilities.convertLineEndings(defaultValue, " "));
		}
		attribute.setDefaultValue(defaultValue);
		// Unlike onAttribute, an empty default is never fixed, but it is still recorded as the
		// default value.
		boolean isFixed = required && defaultValue != null && defaultValue.length() != 0;
		if (isFixed) {
			attribute.setFixedValue(defaultValue);
		}

		// Builds an anonymous type with one enumeration facet per listed value. The normalized
		// default must equal one of them exactly: with (a | b) and default "c", error 235 is
		// reported.
		MutableType mtd = newType();
		boolean inEnumeration = false;
		for (int i=0; i<enumeration.size(); i++) {
			String value = (String) enumeration.get(i);
			MutableTypeFacet facet = newTypeFacet();
			facet.setExpandedName(ExpandedName.makeName(NoNamespace.URI, SmTypeFacet.FACET_ENUM_NAME));
			facet.setStringValue(value);
			mtd.addFacet(facet);
			if (defaultValue != null && value.equals(defaultValue)) {
				inEnumeration = true;
			}
		}
		if (defaultValue != null && ! inEnumeration) {
			reportError(baseUri, new ParserException(235, defaultValue));
		}

		if (type instanceof SmType) {
			mtd.setBaseType((SmType) type);
			attribute.setType(mtd);
			MutableParticle particle = newParticle();
			particle.setMinOccurrence(required && ! isFixed ? 1 : 0);
			particle.setMaxOccurrence(1);
			particle.setTerm(attribute);
			attributeGroup.addParticle(particle);
			return;
		}
		MutableType valueType = newType();
		valueType.setValueType((String)type);
		attribute.setType(valueType);
		throw new RuntimeException("type isn't SmType");
	}

	/**
	 * Linear search by name that returns null when nothing matches. Every term is cast to
	 * MutableAttribute, so the group must hold attribute particles only.
	 */
	private static MutableAttribute findAttribute(MutableAttributeGroup attributeGroup, String name) {
		for (Iterator j = attributeGroup.getParticles(); j.hasNext();) {
			SmParticle sp = (SmParticle)j.next();
			MutableAttribute da = (MutableAttribute)sp.getTerm();
			if (name.equals(da.getName())) {
				return da;
			}
		}
		return null;
	}

	public char readChar(String name, boolean isParameterEntity, ParserException error) {
		return '\0';
	}

	public void onCharRange(int[] bounds, char op) {
	}

	public void onComment(String value) {
	}

	public void onProcessingInstruction(String target, String data) {
	}

	public void onDoctype(String name, String publicId, String systemId) {
		// ignored
	}

	public void endDocument() {
	}

	public void onElement(String name, String value, URI host) {
	}

	/**
	 * Collects instead of throwing, so the scanner carries on past the problem. parse later
	 * decides between warning and error from each exception's severity.
	 */
	public void onFatalError(ParserException exception) {
		if (errors == null) {
			errors = new ArrayList();
		}
		errors.add(exception);
	}

	public void onGeneralEntity(String name, String publicId, URI uri, URI baseUri) {
		if (inIgnoredSection) {
			return;
		}
		EntityDeclaration entity = new ExternalEntityDecl(name, publicId, uri);
		entity.setBaseUri(baseUri);
		entities.put(name, entity);
	}

	public void onExternalEntity(String name, URI uri, URI baseUri, String publicId) {
	}

	public void onUnparsedEntity(String name, String publicId, URI uri, URI baseUri) {
	}

	public void onExternalId(String name, String publicId, URI uri, String notationName, URI baseUri) {
	}

	public void onEntityReference(String name, boolean isParameterEntity) {
	}

	public void onElementContent(String name, int[] occurrence, char separator) {
		if (inIgnoredSection) {
			return;
		}
		// #PCDATA is accepted only as the first item of the outermost parenthesised group. The
		// group already has particles: 266. It sits in a nested group, seen as more than one entry
		// on groupStack: 270. Otherwise the type gets the "string" value type.
		if ("#PCDATA".equals(name)) {
			if (currentGroup.getParticles().hasNext()) {
				reportError(null, new ParserException(266, ""));
			}
			else if (groupStack.size() > 1) {
				reportError(null, new ParserException(270, ""));
			}
			else {
				onLineNumber(2);
			}
		}
		else {
MutableType pt = (MutableType)currentElement.getType();
// Example: in (#PCDATA | b)*, #PCDATA set a value type, so reaching b clears it and marks the
// content as mixed.
if (pt.getValueType() != null) {
	// child elements next to #PCDATA make the content mixed
	pt.setValueType(null);
	pt.setAtomicType(null);
	pt.setMixedContent(true);
}

			// An element named before its declaration becomes a forward reference that
			// onSystemEntity later reuses.
			MutableElement element = getOrCreateElement(name, false);
			MutableParticle particle = newParticle();
			// occurrence[0] is the minimum and occurrence[1] the maximum count.
			particle.setMinOccurrence(occurrence[0]);
			particle.setMaxOccurrence(occurrence[1]);
			particle.setTerm(element);
			currentGroup.addParticle(particle);
			// Each new particle overwrites the group's compositor: '|' gives 1 and any other
			// separator gives 0.
			currentGroup.setCompositor(separator == '|' ? 1 : 0);
		}
	}

	public void onEntityDecl(String name, String systemId, URI uri, URI baseUri) {
	}

	public void onNode(DtdParser2 scanner) {
		this.scanner = scanner;
	}
	public void onNodeEnd(DtdParser2 scanner) {
		this.scanner = null;
	}

	public void onFlag(int flags) {
	}


	public void onLineNumber(int info) {
		if (inIgnoredSection) {
			return;
		}
		switch (info) {
		// Gives the element's type an unbounded wildcard group, mixed with text; attributes and a
		// base type set earlier stay.
		case 0: {// ANY content: any elements, mixed with text
			MutableType mtd = (MutableType)currentElement.getType();
			// A base type already set by e-dtype is kept; only an untyped element gets ANY_TYPE.
			if (mtd.getBaseType() == null) {
				mtd.setBaseType(DTDFlavor.ANY_TYPE);
			}
			mtd.setDerivationMethod(2);
			MutableParticle particle = newParticle();
			particle.setMinOccurrence(0);
			particle.setMaxOccurrence(Integer.MAX_VALUE);
			// The wildcard is created with processContents 1 and may repeat without bound.
			particle.setTerm(newWildcard(1));
			MutableModelGroup choice = newModelGroup();
			choice.addParticle(particle);
			mtd.setContentModel(choice);
			mtd.setMixedContent(true);
			currentElement.setType(mtd);
			break;
		}
		case 1: {// Element is empty.
			MutableType type = (MutableType)currentElement.getType();
			// An empty group with no particles marks EMPTY content. parse's final pass turns it
			// into simple content only if a value type was set.
			type.setContentModel(newModelGroup());
			break;
		}
		case 2: {// Element has #PCDATA content.
MutableType pt = (MutableType)currentElement.getType();
// onContentCharacter compares the value type against this same literal by reference, not with
// equals.
pt.setValueType("string");
			break;
		}
		}
	}

	public void onParameterEntity(String name, String value, URI baseUri) {
		if (inIgnoredSection) {
			return;
		}
		// Shares the entities map with onGeneralEntity, so a parameter entity replaces a general
		// entity of the same name and vice versa.
		EntityDeclaration entity = new EntityDecl(name, value);
		entity.setBaseUri(baseUri);
		entities.put(name, entity);
	}

	/**
	 * Returns null when no entity of that name was declared.
	 */
	public String resolveName(String name) {
		EntityDeclaration e = (AbstractDtdEntity)entities.get(name);
		return e == null ? null : e.getValue();
	}

	public AbstractDtdEntity lookupEntity(String name) {
		return (AbstractDtdEntity)entities.get(name);
	}

	public void onConditionalSection(String name, String systemId, URI baseUri) {
		// Any keyword other than "INCLUDE" counts as IGNORE. Once inside an ignored section,
		// nested INCLUDE sections stay ignored.
		boolean isInclude = name.equals("INCLUDE");
		boolean prevInIgnoredSection = inIgnoredSection;
		inIgnoredSection = inIgnoredSection || ! isInclude;
		// The flag goes in first and the system id second; onExternalSubset pops both entries.
		conditionalStack.push(isInclude ? Boolean.TRUE : Boolean.FALSE);
		conditionalStack.push(systemId);

		if (prevInIgnoredSection) {
			return;
		}
	}

	/**
	 * A notation becomes a schema component; the first declaration of a name wins.
	 */
	public void onNotationDecl(String name, String publicId, URI systemId, URI baseUri) {
		if (inIgnoredSection || notations.containsKey(name)) {
			return;
		}
		MutableNotation notation = factory.createNotation();
		notation.setSchema(schema);
		notation.setName(name);
		notation.setPublicId(publicId);
		// The system id is stored as its source string; a missing one stays null.
		notation.setSystemId(systemId == null ? null : systemId.toSource());
		notations.put(name, notation);
		schema.addSchemaComponent(notation);
	}

	/**
	 * Text declarations, comments inside declarations and SGML name groups do not change the
	 * schema.
	 */
	public void onInclude(URI uri, String encoding) {
	}

	public void onStandalone(String comment, boolean sgmlOnly) {
	}

	public void onEntityValue(String name, String otherElementName) {
	}

	public void onEntityValue(String attributeName, String elementName, String otherElementName) {
	}

	public void onExternalSubset(URI uri, String x) {
		// Removes the innermost section's system id and then its flag. A call without a matching
		// push throws EmptyStackException.
		conditionalStack.pop();
		conditionalStack.pop();
		inIgnoredSection = false;
		// Recomputed from the sections still open. Example: [TRUE, s1, FALSE, s2] popped to [TRUE,
		// s1] leaves inIgnoredSection false.
		for (int i=0; ! inIgnoredSection && i<conditionalStack.size(); i+=2) {
			if (! ((Boolean)conditionalStack.elementAt(i)).booleanValue()) {
				inIgnoredSection = true;
			}
		}
	}

	public void onPublicId(String name, String systemId, URI baseUri) {
	}

	public void onImport(URI uri, String entry) {
	}


	public void onIgnored(URI uri, String entry) {
	}

	/**
	 * Stamps the error with the base URI and the scanner's current line and column, then queues it
	 * like any other reported problem.
	 */
	public void reportError(URI baseUri, ParserException error) {
		error.setURI(baseUri);
		error.setSourceLinePos(scanner.currentContext.getLine());
		error.setSourcePos(scanner.currentContext.getColumn());
		onFatalError(error);
	}

	public void reset() {
	}

	public void onSystemEntity(String name, URI baseUri) {
		if (inIgnoredSection) {
			return;
		}
		// Returns null when the name is already in the schema. A forward reference made earlier is
		// promoted, so the same object referenced in other content models becomes the declared
		// element.
		currentElement = getOrCreateElement(name, true);
		if (currentElement == null) {
			// Error 214 for a second declaration. A throwaway element outside the schema receives
			// the rest of this declaration so that later callbacks have a target.
			reportError(baseUri, new ParserException(214, name));
			currentElement = newElement();
			MutableType pt = newType();
			currentElement.setType(pt);
			currentGroup = newModelGroup();
			pt.setContentModel(currentGroup);
			return;
		}
		else {
			MutableType pt = (MutableType)currentElement.getType();
			// Attaches the attributes declared before this element, or null when there were none.
			pt.setAttributeModel((SmAttributeGroup)attributeGroups.remove(name));
			currentGroup = newModelGroup();
			pt.setContentModel(currentGroup);
			return;
		}
	}

	public void onStart() {
		if (inIgnoredSection) {
			return;
		}
		// An opening parenthesis: the enclosing group is saved and a fresh group collects the
		// nested items.
		groupStack.push(currentGroup);
		currentGroup = newModelGroup();
	}

	public void onContentCharacter(int[] occurance, char compositor) {
		if (inIgnoredSection) {
			return;
		}
		// A closing parenthesis with its occurrence and separator. The closed group is kept in pcg
		// while the parent becomes current again.
		MutableModelGroup pcg = currentGroup;
		currentGroup = (MutableModelGroup)groupStack.pop();
		// Only a top-level group holding just #PCDATA lands here, because a child element would
		// have cleared the value type. The whole content model is dropped, leaving a pure text
		// element.
		if (groupStack.size() == 0 && "string" == currentElement.getType().getValueType()
				&& ! currentGroup.getParticles().hasNext()) {
			currentGroup = null;
			((MutableType)currentElement.getType()).setContentModel(null);
		}
		else {
			// Otherwise the closed group is wrapped in a particle with the given bounds and added
			// to its parent, so (a, b) sits as one particle inside the element's root group.
			MutableParticle particle = newParticle();
			particle.setMinOccurrence(occurance[0]);
			particle.setMaxOccurrence(occurance[1]);
			particle.setTerm(pcg);
			currentGroup.addParticle(particle);
			currentGroup.setCompositor(compositor == '|' ? 1 : 0);
		}
	}
	public void onIgnored(String name, boolean isInclude) {
		// Ends the current element declaration. Groups still open at this point are reported as an
		// error and no unwrapping is done.
		if (currentElement != null) {
			if (! groupStack.empty()) {
				onFatalError(new ParserException(new Exception("unclosed parenthesis?"), "unclosed parethesis?!"));
			}
			else {
				MutableType mtd = (MutableType)currentElement.getType();
				SmModelGroup parentGroup = mtd.getContentModel();
				if (parentGroup != null) {
					// unwrap groups that hold nothing but a single group occurring exactly once
					Iterator groupChildren = parentGroup.getParticles();
					SmParticle childParticle = groupChildren.hasNext() ? (SmParticle)groupChildren.next() : null;
					// Example: for (a, b) the root group holds one {1,1} particle around the (a,
					// b) group, which becomes the content model; unwrapping stops there because
					// that group has two children. A group marked * or ? has minOccurs 0 and is
					// left in place.
					while (childParticle != null && ! groupChildren.hasNext() && childParticle.getTerm() instanceof SmModelGroup && childParticle.getMinOccurrence() == 1 && childParticle.getMaxOccurrence() == 1) {
						mtd.setContentModel((SmModelGroup)childParticle.getTerm());
						groupChildren = ((SmModelGroup)childParticle.getTerm()).getParticles();
						childParticle = groupChildren.hasNext() ? (SmParticle)groupChildren.next() : null;
					}
				}
			}
			// Clears the stack and currentElement on both paths, so the next declaration starts
			// clean.
			groupStack.clear();
			currentElement = null;
		}
	}

	/**
	 * Resolve or forward declare the given element name.
	 * @param removeUndeclared true to place it in the table of resolved elements
	 * or false to place it in the table of forward references.
	 * @return the element, or null if it is already declared and removeUndeclared is true
	 */
	private MutableElement getOrCreateElement(String elementName, boolean removeUndeclared) {
		// A new element gets a fresh type based on ANY_TYPE. Asking for an already declared name
		// with removeUndeclared false returns that declared element.
		MutableElement element = (MutableElement) schema.getComponent(
				1, elementName);
		if (element == null) {
			element = removeUndeclared ? (MutableElement) undeclaredElements
					.remove(elementName)
					: (MutableElement) undeclaredElements.get(elementName);
			if (element == null) {
				element = newElement();
				element.setExpandedName(ExpandedName.makeName(NoNamespace.URI,
						elementName));
				MutableType mtd = newType();
				mtd.setBaseType(DTDFlavor.ANY_TYPE);
				element.setType(mtd);
				element.setSchema(schema);
			}
			if (removeUndeclared) {
				schema.addSchemaComponent(element);
			} else {
				undeclaredElements.put(elementName, element);
			}
		} else if (removeUndeclared) {
			return null;
		}
		return element;
	}

	/**
	 * The argument fills placeholder {0}. A key with no pattern in the bundle is returned
	 * unchanged as the message.
	 */
	static String formatMessage(String key, String argument) {
		Object[] args = {argument};
		try {
			String pattern = messages.getString(key);
			if (pattern != null) {
				return MessageFormat.format(pattern, args);
			}
		}
		catch (MissingResourceException x) {
		}
		return key;
	}

	private MutableAttributeGroup getOrCreateAttributeGroup(String elementName) {
		MutableAttributeGroup attributeGroup;
		{
			// A forward reference in undeclaredElements is not in the schema yet, so its
			// attributes still go to the pending map.
			SmDataComponent element = (MutableElement)schema.getComponent(1, elementName);
			if (element == null) {
				attributeGroup = (MutableAttributeGroup)attributeGroups.get(elementName);
				if (attributeGroup == null) {
					attributeGroup = newAttributeGroup();
					attributeGroups.put(elementName, attributeGroup);
				}
			}
			else {
				SmType valueType = element.getType();
				attributeGroup = (MutableAttributeGroup)valueType.getAttributeModel();
				// A declared element without an attribute model gets an empty group attached here,
				// which parse removes again if nothing is added to it.
				if (attributeGroup == null) {
					attributeGroup = newAttributeGroup();
					((MutableType)valueType).setAttributeModel(attributeGroup);
				}
			}
		}
		return attributeGroup;
	}

	/**
	 * Matches by term name only, with a linear scan.
	 */
	private static boolean hasAttribute(SmAttributeGroup attributeGroup, String attributeName) {
		for (Iterator i = attributeGroup.getParticles(); i.hasNext();) {
			if (attributeName.equals(((SmParticle)i.next()).getTerm().getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each helper takes a component from the factory and binds it to the schema being built.
	 */
	private MutableTypeFacet newTypeFacet() {
		MutableTypeFacet typeFacet = factory.createTypeFacet();
		typeFacet.setSchema(schema);
		return typeFacet;
	}

	private MutableParticle newParticle() {
		MutableParticle p = factory.createParticle();
		p.setSchema(schema);
		return p;
	}

	private MutableAttributeGroup newAttributeGroup() {
		MutableAttributeGroup ag = factory.createAttributeGroup();
		ag.setSchema(schema);
		return ag;
	}

	private MutableModelGroup newModelGroup() {
		MutableModelGroup mg = factory.createModelGroup();
		mg.setSchema(schema);
		return mg;
	}

	private MutableElement newElement() {
		MutableElement e = factory.createElement();
		e.setSchema(schema);
		return e;
	}

	private MutableType newType() {
		MutableType t = factory.createType();
		t.setSchema(schema);
		return t;
	}

	private MutableAttribute newAttribute() {
		MutableAttribute da = factory.createAttribute();
		da.setSchema(schema);
		return da;
	}
	private MutableWildcard newWildcard(int processContents) {
		MutableWildcard w = factory.createWildcard();
		w.setSchema(schema);
		// onLineNumber passes 1 for the ANY content wildcard.
		w.setProcessContents(processContents);
		return w;
	}
	private DtdSchemaParser(MutableComponentFactory factory) {
		// A null factory falls back to the default component factory.
		if (factory == null) {
			factory = DefaultComponentFactory.getInstance();
		}
		this.factory = factory;
		// Every parse starts from a new DtdSchema marked with the DTD flavor.
		this.schema = new DtdSchema();
		schema.setFlavor(DTDFlavor.FLAVOR);
		groupStack = new Stack();
	}

}
