/*
 * Validates one XML element against a schema while a document is streamed, with one instance per
 * open element linked to the enclosing element's validator through parent. startValidation must
 * run first: it finds the element declaration (through the parent type's scope, the global schema,
 * or a schemaLocation hint), applies xsi:nil and xsi:type, and sets the content mode that
 * validateAttributes, validateChild, validateText and endValidation rely on. Element content is
 * checked by stepping a regular-expression machine over each child's expanded name, while
 * text-only content is collected and checked as a simple value at the end. All errors, schemas,
 * policies, handlers and ID registrations go through the shared global state, and errorReported
 * stops further checks once the element has failed.
 */
package com.tibco.xml.validation.impl;

import com.tibco.io.uri.URI;
import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.sax.AttributesImpl;
import com.tibco.util.StringUtilities;
import com.tibco.util.regexpr.RegExMachine;
import com.tibco.util.regexpr.RegExpr2;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.XMLStreamHandler;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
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
import com.tibco.xml.util.CursorPathBuilder;
import com.tibco.xml.validation.error.WrongElementError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XMLElementValidator
 */
public class ElementValidator {
  /**
   * Shared by all element validators of one run; it holds the schema cache, policy flags, stream
   * handlers, prefix map, ID registry and error sink.
   */
  protected XMLValidatorGlobalState globalState;
  /**
   * Declaration and type changes are made by casting to ValidatorElementContext, so the cursor
   * must be that class whenever a declaration is set.
   */
  protected final XMLStreamCursor context;
  /**
   * Returned by endValidation so the caller continues with the enclosing element.
   */
  protected ElementValidator parent;
  
  /**
   * Schema used for lookups; startValidation may replace it with a schemaLocation schema or with
   * the cached schema for the element's namespace.
   */
  protected SmSchema schema;
  /**
   * Set by non-warning errors and missing schemas; cleared at the start of startValidation and at
   * the end of validateAttributes, and while set, child, text and end checks are skipped.
   */
  protected boolean errorReported;
  /**
   * Built only for element content; each child name advances it, and a null name at the end asks
   * whether the content may stop there.
   */
  protected RegExMachine patternValidator;
  /**
   * Filled by the machine with the names that may come next, which are used only in error
   * messages.
   */
  protected List expectedFollowers;
  /**
   * Collects text-only content across validateText calls; it is checked and cleared in
   * endValidation.
   */
  protected StringBuffer value = new StringBuffer();
  /**
   * With hasElements this gives the content mode: both false means empty or nil, text only,
   * elements only, or mixed when both are true.
   */
  protected boolean hasText;
  protected boolean hasElements;

  // 0 = lax, 1 = strict, 2 = skip
  protected int processContents = 1;

  public final XMLStreamCursor getContext() {
    return this.context;
  }

  //-------------------------
  //  generic utilities
  //-------------------------

  private String getAttributeValue(Attributes atts, SmAttribute attr) {
    // Linear scan that returns the first attribute matching the declaration's namespace and local
    // name, or null if none does.
    for (int i=0; i < atts.getLength(); i++) {
      if (SmSupport.matches(attr, atts.getURI(i), atts.getLocalName(i))) {
        return atts.getValue(i);
      }
    }
    return null;
  }

  //-----------------------------
  //  schema identification
  //-----------------------------

