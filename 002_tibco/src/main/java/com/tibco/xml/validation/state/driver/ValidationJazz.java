/*
 * Validates a stream of untyped element, attribute and text events against a schema and forwards
 * each event to a content handler, along with the element declaration, type and typed value that
 * validation resolved. A chain of reusable ElementFrame objects tracks, for each open element, its
 * declaration, type, validation state, content kind and the ContentState used to match its next
 * child. Events must arrive in this order: startDocument; then, for each element, startElement,
 * its attribute calls, endAttributes, text or child elements, and endElement; and finally
 * endDocument. The content kind is fixed only at endAttributes, because the nil attribute is known
 * only then. Errors are queued in pendingErrors and mostly flushed to the remark handler at the
 * end of each event, while ID/IDREF values and identity-constraint scopes are tracked across the
 * whole document.
 */
package com.tibco.xml.validation.state.driver;

import com.tibco.util.RuntimeWrapException;
import com.tibco.util.coll.ListHashMap;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.helpers.XmlRemarkThrower;
import com.tibco.xml.data.context.helpers.XmlContextOnXPathString;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.build.MutableWildcard;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024Constants;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.schema.helpers.MapExpandedNameToSmElement;
import com.tibco.xml.schema.impl.DefaultElement;
import com.tibco.xml.schema.impl.DefaultModelGroup;
import com.tibco.xml.schema.impl.DefaultType;
import com.tibco.xml.schema.impl.DefaultWildcard;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.validation.exception.AbstractElementException;
import com.tibco.xml.validation.exception.AbstractTypeException;
import com.tibco.xml.validation.exception.DanglingIDReferenceException;
import com.tibco.xml.validation.exception.DuplicateIDException;
import com.tibco.xml.validation.exception.FixedValueOverriddenException;
import com.tibco.xml.validation.exception.InvalidComponentException;
import com.tibco.xml.validation.exception.InvalidExplicitTypeException;
import com.tibco.xml.validation.exception.InvalidNilAttributeException;
import com.tibco.xml.validation.exception.MissingAttributesException;
import com.tibco.xml.validation.exception.MissingDeclarationException;
import com.tibco.xml.validation.exception.NilTextException;
import com.tibco.xml.validation.exception.NoRootElementException;
import com.tibco.xml.validation.exception.UnexpectedAttributeException;
import com.tibco.xml.validation.exception.UnexpectedContentInNilledElementException;
import com.tibco.xml.validation.exception.UnexpectedElementException;
import com.tibco.xml.validation.exception.UnexpectedElementInSimpleValueException;
import com.tibco.xml.validation.exception.UnexpectedTextException;
import com.tibco.xml.validation.exception.UnknownExplicitTypeException;
import com.tibco.xml.validation.exception.ValidationException;
import com.tibco.xml.validation.exception.ValueParseException;
import com.tibco.xml.validation.kernel.NativeSchemaProvider;
import com.tibco.xml.validation.state.LocationContext;
import com.tibco.xml.validation.state.UntypedStructureHandler;
import com.tibco.xml.validation.state.ValidationErrorHandler;
import com.tibco.xml.validation.state.content.ContentState;
import com.tibco.xml.validation.state.complex.AttributeInfo;
import com.tibco.xml.validation.state.complex.GeneralAttributesValidator;
import com.tibco.xml.validation.state.glue.LegacySimpleValidator;
import com.tibco.xml.validation.state.identity.IdentityScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * Validates incoming markup and forwards it to a content handler.
 * <p>
 * An independent schema provider assists in validation.
 * <p>
 * In addition to the content handler, an XmlRemarkHandler argument is passed
 * to the reset(...) method. This allows the validator to report errors that
 * occurred during validation.
 * <p>
 * The type of an element is provided to a startElement event as an expanded
 * qname or a typed value.
 * <p>
 * This object keeps the ID and IDREF values of the document.
 */
public final class ValidationJazz implements UntypedStructureHandler, ValidationErrorHandler {
    /**
     * Content kinds stored in ElementFrame.contentKind by resolveContentState; they select how the
     * text methods treat character data. ELEMENT_ONLY allows only whitespace between children.
     */
    private static final int ELEMENT_ONLY = 0;

    /**
     * Set when the nil attribute was true; any text or child element is then reported.
     */
    private static final int NILLED = 1;

    /**
     * Text is parsed by the frame's LegacySimpleValidator; children are rejected because the frame
     * state becomes STATE_EMPTY.
     */
    private static final int SIMPLE_CONTENT = 2;

    /**
     * Used for mixed types and for elements with no type at all; text is forwarded as untyped
     * values.
     */
    private static final int MIXED_CONTENT = 3;

    /**
     * Frame states. An ACTIVE frame has a ContentState that each child must be matched against.
     */
    private static final int STATE_ACTIVE = 1;

    /**
     * Validation of the children is switched off: resolveContentState marks every child of an
     * invalid frame invalid as well, so a whole subtree passes through unchecked.
     */
    private static final int STATE_INVALID = 2;

    /**
     * No child elements are allowed; startElement reports any child, choosing the message by
     * whether the frame is nilled.
     */
    private static final int STATE_EMPTY = 3;
    // Set for an undeclared element accepted by a wildcard; its children are still looked up by name
    private static final int STATE_SKIPPED = 4;

    /**
     * Source of global element and type declarations; reset refuses null.
     */
    private SmComponentProvider componentProvider;

    private SerializationContext serializationContext;

    /**
     * Never null after reset, because a missing handler is replaced by XmlRemarkThrower.
     */
    private XmlRemarkHandler remarkHandler;

    /**
     * The particle the document element is matched against; it is ANY_WILDCARD when reset receives
     * no term.
     */
    private SmParticleTerm rootTerm;

    /**
     * Name of rootTerm, compared first in resolveElement so that the document element resolves to
     * rootTerm itself.
     */
    private ExpandedName rootName;

    private XmlContentHandler contentHandler;

    /**
     * Shared location object. forwardTypedAttribute and forwardAttribute store the current
     * attribute name in it so that errors reported in the meantime point at that attribute;
     * endAttributes clears the name again.
     */
    private LocationContext locationContext;

    /**
     * Marker validator chosen when the element has no type; findAttributeInfo then accepts every
     * non-reserved attribute without checking it.
     */
    private static final GeneralAttributesValidator NO_TYPE_ATTRIBUTES = new GeneralAttributesValidator();

    /**
     * Validator with a null model, chosen for a type that has no attribute model.
     */
    private static final GeneralAttributesValidator NO_MODEL_ATTRIBUTES = new GeneralAttributesValidator(null);

    /**
     * Attribute validator for the current start tag. It is chosen lazily by the first non-reserved
     * attribute or by endAttributes, and startElement resets it to null.
     */
    private GeneralAttributesValidator attributesValidator;

    /**
     * Flags, indexed by AttributeInfo.m_index, for declared attributes already supplied in the
     * current start tag. The array is reused across elements and grown only when it is too small.
     */
    private boolean[] attributesSeen;

    /**
     * True once a reserved attribute recognised by GeneralAttributesValidator appears in the
     * current start tag; it makes endAttributes clear the location's attribute name.
     */
    private boolean reservedAttributeSeen;

    /**
     * Boolean value of the nil attribute on the current start tag, read later by
     * resolveContentState and matchChildElement.
     */
    private boolean nilled;

