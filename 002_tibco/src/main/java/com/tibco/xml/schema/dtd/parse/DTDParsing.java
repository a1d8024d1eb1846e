package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.util.StringUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.build.MutableAttribute;
import com.tibco.xml.schema.build.MutableAttributeGroup;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.build.MutableWildcard;
import com.tibco.xml.schema.dtd.DTDSchema;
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
 * This handler generates an SmSchema from DTD parser events.
 */
public class DTDParsing implements DTDParserFactoryIntf {

	/**
	 * parse a DTD
	 * @param pInput the DTD source
	 * @param pHandler receives errors and warnings, may be null
	 * @param pEntityResolver resolves external entities
	 * @param componentFactory the factory for schema components, or null for the default
	 * @return A SmSchema
	 * @throws IOException
	 * @throws SAXException
	 */
	public static SmSchema parseDTD(InputSource pInput,
								 ErrorHandler pHandler,
								 EntityResolver pEntityResolver,
								 MutableComponentFactory componentFactory) throws IOException, SAXException {
		// Set up the stream
		Reader stream = pInput.getCharacterStream();
		if (stream == null) {
			InputStream byteStream = pInput.getByteStream();
			if (byteStream != null) {
				stream = new XMLStreamReader(byteStream);
			}
		}

		String sysID = pInput.getSystemId();
		if (sysID == null) {
			// Placeholder so URI construction and the forward-reference warnings get a non-null
			// system ID. The schema location below still uses the raw value, which may be null.
			sysID = "NO SYSTEM ID PROVIDED";
		}
		URI targetNS = new URI(null, sysID);
		if (stream == null) {
            stream = targetNS.createXMLStreamReader();
		}

		// parse
		DTDParsing parser = new DTDParsing(componentFactory);
		DTDParser dtdp = new DTDParser(stream, targetNS, parser, false, pEntityResolver);
        MutableSchema parserSchema;
		try {
			dtdp.parse();

			// error collection... we need to normalize the exceptions
			if (parser.errors != null) {
				for (int x=0; x < parser.errors.size(); x++) {
					ParserException e = (ParserException)parser.errors.get(x);
					URI uri = e.getURI();

					// construct the SAXException
					SAXParseException se = new SAXParseException(
						formatMessage(e.getMessage(), e.getOffender()), pInput.getPublicId(),
						(uri == null ? pInput.getSystemId() : uri.toSource()), e.getSourceLinePos(), e.getSourcePos());

					// determine severity
					boolean isWarning = e.getSeverity() == 1;

					// Without a handler, warnings are dropped and the first non-warning error is
					// thrown, so later errors are not reported.
					if (pHandler != null) {
						// deliver the error(s) to the error handler
						if (isWarning)
							pHandler.warning(se);
						else
							pHandler.error(se);
					} else {
						// fatal error unless the exception is marked a warning
						if (!isWarning)
							throw se;
					}
				}
			}
			// report all forward refs as warnings as DTDSchema will just accept them
			if (pHandler != null) {
				// Names left in m_FwdRefs were used in content models but never declared.
				for (Iterator iter = parser.m_FwdRefs.keySet().iterator(); iter.hasNext();) {
					String element = (String)iter.next();
					pHandler.warning(
						new SAXParseException(
							formatMessage(Integer.toString(320), element), pInput.getPublicId(), sysID, -1, -1));
				}
			}
			parserSchema = (MutableSchema)parser.getSchema();
			// Components of kind 1 are the elements, as the casts here show.
			for (Iterator iter = parserSchema.getComponents(1); iter.hasNext();) {
	            SmElement element = (SmElement)iter.next();
	            MutableType elementType = (MutableType)element.getType();
	    		// An element whose attribute group ended up empty is given no attribute model at
	    		// all.
	    		if (elementType.getAttributeModel() != null && !elementType.getAttributeModel().getParticles().hasNext()) {
	    			elementType.setAttributeModel(null);
	    		}
	    		// A value type with no content particles means simple content, so the default
	    		// ANY_TYPE base is narrowed to STRING.
	    		if (elementType.getValueType() != null &&
	    				(elementType.getContentModel() == null ||
	    				!elementType.getContentModel().getParticles().hasNext())) {
	    			if (elementType.getBaseType() == DTDFlavor.ANY_TYPE) {
	    				elementType.setBaseType(DTDFlavor.STRING);
	    			}
	    			elementType.setDerivationMethod(1);
	    		}
	        }
		}
		finally {
			// Runs even when parsing throws, so the entity, forward-reference and attribute maps
			// are not carried over. The schema itself is not cleared.
			parser.reset();
		}

		// record the system ID as the schema location
		parserSchema.setLocation(pInput.getSystemId());

		return parserSchema;
	}

