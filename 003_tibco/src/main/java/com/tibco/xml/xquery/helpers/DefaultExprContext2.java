/*
 * Provides the evaluation context for XQuery and XPath expressions, holding the dynamic state
 * (current item, group, grouping key, mode, date-time and implicit timezone) and a frame-based
 * variable stack. Variables live in three parallel arrays (names, values, types), and frames are
 * marked by saved counts in frameBases. pushVariableStack must be called before setVariableValue
 * or setVariableType. Namespace lookups, the static base URI, the atomic path of document() and
 * message() all read the lexical context, so setLexicalContext or prolog must be called first.
 * Documents come through the binding environment's resolver and are registered for key() lookups.
 * Errors and messages go to a replaceable exception handler.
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
 * Serves as both the static and the dynamic variable context, so types and values set under the
 * same name in the same frame share one slot.
 */
public class DefaultExprContext2 implements StaticVariableContext, VariableContext, ExprContext3, ExprExceptionSupplier {

    /**
     * Cached on first use from the JVM default zone unless set explicitly; currentDateTimeFunction
     * may also fill it.
     */
    private XsDayTimeDuration implicitTimezone;

    /**
     * Fixed at the first call to currentDateTimeFunction, so every later call in this context
     * returns the same instant.
     */
    private XsDateTime currentDateTime;

    private XmlItem currentItem;

    private XmlSequence currentGroup;

    private XmlTypedValue currentGroupingKey;

    private ExpandedName mode;

    /**
     * Index of the innermost frame. The value -1 means no frame has been pushed, and
     * setVariableValue and setVariableType reject calls in that state.
     */
    private int variableFrame = -1;

    /**
     * Slot i of variableNames, variableValues and variableTypes describes one variable. The three
     * arrays are allocated together with 8 slots on the first add and always keep the same length.
     */
    private ExpandedName[] variableNames;

    private XmlSequence[] variableValues;

    private SmSequenceType[] variableTypes;

    /**
     * Number of used slots. Only slots 0 to variableCount-1 are searched, and popping a frame
     * lowers this count without clearing the slots.
     */
    private int variableCount = 0;

    /**
     * frameBases[f] holds the variableCount at the moment frame f was pushed, which is the first
     * slot index of that frame.
     */
    private int[] frameBases = new int[5];

    private FunctionStack functionStack;

    /**
     * The constructor sets both modes to true, overriding these initial values.
     */
    protected boolean m_legacyMode = false;
    protected boolean m_compatibleMode = false;

    /**
     * When set, this takes precedence over the lexical context's default element namespace.
     */
    private String elementNamespace = null;

    /**
     * When set, this takes precedence over the lexical context's default function namespace.
     */
    private String functionNamespace = null;

    protected XmlNodeTest m_loadConfig = null;

    /**
     * Lexical context
     */
    private XmlLexicalContext lexicalContext = null;

    
    /**
     * Passing null to setExprExceptionHandler restores this throwing default.
     */
    private ExprExceptionHandler exceptionHandler = ThrowingExprExceptionHandler.getInstance();

    /**
     * Created lazily. It maps a loaded document's href, or a context node's base URI, to the key
     * scope that key() indexes are built in.
     */
    private KeyContextRegistry documentTable;
    
    /**
     * Created lazily as a KeyManager unless one is supplied through setKeyManagementSystem.
     */
    private KeyManagementSystem keyManagementSystem;

    private XmlNodeList inputSequence;

    /**
     * The constructor rejects null for this field, and it supplies the XmlResolver used by
     * document().
     */
    private final XmlBindingEnv bindingEnv;
    /**
     * Variable lookups fall back to this only when it is non-null.
     */
    private final XmlBindingContext bindingContext;

