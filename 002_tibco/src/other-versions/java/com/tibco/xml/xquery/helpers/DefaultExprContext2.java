/*
 * An evaluation context for XPath/XQuery expressions. It holds the dynamic state: the current
 * item, group, grouping key and mode, plus cached timezone and date-time values. Variables live in
 * a frame-based stack of three parallel arrays (names, values, types), and pushVariableStack must
 * be called before setVariableValue or setVariableType. Functions come from a stack that is built
 * on first use, with the standard XQuery group at the bottom. document() loads nodes through the
 * binding environment's XmlResolver and registers each one so key() can reuse its indexes. Prefix,
 * base URI and string coercion calls are delegated to a lexical context, and several methods throw
 * IllegalStateException while that context is unset.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.io.uri.URI;
import com.tibco.xml.binding.XmlBindingContext;
import com.tibco.xml.binding.XmlBindingEnv;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.variable.StaticVariableContext;
import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueSerializer;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.data.primitive.values.TimeZoneSupport;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.datamodel.nodes.Builder;
import com.tibco.xml.datamodel.nodes.BuilderFactory;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.ExprContext3;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionHandler;
import com.tibco.xml.xquery.ExprExceptionSupplier;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.KeyDefinition;
import com.tibco.xml.xquery.KeyIndex;
import com.tibco.xml.xquery.KeyManagementSystem;
import com.tibco.xml.xquery.exceptions.ExprDirectedTerminationException;
import com.tibco.xml.xquery.impl.AtomizeFn;
import com.tibco.xml.xquery.impl.CoerceToStringLegacyMode;
import com.tibco.xml.xquery.serialization.XQuery10Serializer;

import java.io.IOException;
import java.io.StringWriter;
import java.text.Collator;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.transform.URIResolver;

import org.xml.sax.SAXException;

/**
 *
 * Default implementation of the ExprContext3.
 *
 * For optimum performance it is important that all the internal procedures rely
 * on use of reference equality for ExpandedName objects.
 *
 */
public class DefaultExprContext2 implements StaticVariableContext, VariableContext, ExprContext3, ExprExceptionSupplier {

    //
    // Fields
    //
    // cache field
    private XsDayTimeDuration implicitTimezone;

    // cache field
    private XsDateTime currentDateTime;

    // dynamic context
    private XmlItem currentItem;

    // dynamic context
    private XmlSequence currentGroup;

    // key of the current group
    private XmlTypedValue currentGroupingKey;

    /**
     * Replaced by setMode, which hands back the previous value; null until it is first set.
     */
    private ExpandedName mode;

    // stack pointer
    private int variableFrameIndex = -1;

    // array of variable names
    private ExpandedName[] variableNames;

    // array of variable values
    private XmlSequence[] variableValues;

    // array of variable types
    private SmSequenceType[] variableTypes;

    // variable stack pointer
    private int variableCount = 0;

    // Indexes are into variables stack.
    private int[] frameStarts = new int[5];

    // Arranged as a stack.
    private FunctionGroupStack functionGroupStack;

    /**
     * The constructor sets this to true. It picks the XPath 1.0 serializer in
     * getAtomicValueSerializer and is passed to the string-value and atomization calls in
     * document() and message().
     */
    protected boolean m_legacyMode = false;

    /**
     * The constructor also sets this to true; in this class it is only read back through
     * isCompatibleMode.
     */
    protected boolean m_compatibleMode = false;

    /**
     * When non-null, this overrides the lexical context's default element and type namespace in
     * getDefaultNamespaceForElementAndTypeNames.
     */
    private String defaultElementNamespace = null;

    /**
     * When non-null, this overrides the lexical context's default function namespace in
     * getDefaultNamespaceForFunctionNames.
     */
    private String defaultFunctionNamespace = null;

    /**
     * Node test passed as the load configuration to XmlTreeNodeSupport.getStringValue and
     * AtomizeFn.evaluate. It comes from the constructor and may be null.
     */
    protected XmlNodeTest m_loadConfig = null;

    /**
     * Supplies prefix resolution, the static base URI and string coercion. document(), message()
     * and the namespace lookups throw IllegalStateException while it is null.
     */
    private XmlLexicalContext lexicalContext = null;

    /**
     * Receives the reports from error() and message(). It is never null, because
     * setExprExceptionHandler falls back to the rethrowing handler when given null.
     */
    private ExprExceptionHandler exceptionHandler = RethrowingExprExceptionHandler.getInstance();

    // Cache of nodes from the document function.
    private DocumentRegistry keyRegistry;

    /**
     * Created as a KeyManager on first use unless setKeyManagementSystem supplies one. The
     * constructor creates it early when key definitions are given.
     */
    private KeyManagementSystem keyManagementSystem;

    // The sequence returned by inputFunction().
    private XmlNodeList inputSequence;

    /**
     * Required, since the constructor rejects null. Document loading and getXmlResolver read the
     * resolver from here.
     */
    private final XmlBindingEnv bindingEnv;

    /**
     * The constructor does not check this for null. The variable lookups consult it only when it
     * is non-null, after the local stacks have been searched.
     */
    private final XmlBindingContext bindingContext;