    /**
     * Frame of the innermost open element; it is rootFrame when no element is open.
     */
    private ElementFrame currentFrame;

    private ElementFrame rootFrame;

    /**
     * Set by the first startElement, even one that fails; endDocument reports
     * NoRootElementException when it is still false.
     */
    private boolean rootSeen;

    /**
     * Queued errors, or null when there are none. Each entry is either a bare ValidationException
     * or a LocationContext followed by its ValidationException; flushErrors relies on that
     * pairing.
     */
    private ArrayList pendingErrors;

    /**
     * Scopes created for category 0 identity constraints, keyed by the constraint, so that
     * category 1 constraints can find the scope of the constraint they reference.
     */
    private HashMap keyScopes;

    /**
     * Identity scopes currently in effect, in creation order. It is null when no scope is open,
     * which lets the per-event checks skip scope work.
     */
    private ArrayList identityScopes;

    /**
     * Values of all ID-typed values seen so far; created together with pendingIdRefs on first use.
     */
    private HashSet ids;

    /**
     * IDREF values not yet matched by an ID, each mapped to the list of locations that referenced
     * it. Entries are removed when the matching ID appears, and any that remain are reported at
     * endDocument.
     */
    private ListHashMap pendingIdRefs;

    /**
     * Root term used when reset receives no term. The static block sets its processContents to 1,
     * the value startElement treats as strict, so an undeclared document element is reported.
     */
    private static final SmParticleTerm ANY_WILDCARD = new DefaultWildcard();

    /**
     * Built-in schemas, looked up by namespace before componentProvider in both resolveElement and
     * resolveType.
     */
    private static final NativeSchemaProvider nativeSchemas;

    /**
     * Maps an exception's pattern key to the suffix of its error code. flushErrors adds the prefix
     * {com.tibco.xml.validation}, so DuplicateIDException becomes
     * {com.tibco.xml.validation}ID_E_DUPLICATE.
     */
    private static final HashMap ERROR_CODES; // String-->String

    static
    {
        ((MutableWildcard) ANY_WILDCARD).setProcessContents(1);

        nativeSchemas = new NativeSchemaProvider();

        {
            ERROR_CODES = new HashMap(29);
            ERROR_CODES.put("AbstractElementException", "COMPLEX_E_ELEMENT_IS_ABSTRACT");
            ERROR_CODES.put("AbstractTypeException", "COMPLEX_E_TYPE_IS_ABSTRACT");
            ERROR_CODES.put("DanglingIDReferenceException", "ID_E_UNDECLARED_IDREF");
            ERROR_CODES.put("DanglingKeyReferenceException", "KEY_E_UNDECLARED_REFERENCE");
            ERROR_CODES.put("DuplicateElementInAllGroupException", "COMPLEX_E_DUPLICATE_ELEMENT_IN_ALL");
            ERROR_CODES.put("DuplicateIDException", "ID_E_DUPLICATE");
            ERROR_CODES.put("DuplicateKeyFieldException", "KEY_E_DUPLICATE_FIELD");
            ERROR_CODES.put("DuplicateKeyTargetException", "KEY_E_DUPLICATE_TARGET");
            ERROR_CODES.put("FixedValueOverriddenException", "SIMPLE_E_FIXED_VALUE_MISMATCH");
            ERROR_CODES.put("InvalidExplicitTypeException", "COMPLEX_E_#cvc-elt.4.3");
            ERROR_CODES.put("InvalidNilAttributeException", "COMPLEX_E_ELEMENT_NOT_NILLABLE");
            ERROR_CODES.put("LexicalFacetMismatchException", "SIMPLE_E_REGULAR_EXPRESSION_MISMATCH");
            ERROR_CODES.put("MissingAttributesException", "COMPLEX_E_MISSING_ATTRIBUTE");
            ERROR_CODES.put("MissingElementsInAllGroupException", "COMPLEX_E_UNEXPECTED_END_OF_CONTENT");
            ERROR_CODES.put("MissingKeyFieldException", "KEY_E_MISSING_FIELD");
            ERROR_CODES.put("NilTextException", "COMPLEX_E_TEXT_NOT_ALLOWED_IN_EMPTY_CONTENT");
            ERROR_CODES.put("NoSchemaForNamespaceException", "COMPLEX_E_MISSING_SCHEMA");
            ERROR_CODES.put("SaxValidationException", "SAX_PARSE_EXCEPTION");
            ERROR_CODES.put("UnexpectedAttributeException", "COMPLEX_E_UNDECLARED_ATTRIBUTE");
            ERROR_CODES.put("UnexpectedContentInNilledElementException",
                    "COMPLEX_E_ELEMENTS_NOT_ALLOWED_IN_EMPTY_CONTENT");
            ERROR_CODES.put("UnexpectedElementInSimpleValueException", "UnexpectedElementInSimpleValueException");
            ERROR_CODES.put("UnexpectedElementException", "COMPLEX_E_UNEXPECTED_CONTENT");
            ERROR_CODES.put("MissingDeclarationException", "COMPLEX_E_MISSING_ELEMENT_DECLARATION");
            ERROR_CODES.put("UnexpectedEndException", "COMPLEX_E_UNEXPECTED_END_OF_CONTENT");
            ERROR_CODES.put("UnexpectedTextException", "COMPLEX_E_UNEXPECTED_TEXT");
            ERROR_CODES.put("UnknownExplicitTypeException", "COMPLEX_E_TYPE_NOT_FOUND_IN_NAMESPACE");
            ERROR_CODES.put("ValueParseException", "SIMPLE_E_INVALID_VALUE_FOR_TYPE");
            ERROR_CODES.put("UnresolvedPrefixException", "UNRESOLVED_QNAME");
            ERROR_CODES.put("InvalidComponentException", "InvalidComponentResolution");

        }

    };

    /**
     * One open element. Frames form a chain through parent, and each frame keeps its last child
     * for reuse, so a traversal allocates at most one frame per nesting depth and pushChild only
     * resets the fields of an existing frame.
     */
    private static class ElementFrame {
        public ElementFrame parent;

        private ElementFrame child;

        public ExpandedName elementName;

        public DefaultElement element;

        public DefaultType type;

        public int state;

        /**
         * Current position in this element's content model. It advances as children match and may
         * point at a ContentState nested inside rootParticle.
         */
        public ContentState particle;

        /**
         * Preallocated ContentState that is reset with a new term each time the frame is reused,
         * which avoids an allocation per element.
         */
        public ContentState rootParticle;

        public int contentKind;

        /**
         * Parser for simple content, set only when contentKind is SIMPLE_CONTENT.
         */
        public LegacySimpleValidator simpleValidator;

        /**
         * Whether any text event arrived; if it is still false, endElement emits default text for
         * simple content.
         */
        public boolean hasText;

        public ElementFrame(ElementFrame parent) {
            this.parent = parent;
            this.rootParticle = new ContentState(null);
            resetFields();
        }

        /**
         * Reuses the cached child frame after clearing its per-element fields; its rootParticle
         * and its own cached child survive the reset.
         */
        private ElementFrame pushChild() {
            if (child == null) {
                child = new ElementFrame(this);
            } else {
                child.resetFields();
            }
            return child;
        }

        private ElementFrame popToParent() {
            return parent;
        }