    /**
     * Registers each key definition with the key management system and forces legacy and
     * compatible modes on. The load configuration it receives is later used to atomize and
     * stringify document() and message() arguments.
     */
    public DefaultExprContext2(KeyDefinition[] kds, XmlNodeTest loadConfig, XmlBindingEnv env, XmlBindingContext bindingContext) {
        if (env == null) {
            throw new IllegalArgumentException("env : "+XmlBindingEnv.class.getName() + " is null.");
        }
        this.bindingEnv = env;
        this.bindingContext = bindingContext;
        // A null or empty array skips registration, so the key manager stays uncreated until
        // something needs it.
        if (kds != null && kds.length > 0) {
            KeyManagementSystem kms = getKeyManagementSystem();
            for (int i = 0; i < kds.length; i++) {
                KeyDefinition kd = kds[i];
                kms.register(kd);
            }
        }

        m_legacyMode = true;
        m_compatibleMode = true;

        m_loadConfig = loadConfig;
    }

    @Override
    public Object getCustomCompareContextProperty(String propertyName) {
        // no custom compare context properties
        return null;
    }

    
    /**
     * Returns this, so variable lookups read the same arrays that setVariableValue writes.
     */
    @Override
    public VariableContext getInScopeVariables() {
        return this;
    }

    @Override
    public StaticVariableContext getInScopeStaticVariables() {
        return this;
    }

    /**
     * Builds the diagnostic text for getLocalVariableByIndex. It combines the requested index with
     * the variable and frame state, serialized as indented XML without a declaration.
     */
    private String dumpStateAt(int index) {
        StringBuffer sb = new StringBuffer();
        StringWriter sw = new StringWriter();
        DefaultXmlContentSerializer dxcs = new DefaultXmlContentSerializer(sw, null);
        dxcs.setIndent(true);
        dxcs.setOmitXmlDeclaration(true);
        try {
            serialize(dxcs);
        } catch (SAXException e) {
            // A serialization failure is replaced by a plain RuntimeException that carries no
            // message.
            throw new RuntimeException();
        }
        sb.append("getLocalVariableByIndex(index=" + index + ")");
        sb.append("\n" + sw.toString());
        return sb.toString();
    }

    /**
     * The index is relative to the start of the current variable frame.
     */
    @Override
    public XmlSequence getLocalVariableByIndex(int index) {
        try {
            return variableValues[index+frameBases[variableFrame]];
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new RuntimeException(dumpStateAt(index));
        }
    }

    @Override
    public XmlSequence getGlobalVariableByIndex(int index) {
        return variableValues[index];
    }

    @Override
    public void pushVariableStack() {
        // Records the current variableCount as the base of the new frame. frameBases doubles when
        // full: pushing the sixth frame (index 5) grows its capacity from 5 to 10.
        variableFrame++;
        if (variableFrame >= frameBases.length) {
            int[] n = frameBases;
            frameBases = new int[frameBases.length * 2];
            System.arraycopy(n, 0, frameBases, 0, n.length);
        }
        frameBases[variableFrame] = variableCount;
    }

    @Override
    public void popVariableStack() {
        // Restores variableCount to the base of the popped frame, discarding that frame's
        // variables from later searches. Popping with no frame pushed reads frameBases[-1] and
        // throws.
        variableCount = frameBases[variableFrame--];
    }
 
    @Override
    public FunctionGroup getInScopeFunctions() {
        return getFunctionStack();
    }
    
    /**
     * Created on first use and seeded with the standard XQuery function group. pushFunctionStack
     * adds more groups to the same stack.
     */
    private FunctionStack getFunctionStack() {
        if (functionStack == null) {
            functionStack = new FunctionStack();
            functionStack.addGroup(XQueryFunctions.getInstance());
        }
        return functionStack;
    }
    
    public void pushFunctionStack(FunctionGroup fg) {
        getFunctionStack().addGroup(fg);
    }
    
    @Override
    public XmlItem getCurrentItem() {
        return currentItem;
    }

    @Override
    public void setCurrentItem(XmlItem i) {
        this.currentItem = i;
    }
    
    @Override
    public XmlSequence getCurrentGroup() {
        // An unset group reads as an empty node sequence, so callers never receive null.
        if (currentGroup != null) {
            return currentGroup;
        }
        return NodeSequence.EMPTY;
    }
    
    @Override
    public void setCurrentGroup(XmlSequence c) {
        currentGroup = c;
    }
    
    @Override
    public XmlTypedValue getCurrentGroupingKey() {
        // An unset key reads as an empty atom sequence.
        if (currentGroupingKey != null) {
            return currentGroupingKey;
        }
        return AtomSequence.EMPTY;    
    }
    
