package com.tibco.xml.validation.impl;

import com.tibco.io.uri.URI;
import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.sax.AttributesImpl;
import com.tibco.util.StringUtilities;
import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExPattern;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.XMLStreamHandler;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.flavor.XDR;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;
import com.tibco.xml.schema.impl.DefaultElement;
import com.tibco.xml.util.XMLStreams;
import com.tibco.xml.validation.error.WrongElementError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Maintains state for the current element in a validation session. Multiple
 * instances of this class are used to validate an instance document via
 * recursion (an ElementValidator for a particular state is created when a
 * start element is received, and becomes invalid when the corresponding end
 * element is received).
 */
public class ElementValidator {

  /**
   * Shared by every validator in the run. It holds the schema cache, the policies, the stream
   * handlers, the ID/IDREF sets and the error sink.
   */
  protected XMLValidatorGlobalState globalState;

  /**
   * The element context associated with this validator.
   */
  protected final XMLStreamCursor context;

  /**
   * Reference to the parent element of the current element context.
   */
  protected ElementValidator parent;

  /**
   * The schema containing the current declaration or type, if any.
   */
  protected SmSchema schema;

  /**
   * True if an error is reported for the current element.
   */
  protected boolean errorReported;

  /**
   * The regular expression state machine.
   */
  protected RegExMachine patternValidator;

  /**
   * Previously expected followers.
   */
  protected List expectedFollowers;

  /**
   * Accumulated value.
   */
  protected StringBuffer value = new StringBuffer();

  /**
   * True if current content model can have text children.
   */
  protected boolean hasText;

  /**
   * True if current content model can have element children.
   */
  protected boolean hasElements;

  /**
   * processContents of the matched wildcard (0 = lax, 1 = strict, 2 = skip).
   */
  protected int processContents = 1;

  /**
   * Constructor for an <code>ElementValidator</code> used to validate the
   * children of the object stored in the context.
   * 
   * @param globalState
   *          The global state for the current validation run.
   * @param parent
   *          The <code>ElementValidator</code> instance for the parent
   *          element of the element associated with the context.
   * @param context
   *          The element context to validate.
   * @param term
   *          if not null, this element was found as matching an element (or
   *          wildcard) in the schema.
   */
  public ElementValidator(XMLValidatorGlobalState globalState,
      ElementValidator parent, XMLStreamCursor context, SmParticleTerm term) {
    this.context = context;
    this.parent = parent;
    this.globalState = globalState;
    // A null term leaves processContents strict and the declaration unset, so startValidation must
    // resolve the element from the parent type or from its namespace.
    if (term != null) {
      if (term instanceof SmWildcard) {
        processContents = ((SmWildcard) term).getProcessContents();
      } else if (term instanceof SmElement) {
        ((ValidatorElementContext) this.context)
            .setDeclaration((SmElement) term);
        // The schema is fetched from the global cache by the term's namespace rather than taken
        // from the term. A term with no schema leaves this.schema null.
        SmSchema schema = term.getSchema();
        this.schema = schema == null ? null : globalState
            .getCachedSchema(schema.getNamespace());
      } else {
        throw new RuntimeException("matched term not an element or wildcard");
      }
    }
  }

  /**
   * Get the current element context.
   * 
   * @return the current element context.
   */
  public final XMLStreamCursor getContext() {
    return context;
  }

  /**
   * Returns the specified attribute from the set, or <code>null</code> if not
   * present.
   */
  private String getAttributeValue(Attributes attributes, SmAttribute att) {
    // The first attribute that matches by namespace and local name wins.
    for (int i = 0; i < attributes.getLength(); i++) {
      if (SmSupport.matches(att, attributes.getURI(i), attributes.getLocalName(i))) {
        return attributes.getValue(i);
      }
    }
    return null;
  }