	/************************************************************
	 * instance/static variables...
	 ************************************************************/
	protected DTDParser m_parser; // the token spawner
	protected MutableSchema m_Schema; // the current schema being created.
	private List errors; // the list of compiled errors

	/**
	 * Maps the data-type names accepted by a-dtype and e-dtype to DTDFlavor types. Several aliases
	 * share a type. Lookups are case-sensitive, which is why both "dateTime" and "datetime" are
	 * listed.
	 */
	private static final HashMap typeMap = new HashMap();
	static {
		typeMap.put("ID", DTDFlavor.ID);
		typeMap.put("IDREF", DTDFlavor.IDREF);
		typeMap.put("IDREFS", DTDFlavor.IDREFS);
		typeMap.put("ENTITY", DTDFlavor.ENTITY);
		typeMap.put("ENTITIES", DTDFlavor.ENTITIES);
		typeMap.put("NMTOKEN", DTDFlavor.NMTOKEN);
		typeMap.put("NMTOKENS", DTDFlavor.NMTOKENS);
		typeMap.put("NOTATION", DTDFlavor.NOTATION);
		typeMap.put("interval", DTDFlavor.STRING);
		typeMap.put("string", DTDFlavor.STRING);
		typeMap.put("number", DTDFlavor.NUMBER);
		typeMap.put("int", DTDFlavor.INT);
		typeMap.put("float", DTDFlavor.FLOAT);
		typeMap.put("fixed.14.4", DTDFlavor.FIXED144);
		typeMap.put("boolean", DTDFlavor.BOOLEAN);
		typeMap.put("dateTime.iso8601", DTDFlavor.DATETIME);
		typeMap.put("dateTime", DTDFlavor.DATETIME);
		typeMap.put("datetime", DTDFlavor.DATETIME);
		typeMap.put("dateTime.iso8601tz", DTDFlavor.DATETIMETZ);
		typeMap.put("dateTime.tz", DTDFlavor.DATETIMETZ);
		typeMap.put("date.iso8601", DTDFlavor.DATE);
		typeMap.put("date", DTDFlavor.DATE);
		typeMap.put("time.iso8601", DTDFlavor.TIME);
		typeMap.put("time", DTDFlavor.TIME);
		typeMap.put("time.iso8601.tz", DTDFlavor.TIMETZ);
		typeMap.put("time.tz", DTDFlavor.TIMETZ);
		typeMap.put("i1", DTDFlavor.I1);
		typeMap.put("i2", DTDFlavor.I2);
		typeMap.put("i4", DTDFlavor.I4);
		typeMap.put("i8", DTDFlavor.I8);
		typeMap.put("ui1", DTDFlavor.UI1);
		typeMap.put("ui2", DTDFlavor.UI2);
		typeMap.put("ui4", DTDFlavor.UI4);
		typeMap.put("ui8", DTDFlavor.UI8);
		typeMap.put("r4", DTDFlavor.R4);
		typeMap.put("r8", DTDFlavor.R8);
		typeMap.put("float.IEEE.754.32", DTDFlavor.FLOAT);
		typeMap.put("float.IEEE.754.64", DTDFlavor.FLOAT);
		typeMap.put("uuid", DTDFlavor.UUID);
		typeMap.put("uri", DTDFlavor.URI);
		typeMap.put("URI", DTDFlavor.URI);
		typeMap.put("bin.hex", DTDFlavor.BINHEX);
		typeMap.put("bin.base64", DTDFlavor.BINBASE64);
		typeMap.put("char", DTDFlavor.CHAR);
	}
    public String getInternalPE(String pName) {
    	ParameterEntityDeclaration ename = (ParameterEntityDeclaration)m_PEntities.get(pName);
    	return (ename == null ? null : ename.getValue());
    }
    public ParameterEntityDeclaration getExternalPE(String pName) {
    	return (ParameterEntityDeclaration)m_PEntities.get(pName);
    }
	/* mappings */
	protected HashMap m_PEntities = new HashMap();
	protected HashMap m_GenEntits = new HashMap();
	protected HashMap m_FwdRefs = new HashMap();

	/* parser/building state */
	protected Stack m_CMStack;
	protected MutableElement m_CurrentElement;
	protected MutableModelGroup m_CurrentModelGroup;
	/**
	 * Attribute groups from ATTLISTs whose element is not declared yet, keyed by element name,
	 * until createElementDecl claims them.
	 */
	private HashMap attributeGroups = new HashMap();
	protected MutableComponentFactory m_componentFactory;