    @Override
    public void setCurrentGroupingKey(XmlTypedValue k) {
        // Null is rejected, so once a key has been set it cannot be cleared back to the empty
        // default through this setter.
        if (k == null) {
            throw new IllegalArgumentException();
        }
        currentGroupingKey = k;
    }

    @Override
    public ExpandedName getMode() {
        return mode;
    }

    @Override
    public ExpandedName setMode(ExpandedName mode) {
        // Returns the previous mode so the caller can restore it afterwards.
        ExpandedName old = this.mode;
        this.mode = mode;
        return old;
    }
    
    @Override
    public XsDayTimeDuration implicitTimezoneFunction() {
        // Caches the default zone's offset at the moment of the first call. Later changes to the
        // JVM default zone or daylight-saving shifts are not picked up.
        if (implicitTimezone == null) {
            Date d = new Date();
            implicitTimezone = TimeZoneSupport.getDayTimeDuration(TimeZone.getDefault(), d); 
        }
        return implicitTimezone;
    }
    
    public void setImplicitTimezone(XsDayTimeDuration tz) {
        implicitTimezone = tz;
    }
    
    @Override
    public Collator getDefaultCollation() {
        // Builds a new collator for the default locale on each call.
        return Collator.getInstance();
    }
    
    @Override
    public XsDateTime currentDateTimeFunction() throws ExprException {
        // On the first call, takes the present time and, when no timezone has been set, computes
        // the offset through getTimeZoneOffset and caches it as the implicit timezone. From then
        // on, implicitTimezoneFunction returns that same value.
        if (currentDateTime == null) {
            Date d = new Date();
            if (implicitTimezone == null) {
                int offset = TimeZoneSupport.getTimeZoneOffset(TimeZone.getDefault(), d);
                implicitTimezone = XsDayTimeDuration.makeDayTimeDuration(offset);
            }
            currentDateTime = new XsDateTime(d, implicitTimezone);
        }
        return currentDateTime;
    }
    
    public void setCurrentDateTime(XsDateTime dt) {
        // Null is rejected so the cached value can never go back to unset and be recomputed from
        // the clock.
        if (dt == null) {
            throw new IllegalArgumentException("currentDateTime cannot be null");
        }
        currentDateTime = dt;
    }    
    
    @Override
    public XmlSequence collectionFunction(String href) throws ExprException {
        // Always throws; collection() is not provided by this context.
        throw new UnsupportedOperationException("collection()");
    } 
    
    @Override
    public XmlSequence documentFunction(XmlSequence uris, XmlSequence contexts ) throws ExprException {
        // When the URIs are nodes, each node's string value is loaded as a separate document, and
        // the result keeps the order of the URIs.
        if (uris.isNodeSet()) {
            if (contexts != null && ! contexts.isEmpty()) {
            // Only the first context node's base URI is used, and it resolves every URI in the
            // sequence.
            XmlTreeNode br = (XmlTreeNode) contexts.getItem(0);
            NodeSequence r = new NodeSequence();
            for (int i = 0; i < uris.size(); i++) {
                XmlTreeNode uri = (XmlTreeNode) uris.getItem(i);
                XmlTreeNode n = loadDocument(XmlTreeNodeSupport.getStringValue(uri, getLoadConfig(), m_legacyMode), br.getBaseURI());
                r.add(n);
            }
            return r;            
            }
            else {
                // Without context nodes, each URI node is resolved against its own base URI.
                NodeSequence r = new NodeSequence();
                for (int i = 0; i < uris.size(); i++) {
                    XmlTreeNode uri = (XmlTreeNode) uris.getItem(i);
                    XmlTreeNode n = loadDocument(XmlTreeNodeSupport.getStringValue(uri, getLoadConfig(), m_legacyMode), uri.getBaseURI());
                    r.add(n);
                }
                return r;                
                
            }
        }
        // Otherwise the whole sequence is atomized and coerced to a single string, and one
        // document is loaded from it. The base URI is the first context node's, or the static base
        // URI when there are no contexts.
        XmlTypedValue s = AtomizeFn.evaluate(uris, getLoadConfig(), isLegacyMode());        
        if (lexicalContext != null) {
            String base;
            String href = CoerceToStringLegacyMode.evaluate(s, lexicalContext);
            if (contexts != null && !contexts.isEmpty()) {
                XmlTreeNode context = (XmlTreeNode) contexts.getItem(0);
                base = context.getBaseURI();
                return loadDocument(href, base);
            } else {
                base = getBaseURI();
                return loadDocument(href, base);
            }
        }
        else {
            throw new IllegalStateException("The lexical context is currently not set.");
        }
    }

