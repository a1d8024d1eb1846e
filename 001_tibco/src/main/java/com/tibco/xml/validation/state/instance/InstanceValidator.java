/*
 * Validates a stream of XML infoset events against schema components. Every event is passed on to
 * a downstream content handler, together with the element declaration, type or attribute
 * declaration that matched it. A chain of reusable ElementFrame objects tracks each open element.
 * startElement resolves the declaration and type, attribute and typedAttribute check attributes,
 * startContent adds defaulted attributes and matches the element against its parent's content
 * model, characters and typedCharacters check text by content kind, and endElement closes the
 * content model. Errors are queued in pendingErrors and handed to the remark handler, usually at
 * the end of the same event, while ID references and identity-constraint states are tracked across
 * the document. initialize must run before startDocument.
 */
package com.tibco.xml.validation.state.instance;

import com.tibco.util.RuntimeWrapException;
import com.tibco.util.coll.ListHashMap;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.helpers.XmlRemarkThrower;
import com.tibco.xml.data.context.helpers.LocatedContext;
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
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.build.MutableWildcard;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024Constants;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.schema.helpers.MapExpandedNameToSmElement;
import com.tibco.xml.schema.impl.DefaultDataComponent;
import com.tibco.xml.schema.impl.DefaultElement;
import com.tibco.xml.schema.impl.DefaultModelGroup;
import com.tibco.xml.schema.impl.DefaultType;
import com.tibco.xml.schema.impl.DefaultWildcard;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.validation.exception.UnexpectedContentInNilledElementException;
import com.tibco.xml.validation.exception.DanglingIDReferenceException;
import com.tibco.xml.validation.exception.UnexpectedAttributeException;
import com.tibco.xml.validation.exception.NilTextException;
import com.tibco.xml.validation.exception.InvalidNilAttributeException;
import com.tibco.xml.validation.exception.InvalidComponentException;
import com.tibco.xml.validation.exception.FixedValueOverriddenException;
import com.tibco.xml.validation.exception.AbstractElementException;
import com.tibco.xml.validation.exception.AbstractTypeException;
import com.tibco.xml.validation.exception.UnexpectedElementInSimpleValueException;
import com.tibco.xml.validation.exception.ValueParseException;
import com.tibco.xml.validation.exception.UnexpectedTextException2;
import com.tibco.xml.validation.exception.MissingDeclarationException;
import com.tibco.xml.validation.exception.UnknownExplicitTypeException;
import com.tibco.xml.validation.exception.NoRootElementException;
import com.tibco.xml.validation.exception.InvalidExplicitTypeException;
import com.tibco.xml.validation.exception.UnexpectedElementException;
import com.tibco.xml.validation.exception.MissingAttributesException;
import com.tibco.xml.validation.exception.DuplicateIDException;
import com.tibco.xml.validation.exception.ValidationExceptionBase;
import com.tibco.xml.validation.kernel.NativeSchemaProvider;
import com.tibco.xml.validation.state.StateTransition;
import com.tibco.xml.validation.state.XmlEventHandler;
import com.tibco.xml.validation.state.ValidationContext;
import com.tibco.xml.validation.state.attribute.AttributeIndex;
import com.tibco.xml.validation.state.attribute.AttributeUse;
import com.tibco.xml.validation.state.content.ContentState;
import com.tibco.xml.validation.state.glue.TypeValidator;
import com.tibco.xml.validation.state.identity.IdentityConstraintState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Per element the expected order is startElement, then any attribute or typedAttribute calls, then
 * startContent, then text and child elements, then endElement. startContent decides the frame's
 * state and content kind, so text arriving before it finds contentKind still -1 and matches no
 * branch in characters.
 */
public final class InstanceValidator implements XmlEventHandler, StateTransition
{

    // content kinds of an element frame
    private static final int CONTENT_ELEMENT_ONLY = 0;

    /**
     * Chosen when the nil attribute evaluated to true; any non-empty text in the element is then
     * reported.
     */
    private static final int CONTENT_NILLED = 1;

    /**
     * Chosen for a type without a content model: text is parsed by the frame's simpleValidator,
     * and an element with no text gets a default, fixed or empty value at endElement.
     */
    private static final int CONTENT_SIMPLE = 2;

    /**
     * Chosen for mixed content and for elements without a type; text is forwarded as untyped
     * atomic values without checks.
     */
    private static final int CONTENT_ANY = 3;

    // validation states of an element frame
    private static final int STATE_VALIDATING = 1;

    /**
     * Children of an invalid frame are neither looked up in startElement nor matched in
     * updateFrameState, and each of them becomes invalid too.
     */
    private static final int STATE_INVALID = 2;

    /**
     * No child elements are allowed; startElement reports one as content in a nilled element or as
     * an element inside a simple value.
     */
    private static final int STATE_CLOSED = 3;

    /**
     * Children are looked up but not matched against a content model; a child of a lax frame
     * starts out validating and stays lax if it has no content model.
     */
    private static final int STATE_LAX = 4;

    /**
     * Returned for frames without a type; findAttributeDefinition then returns null for every
     * attribute, so they are forwarded without a declaration.
     */
    private static final AttributeIndex EMPTY_ATTRIBUTE_VALIDATOR = new AttributeIndex();

    /**
     * Returned when the type has no attribute model; unlike EMPTY_ATTRIBUTE_VALIDATOR it is still
     * asked for names and wildcards.
     */
    private static final AttributeIndex NO_ATTRIBUTE_VALIDATOR = new AttributeIndex(null);

    /**
     * Root particle used when initialize receives none. The static block sets its processContents
     * to 1, and with that value startElement requires a declaration for the document element.
     */
    private static final SmParticleTerm ANY_WILDCARD = new DefaultWildcard();

    static {
        ((MutableWildcard) ANY_WILDCARD).setProcessContents(1);
    }

    /**
     * Built-in schema source consulted before the component provider in findElementDeclaration and
     * findTypeDefinition.
     */
    private static final NativeSchemaProvider SCHEMA_PROVIDER = new NativeSchemaProvider();

    /**
     * Marker subclass for declarations made on the fly for names without a declaration;
     * updateFrameState and selectChildParticle detect it with instanceof.
     */
    private static class SyntheticElement extends DefaultElement {
        SyntheticElement() {}
    }

    /**
     * One frame per open element depth, linked parent to child and reused. A document three levels
     * deep therefore allocates four frames at most: the root frame plus one per level.
     */
    private static class ElementFrame {
        public ElementFrame parent;

        /**
         * Child frame kept for reuse by pushChild when the next element opens at this depth.
         */
        private ElementFrame child;

