/*
 * Interprets XML scripts given as DOM elements, using attribute values as XQuery expressions.
 * run() scans the top-level children of a script: it declares function elements in the newest
 * frame of the function scopes, binds extension namespaces to Java classes, registers extra
 * element handler classes, and executes elements that have a registered handler. finish() then
 * finds the main function and runs its body through processStack, which pops child elements in
 * document order and dispatches variable declarations, output, if, for-each, registered handlers,
 * function calls and property put and get. Each expression is compiled on every evaluation against
 * the current variable context, the built-in and extension functions, and the shared context node,
 * with this interpreter passed as the base context. HandlerHub forwards output, property and
 * remark events to client handlers set earlier, and all steps share the mutable fields that track
 * variables, scopes and the element being executed.
 */
package com.tibco.xml.c.context;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.XMLSDK;
import com.tibco.xml.c.context.instruction.ChooseInstruction;
import com.tibco.xml.c.context.instruction.DocumentLoadInstruction;
import com.tibco.xml.c.context.instruction.ErrorIfInstruction;
import com.tibco.xml.c.context.instruction.ErrorInstruction;
import com.tibco.xml.c.context.instruction.ErrorUnlessInstruction;
import com.tibco.xml.c.context.instruction.ExecuteInstruction;
import com.tibco.xml.c.context.instruction.ForEachInstruction;
import com.tibco.xml.c.context.instruction.IfInstruction;
import com.tibco.xml.c.context.instruction.InfoInstruction;
import com.tibco.xml.c.context.instruction.PrintInstruction;
import com.tibco.xml.c.context.instruction.ProcessNodesInstruction;
import com.tibco.xml.c.context.instruction.RemarkInstruction;
import com.tibco.xml.c.context.instruction.SelectNodeInstruction;
import com.tibco.xml.c.context.instruction.SelectVariableInstruction;
import com.tibco.xml.c.context.instruction.WarningInstruction;
import com.tibco.xml.c.context.instruction.WhileInstruction;
import com.tibco.xml.xmlscript.ElementExecutor;
import com.tibco.xml.xmlscript.MissingAttributeException;
import com.tibco.xml.xmlscript.MissingClassException;
import com.tibco.xml.xmlscript.MissingInterfaceException;
import com.tibco.xml.xmlscript.NoSuchFunctionException;
import com.tibco.xml.xmlscript.NoSuchVariableException;
import com.tibco.xml.xmlscript.UnexpectedElementException;
import com.tibco.xml.xmlscript.XPathException;
import com.tibco.xml.xmlscript.XmlScriptContext;
import com.tibco.xml.xmlscript.XmlScriptEngine;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XmlScriptHandler;
import com.tibco.xml.xmlscript.XplConstants;
import com.tibco.xml.channel.node.NodeHandler;
import com.tibco.xml.channel.node.NodeSupplier;
import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.property.PropertySupplier;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlSequenceSupport;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.nodes.BuilderFactory;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.QmFunctionResolverOnFunctionGroup;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.XQueryCompiler;
import com.tibco.xml.xquery.XQueryDynamicArgs;
import com.tibco.xml.xquery.XQueryExpr;
import com.tibco.xml.xquery.XQueryStaticArgs;
import com.tibco.xml.xquery.KeyManagementSystem;
import com.tibco.xml.xquery.conversion.EffectiveBoolean;
import com.tibco.xml.xquery.conversion.NumberConverter;
import com.tibco.xml.xquery.conversion.StringConversion;
import com.tibco.xml.xquery.extensions.JavaFunctionGroup;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;
import com.tibco.xml.xquery.helpers.DefaultSerializationContext;
import com.tibco.xml.xquery.helpers.FunctionStack;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;

import javax.xml.transform.URIResolver;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Serves both as the script engine for clients and as the dynamic context handed to every compiled
 * expression through setXmlBaseContext, so the context methods near the end of the class are what
 * expressions see at run time.
 */
public class XmlScriptInterpreter implements XmlScriptEngine {
    /**
     * Extension functions keyed by namespace; extend-xpath elements add to it, and because the
     * constructor puts it on the function stack, every expression compiled afterwards can call the
     * new functions.
     */
    JavaFunctionGroup extensions = new JavaFunctionGroup();

    /**
     * Table allocates a Java class per XPL element name.
     */
    private ClassRegistry elementHandlers;

    /**
     * Interface which can be used by elementExecutors to manipulate an XmlScript
     * context. The context node is changed in the implementation of this
     * interface.
     */
    private XmlScriptContext contextAdapter;

    /**
     * Focus item for every expression evaluation; it starts null and changes only through
     * setContextNode, either on this class or on the adapter.
     */
    private Node contextNode;

    /** Node the XmlScriptContext internally refers to. */
    private Node currentNode;
    /**
     * Holds only the node passed to the latest appendNode call; beginScope resets it to null.
     */
    private Node lastNode;

    /** Current XPL element being processed; useful for error reporting. */
    private Element currentElement;

    /** Current set of lesical scope bindings of variables. */
    private ScopedVariableContext variables;

    /** Map of script functions to scripts. */
    private VariableScopes scopes;

    /** In-scope functions: the XQuery functions and the extensions. */
    private FunctionStack functions;

    /** Provides access to event handlers. */
    private HandlerHub handlerHub;

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // interface XmlScriptEngine
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setNode(String space, String local, Node value) {
        // The DOM node is wrapped in a cursor so the variable holds an XML item that expressions
        // can navigate.
        ExpandedName variable = ExpandedName.makeName(space, local);
        variables.setVariableValue(variable, new XmlCursor4DOM(value));
    }