    /**
     * Parses the document through the binding environment's resolver into a Builder and sets the
     * node's base URI. It then registers a new key scope for the document under href, so key()
     * calls on that document find it. IO and SAX failures become ExprException carrying only the
     * original message.
     */
    private XmlTreeNode loadDocument(String href, String baseURI) throws ExprException {
        try {
            XiNode node;
            // An empty href loads the document at baseURI itself, and that URI also becomes the
            // node's base URI.
            if (href.length() == 0) {
                Builder b = new Builder();
                XmlResolver resolver = bindingEnv.getXmlResolver();
                if (resolver != null) {
                    resolver.document(baseURI, baseURI, b);
                }
                else {
                    throw new UnsupportedOperationException("document() failed because resolver not supplied.");
                }
                node = b.getNode();
                
                // A resolver that produces no node is reported as not found, instead of returning
                // null.
                if (node == null) {
                    throw new ExprException("document(href='"+baseURI+"', baseURI='"+baseURI + "') not found.");
                }                
                node.setBaseURI(new URI(new URI(baseURI), baseURI).getFullName());
            }
            else {
                Builder b = new Builder();
                XmlResolver resolver = bindingEnv.getXmlResolver();
                if (resolver != null) {
                    resolver.document(href, baseURI, b);
                }
                else {
                    throw new UnsupportedOperationException("document() failed because resolver not supplied.");
                }
                node = b.getNode();
                
                if (node == null) {
                    throw new ExprException("document(href='"+href+"', baseURI='"+baseURI + "') not found.");
                }                
                
                // The base URI is href resolved against baseURI. When baseURI is null, href is
                // used unchanged.
                if (baseURI != null) {
                    node.setBaseURI(new URI(new URI(baseURI), href).getFullName());
                }
                else {
                    node.setBaseURI(href);
                }
            }
            // The key scope is registered under the href as given, which is the empty string for
            // the base-document case.
            KeyScopeImpl kci = new KeyScopeImpl(node);
            getDocumentTable().addContext(href, kci);
            return node;
        }
        catch (IOException e) {
            throw new ExprException(e.getMessage());
        }
        catch (SAXException e) {
            throw new ExprException(e.getMessage());
        }
    }

    private KeyContextRegistry getDocumentTable() {
        if (documentTable == null) {
            documentTable = new KeyScopeRegistryImpl();
        }
        return documentTable;
    }

    @Override
    public XmlSequence inputFunction() throws ExprException {
        // Fails until setInput has supplied a sequence.
        if (this.inputSequence == null) {
            throw new ExprException("No input sequence");
        }
        return this.inputSequence;
    }
    
    /**
     * Sets the input sequence.
     * @param nodelist
     */
    public void setInput(XmlNodeList nodelist) {
        this.inputSequence = nodelist;
    }

    @Override
    public XmlSequence keyFunction(ExpandedName name, XmlSequence key, XmlTreeNode context) throws ExprException {
        KeyContextRegistry kct = getDocumentTable();
        KeyContext kc = kct.getContextForNode(context);
        if (kc == null) {
            kc = new KeyScopeImpl(context);
            kct.addContext(context.getBaseURI(), kc);
        }
        KeyIndex ki = kc.getKeyIndex(name);
        if (ki == null) {
            // The index is built over the scope's root node, with this context passed twice, in
            // both roles the builder accepts.
            ki = getKeyManagementSystem().buildIndex(name, kc.getRootNode(), this, this);
            kc.putKeyIndex(name, ki);
        }
        return ki.get(key);
    }