        public ExpandedName elementName;

        public DefaultElement element;

        public DefaultType type;

        /**
         * One of the STATE_ constants, or -1 after reset until it is assigned.
         */
        public int state;

        /**
         * Current position in this element's content model; selectChildParticle advances it for
         * each child.
         */
        public ContentState particleState;

        /**
         * Preallocated ContentState that becomes particleState whenever this frame starts a
         * content model, so no state object is created per element.
         */
        public ContentState nextParticleState;

        public int contentKind;

        /**
         * Parser for simple content, taken from the type's cache or created and stored there by
         * updateFrameState.
         */
        public TypeValidator simpleValidator;

        /**
         * Lets endElement decide whether a simple-content element needs default or fixed text.
         */
        public boolean textSeen;

        /**
         * Index in identityConstraintValidators where this element's own constraint states begin.
         * For an element without its own constraints it stays Integer.MAX_VALUE, so the removal
         * loop in endIdentityConstraints stops at once.
         */
        public int identityConstraintStart;

        /**
         * Returns the cached child frame cleared by reset, allocating it only the first time this
         * depth is reached.
         */
        private ElementFrame pushChild()
        {
            if (child == null)
                child = new ElementFrame(this);
            else
                child.reset();
            return child;
        }

        /**
         * Only moves up: the popped frame keeps its fields, so endElement can still read them
         * after popping, and they are cleared on the next pushChild.
         */
        private ElementFrame pop()
        {
            return parent;
        }

        /**
         * Clears only per-element data; nextParticleState and the parent and child links survive.
         */
        private void reset()
        {
            elementName = null;
            element = null;
            type = null;
            state = -1;
            contentKind = -1;
            simpleValidator = null;
            particleState = null;
            textSeen = false;
            identityConstraintStart = Integer.MAX_VALUE;
        }

        /**
         * Each frame owns one ContentState that it reuses for every element at its depth.
         */
        public ElementFrame(ElementFrame parent)
        {
            this.parent = parent;
            this.nextParticleState = new ContentState(null);
            reset();
        }
    }

    /**
     * Resolves declarations the built-in schema lacks; initialize rejects null.
     */
    private SmComponentProvider componentProvider;

    private SerializationContext serializationContext;

    private XmlRemarkHandler remarkHandler;

    /**
     * Particle the document element must match; rootName is its expanded name, or null for the
     * default wildcard.
     */
    private SmParticleTerm rootParticle;

    private ExpandedName rootName;

    private XmlContentHandler contentHandler;

    /**
     * Supplies positions for errors; emitAttribute points it at the current attribute and
     * startContent points it back at the element.
     */
    private ValidationContext locator;

    /**
     * Attribute index of the current element, fetched on its first attribute or in startContent;
     * null means not fetched yet for this element.
     */
    private AttributeIndex attributesValidator;

    /**
     * Flags, by attribute index, which declared attributes appeared. The array is shared across
     * elements and only grows: after a type with 5 attributes, a type with 2 reuses the first two
     * slots after clearing them.
     */
    private boolean[] attributeSeen;

    /**
     * Set when an attribute matched through AttributeIndex.lookupDefault, so startContent knows
     * attributes were forwarded even when no index was fetched.
     */
    private boolean wildcardMatched;

    /**
     * Value of the nil attribute for the current element; cleared in startElement and read by
     * updateFrameState and selectChildParticle.
     */
    private boolean nilled;

    private ElementFrame currentFrame;

    private ElementFrame rootFrame;

    /**
     * False until the first startElement. startElement uses it to recognise the document element,
     * and endDocument reports a missing document element if it is still false.
     */
    private boolean documentStarted;

    /**
     * Errors waiting to be reported. Each entry is an exception, optionally preceded by the
     * ValidationContext to report it at; flushPendingErrors reads them in pairs or singly.
     */
    private ArrayList pendingErrors;

    /**
     * Maps each live category 0 identity-constraint definition to its state, so that category 1
     * constraints created later can find the state of their referenced key.
     */
    private HashMap identityConstraintsByDefinition;

    /**
     * Identity-constraint states active for open elements, in order of creation; null when none
     * are active, so the many null checks skip identity work quickly.
     */
    private ArrayList identityConstraintValidators;

    /**
     * ID values seen so far; created together with keyReferences on the first ID or IDREF.
     */
    private HashSet ids;

    /**
     * Referenced values not yet matched by an ID, each with the locations that used it.
     */
    private ListHashMap keyReferences;

    /**
     * Maps an exception's pattern key to the code handed to the remark handler; flushPendingErrors
     * prefixes the code with a namespace in braces. A ValueParseException supplies its own code
     * instead.
     */
    private static final HashMap ERROR_CODES = new HashMap(29);
    static {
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
        ERROR_CODES.put("UnexpectedElementInSimpleValueException",
                        "UnexpectedElementInSimpleValueException");
        ERROR_CODES.put("UnexpectedElementException", "COMPLEX_E_UNEXPECTED_CONTENT");
        ERROR_CODES.put("MissingDeclarationException", "COMPLEX_E_MISSING_ELEMENT_DECLARATION");
        ERROR_CODES.put("UnexpectedEndException", "COMPLEX_E_UNEXPECTED_END_OF_CONTENT");
        ERROR_CODES.put("UnexpectedTextException", "COMPLEX_E_UNEXPECTED_TEXT");
        ERROR_CODES.put("UnknownExplicitTypeException", "COMPLEX_E_TYPE_NOT_FOUND_IN_NAMESPACE");
        ERROR_CODES.put("ValueParseException", "SIMPLE_E_INVALID_VALUE_FOR_TYPE");
        ERROR_CODES.put("UnresolvedPrefixException", "UNRESOLVED_QNAME");
        ERROR_CODES.put("InvalidComponentException", "InvalidComponentResolution");
    }

    /**
     * Can be called again to reuse the instance; startDocument clears the per-document state. A
     * null root particle becomes ANY_WILDCARD, and a null remark handler becomes
     * XmlRemarkThrower.getInstance().
     */
    public void initialize(SmComponentProvider componentProvider,
            SmParticleTerm rootParticle,
            XmlContentHandler contentHandler,
            XmlRemarkHandler remarkHandler,
            SerializationContext serializationContext,
            ValidationContext locator)
    {
        if (rootParticle == null) {
            this.rootParticle = ANY_WILDCARD;
            this.rootName = null;
        } else {
            this.rootParticle = rootParticle;
            this.rootName = rootParticle.getExpandedName();
        }
        this.contentHandler = contentHandler;
        this.remarkHandler = remarkHandler == null ? XmlRemarkThrower.getInstance() : remarkHandler;
        this.serializationContext = serializationContext;
        this.locator = locator;
        // Checked after the other fields are assigned, so a null provider leaves those fields
        // already set when the NullPointerException is thrown.
        if (componentProvider != null)
            this.componentProvider = componentProvider;
        else
            throw new NullPointerException("SmComponentProvider");
    }