  private SmFlavor resolveSchemaFlavor(String elementNamespace, Attributes atts) throws SAXException {
    // Returns the flavor of the active schema, or of the location attribute found when no schema
    // is active, and may switch schema to one named by a location hint.
    SmFlavor res = null;
    String schemaValue = null;

    if (schema != null) {
      // With a known schema only its own flavor's location attributes are read; for any other
      // flavor schemaValue stays null and nothing is reloaded.
      res = schema.getFlavor();
      if (res == XSDL.FLAVOR) {
        if (elementNamespace == null) {
          schemaValue = getAttributeValue(atts, XSDL.ATTR_NO_NAMESPACE_SCHEMA_LOCATION);
        }
        else {
          schemaValue = getAttributeValue(atts, XSDL.ATTR_SCHEMA_LOCATION);
        }
      }
      else if (res == XSDL20001024.FLAVOR) {
        if (elementNamespace == null) {
          schemaValue = getAttributeValue(atts, XSDL20001024.ATTR_NO_NAMESPACE_SCHEMA_LOCATION);
        }
        else {
          schemaValue = getAttributeValue(atts, XSDL20001024.ATTR_SCHEMA_LOCATION);
        }
      }
    }
    else {
      // A namespaced element reads schemaLocation, an unnamespaced one reads
      // noNamespaceSchemaLocation.
      if (elementNamespace == null) {
        schemaValue = getAttributeValue(atts, XSDL.ATTR_NO_NAMESPACE_SCHEMA_LOCATION);
      }
      else {
        schemaValue = getAttributeValue(atts, XSDL.ATTR_SCHEMA_LOCATION);
      }
      // The current XSDL attributes are tried first; the 2000/10 draft ones only if those are
      // absent.
      if (schemaValue != null) {
        res = XSDL.FLAVOR;
      }
      else {
        if (elementNamespace == null) {
          schemaValue = getAttributeValue(atts, XSDL20001024.ATTR_NO_NAMESPACE_SCHEMA_LOCATION);
        }
        else {
          schemaValue = getAttributeValue(atts, XSDL20001024.ATTR_SCHEMA_LOCATION);
        }
        if (schemaValue != null) {
          res = XSDL20001024.FLAVOR;
        }
      }
    }

    if (schemaValue != null) {
      if (elementNamespace != null) {
        // The value holds whitespace-separated namespace/location pairs: "urn:a a.xsd urn:b b.xsd"
        // gives 4 tokens and 2 pairs, while an odd count is reported and nothing is parsed.
        StringTokenizer st = new StringTokenizer(schemaValue, " \r\n\t");
        int cnt = st.countTokens();
        if (cnt % 2 == 0) {
          cnt /= 2;
          for (; cnt > 0; cnt--) {
            String ns = st.nextToken();
            String loc = st.nextToken();
            SmSchema sch = globalState.parseSchema(loc, null);
            // A null parse result passes this test; a parsed schema whose target namespace differs
            // from the pair's namespace is reported instead.
            if (sch == null || ns.equals(sch.getNamespace())) {
              // Every pair is parsed, but only the pair for this element's own namespace becomes
              // the active schema, and clearing the declaration forces startValidation to look it
              // up again there.
              if (elementNamespace.equals(ns)) {
                schema = sch;
                ((ValidatorElementContext)context).setDeclaration(null);
              }
            }
            else {
              reportError("schema at location \"" + loc + "\" has targetNamespace \"" + sch.getNamespace() + "\" and does not match specified namespace in schemaLocation: \"" + ns + "\"");
            }
          }
        }
        else {
          reportError("invalid schemaLocation value: no pairs found");
        }
      }
      else {
        // A no-namespace location is a single URI, adopted only when parsing succeeds.
        SmSchema sch = globalState.parseSchema(schemaValue, null);
        if (sch != null) {
          schema = sch;
          ((ValidatorElementContext)context).setDeclaration(null);
        }
      }
    }
    return res;
  }

  //--------------------
  //  validation
  //--------------------