    //
    // Constructors
    //
    /**
     * Creates a context bound to the given environment and registers the
     * given key definitions with the key management system.
     *
     * @see #getKeyManagementSystem
     */
    public DefaultExprContext2(KeyDefinition[] keyDefinitions, XmlNodeTest loadConfig, XmlBindingEnv env, XmlBindingContext bindingContext) {
        // The class name is used only to build the error message below.
        final String name = XmlBindingEnv.class.getName();
        // A binding environment is mandatory, because every document load reads its resolver from
        // it.
        if (env == null) {
            throw new IllegalArgumentException("env : " + name + " is null.");
        }
        this.bindingEnv = env;
        this.bindingContext = bindingContext;

        // A null or empty array registers nothing, and the key management system stays uncreated
        // until first needed.
        if (keyDefinitions != null && keyDefinitions.length > 0) {
            // No setter can have run yet, so this creates the default KeyManager, and each
            // definition is registered with it in array order.
            final KeyManagementSystem kms = getKeyManagementSystem();
            for (int i = 0; i < keyDefinitions.length; i++) {
                kms.register(keyDefinitions[i]);
            }
        }

        // Both modes start enabled whatever the arguments are. The setters below can change them
        // later.
        m_legacyMode = true;
        m_compatibleMode = true;

        m_loadConfig = loadConfig;
    }

    //
    // Methods
    //
    /**
     * @see StaticVariableContext.getInScopeVariables
     */
    @Override
    public VariableContext getInScopeVariables() {
        // This object acts as both the static and the dynamic variable context, so declared types
        // and bound values share the same slot arrays.
        return this;
    }

    /**
     * @see StaticVariableContext.getInScopeStaticVariables
     */
    @Override
    public StaticVariableContext getInScopeStaticVariables() {
        return this;
    }

    /**
     * Builds the text for an index failure: the requested index, followed by an indented XML dump
     * of the bindings and frames produced by serialize, without an XML declaration.
     */
    private String describeVariables(final int index) {
        final StringBuffer buffer = new StringBuffer();
        final StringWriter stringWriter = new StringWriter();
        final XmlContentHandler handler = new DefaultXmlContentSerializer(stringWriter, null);
        ((DefaultXmlContentSerializer)handler).setIndent(Boolean.TRUE);
        ((DefaultXmlContentSerializer)handler).setOmitXmlDeclaration(Boolean.TRUE);
        try {
            serialize(handler);
        } catch (final SAXException se) {
            // A SAX failure while describing the variables becomes an unchecked exception with no
            // message.
            throw new RuntimeException();
        }
        buffer.append("getLocalVariableByIndex(index=" + index + ")");
        buffer.append("\n" + stringWriter.toString());
        return buffer.toString();
    }

    /**
     * @see VariableContext.getLocalVariableByIndex
     */
    @Override
    public XmlSequence getLocalVariableByIndex(final int index) {
        try {
            // Local indexes are relative to the start of the innermost frame. For example, if
            // frameStarts[top] is 3, index 1 reads slot 4. With no frame pushed,
            // variableFrameIndex is -1, so the frameStarts access itself goes out of bounds and
            // lands in the same handler.
            return variableValues[(index + frameStarts[variableFrameIndex])];
        } catch (final ArrayIndexOutOfBoundsException e) {
            throw new RuntimeException(describeVariables(index));
        }
    }

    /**
     * @see VariableContext.getGlobalVariableByIndex
     */
    @Override
    public XmlSequence getGlobalVariableByIndex(final int index) {
        // Global indexes are absolute slot positions and ignore frames entirely.
        return variableValues[index];
    }

    /**
     * @see VariableContext.pushVariableStack
     */
    @Override
    public void pushVariableStack() {
        // Records the current variableCount as the start of the new frame. When the frame array is
        // full it doubles: with the initial length of 5, the sixth push (index 5) grows it to 10.
        variableFrameIndex++;
        if (variableFrameIndex >= frameStarts.length) {
            final int[] tmpFrameStarts = frameStarts;
            frameStarts = new int[frameStarts.length * 2];
            System.arraycopy(tmpFrameStarts, 0, frameStarts, 0,
                    tmpFrameStarts.length);
        }
        frameStarts[variableFrameIndex] = variableCount;
    }

    /**
     * @see VariableContext.popVariableStack.
     */
    @Override
    public void popVariableStack() {
        // Rewinds the count to the start of the innermost frame, which drops every binding made
        // since the matching push from all lookups bounded by variableCount. Each pop must match
        // an earlier push.
        variableCount = frameStarts[variableFrameIndex--];
    }

    /**
     * @return InScopeFunctions
     */
    @Override
    public FunctionGroup getInScopeFunctions() {
        // The stack itself is returned as the FunctionGroup, so callers search pushed groups and
        // the built-in group through a single object.
        return getFunctionGroupStack();
    }

    /**
     * @return functionGroupStack
     */
    private FunctionGroupStack getFunctionGroupStack() {
        // Built on first use with the standard XQuery function group at the bottom, so any group
        // pushed later sits above it.
        if (functionGroupStack == null) {
            functionGroupStack = new FunctionGroupStack();
            functionGroupStack.push(XQueryFunctions.getInstance());
        }
        return functionGroupStack;
    }

    /**
     * @see ExprContext3.pushFunctionStack
     */
    @Override
    public void pushFunctionStack(final FunctionGroup functionGroup) {
        // Goes through the lazy getter so that the built-in group is already beneath the group
        // being pushed.
        getFunctionGroupStack().push(functionGroup);
    }

    /**
     * @see ExprContext.getCurrentItem
     */
    @Override
    public XmlItem getCurrentItem() {
        return currentItem;
    }

    /**
     * @see ExprContext.setCurrentItem
     */
    @Override
    public void setCurrentItem(final XmlItem item) {
        currentItem = item;
    }