    public Node getNode(String space, String local) throws NoSuchVariableException {
        ExpandedName variable = ExpandedName.makeName(space, local);
        // Reads from the current variable context, which beginScope replaces, so bindings made
        // before beginScope are not found after it.
        XmlSequence value = variables.getVariableValue(variable);
        if (value != null) {
            // An empty sequence is reported the same way as an unbound variable.
            if (value.size() == 0) {
                throw new NoSuchVariableException(space, local);
            }
            XmlItem item = value.getItem(0);
            // Only the first item is examined; if it is not a DOM-backed cursor (for example a
            // string or a number), null is returned instead of an exception.
            if (item instanceof XmlCursor4DOM) {
                return ((XmlCursor4DOM) item).getCurrentNode();
            }
            return null;
        } else {
            throw new NoSuchVariableException(space, local);
        }
    }

    public void setNumber(String space, String local, double value) {
        ExpandedName variable = ExpandedName.makeName(space, local);
        variables.setVariableValue(variable, XsDouble.makeDouble(value));
    }

    public double getNumber(String space, String local) throws NoSuchVariableException {
        ExpandedName variable = ExpandedName.makeName(space, local);
        XmlSequence value = variables.getVariableValue(variable);
        if (value != null) {
            // Converts the whole sequence with legacy rules, because isLegacyMode always returns
            // true, and a null load configuration from getLoadConfig.
            return NumberConverter.toNumber(value, getLoadConfig(), isLegacyMode()).castAsDouble();
        } else {
            throw new NoSuchVariableException(space, local);
        }
    }

    public void setBoolean(String space, String local, boolean value) {
        ExpandedName variable = ExpandedName.makeName(space, local);
        variables.setVariableValue(variable, XsBoolean.create(value));
    }

    public boolean getBoolean(String space, String local) throws NoSuchVariableException {
        ExpandedName variable = ExpandedName.makeName(space, local);
        XmlSequence value = variables.getVariableValue(variable);
        if (value != null) {
            try {
                // Uses the XQuery effective boolean value, so a non-empty string or a nonzero
                // number counts as true; an ExprException from a value that has no such value is
                // rethrown unchecked.
                return EffectiveBoolean.effectiveBooleanValue(value);
            } catch (ExprException mainEx) {
                throw new RuntimeWrapException(mainEx);
            }
        } else {
            throw new NoSuchVariableException(space, local);
        }
    }

    public void setString(String space, String local, String value) {
        ExpandedName variable = ExpandedName.makeName(space, local);
        variables.setVariableValue(variable, new XsString(value));
    }

    public String getString(String space, String local) throws NoSuchVariableException {
        ExpandedName variable = ExpandedName.makeName(space, local);
        XmlSequence value = variables.getVariableValue(variable);
        if (value != null) {
            // Produces the string value under the legacy compatible mode, the same conversion
            // getAttribute uses.
            return StringConversion.toStringValue(value, LegacyCompatibleMode.getInstance());
        } else {
            throw new NoSuchVariableException(space, local);
        }
    }

    /**
     * Starts a fresh session: a new variable context (dropping every earlier binding), no last
     * node, and function scopes reset to one empty frame; call it before run so declarations start
     * clean.
     */
    public void beginScope() {
        variables = new ScopedVariableContext();
        lastNode = null;
        scopes.reset();
    }

    /**
     * Only the last node appended is kept; beginScope clears it.
     */
    public void appendNode(Node node) {
        lastNode = node;
    }

    public Node getLastNode() {
        return lastNode;
    }

    /**
     * Pushes a new function frame, so functions declared by a later run go into a frame that
     * shadows same-named earlier ones, because lookup searches newest first.
     */
    public void endScope() {
        scopes.pushScope();
    }

    public void clear() {
        // Drops the newest function frame; popping more frames than were pushed leaves none, after
        // which declare fails with NoSuchElementException from the empty list.
        scopes.popScope();
    }

    public void run(Element script) throws XmlScriptException, SAXException {
        // Only the direct children of the script are visited, and non-element nodes such as text
        // and comments are skipped.
        NodeList rows = script.getChildNodes();
        for (int ix = 0; ix < rows.getLength(); ++ix) {
            Node row = rows.item(ix);
            if (row.getNodeType() == Node.ELEMENT_NODE) {
                // Kept in a field so HandlerHub can name the failing element when a handler is
                // missing.
                currentElement = (Element) row;

                String name = currentElement.getLocalName();
                ExpandedName expName = ExpandedName.makeName(NoNamespace.normalizeDOM(currentElement.getNamespaceURI()), name);
                try {
                    // A registered handler takes precedence, so a class registered under the
                    // function or extension names would replace the built-in behavior below.
                    Class elementHandler = elementHandlers.lookupClass(expName);
                    if (elementHandler != null) {
                        // A fresh executor is created for each element, which requires a public
                        // no-argument constructor; instantiation and access failures are rethrown
                        // below as SAXException.
                        ElementExecutor executor = (ElementExecutor) elementHandler.newInstance();
                        executor.execute(currentElement, this, contextAdapter, handlerHub);
                    } else if (expName.equals(XplConstants.FUNCTION)) {
                        PrefixToNamespaceResolver resolver = new XmlCursor4DOM(currentElement);
                        Object resolvedName = null;
                        try {
                            // A prefixed name resolves against the namespace declarations in scope
                            // on the function element; an unknown prefix is rethrown as
                            // SAXException.
                            resolvedName = resolveRequiredName(XplConstants.NAME_ATTRIBUTE, currentElement, resolver);
                        } catch (PrefixToNamespaceResolver.PrefixNotFoundException resolutionEx) {
                            throw new SAXException(resolutionEx);
                        }

                        // register the function element in the current scope
                        scopes.declare((ExpandedName) resolvedName, currentElement);
                    } else if (expName.equals(XplConstants.EXTEND_XPATH)) {
                        // Binds the namespace of the prefix attribute to the class named by src,
                        // so calls such as p:f() in later expressions go to that class.
                        PrefixToNamespaceResolver resolver = new XmlCursor4DOM(currentElement);
                        String prefix = getRequiredAttribute(XplConstants.PREFIX, currentElement);
                        String src = getRequiredAttribute(XplConstants.SRC, currentElement);

                        // find the namespace
                        String space = null;
                        try {
                            space = resolver.getNamespaceURIForPrefix(prefix);
                        } catch (PrefixToNamespaceResolver.PrefixNotFoundException resolutionEx) {
                            throw new SAXException(resolutionEx);
                        }
                        if (src == null) {
                            throw new MissingAttributeException(XplConstants.SRC, currentElement);
                        }

                        // save the reference to the map using the namespace as key
                        try {
                            // A class that cannot be loaded is reported as MissingClassException
                            // naming src and the element.
                            extensions.addJavaNamespace(space, src);
                        } catch (ClassNotFoundException ex) {
                            throw new MissingClassException(src, currentElement);
                        }
                    } else if (expName.equals(XplConstants.EXTEND_XLANG)) {
                        // Registers a new element handler: elements whose expanded name is the
                        // prefix's namespace plus the name attribute are later executed by
                        // instantiating the class in src.
                        PrefixToNamespaceResolver resolver = new XmlCursor4DOM(currentElement);
                        String prefix = getRequiredAttribute(XplConstants.PREFIX, currentElement);
                        String local = getRequiredAttribute(XplConstants.NAME_ATTRIBUTE, currentElement);
                        String src = getRequiredAttribute(XplConstants.SRC, currentElement);

                        // find the namespace
                        String space = null;
                        try {
                            space = resolver.getNamespaceURIForPrefix(prefix);
                        } catch (PrefixToNamespaceResolver.PrefixNotFoundException resolutionEx) {
                            throw new SAXException(resolutionEx);
                        }
                        // create the ExpandedName
                        ExpandedName en = ExpandedName.makeName(space, local);

                        try {
                            // Registration by class name happens here; the class is instantiated
                            // only when a matching element is executed.
                            this.elementHandlers.registerClass(en, src);
                        } catch (ClassNotFoundException e) {
                            throw new MissingClassException(src, currentElement);
                        }
                    } else {
                        // Any other top-level element that has no registered handler stops the run
                        // with an error.
                        throw new UnexpectedElementException(currentElement);
                    }
                } catch (InstantiationException newEx) {
                    throw new SAXException(newEx);
                } catch (IllegalAccessException accEx) {
                    throw new SAXException(accEx);
                }
            }
        }
    }