    /**
     * @return Returns the keyManagementSystem.
     */
    @Override
    public KeyManagementSystem getKeyManagementSystem() {
        // Created on first use, including by the constructor when key definitions are given.
        if (keyManagementSystem == null) {
            keyManagementSystem = new KeyManager();
        }
        return keyManagementSystem;
    }
    
    /**
     * @param kms The keyManagementSystem to set.
     */
    public void setKeyManagementSystem(KeyManagementSystem kms) {
        // A replacement does not carry over definitions registered with the previous system, such
        // as those from the constructor. Indexes already cached in key scopes are kept.
        if (kms == null) {
            throw new IllegalArgumentException("kms cannot be null");
        }
        this.keyManagementSystem = kms;
    }
    
    @Override
    public XmlSequence sortFunction(ExpandedName handle, XmlSequence data) throws ExprException {
        throw new UnsupportedOperationException("sort()");
    }
    
    @Override
    public XmlSequence traceFunction(XmlSequence s, String label) {
        // Delegates tracing to the binding context.
        return bindingContext.trace(s, label);
    }
    
    @Override
    public XmlSequence invoke(ExpandedName functionName, XmlSequence[] arguments) throws ExprException {
        throw new UnsupportedOperationException("late-binding function calls are not supported.");
    }

    
    @Override
    public void  error()  throws ExprException {
        // Whether evaluation stops depends on the installed handler.
        exceptionHandler.error(new ExprException("error()"));
    }
    
    @Override
    public void error(XmlItem i)  throws ExprException {
        String s;
        if (i instanceof XmlAtomicValue) {
            XmlAtomicValue av = (XmlAtomicValue) i;
            s = av.castAsString();
        }
        else if (i instanceof XiNode) {
            XiNode e = (XiNode) i;
            s = XmlCursorSupport.getStandardXPath(null, new XmlCursor4XiNode(e), false);
        }
        else if (i instanceof XmlCursor) {
            XmlCursor e = (XmlCursor) i;
            s = XmlCursorSupport.getStandardXPath(null, e, false);
        }
        else {
            throw new IllegalArgumentException();
        }
        exceptionHandler.error(new ExprException("error(item="+s+")"));
    }
    
    @Override
    public void message(XmlSequence msg, boolean terminate) throws ExprException {
        // The raw message reaches the binding context before the lexical context is checked, so it
        // is delivered even when the later check throws.
        bindingContext.message(msg, terminate);
        XmlTypedValue s = AtomizeFn.evaluate(msg, getLoadConfig(), isLegacyMode());   
        if (lexicalContext != null) {
            String s2 = CoerceToStringLegacyMode.evaluate(s, lexicalContext);
            // Termination is guaranteed: the handler's fatalError is told first, any ExprException
            // it raises is discarded, and ExprDirectedTerminationException is always thrown
            // afterwards.
            if (terminate) {
                try {
                    exceptionHandler.fatalError(new ExprException(s2));
                }
                catch (ExprException e) {
                    // ignore the termination exception from the exception handler
                }
                throw new ExprDirectedTerminationException();
            }
            // A non-terminating message is reported as a warning, and evaluation continues unless
            // the handler throws.
            exceptionHandler.warning(new ExprException(s2));
        }
        else {
            throw new IllegalStateException("The lexical context is currently not set.");
        }
            
    }

    
    /**
     * Gets the component provider the is used to resolve schema components in this context.
     * @return Returns the componentProvider.
     */
    @Override
    public SmComponentProvider getComponentProvider() {
        // Always resolves schema components against the built-in provider.
        return BuiltinSchemaProvider.getInstance();
    }
    
    /**
     * Gets the load configuration applied when loading external documents.
     * 
     * @return the load configuration
     */
    @Override
    public XmlNodeTest getLoadConfig() {
        return m_loadConfig;
    }
    
    public void setLoadConfig(XmlNodeTest loadConfig) {
        m_loadConfig = loadConfig;
    }


    @Override
    public boolean isFunctionAvailable(ExpandedName handle, int arity) {
        // Checks only the standard XQuery function group, not groups added through
        // pushFunctionStack.
        return XQueryFunctions.getInstance().isFunctionAvailable(handle, arity);
    }