  /**
   * Loads any schemas referenced by schemaLocation or
   * noNamespaceSchemaLocation attributes and returns the schema flavor used,
   * or null if none is known.
   */
  private SmFlavor resolveFlavor(String namespace, Attributes attrs)
      throws SAXException {
    SmFlavor loadedFlavor = null;
    String schemaLocation = null;
    // When a schema is already known, its flavor decides which location attribute is read. A
    // flavor other than the two XSDL ones reads none, so nothing is loaded.
    if (schema != null) {
      loadedFlavor = schema.getFlavor();
      if (loadedFlavor == XSDL.FLAVOR) {
        if (namespace == null) {
          schemaLocation = getAttributeValue(attrs, XSDL.ATTR_NO_NAMESPACE_SCHEMA_LOCATION);
        } else {
          schemaLocation = getAttributeValue(attrs, XSDL.ATTR_SCHEMA_LOCATION);
        }
      } else if (loadedFlavor == XSDL20001024.FLAVOR) {
        if (namespace == null) {
          schemaLocation = getAttributeValue(attrs,
              XSDL20001024.ATTR_NO_NAMESPACE_SCHEMA_LOCATION);
        } else {
          schemaLocation = getAttributeValue(attrs,
              XSDL20001024.ATTR_SCHEMA_LOCATION);
        }
      }
    } else {
      // With no schema yet, the current XSDL attributes are tried first and the 2000/10 ones only
      // as a fallback. Whichever is found fixes the returned flavor.
      if (namespace == null) {
        schemaLocation = getAttributeValue(attrs, XSDL.ATTR_NO_NAMESPACE_SCHEMA_LOCATION);
      } else {
        schemaLocation = getAttributeValue(attrs, XSDL.ATTR_SCHEMA_LOCATION);
      }
      if (schemaLocation != null) {
        loadedFlavor = XSDL.FLAVOR;
      } else {
        if (namespace == null) {
          schemaLocation = getAttributeValue(attrs,
              XSDL20001024.ATTR_NO_NAMESPACE_SCHEMA_LOCATION);
        } else {
          schemaLocation = getAttributeValue(attrs,
              XSDL20001024.ATTR_SCHEMA_LOCATION);
        }
        if (schemaLocation != null) {
          loadedFlavor = XSDL20001024.FLAVOR;
        }
      }
    }
    if (schemaLocation != null) {
      if (namespace != null) {
        // A namespaced schemaLocation holds whitespace-separated namespace/location pairs. For
        // example, "urn:a a.xsd urn:b b.xsd" gives 4 tokens and 2 pairs. An odd token count is
        // reported and nothing is loaded.
        StringTokenizer st = new StringTokenizer(schemaLocation, " \r\n\t");
        int tn = st.countTokens();
        if ((tn % 2) == 0) {
          for (int i = tn / 2; i > 0; i--) {
            String tns = st.nextToken();
            String url = st.nextToken();
            // Every pair is parsed, including pairs whose namespace differs from this element's.
            SmSchema foundSchema = globalState.parseSchema(url, null);

            // A location whose targetNamespace disagrees with its paired namespace is reported and
            // skipped, so it never becomes this element's schema.
            if (foundSchema != null
                && !tns.equals(foundSchema.getNamespace())) {
              reportError("schema at location \"" + url
                  + "\" has targetNamespace \"" + foundSchema.getNamespace()
                  + "\" and does not match specified namespace in schemaLocation: \""
                  + tns + '"');
              continue;
            }
            // Only the pair for this element's namespace replaces the schema. Clearing the
            // declaration makes startValidation look the element up again in that schema.
            if (namespace.equals(tns)) {
              this.schema = foundSchema;
              ((ValidatorElementContext) context).setDeclaration(null);
            }
          }
          return loadedFlavor;
        } else {
          reportError("invalid schemaLocation value: no pairs found");
        }
      } else {
        // Without a namespace, the attribute is a single location, not a list of pairs.
        SmSchema foundSchema = globalState.parseSchema(schemaLocation, null);
        if (foundSchema != null) {
          this.schema = foundSchema;
          ((ValidatorElementContext) context).setDeclaration(null);
        }
      }
    }
    return loadedFlavor;
  }