	/************************************************************
	 * Creates the handler with an empty DTDSchema.
	 ***********************************************************/
	private DTDParsing(MutableComponentFactory componentFactory) {
		if (componentFactory == null) {
			m_componentFactory = DefaultComponentFactory.getInstance();
		} else {
			m_componentFactory = componentFactory;
		}

		m_Schema = new DTDSchema();
		m_Schema.setFlavor(DTDFlavor.FLAVOR);

		m_CMStack = new Stack();
	}

	/**
	 * Clears the parsing state after a parse.
	 */
	private void reset() {
		m_CMStack.clear();
		m_CurrentElement = null;
		m_PEntities.clear();
		conditionalStack.clear();
		attributeGroups.clear();
		m_FwdRefs.clear();
		ignoringSection = false;
		if (errors != null) {
			errors.clear();
			errors = null;
		}
	}

	/************************************************************
	 * Returns the SmSchema for this parser
	 ***********************************************************/
	public SmSchema getSchema() {
		return m_Schema; /* SmSchema */
	}
	/*******************************************************/

	/**
	 * Called first about starting a parse
	 * @param pParser the DTDParser for reuse
	 */
	public void parseBegun(DTDParser pParser) {
		m_parser = pParser;
	}

	/**
	 * Called when the parse has ended.
	 */
	public void parseEnded(DTDParser pParser) {
		m_parser = null;
	}
	/*******************************************************/

	/**
	 * Not used; always returns false.
	 */
	public boolean createAttributeGroup(String pName, String pValue)
		throws ParserException {
		return false;
	}

	/**
	 * Create a DTD token with the given value, NOT USED, use term occurrence.
	 * @param pName the name of the term
	 * @param pStart true if this is the start term of some content
	 * @param pLoc the parse location
	 * @return the DTDDelimiterType
	 */
	public char createContentTerms(String pName, boolean pStart, ParserException pLoc) {
		return 0;
	}

	/**
	 * Term occurrence indicators are not handled here.
	 * @param pOccurrence the DTDToken parsed as a term occurrence
	 * @param pChoice the current delimter
	 */
	public void changeTerms(int[] pOccurrence, char pChoice) {
	}

    /**
     * used by external Subset
     */
    public void	createExternalSubsetOpen(String pName, URI pLocation, URI pTargetNS, String pEncoding) {
	}

    /**
     * used for external Subset
     */
    public void	createExternalSubsetClose() {
	}

    private Stack conditionalStack = new Stack();

	/**
	 *  Supress ignored declarations
	 */
	boolean ignoringSection = false;

    /************************************************************
     * CONDITIONAL SECTIONS
     *
     * Beginning of section INCLUDE/IGNORE.  Records the section on the
     * stack; declarations are suppressed while inside any IGNORE section.
     ************************************************************/
    public void createConditionalOpen(String pStatus, String pRefName, URI pLocation) {
		final boolean isInclude = pStatus.equals("INCLUDE");
		final boolean wasIgnoring = ignoringSection;

		// Once inside an IGNORE section, nested sections stay ignored even when they say INCLUDE.
		ignoringSection = ignoringSection || !isInclude;

		// Each open section pushes two entries, status then ref. Status values therefore sit at
		// even indices, which the close handler relies on.
		conditionalStack.push((isInclude ? Boolean.TRUE : Boolean.FALSE)); // store the include status
		conditionalStack.push(pRefName); // store the ref

		if (wasIgnoring) {
			return; // nothing to do
		}
		// nothing to do
	}

    /**
     * End of section INCLUDE/IGNORE.  Recomputes whether any enclosing
     * section is still an IGNORE section.
     */
	public void createConditionalClose(URI pLocation, String pStatus) {
		conditionalStack.pop(); // status
		conditionalStack.pop(); // ref
		// Recomputed from the remaining stack rather than restored, so closing an inner section
		// leaves an outer IGNORE in force.
		ignoringSection = false;

		// still ignoring if any enclosing section is IGNORE
		for (int i=0; !ignoringSection && i<conditionalStack.size(); i+=2) {
			if (((Boolean)conditionalStack.elementAt(i)).booleanValue() == false) {
				ignoringSection = true;
			}
		}
	}

    /**
     * clones a content def from one element to another; not used
     */
	public void cloneElementDecl(String pName, String pSource) {
	}
	
    /************************************************************
     * ELEMENTS AND TYPES
     ***********************************************************/