    /**
     * Must follow run, which declares the main function; the body is looked up through all frames,
     * newest first, and run in document order.
     */
    public void finish() throws XmlScriptException, SAXException {
        Element mainLogic = (Element) scopes.lookup(XplConstants.MAIN);
        if (mainLogic != null) {
            Stack elementStack = toElementStack(mainLogic);
            processStack(elementStack);
        } else {
            // No element is passed because no XPL element identifies a missing main function.
            throw new NoSuchFunctionException(XplConstants.MAIN, null);
        }
    }

    /**
     * Builds a stack whose top is the first child element, so popping yields the children in
     * document order.
     */
    private Stack toElementStack(Element parent) {
        Stack result = new Stack();
        pushChildElements(parent, result);

        return result;
    }

    private void processStack(Stack elementStack) throws XmlScriptException, SAXException {
        // Runs until the stack is empty; nested instructions can re-enter this method through the
        // adapter with their own stack, overwriting currentElement on the way.
        while (!elementStack.empty()) {
            currentElement = (Element) elementStack.pop();
            String name = currentElement.getLocalName();
            ExpandedName expName = ExpandedName.makeName(NoNamespace.normalizeDOM(currentElement.getNamespaceURI()), name);
            try {
                // These four names are checked before the registry, so a handler registered for
                // them (if is registered by default) is never used inside a function body.
                if (expName.equals(XplConstants.VARIABLE)) {
                    declareVariable(currentElement);
                } else if (expName.equals(XplConstants.OUTPUT)) {
                    new ProcessNodesInstruction().execute(currentElement, this, contextAdapter, handlerHub);
                } else if (expName.equals(XplConstants.IF)) {
                    new IfInstruction().execute(currentElement, this, contextAdapter, handlerHub);
                } else if (expName.equals(XplConstants.FOR_EACH)) {
                    new ForEachInstruction().execute(currentElement, this, contextAdapter, handlerHub);
                } else {
                    // Function declarations are not handled here, so a function element inside a
                    // body is rejected unless a handler is registered for it.
                    Class elementHandler = elementHandlers.lookupClass(expName);
                    if (elementHandler != null) {
                        ElementExecutor executor = (ElementExecutor) elementHandler.newInstance();
                        executor.execute(currentElement, this, contextAdapter, handlerHub);
                    } else if (expName.equals(XplConstants.CALL_FUNCTION)) {
                        invokeTemplate(currentElement);
                    } else if (expName.equals(XplConstants.PROPPUT)) {
                        putHandlerValue(currentElement);
                    } else if (expName.equals(XplConstants.PROPGET)) {
                        bindVariableFromHandler(currentElement);
                    } else {
                        throw new UnexpectedElementException(currentElement);
                    }
                }
            } catch (InstantiationException newEx) {
                throw new SAXException(newEx);
            } catch (IllegalAccessException accEx) {
                throw new SAXException(accEx);
            }
        }
    }

    /**
     * Binds a variable in the current variable context from an expression given by select or by
     * the text of the first child.
     */
    private void declareVariable(Element variableRow) throws XmlScriptException, SAXException {
        PrefixToNamespaceResolver resolver = new XmlCursor4DOM(variableRow);
        Object resolvedName = null;
        try {
            // An unprefixed name gets no namespace; a missing name attribute or an unknown prefix
            // is rethrown as SAXException.
            resolvedName = resolveAttributeName(XplConstants.NAME_ATTRIBUTE, variableRow, resolver);
        } catch (MissingAttributeException missingEx) {
            throw new SAXException(missingEx);
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException resolutionEx) {
            throw new SAXException(resolutionEx);
        }

        // the expression comes from the select attribute or else from the first child
        String valueToBind = variableRow.getAttributeNS(XplConstants.SELECT.getNamespaceURI(), XplConstants.SELECT.getLocalName());
        if (valueToBind == null || valueToBind.length() == 0) {
            // Only the first child is read: for a variable element whose text is 1+2 the value is
            // the number 3, but if the first child is an element its node value is null and the
            // element counts as having no select.
            Node firstChild = variableRow.getFirstChild();
            if (firstChild != null) {
                valueToBind = firstChild.getNodeValue();
            }
            if (valueToBind == null || valueToBind.length() == 0) {
                throw new MissingAttributeException(XplConstants.SELECT, variableRow);
            }
        }
        // Prefixes in the expression resolve against this element's namespace declarations, while
        // the focus is the interpreter's context node.
        XmlSequence variableValue = evaluateXQuery(valueToBind, variableRow);

        // save the value with the variable context
        variables.setVariableValue((ExpandedName) resolvedName, variableValue);
    }