  /**
   * Perform partial validation of a start element event for an 'open' type.
   * Caches the element context, availability of attributes, and a compiled
   * regex state machine for children.
   * 
   * @param attributes
   *          The associated attributes.
   * @return true if this element context is validated further.
   */
  public boolean startValidation(Attributes attributes) throws SAXException {
    // Skip (2): the caller is told not to validate this element any further.
    if (processContents == 2) {
      return false;
    }
    boolean isLax = processContents == 0;
    // Reset for this element; later methods skip their checks while this is set.
    errorReported = false;
    SmFlavor loadedFlavor = null;
    String namespace = context.getNamespace();

    // Location attributes are honoured only under this policy. Otherwise loadedFlavor stays null
    // and xsi:nil and xsi:type are still read below.
    if (globalState
        .isPolicySet("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION")) {
      loadedFlavor = resolveFlavor(namespace, attributes);
    }
    String strNil = null;
    String strType = null;
    // nil and type attributes are read unless the 2000/10 flavor was fixed above. Each falls back
    // to its 2000/10 attribute name.
    if (loadedFlavor == null || loadedFlavor.getName() == XSDL.FLAVOR.getName()) {
      // nil
      strNil = getAttributeValue(attributes, XSDL.ATTR_NIL);
      if (strNil == null) {
        strNil = getAttributeValue(attributes, XSDL20001024.ATTR_NULL);
      }
      // type
      strType = getAttributeValue(attributes, XSDL.ATTR_TYPE);
      if (strType == null) {
        strType = getAttributeValue(attributes, XSDL20001024.ATTR_TYPE);
      }
    }
    boolean isNil = strNil != null;
    // Only the literal values "true" and "1" are accepted. Any other value ends with errorReported
    // set, so the content of this element is not checked.
    if (isNil && !(strNil.equals("true") || strNil.equals("1"))) {
      reportError("value of \"xsi:null\" attribute must be \"true\" or \"1\"");
      return true;
    }

    // enter this block if this element has no declaration yet (for example
    // none was resolved by an xsi:schemaLocation attribute)
    if (context.getDeclaration() == null) {
      SmElement element = null;
      // first try to use parent context to find element
      XMLStreamCursor parentContext = context.getParent();
      // The parent's type is tried first, so elements declared inside that type are found.
      SmType parentType = parentContext == null ? null : parentContext
          .getType();
      if (parentType != null) {
        element = SmSupport.getElementInContext(parentType, context
            .getNamespace(), context.getName());
        schema = globalState.getCachedSchema(context.getNamespace());
        if (schema == null && element != null) {
          schema = element.getSchema();
        }
      }
      if (element == null) {
        // couldn't find it using parent, try to resolve it by namespace
        schema = getSchema(namespace, isLax);
        // A lax element with no schema is silently not validated further. A strict one has had the
        // missing schema reported, which also set errorReported.
        if (schema == null) {
          return !isLax;
        }
        element = SmSupport.getElement(schema, context.getName());
        if (element == null && strType != null) {
          // type attribute present and no global declaration; create dummy declaration with no content
          // model since we don't care anyway:
          // type of *any* matches
          element = new DefaultElement();
          ((DefaultElement) element).setExpandedName(context.getExpandedName());
          ((DefaultElement) element).setType(XSDL.ANY_TYPE);
          ((DefaultElement) element).setSchema(schema);
        }
      }
      ((ValidatorElementContext) context).setDeclaration(element);
    }
    if (context.getDeclaration() != null) {
      SmElement declaration = (SmElement) context.getDeclaration();
      // If the stored declaration names a different element, the declaration is looked up again by
      // the instance element's own namespace and name.
      if (!declaration.getName().equals(context.getName())
          || !SmSupport.equalStrings(declaration.getNamespace(), context
              .getNamespace())) {
        declaration = (SmElement) resolveName(context.getNamespace(), context
            .getName(), 1);
        ((ValidatorElementContext) context).setDeclaration(declaration);
      }
      if (declaration.isAbstract()) {
        reportError("element \"" + context.getName() + "\" is abstract");
        return true;
      }
      // This is read after any declaration change so it reflects the current declaration; xsi:type
      // may replace it below.
      SmType type = context.getType();

      if (strType != null) {
        type = (SmType) resolveQName(strType, 0);
        if (type == null) {
          // resolveQName may already have reported an unbound prefix or a missing schema, so no
          // second message is added.
          if (!errorReported) {
            reportError("no declaration for type \"" + strType + "\"");
          }
          return true;
        }
        // A wrongly derived xsi:type is reported but still installed, so the content is checked
        // against it.
        if (!SmSupport.isEqualOrDerived(type, declaration.getType())) {
          reportError("invalidly derived xsi:type: \"" + strType + "\"");
        }
        ((ValidatorElementContext) context).setType(type);
      }
      if (isNil) {
        if (!declaration.isNillable()) {
          reportError("element \"" + context.getName() + "\" is not nillable");
          return true;
        }
        isNil = true;
      }
      // Checked after xsi:type is applied, so an abstract declared type can be replaced by a
      // concrete xsi:type.
      if (type.isAbstract()) {
        reportError("type of element \"" + context.getName() + "\" is abstract");
        return true;
      }
      // Nil content allows neither text nor children. Text-only content clears the buffer. Element
      // or mixed content builds a state machine that fills expectedFollowers for error messages.
      if (isNil) {
        hasText = false;
        hasElements = false;
      } else if (SmSupport.isTextOnlyContent(type)) {
        hasText = true;
        hasElements = false;
        value.setLength(0);
      } else if (SmSupport.isEmptyContent(type)) {
        hasText = false;
        hasElements = false;
      } else {
        hasElements = true;
        hasText = type.isMixedContent();
        RegExPattern pattern = globalState.getPattern(type);
        expectedFollowers = new ArrayList();
        patternValidator = pattern.createRegExMachine(expectedFollowers);
      }
      // Handlers see startElement only for declared elements, after type and nil are settled.
      Iterator handlers = globalState.getXMLStreamHandlers();
      while (handlers.hasNext()) {
        ((XMLStreamHandler) handlers.next()).startElement(context);
      }
    } else {
      // No declaration for element.
      reportError("no declaration for element \"" + context.getName() + "\"",
          isLax);
      if (isLax) {
        return false;
      }
    }
    return true;
  }