    @Override
    public void startDocument()
        throws SAXException
    {
        // Restarts the frame chain at the root and clears all per-document state; frames below the
        // root are cleared as they are pushed again.
        currentFrame = rootFrame;
        if (rootParticle != null) {
            // The document element is matched against the root particle through the root frame's
            // preallocated ContentState.
            currentFrame.particleState = currentFrame.nextParticleState;
            currentFrame.particleState.resetTerm(rootParticle);
            currentFrame.state = STATE_VALIDATING;
        } else {
            currentFrame.state = STATE_CLOSED;
        }
        documentStarted = false;
        identityConstraintValidators = null;
        identityConstraintsByDefinition = null;
        ids = null;
        keyReferences = null;
        pendingErrors = null;
        contentHandler.startDocument();
    }

    @Override
    public void endDocument()
        throws SAXException
    {
        // Errors raised here are only queued; they are flushed after the downstream endDocument
        // call.
        if (!documentStarted)
            validateEnd(new NoRootElementException());
        // Dangling references are queued with their own saved locations.
        if (ids != null)
            reportUnresolvedIds();
        contentHandler.endDocument();
        if (pendingErrors != null)
            flushPendingErrors();
    }

    @Override
    public void startElement(ExpandedName elementName, XmlTypedValue xsiType)
        throws SAXException
    {
        // The child frame is pushed before any check, so endElement can always pop it, even for an
        // element that proves invalid.
        ElementFrame ctx = currentFrame;
        currentFrame = ctx.pushChild();
        currentFrame.elementName = elementName;
        currentFrame.textSeen = false;
        wildcardMatched = false;
        attributesValidator = null;
        nilled = false;
        try {
            // A closed parent forbids children: a nilled parent yields a nilled-content error, and
            // any other closed parent yields an error for an element inside a simple value.
            if (ctx.state == STATE_CLOSED) {
                if (ctx.contentKind == CONTENT_NILLED)
                    throw new UnexpectedContentInNilledElementException(elementName);
                else
                    throw new UnexpectedElementInSimpleValueException(elementName);
            }
            // The explicit type arrives either as an ExpandedName or as a value whose serialized
            // form is parsed as a QName with the serialization context; a parse failure becomes a
            // ValueParseException against the QName type.
            ExpandedName explicitTypeName;
            if (xsiType == null)
                explicitTypeName = null;
            else if (xsiType instanceof ExpandedName)
                explicitTypeName = (ExpandedName) xsiType;
            else {
                String s = xsiType.getSerializedForm(serializationContext);
                try {
                    explicitTypeName = ExpandedName.parseExpandedName(s, serializationContext);
                } catch (XmlAtomicValueParseException e) {
                    throw new ValueParseException(s, XSDL.QNAME, e.getMessage());
                }
            }
            DefaultElement element = null;
            DefaultType type;
            // Declarations are looked up only under a validating or lax parent. Under an invalid
            // parent, element and type stay null and the frame later counts as untyped.
            if (ctx.state == STATE_VALIDATING || ctx.state == STATE_LAX) {
                DefaultType parentType = ctx.type;
                // A local declaration from the parent type's scope wins; only when there is none
                // is a global one sought through findElementDeclaration.
                if (parentType != null)
                    element =
                            (DefaultElement) ((MapExpandedNameToSmElement) parentType
                                    .getElementsInContext()).get(elementName);
                if (element == null)
                    element = (DefaultElement) findElementDeclaration(elementName);
                // Without an explicit type, an undeclared element gets a synthetic declaration
                // with no type, so type ends up null.
                if (explicitTypeName == null) {
                    if (element == null)
                        element = createSyntheticElement(elementName, null);
                    type = (DefaultType) element.getType();
                } else if (element != null && element.getType() != null &&
                           explicitTypeName.equals(element.getType().getExpandedName()))
                    type = (DefaultType) element.getType();
                else {
                    // An explicit type that differs from the declared one must resolve and be
                    // equal to or derived from the declared type; an undeclared element gets a
                    // synthetic declaration carrying the explicit type.
                    type = (DefaultType) findTypeDefinition(explicitTypeName);
                    if (type == null)
                        throw new UnknownExplicitTypeException(explicitTypeName);
                    if (element == null)
                        element = createSyntheticElement(elementName, type);
                    else if (!SmSupport.isEqualOrDerived(type, element.getType()))
                        throw new InvalidExplicitTypeException(elementName, type);
                }
                // The abstract checks run after type resolution, so an abstract declared type
                // passes when a concrete explicit type replaces it.
                if (element.isAbstract())
                    throw new AbstractElementException(elementName);
                if (type != null && type.isAbstract())
                    throw new AbstractTypeException(elementName);
                // Applies only to the document element. Without a type it is accepted only when
                // the root particle is a wildcard whose processContents is not 1, so the default
                // root wildcard always rejects it.
                if (!documentStarted && type == null) {
                    if (!(rootParticle instanceof SmWildcard) ||
                        ((SmWildcard) rootParticle).getProcessContents() == 1)
                        throw new MissingDeclarationException(elementName);
                }
                currentFrame.element = element;
                currentFrame.type = type;
                // Runs when ancestors have active constraints, so they observe this element, or
                // when this element declares constraints of its own.
                if (identityConstraintValidators != null || element.getIdentityConstraintsList() != null)
                    createIdentityConstraintValidators();
            }
        } catch (ValidationExceptionBase e) {
            // The element and its parent both become invalid. updateFrameState then marks this
            // frame and any later sibling invalid without matching them. Because element and type
            // were assigned only after every check passed, they stay null here.
            reportAndMarkInvalid(e);
            currentFrame.parent.state = STATE_INVALID;
        }
        // Set even on error, so a failed document element still counts as started.
        this.documentStarted = true;
        // Forwarded with whatever declaration and type were resolved; both are null when a check
        // failed or the parent was invalid.
        contentHandler.startElement(elementName, currentFrame.element, currentFrame.type);
        if (pendingErrors != null)
            flushPendingErrors();
    }