    /**
     * @return currentGroup
     */
    @Override
    public XmlSequence getCurrentGroup() {
        // A null or never-set group reads back as the empty node sequence, so callers never
        // receive null.
        if (currentGroup != null) {
            return currentGroup;
        }
        return NodeSequence.EMPTY;
    }

    /**
     * @see ExprContext.setCurrentGroup
     */
    @Override
    public void setCurrentGroup(final XmlSequence group) {
        currentGroup = group;
    }

    /**
     * @return currentGroupingKey
     */
    @Override
    public XmlTypedValue getCurrentGroupingKey() {
        // Until a key is set, the grouping key reads as the empty atom sequence instead of null.
        if (currentGroupingKey != null) {
            return currentGroupingKey;
        }
        return AtomSequence.EMPTY;
    }

    /**
     * @see ExprContext.setCurrentGroupingKey
     */
    @Override
    public void setCurrentGroupingKey(final XmlTypedValue key) {
        // Unlike setCurrentGroup, this setter rejects null. The getter's empty fallback therefore
        // only applies before the first set.
        if (key == null) {
            throw new IllegalArgumentException();
        }
        currentGroupingKey = key;
    }

    /**
     * @returns mode
     */
    @Override
    public ExpandedName getMode() {
        return mode;
    }

    /**
     * @param mode
     */
    @Override
    public ExpandedName setMode(final ExpandedName mode) {
        // Returns the previous mode so the caller can put it back after a nested evaluation.
        final ExpandedName oldMode = this.mode;
        this.mode = mode;
        return oldMode;
    }

    /**
     * @return implicitTimezone
     * @see ExprContext.implicitTimezone
     */
    @Override
    public XsDayTimeDuration implicitTimezoneFunction() {
        // Computed on the first call from the JVM default zone's offset at the current instant,
        // then cached. Later calls return the cached value until setImplicitTimezone replaces it.
        if (implicitTimezone == null) {
            final Date date = new Date();
            implicitTimezone = TimeZoneSupport.getDayTimeDuration(TimeZone
                    .getDefault(), date);
        }
        return implicitTimezone;
    }

    /**
     * Sets the implicit timezone.
     *
     * @param implicitTimezone
     *                the implicit timezone
     */
    @Override
    public void setImplicitTimezone(final XsDayTimeDuration implicitTimezone) {
        // Passing null clears the cache, so the next read recomputes the value from the default
        // zone.
        this.implicitTimezone = implicitTimezone;
    }

    /**
     * @return a collator
     * @see ExprContext.getDefaultCollation
     */
    @Override
    public Collator getDefaultCollation() {
        // Each call returns a collator for the default locale.
        return Collator.getInstance();
    }

    /**
     * @see ExprContext.getCustomCompareContextProperty
     * @param propertyName
     * @return name Object
     */
    @Override
    public Object getCustomCompareContextProperty(final String propertyName) {
        // No custom comparison properties are defined, so every name yields null.
        return null;
    }

    /**
     * Returns the current date and time in the implicit timezone. The value
     * is computed once and then cached.
     *
     * @see ExprContext.currentDateTime
     */
    @Override
    public XsDateTime currentDateTimeFunction() throws ExprException {
        // Cached after the first call, so all calls on this context see the same instant. If no
        // implicit timezone exists yet, it is filled from the default zone's offset at that
        // instant, and that value also becomes the cached implicit timezone.
        if (currentDateTime == null) {
            final Date date = new Date();
            if (implicitTimezone == null) {
                implicitTimezone = XsDayTimeDuration.makeDayTimeDuration(TimeZoneSupport.getTimeZoneOffset(TimeZone.getDefault(), date));
            }
            currentDateTime = new XsDateTime(date, implicitTimezone);
        }
        return currentDateTime;
    }

    /**
     * Sets the current dateTime.
     *
     * @param dateTime
     *                the current dateTime
     */
    @Override
    public void setCurrentDateTime(final XsDateTime dateTime) {
        // Null is rejected because the getter would otherwise recompute a fresh instant on its
        // next call.
        if (dateTime == null) {
            throw new IllegalArgumentException("currentDateTime cannot be null");
        }
        currentDateTime = dateTime;
    }

    /**
     * Collections are not supported by this context.
     *
     * @throws UnsupportedOperationException always.
     */
    @Override
    public XmlSequence collectionFunction(final String collectionLiteral) throws ExprException {
        throw new UnsupportedOperationException("collection()");
    }