  /**
   * Performs end-of-element checks. If text-only, validates the accumulated
   * text.
   * 
   * @return the validator of the parent element.
   */
  public ElementValidator endValidation() throws SAXException {
    // Text is taken and cleared first. Handlers receive the whole accumulated text once, then
    // endElement.
    String text = value.toString();
    value.setLength(0);
    if (context.getDeclaration() != null) {
      Iterator handlers = globalState.getXMLStreamHandlers();
      while (handlers.hasNext()) {
        XMLStreamHandler handler = (XMLStreamHandler) handlers.next();
        handler.text(context, text);
        handler.endElement(context);
      }
    }
    // Handlers are still notified for elements with errors or skipped content; only the content
    // checks are skipped.
    if (errorReported || processContents == 2) {
      return parent;
    }
    if (hasElements) {
      // content model contains element particles
      if (!patternValidator.step(null, null)) {
        // didn't match
        String message = "unexpected end of content";
        String sep = null;

        Iterator i = expectedFollowers.iterator();
        while (i.hasNext()) {
          if (sep == null) {
            sep = "; expected " + i.next().toString();
          } else {
            sep = sep + " or " + i.next().toString();
          }
        }
        if (sep != null) {
          message += sep;
        }
        reportError(message);
      }
    } else if (hasText) {
      // content model contains text
      SmType type = context.getType();
      if (type != null) {
        try {
          LeafValidator.getInstance().validate(type, null, text);
          // Reached only when the value passed its type check.
          checkForID(type, text);
        } catch (SimpleTypeCompilerException e) {
          reportError(e.getMessage());
        }
      }
    }
    return parent;
  }

