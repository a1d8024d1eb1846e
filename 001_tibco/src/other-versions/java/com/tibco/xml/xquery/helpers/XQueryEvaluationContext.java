/*
 * Holds the dynamic state an XQuery evaluation reads and updates: the context item, group, typed
 * value and mode, a frame-based variable stack, function groups, the implicit timezone and current
 * time, and namespace defaults that defer to a lexical context. Variables live in three parallel
 * arrays that share one index, with frameStarts recording where each pushed frame begins, so
 * pushVariableStack and popVariableStack must bracket every frame and the setters need at least
 * one frame pushed. Document loading and key lookup both go through the binding environment's
 * resolver and share one lazily created document cache, so a key index is built once per document
 * and key name. Errors and messages go to a replaceable error handler, and most lexical operations
 * throw IllegalStateException until a lexical context or prolog has been set.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.io.uri.URI;
import com.tibco.xml.binding.XmlBindingContext;
import com.tibco.xml.binding.XmlBindingEnv;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.VariableTypeContext;
import com.tibco.xml.data.cursor.XmlCursor;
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
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.AtomicCompareContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionHandlerAware;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.NodeListMapper;
import com.tibco.xml.xquery.NodeSelectorFactory;
import com.tibco.xml.xquery.XQueryErrorHandler;
import com.tibco.xml.xquery.XQueryPatternRule;
import com.tibco.xml.xquery.conversion.SerializedValueConversion;
import com.tibco.xml.xquery.conversion.TypedValues2;
import com.tibco.xml.xquery.error.EmptyExprError;
import com.tibco.xml.xquery.format.NumberSerializer;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.xml.sax.SAXException;

/**
 * An XQueryEvaluationContext is the object that an XQuery module uses to
 * access the evaluation context.
 */