        /**
         * Sets state and contentKind to -1, a value none of the constants uses, until startElement
         * and resolveContentState fill them in.
         */
        private void resetFields() {
            elementName = null;
            element = null;
            type = null;
            state = -1;
            contentKind = -1;
            simpleValidator = null;
            particle = null;
            hasText = false;
        }
    }

    /**
     * Marker class for declarations made up for elements that no schema declares;
     * matchChildElement and resolveContentState test for it with instanceof.
     */
    private static class SyntheticElement extends DefaultElement {
    }

    /**
     * Leaves the validator without a provider or handler, so reset must be called before
     * startDocument.
     */
    public ValidationJazz() {
        currentFrame = rootFrame = new ElementFrame(null);
    }

    public ValidationJazz(SmComponentProvider provider, SmParticleTerm term, XmlContentHandler contentHandler,
            XmlRemarkHandler remarkHandler, SerializationContext nsc, LocationContext locationContext) {
        currentFrame = rootFrame = new ElementFrame(null);
        reset(provider, term, contentHandler, remarkHandler, nsc, locationContext);
    }

    /**
     * Stores the configuration for the next document. A null term means any element is accepted as
     * the root through ANY_WILDCARD. A null component provider raises NullPointerException, but
     * only after the other fields have been stored.
     */
    public void reset(SmComponentProvider componentProvider, SmParticleTerm term, XmlContentHandler contentHandler,
            XmlRemarkHandler remarkHandler, SerializationContext serializationContext, LocationContext locationContext) {
        if (term == null) {
            rootTerm = ANY_WILDCARD;
            rootName = null;
        } else {
            rootTerm = term;
            rootName = term.getExpandedName();
        }
        this.contentHandler = contentHandler;
        this.remarkHandler = (remarkHandler == null ? XmlRemarkThrower.getInstance() : remarkHandler);
        this.serializationContext = serializationContext;
        this.locationContext = locationContext;
        if (componentProvider != null) {
            this.componentProvider = componentProvider;
        } else {
            throw new NullPointerException("SmComponentProvider");
        }
    }

    /*----------------------------------------------------------------
     * UntypedStructureHandler implementation
    ----------------------------------------------------------------*/
    public void startDocument() throws SAXException {
        // Rewinds to the root frame and clears all per-document state, so one object can validate
        // several documents in turn. rootTerm is null only if reset has never run.
        currentFrame = rootFrame;
        if (rootTerm != null) {
            currentFrame.particle = currentFrame.rootParticle;
            currentFrame.particle.resetTerm(rootTerm);
            currentFrame.state = STATE_ACTIVE;
        } else {
            currentFrame.state = STATE_EMPTY; // only accepting text/special children
        }
        rootSeen = false;
        identityScopes = null;
        keyScopes = null;
        ids = null;
        pendingIdRefs = null;
        pendingErrors = null;
        contentHandler.startDocument();
    }

    /**
     * Order matters: dangling IDREFs are queued before the handler's endDocument, and all queued
     * errors, including a missing root, are flushed after it.
     */
    public void endDocument() throws SAXException {
        if (!rootSeen) {
            addToValidationErrorList(new NoRootElementException());
        }
        if (ids != null) {
            checkDanglingIdRefs();
        }
        contentHandler.endDocument();
        if (pendingErrors != null) {
            flushErrors();
        }
    }

    /**
     * Resolves the declaration and type of a new element and pushes a frame for it. Matching
     * against the parent's content model waits until endAttributes, because the nil attribute is
     * not yet known.
     */
    public void startElement(ExpandedName elementName, XmlTypedValue typeNameValue) throws SAXException {
        ElementFrame parentFrame = currentFrame;
        currentFrame = parentFrame.pushChild();
        ElementFrame frame = currentFrame;
        frame.elementName = elementName;
        frame.hasText = false;
        // Per-start-tag state, read by the attribute methods and by endAttributes.
        reservedAttributeSeen = false;
        attributesValidator = null;
        nilled = false;
        try {
            // A parent with simple or nilled content accepts no children; the nilled case produces
            // the more specific error.
            if (parentFrame.state == STATE_EMPTY) {
                if (parentFrame.contentKind == NILLED) {
                    throw new UnexpectedContentInNilledElementException(elementName);
                } else {
                    throw new UnexpectedElementInSimpleValueException(elementName);
                }
            }
            ExpandedName typeName;
            // The explicit type name arrives either as an ExpandedName or as a typed value. A
            // typed value's serialized QName is parsed with the current prefix bindings, and a bad
            // QName becomes ValueParseException.
            if (typeNameValue == null) {
                typeName = null;
            } else if (typeNameValue instanceof ExpandedName) {
                typeName = (ExpandedName) typeNameValue;
            } else {
                String qname = typeNameValue.getSerializedForm(serializationContext);
                try {
                    typeName = ExpandedName.parseExpandedName(qname, this.serializationContext);
                } catch (XmlAtomicValueParseException e) {
                    throw new ValueParseException(qname, XSDL.QNAME, e.getMessage());
                }
            }
            DefaultElement element = null;
            // Declarations are looked up only under an active or skipped parent. Under an invalid
            // parent, element and type stay null and the element is forwarded undeclared.
            if (parentFrame.state == STATE_ACTIVE || parentFrame.state == STATE_SKIPPED) {
                DefaultType parentType = parentFrame.type;
                // Elements declared locally in the parent's type take precedence over global
                // declarations with the same name.
                if (parentType != null) {
                    element = (DefaultElement) ((MapExpandedNameToSmElement) parentType.getElementsInContext()).get(
                            elementName);
                }
                if (element == null) {
                    element = (DefaultElement) resolveElement(elementName, parentFrame);
                }
                DefaultType type;
                // Without an explicit type, an undeclared element gets a synthetic declaration
                // with a null type, which later gives it MIXED_CONTENT.
                if (typeName == null) {
                    if (element == null) {
                        element = newSyntheticElement(elementName, null);
                    }
                    type = (DefaultType) element.getType();
                    if ((type != null) && (type.getDerivationMethod() == 1) && (type.getBaseType() == null)) {
                        type = (DefaultType) XSDL.ANY_TYPE;
                    }
                } else if (element != null && element.getType() != null
                        && typeName.equals(element.getType().getExpandedName())) {
                    type = (DefaultType) element.getType();
                } else {
                    // The explicit type differs from the declared one. To decide whether an
                    // unknown type name is fatal, the loop climbs to the nearest ancestor frame
                    // that has a content-model state and reads its wildcard processContents. Only
                    // the value 1 turns an unresolved type into UnknownExplicitTypeException;
                    // otherwise type stays null.
                    type = (DefaultType) resolveType(typeName);
                    ElementFrame curFrame = parentFrame;
                    ContentState particle = null;
                    int wildcardProcessContents = 0;
                    while (particle == null && curFrame != null) {
                        particle = curFrame.particle;
                        if (particle == null) {
                            curFrame = curFrame.parent;
                        } else {
                            wildcardProcessContents = particle.wildcardProcessContents();
                        }
                    }
                    if (type == null && wildcardProcessContents == 1) {
                        throw new UnknownExplicitTypeException(typeName);
                    }
                    // An undeclared element takes the explicit type on a synthetic declaration,
                    // while a declared element requires the explicit type to equal or derive from
                    // its declared type.
                    if (element == null) {
                        element = newSyntheticElement(elementName, type);
                    } else if (!SmSupport.isEqualOrDerived(type, element.getType())) {
                        throw new InvalidExplicitTypeException(elementName, type);
                    }
                }
                if (element.isAbstract()) {
                    throw new AbstractElementException(elementName);
                }
                if ((type != null) && type.isAbstract()) {
                    throw new AbstractTypeException(elementName);
                }
                // Applies only to the document element: an element without a type must be declared
                // unless the root term is a wildcard whose processContents is not 1.
                if (!rootSeen && type == null) {
                    if (!(rootTerm instanceof SmWildcard) || ((SmWildcard) rootTerm).getProcessContents() == 1) // strict
                    {
                        throw new MissingDeclarationException(elementName);
                    }
                }
                // Stored on the frame only when every check passed; after an error, element and
                // type stay null.
                currentFrame.element = element;
                currentFrame.type = type;
                // Scopes are also entered when none is active but this element defines
                // constraints, so that every element inside a scope is passed to it.
                if (identityScopes != null || element.getIdentityConstraintsList() != null) {
                    startIdentityScopes();
                }
            }
        } catch (ValidationException e) {
            // Any failure marks both this frame (through reportError) and its parent invalid, so
            // the parent's remaining children are not matched against its content model.
            reportError(e);
            currentFrame.parent.state = STATE_INVALID;
        }
        rootSeen = true; // even if this element was nil xsi:type={undef}
        // The handler receives this start before the queued errors are reported.
        contentHandler.startElement(elementName, frame.element, frame.type);
        if (pendingErrors != null) {
            flushErrors();
        }
    }