  /**
   * Validate attributes of the type associated with the context.
   * 
   * @param attributes
   *          The SAX attributes (grabbed from the last SAX start element
   *          event).
   */
  public void validateAttributes(Attributes attributes) throws SAXException {
    // Normalises the attribute view. When not namespace-aware, every URI is null. An empty URI and
    // the xmlns namespace become null, and any x-schema: prefix is stripped.
    AttributesImpl atts = new AttributesImpl(attributes) {
      public String getURI(int index) {
        if (!globalState.isNamespaceAware()) {
          return null;
        }
        String uri = super.getURI(index);
        if (uri != null && uri.length() == 0) {
          return null;
        }
        // namespace declaration attributes are treated as unqualified
        if ("http://www.w3.org/2000/xmlns/".equals(uri)) {
          return null;
        }
        return ElementValidator.stripNamespace(uri);
      }

      // Attributes without a URI report their QName, so "xmlns:p" keeps its prefix and is caught
      // by the xmlns check below.
      public String getLocalName(int index) {
        if (getURI(index) != null && globalState.isNamespaceAware()) {
          return super.getLocalName(index);
        }
        return getQName(index);
      }
    };

    // for each pre-defined attribute...
    if (context.getType() != null) {
      SmAttributeGroup attributeModel = context.getType().getAttributeModel();
      int idCount = 0;
      // wildcard schema specified in a complex type
      SmWildcard wildcardSchema = null;
      if (attributeModel != null) {
        Iterator i = attributeModel.getParticles();
        while (i.hasNext()) {
          SmParticle particle = (SmParticle) i.next();
          SmParticleTerm term = particle.getTerm();

          if (term instanceof SmAttribute) {
            SmAttribute att = (SmAttribute) term;
            String attName = att.getName();
            // check if it's present in instance document
            int index = 0;
            // A declared attribute matches on local name and namespace; a null namespace matches
            // only null.
            while (index < atts.getLength()
                && (!att.getName().equals(atts.getLocalName(index)) || (atts
                    .getURI(index) == null ? att.getNamespace() != null : !atts
                    .getURI(index).equals(att.getNamespace())))) {
              index++;
            }
            if (index < atts.getLength()) {
              validateAttribute(atts.getValue(index), att, schema, atts
                  .getQName(index));
              // Matched attributes are removed so the loop below sees only undeclared ones. The
              // search restarts at index 0 for each declaration.
              atts.removeAttribute(index);
            } else {
              // attribute is not present, check if it is required
              if (particle.getMinOccurrence() > 0) {
                reportError("attribute \"" + attName + "\" is required");
              }
            }
            // IDs are counted from the declarations, whether or not the attribute is present.
            SmType type = att.getType();
            if (type != null && SmSupport.typeIsID(type)) {
              idCount++;
            }
          } else {
            // Any non-attribute particle is taken as the wildcard; if there are several, the last
            // one wins.
            wildcardSchema = (SmWildcard) term;
          }
        }
      }
      if (idCount > 1) {
        reportError("schema error: only one ID attribute allowed per element");
      }

      // check other attributes
      if (atts.getLength() > 0) {
        for (int i = 0; i < atts.getLength(); i++) {
          String uri = atts.getURI(i);
          String localName = atts.getLocalName(i);
          // skip special attrs like xmlns
          if (localName.startsWith("xmlns")
              || SmSupport.attributeIsPredefined(uri, localName, schema
                  .getFlavor())) {
            continue;
          }
          // resolve wildcard if presented in complextype
          if (wildcardSchema != null
              && SmSupport.matches(wildcardSchema, uri, localName)) {
            // skip if no process contents
            if (wildcardSchema.getProcessContents() != 2) {
              // Lax wildcards tolerate a missing schema or declaration. Strict ones report a
              // missing declaration.
              boolean isLax = wildcardSchema.getProcessContents() == 0;
              SmSchema attSchema = getSchema(uri, isLax);
              if (attSchema != null) {
                SmAttribute attDeclaration = SmSupport.getAttribute(attSchema,
                    localName);
                // report error if processContents is "strict", but the
                // declaration can not be found
                if (attDeclaration != null) {
                  validateAttribute(atts.getValue(i), attDeclaration, attSchema,
                      atts.getQName(i));
                } else if (!isLax) {
                  reportError("undeclared attribute: " + localName);
                }
              }
            }
          } else {
            reportError("undeclared attribute: \"" + localName + "\"");
          }
        }
      }
      // Attribute errors are cleared here so they do not stop the checks of children and text.
      errorReported = false;
    }
  }