    /**
     * Retrieves XML resources through the XmlResolver of the binding environment.
     * 
     * @param uriSequence a sequence of URIs to retrieve.
     * @param baseURISequence if not empty, its first node supplies the base URI.
     * @return a NodeSequence, or the single loaded document.
     *
     * @throws IllegalStateException if the lexical context is not set.
     *
     * @see XmlResolver#document
     */
    @Override
    public XmlSequence documentFunction(final XmlSequence uriSequence, final XmlSequence baseURISequence) throws ExprException {
        // With node-set input, each node's string value becomes one href, and the result is a
        // NodeSequence holding one document per URI node, in input order.
        if (uriSequence.isNodeSet()) {
            if ((baseURISequence == null)
                    || baseURISequence.isEmpty()) {
                // With no base sequence, each href is resolved against the base URI of the node it
                // came from.
                final NodeSequence nodeSet = new NodeSequence();
                for (int ui = 0; ui < uriSequence.size(); ui++) {
                    final XmlTreeNode uriNode = (XmlTreeNode) uriSequence.getItem(ui);
                    final String href = XmlTreeNodeSupport
                            .getStringValue(uriNode, getLoadConfig(),
                                    m_legacyMode);
                    final String baseURI = uriNode.getBaseURI();
                    final XmlTreeNode documentNode = loadDocument(href,
                            baseURI);
                    nodeSet.add(documentNode);
                }
                return nodeSet;
            }

            // Relative URIs are resolved against the base URI of the given node.
            final XmlTreeNode contextNode = (XmlTreeNode) baseURISequence.getItem(0);
            final String contextURI = contextNode.getBaseURI();

            final NodeSequence nodeSet = new NodeSequence();
            for (int ui = 0; ui < uriSequence.size(); ui++) {
                final XmlTreeNode uriNode = (XmlTreeNode) uriSequence.getItem(ui);
                final String href = XmlTreeNodeSupport
                        .getStringValue(uriNode, getLoadConfig(),
                                m_legacyMode);
                final XmlTreeNode documentNode = loadDocument(href,
                        contextURI);
                nodeSet.add(documentNode);
            }
            return nodeSet;
        } else {
            // Atomic input: the whole sequence is atomized and coerced to a single string through
            // the lexical context, so exactly one document is returned rather than a sequence.
            final XmlTypedValue a = AtomizeFn.evaluate(uriSequence,
                    getLoadConfig(), isLegacyMode());
            if (lexicalContext != null) {
                final String href = CoerceToStringLegacyMode.evaluate(a, lexicalContext);
                if ((baseURISequence == null)
                        || baseURISequence.isEmpty()) {
                    // Without an explicit base, the static base URI from the lexical context is
                    // used.
                    final String contextURI = getBaseURI();
                    return loadDocument(href, contextURI);
                } else {
                    final XmlTreeNode contextNode = (XmlTreeNode) baseURISequence.getItem(0);
                    final String contextURI = contextNode.getBaseURI();
                    return loadDocument(href, contextURI);
                }
            } else {
                // Node-set input never reaches this check; only atomic input needs the lexical
                // context.
                throw new IllegalStateException("The lexical context is currently not set.");
            }
        }
    }

    /**
     * Loads a document from the XmlResolver of the binding environment and
     * registers it in the key registry. An empty href loads the document
     * at the context base URI.
     *
     * @throws ExprException if the document is not found or cannot be read.
     * @see XmlResolver#document
     */
    private XmlTreeNode loadDocument(final String href, final String contextBaseURI) throws ExprException {
        // Both branches fetch into a fresh Builder through the resolver, turn a missing result
        // into an ExprException, and set the node's base URI before it is registered.
        try {
            XiNode node;
            // An empty href fetches the context base URI itself. The node's base URI is then that
            // URI resolved against itself.
            if (href.length() == 0) {
                final Builder xiNode = new Builder();
                final XmlResolver resolver = bindingEnv.getXmlResolver();
                if (resolver != null) {
                    resolver.document(contextBaseURI,
                            contextBaseURI, xiNode);
                } else {
                    // A missing resolver in the binding environment is raised as an unchecked
                    // exception, not as an ExprException.
                    throw new UnsupportedOperationException(
                            "document() failed because resolver not supplied.");
                }
                node = xiNode.getNode();
                if (node == null) {
                    throw new ExprException(
                            "document(href='" + contextBaseURI + "', baseURI='"
                                    + contextBaseURI + "') not found.");
                }

                final URI contextBaseURIRef = new URI(contextBaseURI);
                final URI resolvedURI = new URI(contextBaseURIRef, contextBaseURI);
                node.setBaseURI(resolvedURI.getFullName());

            } else {
                final Builder xiNode = new Builder();
                final XmlResolver resolver = bindingEnv.getXmlResolver();
                if (resolver != null) {
                    resolver.document(href, contextBaseURI, xiNode);
                } else {
                    throw new UnsupportedOperationException(
                            "document() failed because resolver not supplied.");
                }
                node = ((Builder) xiNode).getNode();
                if (node == null) {
                    throw new ExprException(
                            "document(href='" + href + "', baseURI='"
                                    + contextBaseURI + "') not found.");
                }
                // With a base URI, the stored base is href resolved relative to it. Without one,
                // href is stored unchanged.
                if (contextBaseURI != null) {
                    final URI contextBaseURIRef = new URI(contextBaseURI);
                    final URI resolvedURI = new URI(contextBaseURIRef, href);
                    node.setBaseURI(resolvedURI.getFullName());
                } else {
                    node.setBaseURI(href);
                }
            }

            // Cache the loaded document for use by key().
            final NodeKeyIndexSource source = new NodeKeyIndexSource(node);
            // Registered under href as given, which is the empty string in the empty-href case.
            // keyFunction looks caches up by node, so key() calls on this document reuse one index
            // cache.
            getKeyRegistry().register(href, source);
            return node;

        } catch (final IOException ioException) {
            final String reason = ioException.getMessage();
            throw new ExprException(reason);
        } catch (final SAXException saxException) {
            final String reason = saxException.getMessage();
            throw new ExprException(reason);
        }
    }

    /**
     * @return keyRegistry
     */
    private DocumentRegistry getKeyRegistry() {
        // Created on first use and shared by document() and key(), so indexes built for a loaded
        // document are found again.
        if (keyRegistry == null) {
            keyRegistry = new KeyGroupRegistry();
        }
        return keyRegistry;
    }