    /**
     * Calls a declared function: inputs are evaluated in the caller's variables, bound inside a
     * pushed scope, the body runs, outputs are evaluated, then copied into the caller's scope
     * after the pop.
     */
    private void invokeTemplate(Element functionRow) throws XmlScriptException, SAXException {
        PrefixToNamespaceResolver resolver = new XmlCursor4DOM(functionRow);
        Object resolvedName = null;
        try {
            resolvedName = resolveRequiredName(XplConstants.NAME_ATTRIBUTE, functionRow, resolver);
        } catch (MissingAttributeException missingEx) {
            throw new SAXException(missingEx);
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException resolutionEx) {
            throw new SAXException(resolutionEx);
        }

        // The newest declaration of the name wins; an undeclared name raises
        // NoSuchFunctionException naming the call element.
        Element function = (Element) scopes.lookup((ExpandedName) resolvedName);
        if (function != null) {
            Stack subScript = toElementStack(function);

            ScopedVariableContext oldVariables = variables; // save current context
            HashMap outputVariables = null;
            // Input selects are evaluated before the scope is pushed, so they see only the
            // caller's variables.
            HashMap inputVariables = collectChildVariables(functionRow, XplConstants.INPUT);

            // The input bindings are made after this push so that the matching popScope discards
            // them when the call ends.
            oldVariables.pushScope();
            try {
                applyVariables(inputVariables, oldVariables);
                // execute the function body
                processStack(subScript);

                // Outputs are evaluated while the pushed scope is still present, so their selects
                // can read the inputs and any variables the body set.
                outputVariables = collectChildVariables(functionRow, XplConstants.OUTPUT);
            } finally {
                oldVariables.popScope(); // drop input parameters
                // If the body or an output select throws, outputVariables stays null, so no
                // outputs reach the caller and the exception propagates after the pop.
                if (outputVariables != null) { // Any daughter call could throw.
                    applyVariables(outputVariables, oldVariables);
                }
            }
        } else {
            throw new NoSuchFunctionException((ExpandedName) resolvedName, functionRow);
        }
    }