    /**
     * Queues an error and the location to report it at as two consecutive list entries.
     */
    @Override
    public void validateStart(ValidationExceptionBase e, ValidationContext locator)
    {
        if (pendingErrors == null)
            pendingErrors = new ArrayList();
        pendingErrors.add(locator);
        pendingErrors.add(e);
    }

    /**
     * Queues an error to be reported at whatever position the locator holds when it is flushed.
     */
    @Override
    public void validateEnd(ValidationExceptionBase e)
    {
        if (pendingErrors == null)
            pendingErrors = new ArrayList();
        pendingErrors.add(e);
    }

    /**
     * Queues the error and marks the current frame invalid, which also skips the content-model end
     * check in endElement.
     */
    private void reportAndMarkInvalid(ValidationExceptionBase e)
    {
        validateEnd(e);
        currentFrame.state = STATE_INVALID;
    }

    private void flushPendingErrors()
        throws SAXException
    {
        // A ValidationContext entry is consumed together with the exception after it; a bare
        // exception uses the current locator. Example: entries ctxA, e1, e2 report e1 at ctxA and
        // e2 at the locator.
        for (int i = 0, n = pendingErrors.size(); i < n; i++) {
            ValidationContext ctx = locator;
            if (pendingErrors.get(i) instanceof ValidationContext)
                ctx = (ValidationContext) pendingErrors.get(i++);
            ValidationExceptionBase e = (ValidationExceptionBase) pendingErrors.get(i);
            String errorCode;
            if (e instanceof ValueParseException)
                errorCode = ((ValueParseException) e).getCodeString();
            else
                errorCode = new StringBuffer("{com.tibco.xml.validation}")
                        .append(ERROR_CODES.get(e.getPatternKey())).toString();
            remarkHandler.error(ctx.getContext(), ctx.getLocator(), e, errorCode);
        }
        // Cleared only after every error has been passed on, so if the remark handler throws, the
        // queue keeps its entries.
        pendingErrors = null;
    }

    @Override
    public void endElement()
        throws SAXException
    {
        // A simple-content element without text gets its default or fixed value, or an empty
        // string checked against the type.
        if (currentFrame.contentKind == CONTENT_SIMPLE && !currentFrame.textSeen)
            emitDefaultText();
        ElementFrame ctx = currentFrame;
        // Only a validating frame checks that its content model may end here: accept(null) goes to
        // the current state and then to each enclosing state, and the first failure is queued.
        if (ctx.state == STATE_VALIDATING) {
            try {
                ContentState p = ctx.particleState;
                do {
                    p.accept(null);
                    p = p.parent;
                } while (p != null);
            } catch (ValidationExceptionBase e) {
                validateEnd(e);
            }
        }
        try {
            // Constraint states scoped to this element finish before the flush, so their errors
            // are reported at this element's end.
            if (identityConstraintValidators != null)
                endIdentityConstraints(ctx.element);
            if (pendingErrors != null)
                flushPendingErrors();
        } finally {
            // Popped in finally, so the frame chain stays in step with the document even when
            // flushing throws.
            currentFrame = (currentFrame.pop());
        }
        // ctx still holds this element's data, because pop does not clear it.
        contentHandler.endElement(ctx.elementName, ctx.element, ctx.type);
    }

    @Override
    public void attribute(ExpandedName attributeName, String value)
        throws SAXException
    {
        // Stays null for attributes of an untyped element; a non-null use supplies the type check
        // and the declaration.
        final AttributeUse use;
        XmlTypedValue typedValue;

        try {
            use = findAttributeDefinition(attributeName);
            // An attribute without a type check becomes an untyped atomic value.
            TypeValidator typeValidator = use != null ? use.typeState : null;
            typedValue = typeValidator != null ? typeValidator.validateString(value,
                    serializationContext) : new XmlUntypedAtomicValue(value);
            // Only namespaced attributes can be the nil attribute.
            if (attributeName.namespaceURI != null)
                checkNilAttribute(attributeName, typedValue);
        } catch (ValidationExceptionBase e) {
            // A failing attribute named by XSDLConstants.ENAME_ATTR_TYPE also invalidates the
            // parent frame, just as a bad explicit type does in startElement.
            reportAndMarkInvalid(e);
            if (XSDLConstants.ENAME_ATTR_TYPE.equals(attributeName))
                currentFrame.parent.state = STATE_INVALID;
            // The raw string goes downstream without a declaration and the error is reported at
            // once; checkAttributeValue is skipped for it.
            emitAttribute(attributeName, value, null);
            flushPendingErrors();
            return;
        }
        // Forwarded before the ID, fixed-value and identity checks, so errors from those are
        // reported after the downstream handler has received the attribute.
        emitAttribute(attributeName, typedValue, (use != null ? use.attribute : null));
        if (use != null)
            checkAttributeValue(typedValue, use);
        if (pendingErrors != null)
            flushPendingErrors();
    }

    /**
     * Same flow as attribute, but the value arrives typed and is revalidated only when the
     * attribute has a type check.
     */
    @Override
    public void typedAttribute(final ExpandedName attributeName, XmlTypedValue typedValue)
        throws SAXException
    {
        final AttributeUse use;
        try {
            use = findAttributeDefinition(attributeName);
            TypeValidator typeValidator = use != null ? use.typeState : null;
            if (typeValidator != null)
                typedValue = typeValidator.validateTyped(typedValue, serializationContext);
            if (attributeName.namespaceURI != null)
                checkNilAttribute(attributeName, typedValue);
        } catch (ValidationExceptionBase e) {
            reportAndMarkInvalid(e);
            if (XSDLConstants.ENAME_ATTR_TYPE.equals(attributeName))
                currentFrame.parent.state = STATE_INVALID;
            emitAttribute(attributeName, typedValue, null);
            flushPendingErrors();
            return;
        }
        emitAttribute(attributeName, typedValue, (use != null ? use.attribute : null));
        if (use != null)
            checkAttributeValue(typedValue, use);
        if (pendingErrors != null)
            flushPendingErrors();
    }

    /**
     * A namespaced attribute is first tried against AttributeIndex.lookupDefault, and a hit
     * bypasses the element's own index. Otherwise a declared name marks its attributeSeen slot, a
     * wildcard match marks nothing, and an attribute matching neither raises
     * UnexpectedAttributeException.
     */
    private AttributeUse findAttributeDefinition(ExpandedName an)
        throws ValidationExceptionBase
    {
        AttributeUse result = null;
        if (an.namespaceURI != null) {
            result = AttributeIndex.lookupDefault(an);
            if (result != null) {
                wildcardMatched = true;
                return result;
            }
        }
        // Fetching the index also clears attributeSeen, so it has to happen before the first slot
        // is marked.
        if (attributesValidator == null)
            attributesValidator = getAttributesValidator(currentFrame.type);
        // An untyped element gets no checks: every attribute is accepted without a declaration.
        if (attributesValidator == EMPTY_ATTRIBUTE_VALIDATOR)
            return null;
        result = attributesValidator.findByName(an);
        if (result != null)
            attributeSeen[result.index] = true;
        else {
            result = attributesValidator.matchWildcard(an, componentProvider);
            if (result == null)
                throw new UnexpectedAttributeException(an);
        }
        return result;
    }