	/**
	 * Element declaration.
	 *  Creates the element and a container for the associated type
	 *  which is given elements in cmTerm().
	 */
	public void createElementDecl(String pName, URI pLoc) {
		if (ignoringSection)
			return;

		/* Search for the element, if its already declared this is an error */
		this.m_CurrentElement = findOrCreateElement(pName, true);

		/* can't declare more than once */
		if (this.m_CurrentElement == null) {
			this.addError(pLoc, new ParserException(214, pName));
			// set up garbage elements to absorb the missing info
			m_CurrentElement = createElement();
			MutableType type = createType();
			m_CurrentElement.setType(type);
			m_CurrentModelGroup = createModelGroup();
			type.setContentModel(m_CurrentModelGroup);
		}
		else {
			MutableType type = (MutableType)m_CurrentElement.getType();
			// copy the attributes in
			type.setAttributeModel((SmAttributeGroup)attributeGroups.remove(pName));
			/* make it a content group by default; the occurrences and delim will change later*/
			m_CurrentModelGroup = createModelGroup();
			type.setContentModel(m_CurrentModelGroup);
		}
	}

	/**
	 * Handles the ANY, empty and #PCDATA content specifications.
	 */
	public void createCMTerm(int pType) {
		if (ignoringSection)
			return;

		switch (pType) {
			case 0: {
				/* ANY: mixed content with any elements */
				MutableType type = (MutableType)m_CurrentElement.getType();
				// ANY makes the element's type mixed, with content of one wildcard particle
				// occurring 0 to Integer.MAX_VALUE times.
				if (type.getBaseType() == null)
					type.setBaseType(DTDFlavor.ANY_TYPE);
				type.setDerivationMethod(2);
				MutableParticle choice1 = createParticle();
				choice1.setMinOccurrence(0);
				choice1.setMaxOccurrence(Integer.MAX_VALUE);
				choice1.setTerm(createWildcard(1));
				MutableModelGroup choice = createModelGroup();
				choice.addParticle(choice1);
				type.setContentModel(choice);
				type.setMixedContent(true);
				m_CurrentElement.setType(type);
				break;
			}
			case 1:
				/* an empty content model */
				((MutableType)m_CurrentElement.getType()).setContentModel(createModelGroup());
				break;
			case 2:
				/* its case SIMPLE content... hey, this is easy! */
				((MutableType)m_CurrentElement.getType()).setValueType("string");
				break;
			default:
				break;
		}
	}

	/**
	 * enters a new group…
	 */
	public void createCMOpen() {
		if (ignoringSection)
			return;
		// The enclosing group is saved so that createCMClose can restore it and attach the new
		// group as a particle.
		m_CMStack.push(m_CurrentModelGroup);
		m_CurrentModelGroup = createModelGroup();
	}

    /**
     * Adds a term (an element or #PCDATA) to the current group.
     *
     * This method also creates the global element entry and adds it to the
     * content model entries
     */
    public void createCMTerm(String pName, int[] pOccurrence, char pChoice) {
		if (ignoringSection)
			return;

		if ("#PCDATA".equals(pName)) {
			if (m_CurrentModelGroup.getParticles().hasNext()) {
				this.addError(null, new ParserException(266, ""));
			}
			else {
				// #PCDATA is accepted only as the first term of the outermost group. A stack
				// deeper than 1 means the term sits inside a nested parenthesis.
				if (m_CMStack.size() > 1) {
					this.addError(null, new ParserException(270, ""));
				}
				else {
					// Marks the value type "string", which createCMClose checks to tell pure
					// #PCDATA from mixed content.
					createCMTerm(2);
				}
			}
		}
		else {
			MutableType type = (MutableType)m_CurrentElement.getType();
			// For mixed content such as (#PCDATA|b)*, the #PCDATA term set a string value type.
			// The first element term clears it and marks the type mixed instead.
			if (type.getValueType() != null) { // we're getting some complex content, so make it so
				type.setValueType(null);
				type.setAtomicType(null);
				type.setMixedContent(true);
			}
			/* find the element */
			MutableElement elem = findOrCreateElement(pName, false);
			MutableParticle particle = createParticle();
			particle.setMinOccurrence(pOccurrence[0]);
			particle.setMaxOccurrence(pOccurrence[1]);

			particle.setTerm(elem);

			m_CurrentModelGroup.addParticle(particle);
			// The compositor is set again for every term from the separator seen: '|' gives 1 and
			// anything else gives 0.
			m_CurrentModelGroup.setCompositor(pChoice == '|' ? 1 : 0);
		}
    }