    /**
     * Gathers direct child elements whose expanded name equals the given one, evaluating each
     * select into a map keyed by the resolved variable name; if two children share a name, the
     * later one wins.
     */
    private HashMap collectChildVariables(Element functionRow, ExpandedName descriminant) throws XmlScriptException, SAXException {
        HashMap variableList = new HashMap();

        // cycle thru all child elements and collect input variable elements
        NodeList childElements = functionRow.getChildNodes();
        for (int ix = 0; ix < childElements.getLength(); ++ix) {
            Node testEl = childElements.item(ix);
            if (testEl.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) testEl;
                String name = element.getLocalName();
                ExpandedName expName = ExpandedName.makeName(NoNamespace.normalizeDOM(element.getNamespaceURI()), name);
                if (expName.equals(descriminant)) {
                    PrefixToNamespaceResolver resolver = new XmlCursor4DOM(element);
                    ExpandedName resolvedName = null;
                    try {
                        resolvedName = resolveAttributeName(XplConstants.NAME_ATTRIBUTE, element, resolver);
                    } catch (MissingAttributeException missingEx) {
                        throw new SAXException(missingEx);
                    } catch (PrefixToNamespaceResolver.PrefixNotFoundException resolutionEx) {
                        throw new SAXException(resolutionEx);
                    }

                    // Both name and select are required on each parameter; an empty select counts
                    // as missing.
                    String valueToBind = getRequiredAttribute(XplConstants.SELECT, element);
                    XmlSequence variableValue = evaluateXQuery(valueToBind, element);
                    if (variableValue == null) {
                        // A null result from evaluation stops the call with an unchecked exception
                        // that has no message.
                        throw new RuntimeException();
                    }
                    variableList.put(resolvedName, variableValue);
                }
            }
        }
        return variableList;
    }

    /**
     * HashMap iteration order is unspecified, but the keys are distinct names, so the final
     * bindings do not depend on it.
     */
    private void applyVariables(HashMap variableList, VariableContext context) {
        Iterator variableIterator = variableList.entrySet().iterator();
        while (variableIterator.hasNext()) {
            Map.Entry next = (Map.Entry) variableIterator.next();
            ExpandedName varName = (ExpandedName) next.getKey();
            XmlSequence value = (XmlSequence) next.getValue();

            context.setVariableValue(varName, value);
        }
    }

    /**
     * Fetches a property from the client by the type attribute and binds it to the named variable,
     * converting the Java value into an XML value.
     */
    private void bindVariableFromHandler(Element getRow) throws XmlScriptException, SAXException {
        PrefixToNamespaceResolver resolver = new XmlCursor4DOM(getRow);
        // The type attribute is checked before the name, so an element missing both reports the
        // missing type.
        String propId = getRequiredAttribute(XplConstants.TYPE, getRow);
        Object resolvedName = null;
        try {
            resolvedName = resolveAttributeName(XplConstants.NAME_ATTRIBUTE, getRow, resolver);
        } catch (MissingAttributeException hole) {
            throw new SAXException(hole);
        } catch (PrefixToNamespaceResolver.PrefixNotFoundException resolutionEx) {
            throw new SAXException(resolutionEx);
        }


        // find property
        Object propValue = handlerHub.getValue(propId);

        // Only String, Boolean, Double and tree node values are accepted; an Integer, for
        // instance, raises IllegalArgumentException carrying the class name java.lang.Integer.
        if (propValue instanceof String) {
            variables.setVariableValue((ExpandedName) resolvedName, new XsString((String) propValue));
        } else if (propValue instanceof java.lang.Boolean) {
            variables.setVariableValue((ExpandedName) resolvedName, XsBoolean.create(((java.lang.Boolean) propValue).booleanValue()));
        } else if (propValue instanceof Double) {
            variables.setVariableValue((ExpandedName) resolvedName, XsDouble.makeDouble(((Double) propValue).doubleValue()));
        } else if (propValue instanceof XmlTreeNode) {
            // A tree node is bound directly, as it is already an XML value.
            variables.setVariableValue((ExpandedName) resolvedName, (XmlTreeNode) propValue);
        } else {
            throw new IllegalArgumentException(propValue.getClass().getName());
        }
    }

    /**
     * Evaluates the select expression, or else the first child's text, and sends the result to the
     * client's property handler under the type attribute.
     */
    private void putHandlerValue(Element putRow) throws XmlScriptException, SAXException {
        String propId = getRequiredAttribute(XplConstants.TYPE, putRow);
        String valueToBind = putRow.getAttributeNS(XplConstants.SELECT.getNamespaceURI(), XplConstants.SELECT.getLocalName());
        if (valueToBind == null || valueToBind.length() == 0) {
            Node firstChild = putRow.getFirstChild();
            if (firstChild != null) {
                valueToBind = firstChild.getNodeValue();
            }
            if (valueToBind == null || valueToBind.length() == 0) {
                throw new MissingAttributeException(XplConstants.SELECT, putRow);
            }
        }
        XmlSequence valueList = evaluateXQuery(valueToBind, putRow);

        // send to property
        if (valueList == null) {
            handlerHub.putValue(propId, null);
        } else if (valueList.isEmpty()) {
            handlerHub.putValue(propId, null);
        } else {
            // Only the first item is converted, using the static context of this element; with a
            // select of (1, 2) only the object for 1 is sent.
            Object result = XmlSequenceSupport.getObjectFromItem(valueList.getItem(0), new DomStaticContext(putRow));
            handlerHub.putValue(propId, result);
        }
    }

    /**
     * Adds only element children, skipping text and comments, on top of any elements already on
     * the stack.
     */
    private void pushChildElements(Node parent, Stack elementStack) {
        // push child elements on the stack in reverse order, so the first one is popped first
        NodeList childElements = parent.getChildNodes();
        // With children A, text, B, B is pushed first and A last, so A is popped first.
        for (int ix = childElements.getLength() - 1; ix >= 0; --ix) {
            Node testEl = childElements.item(ix);
            if (testEl.getNodeType() == Node.ELEMENT_NODE) {
                elementStack.push((Element) testEl);
            }
        }
    }

    /**
     * The DOM returns an empty string for an absent attribute, so absent and empty attributes both
     * raise MissingAttributeException.
     */
    private static String getRequiredAttribute(ExpandedName name, Element element) throws MissingAttributeException {
        String result = element.getAttributeNS(name.getNamespaceURI(), name.getLocalName());
        if (result == null | result.length() == 0) {
            throw new MissingAttributeException(name, element);
        }
        return result;
    }

    /**
     * Turns a QName attribute into an expanded name: with xmlns:p bound to a namespace U, the
     * value p:main gives U plus main, while main alone gets no namespace, as any default namespace
     * is not applied.
     */
    private static ExpandedName resolveRequiredName(ExpandedName attribute, Element element, PrefixToNamespaceResolver resolver) throws MissingAttributeException,
            PrefixToNamespaceResolver.PrefixNotFoundException {
        String qname = element.getAttributeNS(attribute.getNamespaceURI(), attribute.getLocalName());
        if (qname == null | qname.length() == 0) {
            throw new MissingAttributeException(attribute, element);
        }

        String prefix = QName.getPrefix(qname);
        String local = QName.getLocalName(qname);
        String space = null;
        if (prefix.length() > 0) {
            // An undeclared prefix raises PrefixNotFoundException from the resolver, which callers
            // rethrow as SAXException.
            space = resolver.getNamespaceURIForPrefix(prefix);
            return ExpandedName.makeName(space, local);
        } else {
            return ExpandedName.makeName(local);
        }
    }

    /**
     * Same resolution as resolveRequiredName, used for variable and parameter names.
     */
    private static ExpandedName resolveAttributeName(ExpandedName attribute, Element element, PrefixToNamespaceResolver resolver) throws MissingAttributeException,
            PrefixToNamespaceResolver.PrefixNotFoundException {
        String qname = element.getAttributeNS(attribute.getNamespaceURI(), attribute.getLocalName());
        if (qname == null | qname.length() == 0) {
            throw new MissingAttributeException(attribute, element);
        }

        String prefix = QName.getPrefix(qname);
        String local = QName.getLocalName(qname);
        String space = null;
        if (prefix.length() > 0) {
            space = resolver.getNamespaceURIForPrefix(prefix);
            return ExpandedName.makeName(space, local);
        } else {
            return ExpandedName.makeName(local);
        }
    }


    /**
     * Provide a delegate to handle input, output, identifier exchanges with the client.
     */
    public void setHandler(XmlScriptHandler xmlScriptHandler) {
        // One client object fills all four roles; calling an individual setter afterwards replaces
        // just that role.
        setNodeHandler(xmlScriptHandler);
        setPropertyProvider(xmlScriptHandler);
        setPropertyHandler(xmlScriptHandler);
        setXmlRemarkHandler(xmlScriptHandler);
    }

    /**
     * Provide a delegate to handle the output of nodes exchanged with the client.
     */
    public void setNodeHandler(NodeHandler nodeHandler) {
        // Without a NodeHandler, output elements fail when they try to emit nodes.
        handlerHub.setNodeHandler(nodeHandler);
    }

    /**
     * Provide a delegate to retrieve values from.
     */
    public void setPropertyProvider(PropertyProvider propertyProvider) {
        handlerHub.setPropertyProvider(propertyProvider);
    }

    /**
     * Provide a delegate to handle the output of simple properites to the client.
     */
    public void setPropertyHandler(PropertyHandler propertyHandler) {
        handlerHub.setPropertyHandler(propertyHandler);
    }
    /**
     * Provide a delegate to handle the output of remark events to the client.
     */
    public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler) {
        handlerHub.setXmlRemarkHandler(xmlRemarkHandler);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // shared
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    private XmlSequence evaluateXQuery(String xpath, Node node) throws XmlScriptException {
        // Used at compile time to resolve prefixes in the expression against the script element's
        // namespace declarations.
        XmlCursor4DOM domPair = new XmlCursor4DOM(node);

        // create the compiler for each xpath
        XMLSDK sdk = new XMLSDK();

        // A new SDK and compiler are built on each call, so nothing compiled is cached between
        // evaluations.
        XQueryCompiler compiler = sdk.createXQueryCompiler();

        XQueryStaticArgs staticArgs = sdk.createXQueryStaticArgs();
        staticArgs.setPrefixToNamespaceResolver(domPair);
        // Function lookup goes through the live function stack, so extensions added by
        // extend-xpath take effect for later compiles.
        staticArgs.setInScopeFunctions(new QmFunctionResolverOnFunctionGroup(functions));
        XQueryExpr compiledExpr = null;
        try {
            // A syntax error is reported as XPathException with the expression text and the script
            // node.
            compiledExpr = compiler.compile(xpath, staticArgs);
        } catch (SyntaxException sEx) {
            throw new XPathException(xpath, node, sEx);
        }

        // create a context
        DefaultExprFocus context = new DefaultExprFocus(new XmlCursor4DOM(contextNode), 1, 1);

        // execute the compiled XPath
        XmlSequence results;
        // The focus is the context node at position 1 of 1; variables come from the current
        // context object, and this interpreter is the base context for the remaining dynamic
        // lookups.
        try {
            XQueryDynamicArgs dynamicArgs = sdk.createXQueryDynamicArgs();
            dynamicArgs.setVariableProvider(getInScopeVariables());
            dynamicArgs.setXmlBaseContext(this);

            results = compiledExpr.execute(context, dynamicArgs);
        } catch (ExprException e) {
            // Run-time errors are reported the same way as syntax errors, with the expression and
            // node.
            throw new XPathException(xpath, node, e);
        }
        return results;
    }

    /**
     * Starts with one variable context and one function frame, so run works even without
     * beginScope.
     */
    public XmlScriptInterpreter() {
        this.elementHandlers = new ClassRegistry();
        this.contextAdapter = new ContextAdapter();
        this.contextNode = null;
        this.currentNode = null;
        this.currentElement = null;
        this.variables = new ScopedVariableContext();
        this.scopes = new VariableScopes();
        this.functions = new FunctionStack();
        // Built-in XQuery functions are added before the extensions.
        functions.addGroup(XQueryFunctions.getInstance());
        functions.addGroup(extensions);
        this.handlerHub = new HandlerHub();
        // Registration runs last, after the registry and hub exist.
        registerElementHandlers();
    }

    /**
     * Maps XPL element names to instruction class names; each instruction is built once only to
     * obtain its class name, and ClassNotFoundException becomes an unchecked exception that keeps
     * only the message.
     */
    void registerElementHandlers() {
        try {
            // ExecuteInstruction
            this.elementHandlers.registerClass(XplConstants.SCRIPT, new ExecuteInstruction().getClass().getName());

            //SelectVariableInstruction
            this.elementHandlers.registerClass(XplConstants.USING, new SelectVariableInstruction().getClass().getName());

            //SelectNodeInstruction
            this.elementHandlers.registerClass(XplConstants.CONTEXT_ELEMENT, new SelectNodeInstruction().getClass().getName());

            // DocumentLoadInstruction
            this.elementHandlers.registerClass(XplConstants.DOCUMENT, new DocumentLoadInstruction().getClass().getName());

            // ErrorInstruction
            this.elementHandlers.registerClass(XplConstants.ERROR, new ErrorInstruction().getClass().getName());

            // WarningInstruction
            this.elementHandlers.registerClass(XplConstants.WARNING, new WarningInstruction().getClass().getName());

            // InfoInstruction
            this.elementHandlers.registerClass(XplConstants.INFO, new InfoInstruction().getClass().getName());

            // RemarkInstruction
            this.elementHandlers.registerClass(XplConstants.REMARK, new RemarkInstruction().getClass().getName());

            // PrintInstruction
            this.elementHandlers.registerClass(XplConstants.PRINT, new PrintInstruction().getClass().getName());

            // IfInstruction
            this.elementHandlers.registerClass(XplConstants.IF, new IfInstruction().getClass().getName());

            // WhileInstruction
            this.elementHandlers.registerClass(XplConstants.WHILE, new WhileInstruction().getClass().getName());

            // ChooseInstruction
            this.elementHandlers.registerClass(XplConstants.CHOOSE, new ChooseInstruction().getClass().getName());

            // ErrorUnlessInstruction
            this.elementHandlers.registerClass(XplConstants.ASSERT, new ErrorUnlessInstruction().getClass().getName());

            // ErrorIfInstruction
            this.elementHandlers.registerClass(XplConstants.REPORT, new ErrorIfInstruction().getClass().getName());

        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Gives instructions access to the outer interpreter's context node, current node, expression
     * evaluation and nested execution; every change writes the outer fields.
     */
    class ContextAdapter implements XmlScriptContext {
        /** Change the node on which the XmlScriptContext will work. */
        public void setContextNode(Node node) {
            // Changing the context node changes the focus of every later evaluation, including
            // those of the calling instruction.
            contextNode = node;
        }

        public Node getContextNode() {
            return contextNode;
        }

        /** Change the node on which the XmlScriptContext will work. */
        public void setCurrentNode(Node node) {
            currentNode = node;
        }

        public Node getCurrentNode() {
            return currentNode;
        }

        /**
         * The name is evaluated as an expression and its effective boolean value returned; for
         * example count(item) > 0 is true when the context node has an item child. Evaluation
         * errors are rethrown unchecked.
         */
        public boolean hasAttribute(String name, Node context) throws XmlScriptException {
            try {
                XmlSequence variableValue = evaluateXQuery(name, context);
                return EffectiveBoolean.effectiveBooleanValue(variableValue);
            } catch (ExprException evalEx) {
                throw new RuntimeWrapException(evalEx);
            }
        }

        /**
         * Evaluates the expression and returns its string value under the legacy compatible mode.
         */
        public String getAttribute(String name, Node context) throws XmlScriptException {
            XmlSequence variableValue = evaluateXQuery(name, context);
            return StringConversion.toStringValue(variableValue, LegacyCompatibleMode.getInstance());
        }

        public double getNumberAttribute(String name, Node context) throws XmlScriptException {
            XmlSequence valueList = evaluateXQuery(name, context);
            // Uses the same legacy number conversion as getNumber.
            return NumberConverter.toNumber(valueList, getLoadConfig(), isLegacyMode()).castAsDouble();
        }

        public XmlSequence getSequenceAttribute(String name, Node context) throws XmlScriptException {
            XmlSequence variableValue = evaluateXQuery(name, context);
            return variableValue;
        }

        /**
         * Provides a mechnaism to enter an embedded script.
         * @param executable a dom document containing a sub-procedure tree to execute
         */
        public void execute(Element executable) throws XmlScriptException, SAXException {
            Stack elementStack = new Stack();
            pushChildElements(executable, elementStack);
            processStack(elementStack);
        }
    }

    /**
     * Writes the same field as the adapter's setter, so both change the focus of later
     * evaluations.
     */
    public void setContextNode(Node node) {
        contextNode = node;
    }

    public Node getContextNode() {
        return contextNode;
    }

    public void setCurrentNode(Node node) {
        currentNode = node;
    }

    public Node getCurrentNode() {
        return currentNode;
    }

    /**
     * Returns the live stack, so groups added to it are seen by every later compile.
     */
    public FunctionGroup getInScopeFunctions() {
        return functions;
    }

    /**
     * Returns the context object in use now; beginScope replaces it, so a reference kept across
     * beginScope no longer matches the interpreter.
     */
    public VariableContext getInScopeVariables() {
        return variables;
    }

    public XmlSequence getLocalVariableByIndex(int globalVariableNumber) {
        throw new UnsupportedOperationException();
    }

    public XmlSequence getGlobalVariableByIndex(int globalVariableNumber) {
        throw new UnsupportedOperationException();
    }

    public void pushVariableStack() {
        // Scopes push onto the current variable context, which invokeTemplate also uses for
        // function inputs.
        variables.pushScope();
    }

    public void popVariableStack() {
        variables.popScope();
    }

    public XmlItem getCurrentItem() {
        return null;
    }

    public void setCurrentItem(XmlItem item) {
    }

    public XmlSequence getCurrentGroup() {
        return null;
    }

    public void setCurrentGroup(XmlSequence group) {
    }

    public ExpandedName getMode() {
        throw new UnsupportedOperationException();
    }

    public ExpandedName setMode(ExpandedName mode) {
        throw new UnsupportedOperationException();
    }

    public Calendar getDefaultCalendar() {
        return null;
    }

    public TimeZone getImplicitTimeZone() {
        return null;
    }

    public XsDayTimeDuration implicitTimezoneFunction() {
        return null;
    }

    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        throw new UnsupportedOperationException();
    }

    public String getNamespaceURIForPrefix(String prefix) {
        throw new UnsupportedOperationException();
    }

    public String getURI(String absoluteURI) {
        throw new UnsupportedOperationException();
    }


    public XmlResolver getXmlResolver() {
        throw new UnsupportedOperationException();
    }

    public URIResolver getURIResolver() {
        throw new UnsupportedOperationException();
    }

    public void setURIResolver(URIResolver resolver) {
        throw new UnsupportedOperationException();
    }

    public String getBaseURI() {
        throw new UnsupportedOperationException();
    }

    public String getDefaultNamespaceForElementAndTypeNames() {
        return DefaultSerializationContext.getInstance().getDefaultNamespaceForElementAndTypeNames();
    }

    public String getDefaultNamespaceForFunctionNames() {
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    public XsDateTime currentDateTimeFunction() throws ExprException {
        throw new UnsupportedOperationException();
    }

    public XmlSequence collectionFunction(String arg1) throws ExprException {
        throw new UnsupportedOperationException();
    }

    public XmlSequence documentFunction(XmlSequence xmlSequence, XmlSequence baseUris) throws ExprException {
        throw new UnsupportedOperationException();
    }

    public XmlSequence inputFunction() throws ExprException {
        throw new UnsupportedOperationException();
    }

    public XmlSequence keyFunction(ExpandedName arg1, XmlSequence arg2, XmlTreeNode arg3) throws ExprException {
        throw new UnsupportedOperationException();
    }

    public KeyManagementSystem getKeyManagementSystem() {
        throw new UnsupportedOperationException();
    }

    public XmlSequence sortFunction(ExpandedName arg1, XmlSequence arg2) throws ExprException {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the value unchanged and writes nothing.
     */
    public XmlSequence traceFunction(XmlSequence valueToTrace, String label) {
        return valueToTrace;
    }

    public XmlSequence invoke(ExpandedName name, XmlSequence[] params) throws ExprException {
        throw new UnsupportedOperationException();
    }

	public void error() throws ExprException {
        throw new UnsupportedOperationException();
	}

	public void error(XmlItem item) throws ExprException {
        throw new UnsupportedOperationException();
	}

	/**
	 * Messages from expressions are accepted and discarded.
	 */
	public void message(XmlSequence arg0, boolean arg1) throws ExprException {
	}

    public XmlLexicalContext setLexicalContext(XmlLexicalContext context) {
        throw new UnsupportedOperationException();
    }

    public void prolog(XmlLexicalContext context) {
        throw new UnsupportedOperationException();
    }

    public SmComponentProvider getComponentProvider() {
        throw new UnsupportedOperationException();
    }

    public XmlNodeTest getLoadConfig() {
        // This null is passed to NumberConverter by getNumber and getNumberAttribute.
        return null;
    }

    public XmlAtomicValueConstructor resolveAtomicValueConstructor(ExpandedName typeName) throws ExprException {
        throw new UnsupportedOperationException();
    }

    public boolean isFunctionAvailable(ExpandedName name, int arity) {
        throw new UnsupportedOperationException();
    }

    public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
        return BuilderFactory.SINGLETON;
    }

    public boolean isLegacyMode() {
        // Always true, so number conversions here use legacy rules.
        return true;
    }

    public boolean isCompatibleMode() {
        return true;
    }

    /**
     * Forwards each event to the handler the client set; when that handler is absent it throws
     * SAXException wrapping MissingInterfaceException, which names the related XPL element kind
     * and the element being executed.
     */
    class HandlerHub implements XmlScriptHandler, NodeSupplier, PropertyConsumer, PropertySupplier, XmlRemarkSupplier {
        private NodeHandler nodeHandler = null;
        private PropertyProvider propertyProvider = null;
        private PropertyHandler propertyHandler = null;
        private XmlRemarkHandler remarkHandler = null;

        public void process(Node xmlScriptResults) throws SAXException {
            if (nodeHandler != null) {
                nodeHandler.process(xmlScriptResults);
            } else {
                // For example, an output element run with no NodeHandler fails here, naming that
                // element.
                throw new SAXException(new MissingInterfaceException(XplConstants.OUTPUT, currentElement));
            }
        }

        public void putValue(String propId, Object simpleValue) throws SAXException {
            if (propertyHandler != null) {
                propertyHandler.putValue(propId, simpleValue);
            } else {
                throw new SAXException(new MissingInterfaceException(XplConstants.PROPPUT, currentElement));
            }
        }

        public Object getValue(String propId) throws SAXException {
            if (propertyProvider != null) {
                return propertyProvider.getValue(propId);
            } else {
                throw new SAXException(new MissingInterfaceException(XplConstants.PROPGET, currentElement));
            }
        }

        public void fatalError(XmlContext context, Locator locator, Exception diagnostic, String code) throws SAXException {
            if (remarkHandler != null) {
                remarkHandler.fatalError(context, locator, diagnostic, code);
            } else {
                // Both fatalError and error name the error element kind when no remark handler is
                // set.
                throw new SAXException(new MissingInterfaceException(XplConstants.ERROR, currentElement));
            }
        }

        public void error(XmlContext context, Locator locator, Exception diagnostic, String code) throws SAXException {
            if (remarkHandler != null) {
                remarkHandler.error(context, locator, diagnostic, code);
            } else {
                throw new SAXException(new MissingInterfaceException(XplConstants.ERROR, currentElement));
            }
        }

        public void warning(XmlContext context, Locator locator, Exception diagnostic, String code) throws SAXException {
            if (remarkHandler != null) {
                remarkHandler.warning(context, locator, diagnostic, code);
            } else {
                throw new SAXException(new MissingInterfaceException(XplConstants.WARNING, currentElement));
            }
        }

        public void info(XmlContext context, Locator locator, Exception diagnostic, String code) throws SAXException {
            if (remarkHandler != null) {
                remarkHandler.info(context, locator, diagnostic, code);
            } else {
                throw new SAXException(new MissingInterfaceException(XplConstants.INFO, currentElement));
            }
        }

        public void remark(XmlContext context, Locator locator, Exception diagnostic, String code) throws SAXException {
            if (remarkHandler != null) {
                remarkHandler.remark(context, locator, diagnostic, code);
            } else {
                throw new SAXException(new MissingInterfaceException(XplConstants.REMARK, currentElement));
            }
        }

        public void setNodeHandler(NodeHandler nodeHandler) {
            this.nodeHandler = nodeHandler;
        }

        public void setPropertyProvider(PropertyProvider propertyProvider) {
            this.propertyProvider = propertyProvider;
        }

        public void setPropertyHandler(PropertyHandler propertyHandler) {
            this.propertyHandler = propertyHandler;
        }

        public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
            this.remarkHandler = remarkHandler;
        }
    }

    /**
     * Keeps declared function elements by expanded name in a list of frames, newest first; run
     * declares into the newest frame, and beginScope, endScope and clear reset, push and pop
     * frames.
     */
    class VariableScopes {

        /**
         * The first entry is the newest frame; the constructor and reset both leave exactly one
         * empty frame.
         */
        LinkedList frames;

        VariableScopes() {
            this.frames = new LinkedList();
            frames.addFirst(new HashMap());
        }

        public void reset() {
            frames.clear();
            frames.addFirst(new HashMap());
        }

        public void pushScope() {
            frames.addFirst(new HashMap());
        }

        public void popScope() {
            frames.removeFirst();
        }

        /**
         * Writes only into the newest frame, so a declaration never changes an older frame.
         */
        public void declare(ExpandedName name, Object value) {
            HashMap frame = (HashMap) frames.getFirst();
            frame.put(name, value);
        }

        /**
         * Searches from newest to oldest and returns the first value found; a null result means
         * the name is declared in no frame.
         */
        public Object lookup(ExpandedName pattern) {
            Iterator frameIterator = frames.iterator();
            while (frameIterator.hasNext()) {
                HashMap frame = (HashMap) frameIterator.next();
                Object value = frame.get(pattern);
                if (value != null) {
                    return value;
                }
            }

            return null;
        }
    }
}