    /**
     * Both the current and the older nil attribute names count. The first atom is cast to boolean,
     * and a cast failure escapes as a RuntimeWrapException rather than a validation error.
     */
    private void checkNilAttribute(ExpandedName an, XmlTypedValue typedValue)
    {
        if (an.equals(XSDLConstants.ENAME_ATTR_NIL) ||
            an.equals(XSDL20001024Constants.ENAME_ATTR_NULL)) {
            try {
                nilled = typedValue.getAtom(0).castAsBoolean();
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    /**
     * An ID value is recorded and an IDREF value's atoms are registered; a declared fixed value
     * must then equal the typed value, and active identity constraints are shown the attribute.
     */
    private void checkAttributeValue(XmlTypedValue typedValue, AttributeUse attributeUse)
    {
        if (attributeUse.typeState != null)
            if (attributeUse.typeState.isId)
                recordId(typedValue.getSerializedForm(null));
            else if (attributeUse.typeState.isIdRef)
                recordIdValues(typedValue);
        XmlTypedValue fixedTypedValue = attributeUse.attribute != null ? attributeUse.attribute
                .getFixedTypedValue() : AtomSequence.EMPTY;
        if (fixedTypedValue != AtomSequence.EMPTY && !typedValue.equals(fixedTypedValue))
            reportAndMarkInvalid(new FixedValueOverriddenException(typedValue,
                    fixedTypedValue));
        if (identityConstraintValidators != null)
            notifyIdentityAttribute(attributeUse.name, typedValue);
    }

    /**
     * Builds the attribute index once per type and caches it on the type. It then clears the first
     * n attributeSeen slots for the new element, growing the array when a type has more attributes
     * than any type before it.
     */
    private AttributeIndex getAttributesValidator(DefaultType pt)
    {
        AttributeIndex result;
        if (pt == null)
            return EMPTY_ATTRIBUTE_VALIDATOR;
        else if (pt.getAttributeModel() == null)
            return NO_ATTRIBUTE_VALIDATOR;
        else {
            result = pt.getAttributesValidator();
            if (result == null) {
                result = new AttributeIndex(pt.getAttributeModel());
                pt.setAttributesValidator(result);
            }
            final int n = result.getAttributeCount();
            if (n > 0) {
                if (attributeSeen == null || attributeSeen.length < n)
                    attributeSeen = new boolean[n];
                for (int i = 0; i < n; i++)
                    attributeSeen[i] = false;
            }
            return result;
        }
    }

    @Override
    public void startContent()
        throws SAXException
    {
        // Attributes moved the locator to their own names; this points it back at the element for
        // later errors.
        if (attributesValidator != null || wildcardMatched)
            locator.setElementName(null);
        DefaultType type = currentFrame.type;

        // When no attribute arrived, the index has not been fetched yet; it is fetched here so
        // defaults can be added and attributeSeen is cleared.
        if (attributesValidator == null && type != null && type.getAttributeModel() != null)
            attributesValidator = getAttributesValidator(type);
        if (attributesValidator != null) {
            final AttributeUse[] defaultUses = attributesValidator.getAttributes();
            // attributeSeen is read by position here and written through AttributeUse.index in
            // findAttributeDefinition, so both orders must agree.
            if (defaultUses != null)
                for (int i = 0; i < defaultUses.length; i++) {
                    AttributeUse use = defaultUses[i];
                    if (!attributeSeen[i])
                        emitDefaultUse(use);
                }
        }
        // Runs only after all attributes, because the content-model match and the content kind
        // depend on the nil attribute.
        updateFrameState();
        if (pendingErrors != null)
            flushPendingErrors();
    }

    /**
     * A default value takes precedence over a fixed one. With neither, a required attribute is
     * reported as missing and an optional one is skipped.
     */
    private void emitDefaultUse(AttributeUse defaultUse)
        throws SAXException
    {
        SmAttribute defaultAttribute = defaultUse.attribute;
        XmlTypedValue defaultTypedValue = defaultAttribute != null ? defaultAttribute
                .getDefaultTypedValue() : AtomSequence.EMPTY;
        XmlTypedValue fixedTypedValue = defaultAttribute != null ? defaultAttribute
                .getFixedTypedValue() : AtomSequence.EMPTY;
        XmlTypedValue utf16Text = null;
        if (defaultTypedValue != AtomSequence.EMPTY)
            utf16Text = defaultTypedValue;
        else if (fixedTypedValue != AtomSequence.EMPTY)
            utf16Text = fixedTypedValue;
        if (utf16Text == null)
            if (defaultUse.required) {
                reportAndMarkInvalid(new MissingAttributesException(defaultUse.name));
                flushPendingErrors();
            } else
                return;
        else {
            contentHandler.attribute(defaultUse.name, utf16Text, defaultAttribute);
            // Identity errors are reported with the locator on the defaulted attribute, which is
            // then reset to the element.
            if (identityConstraintValidators != null) {
                notifyIdentityAttribute(defaultUse.name, utf16Text);
                if (pendingErrors != null) {
                    locator.setElementName(defaultUse.name);
                    flushPendingErrors();
                    locator.setElementName(null);
                }
            }
        }
    }

    /**
     * After forwarding, the locator names the attribute, so its errors point there until
     * startContent resets it.
     */
    private void emitAttribute(ExpandedName an, XmlTypedValue xtv, SmAttribute attribute)
        throws SAXException
    {
        contentHandler.attribute(an, xtv, attribute);
        locator.setElementName(an);
    }

    private void emitAttribute(ExpandedName an, String value, SmAttribute attribute)
        throws SAXException
    {
        contentHandler.attribute(an, value, attribute);
        locator.setElementName(an);
    }

    /**
     * Decides the frame's state, content-model position and content kind. An invalid parent makes
     * the child invalid, a lax parent lets the child validate without matching, and any other
     * parent matches the child against its own content model.
     */
    private void updateFrameState()
    {
        ElementFrame frame = currentFrame;
        DefaultType type = frame.type;
        ElementFrame parent = frame.parent;
        int parentState = parent.state;
        if (parentState == STATE_INVALID)
            frame.state = STATE_INVALID;
        else if (parentState == STATE_LAX)
            frame.state = STATE_VALIDATING;
        else
            try {
                selectChildParticle();
            } catch (ValidationExceptionBase e) {
                reportAndMarkInvalid(e);
                parent.state = STATE_INVALID;
                // An unexpected element that also had no declaration additionally gets a
                // missing-declaration error.
                if (e instanceof UnexpectedElementException &&
                    frame.element instanceof SyntheticElement)
                    validateEnd(new MissingDeclarationException(frame.elementName));
            }
        SmModelGroup contentModel = type != null ? type.getContentModel() : null;
        // A validating frame without a content model is closed to children, or stays lax under a
        // lax parent; with a content model it starts matching from its preallocated ContentState.
        if (frame.state == STATE_VALIDATING)
            if (contentModel == null)
                if (parentState == STATE_LAX)
                    frame.state = STATE_LAX;
                else
                    frame.state = STATE_CLOSED;
            else {
                frame.particleState = frame.nextParticleState;
                frame.particleState.resetTerm(contentModel);
            }
        // Order matters: nilled wins over everything, then an absent type, then a simple type;
        // mixed complex types take untyped text, and other complex types take elements only.
        if (nilled)
            frame.contentKind = CONTENT_NILLED;
        else if (type == null)
            frame.contentKind = CONTENT_ANY;
        else if (contentModel == null) {
            frame.contentKind = CONTENT_SIMPLE;
            frame.simpleValidator = type.getSimpleValidator();
            if (frame.simpleValidator == null) {
                frame.simpleValidator = new TypeValidator(type);
                type.setSimpleValidator(frame.simpleValidator);
            }
        }
        else if (type.isMixedContent())
            frame.contentKind = CONTENT_ANY;
        else
            frame.contentKind = CONTENT_ELEMENT_ONLY;
    }

    /**
     * Offers the element first to the parent's current content state and then to each enclosing
     * state outward, taking the first match. If a nested group cannot take the element, the group
     * around it may. The match becomes the parent's new position.
     */
    private void selectChildParticle()
        throws ValidationExceptionBase
    {
        ElementFrame frame = currentFrame;
        ElementFrame parent = frame.parent;
        ContentState candidate = null;
        ContentState state = parent.particleState;
        // Precondition: the parent has an active content state.
        if (state == null)
            throw new RuntimeException();
        for (ContentState s = state; s != null; s = s.parent) {
            ContentState match = s.accept(frame.element);
            if (match != null) {
                candidate = match;
                break;
            }
        }
        if (candidate == null)
            throw new UnexpectedElementException(frame.elementName, state.expectedNames());
        parent.particleState = candidate;
        // When the matched content-model term is a different declaration from the one looked up,
        // the term's declaration is used for this frame.
        DefaultElement candidateElement = (DefaultElement) candidate.currentTerm;
        if (candidateElement != null && candidateElement != frame.element)
            frame.element = candidateElement;
        // A nilled element must be declared nillable; it is then closed, so any child element or
        // non-empty text is reported.
        if (nilled)
            if (frame.element.isNillable()) {
                frame.state = STATE_CLOSED;
            }
            else
                throw new InvalidNilAttributeException(frame.element);
        else {
            frame.state = STATE_VALIDATING;
            // For a wildcard match, processContents 1 requires a resolved type, 0 makes an
            // undeclared element lax, and 2 marks the frame invalid so its children go unchecked;
            // -1 leaves the frame validating.
            if (candidate.isWildcard) {
                final int action = candidate.wildcardProcessContents();
                if (action != -1)
                    if (action == 1) {
                        if (frame.type == null)
                            throw new UnexpectedElementException(frame.elementName,
                                    candidate.expectedNames());
                    }
                    else if (action == 0) {
                        if (candidateElement == null && frame.element instanceof SyntheticElement)
                            frame.state = STATE_LAX;
                    }
                    else if (action == 2)
                        frame.state = STATE_INVALID;
            }
        }
    }

    @Override
    public void characters(String value)
        throws SAXException
    {
        // Set before any check, so endElement adds no default even when this text failed.
        currentFrame.textSeen = true;

        int kind = currentFrame.contentKind;
        // Simple content: the text is parsed by the type, then IDs and references are recorded, a
        // fixed value is compared, and identity constraints see the typed value. A parse failure
        // forwards the raw string instead.
        if (kind == CONTENT_SIMPLE) {
            XmlTypedValue typedValue;
            try {
                typedValue = currentFrame.simpleValidator
                        .validateString(value, serializationContext);
            } catch (ValidationExceptionBase ex) {
                reportAndMarkInvalid(ex);
                contentHandler.text(value, false);
                return;
            }
            if (currentFrame.simpleValidator.isId)
                recordId(typedValue.getSerializedForm(null));
            else if (currentFrame.simpleValidator.isIdRef)
                recordIdValues(typedValue);
            XmlTypedValue fixedTypedValue = currentFrame.element != null ? currentFrame.element
                    .getFixedTypedValue() : AtomSequence.EMPTY;
            if (fixedTypedValue != AtomSequence.EMPTY && !typedValue.equals(fixedTypedValue))
                reportAndMarkInvalid(new FixedValueOverriddenException(value, fixedTypedValue));
            if (identityConstraintValidators != null)
                notifyIdentityText(typedValue);
            contentHandler.text(typedValue, false);
        } else if (kind == CONTENT_ANY) {
            XmlTypedValue xuav = new XmlUntypedAtomicValue(value);
            if (identityConstraintValidators != null)
                notifyIdentityText(xuav);
            contentHandler.text(xuav, false);
        } else if (kind == CONTENT_ELEMENT_ONLY) {
            // Whitespace-only text is forwarded as ignorable and other text is reported; an empty
            // content model yields the empty-content error. Example: "\n  " is ignorable, while "
            // x " is reported.
            if (value.trim().length() > 0) {
                if (hasEmptyContentModel())
                    reportAndMarkInvalid(new NilTextException(value, null));
                else
                    reportAndMarkInvalid(new UnexpectedTextException2(value));
                contentHandler.text(value, false);
            } else
                contentHandler.ignorableWhitespace(value, false);
        } else if (kind == CONTENT_NILLED) {
            // Any non-empty text, whitespace included, is an error in a nilled element; the text
            // is still forwarded.
            if (value.length() > 0)
                validateEnd(new NilTextException(value, currentFrame.element));
            contentHandler.text(value, false);
        }
        if (pendingErrors != null)
            flushPendingErrors();
    }

    /**
     * Tries the default value, then the fixed value, then the type's parse of the empty string; if
     * that parse fails, the type rejects empty content and the error is reported.
     */
    private void emitDefaultText()
        throws SAXException
    {
        DefaultDataComponent element = currentFrame.element;
        XmlTypedValue defaultTypedValue = element != null ? element
                .getDefaultTypedValue() : AtomSequence.EMPTY;
        XmlTypedValue fixedTypedValue = element != null ? element
                .getFixedTypedValue() : AtomSequence.EMPTY;
        XmlTypedValue utf16Text = null;
        if (defaultTypedValue != AtomSequence.EMPTY)
            utf16Text = defaultTypedValue;
        else if (fixedTypedValue != AtomSequence.EMPTY)
            utf16Text = fixedTypedValue;
        if (utf16Text == null) {
            try {
                utf16Text = currentFrame.simpleValidator.validateString("", serializationContext);
            } catch (ValidationExceptionBase ex) {
                reportAndMarkInvalid(ex);
                contentHandler.text("", false);
                return;
            }
        }
        if (identityConstraintValidators != null)
            notifyIdentityText(utf16Text);
        contentHandler.text(utf16Text, false);
    }

    /**
     * Handles text exactly as characters does, but for values that arrive already typed.
     */
    @Override
    public void typedCharacters(XmlTypedValue typedValue)
        throws SAXException
    {
        currentFrame.textSeen = true;

        int kind = currentFrame.contentKind;
        if (kind == CONTENT_SIMPLE) {
            final TypeValidator validator = currentFrame.simpleValidator;
            boolean needsValidation = true;
            XmlUberType atomicType = validator.atomicType;
            // Skips revalidation when the value already carries the validator's atomic type, e.g.
            // an XsString for a string type; any other value is revalidated.
            if (atomicType != null) {
                if (atomicType == UT.STRING && typedValue instanceof XsString)
                    needsValidation = false;
                else if (typedValue instanceof AbstractXmlAtomicValue &&
                         ((AbstractXmlAtomicValue) typedValue).getUberType() == atomicType)
                    needsValidation = false;
            }
            if (needsValidation) {
                try {
                    typedValue = validator.validateTyped(typedValue, serializationContext);
                } catch (ValidationExceptionBase ex) {
                    reportAndMarkInvalid(ex);
                    contentHandler.text(typedValue, false);
                    return;
                }
            }
            if (validator.isId)
                recordId(typedValue.getSerializedForm(null));
            else if (validator.isIdRef)
                recordIdValues(typedValue);
            XmlTypedValue fixedTypedValue = currentFrame.element != null ? currentFrame.element
                    .getFixedTypedValue() : AtomSequence.EMPTY;
            if (fixedTypedValue != AtomSequence.EMPTY && !typedValue.equals(fixedTypedValue))
                reportAndMarkInvalid(new FixedValueOverriddenException(typedValue, fixedTypedValue));
            if (identityConstraintValidators != null)
                notifyIdentityText(typedValue);
            contentHandler.text(typedValue, false);
        } else if (kind == CONTENT_ANY) {
            if (identityConstraintValidators != null)
                notifyIdentityText(typedValue);
            contentHandler.text(typedValue, false);
        } else if (kind == CONTENT_ELEMENT_ONLY) {
            // Whitespace goes downstream as ignorable text in its plain serialized form, without
            // the serialization context.
            if (typedValue.isWhitespace()) {
                contentHandler.ignorableWhitespace(typedValue.getSerializedForm(null), false);
            } else {
                String utf16Text = typedValue.getSerializedForm(serializationContext);
                if (hasEmptyContentModel())
                    reportAndMarkInvalid(new NilTextException(utf16Text, null));
                else
                    reportAndMarkInvalid(new UnexpectedTextException2(utf16Text));
                contentHandler.text(typedValue, false);
            }
        } else if (kind == CONTENT_NILLED) {
            // Serialized only to test for emptiness; the typed value is what gets forwarded.
            String utf16Text = typedValue.getSerializedForm(serializationContext);
            if (utf16Text.length() > 0)
                validateEnd(new NilTextException(utf16Text, currentFrame.element));
            contentHandler.text(typedValue, false);
        }
        if (pendingErrors != null)
            flushPendingErrors();
    }

    /**
     * True only for a DefaultModelGroup with no particles; any other model group class gives
     * false.
     */
    private boolean hasEmptyContentModel()
    {
        SmModelGroup contentModel =
                currentFrame.type != null ? currentFrame.type.getContentModel() : null;
        if (contentModel instanceof DefaultModelGroup) {
            ArrayList myContents = ((DefaultModelGroup) contentModel).getArrayListParticles();
            if (myContents == null || myContents.size() == 0)
                return true;
        }
        return false;
    }

    /**
     * Reports a repeated ID and drops pending references to it, so a reference that appeared
     * before its ID is resolved at this point.
     */
    private void recordId(String serializedForm)
    {
        if (ids == null) {
            ids = new HashSet();
            keyReferences = new ListHashMap();
        }
        if (!ids.add(serializedForm))
            reportAndMarkInvalid(new DuplicateIDException(serializedForm));
        keyReferences.remove(serializedForm);
    }

    /**
     * Each atom of the value is a reference, and atoms whose ID is still unknown are stored with a
     * snapshot of the current location. Example: the value "a b" after only ID "a" stores "b".
     */
    public void recordIdValues(XmlTypedValue typedValue)
    {
        if (ids == null) {
            ids = new HashSet();
            keyReferences = new ListHashMap();
        }
        final int n = typedValue.size();
        for (int i = 0; i < n; i++) {
            String serializedForm = typedValue.getAtom(i).getSerializedForm(null);
            if (!ids.contains(serializedForm)) {
                LocatedContext locatedContext = new LocatedContext(locator);
                keyReferences.put(serializedForm, locatedContext, true);
            }
        }
    }

    /**
     * Each reference still pending yields one error per recorded location, queued through
     * validateStart with its saved location; both sets are then cleared.
     */
    private void reportUnresolvedIds()
    {
        if (keyReferences.size() != 0) {
            final Iterator rs = keyReferences.keySet().iterator();
            while (rs.hasNext()) {
                final String idvsr = (String) rs.next();
                final List list = keyReferences.getList(idvsr);
                for (int i = 0; i < list.size(); i++) {
                    DanglingIDReferenceException ex =
                            new DanglingIDReferenceException(idvsr, (ValidationContext) list.get(i));
                    validateStart(ex, ex.getState());
                }
            }
        }
        ids.clear();
        keyReferences.clear();
    }

    /**
     * Tells every active constraint state about the new element, then creates states for the
     * element's own constraints. These are appended after the existing states, and their start
     * index is saved in the frame.
     */
    private void createIdentityConstraintValidators()
    {
        if (identityConstraintValidators != null) {
            for (int i = 0, n = identityConstraintValidators.size(); i < n; i++) {
                IdentityConstraintState icv =
                        (IdentityConstraintState) identityConstraintValidators.get(i);
                icv.onElement(currentFrame.elementName, currentFrame.element);
            }
        }
        List cl = currentFrame.element.getIdentityConstraintsList();
        if (cl != null) {
            if (identityConstraintValidators == null)
                identityConstraintValidators = new ArrayList();
            currentFrame.identityConstraintStart = identityConstraintValidators.size();
            for (int i = 0; i < cl.size(); i++) {
                SmIdentityConstraint c = (SmIdentityConstraint) cl.get(i);
                IdentityConstraintState icv = null;
                // Category 2 states stand alone. Category 1 states are linked to the live state of
                // their referenced key, or to null if none is registered. Category 0 states are
                // registered by definition.
                switch (c.getCategory()) {
                    case 2:
                        icv = new IdentityConstraintState(null, c, this, locator);
                        break;
                    case 1:
                        IdentityConstraintState keyIcv =
                                identityConstraintsByDefinition != null ? (IdentityConstraintState) identityConstraintsByDefinition
                                        .get(c.getReferencedKey())
                                        : null;
                        icv = new IdentityConstraintState(keyIcv, c, this, locator);
                        break;
                    case 0:
                        icv = new IdentityConstraintState(null, c, this, locator);
                        if (identityConstraintsByDefinition == null)
                            identityConstraintsByDefinition = new HashMap();
                        identityConstraintsByDefinition.put(c, icv);
                        // A new category 0 state is passed to shareKeyValues of every active
                        // state, including states created earlier in this loop.
                        for (int j = 0; j < identityConstraintValidators.size(); j++) {
                            IdentityConstraintState fkicv =
                                    (IdentityConstraintState) identityConstraintValidators.get(j);
                            fkicv.shareKeyValues(icv);
                        }
                        break;
                    default:
                        break;
                }
                identityConstraintValidators.add(icv);
            }
        }
    }

    /**
     * Walks backward from the end down to this frame's start index, so removals never shift
     * entries still to be visited. Only states whose context is this element are removed, and
     * category 1 states finish first. The remaining states are then told the element ended.
     */
    private void endIdentityConstraints(SmElement e)
    {
        for (int i = identityConstraintValidators.size() - 1; i >= 0 &&
                                                           i >= currentFrame.identityConstraintStart; i--) {
            IdentityConstraintState icv =
                    (IdentityConstraintState) identityConstraintValidators.get(i);
            SmIdentityConstraint ic = icv.getConstraint();
            if (ic.getContext() == e) {
                if (ic.getCategory() == 1)
                    icv.finish();
                if (identityConstraintsByDefinition != null)
                    identityConstraintsByDefinition.remove(ic);
                identityConstraintValidators.remove(i);
            }
        }
        for (int i = 0, n = identityConstraintValidators.size(); i < n; i++) {
            IdentityConstraintState icv =
                    (IdentityConstraintState) identityConstraintValidators.get(i);
            icv.onElementEnd();
        }
        // Reset to null so later events skip identity work.
        if (identityConstraintValidators.size() == 0)
            identityConstraintValidators = null;
    }

    private void notifyIdentityAttribute(ExpandedName an, XmlTypedValue atomicValue)
    {
        for (int i = 0, n = identityConstraintValidators.size(); i < n; i++) {
            IdentityConstraintState icv =
                    (IdentityConstraintState) identityConstraintValidators.get(i);
            icv.onAttribute(an, atomicValue);
        }
    }

    private void notifyIdentityText(XmlTypedValue xtv)
    {
        for (int i = 0, n = identityConstraintValidators.size(); i < n; i++) {
            IdentityConstraintState icv =
                    (IdentityConstraintState) identityConstraintValidators.get(i);

            icv.onText(xtv);
        }
    }

    /**
     * Builds a declaration for a name that has none in the schema; the type may be null.
     */
    private static DefaultElement createSyntheticElement(ExpandedName en, SmType type)
    {
        SyntheticElement se = new SyntheticElement();
        se.setType(type);
        se.setExpandedName(en);
        return se;
    }

    /**
     * The root particle answers for the root name; otherwise the built-in schema for the namespace
     * is asked first and the component provider second. A provider declaration with errors of
     * severity ERROR raises InvalidComponentException.
     */
    private SmComponent findElementDeclaration(ExpandedName en)
        throws InvalidComponentException
    {
        if (en.equals(rootName))
            return rootParticle;
        SmComponent result = null;
        SmNamespace schema = SCHEMA_PROVIDER.getSchema(en.getNamespaceURI());
        if (schema != null)
            result = schema.getComponent(1, en.getLocalName());
        if (result != null)
            return result;
        SmElement re = componentProvider.getElement(en);
        if (re != null && re.hasErrors(TnsErrorSeverity.ERROR, false))
            throw new InvalidComponentException(re);

        return re;
    }

    /**
     * Same lookup order as findElementDeclaration, minus the root shortcut, for type definitions.
     */
    private SmComponent findTypeDefinition(ExpandedName en)
        throws InvalidComponentException
    {
        SmComponent result = null;
        SmNamespace schema = SCHEMA_PROVIDER.getSchema(en.getNamespaceURI());
        if (schema != null)
            result = schema.getComponent(0, en.getLocalName());
        if (result != null)
            return result;
        final SmType re = componentProvider.getType(en);
        if (re != null && re.hasErrors(TnsErrorSeverity.ERROR, false))
            throw new InvalidComponentException(re);

        return re;
    }

    /**
     * Leaves the validator unconfigured; initialize must be called before startDocument.
     */
    public InstanceValidator()
    {
        currentFrame = rootFrame = new ElementFrame(null);
    }

    public InstanceValidator(SmComponentProvider componentProvider,
            SmParticleTerm rootParticle,
            XmlContentHandler contentHandler,
            XmlRemarkHandler remarkHandler,
            SerializationContext serializationContext,
            ValidationContext locator)
    {
        // The root frame is created once and reused for every document.
        currentFrame = rootFrame = new ElementFrame(null);
        initialize(componentProvider, rootParticle, contentHandler, remarkHandler,
                serializationContext, locator);
    }

}