    @Override
    public XmlSequence inputFunction() throws ExprException {
        // Calling input() before setInput raises an ExprException rather than returning an empty
        // sequence.
        if (inputSequence == null) {
            throw new ExprException("No input sequence");
        }
        return inputSequence;
    }

    @Override
    public void setInput(final XmlNodeList inputSequence) {
        this.inputSequence = inputSequence;
    }

    /**
     * Returns the nodes matching a key. The key index is built on first use
     * and cached per document.
     *
     * @return XmlSequence
     * @param keyQName: The particular key to be used.
     * @param keySequence: Values to match
     * @param rootNode: The root node for in which to match nodes.
     * @throws ExprException
     * @see ExprContext3#keyFunction
     */
    @Override
    public XmlSequence keyFunction(final ExpandedName keyQName, final XmlSequence keySequence, final XmlTreeNode rootNode) throws ExprException {
        // The per-document cache is found by root node. A root that was not loaded through
        // document() gets a new cache, registered under its own base URI.
        final DocumentRegistry registry = getKeyRegistry();
        KeyIndexCache cache = registry.getByNode(rootNode);
        if (cache == null) {
            cache = new NodeKeyIndexSource(rootNode);
            final String baseURI = rootNode.getBaseURI();
            registry.register(baseURI, cache);
        }

        // Each key name is indexed at most once per document. The key management system builds the
        // index over the cached tree node, with this context passed in both trailing arguments,
        // and later calls reuse it.
        KeyIndex index = cache.getKeyIndex(keyQName);
        if (index == null) {
            index = getKeyManagementSystem().buildIndex(keyQName, cache.getTreeNode(), this, this);
            cache.putKeyIndex(keyQName, index);
        }
        // The index maps the key values in keySequence to matching nodes.
        return index.get(keySequence);
    }


    /**
     * Returns the KeyManagementSystem to use.
     * <p>
     * A default one is created on first use unless one was provided through
     * <code>setKeyManagementSystem</code>.
     * </p>
     * @return the KeyManagementSystem to use. It will never be null.
     *
     * @see ExprContext3#getKeyManagementSystem()
     */
    @Override
    public KeyManagementSystem getKeyManagementSystem()  {
        // A default is created lazily. A system set later replaces it for new indexes, but indexes
        // already cached in the registry are kept.
        if (this.keyManagementSystem == null) {
            this.keyManagementSystem = new KeyManager();
        }
        return keyManagementSystem;
    }

    /**
     *
     * @see ExprContext3#setKeyManagementSystem(KeyManagementSystem)
     */
    @Override
    public void setKeyManagementSystem(final KeyManagementSystem keyManagementSystem) {
        // Null is refused so the getter's never-null guarantee holds.
        if (keyManagementSystem == null) {
            throw new IllegalArgumentException("kms cannot be null");
        }
        this.keyManagementSystem = keyManagementSystem;
    }

    /**
     * Sorting is not supported by this context.
     *
     * @throws UnsupportedOperationException always.
     */
    @Override
    public XmlSequence sortFunction(final ExpandedName keyQN, final XmlSequence in) throws ExprException {
        throw new UnsupportedOperationException("sort()");
    }

    @Override
    public XmlSequence traceFunction(final XmlSequence value, final String label) {
        // Tracing is delegated entirely to the binding context, which decides both the output and
        // the returned sequence.
        return bindingContext.trace(value, label);
    }

   /**
     * Late-binding function calls are not supported by this context.
     *
     * @return a sequence
     * @param qname:
     *                The function name of the function to be invoked.
     * @param args:
     *                The argument values that the function is to be invoked
     *                with.
     * @throws UnsupportedOperationException always.
     */
    @Override
    public XmlSequence invoke(final ExpandedName qname, final XmlSequence[] args) throws ExprException {
        throw new UnsupportedOperationException(
                "late-binding function calls are not supported.");
    }

    @Override
    public void error() throws ExprException {
        // The exception goes through the handler rather than being thrown here, so whether
        // evaluation stops depends on the handler's error method.
        exceptionHandler.error(new ExprException("error()"));

    }

    @Override
    public void error(final XmlItem item) throws ExprException {
        // Atomic items are reported by their string cast. Nodes, whether XiNode or cursor, are
        // reported by a standard XPath that locates them. Any other item kind is rejected with
        // IllegalArgumentException.
        String value;
        if (item instanceof XmlAtomicValue) {
            value = ((XmlAtomicValue) item).castAsString();
        } else if (item instanceof XiNode) {
            // The XiNode is wrapped in a cursor so both node forms share the same path formatting.
            final XiNode xiNode = (XiNode) item;
            value = XmlCursorSupport.getStandardXPath(null,
                    new XmlCursor4XiNode(xiNode), false);
        } else if (item instanceof XmlCursor) {
            final XmlCursor xmlCursor = (XmlCursor) item;
            value = XmlCursorSupport.getStandardXPath(null, xmlCursor, false);
        } else {
            throw new IllegalArgumentException();
        }
        final ExprException error = new ExprException("error(item=" + value
                + ")");
        exceptionHandler.error(error);
    }