    /**
     * Closes the current group and adds it as a particle to the enclosing group.
     */
    public void createCMClose(int[] pOccurrence, char pChoice) {
		if (ignoringSection)
			return;

		// Kept before the pop, because the pop replaces m_CurrentModelGroup with the enclosing
		// group.
		final MutableModelGroup isClosingGroup = m_CurrentModelGroup;
		m_CurrentModelGroup = (MutableModelGroup)m_CMStack.pop();
		// Closing the outermost group when only #PCDATA was seen leaves the "string" value type
		// and an empty enclosing group. For (#PCDATA) the element then has simple content and no
		// content model.
		if (m_CMStack.size() == 0 && "string" == m_CurrentElement.getType().getValueType()
				&& !m_CurrentModelGroup.getParticles().hasNext()) { // PCDATA detection
			/* this is a simple type, set the current model to null */
			m_CurrentModelGroup = null;
			/* and set the type's model to use the simple type */
			((MutableType)m_CurrentElement.getType()).setContentModel(null);
		}
		else if (!isClosingGroup.getParticles().hasNext()) {
			/* this was an empty group! Report it */
			this.addError(null, new ParserException(272, m_CurrentElement.getName()));
		}
		else {
			/* the closed group becomes a particle of the enclosing group */
			MutableParticle particle = createParticle();
			particle.setMinOccurrence(pOccurrence[0]);
			particle.setMaxOccurrence(pOccurrence[1]);
			particle.setTerm(isClosingGroup);
			m_CurrentModelGroup.addParticle(particle);

			/* set the current modelGroups delimiters */
			m_CurrentModelGroup.setCompositor(pChoice == '|' ? 1 : 0);
		}
	}

	/**
	 * clones an attribute declaration from one element to another; not used
	 */
	public void cloneAttrDecl(String pElementName, String pAttribName, String pSourceElement) {
	}

    /************************************************************
     * ATTRIBUTE GROUP
     ***********************************************************/
    public void createAttrDecl(String	pEName,
								String	pAName,
								Object	pType,
								boolean	pRequired,
								String	pDefault,
								URI		pLocation,
								String	pEncoding) {

		if (ignoringSection)
			return;

		boolean validated = false;
		/* each AttrDecl adds an attribute to the element's attribute group */
		MutableAttributeGroup attributeGroup = getAttributeGroup(pEName);

		// Only the first definition of an attribute on an element is kept, and later ones are
		// skipped silently.
		if (hasAttribute(attributeGroup, pAName)) { // only first definition is kept
			return;
		}

		if (pType == DTDFlavor.ID && pDefault != null) {
			this.addError(pLocation, new ParserException(216, pDefault));
		// ID's can't have a default...
		}

		/* create the attribute */
		MutableAttribute attribute = createAttribute();

		attribute.setExpandedName(ExpandedName.makeName(NoNamespace.URI,pAName));

		SmType type = (SmType)pType;
		attribute.setType(type);

		String defaultV = pDefault;

		/* normalize the default value */
		if (defaultV != null) {
			defaultV = com.tibco.util.StringUtilities.convertLineEndings(defaultV, " ");

			if (type == DTDFlavor.STRING) {
				defaultV = XMLStringUtilities.replaceWhitespaceChars(defaultV);
			}
			else {
				defaultV = XMLStringUtilities.collapseWhitespace(defaultV);
			}
		}
		// A default given together with the required flag becomes a fixed value.
		boolean isFixed = pRequired && defaultV != null;
		if (isFixed) {
			attribute.setFixedValue(defaultV);
		}
		else
			attribute.setDefaultValue(defaultV);

		/* create the particle to go into the group */
		MutableParticle attrParticle = createParticle();
		// Only a required attribute without a fixed value gets minimum occurrence 1. Fixed and
		// optional attributes get 0.
		attrParticle.setMinOccurrence((pRequired && !isFixed ? 1 : 0));
		attrParticle.setMaxOccurrence(1);

		/* set the attribute */
		attrParticle.setTerm(attribute);

		/* the special attributes a-dtype and e-dtype declare data types */
		if (pAName.equals("a-dtype")) {
			/* handle custom attribute occurrence types
			 * i.e. attribute-name <data-type>
			 * Only the attributes in this ATTLIST will be affected
			 */
			StringTokenizer st = new StringTokenizer(defaultV == null ? "" : defaultV);
			// The a-dtype value is a list of name/type pairs. For "size int when dateTime" there
			// are 4 tokens and two pairs. An odd count retypes nothing.
			if (defaultV == null || st.countTokens() % 2 == 1) {
				this.addError(pLocation, new ParserException(319, defaultV, 1));
			}
			else {
				// The pair count is taken once, at loop start, because countTokens shrinks as
				// tokens are consumed.
				for (int i = st.countTokens() / 2; i > 0; --i) {
					/* find the attribute in the current group */
					String attribName = st.nextToken();
					MutableAttribute attrib = findAttribute(attributeGroup, attribName);
					if (attrib == null) {
						this.addError(pLocation, new ParserException(86, attribName, 1));
						// The type token is consumed so the following pairs stay aligned.
						st.nextToken(); /* skip the type, just in case */
					}
					else {
						String attribType = st.nextToken();
						SmType newType = (SmType) typeMap.get(attribType);
						if (newType == null) {
							this.addError(pLocation, new ParserException(250, attribType, 1));
							/* set the attribute to default */
							attrib.setType(DTDFlavor.STRING);
						}
						else {
							attrib.setType(newType);
							/* skip creation of attribute particle! */
							validated = true;
						}
					}
				}
			}
		}
		else if (pAName.equals("e-dtype")) {
			/* its element type, e-dtype "string" for example */
			MutableElement elem = findOrCreateElement(pEName, false);
			// Retypes the element named by the ATTLIST. If the element isn't declared yet, it is
			// taken from or added to the forward references.
			SmType newType = (SmType) typeMap.get(defaultV);
			if (newType == null) {
				this.addError(pLocation, new ParserException(250, defaultV, 1));
			}
			else {
				MutableType t = (MutableType)elem.getType();
				t.setBaseType(newType);
				// set the derived type
				t.setValueType(newType.getValueType());
				t.setAtomicType(newType.getAtomicType());
				// The e-dtype attribute itself is not added to the group once its type is applied.
				validated = true;
			}
		}
		/*********/
		/* add the attribute particle to the group */
		if (!validated) {
			attributeGroup.addParticle(attrParticle);
		}
	}