  /**
   * Perform validation of an attribute instance.
   * 
   * @param attValue
   *          The attribute value.
   * @param attDef
   *          The associated attribute definition in the schema.
   * @param attSchema
   *          the schema for the attribute to be validated
   * @param qname
   *          the QName of the attribute to be validated
   */
  public void validateAttribute(String attValue, SmAttribute attDef,
      SmSchema attSchema, String qname) throws SAXException {
    String attName = attDef.getName();
    String attNamespace = attDef.getNamespace();
    if (attDef != null) {
      ValidatorElementContext attContext = new ValidatorElementContext(context,
          attNamespace, attName, qname, attDef);
      // Handlers see the attribute before any of its checks run.
      Iterator handlers = globalState.getXMLStreamHandlers();
      while (handlers.hasNext()) {
        ((XMLStreamHandler) handlers.next()).attribute(attContext, attValue);
      }
      SmType attType = attDef.getType();

      String fixedValue = attDef.getFixedValue();
      if (fixedValue != null) {
        // This is an exact string comparison, so a fixed "1" rejects "01" and " 1".
        if (!fixedValue.equals(attValue)) {
          reportError("data \"" + attValue
              + "\" does not match fixed value \"" + fixedValue + "\"", false,
              attContext);
        }
      }

      if (attType != null) {
        if (attType.getValueType() == null) {
          // A non-simple type is reported and the value is not registered as an ID.
          reportError("schema error: type of attribute \"" + attName
              + "\" is not simple.", false, attContext);
          return;
        }
        try {
          LeafValidator.getInstance().validate(attType, null, attValue);
        } catch (SimpleTypeCompilerException e) {
          reportError(e.getMessage(), false, attContext);
        }

        // Registered even when the value failed its type check above.
        checkForID(attType, attValue);
      }
    }
  }