    @Override
    public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
        return BuilderFactory.SINGLETON;
    }


    @Override
    public String getDefaultNamespaceForElementAndTypeNames() {
        // The precedence is the explicit setter, then the lexical context, then the no-namespace
        // URI.
        if (elementNamespace != null) {
            return elementNamespace;
        }
        if (lexicalContext != null) {
            return lexicalContext.getDefaultNamespaceForElementAndTypeNames();
        }
        return NoNamespace.URI;
    }
    
    public void setDefaultNamespaceForElementAndTypeNames(String ns) {
        elementNamespace = ns;
    }

    
    @Override
    public String getDefaultNamespaceForFunctionNames() {
        // The precedence is the explicit setter, then the lexical context, then the fixed
        // functions namespace.
        if (functionNamespace != null) {
            return functionNamespace;
        }
        if (lexicalContext != null) {
            return lexicalContext.getDefaultNamespaceForFunctionNames();
        }
        return "http://www.w3.org/2005/04/xpath-functions";
    }
    
    public void setDefaultNamespaceForFunctionNames(String ns) {
        functionNamespace = ns;
    }
    
    @Override
    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        if (lexicalContext != null) {
            return lexicalContext.getPrefixForNamespaceURI(namespaceURI);
        }
        else {
            throw new IllegalStateException("The lexical context is currently not set.");
        }
    }

    @Override
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        try {
            String s;
            if (lexicalContext != null) {
                s = lexicalContext.getNamespaceURIForPrefix(prefix);
            }
            else {
                throw new IllegalStateException("The lexical context is currently not set.");
            }
            try {
                String s2 = NoNamespace.getNamespaceURIForPrefix(prefix, lexicalContext);
                if (s != null) {
                    if (s2 != null) {
                        // Both lookups agree, so the method falls through and returns the lexical
                        // context's answer.
                        if (s2.equals(s)) {
                            
                        }
                        else {
                            throw new RuntimeException("prefix="+prefix+", masterURI="+s+", slaveURI"+s2);
                        }
                    }
                    else {
                        throw new RuntimeException("prefix="+prefix+", masterURI="+s+", slaveURI"+s2);
                    }
                }
                else {
                    if (s2 != null) {
                        throw new RuntimeException("prefix="+prefix+", masterURI="+s+", slaveURI"+s2);
                    }                    
                }
                return s;
            }
            catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                // The primary lookup succeeded but the secondary lookup does not know the prefix.
                throw new RuntimeException("prefix="+prefix+", masterURI="+s+", m_lexicalContext="+lexicalContext.getClass().getName());
            }
        }
        catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            // The primary lookup failed. If the secondary lookup still finds the prefix, a
            // RuntimeException reports the mismatch. The original PrefixNotFoundException is
            // rethrown only when both lookups fail.
            try {
                String s2 = NoNamespace.getNamespaceURIForPrefix(prefix, lexicalContext);
                throw new RuntimeException("prefix="+prefix+", slaveURI="+s2);
            }
            catch (PrefixToNamespaceResolver.PrefixNotFoundException e2) {
                // if it's in neither then rethrow original
            }
            throw e;
        }
    }
    
    @Override
    public String getURI(String prefix) {
        if (lexicalContext != null) {
            return lexicalContext.getURI(prefix);
        }
        throw new IllegalStateException("The lexical context is currently not set.");
    }
    
    /**
     * Gets the static base URI of the current expression.
     */
    @Override
    public String getBaseURI() {
        // Returns the static base URI of the lexical context; document() uses it when no context
        // node is given.
        if (lexicalContext != null) {
            return lexicalContext.getBaseURI();
        }
        throw new IllegalStateException("The lexical context is currently not set.");                
    }


    @Override
    public XmlLexicalContext getLexicalContext() {
        return lexicalContext;
    }
    
    
    @Override
    public XmlLexicalContext setLexicalContext(XmlLexicalContext lc) {
        // Returns the previous lexical context so the caller can restore it after a nested
        // expression.
        XmlLexicalContext oldLexicalContext = lexicalContext;
        lexicalContext = lc;
        return oldLexicalContext;
    }
    
    @Override
    public void prolog(XmlLexicalContext lc) {
        // Unlike setLexicalContext, this replaces the lexical context without returning the old
        // one.
        lexicalContext = lc;
    }
    
    
    @Override
    public boolean isLegacyMode() {
        return m_legacyMode;
    }
    
    public void setLegacyMode(boolean m) {
        m_legacyMode = m;
    }
    
    @Override
    public boolean isCompatibleMode() {
        return m_compatibleMode;
    }
    
    public void setCompatibleMode(boolean m) {
        m_compatibleMode = m;
    }

    @Override
    public void setExprExceptionHandler(ExprExceptionHandler exceptionHandler) {

        if (exceptionHandler!=null) {
            this.exceptionHandler = exceptionHandler;
        }
        else {
            this.exceptionHandler = ThrowingExprExceptionHandler.getInstance();
        }

    }

    @Override
    public XmlAtomicValueSerializer getAtomicValueSerializer() {
        // The constructor enables legacy mode, so the XPath 1.0 serializer is used unless
        // setLegacyMode(false) is called.
        return isLegacyMode() ? XPath10Serializer.getInstance() : XQuery10Serializer.getInstance();
    }

    public XmlResolver getXmlResolver() {
        return bindingEnv.getXmlResolver();
    }

    @Override
    public URIResolver getURIResolver() {
        // URI resolution goes through getXmlResolver of the binding environment instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setURIResolver(URIResolver uriResolver) {
        throw new UnsupportedOperationException("resolution is done through the XmlBindingEnv");
    }
    
    @Override
    public Calendar getDefaultCalendar() {
        // Builds a new calendar on each call, in the zone derived from the implicit timezone,
        // which is computed first if it is unset.
        return new GregorianCalendar(TimeZoneSupport.getTimeZone(implicitTimezoneFunction()));
    }

    @Override
    public TimeZone getImplicitTimeZone() {
        return TimeZoneSupport.getTimeZone(implicitTimezoneFunction());
    }

    @Override
    public XmlAtomicValueConstructor resolveAtomicValueConstructor(ExpandedName name) throws ExprException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setVariableValue(ExpandedName name, XmlSequence value) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        if (variableFrame < 0) {
            throw new IllegalStateException("There variable stack is currently empty.");
        }

        // index of the most recent entry
        int i = variableCount-1;
        // index of first entry for current frame
        int base = frameBases[variableFrame];
        for (; i >= base; i--) {
            // Names match only when both parts are the same String instances, because the
            // comparison uses == rather than equals.
            if (name.localName == variableNames[i].localName &&
                name.namespaceURI == variableNames[i].namespaceURI) {
                // found an existing, set the value
                variableValues[i] = value;
                return;
            }
        }
        // not found, we must add it
        
        if (variableNames == null  ||  variableCount>=variableNames.length) {
            growVariableStacks();            
        }
        
        variableNames[variableCount] = name;
        variableValues[variableCount++] = value;
        return;
    }
    
    /**
     * For static context
     */
    @Override
    public void setVariableType(ExpandedName name, SmSequenceType type) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        if (type == null) {
            throw new IllegalArgumentException("type is null");
        }
        if (-1 == variableFrame) {
            throw new IllegalStateException("The variable stack frame is empty. " + 
                                            "Call pushVariableStack() to create a new variable stack frame.");
        }    
        // index of the most recent entry
        int i = variableCount-1;
        // index of first entry for current frame
        int base = frameBases[variableFrame];
        for (; i >= base; i--) {
            if (name.localName == variableNames[i].localName &&
                name.namespaceURI == variableNames[i].namespaceURI) {
                // found an existing, set the type
                variableTypes[i] = type;
                return;
            }
        }
        // not found, we must add it
        
        if (variableNames == null  ||  variableCount>=variableNames.length) {
            growVariableStacks();            
        }
        
        variableNames[variableCount] = name;
        variableTypes[variableCount++] = type;        
    }

    /**
     * The first call allocates 8 slots, and each later call doubles all three arrays together, for
     * example 8 to 16 to 32, copying the used prefix.
     */
    private void growVariableStacks() {
        if (variableNames==null) {
            variableNames = new ExpandedName[8];
            variableValues = new XmlSequence[8];
            variableTypes = new SmSequenceType[8];
        }
        else {
            int l = variableNames.length;
            int r = l+l;
            ExpandedName n1[] = variableNames;
            variableNames = new ExpandedName[r];
            System.arraycopy(n1, 0, variableNames, 0, l);

            XmlSequence n2[] = variableValues;
            variableValues = new XmlSequence[r];
            System.arraycopy(n2, 0, variableValues, 0, l);
            
            SmSequenceType n3[] = variableTypes;
            variableTypes = new SmSequenceType[r];
            System.arraycopy(n3, 0, variableTypes, 0, l);
        }
    }


    @Override
    public XmlSequence getVariableValue(ExpandedName name) {
        // need to search backwards
        for (int i=variableCount-1; i>=0; i--) {
            if (name.localName == variableNames[i].localName &&
                name.namespaceURI == variableNames[i].namespaceURI) {
                return variableValues[i];
            }
        }
        if (bindingContext != null) {
            return bindingContext.getVariableValue(name);
        }
        return null;
    }


    @Override
    public SmSequenceType getVariableType(ExpandedName name) {
        for (int i=variableCount-1; i>=0; i--) {
            if (name.localName == variableNames[i].localName &&
                name.namespaceURI == variableNames[i].namespaceURI) {
                return variableTypes[i];
            }
        }
        return SMDT.REPEATING_ITEM;
    }


    @Override
    public boolean containsKey(ExpandedName name) {
        for (int i=variableCount-1; i>=0; i--) {
            if (name.localName == variableNames[i].localName &&
                name.namespaceURI == variableNames[i].namespaceURI) {
                return true;
            }
        }
        if (bindingContext != null) {
            if (bindingContext.getVariableValue(name) != null) {
                return true;
            }
            else {
                return false;
            }
        }
        return false;
    }
    /**
     * Writes the variable stack as XML for diagnostics: bindings from newest to oldest with their
     * slot index and name, then frames from innermost outward with their start slot. Values and
     * types are not written. For example, frames with bases 0 and 2 and three variables give
     * bindings count=3 and levels count=2, with level index=1 start=2 and level index=0 start=0.
     */
    public void serialize(XmlContentHandler out) throws SAXException {
        ExpandedName variables = ExpandedName.makeName("variables");
        ExpandedName bindings = ExpandedName.makeName("bindings");
        ExpandedName binding = ExpandedName.makeName("binding");
        ExpandedName count = ExpandedName.makeName("count");
        ExpandedName capacity = ExpandedName.makeName("capacity");
        ExpandedName name = ExpandedName.makeName("name");
        ExpandedName levels = ExpandedName.makeName("levels");
        ExpandedName level = ExpandedName.makeName("level");
        ExpandedName start = ExpandedName.makeName("start");
        ExpandedName index = ExpandedName.makeName("index");
        
        out.startElement(variables, null, null);
        out.startElement(bindings, null, null);
        out.attribute(count, new XsInt(variableCount), null);
        // The capacity is 0 until the first variable has been added.
        out.attribute(capacity, new XsInt( variableNames==null ? 0 : variableNames.length), null);
        for (int i = variableCount-1; i >= 0; i--) {
            out.startElement(binding, null, null);
            out.attribute(index, new XsInt(i), null);
            out.attribute(name, variableNames[i], null);
            out.endElement(binding, null, null);
        }
        out.endElement(bindings, null, null);
        out.startElement(levels, null, null);
        // variableFrame is zero-based, so the frame count is one more than it, and 0 when no frame
        // is pushed.
        out.attribute(count, new XsInt(variableFrame+1), null);
        out.attribute(capacity, new XsInt(frameBases.length), null);
        for (int i = variableFrame; i >= 0; i--) {
            out.startElement(level, null, null);
            out.attribute(index, new XsInt(i), null);
            out.attribute(start, new XsInt(frameBases[i]), null);
            out.endElement(level, null, null);
        }
        out.endElement(levels, null, null);
        out.endElement(variables, null, null);
        
    }
}