	/**
	 * Create an attribute with a bounded list.
	 */
	public void createAttrDecl(String	pEName,
									String	pAName,
									Object	pType,       /* the base SmType; anything else is rejected */
									Vector	pList,
									boolean	pRequired,
									String	pDefault,
									URI		pLocation,
									String	pEncoding) {

		if (ignoringSection)
			return;

		MutableAttributeGroup attributeGroup = getAttributeGroup(pEName);

		if (hasAttribute(attributeGroup, pAName)) { // ignore additional definitions
			return;
		}

		// create the attribute and fill the particle
		MutableAttribute attribute = createAttribute();

		attribute.setExpandedName(ExpandedName.makeName(NoNamespace.URI, pAName));

		String defaultV = pDefault;

		if (defaultV != null) {
			// the default value within an enumeration must be one of the allowed
			// values...
			defaultV = XMLStringUtilities.collapseWhitespace(StringUtilities.convertLineEndings(defaultV, " "));
		}
		attribute.setDefaultValue(defaultV);

		// set the fixed value if we're required and we have a default.
		// (if we're not required and we have a default, then its a default).
		boolean isFixed = pRequired && (defaultV != null && defaultV.length() != 0);
		if (isFixed)
			attribute.setFixedValue(defaultV);

		// prepare the attribute group with the attribute
		MutableType type = createType();
		boolean validDefault = false;
		/* make a list and put the entries in */
		for (int i = 0; i < pList.size(); i++) {
			String entry = (String) pList.get(i);
			MutableTypeFacet facet = createTypeFacet();
			facet.setExpandedName(ExpandedName.makeName(NoNamespace.URI,SmTypeFacet.FACET_ENUM_NAME));
			facet.setStringValue(entry);
			type.addFacet(facet);
			// The default must equal one of the enumerated entries exactly, after line endings and
			// whitespace are collapsed.
			if (defaultV != null && entry.equals(defaultV)) {
				validDefault = true;
			}
		}
		if (defaultV != null && validDefault == false) {
			addError(pLocation, new ParserException(235, defaultV));
		}
		if (pType instanceof SmType) {
			type.setBaseType((SmType)pType);

			attribute.setType(type);

			/* create the particle */
			MutableParticle attrParticle = createParticle();
			attrParticle.setMinOccurrence((pRequired && !isFixed ? 1 : 0));
			attrParticle.setMaxOccurrence(1);

			/* set the attribute */
			attrParticle.setTerm(attribute);

			attributeGroup.addParticle(attrParticle);
		}
		else {
			String name = (String)pType;
			MutableType derivedType = createType();
			derivedType.setValueType(name);
			attribute.setType(derivedType);
			throw new RuntimeException("type isn't SmType");
		}
	}

	/**
	 * Every term in an attribute group is cast to MutableAttribute, so the group is expected to
	 * hold only attribute particles.
	 */
	private static MutableAttribute findAttribute(MutableAttributeGroup pAG, String pName) {
		/* find it anywhere in the group */
		for (Iterator iter = pAG.getParticles(); iter.hasNext();) {
			SmParticle particle = (SmParticle)iter.next();
			MutableAttribute attrib = (MutableAttribute)particle.getTerm();
			if (pName.equals(attrib.getName())) {
				return attrib;
			}
		}
		return null;
	}

	/**
	 * Notation declarations are ignored.
	 */
	public void createNotationDecl(String pNotation, String pExtLoc, URI pTargetNS, URI pLinePos) {
	}