    /**
     * ValidationErrorHandler callback. It queues the context ahead of the exception so that
     * flushErrors reports the error at that location rather than at the current one.
     */
    public void validationException(ValidationException e, LocationContext context) {
        if (pendingErrors == null) {
            pendingErrors = new ArrayList();
        }
        pendingErrors.add(context);
        pendingErrors.add(e);
    }

    /**
     * Queues an error to be reported at the current location on the next flush.
     */
    public void addToValidationErrorList(ValidationException e) {
        if (pendingErrors == null) {
            pendingErrors = new ArrayList();
        }
        pendingErrors.add(e);
    }

    /**
     * Also stops validation of the current element's content model.
     */
    private void reportError(ValidationException e) {
        addToValidationErrorList(e);
        currentFrame.state = STATE_INVALID;
    }

    /**
     * Walks the queue, taking each LocationContext entry together with the exception that follows
     * it. For example, [ctx, e1, e2] reports e1 at ctx and e2 at locationContext.
     * ValueParseException supplies its own code, and every other exception is looked up in
     * ERROR_CODES by its pattern key. The queue is dropped afterwards.
     */
    private void flushErrors() throws SAXException {
        int l = pendingErrors.size();
        for (int i = 0; i < l; i++) {
            LocationContext location = locationContext;
            if (pendingErrors.get(i) instanceof LocationContext) {
                location = (LocationContext) pendingErrors.get(i++);
            }
            ValidationException e = (ValidationException) pendingErrors.get(i);
            String code;
            if (e instanceof ValueParseException) {
                code = ((ValueParseException) e).getCodeString();
            } else {
                code = "{com.tibco.xml.validation}" + ERROR_CODES.get(e.getPatternKey());
            }
            remarkHandler.error(location.getXmlContext(), location.getLocator(), e, code);
        }
        pendingErrors = null;
    }

    /**
     * Closes the current element: it supplies default text, checks that the content model is
     * complete, closes identity scopes, then pops the frame and notifies the handler.
     */
    public void endElement() throws SAXException {
        // An empty simple-content element still yields a value: the default, the fixed value, or
        // the empty string parsed by its type.
        if (currentFrame.contentKind == SIMPLE_CONTENT && !currentFrame.hasText) {
            emitDefaultText();
        }
        ElementFrame frame = currentFrame;
        // Only an ACTIVE frame has a content-model state. accept(null) signals the end of content
        // to each enclosing ContentState, innermost first, so any of them can report missing
        // children; the first failure ends the loop.
        if (frame.state == STATE_ACTIVE) {
            try {
                for (ContentState pstate = frame.particle;;) {
                    pstate.accept(null);
                    pstate = pstate.parent;
                    if (pstate == null)
                        break;
                }
            } catch (ValidationException e) {
                addToValidationErrorList(e);
            }
        }
        try {
            if (identityScopes != null) {
                endIdentityScopes(frame.element);
            }
            if (pendingErrors != null) {
                flushErrors();
            }
        } finally {
            // Popped in a finally block so the frame chain stays in step with the input even when
            // the remark handler throws.
            currentFrame = currentFrame.popToParent();
        }
        contentHandler.endElement(frame.elementName, frame.element, frame.type);
    }

    /**
     * Validates a string attribute of the current start tag and forwards it, typed when a simple
     * validator applies and untyped otherwise.
     */
    public void attribute(ExpandedName aname, String value) throws SAXException {
        AttributeInfo attrInfo;
        XmlTypedValue tvalue;
        try {
            attrInfo = findAttributeInfo(aname);
            LegacySimpleValidator simple = (attrInfo != null ? attrInfo.m_simpleValidator : null);
            tvalue = (simple != null ? simple.string(value, serializationContext) : new XmlUntypedAtomicValue(value));
            // Only a namespaced attribute can be the nil attribute.
            if (aname.namespaceURI != null) {
                checkNilAttribute(aname, tvalue);
            }
        } catch (ValidationException e) {
            // Ignorable for attributes which are not declared and when wildcard constraint is processContent=skip
            if (isIgnorableAttributeError()) {
                // don't call reportError as it would mark the node as invalid and we want it to be processed as
                // skip if there is a non validated/declared attribute in the scope of a wildcard
                // with a processContent=skip attribute!
                currentFrame.parent.state = STATE_INVALID;
                forwardAttribute(aname, value, null);
                return;
            }

            reportError(e);

            // A bad explicit type attribute also switches off checking of the parent's remaining
            // children, beyond the current frame that reportError has already marked.
            if (XSDLConstants.ENAME_ATTR_TYPE.equals(aname)) {
                currentFrame.parent.state = STATE_INVALID;
            }

            // still output the attribute, using the unvalidated value
            forwardAttribute(aname, value, null);

            // Errors are flushed after forwarding, so the location context already names this
            // attribute.
            flushErrors();
            return;
        }

        // Forwarding comes before checkAttributeValue, so errors found there are reported with
        // this attribute as their location.
        forwardTypedAttribute(aname, tvalue, attrInfo != null ? attrInfo.m_attribute : null);

        if (attrInfo != null) {
            checkAttributeValue(tvalue, attrInfo);
        }

        if (pendingErrors != null) {
            // ignore any validation exception when there is a not declared attribute with a processContents=skip
            // in the scope of one of the named wildcard parents
            if (isIgnorableAttributeError()) {
                currentFrame.parent.state = STATE_INVALID;
                pendingErrors = null;
            } else {
                flushErrors();
            }
        }
    }