    @Override
    public void message(final XmlSequence seq, final boolean terminate) throws ExprException {
        // The binding context receives every message before any string is built, even when the
        // lexical context is missing and the call then fails.
        bindingContext.message(seq, terminate);

        final XmlTypedValue a = AtomizeFn.evaluate(seq, getLoadConfig(),
                isLegacyMode());
        // The message text comes from atomizing the sequence and coercing the result to a string
        // through the lexical context.
        if (lexicalContext != null) {
            final String value = CoerceToStringLegacyMode.evaluate(a,
                lexicalContext);
            // A terminating message goes to fatalError. Whatever the handler does, including
            // throwing, the catch below ensures evaluation ends with
            // ExprDirectedTerminationException.
            if (terminate) {
                try {
                    exceptionHandler.fatalError(new ExprException(value));
                } catch (final ExprException cannotTerminate) {
                    // termination follows regardless
                }
                throw new ExprDirectedTerminationException();
            } else {
                // A non-terminating message is passed to the handler only as a warning.
                exceptionHandler.warning(new ExprException(value));
            }
        } else {
            throw new IllegalStateException("The lexical context is currently not set.");
        }

    }
    /*
     * @see ExprContext#getComponentProvider
     */
    @Override
    public SmComponentProvider getComponentProvider() {
        // Schema components come from the shared XSD type provider, not from the binding
        // environment.
        return XsdTypeProvider.getInstance();
    }

    @Override
    public XmlNodeTest getLoadConfig() {
        return m_loadConfig;
    }

    @Override
    public void setLoadConfig(final XmlNodeTest config) {
        m_loadConfig = config;
    }

    @Override
    public boolean isFunctionAvailable(final ExpandedName fnName, final int arity) {
        // Only the built-in XQuery group is checked; groups pushed on the function stack are not
        // consulted.
        return XQueryFunctions.getInstance().isFunctionAvailable(fnName, arity);
    }