	/**
	 * Create a parameter entity.
	 */
	public void createParamEntityDecl(String pName, String pPubID, URI pSysID, URI pTargetNS) {
		if (ignoringSection)
			return;
		ExternalPEDeclaration e = new ExternalPEDeclaration(pName, pPubID, pSysID);
		e.setBaseUri(pTargetNS);
		m_PEntities.put(pName, e);
	}
	public void createParamEntityDecl(String pName, String pValue, URI pTargetNS) {
		if (ignoringSection)
			return;
		InternalPEDeclaration e = new InternalPEDeclaration(pName, pValue);
		e.setBaseUri(pTargetNS);
		m_PEntities.put(pName, e);
	}

	/**
	 * External general entity declarations are ignored.
	 */
	public void createGeneralEntityDecl(String name, String pName, URI pValue, URI pTargetNS) {
	}
	/**
	 * Internal general entity declarations are ignored.
	 */
	public void createGeneralEntityDecl(String pName, String pValue, URI pTargetNS) {
	}

	/*****
	* unparsed external entities are ignored.
	*/
	public void	createUnparsedEntityDecl(String pEntityName,
										String pPublicID,
										URI pSystemID,
										String pNotationName,
										URI pTargetNS) {
	}

	/*****
	* comment
	*/
	public void	createComment(String pComment, boolean pExternal) {
	}

	public void createComment(String pComment) {
	}

	/****
	* processing instruction
	*/
	public void	createPI(String pTarget, String pData, URI pURI) {
	}

	/**
	 * add an error to the list
	 * @param pLoc the location to report it in
	 * @param pError the error
	 */
	public void addError(URI pLoc, ParserException pError) {
		pError.setURI(pLoc);
		// Requires m_parser, which is set between parseBegun and parseEnded. The position is taken
		// from the reader currently in use.
		pError.setSourceLinePos(m_parser.currentReader.getLine());
		pError.setSourcePos(m_parser.currentReader.getColumn());
		this.createError(pError);
	}

	public void createError(ParserException pError) {
		if (errors == null) {
			errors = new ArrayList();
		}
		errors.add(pError);
	}

	public void setInsertPosition(int pPosition) {
	}

	public int getInsertPosition() {
		return 0;
	}

	public void setEncoding(URI pLocation, String pEncoding) {
	}

	public void setVersion(URI pLocation, String pVersion) {
	}

	public void unsupported() {
	}

	/**
	 * Ends a declaration. For an element declaration, nested groups that are
	 * the only particle and occur exactly once are collapsed into the
	 * element's content model.
	 */
	public void endDecl(String pName, boolean pExternal) {
		if (m_CurrentElement != null) {
			if (!m_CMStack.empty()) {
				// Content groups still on the stack at the end of a declaration mean a parenthesis
				// was never closed.
				createError(new ParserException(new Exception("unclosed parenthesis?"), "unclosed parethesis?!"));
			}
			else {
				MutableType type = (MutableType)m_CurrentElement.getType();
				SmModelGroup contentModel = type.getContentModel();
				if (contentModel != null) {
					Iterator particles = contentModel.getParticles();
					SmParticle particle = particles.hasNext() ? (SmParticle)particles.next() : null;
					// Collapses wrapping groups. The loop runs while the model holds exactly one
					// particle and that particle is a group occurring exactly once. For <!ELEMENT
					// a ((b,c))> the model becomes (b,c). ((b,c))* is kept as is, because its
					// maximum is not 1.
					while (particle != null && !particles.hasNext() && particle.getTerm() instanceof SmModelGroup
							&& particle.getMinOccurrence() == 1 && particle.getMaxOccurrence() == 1) {
						type.setContentModel((SmModelGroup)particle.getTerm());
						particles = ((SmModelGroup)particle.getTerm()).getParticles();
						particle = particles.hasNext() ? (SmParticle)particles.next() : null;
					}
				}
			}
			// Cleared in every case, so the next declaration starts without leftover groups or
			// element.
			m_CMStack.clear();
			m_CurrentElement = null;
		}
	}