    /**
     * Variant for attributes delivered as typed values. A simple validator converts the value to
     * the declared type; otherwise it is forwarded as given. Error handling matches the string
     * variant.
     */
    public void attribute(ExpandedName aname, XmlTypedValue value) throws SAXException {
        AttributeInfo attrInfo;

        try {
            attrInfo = findAttributeInfo(aname);
            LegacySimpleValidator svr = (attrInfo != null ? attrInfo.m_simpleValidator : null);
            if (svr != null) {
                value = svr.typedValue(value, serializationContext);
            }
            if (aname.namespaceURI != null) {
                checkNilAttribute(aname, value);
            }
        } catch (ValidationException e) {
            // Ignorable for attributes which are not declared and when wildcard constraint is processContent=skip
            if (isIgnorableAttributeError()) {
                // don't call reportError as it would mark the node as invalid and we want it to be processed as
                // skip if there's a non validated/declared attribute in the scope of a wildcard
                // with a processContent=skip attribute!
                currentFrame.parent.state = STATE_INVALID;
                forwardTypedAttribute(aname, value, null);
                return;
            }

            reportError(e);

            if (XSDLConstants.ENAME_ATTR_TYPE.equals(aname)) {
                currentFrame.parent.state = STATE_INVALID;
            }

            // still output the attribute, using the unvalidated value
            forwardTypedAttribute(aname, value, null);
            flushErrors();
            return;
        }

        forwardTypedAttribute(aname, value, attrInfo != null ? attrInfo.m_attribute : null);

        if (attrInfo != null) {
            checkAttributeValue(value, attrInfo);
        }

        if (pendingErrors != null) {
            if (isIgnorableAttributeError()) {
                // ignore any validation exception when there is a not declared attribute in the scope of one of the
                // named wildcard parents
                currentFrame.parent.state = STATE_INVALID;
                pendingErrors = null;
            } else {
                flushErrors();
            }
        }
    }

    /**
     * Returns the declaration info for an attribute, or null when the element has no type.
     * Reserved namespaced attributes are matched first and need no declaration. Declared
     * attributes are marked in attributesSeen, and any other attribute must be admitted by an
     * attribute wildcard or UnexpectedAttributeException is thrown.
     */
    private AttributeInfo findAttributeInfo(ExpandedName aname) throws ValidationException {
        if (aname.namespaceURI != null) {
            AttributeInfo reserved = GeneralAttributesValidator.getReservedAttributeInfo(aname);
            if (reserved != null) {
                reservedAttributeSeen = true;
                return reserved;
            }
        }

        // The validator is chosen by the first non-reserved attribute, which also clears
        // attributesSeen for this element.
        if (this.attributesValidator == null) {
            this.attributesValidator = selectAttributesValidator(currentFrame.type);
        }
        if (this.attributesValidator == NO_TYPE_ATTRIBUTES) {
            return null;
        }
        AttributeInfo info = this.attributesValidator.attribute(aname);
        if (info != null) {
            this.attributesSeen[info.m_index] = true;
        } else {
            // Check the wildcards
            info = this.attributesValidator.tryWildcards(aname, componentProvider);
            if (info == null) {

                throw new UnexpectedAttributeException(aname);
            }
        }

        return info;
    }

    /**
     * Records the boolean value of the nil attribute under either of its two recognised names. The
     * value is expected to be already typed as boolean, so a cast failure is wrapped as a runtime
     * error.
     */
    private void checkNilAttribute(ExpandedName aname, XmlTypedValue rvalue) {
        if (aname.equals(XSDLConstants.ENAME_ATTR_NIL) || aname.equals(XSDL20001024Constants.ENAME_ATTR_NULL)) {
            try {
                nilled = rvalue.getAtom(0).castAsBoolean();
            } catch (XmlAtomicValueCastException e) {
                // Should never happen
                throw new RuntimeWrapException(e);
            }
        }
    }

    /**
     * Checks a validated attribute value after forwarding: it registers IDs, records IDREFs,
     * checks the fixed value, and feeds identity scopes. Fixed values are compared as typed values
     * with equals.
     */
    private void checkAttributeValue(XmlTypedValue value, AttributeInfo ai) {
        if (ai.m_simpleValidator != null) {
            if (ai.m_simpleValidator.mIsID) {
                registerId(value.getSerializedForm(null));
            } else if (ai.m_simpleValidator.mIsIdRef) {
                doIdRef(value);
            }
        }

        XmlTypedValue fixedValue = ai.m_attribute != null ? ai.m_attribute.getFixedTypedValue() : AtomSequence.EMPTY;
        if (fixedValue != AtomSequence.EMPTY && !value.equals(fixedValue)) {
            reportError(new FixedValueOverriddenException(value, fixedValue));
        }

        if (identityScopes != null) {
            attributeToScopes(ai.m_name, value);
        }
    }

    /**
     * Chooses the attribute validator for a type, building a fresh GeneralAttributesValidator for
     * each element. attributesSeen is reused when long enough, and only its first count flags are
     * cleared; for example, count 3 with an array of 5 clears indexes 0 to 2.
     */
    private GeneralAttributesValidator selectAttributesValidator(DefaultType type) {
        if (type == null) {
            return NO_TYPE_ATTRIBUTES;
        }
        if (type.getAttributeModel() == null) {
            return NO_MODEL_ATTRIBUTES;
        }
        // Built for each element: the type's cache slot holds InstanceValidator's AttributeIndex.
        GeneralAttributesValidator validator = new GeneralAttributesValidator(type.getAttributeModel());
        int count = validator.getAttributeCount();
        if (count > 0) {
            if (this.attributesSeen == null || this.attributesSeen.length < count) {
                this.attributesSeen = new boolean[count];
            }
            for (int i = 0; i < count; i++) {
                this.attributesSeen[i] = false;
            }
        }
        return validator;
    }

    /**
     * Ends the start tag. It matches the element against its parent and fixes its content kind,
     * then adds default or fixed values for declared attributes that were not supplied and reports
     * required attributes that are missing.
     */
    public void endAttributes() throws SAXException {
        if (this.attributesValidator != null || reservedAttributeSeen) {

            // Clears the attribute name left by the last forwarded attribute, so later errors
            // point at the element.
            locationContext.setAttributeName(null);
        }
        // Must run after all attributes, because matching depends on the nil flag.
        resolveContentState();
        if (pendingErrors != null) {
            flushErrors();
        }

        // An invalid element gets no default attributes and no missing-attribute errors.
        if (currentFrame.state == STATE_INVALID) {
            return;
        }

        DefaultType type = currentFrame.type;
        // When the tag had no attributes, the validator is chosen now so that defaults can still
        // be applied.
        if (this.attributesValidator == null && type != null && type.getAttributeModel() != null) {
            this.attributesValidator = selectAttributesValidator(type);
        }
        if (this.attributesValidator != null) {
            AttributeInfo[] attrs = this.attributesValidator.getAttributeInfo();
            if (attrs != null) {
                for (int i = 0; i < attrs.length; i++) {
                    AttributeInfo info = attrs[i];
                    // Relies on AttributeInfo.m_index being equal to the position i in
                    // getAttributeInfo().
                    if (!this.attributesSeen[i]) {
                        applyDefaultAttribute(info);
                    }
                }
            }
        }
    }