    @Override
    public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
        return BuilderFactory.SINGLETON;
    }

    @Override
    public String getDefaultNamespaceForElementAndTypeNames() {
        // Resolution order: the value given to the setter, then the lexical context, then no
        // namespace.
        if (defaultElementNamespace != null) {
            return defaultElementNamespace;
        }

        if (lexicalContext != null) {
            return lexicalContext.getDefaultNamespaceForElementAndTypeNames();
        }
        return NoNamespace.URI;
    }

    @Override
    public void setDefaultNamespaceForElementAndTypeNames(
            final String defaultNamespace) {
        defaultElementNamespace = defaultNamespace;
    }

    @Override
    public String getDefaultNamespaceForFunctionNames() {
        // Same order as for element names, ending in a fixed function namespace string.
        if (defaultFunctionNamespace != null) {
            return defaultFunctionNamespace;
        }

        if (lexicalContext != null) {
            return lexicalContext.getDefaultNamespaceForFunctionNames();
        }
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    @Override
    public void setDefaultNamespaceForFunctionNames(
            final String defaultFunctionNamespace) {
        this.defaultFunctionNamespace = defaultFunctionNamespace;
    }

    /**
     * @return String prefix or null
     * @see NamespaceToPrefixResolver#getPrefixForNamespaceURI()
     */
    @Override
    public String getPrefixForNamespaceURI(final String uri)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // Prefix lookup is entirely delegated and needs the lexical context to be set.
        if (lexicalContext != null) {
            return lexicalContext.getPrefixForNamespaceURI(uri);
        } else {
            throw new IllegalStateException(
                    "The lexical context is currently not set.");
        }
    }

    /**
     * Resolves the prefix through the lexical context and cross-checks the
     * result against NoNamespace resolution; a mismatch is reported as a
     * RuntimeException.
     *
     * @return Resolved namespace URI.
     * @param prefix
     * @throws com.tibco.xml.data.primitive.PrefixToNamespaceResolver.PrefixNotFoundException
     */
    @Override
    public String getNamespaceURIForPrefix(final String prefix)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // The prefix is resolved through the lexical context and then through NoNamespace with the
        // same context. A result is returned only when both agree, either the same non-null URI or
        // both null. Any disagreement, or NoNamespace failing after the lexical context succeeded,
        // becomes a RuntimeException naming both results.
        try {
            if (lexicalContext != null) {
                final String masterURI = lexicalContext
                        .getNamespaceURIForPrefix(prefix);
                try {
                    final String slaveURI = NoNamespace
                            .getNamespaceURIForPrefix(prefix, lexicalContext);
                    if (masterURI != null) {
                        if (slaveURI != null) {
                            if (slaveURI.equals(masterURI)) {
                                return masterURI;
                            } else {
                                throw new RuntimeException("prefix=" + prefix
                                        + ", masterURI=" + masterURI
                                        + ", slaveURI" + slaveURI);
                            }
                        } else {
                            throw new RuntimeException("prefix=" + prefix
                                    + ", masterURI=" + masterURI + ", slaveURI"
                                    + slaveURI);
                        }
                    } else {
                        if (slaveURI != null) {
                            throw new RuntimeException("prefix=" + prefix
                                    + ", masterURI=" + masterURI + ", slaveURI"
                                    + slaveURI);
                        } else {
                            return masterURI;
                        }
                    }
                } catch (final PrefixToNamespaceResolver.PrefixNotFoundException p) {
                    throw new RuntimeException("prefix=" + prefix + ", masterURI=" + masterURI + ", m_lexicalContext=" + lexicalContext.getClass().getName());
                }
            } else {
                throw new IllegalStateException("The lexical context is currently not set.");
            }
        } catch (final PrefixToNamespaceResolver.PrefixNotFoundException p) {
            try {
                final String slaveURI = NoNamespace.getNamespaceURIForPrefix(prefix, lexicalContext);
                throw new RuntimeException("prefix=" + prefix + ", slaveURI=" + slaveURI);

            } catch (final PrefixToNamespaceResolver.PrefixNotFoundException panda) {
                throw p;
            }
        }
    }

    @Override
    public String getURI(final String prefix) {
        // Like the other lexical lookups, this needs the lexical context to be set.
        if (lexicalContext != null) {
            return lexicalContext.getURI(prefix);
        } else {
            throw new IllegalStateException(
                    "The lexical context is currently not set.");
        }
    }

    @Override
    public String getBaseURI() {
        // This base URI is also the fallback base for atomic document() calls.
        if (lexicalContext != null) {
            return lexicalContext.getBaseURI();
        } else {
            throw new IllegalStateException(
                    "The lexical context is currently not set.");
        }
    }

    @Override
    public XmlLexicalContext getLexicalContext() {
        return lexicalContext;
    }

    @Override
    public XmlLexicalContext setLexicalContext(final XmlLexicalContext context) {
        // Returns the old context so a nested scope can restore it.
        final XmlLexicalContext oldContext = lexicalContext;
        lexicalContext = context;
        return oldContext;
    }

    @Override
    public void prolog(final XmlLexicalContext lexicalContext) {
        // Same effect as setLexicalContext, except the previous context is not returned.
        this.lexicalContext = lexicalContext;
    }

    @Override
    public boolean isLegacyMode() {
        return m_legacyMode;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.ExprContext3#setLegacyMode(boolean)
     */
    @Override
    public void setLegacyMode(final boolean legacy) {
        m_legacyMode = legacy;
    }

    @Override
    public boolean isCompatibleMode() {
        return m_compatibleMode;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.ExprContext3#setCompatibleMode(boolean)
     */
    @Override
    public void setCompatibleMode(final boolean compat) {
        m_compatibleMode = compat;
    }

    @Override
    public void setExprExceptionHandler(final ExprExceptionHandler handler) {
        // Passing null restores the default rethrowing handler instead of leaving the field empty.
        if (handler != null) {
            exceptionHandler = handler;
        } else {
            exceptionHandler = RethrowingExprExceptionHandler.getInstance();
        }
    }

    @Override
    public XmlAtomicValueSerializer getAtomicValueSerializer() {
        // Legacy mode selects XPath 1.0 serialization of atomic values; otherwise XQuery 1.0
        // serialization is used.
        return isLegacyMode() ? XPath10Serializer.getInstance() : XQuery10Serializer.getInstance();
    }

    @Override
    public XmlResolver getXmlResolver() {
        // May return null. loadDocument checks for that before fetching.
        return bindingEnv.getXmlResolver();
    }

    @Override
    public URIResolver getURIResolver() {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.ExprContext3#setURIResolver(javax.xml.transform.URIResolver)
     */
    @Override
    public void setURIResolver(final URIResolver resolver) {
        // URI resolution is only available through the binding environment's XmlResolver, so both
        // the getter and the setter reject use.
        throw new UnsupportedOperationException("resolution is done through the XmlBindingEnv");
    }

    @Override
    public Calendar getDefaultCalendar() {
        // A new calendar is created on each call in the implicit timezone, which triggers the lazy
        // timezone computation if needed.
        return new GregorianCalendar(TimeZoneSupport
                .getTimeZone(implicitTimezoneFunction()));
    }

    @Override
    public TimeZone getImplicitTimeZone() {
        // Goes through implicitTimezoneFunction, so it reflects any value set with
        // setImplicitTimezone.
        return TimeZoneSupport.getTimeZone(implicitTimezoneFunction());
    }

    @Override
    public XmlAtomicValueConstructor resolveAtomicValueConstructor(final ExpandedName typeName) throws ExprException {
        throw new UnsupportedOperationException();
    }


    /**
     * @param name
     * @param value
     */
    @Override
    public void setVariableValue(final ExpandedName name, final XmlSequence value) {
        // Both name and value are mandatory. Storing null would make a bound name look unbound to
        // getVariableValue.
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        // A frame must have been pushed first, because both the search and the append are bounded
        // by the current frame.
        if (variableFrameIndex < 0) {
            throw new IllegalStateException("There variable stack is currently empty.");
        }
        // Only the current frame is searched, newest slot first, and a match is overwritten in
        // place. Names match when the local name and namespace are the same String instances, so
        // equal text held in different instances counts as a different variable.
        final int fromIndex = variableCount - 1;
        final int frameStart = frameStarts[variableFrameIndex];
        for (int i = fromIndex; i >= frameStart; i--) {
            if (name.localName == variableNames[i].localName
                    && name.namespaceURI == variableNames[i].namespaceURI) {
                variableValues[i] = value;
                return;
            }
        }

        // A new binding is appended at the top. The arrays are allocated with 8 slots on first use
        // and doubled when full.
        if (variableNames == null || variableCount >= variableNames.length) {
            growVariableStacks();
        }

        variableNames[variableCount] = name;
        variableValues[variableCount++] = value;
    }


    /**
     * @param name
     * @param type
     */
    @Override
    public void setVariableType(final ExpandedName name, final SmSequenceType type) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        if (type == null) {
            throw new IllegalArgumentException("type is null");
        }
        // A frame must exist, as in setVariableValue.
        if (-1 == variableFrameIndex) {
            throw new IllegalStateException(
                    "The variable stack frame is empty. Call pushVariableStack() to create a new variable stack frame.");
        }
        // Shares slots with setVariableValue. For a name already bound in this frame, only the
        // type slot is filled. Otherwise a new slot is appended whose value has not been set here.
        final int fromIndex = (variableCount - 1);
        final int frameStart = (frameStarts[variableFrameIndex]);
        for (int i = fromIndex; i >= frameStart; i--) {
            if (name.localName == variableNames[i].localName
                    && name.namespaceURI == variableNames[i].namespaceURI) {
                variableTypes[i] = type;
                return;
            }
        }

        if (variableNames == null || variableCount >= variableNames.length) {
            growVariableStacks();
        }

        variableNames[variableCount] = name;
        variableTypes[variableCount++] = type;
    }

    /**
     * Allocates the variable stacks, or doubles their size.
     */
    private void growVariableStacks() {
        // The first call allocates 8 slots in all three arrays. Later calls double the length, for
        // example from 8 to 16, copying the existing entries, so the three arrays always keep the
        // same length.
        final int size = 8;
        if (variableNames == null) {
            variableNames = new ExpandedName[size];
            variableValues = new XmlSequence[size];
            variableTypes = new SmSequenceType[size];
        } else {
            final int oldSize = variableNames.length;
            final int newSize = oldSize * 2;

            ExpandedName[] tmpVariableName = variableNames;
            variableNames = new ExpandedName[newSize];
            System.arraycopy(tmpVariableName, 0, variableNames, 0, oldSize);
            XmlSequence[] tmpVariableValues = variableValues;
            variableValues = new XmlSequence[newSize];
            System.arraycopy(tmpVariableValues, 0, variableValues, 0, oldSize);
            SmSequenceType[] tmpVariableTypes = variableTypes;
            variableTypes = new SmSequenceType[newSize];
            System.arraycopy(tmpVariableTypes, 0, variableTypes, 0, oldSize);
        }
    }

    /**
     * @param n the variable name
     */
    @Override
    public XmlSequence getVariableValue(final ExpandedName n) {
        // All frames are scanned from newest to oldest, so an inner binding shadows an outer one
        // with the same name. When nothing is found, the binding context is asked, and null is
        // returned without one.
        for (int i = variableCount - 1; i >= 0; i--) {
            if ((n.localName == variableNames[i].localName)
                    && (n.namespaceURI == variableNames[i].namespaceURI)) {
                return variableValues[i];
            }
        }
        if (bindingContext != null) {
            return bindingContext.getVariableValue(n);
        }
        return null;
    }

    /**
     * @param n the variable name
     */
    @Override
    public SmSequenceType getVariableType(final ExpandedName n) {
        // Same reference-equality scan as for values. Unknown names get SMDT.REPEATING_ITEM, and
        // unlike getVariableValue, the binding context is not consulted.
        for (int i = variableCount - 1; i >= 0; i--) {
            if ((n.localName == variableNames[i].localName)
                    && (n.namespaceURI == variableNames[i].namespaceURI)) {
                return variableTypes[i];
            }
        }
        return SMDT.REPEATING_ITEM;
    }

    @Override
    public boolean containsKey(final ExpandedName n) {
        // Same search as getVariableValue. A binding-context variable counts only when its value
        // is non-null.
        for (int i = variableCount - 1; i >= 0; i--) {
            if ((n.localName == variableNames[i].localName)
                    && (n.namespaceURI == variableNames[i].namespaceURI)) {
                return true;
            }
        }
        if (bindingContext != null) {
            if (bindingContext.getVariableValue(n) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the variable bindings and stack frames, for diagnostics.
     */
    @Override
    public void serialize(final XmlContentHandler handler) throws SAXException {
        // Writes a variables element with two parts. Bindings gives the count, the capacity and
        // one entry per slot, newest first, with index and name. Levels gives one entry per frame,
        // innermost first, with its start slot. Values and types are not written.
        final ExpandedName Variables = ExpandedName.makeName("variables");
        final ExpandedName Bindings = ExpandedName.makeName("bindings");
        final ExpandedName Binding = ExpandedName.makeName("binding");
        final ExpandedName Count = ExpandedName.makeName("count");
        final ExpandedName Capacity = ExpandedName.makeName("capacity");
        final ExpandedName Name = ExpandedName.makeName("name");
        final ExpandedName Levels = ExpandedName.makeName("levels");
        final ExpandedName Level = ExpandedName.makeName("level");
        final ExpandedName Start = ExpandedName.makeName("start");
        final ExpandedName Index = ExpandedName.makeName("index");
        handler.startElement(Variables, null, null);
        handler.startElement(Bindings, null, null);
        handler.attribute(Count, new XsInt(variableCount), null);
        handler.attribute(Capacity,
                new XsInt((variableNames == null) ? 0
                        : variableNames.length), null);
        for (int i = variableCount - 1; i >= 0; i--) {
            handler.startElement(Binding, null, null);
            handler.attribute(Index, new XsInt(i), null);
            handler.attribute(Name, variableNames[i], null);
            handler.endElement(Binding, null, null);
        }
        handler.endElement(Bindings, null, null);

        handler.startElement(Levels, null, null);
        // variableFrameIndex is zero-based with -1 meaning no frame, so adding one gives the
        // number of frames pushed.
        handler.attribute(Count, new XsInt(variableFrameIndex + 1), null);
        handler.attribute(Capacity, new XsInt(frameStarts.length), null);
        for (int frameLevel = variableFrameIndex; frameLevel >= 0; frameLevel--) {
            handler.startElement(Level, null, null);
            handler.attribute(Index, new XsInt(frameLevel), null);
            handler.attribute(Start, new XsInt(frameStarts[frameLevel]), null);
            handler.endElement(Level, null, null);
        }
        handler.endElement(Levels, null, null);

        handler.endElement(Variables, null, null);
    }

}