	/**
	 * Finds the named element or creates it. When declaring, the element is
	 * added to the schema, or null is returned if it was already declared;
	 * otherwise it is kept as a forward reference.
	 */
	private MutableElement findOrCreateElement(String eName, boolean declare) {
		/* find it */
		MutableElement elem = (MutableElement)m_Schema.getComponent(1, eName);
		/* create if it doesn't exist */
		if (elem == null) {
			// Declaring takes the element out of the forward references, so content models that
			// named it earlier end up pointing at the declared object. A reference only looks it
			// up, and it stays a forward reference until declared.
			elem = (MutableElement)(declare ? m_FwdRefs.remove(eName) : m_FwdRefs.get(eName));
			if (elem == null) {
				elem = createElement();
				elem.setExpandedName(ExpandedName.makeName(NoNamespace.URI,eName));
				MutableType type = createType();
				type.setBaseType(DTDFlavor.ANY_TYPE);
				elem.setType(type);
				elem.setSchema(m_Schema);
			}
			if (declare) {
				m_Schema.addSchemaComponent(elem);
			} else {
				m_FwdRefs.put(eName, elem);
			}
		}
		else if (declare) {
			// Null tells createElementDecl that this name was already declared.
			return null;
		}
		return elem;
	}

	private static final ResourceBundle messageBundle =
		ResourceBundle.getBundle("com.tibco.xml.schema.ParserExceptions");

	static {
		// Runs after messageBundle is assigned, since static initializers run in textual order.
		ParserException.setMessageBundle(messageBundle);
	}

	/**
	 * format the message string.
	 * @param pMessage the message key
	 * @param pLoc the message argument
	 * @return the formatted string
	 */
	static String formatMessage(String pMessage, String pLoc) {
	   // Looks the key up in the bundle and inserts pLoc as argument {0}. A missing key returns
	   // the key itself unchanged.
	   String formattedMessage;
	   try {
		   final Object[] messageArgs = new Object[1];
		   messageArgs[0] = pLoc;
		   String message = messageBundle.getString(pMessage);
		   if (message == null)
			   return pMessage;
		   formattedMessage = MessageFormat.format(message, messageArgs);
	   } catch (MissingResourceException e) {
		   formattedMessage = pMessage;
	   }
	   return formattedMessage;
	}

	/**
	 * Get the attribute group for the element named pEName. If that element
	 * doesn't exist yet, it creates one and stores it.
	 *
	 * @param pEName
	 * @return the attribute group
	 */
	private MutableAttributeGroup getAttributeGroup(String pEName) {
		MutableAttributeGroup attributeGroup;
		// For an element already in the schema, attributes go straight onto its type's attribute
		// model. Otherwise they wait in attributeGroups.
		MutableElement elem = (MutableElement)m_Schema.getComponent(1, pEName);
		if (elem == null) {
			attributeGroup = (MutableAttributeGroup)attributeGroups.get(pEName);
			if (attributeGroup == null) {
				attributeGroup = createAttributeGroup2();
				attributeGroups.put(pEName, attributeGroup);
			}
		}
		else {
			SmType eType = elem.getType();
			attributeGroup = (MutableAttributeGroup)eType.getAttributeModel();
			if (attributeGroup == null) {
				attributeGroup = createAttributeGroup2();
				((MutableType)eType).setAttributeModel(attributeGroup);
			}
		}
		return attributeGroup;
	}

	private static boolean hasAttribute(SmAttributeGroup pAG, String pName) {
		/* find it anywhere in the group */
		for (Iterator iter = pAG.getParticles(); iter.hasNext();) {
			SmParticle particle = (SmParticle)iter.next();
			if (pName.equals(particle.getTerm().getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each factory helper ties the new component to m_Schema as it is created.
	 */
	private MutableTypeFacet createTypeFacet() {
		MutableTypeFacet typeFacet = m_componentFactory.createTypeFacet();
		typeFacet.setSchema(m_Schema); 
		return typeFacet;
	}

	private MutableParticle createParticle() {
		MutableParticle mutableParticle = m_componentFactory.createParticle();
		mutableParticle.setSchema(m_Schema); 
		return mutableParticle;
	}

	private MutableAttributeGroup createAttributeGroup2() {
		MutableAttributeGroup attributeGroup = m_componentFactory.createAttributeGroup();
		attributeGroup.setSchema(m_Schema); 
		return attributeGroup;
	}

	private MutableModelGroup createModelGroup() {
		MutableModelGroup modelGroup = m_componentFactory.createModelGroup();
		modelGroup.setSchema(m_Schema); 
		return modelGroup;
	}

	private MutableElement createElement() {
		MutableElement element = m_componentFactory.createElement();
		element.setSchema(m_Schema); 
		return element;
	}

	private MutableType createType() {
		MutableType type = m_componentFactory.createType();
		type.setSchema(m_Schema); 
		return type;
	}

	private MutableAttribute createAttribute() {
		MutableAttribute attribute = m_componentFactory.createAttribute();
		attribute.setSchema(m_Schema); 
		return attribute;
	}

	private MutableWildcard createWildcard(int processContents) {
		MutableWildcard wildcard = m_componentFactory.createWildcard();
		wildcard.setSchema(m_Schema); 
		wildcard.setProcessContents(processContents);
		return wildcard;
	}
}