    /**
     * Supplies a missing attribute, preferring the default value over the fixed value; with
     * neither, a required attribute is reported. The supplied value also feeds identity scopes,
     * with any errors located at that attribute.
     */
    private void applyDefaultAttribute(AttributeInfo info) throws SAXException {
        SmAttribute attr = info.m_attribute;
        XmlTypedValue dvalue = attr != null ? attr.getDefaultTypedValue() : AtomSequence.EMPTY;
        XmlTypedValue fvalue = attr != null ? attr.getFixedTypedValue() : AtomSequence.EMPTY;
        XmlTypedValue value = null;
        if (dvalue != AtomSequence.EMPTY) {
            value = dvalue;
        } else if (fvalue != AtomSequence.EMPTY) {
            value = fvalue;
        }
        if (value == null) {
            if (info.m_required) {
                reportError(new MissingAttributesException(info.m_name));
                flushErrors();
            }
        } else {
            contentHandler.attribute(info.m_name, value, attr);
            if (identityScopes != null) {
                attributeToScopes(info.m_name, value);
                if (pendingErrors != null) {
                    locationContext.setAttributeName(info.m_name);
                    flushErrors();
                    locationContext.setAttributeName(null);
                }
            }
        }
    }

    /**
     * Sets the attribute name after the handler call, so errors queued next are located at this
     * attribute.
     */
    private void forwardTypedAttribute(ExpandedName name, XmlTypedValue value, SmAttribute attribute)
            throws SAXException {
        contentHandler.attribute(name, value, attribute);
        locationContext.setAttributeName(name);
    }

    private void forwardAttribute(ExpandedName name, String svalue, SmAttribute attribute) throws SAXException {
        contentHandler.attribute(name, svalue, attribute);
        locationContext.setAttributeName(name);
    }

    /**
     * Matches the current element against the content of its parent and sets
     * up the state and content kind of the current element.
     */
    private void resolveContentState() {
        ElementFrame frame = currentFrame;
        DefaultType type = frame.type;
        ElementFrame parentFrame = frame.parent;
        int parentState = parentFrame.state;
        // Children of an invalid parent are not checked, and children of a skipped parent are
        // accepted without matching.
        if (parentState == STATE_INVALID) {
            frame.state = STATE_INVALID;
        } else if (parentState == STATE_SKIPPED) {
            frame.state = STATE_ACTIVE;
        } else {
            // find the particle that accepts the element, if any.
            try {
                matchChildElement();
            } catch (ValidationException e) {
                // A mismatch invalidates both the element and the rest of its parent's content.
                reportError(e);
                parentFrame.state = STATE_INVALID;

                // if the element name matched a synthetic element, and that
                // element wasn't declared in any sensible particle then the
                // particle is finished and we need to indicate the exception.
                if (e instanceof UnexpectedElementException && frame.element instanceof SyntheticElement) {
                    addToValidationErrorList(new MissingDeclarationException(frame.elementName));
                }
            }
        }

        // An ACTIVE element with a content model gets a fresh ContentState. One without a model
        // accepts no children, except under a skipped parent, where it stays skipped so its
        // children are still resolved by name.
        SmModelGroup model = (type != null) ? type.getContentModel() : null;
        if (frame.state == STATE_ACTIVE) {
            if (model == null) {
                if (parentState == STATE_SKIPPED) {
                    frame.state = STATE_SKIPPED;
                } else {
                    frame.state = STATE_EMPTY;
                }
            } else {
                // clear children from previous incarnations of the element
                frame.particle = frame.rootParticle; // avoids allocation
                frame.particle.resetTerm(model);
            }
        }

        // Nilled takes priority over the type, and an element with no type is handled as mixed so
        // that any text is accepted.
        if (nilled) {
            frame.contentKind = NILLED;
        } else if (type == null) {
            frame.contentKind = MIXED_CONTENT;
        } else if (model == null) {
            frame.contentKind = SIMPLE_CONTENT;
            // Built for each element: the type's cache slot holds InstanceValidator's TypeValidator.
            frame.simpleValidator = new LegacySimpleValidator(type);
        } else if (type.isMixedContent()) {
            frame.contentKind = MIXED_CONTENT;
        } else {
            frame.contentKind = ELEMENT_ONLY;
        }
    }

    /**
     * Finds the ContentState that accepts the current element, starting at the parent's current
     * position and moving outward through enclosing states. It then advances the parent to that
     * state, so the next sibling continues from there.
     */
    private void matchChildElement() throws ValidationException {
        ElementFrame frame = currentFrame;
        ElementFrame parentFrame = frame.parent;
        ContentState pstate = parentFrame.particle;
        if (pstate == null) {
            throw new RuntimeException(); // should never happen
        }

        // Walk outward through the enclosing particles until one accepts the element.
        ContentState matched = null;
        ContentState particle = pstate;
        for (; particle != null; particle = particle.parent) {
            ContentState resolved = particle.accept(frame.element);
            if (resolved != null) {
                matched = resolved;
                break;
            }
        }

        if (matched == null) {
            throw new UnexpectedElementException(frame.elementName, pstate.expectedNames());
        }

        // Now we have the matching context
        parentFrame.particle = matched;
        particle = matched;

        // A nilled element must be nillable, which synthetic declarations always are, and then
        // accepts no content.
        if (nilled) {
            if (!frame.element.isNillable()) {
                throw new InvalidNilAttributeException(frame.element);
            }
            frame.state = STATE_EMPTY;
        } else {
            // When the matched term differs from the declaration found by name, the frame adopts
            // the matched term.
            DefaultElement element = (DefaultElement) particle.currentTerm;
            if (element != null && element != frame.element) {
                // set the element to the matched element.
                frame.element = element; // changing the jazz element saves allocation.
            }
            frame.state = STATE_ACTIVE;
            // For a wildcard match, processContents decides the outcome: 1 requires a resolved
            // type; 0, with no matched term and a synthetic declaration, makes the frame skipped;
            // 2 switches off validation of the subtree; and -1 leaves the frame active.
            if (particle.isWildcard) {
                int processContents = particle.wildcardProcessContents();
                if (processContents != -1) {
                    if (processContents == 1) {
                        // an element matched by a strict wildcard must have a type
                        if (frame.type == null) {
                            throw new UnexpectedElementException(frame.elementName, particle.expectedNames());
                        }
                    } else if (processContents == 0) {
                        if (element == null && frame.element instanceof SyntheticElement) {
                            // no declaration matched: do not warn, the children are still looked up
                            frame.state = STATE_SKIPPED;
                        }
                    } else if (processContents == 2) {
                        // Do not validate the tree below this element.
                        frame.state = STATE_INVALID;
                    }
                }
            }
        }
    }

    /**
     * Handles character data according to the content kind fixed at endAttributes. Text at
     * document level, where the root frame's contentKind stays -1, matches no branch and is not
     * forwarded.
     */
    public void text(String text) throws SAXException {
        currentFrame.hasText = true;
        int contentKind = currentFrame.contentKind;
        if (contentKind == SIMPLE_CONTENT) {
            XmlTypedValue value;
            try {
                // Invalid text is reported and forwarded unparsed.
                value = currentFrame.simpleValidator.string(text, serializationContext);
            } catch (ValidationException e) {
                reportError(e);
                contentHandler.text(text, false);
                return;
            }

            // ID and IDREF values are collected only after a successful parse.
            if (currentFrame.simpleValidator.mIsID) {
                registerId(value.getSerializedForm(null));
            } else if (currentFrame.simpleValidator.mIsIdRef) {
                doIdRef(value);
            }

            // Check element fixed value
            XmlTypedValue fixedValue = (currentFrame.element != null) ? currentFrame.element.getFixedTypedValue()
                    : AtomSequence.EMPTY;
            if (fixedValue != AtomSequence.EMPTY) {
                if (!value.equals(fixedValue)) {
                    reportError(new FixedValueOverriddenException(text, fixedValue));
                }
            }

            if (identityScopes != null) {
                textToScopes(value);
            }

            contentHandler.text(value, false);
        } else if (contentKind == MIXED_CONTENT) {
            XmlUntypedAtomicValue value = new XmlUntypedAtomicValue(text);
            if (identityScopes != null) {
                textToScopes(value);
            }
            contentHandler.text(value, false);
        } else if (contentKind == ELEMENT_ONLY) {
            // Whitespace between children is forwarded as ignorable. Any other text is an error,
            // whose kind depends on whether the content model has no top-level particles.
            if (text.trim().length() > 0) {
                if (isEmptyContent()) {
                    reportError(new NilTextException(text, null));
                } else {
                    reportError(new UnexpectedTextException(text));
                }
                contentHandler.text(text, false);
            } else {
                contentHandler.ignorableWhitespace(text, false);
            }
        } else if (contentKind == NILLED) {
            // In a nilled element even whitespace-only text is reported.
            if (text.length() > 0) {
                addToValidationErrorList(new NilTextException(text, currentFrame.element));
            }
            contentHandler.text(text, false);
        }
        if (pendingErrors != null) {
            flushErrors();
        }
    }