  public boolean startValidation(Attributes atts) throws SAXException {
    // Returns false only when the element is not validated (skip mode, or lax mode with no schema
    // or declaration); every other path returns true, even after an error.
    if (processContents == 2) {
      return false;
    }

    final boolean lax = (processContents == 0);

    errorReported = false;
    SmFlavor flavor = null;
    boolean isnil = false;
    String isNil = null;
    String typestr = null;

    String namespace = context.getNamespace();
    // Location hints in the instance are honoured only when this policy is set.
    if (globalState.isPolicySet("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION")) {
      //------------------------
      // check if there is a local schema for this element
      //------------------------

      flavor = resolveSchemaFlavor(namespace, atts);
    }

    //------------------------
    // look for declaration
    //------------------------

    if (flavor == null || flavor.getName() == XSDL.FLAVOR.getName()) {
      // xsi:nil and xsi:type are read only when no flavor was resolved or its name matches XSDL,
      // each falling back to the 2000/10 draft attribute.
      isNil = getAttributeValue(atts, XSDL.ATTR_NIL);
      if (isNil == null) {
        isNil = getAttributeValue(atts, XSDL20001024.ATTR_NULL);
      }
      isnil = isNil != null;

      typestr = getAttributeValue(atts, XSDL.ATTR_TYPE);
      if (typestr == null) {
        typestr = getAttributeValue(atts, XSDL20001024.ATTR_TYPE);
      }
    }
    // Only "true" or "1" are accepted, so even xsi:nil="false" is reported and ends the start
    // checks.
    if (isnil &&
        !isNil.equals("true") &&
        !isNil.equals("1")) {
      reportError("value of \"xsi:null\" attribute must be \"true\" or \"1\"");
      return true;
  }

    // A declaration preset by the constructor skips this search.
    if (context.getDeclaration() == null) {
      //----------------------
      //  locate declaration
      //----------------------

      SmElement el = null;
      XMLStreamCursor pContext = context.getParent();
      // First the parent's type is searched for a locally scoped declaration of this name.
      SmType pType = (pContext != null) ? pContext.getType() : null;
      if (pType != null) {
        // search in current scope
        el = SmSupport.getElementInContext(pType, context.getNamespace(), context.getName());

        // reset schema (for printouts of error lines, etc.)
        schema = globalState.getCachedSchema(context.getNamespace());
      }

      if (el == null) {
        // Falls back to a global declaration; with no schema, strict mode has already reported it
        // and returns true, while lax mode returns false silently.
        schema = getSchema(namespace, lax);
        if (schema == null) {
          return !lax;
        }
        el = SmSupport.getElement(schema, context.getName());

        // With xsi:type present and no global declaration, the element used is a placeholder
        // typed anyType, so the derivation check below can run without a global declaration.
        if (el == null && typestr != null) {
          // make a dummy element for context to avoid null error.
          el = new DefaultElement();
          ((DefaultElement)el).setExpandedName(context.getExpandedName());
          ((DefaultElement)el).setType(XSDL.ANY_TYPE);
          ((DefaultElement)el).setSchema(schema);
        }
      }
      ((ValidatorElementContext)context).setDeclaration(el);
    }

    if (context.getDeclaration() != null) {
      SmElement el = (SmElement)context.getDeclaration();

      // A declaration whose name or namespace differs from the element's came through
      // substitution, so the global declaration for the element's own name is resolved instead.
      if (!el.getName().equals(context.getName()) ||
          !SmSupport.equalStrings(el.getNamespace(), context.getNamespace())) {
        // the element we got was from schema substitution.
        el = (SmElement)resolveName(context.getNamespace(), context.getName(), 1);
        ((ValidatorElementContext)context).setDeclaration(el);
      }

      if (el.isAbstract()) {
        reportError("element \"" + context.getName() + "\" is abstract");
        return true;
      }

      // The type starts as the context's type and may be replaced by xsi:type below.
      SmType type = context.getType();

      //------------------------
      // process xsi:type override
      //------------------------
      if (typestr != null) {
        // The prefix in xsi:type is resolved through the global prefix map.
        type = (SmType)resolveQName(typestr, 0);

        if (type == null) {
          // resolveQName may already have reported an unknown prefix or missing schema, so the
          // message is not repeated.
          if (!errorReported) {
            reportError("no declaration for type \"" + typestr + "\"");
          }
          return true;
        }

        // A bad derivation is reported, but the element is still checked against the xsi:type.
        if (!SmSupport.isEqualOrDerived(type, el.getType())) {
          reportError("invalidly derived xsi:type: \"" + typestr + "\"");
        }

        // reset type
        ((ValidatorElementContext)context).setType(type);
      }

      if (isnil) {
        if (!el.isNillable()) {
          reportError("element \"" + context.getName() + "\" is not nillable");
          return true;
        }
        isnil = true;
      }

      if (type.isAbstract()) {
        reportError("type of element \"" + context.getName() + "\" is abstract");
        return true;
      }

      // The content mode is chosen in order: nil first, so a nil element with a complex type gets
      // no pattern machine and takes no text or children.
      if (isnil) {
        //-------------------
        // IS NULL
        //-------------------
        hasText = false;
        hasElements = false;
      }
      else if (SmSupport.isTextOnlyContent(type)) {
        hasText = true;
        hasElements = false;
        value.setLength(0); // clear value
      }
      else if (SmSupport.isEmptyContent(type)) {
        hasText = false;
        hasElements = false;
      }
      else {
        hasElements = true;
        hasText = type.isMixedContent();
        // The pattern for the type comes from global state, while the machine is fresh per element
        // and reports its candidates into expectedFollowers.
        RegExpr2 regExpr = globalState.getPattern(type);
        expectedFollowers = new ArrayList();
        patternValidator = regExpr.createRegExMachine(expectedFollowers);
      }

      //------------------------------
      // notify handlers
      //------------------------------
      for (Iterator i = globalState.getXMLStreamHandlers(); i.hasNext();) {
        XMLStreamHandler h = (XMLStreamHandler)i.next();
        h.startElement(context);
      }

      return true;
    }
    else {
      // Lax mode turns a missing declaration into a warning and stops validating the element;
      // strict mode makes it an error.
      reportError("no declaration for element \"" + context.getName() + "\"", lax);
      if (lax) {
        return false;
      }
      return true;
    }
  }