  /**
   * Perform partial element validation for a child element against the
   * content model of the context.
   * 
   * @param child
   *          The child XMLContext.
   * @param attributes
   *          Passed on to the error reported for an unexpected element.
   * @return the matched particle term, or null if the child is not matched.
   */
  public SmParticleTerm validateChild(XMLStreamCursor child, String attributes)
      throws SAXException {
    if (processContents == 2) {
      return null;
    }
    String namespace = child.getNamespace();
    String name = child.getName();
    // After the first error in this element, children are no longer matched. Null tells the caller
    // the child is unmatched.
    if (!errorReported) {
      if (hasElements) {
        // Under this policy, the namespace is reduced to a filename, the same reduction getSchema
        // applies.
        if (namespace != null
            && schema != null
            && schema.getFlavor() == XDR.FLAVOR
            && globalState
                .isPolicySet("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE")) {
          namespace = URI.getURIFilename(namespace);
        }
        String expandedName = XMLStringUtilities
            .makeExpandedName(namespace, name);
        List matchingTerms = new ArrayList();

        // On a match, step fills matchingTerms with the content-model terms reached by this name.
        if (patternValidator.step(expandedName, matchingTerms)) {
          // did match
          if (matchingTerms.size() == 0) {
            throw new RuntimeException("internal error: no matched terms");
          }

          // Several matches are accepted only when all are the same object. Otherwise, unless the
          // policy allows it, this is an error; when allowed, the first term is used.
          if (matchingTerms.size() > 1) {
            // ambiguous arc, verify the extra terms are the same term,
            // otherwise report error

            Object term = matchingTerms.get(0);
            boolean ok = true;
            for (int i = 1; i < matchingTerms.size(); i++) {
              if (term != matchingTerms.get(i)) {
                ok = false;
                break;
              }
            }
            if (!ok
                && !globalState
                    .isPolicySet("com.tibco.xml.validation.XMLValidator.ALLOW_AMBIGUOUS_CONTENTMODELS")) {
              // Reported as lax, so errorReported stays unset and later children are still
              // matched.
              reportError(
                  "schema error: ambiguous content model",
                  true);
              return null;
            }
          }
          return ((ContentModelPatternTerm) matchingTerms.get(0))
              .getParticleTerm();
        } else {
          // WrongElementError formats its own message, so no path prefix is added here.
          // errorReported is set so the rest of the content is skipped.
          globalState.reportError(new WrongElementError(child, attributes,
              expectedFollowers).toString(), false);
          errorReported = true;
          return null;
        }
      } else if (hasText) {
        reportError("elements not allowed in text-only content");
      } else {
        reportError("nothing allowed in empty content");
      }
    }
    return null;
  }

  /**
   * Validate a text event in context. For empty content, reports errors.
   * 
   * @param ch
   *          as per SAX
   * @param start
   *          as per SAX
   * @param length
   *          as per SAX
   */
  public void validateText(char[] ch, int start, int length) throws SAXException {
    if (errorReported || processContents == 2) {
      return;
    }
    if (!hasElements) {
      if (hasText) {
        // Text may arrive in several SAX chunks; it is accumulated and validated once in
        // endValidation.
        value.append(ch, start, length);
      } else {
        reportError("nothing allowed in empty content");
      }
    } else if (!hasText) {
      // Element-only content accepts whitespace only; mixed content accepts any text unchecked.
      if (!StringUtilities.isWhitespace(ch, start, length)) {
        reportError("unexpected text");
      }
    }
  }

  /**
   * Report missing schema error.
   * 
   * @param namespace
   *          The missing namespace.
   * @param isLax
   *          passed on as the lax flag of the reported error.
   */
  protected void reportMissingSchema(String namespace, boolean isLax)
      throws SAXException {
    // The message depends on recordUndeclaredNamespace, but errorReported is set regardless, so
    // this element's content is skipped even when no message is given.
    if (globalState.recordUndeclaredNamespace(namespace)) {
      reportError("no schema for namespace \"" + namespace + "\"", isLax);
    }
    errorReported = true;
  }

  protected void reportError(String message) throws SAXException {
    reportError(message, false, null);
  }

  protected void reportError(String message, boolean isLax)
      throws SAXException {
    reportError(message, isLax, null);
  }

  /**
   * Messages take the form "<path>: <message>", using the path of ctx or of this element. Lax
   * errors do not set errorReported.
   */
  protected void reportError(String message, boolean isLax, XMLStreamCursor ctx)
      throws SAXException {
    StringBuffer buf = new StringBuffer();
    buf.append(XMLStreams.cursorToXPath(ctx != null ? ctx : context));
    buf.append(":");
    buf.append(" ");
    buf.append(message);
    globalState.reportError(buf.toString(), isLax);
    if (!isLax) {
      errorReported = true;
    }
  }