public class XQueryEvaluationContext implements AtomicCompareContext,
                                                ExprExceptionHandlerAware,
                                                VariableContext,
                                                VariableTypeContext {

    /**
     * Returns this object itself, since variable values are stored here rather than in a separate
     * scope object.
     */
    public VariableContext getInScopeVariables() {
        return this;
    }
    
    /**
     * Same object as getInScopeVariables; static types and runtime values share the one set of
     * parallel arrays.
     */
    public VariableTypeContext getInScopeStaticVariables() {
        return this;
    }
    

    /**
     * Builds the diagnostic text for a failed indexed lookup: the requested index followed by an
     * indented XML dump of every binding and frame start, so the message shows how far the frame
     * reached.
     */
    private String describeVariableFailure(int index) {
        StringBuffer sb = new StringBuffer();
        StringWriter writer = new StringWriter();
        DefaultXmlContentSerializer s = new DefaultXmlContentSerializer(writer, null);
        s.setIndent(Boolean.TRUE);
        s.setOmitXmlDeclaration(Boolean.TRUE);

        try {
            serializeVariables(s);
        } catch (SAXException saxe) {
            // The SAXException is not kept; only an unchained RuntimeException leaves this point.
            throw new RuntimeException();
        }
        sb.append("getLocalVariableByIndex(index=" + index + ")");
        sb.append("\n" + writer.toString());
        return sb.toString();
    }
    
    /**
     * Indexes relative to the start of the current frame. Example: frames starting at 0 and 2 with
     * frameDepth 1 make localIndex 1 read slot 3. With no frame pushed, frameStarts[-1] itself
     * throws and the same diagnostic path is taken.
     */
    public XmlSequence getLocalVariableByIndex(int localIndex) {
        try {
            return variableValues[localIndex + frameStarts[frameDepth]];
        } catch (ArrayIndexOutOfBoundsException aie) {
            throw new RuntimeException(describeVariableFailure(localIndex));
        }
    }

    /**
     * Uses the absolute slot index, counted from the bottom of the stack regardless of the current
     * frame.
     */
    public XmlSequence getGlobalVariableByIndex(int index) {
        return variableValues[index];
    }
    
    /**
     * Opens a new frame that starts at the current variableCount. frameStarts begins with 5
     * entries and doubles when the depth reaches its length, e.g. pushing to depth 5 grows it to
     * 10 and copies the old starts.
     */
    public void pushVariableStack() {
        frameDepth++;
        if (frameDepth >= frameStarts.length) {
            int[] temp = frameStarts;
            frameStarts = new int[frameStarts.length * 2];
            System.arraycopy(temp, 0, frameStarts, 0, temp.length);
        }
        frameStarts[frameDepth] = variableCount;
    }
    
    /**
     * Discards every binding made in the current frame by resetting variableCount to that frame's
     * start, then drops one level. Example: frames starting at 0 and 2 with three bindings leave
     * variableCount 2 and frameDepth 0 after the pop.
     */
    public void popVariableStack() {
        variableCount = frameStarts[frameDepth--];
    }
    
    public FunctionGroup getInScopeFunctions() {
        return ensureFunctionGroup();
    }

    /**
     * Creates the function stack on first use and seeds it with the built-in XQuery functions, so
     * groups added later sit on top of the built-ins.
     */
    private FunctionGroupStack ensureFunctionGroup() {
        if (functionGroup == null) {
            functionGroup = new FunctionGroupStack();
            functionGroup.push(XQueryFunctions.getInstance());
        }
        return functionGroup;
    }

    public void addFunctionGroup(FunctionGroup fg) {
        ensureFunctionGroup().push(fg);
    }

    public XmlItem getCurrentItem() {
        return currentItem;
    }
    
    public void setCurrentItem(XmlItem o) {
        currentItem = o;
    }

    /**
     * An unset group reads as the empty node sequence, never null.
     */
    public XmlSequence getCurrentGroup() {
        return (currentGroup != null) ? currentGroup : NodeSequence.EMPTY;
    }
    
    public void setCurrentGroup(XmlSequence sequence) {
        currentGroup = sequence;
    }

    /**
     * Get the ContextAtomSequence.
     */
    public XmlTypedValue getTypedValue() {
        // The empty atom sequence is returned only until the first set, because the setter rejects
        // null.
        return (contextValue != null) ? contextValue : AtomSequence.EMPTY;
    }
    
    /**
     * Set the ContextAtomSequence.
     */
    public void setTypedValue(XmlTypedValue s) {
        if (s == null) {
            throw new IllegalArgumentException();
        }
        contextValue = s;
    }

    public ExpandedName getMode() {
        return mode;
    }

    /**
     * Returns the previous mode so a caller can restore it after evaluating under a different
     * mode.
     */
    public ExpandedName setMode(ExpandedName mode) {
        ExpandedName old = this.mode;
        this.mode = mode;
        return old;
    }
	/**
	 * Computes the offset of the JVM default timezone at the moment of the first call and caches
	 * it, so later changes to the default timezone do not affect this context.
	 */
	public XsDayTimeDuration implicitTimezoneFunction() {
		if (implicitTimezone == null) {
			Date time = new Date();
			implicitTimezone = TimeZoneSupport.getDayTimeDuration(TimeZone.getDefault(), time);
		}
	    return implicitTimezone;
	}
    
    
	/**
     * @param implicitTimezone The implicitTimezone to set.
     */
    public void setImplicitTimezone(XsDayTimeDuration implicitTimezone) {
        this.implicitTimezone = implicitTimezone;
    }
	/**
     * The implicit defaultCollation is always the collator for Java's current default locale.
     */
	public java.text.Collator getDefaultCollation() {
		// A new collator for the default locale is obtained on every call.
		return java.text.Collator.getInstance();
	}
	public Object getCustomCompareContextProperty(String name) {
        return null;
    }
	
	/**
	 * Return value for the fn:currentdateTime function.
	 */
    public XsDateTime currentDateTimeFunction() throws ExprException {
        // The date-time is fixed on first call and cached, so every call during one evaluation
        // returns the same instant. If no implicit timezone is set yet, this also fills it from
        // the default timezone's offset at that instant.
        if (currentDateTime == null) {
        	Date now = new Date();
        	if (implicitTimezone == null) {
        		int tzOffset = TimeZoneSupport.getTimeZoneOffset(TimeZone.getDefault(),now);
        		implicitTimezone = XsDayTimeDuration.makeDayTimeDuration(tzOffset);
        	}
            currentDateTime = new XsDateTime(now, implicitTimezone);
        }
        return currentDateTime;
    }

    public void setCurrentDateTime(XsDateTime dateTime) {
    	if (dateTime == null) throw new IllegalArgumentException("currentDateTime cannot be null");
        currentDateTime = dateTime;
    }

    /**
     * Every call throws; collections are not available through this context.
     */
    public XmlSequence collectionFunction(String normalizedAnyURI)
        throws ExprException {
        throw new UnsupportedOperationException("collection()");
    }

    /**
     * A node-set href loads one document per node, using the node's string value as the href.
     * Without an explicit base, each href resolves against its own node's base URI; otherwise all
     * of them resolve against the base URI of the first node in baseURI, which therefore must hold
     * nodes.
     */
    public XmlSequence documentFunction(XmlSequence href, XmlSequence baseURI) throws ExprException {
        if (href.isNodeSet()) {
            if (baseURI == null || baseURI.isEmpty()) {
                XmlTreeNode baseItem = null;
                NodeSequence result = new NodeSequence();
                for (int i = 0; i < href.size(); i++) {
                    baseItem = (XmlTreeNode)href.getItem(i);
                    result.add(loadDocument(XmlTreeNodeSupport.getStringValue(baseItem
                            , getLoadConfig()
                            , legacyMode)
                            , baseItem.getBaseURI()));
                }
                return result;
            }
            else {
                XmlTreeNode baseItem = null;
                XmlTreeNode base = (XmlTreeNode)baseURI.getItem(0);
                NodeSequence result = new NodeSequence();
                for (int i = 0; i < href.size(); i++) {
                    baseItem = (XmlTreeNode)href.getItem(i);
                    result.add(loadDocument(XmlTreeNodeSupport.getStringValue(baseItem
                            , getLoadConfig()
                            , legacyMode)
                            , base.getBaseURI()));
                }
                return result;
            }
        } else {
            // An atomic href is reduced to one typed value, turned into a string through the
            // lexical context and resolved against the context's base URI or the first baseURI
            // node's base URI, yielding a single document.
            XmlTypedValue atom = TypedValues2.typedValue(href
                                                    , getLoadConfig()
                                                    , isLegacyMode());
            if (lexicalContext != null) {
                String hrefValue = SerializedValueConversion.toStringValue(atom, lexicalContext);
                if (baseURI == null || baseURI.isEmpty()) {
                    return loadDocument(hrefValue, getBaseURI());
                }
                else {
                    return loadDocument(hrefValue, ((XmlTreeNode)baseURI.getItem(0)).getBaseURI());
                }
            }
        }
        // Reached only for an atomic href while no lexical context is set.
        throw new IllegalStateException("The lexical context is currently not set.");

    }

    /**
     * @param baseURI can be relative or absolute, 
     * @param href the href is to be resolved against the base
     */
    private XmlTreeNode loadDocument(String href, String baseURI) throws ExprException {
        // Asks the binding environment's resolver to build the document into a Builder; a missing
        // resolver throws UnsupportedOperationException and an empty build throws ExprException.
        // IO and SAX failures are rethrown as ExprException carrying only their message.
        try {
			XiNode result;
			if (href.length() == 0)
			{
				// An empty href passes baseURI to the resolver in both positions and uses it alone
				// to set the loaded document's base URI.
				Builder builder = new Builder();
				XmlResolver resolver = bindingEnv.getXmlResolver();
				if (resolver != null)
				{
					resolver.document(
						baseURI/* xpathHref */,
						baseURI, /* staticBaseURI and baseURI */
						builder);
				}
				else
				{
					throw new UnsupportedOperationException(
						"document() failed because resolver not supplied.");
				}
				result = builder.getNode();
				if (result == null) {
				    throw new ExprException("document(href='" + baseURI + "', baseURI='" + baseURI + "') not found.");
				}
				result.setBaseURI(new URI(new URI(baseURI), baseURI).getFullName());
			}
			else
			{
				Builder builder = new Builder();
				XmlResolver resolver = bindingEnv.getXmlResolver();
				if (resolver != null)
				{
					resolver.document(
						href,
						baseURI,
						builder);
				}
				else
				{
					throw new UnsupportedOperationException(
						"document() failed because resolver not supplied.");
				}
				result = builder.getNode();
				if (result == null) {
				    throw new ExprException("document(href='" + href + "', baseURI='" + baseURI + "') not found.");
				}
				// Sets the document's base URI to href resolved against baseURI, or to href
				// unchanged when there is no base.
				if (baseURI != null) {
				    result.setBaseURI(new URI(new URI(baseURI), href).getFullName());
				} else {
				    result.setBaseURI(href);
				}
			}
	        MapNodeBindings ctx = new MapNodeBindings(result);
	        // Every loaded document is registered in the shared cache under its href, which lets
	        // keyFunction find its bindings later.
	        ensureDocumentCache().register(href, ctx);
	        return result;
        } catch (IOException e) {
            throw new ExprException(e.getMessage());
		} catch (SAXException e) {
            throw new ExprException(e.getMessage());
		}
    }

    /**
     * The document cache is created on first use and shared by document loading and key lookups.
     */
    private BindingIndex ensureDocumentCache() {
        if (documentCache == null) {
            documentCache = new BindingRegistry();
        }
        return documentCache;
    }

    /**
     * Fails with ExprException until setInputSequence has supplied a sequence.
     */
    public XmlSequence inputFunction() throws ExprException {
        if (null == inputSequence) {
            throw new ExprException("No input sequence");
        }
        else {
            return inputSequence;
        }
    }

    public void setInputSequence(XmlNodeList inputSequence) {
        this.inputSequence = inputSequence;
    }

    /**
     * Finds the bindings for the node's document in the cache, registering new bindings under the
     * node's base URI when absent. The node mapper for keyType is built once by the key management
     * system over that document root and stored in those bindings, so later calls for the same key
     * and document only map the key values.
     */
    public XmlSequence keyFunction(ExpandedName keyType, XmlSequence keyValues, XmlTreeNode dot)
        throws ExprException {
        BindingIndex dc = ensureDocumentCache();
        XQueryContext ctx = dc.findByNode(dot);
        if (ctx == null) 
        {
            ctx = new MapNodeBindings(dot);
            dc.register(dot.getBaseURI(), ctx);
        }
        NodeListMapper d = ctx.getVariable(keyType);
        if (d == null) {
            d = getKeyManagementSystem().select(keyType, ctx.getRoot(), this, this);
            ctx.setVariable(keyType, d);
        }

        return d.toNodeList(keyValues);
    } 

    /**
     * Created on first use with a NodeRuleEvaluator; the constructor calls this when key rules are
     * given, so they are registered in that default.
     */
    public NodeSelectorFactory getKeyManagementSystem() {
        if (keyManagementSystem == null) {
            keyManagementSystem = new NodeRuleEvaluator();
        }
        return keyManagementSystem;
    }

    public void setKeyManagementSystem(NodeSelectorFactory kms) {
        if (kms == null) {
            throw new IllegalArgumentException("kms cannot be null");
        }
        keyManagementSystem = kms;
    } 

    /**
     * Every call throws; sorting is not available through this context.
     */
    public XmlSequence sortFunction(ExpandedName collation, XmlSequence xs)
        throws ExprException {
        throw new UnsupportedOperationException("sort()");
    } 

    public XmlSequence traceFunction(XmlSequence xs, String label) {
        return bindingContext.trace(xs, label);
    } 
    
    /**
     * Every call throws; functions can't be bound by name at run time here.
     */
    public XmlSequence invoke(ExpandedName name, XmlSequence[] args) throws ExprException {
        throw new UnsupportedOperationException("late-binding function calls are not supported.");        
    }

    /**
     * Wraps a fixed message and passes it to the current error handler; whether evaluation stops
     * depends on that handler.
     */
    public void error() throws ExprException {
        this.exprExceptionHandler.error(new ExprException("error()"));
    }

    /**
     * Describes the item for the error message: an atomic value by its string cast, a node or
     * cursor by an XPath to its position. Any other item throws IllegalArgumentException before
     * the handler is reached.
     */
    public void error(XmlItem item) throws ExprException {
        String itemNameString;
        if (item instanceof XmlAtomicValue) {
            itemNameString = ((XmlAtomicValue)item).castAsString(); 
        } else if (item instanceof XiNode) {
            XiNode xiNode = (XiNode) item;
            XmlCursor cursor = new XmlCursor4XiNode(xiNode);
            itemNameString = com.tibco.xml.data.cursor.XmlCursorSupport.getStandardXPath(null, cursor, false);
        } else if (item instanceof XmlCursor) {
            XmlCursor cursor = (XmlCursor) item;
            itemNameString = com.tibco.xml.data.cursor.XmlCursorSupport.getStandardXPath(null, cursor, false);
        } else {
            throw new IllegalArgumentException();            
        }
        this.exprExceptionHandler.error(new ExprException("error(item=" + itemNameString + ")"));
    }

    /**
     * Forwards the message to the binding context first, then converts the sequence to one string
     * through the lexical context. With no lexical context, IllegalStateException is thrown after
     * the forward has already happened.
     */
    public void message(XmlSequence xs, boolean terminate) throws ExprException {
    	bindingContext.message(xs, terminate);
        XmlTypedValue atom = TypedValues2.typedValue(xs
                                                , getLoadConfig()
                                                , isLegacyMode());
        if (lexicalContext != null) {
            String stringValue = SerializedValueConversion.toStringValue(atom, lexicalContext);
            if (terminate) {
                // Any ExprException the handler raises from the fatal error is swallowed, so
                // EmptyExprError is always the result of a terminating message whatever the
                // handler does.
                try {
                    this.exprExceptionHandler.fatalError(new ExprException(stringValue));
                } catch (ExprException ee) {
                    // ignore ExprException
                }
                throw new EmptyExprError();
            } else {
                this.exprExceptionHandler.warning(new ExprException(stringValue));
            }
        } else {
            throw new IllegalStateException("The lexical context is currently not set.");
        }
    }

    public SmComponentProvider getComponentProvider() {
        return XsdComponentProvider.getInstance();
    }

    public XmlNodeTest getLoadConfig() {
        return loadConfig;
    }

    public void setLoadConfig(XmlNodeTest v) {
        loadConfig = v;
    }
    
	/**
	 * Checks only the built-in XQuery functions; groups added through addFunctionGroup are not
	 * consulted.
	 */
	public boolean isFunctionAvailable(ExpandedName name, int arity) {
		return  XQueryFunctions.getInstance().isFunctionAvailable(name, arity);        
	}
    
    public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
        return BuilderFactory.SINGLETON;
    }


    /**
     * Resolves in order: the explicit override, then the lexical context, then no namespace.
     */
    public String getDefaultNamespaceForElementAndTypeNames() {
        if (this.defaultElementNamespace != null) {
            return this.defaultElementNamespace;
        }
        if (lexicalContext != null) {
            return lexicalContext.getDefaultNamespaceForElementAndTypeNames();
        } else {
            return NoNamespace.URI;
        }
    }

    public void setDefaultElementNamespace(String namespace) {
        this.defaultElementNamespace = namespace;
    }


    /**
     * Resolves in order: the explicit override, then the lexical context, then a fixed functions
     * namespace URI.
     */
    public String getDefaultNamespaceForFunctionNames() {
        if (this.defaultFunctionNamespace != null) {
            return this.defaultFunctionNamespace;
        }
        if (lexicalContext != null) {
            return lexicalContext.getDefaultNamespaceForFunctionNames();
        } else {
            return "http://www.w3.org/2005/04/xpath-functions";
        }
    }

    public void setDefaultFunctionNamespace(String namespace) {
        this.defaultFunctionNamespace = namespace;
    }


    /**
     * @param uri the name of a namespace, or <code>null</code> for no namespace.
     */
    public String getPrefixForNamespaceURI(String uri) 
        throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        if (lexicalContext != null) {
            return lexicalContext.getPrefixForNamespaceURI(uri);
        }
        else {
            throw new IllegalStateException("The lexical context is currently not set.");
        }
    }


    /**
     * @param prefix the name of a prefix, or <code>null</code> 
     * for unprefixed default namespace.
     */
    public String getNamespaceURIForPrefix(String prefix) 
        throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // Answers only when the lexical context and NoNamespace's lookup through that context
        // agree: equal non-null URIs return that URI and two nulls return null. Any mismatch, or a
        // failure in the second lookup alone, throws RuntimeException with both values.
        String masterURI = null;
        try {
            if (lexicalContext != null) {
    
                String slaveURI = null;
                masterURI = lexicalContext.getNamespaceURIForPrefix(prefix);
                try {
                    slaveURI = NoNamespace.getNamespaceURIForPrefix(prefix, lexicalContext);
                    if (masterURI != null) {
                        if (slaveURI != null) {
                            if (slaveURI.equals(masterURI)) {
                                return masterURI;
                            }
                            String s = "prefix=" + prefix + ", masterURI=" + masterURI + ", slaveURI" + slaveURI;
                            throw new RuntimeException(s);
                        }
                        String s = "prefix=" + prefix + ", masterURI=" + masterURI + ", slaveURI" + slaveURI;
                        throw new RuntimeException(s);
                    } else {
                        if (slaveURI == null) {
                            return null;
                        }
                        String s = "prefix=" + prefix + ", masterURI=" + masterURI + ", slaveURI" + slaveURI;
                        throw new RuntimeException(s);
                    }
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    throw new RuntimeException("prefix=" + prefix + ", masterURI=" + masterURI + ", m_lexicalContext=" + lexicalContext.getClass().getName());
                }
            }
            throw new IllegalStateException("The lexical context is currently not set.");
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            // The lexical context did not know the prefix; if the second lookup resolves it anyway
            // this is reported as a mismatch, otherwise the original PrefixNotFoundException is
            // rethrown.
            try {
                String slaveURI = NoNamespace.getNamespaceURIForPrefix(prefix, lexicalContext);
                throw new RuntimeException("prefix=" + prefix + ", slaveURI=" + slaveURI);
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e2) {
                throw e;
            }
        }
    }


    /**
     * Looks up a URI by name, e.g. "xml:base", through the lexical context.
     */
    public String getURI(String s) {
        if (lexicalContext != null) 
        {
            return lexicalContext.getURI(s);
        }
        else
        {
            throw new IllegalStateException("The lexical context is currently not set.");
        }
    }

    public String getBaseURI() {
        if (lexicalContext != null) {
            return lexicalContext.getBaseURI();
        }
        else
        {
            throw new IllegalStateException("The lexical context is currently not set.");
        }
    }


    /**
     * @return Returns the lexical context.
     */
    public XmlLexicalContext getLexicalContext() {
        return lexicalContext;
    }

    /**
     * @return the previous value of the lexical context
     */
    public XmlLexicalContext setLexicalContext(XmlLexicalContext value) {
        XmlLexicalContext result = lexicalContext;
        lexicalContext = value;
        return result;
    }

    
    
    /**
     * Set prolog.
     * The prolog becomes the lexical context.
     * @param prolog
     */
    public void prolog(XmlLexicalContext prolog) {
        // Unlike setLexicalContext, the previous lexical context is not returned.
        this.lexicalContext = prolog;
    }

    public boolean isLegacyMode() {
        return legacyMode;
    }
	/**
	 * Puts this module into legacy compatibility mode.
	 */
	public void setLegacyMode(boolean b) {
        this.legacyMode = b;
	}

	public boolean isCompatibleMode() {
		return compatibleMode;
	}

	/**
	 * Puts this module into compatibility mode.
	 */
	public void setCompatibleMode(boolean b) {
		
		this.compatibleMode = b;
	}

    /**
     * Set the exception error handler.
     * A null handler restores the default handler.
     */
    public void setExprExceptionHandler(XQueryErrorHandler handler) {
        // Null puts back the default error handler, so exprExceptionHandler is never null.
        if (handler != null) {
            this.exprExceptionHandler = handler;
        } else {
            this.exprExceptionHandler = ThrowingExprErrorHandler.getInstance();
        }
    }

    /**
     * Legacy mode formats atomic values with the XPath 1.0 serializer, otherwise with the number
     * serializer.
     */
    public XmlAtomicValueSerializer getAtomicValueSerializer() {
        return isLegacyMode() 
        ? XPath10Serializer.getInstance()
        : NumberSerializer.getInstance();
    }
    
	public XmlResolver getBindingResolver() {
		return bindingEnv.getXmlResolver()
         ;
	}

	public javax.xml.transform.URIResolver getURIResolver() {
		throw new UnsupportedOperationException();
	}
	public void setURIResolver(javax.xml.transform.URIResolver resolver) {
		throw new UnsupportedOperationException("resolution is done through the XmlBindingEnv");
	}
	/**
	 * A new calendar in the implicit timezone on each call; the timezone comes from
	 * implicitTimezoneFunction, which may fix and cache it on first use.
	 */
	public Calendar getDefaultCalendar() {
        GregorianCalendar cal = new GregorianCalendar(
		        TimeZoneSupport.getTimeZone(implicitTimezoneFunction()));
		
		return cal;
	}
	
    public TimeZone getImplicitTimeZone() {
        return TimeZoneSupport.getTimeZone(implicitTimezoneFunction());
    }

    public XmlAtomicValueConstructor resolveAtomicValueConstructor(ExpandedName name) throws ExprException {
        throw new UnsupportedOperationException();
    }

    /**
     * Replaces a binding with the same name only within the current frame, searching from the top;
     * otherwise it appends a new slot, so a frame can shadow an outer binding. Names match only
     * when both parts are the identical String objects, since they are compared with ==.
     */
    public void setVariableValue(ExpandedName name, XmlSequence value) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        
        if (frameDepth < 0) {
            throw new IllegalStateException("There variable stack is currently empty.");
        }
        int nameSetIndex = variableCount-1;
        int frameStart = frameStarts[frameDepth];
        for (int i = nameSetIndex; i >= frameStart; i--) {
            if (   name.localName == variableNames[i].localName
                && name.namespaceURI == variableNames[i].namespaceURI) {
                variableValues[i] = value;
                return;
            }
        }
        // Covers both the first binding, when the arrays do not exist yet, and a full array.
        if (variableNames == null || variableCount >= variableNames.length) {
        	growVariableArrays();
        }
        variableNames[variableCount] = name;
        variableValues[variableCount++] = value;
    }
    
	/**
	 * Shares slots with setVariableValue: a name already bound in this frame gets its type written
	 * into the same slot, otherwise a new slot is appended with its value left unset.
	 */
	public void setVariableType(ExpandedName name, SmSequenceType type) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        if (type == null) {
            throw new IllegalArgumentException("type is null");
        }

        if (-1 == frameDepth) {
        	throw new IllegalStateException("The variable stack frame is empty. Call pushVariableStack() to create a new variable stack frame.");
        }

        int nameSetIndex = variableCount-1;
        int frameStart = frameStarts[frameDepth];
        for (int i = nameSetIndex; i >= frameStart; i--) {
            if (   name.localName == variableNames[i].localName
                && name.namespaceURI == variableNames[i].namespaceURI) {
                variableTypes[i] = type;
                return;
            }
        }
        if (variableNames == null || variableCount >= variableNames.length) {
        	growVariableArrays();
        }
        variableNames[variableCount] = name;
        //increment after
        variableTypes[variableCount++] = type;
        
	}

	/**
	 * Keeps the three arrays the same length so one index addresses a name, value and type
	 * together. They start with 8 entries and double, e.g. 8 to 16, copying the old contents.
	 */
	private void growVariableArrays(){
        if (this.variableNames == null) {
            this.variableNames = new ExpandedName[8];
            this.variableValues = new XmlSequence[8];
            this.variableTypes = new SmSequenceType[8];
        }
        else {
            int extent = this.variableNames.length;
            int newExtent = extent * 2;

            {
                ExpandedName[] oldArray = this.variableNames;
                this.variableNames = new ExpandedName[newExtent];
                System.arraycopy(oldArray, 0, this.variableNames, 0, extent);
            }
            {
                XmlSequence[] oldArray = this.variableValues;
                this.variableValues = new XmlSequence[newExtent];
                System.arraycopy(oldArray, 0, this.variableValues, 0, extent);
            }
            {
                SmSequenceType[] oldArray = this.variableTypes;
                this.variableTypes = new SmSequenceType[newExtent];
                System.arraycopy(oldArray, 0, this.variableTypes, 0, extent);
            }
        }
	}
	
    /**
     * Searches every frame from the newest binding down, so inner frames shadow outer ones while
     * outer bindings stay visible. Names match only by identical String objects, and unmatched
     * names fall back to the binding context, or null without one.
     */
    public XmlSequence getVariableValue(ExpandedName name) {
        for (int i = variableCount-1; i >= 0; i--) {
            if (   name.localName == variableNames[i].localName
                && name.namespaceURI == variableNames[i].namespaceURI) {
                return variableValues[i];
            }
        }
        //fall back to binding context
        if (this.bindingContext != null) {
        	return this.bindingContext.getVariableValue(name);
        }
        return null;
    }

    /**
     * Unmatched names get the repeating node-or-any type; there is no binding-context fallback
     * here.
     */
    public SmSequenceType getVariableType(ExpandedName name) {
        for (int i = variableCount-1; i >= 0; i--) {
            if (   name.localName == variableNames[i].localName
                && name.namespaceURI == variableNames[i].namespaceURI) {
                return  variableTypes[i];
            }
        }
        return StandardSequenceTypes.repeatingNodeOrAny;
    }
    
    /**
     * Return true if variable exists.
     * 
     * The lookup matches getVariableValue(name).
     */
	public boolean containsKey(ExpandedName name) {
        for (int i = variableCount-1; i >= 0; i--) {
            if (   name.localName == variableNames[i].localName
                && name.namespaceURI == variableNames[i].namespaceURI) {
                return true;
            }
        }
        if (this.bindingContext != null) {
        	return this.bindingContext.getVariableValue(name) != null;
        }
        return false;
        
	}
	    

    /**
     * Writes a bindings element with the slot count, capacity and every binding from newest to
     * oldest, then a levels element with frameDepth + 1 frames and each frame's start. With no
     * frame pushed the levels count is 0 and no level is written.
     */
    public void serializeVariables(XmlContentHandler serializer) throws SAXException {
        ExpandedName EL_XXX = ExpandedName.makeName("variables");
        ExpandedName EL_BINDINGS_XXX = ExpandedName.makeName("bindings");
        ExpandedName EL_BINDING_XXX = ExpandedName.makeName("binding");
        ExpandedName AT_COUNT_XXX = ExpandedName.makeName("count");
        ExpandedName AT_CAPACITY_XXX = ExpandedName.makeName("capacity");
        ExpandedName AT_NAME_XXX = ExpandedName.makeName("name");
        ExpandedName EL_LEVELS_XXX = ExpandedName.makeName("levels");
        ExpandedName EL_LEVEL_XXX = ExpandedName.makeName("level");
        ExpandedName AT_START_XXX = ExpandedName.makeName("start");
        ExpandedName AT_INDEX_XXX = ExpandedName.makeName("index");

        serializer.startElement(EL_XXX, null, null);

        serializer.startElement(EL_BINDINGS_XXX, null, null);

        serializer.attribute(AT_COUNT_XXX, new XsInt(this.variableCount), null);

        serializer.attribute(AT_CAPACITY_XXX, new XsInt(this.variableNames == null ? 0 : this.variableNames.length), null);
        for (int i = this.variableCount-1; i >= 0; i--) {
            serializer.startElement(EL_BINDING_XXX, null, null);
            serializer.attribute(AT_INDEX_XXX, new XsInt(i), null);
            serializer.attribute(AT_NAME_XXX, this.variableNames[i], null);
            serializer.endElement(EL_BINDING_XXX, null, null);
        }

        serializer.endElement(EL_BINDINGS_XXX, null, null);

        serializer.startElement(EL_LEVELS_XXX, null, null);
        serializer.attribute(AT_COUNT_XXX, new XsInt(this.frameDepth + 1), null);

        serializer.attribute(AT_CAPACITY_XXX, new XsInt(this.frameStarts.length), null);

        for (int i = this.frameDepth; i >= 0; i--) {
            serializer.startElement(EL_LEVEL_XXX, null, null);

            serializer.attribute(AT_INDEX_XXX, new XsInt(i), null);
            serializer.attribute(AT_START_XXX, new XsInt(this.frameStarts[i]), null);

            serializer.endElement(EL_LEVEL_XXX, null, null);
        }

        serializer.endElement(EL_LEVELS_XXX, null, null);
        
        serializer.endElement(EL_XXX, null, null);
    }

    /**
     * Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError; the
     * constructor uses it to name the environment type in its error.
     */
    static Class class$(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw new java.lang.NoClassDefFoundError(x1.getMessage());
        }
    }

    /**
     * Cached offset, filled lazily by implicitTimezoneFunction or currentDateTimeFunction unless
     * set explicitly.
     */
    private XsDayTimeDuration implicitTimezone;
    
    /**
     * Cached so fn:current-dateTime stays constant; setCurrentDateTime rejects null.
     */
    private XsDateTime currentDateTime;
    
    private XmlItem currentItem;

    private XmlSequence currentGroup;

    private XmlTypedValue contextValue;

    private ExpandedName mode;

	/**
	 * Index of the current frame in frameStarts; -1 means no frame is pushed and the variable
	 * setters throw.
	 */
	private int frameDepth = -1;
	/**
	 * Parallel to variableValues and variableTypes; only slots below variableCount are live.
	 */
	private ExpandedName[] variableNames;
    private XmlSequence[] variableValues;
    private SmSequenceType[] variableTypes;
    /**
     * Number of live slots; also the start recorded for the next pushed frame.
     */
    private int variableCount = 0;
    /**
     * Slot index where each frame begins, indexed by frame depth.
     */
    private int[] frameStarts = new int[5];
    
    private FunctionGroupStack functionGroup;
    
    protected boolean legacyMode = false;

	protected boolean compatibleMode = false;
    
    private String defaultElementNamespace = null;

    private String defaultFunctionNamespace = null;

    protected XmlNodeTest loadConfig = null;

    private XmlLexicalContext lexicalContext = null;
    
    /**
     * Receives errors, warnings and fatal errors from error() and message(); never null.
     */
    private XQueryErrorHandler exprExceptionHandler = ThrowingExprErrorHandler.getInstance();

    /**
     * Maps hrefs and base URIs to per-document bindings that hold key indexes.
     */
    private BindingIndex documentCache;

    private NodeSelectorFactory keyManagementSystem;

    private XmlNodeList inputSequence;

    private final XmlBindingEnv bindingEnv;

    private final XmlBindingContext bindingContext;

    
    /** Create a Dynamic Context. */
    public XQueryEvaluationContext(XQueryPatternRule[] keyElements    
                            , XmlNodeTest loadConfig
                            , XmlBindingEnv bindingEnv
                            , XmlBindingContext bindingContext) {
        // The environment is required because document loading and the binding resolver read its
        // resolver; the binding context may be null.
        if (bindingEnv == null) {
            throw new IllegalArgumentException("env : " 
                    + (xmlBindingEnvClass != null ? xmlBindingEnvClass : (xmlBindingEnvClass = class$("com.tibco.xml.binding.XmlBindingEnv"))).getName() 
                    + " is null."
                );
        }
        this.bindingEnv = bindingEnv;

        
        this.bindingContext = bindingContext;
        
        // Each key rule is registered with the key management system, creating the default one if
        // needed.
        if (keyElements != null) {
            if (keyElements.length > 0) {
                NodeSelectorFactory nsf = getKeyManagementSystem();
                for (int i = 0; i < keyElements.length; i++) {
                    nsf.setSelectorFactory(keyElements[i]);
                }
            }
        }
        
		//default mode is ON
        this.legacyMode = true; 
        // Both modes start on here, overriding the field initializers.
        this.compatibleMode = true;
        this.loadConfig = loadConfig;
         
    }
    
    /**
     * Caches the class looked up for the constructor's error message.
     */
    private static Class xmlBindingEnvClass;

}