  public ElementValidator endValidation() throws SAXException {
    // The buffer is read and cleared first, so it never carries text into later use.
    String val = value.toString();
    value.setLength(0);

    //------------------------------
    // notify handlers
    //------------------------------
    if (context.getDeclaration() != null) {
      // Handlers get the collected text, which is empty unless the content was text-only, and the
      // end event for any element with a declaration, even after errors.
      for (Iterator i = globalState.getXMLStreamHandlers(); i.hasNext();) {
        XMLStreamHandler h = (XMLStreamHandler)i.next();
        h.text(context, val);
        h.endElement(context);
      }
    }

    // After an error or in skip mode the final content check is skipped.
    if (!errorReported && processContents != 2) {
      if (hasElements) {
        // A null name asks whether the content may end here; if not, the candidates are listed,
        // e.g. "unexpected end of content; expected a or b".
        boolean endOK = patternValidator.run(null, null);
        if (!endOK) {
          String desc = "unexpected end of content";
          String ef = null;
          for (Iterator i = expectedFollowers.iterator(); i.hasNext();) {
            if (ef == null) {
              ef = new StringBuffer("; expected ").append(i.next().toString()).toString();
            }
            else {
              ef += " or " + i.next().toString();
            }
          }
          if (ef != null) {
            desc += ef;
          }
          reportError(desc);
        }
      }
      else if (hasText) {
        // Text-only content is checked as one value against the simple type, then registered as an
        // ID or IDREF where the type calls for it.
        SmType type = context.getType();
        if (type != null) {
          try {
            LeafValidator.getInstance().validate(type, null, val);
            checkForID(type, val);
          }
          catch (SimpleTypeCompilerException stce) {
            reportError(stce.getMessage());
          }
        }
      }

      // put parent element in scope
      return parent;

    }

    return parent;
  }