  /**
   * Resolves a QName to a schema component.
   * 
   * @param qname
   *          The QName to resolve.
   * @param accessor
   *          The kind of component to look up
   * @return The resolved component, or null if not found.
   */
  protected SmComponent resolveQName(String qname, int accessor)
      throws SAXException {
    String prefix = XMLStringUtilities.getNamePrefix(qname);
    String namespace;
    try {
      namespace = globalState.getPrefixMap().getNamespaceURIForPrefix(prefix);
    } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
      reportError("no namespace associated with prefix \"" + prefix + "\"");
      return null;
    }
    String local = XMLStringUtilities.getUnqualifiedName(qname);
    // Built-in XML Schema namespaces resolve to native types of their flavor without loading any
    // schema.
    if ("http://www.w3.org/2001/XMLSchema".equals(namespace)
        || "http://www.w3.org/2001/XMLSchema-datatypes".equals(namespace)) {
      return XSDL.FLAVOR.getNativeType(local);
    } else if ("http://www.w3.org/2000/10/XMLSchema".equals(namespace)
        || "http://www.w3.org/2000/10/XMLSchema-datatypes".equals(namespace)) {
      return XSDL20001024.FLAVOR.getNativeType(local);
    } else {
      return resolveName(namespace, local, accessor);
    }
  }

  /**
   * Strips an "x-schema:" prefix from a namespace URI. For example
   * <code>x-schema:http://foo.com/foo.xsl</code> would be stripped to
   * <code>http://foo.com/foo.xsl</code>
   * 
   * @param namespace the namespaceURI possibly containing the prefix to strip
   * 
   * @return the namespaceURI with any prefix stripped
   */
  protected static String stripNamespace(String namespace) {
    if (namespace != null && namespace.startsWith("x-schema:")) {
      return namespace.substring(namespace.indexOf(":") + 1);
    }
    return namespace;
  }

  /**
   * Resolve a namespace to a schema.
   * 
   * @param namespace
   *          The namespace URI to resolve to a schema.
   * @param isLax
   *          if true, then an unresolvable schema is not reported as an error.
   * @return The <code>SmSchema</code> instance referenced by
   *         <code>namespace</code>.
   */
  protected SmSchema getSchema(String namespace, boolean isLax)
      throws SAXException {
    // The lookup order is the cache by stripped namespace, then the XDR filename, then parsing the
    // namespace URI as a location. Errors name the unstripped namespace.
    String stripped = stripNamespace(namespace);
    // try straight namespace to schema resolution
    SmSchema schema = globalState.getCachedSchema(stripped);

    // try interpreting XDR namespace URN as filename
    if (schema == null
        && stripped != null
        && globalState
            .isPolicySet("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE")) {
      String filename = URI.getURIFilename(stripped);
      schema = globalState.getCachedSchema(filename);
    }
    if (schema == null
        && stripped != null
        && globalState
            .isPolicySet("com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI")) {
      schema = globalState.parseSchema(stripped, null);
    }
    if (schema == null && !isLax) {
      reportMissingSchema(namespace, isLax);
    }
    return schema;
  }

  /**
   * Look up a component by kind and local name in the schema for the
   * namespace.
   */
  protected SmComponent resolveName(String namespace, String local, int accessor)
      throws SAXException {
    // Always strict: a missing schema is reported.
    SmSchema resolveSchema = getSchema(namespace, false);
    if (resolveSchema == null) {
      return null;
    }
    return resolveSchema.getComponent(accessor, local);
  }

  /**
   * If the specified type indicates an ID or IDREF(S), updates the ID or IDREF
   * sets in the global state.
   */
  protected void checkForID(SmType type, String attValue) throws SAXException {
    if (SmSupport.typeIsID(type)) {
      globalState.addID(attValue);
    } else if (SmSupport.typeIsIDREF(type)) {
      globalState.addIDRef(attValue);
    } else if (SmSupport.typeIsIDREF(SmSupport.getListTypeMember(type))) {
      // IDREFS values are split on whitespace, so "a b c" adds three references.
      StringTokenizer st = new StringTokenizer(attValue);
      while (st.hasMoreTokens()) {
        globalState.addIDRef(st.nextToken());
      }
    }
  }
}