    /**
     * Supplies text for a simple-content element that received none: the default value first, then
     * the fixed value, else the empty string parsed by the type, which reports an error for types
     * that reject it.
     */
    private void emitDefaultText() throws SAXException {
        DefaultElement e = currentFrame.element;
        XmlTypedValue dvalue = (e != null) ? e.getDefaultTypedValue() : AtomSequence.EMPTY;
        XmlTypedValue fvalue = (e != null) ? e.getFixedTypedValue() : AtomSequence.EMPTY;
        XmlTypedValue value = null;
        if (dvalue != AtomSequence.EMPTY) {
            value = dvalue;
        } else if (fvalue != AtomSequence.EMPTY) {
            value = fvalue;
        }
        if (value == null) {
            try {
                value = currentFrame.simpleValidator.string("", serializationContext);
            } catch (ValidationException ex) {
                reportError(ex);
                contentHandler.text("", false);
                return;
            }
        }
        if (identityScopes != null) {
            textToScopes(value);
        }
        contentHandler.text(value, false);
    }

    /**
     * Typed-text variant of text(String). Values whose primitive kind already matches the
     * validator skip the full conversion, for example an XsString for a UT.STRING type, or any
     * atomic value whose uber type equals the validator's.
     */
    public void text(XmlTypedValue value) throws SAXException {
        currentFrame.hasText = true;
        int contentKind = currentFrame.contentKind;
        if (contentKind == SIMPLE_CONTENT) {
            // Check the uberType to see if this is acceptable.
            LegacySimpleValidator validator = currentFrame.simpleValidator;
            XmlUberType uberType = validator.m_uberType;
            boolean typeCheckOK = false;
            // If primitive type is known
            if (uberType != null) {
                if (uberType == UT.STRING && value instanceof XsString) {
                    typeCheckOK = true;
                } else if (value instanceof AbstractXmlAtomicValue) {
                    // Normal Primitive test
                    typeCheckOK = (((AbstractXmlAtomicValue) value).getUberType() == uberType);
                }
            }
            // full check
            if (typeCheckOK == false) {
                try {
                    value = validator.typedValue(value, serializationContext);
                } catch (ValidationException e) {
                    reportError(e);
                    contentHandler.text(value, false);
                    return;
                }
            }

            if (validator.mIsID) {
                registerId(value.getSerializedForm(null));
            } else if (validator.mIsIdRef) {
                doIdRef(value);
            }

            // Check element fixed value
            XmlTypedValue fixedValue = (currentFrame.element != null) ? currentFrame.element.getFixedTypedValue()
                    : AtomSequence.EMPTY;
            if (fixedValue != AtomSequence.EMPTY) {
                if (!value.equals(fixedValue)) {
                    reportError(new FixedValueOverriddenException(value, fixedValue));
                }
            }

            if (identityScopes != null) {
                textToScopes(value);
            }
            contentHandler.text(value, false);
        } else if (contentKind == MIXED_CONTENT) {
            if (identityScopes != null) {
                textToScopes(value);
            }
            contentHandler.text(value, false);
        } else if (contentKind == ELEMENT_ONLY) {
            if (!value.isWhitespace()) {
                String svalue = value.getSerializedForm(serializationContext);
                if (isEmptyContent()) {
                    reportError(new NilTextException(svalue, null));
                } else {
                    reportError(new UnexpectedTextException(svalue));
                }
                contentHandler.text(value, false);
            } else {
                contentHandler.ignorableWhitespace(value.getSerializedForm(null), false);
            }
        } else if (contentKind == NILLED) {
            String svalue = value.getSerializedForm(serializationContext);
            if (svalue.length() > 0) {
                addToValidationErrorList(new NilTextException(svalue, currentFrame.element));
            }
            contentHandler.text(value, false);
        }
        if (pendingErrors != null) {
            flushErrors();
        }
    }