  public void validateAttributes(Attributes atts) throws SAXException {

    // The wrapper normalises attribute namespaces: null when not namespace-aware, null for empty
    // or xmlns namespaces, and the "x-schema:" prefix removed.
    AttributesImpl impl = new AttributesImpl(atts) {

      public String getURI(int index) {

        if (!globalState.isNamespaceAware()) {
          return null;
        }

        String uri = super.getURI(index);
        if (uri != null && uri.length() == 0) {
          uri = null; // Be sure null rather than empty string is returned.
        }

        if ("http://www.w3.org/2000/xmlns/".equals(uri)) {
          return null;
        }

        return stripNamespace(uri); // strip the 'x-schema:' prefix added to some attrs.

      }

      public String getLocalName(int index) {

        // Attributes with no namespace, or any attribute when not namespace-aware, are named by
        // their qualified name, so an xmlns:a declaration is seen as "xmlns:a".
        if (getURI(index) == null || !globalState.isNamespaceAware()) {
          return this.getQName(index);
        }

        else {
          return super.getLocalName(index);
        }
      }

    };

    // Without a type, as for an undeclared element, attributes are not checked at all.
    if (context.getType() != null) {
      SmModelGroup attrs = context.getType().getAttributeModel();
      int nIDAttrCount = 0;

      //--------------------
      // validate attrs
      //--------------------
      SmWildcard attrWC = null;

      if (attrs != null) {
        int i2;
        // Each declared attribute is matched against the instance and removed once checked, so
        // whatever remains afterwards is undeclared; a missing attribute with minimum occurrence
        // above zero is reported.
        for (Iterator i = attrs.getParticles(); i.hasNext();) {
          SmParticle p = (SmParticle)i.next();
          SmParticleTerm pt = p.getTerm();
          // get attribute or attribute wildcard
          SmAttribute attr = null;
          if (pt instanceof SmAttribute) {
            attr = (SmAttribute)pt;
            String attrName = attr.getName();
            
            for (i2 = 0; (i2 < impl.getLength()); i2++) {

              if (attr.getName().equals(impl.getLocalName(i2)) &&
                  ((impl.getURI(i2) == null) ? (attr.getNamespace() == null) : impl.getURI(i2).equals(attr.getNamespace()))) {
                break;
              }
             
            }
            if (i2 < impl.getLength()) {
              String val = impl.getValue(i2);
              validateAttribute(val, attr, schema, impl.getQName(i2));
              impl.removeAttribute(i2);
            }
            else {
              if (p.getMinOccurrence() > 0) {
                reportError("attribute \"" + attrName + "\" is required");
              }
            }
            // check if ID attr
            SmType type = attr.getType();
            // This counts declarations of ID type in the model, not ID values found in the
            // document.
            if (type != null && SmSupport.typeIsID(type)) {
              nIDAttrCount++;
            }
          }
          else {
            // Any wildcard particle is kept for the leftovers; if there are several, the last one
            // wins.
            attrWC = (SmWildcard)pt;
          }    //end of search for attr
        }
      }

      if (nIDAttrCount > 1) {
        reportError("schema error: only one ID attribute allowed per element");
      }

      // do the same for each attribute that are not controlled above

      if (impl.getLength() > 0) {
        for (int i = 0; i < impl.getLength(); i++) {
          String ns = impl.getURI(i);
          String attrName = impl.getLocalName(i);
          // Namespace declarations and attributes the flavor predefines, such as the xsi ones, are
          // never checked.
          boolean isPredefined = attrName.startsWith("xmlns") || SmSupport.attributeIsPredefined(ns, attrName, schema.getFlavor());
          if (!isPredefined) {

            //Qualified Name
            if (attrWC != null && SmSupport.matches(attrWC, ns, attrName)) {
              if (attrWC.getProcessContents() == 2) {
                continue;
              }
            }
            else {
              reportError("undeclared attribute: \"" + attrName + "\"");
              continue;
            }

            // lax wildcard: undeclared attributes are not reported
            boolean lax = (attrWC != null && (attrWC.getProcessContents() == 0));

            // A matching attribute is checked against a global declaration in the schema for its
            // own namespace.
            SmSchema sch = getSchema(ns, lax);
            if (sch != null) {
              SmAttribute attr = SmSupport.getAttribute(sch, attrName);
              if (attr == null) {
                // Under a lax wildcard an unknown attribute, or a namespace with no schema, passes
                // silently.
                if (!lax) {
                  reportError("undeclared attribute: " + attrName);
                }

              }
              else {
                validateAttribute(impl.getValue(i), attr, sch, impl.getQName(i));
              }
            }
          }

        }

      }

      // Attribute errors must not suppress the later content checks, so the flag is cleared here.
      errorReported = false; // reset error flag
    }
  }

  public void validateAttribute(String value, SmAttribute attr, SmSchema atSchema, String qNameAttr) throws SAXException {
    String name = attr.getName();
    String ns = attr.getNamespace();

    if (attr != null) {
      // A child cursor for the attribute gives handlers and error paths the attribute's own
      // location.
      ValidatorElementContext attrContext = new ValidatorElementContext(context, ns, name, qNameAttr, attr);

      //------------------------------
      // notify handlers
      //------------------------------
      for (Iterator i = globalState.getXMLStreamHandlers(); i.hasNext();) {
        XMLStreamHandler h = (XMLStreamHandler)i.next();
        h.attribute(attrContext, value);
      }

      // get type
      SmType attrType = attr.getType();

      String fixedValue = attr.getFixedValue();
      if (fixedValue != null) {
        // The fixed value is compared as an exact string, so a fixed "1" rejects "01".
        if (!fixedValue.equals(value)) {
          reportError("data \"" + value + "\" does not match fixed value \"" + fixedValue + "\"", false, attrContext);
        }
      }

      if (attrType != null) {
        // A type with no value type is complex, which an attribute cannot have, so checking stops.
        if (attrType.getValueType() == null) {
          reportError("schema error: type of attribute \"" + name + "\" is not simple.", false, attrContext);
          return;
        }

        // validate
        try {
          LeafValidator.getInstance().validate(attrType, null, value);
        }
        catch (SimpleTypeCompilerException stce) {
          reportError(stce.getMessage(), false, attrContext);
        }

        // register IDs
        checkForID(attrType, value);
      }

    }
  }