    // Only the top-level particles of the content model are checked.
    private boolean isEmptyContent() {
        // True when the type's content model is a DefaultModelGroup with no particles; in that
        // case the text methods report NilTextException instead of UnexpectedTextException.
        SmModelGroup mg = (currentFrame.type != null ? currentFrame.type.getContentModel() : null);
        if (mg instanceof DefaultModelGroup) {
            ArrayList ps = ((DefaultModelGroup) mg).getArrayListParticles();
            if (ps == null || ps.size() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds an ID, reporting a duplicate, and resolves earlier forward references to it by removing
     * them from pendingIdRefs.
     */
    private void registerId(String value) {
        if (ids == null) {
            ids = new HashSet();
            pendingIdRefs = new ListHashMap();
        }
        if (!ids.add(value)) {
            reportError(new DuplicateIDException(value));
        }
        // Remove the value from the pendingIdRefs
        pendingIdRefs.remove(value);
    }

    /**
     * Records each atom of an IDREF or IDREFS value that does not yet match a known ID, together
     * with a snapshot of the current location; a later registerId removes it. For example, IDREFS
     * "a b" where only a is known leaves b pending.
     */
    public void doIdRef(XmlTypedValue value) {
        if (ids == null) {
            ids = new HashSet();
            pendingIdRefs = new ListHashMap();
        }
        for (int idx = 0, itemCount = value.size(); idx < itemCount; idx++) {
            String svalue = value.getAtom(idx).getSerializedForm(null);
            if (!ids.contains(svalue)) {
                XmlContextOnXPathString context = new XmlContextOnXPathString(locationContext);
                pendingIdRefs.put(svalue, context, true);
            }
        }
    }

    /**
     * Called from endDocument. Every reference still pending is queued with its own saved
     * location, one error per referencing place, and then both collections are cleared.
     */
    private void checkDanglingIdRefs() {
        if (pendingIdRefs.size() != 0) {
            for (String id : (Set<String>) pendingIdRefs.keySet()) {
                List locations = pendingIdRefs.getList(id);
                for (int j = 0; j < locations.size(); j++) {
                    DanglingIDReferenceException ex = new DanglingIDReferenceException(id, (LocationContext) locations
                            .get(j));
                    validationException(ex, ex.getContext());
                }
            }
        }
        ids.clear();
        pendingIdRefs.clear();
    }

    // ---------- Identity Scopes --------------------

    private void startIdentityScopes() {
        // Propagate startElement down the existing scopes
        // Need to do this before initializing new scopes or we will get an extra level
        // of element.
        if (identityScopes != null) {
            for (int i = 0, l = identityScopes.size(); i < l; i++) {
                ((IdentityScope) identityScopes.get(i)).startElement(currentFrame.elementName, currentFrame.element);
            }
        }
        // Each constraint defined on this element opens a new scope.
        List constraints = currentFrame.element.getIdentityConstraintsList();
        if (constraints != null) {
            if (identityScopes == null) {
                identityScopes = new ArrayList();
            }
            for (int i = 0; i < constraints.size(); i++) {
                SmIdentityConstraint ic = (SmIdentityConstraint) constraints.get(i);
                IdentityScope idScope = null;
                switch (ic.getCategory()) {
                // Category 0 scopes are registered in keyScopes and offered to every existing
                // scope, so that references waiting for them can be resolved.
                case 0:
                    idScope = new IdentityScope(null, ic, this, locationContext);
                    if (keyScopes == null) {
                        keyScopes = new HashMap();
                    }
                    keyScopes.put(ic, idScope);
                    // See if there are any dangling keyrefs to be checked
                    for (int j = 0; j < identityScopes.size(); j++) {
                        IdentityScope s = (IdentityScope) identityScopes.get(j);
                        s.checkForKeyRefMatchToKey(idScope);
                    }
                    break;
                // A category 1 scope is linked to the scope opened for the referenced constraint,
                // looked up in keyScopes, or to null when none is open.
                case 1: {
                    IdentityScope keyScope = (keyScopes != null) ? (IdentityScope) keyScopes.get(ic.getReferencedKey())
                            : null;
                    idScope = new IdentityScope(keyScope, ic, this, locationContext);
                }
                    break;
                case 2:
                    idScope = new IdentityScope(null, ic, this, locationContext);
                    break;
                }
                identityScopes.add(idScope);
            }
        }
    }

    /**
     * Closes the scopes whose context is the ending element, walking backwards so removals do not
     * shift entries not yet visited; category 1 scopes report unmatched references first.
     * Surviving scopes then see the end of the element, and the list is reset to null once it is
     * empty.
     */
    private void endIdentityScopes(SmElement element) {
        for (int i = identityScopes.size() - 1; i >= 0; i--) {
            IdentityScope idScope = (IdentityScope) identityScopes.get(i);
            SmIdentityConstraint ic = idScope.getConstraint();
            if (ic.getContext() == element) {
                if (ic.getCategory() == 1) {
                    idScope.reportUnmatchedRefs();
                }
                if (keyScopes != null) {
                    keyScopes.remove(ic);
                }
                identityScopes.remove(i);
            }
        }
        int l = identityScopes.size();
        for (int i = 0; i < l; i++) {
            ((IdentityScope) identityScopes.get(i)).endElement();
        }
        if (identityScopes.size() == 0) {
            identityScopes = null;
        }
    }

    /**
     * Passes an attribute value to every active scope.
     */
    private void attributeToScopes(ExpandedName attr, XmlTypedValue value) {
        for (int i = 0, l = identityScopes.size(); i < l; i++) {
            ((IdentityScope) identityScopes.get(i)).attribute(attr, value);
        }
    }

    private void textToScopes(XmlTypedValue value) {
        for (int i = 0, l = identityScopes.size(); i < l; i++) {
            ((IdentityScope) identityScopes.get(i)).text(value);
        }
    }

    // -----------------------------------------------------
    // ---------Schema Resolution-Methods ------------------
    // -----------------------------------------------------

    private static DefaultElement newSyntheticElement(ExpandedName qName, SmType type) {
        // Synthetic declarations are nillable, so a nil attribute on an undeclared element is
        // accepted.
        DefaultElement element = new SyntheticElement();
        element.setType(type);
        element.setExpandedName(qName);
        element.setNillable(true);
        return element;
    }

    /**
     * Finds the global declaration for an element name: the root name maps to rootTerm, then the
     * native schemas are checked, then the component provider. A declaration with errors raises
     * InvalidComponentException, unless the parent's current particle is a wildcard with
     * processContents 2, in which case null is returned.
     */
    private SmComponent resolveElement(ExpandedName qName, ElementFrame currentParticleFrame)
            throws InvalidComponentException {
        if (qName.equals(rootName)) {
            return rootTerm;
        }
        SmComponent result = null;

        // Native schemas are handled especially.
        SmSchema nsSchema = nativeSchemas.getSchema(qName.getNamespaceURI());
        if (nsSchema != null) {
            result = nsSchema.getComponent(1, qName.getLocalName());
        }
        if (result != null) {
            return result;
        }

        result = componentProvider.getElement(qName);
        if (result != null && result.hasErrors(TnsErrorSeverity.ERROR, false)) {
            boolean skipElementInvalidForHierarchy = false;
            if (currentParticleFrame != null) {
                if (currentParticleFrame.particle != null) {
                    if ((currentParticleFrame.particle.isWildcard) && (currentParticleFrame.particle.particle != null)
                            && (currentParticleFrame.particle.particle.term instanceof SmWildcard)
                            && ((SmWildcard) currentParticleFrame.particle.particle.term).getProcessContents() == 2) {
                        // processContents="skip"
                        skipElementInvalidForHierarchy = true;
                    }
                }
            }
            if (skipElementInvalidForHierarchy) {
                return null; // the caller handles the wildcard processContents="skip" case
            }

            throw new InvalidComponentException(result);
        }

        return result;
    }

    /**
     * Uses the same lookup order for types, without the root or wildcard special cases, so a type
     * with errors always raises InvalidComponentException.
     */
    private SmComponent resolveType(ExpandedName qName) throws InvalidComponentException {
        SmComponent result = null;
        SmSchema nsSchema = nativeSchemas.getSchema(qName.getNamespaceURI());
        if (nsSchema != null) {
            result = nsSchema.getComponent(0, qName.getLocalName());
        }
        if (result != null) {
            return result;
        }

        result = componentProvider.getType(qName);

        if (result != null && result.hasErrors(TnsErrorSeverity.ERROR, false)) {
            throw new InvalidComponentException(result);
        }

        return result;
    }

    /**
     * Tells whether attribute errors of the current element can be ignored
     * because the element is accepted by a skipping wildcard of its parent.
     */
    private boolean isIgnorableAttributeError() {
        ContentState matched = null;
        if (currentFrame.parent == null) // root element
            return false;
        // Attributes are processed before resolveContentState, so the parent's particle has not
        // consumed this element yet. The walk works on copies, so this trial match does not
        // advance the real content-model state.
        ContentState particle = currentFrame.parent.particle;
        for (; particle != null; particle = particle.parent) {
            if (particle.particle.kind == 5)
            {
                return false;
            }
            ContentState resolved = particle.copy();
            try {
                resolved = resolved.accept(currentFrame.element);
            } catch (ValidationException ex) {
                return false;
            }
            if (resolved != null) {
                matched = resolved;
                break;
            }
        }

        if (matched == null) {
            return false;
        }

        // Only a match by a wildcard with processContents 2 makes attribute errors ignorable; an
        // error during the trial match also yields false.
        if (matched.isWildcard) {
            int processContents = matched.wildcardProcessContents();
            if (processContents == 2) {
                return true;
            }
        }

        return false;
    }

}