  //-------------------------------------------
  //  public interface for element validation
  //-------------------------------------------

  public SmParticleTerm validateChild(XMLStreamCursor c, String p) throws SAXException {
    // Returns the declaration or wildcard that the child matched, suitable as the constructor's
    // aTerm; it returns null in skip mode, after an error, or when children are not allowed.
    if (processContents == 2) {
      return null;
    }

    String ns = c.getNamespace();
    String n = c.getName();

    if (!errorReported) {

      if (hasElements) {
        String name;

        // Under this policy an XDR namespace is reduced to its file name before matching.
        if (ns != null && schema != null &&
            schema.getFlavor() == XDR.FLAVOR &&
            globalState.isPolicySet("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE")) {
          // for XDR schemas, convert ns to filename
          ns = URI.getURIFilename(ns);
        }

        // The expanded name is the symbol the content machine consumes.
        name = XMLStringUtilities.makeExpandedName(ns, n);

        List l = new ArrayList();
        // Running the machine moves its state forward and fills l with every term that matched
        // this name.
        boolean exists = patternValidator.run(name, l);
        if (!exists) {
          // The first mismatch sets errorReported, so later siblings are not reported as well.
          globalState.reportError(new WrongElementError(c, p, expectedFollowers).toString(), false);
          errorReported = true;
          return null;
        }

        if (l.size() == 0) {
          throw new RuntimeException("internal error: no matched terms");
        }

        // Several different terms matching one name make the content model ambiguous, unless the
        // policy allows it; then the first term is used.
        if (l.size() > 1 && !globalState.isPolicySet("com.tibco.xml.validation.XMLValidator.ALLOW_AMBIGUOUS_CONTENTMODELS")) {
          // check if all matched objects are the same
          Object o = l.get(0);
          boolean allsame = true;
          for (int i = 1; i < l.size(); i++) {
            if (o != l.get(i)) {
              allsame = false;
              break;
            }
          }
          if (!allsame) {
            // matched terms differ: report as an ambiguous content model
            reportError("schema error: ambiguous content model", true);
            return null;
          }
        }
        ContentModelPatternTerm term = (ContentModelPatternTerm)l.get(0);

        return term.getParticleTerm();
      }
      else if (hasText) {
        reportError("elements not allowed in text-only content");
      }
      else {
        reportError("nothing allowed in empty content");
      }
    }

    return null;
  }

  public void validateText(char[] c, int start, int length) throws SAXException {
    if (!errorReported && processContents != 2) {
      if (hasElements) {
        // Element-only content allows whitespace between children; mixed content accepts any text
        // without collecting it.
        if (!hasText) {
          // whitespace is allowed between child elements
          if (!StringUtilities.isWhitespace(c, start, length)) {
            reportError("unexpected text");
          }
        }
      }
      else if (hasText) {
        // Text is appended because one run of character data may arrive in several calls.
        value.append(c, start, length);
      }
      else {
        // Empty content rejects any character data, including whitespace.
        reportError("nothing allowed in empty content");
      }
    }
  }

  //--------------------
  // utility methods
  //--------------------

  protected void reportMissingSchema(String namespace, boolean warning) throws SAXException {
    // The message is issued only when recordUndeclaredNamespace returns true, but the element is
    // marked as failed either way.
    if (globalState.recordUndeclaredNamespace(namespace)) {
      reportError("no schema for namespace \"" + namespace + "\"", warning);
    }
    errorReported = true;
  }

  protected void reportError(String error) throws SAXException {
    reportError(error, false, null);
  }

  protected void reportError(String error, boolean warning) throws SAXException {
    reportError(error, warning, null);
  }

  protected void reportError(String error, boolean warning, XMLStreamCursor c) throws SAXException {
    StringBuffer buf = new StringBuffer();
    // Messages are prefixed with the path of the given cursor, or of this element, e.g. "path:
    // unexpected text".
    buf.append(CursorPathBuilder.toPath(c == null ? context : c)).append(":").append(" ").append(error);
    globalState.reportError(buf.toString(), warning);
    // Warnings are reported without stopping further checks on the element.
    if (!warning) {
      errorReported = true;
    }
  }

  protected SmComponent resolveQName(String name, int type) throws SAXException {
    // An unknown prefix is reported and gives null.
    String prefix = XMLStringUtilities.getNamePrefix(name);
    String uri;
    try {
      uri = globalState.getPrefixMap().getNamespaceURIForPrefix(prefix);
    }
    catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
      reportError("no namespace associated with prefix \"" + prefix + "\"");
      return null;
    }

    name = XMLStringUtilities.getUnqualifiedName(name);

    // special case for built-in types. they do not belong to any schema,
    if ("http://www.w3.org/2001/XMLSchema".equals(uri) || "http://www.w3.org/2001/XMLSchema-datatypes".equals(uri)) {
      return XSDL.FLAVOR.getNativeType(name);
    }
    if ("http://www.w3.org/2000/10/XMLSchema".equals(uri) || "http://www.w3.org/2000/10/XMLSchema-datatypes".equals(uri)) {
      return XSDL20001024.FLAVOR.getNativeType(name);
    }

    return resolveName(uri, name, type);
  }

  //-----------------------
  // location strategies
  //-----------------------

  protected static String stripNamespace(String ns) {
    // For example "x-schema:foo.xml" becomes "foo.xml"; other values are returned unchanged.
    if (ns != null && ns.startsWith("x-schema:")) {
      return ns.substring(ns.indexOf(":") + 1);
    }
    return ns;
  }

  protected SmSchema getSchema(String ns, boolean isLax) throws SAXException {
    SmSchema sch = null;
    String unversionNS = stripNamespace(ns);
    final XMLValidatorGlobalState g = globalState;

    // try cache for namespace
    sch = g.getCachedSchema(unversionNS);

    // try cache for file
    if (sch == null && unversionNS != null && g.isPolicySet("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE")) {
      String filename = URI.getURIFilename(unversionNS);
      sch = g.getCachedSchema(filename);
    }

    // try parsing the namespace URI as a schema location
    if (sch == null && unversionNS != null && g.isPolicySet("com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI")) {
      sch = g.parseSchema(unversionNS, null);
    }

    if (sch == null && !isLax) {
      // In strict mode a missing schema is reported under the namespace as given, before
      // stripping.
      reportMissingSchema(ns, isLax);
    }

    return sch;
  }

  protected SmComponent resolveName(String uri, String name, int type) throws SAXException {
    // Lookups here are strict, so a missing schema is always reported.
    SmNamespace sch = getSchema(uri, false);
    if (sch == null) {
      return null;
    }
    return sch.getComponent(type, name);
  }

  //---------------------
  // ID registry
  //---------------------

  protected void checkForID(SmType type, String value) throws SAXException {
    // ID values go to the ID set, IDREF values to the references, and for a list of IDREF each
    // whitespace token counts, so "a b" adds two references.
    if (SmSupport.typeIsID(type)) {
      globalState.addID(value);
    }
    else if (SmSupport.typeIsIDREF(type)) {
      globalState.addIDRef(value);
    }
    else {
      type = SmSupport.getListTypeMember(type);
      if (SmSupport.typeIsIDREF(type)) {
        StringTokenizer st = new StringTokenizer(value);
        while (st.hasMoreTokens()) {
          globalState.addIDRef(st.nextToken());
        }
      }
    }

  }

  //--------------------
  //  constructors
  //--------------------

  public ElementValidator(XMLValidatorGlobalState globalState, ElementValidator parent, XMLStreamCursor context, SmParticleTerm aTerm) {
    // A null term keeps strict processing with no preset declaration.
    this.context = context;
    this.parent = parent;
    this.globalState = globalState;
    if (aTerm != null) {
      if (aTerm instanceof SmWildcard) {
        // A wildcard decides the processing mode, while an element term presets the declaration
        // and the schema cached for its namespace.
        processContents = ((SmWildcard)aTerm).getProcessContents();
      }
      else if (aTerm instanceof SmElement) {
        ((ValidatorElementContext)this.context).setDeclaration((SmElement)aTerm);
        SmNamespace sm = aTerm.getSchema();
        this.schema = (sm == null) ? null : this.globalState.getCachedSchema(sm.getNamespace());

      }
      else {
        throw new RuntimeException("matched term not an element or wildcard");
      }
    }
  }

}
