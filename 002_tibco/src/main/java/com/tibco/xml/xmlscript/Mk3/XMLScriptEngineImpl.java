/*
 * Runs XML-encoded scripts held as DOM elements. compile walks the top-level children of a script
 * element: it runs registered element handlers at once, stores FUNCTION elements by name in a
 * scoped table, and extends either the XPath function set or the element registry. execute then
 * runs the function stored under XplConstants.MAIN. Execution pops child elements from a stack in
 * document order and dispatches each either to built-in handling for variables, calls and property
 * access or to a handler class that receives this engine, a script context and a site delegate.
 * Every XPath expression is compiled against the namespaces of the element that holds it and
 * evaluated with the current node as focus, the variable stack as its variables and the engine
 * itself as dynamic context.
 */
package com.tibco.xml.xmlscript.Mk3;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.XMLSDK;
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
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver.NamespaceNotFoundException;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver.PrefixNotFoundException;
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
import com.tibco.xml.xmlscript.MissingAttributeException;
import com.tibco.xml.xmlscript.MissingClassException;
import com.tibco.xml.xmlscript.MissingInterfaceException;
import com.tibco.xml.xmlscript.Mk3.elements.AssertElement;
import com.tibco.xml.xmlscript.Mk3.elements.ChooseElement;
import com.tibco.xml.xmlscript.Mk3.elements.ContextElement;
import com.tibco.xml.xmlscript.Mk3.elements.DocumentElement;
import com.tibco.xml.xmlscript.Mk3.elements.ErrorElement;
import com.tibco.xml.xmlscript.Mk3.elements.ForEachElement;
import com.tibco.xml.xmlscript.Mk3.elements.IfElement;
import com.tibco.xml.xmlscript.Mk3.elements.InfoElement;
import com.tibco.xml.xmlscript.Mk3.elements.OutputElement;
import com.tibco.xml.xmlscript.Mk3.elements.PrintElement;
import com.tibco.xml.xmlscript.Mk3.elements.RemarkElement;
import com.tibco.xml.xmlscript.Mk3.elements.ReportElement;
import com.tibco.xml.xmlscript.Mk3.elements.ScriptElement;
import com.tibco.xml.xmlscript.Mk3.elements.UsingElement;
import com.tibco.xml.xmlscript.Mk3.elements.WarningElement;
import com.tibco.xml.xmlscript.Mk3.elements.WhileElement;
import com.tibco.xml.xmlscript.NoSuchFunctionException;
import com.tibco.xml.xmlscript.NoSuchVariableException;
import com.tibco.xml.xmlscript.UnexpectedElementException;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XplConstants;
import com.tibco.xml.xmlscript.XPLScriptContext;
import com.tibco.xml.xmlscript.XPLScriptElement;
import com.tibco.xml.xmlscript.XPLScriptEngine;
import com.tibco.xml.xmlscript.XPLScriptSite;
import com.tibco.xml.xmlscript.XPathException;
import com.tibco.xml.xpath.QmFunctionResolverOnFunctionGroup;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.KeyManagementSystem;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.XQueryCompiler;
import com.tibco.xml.xquery.XQueryDynamicArgs;
import com.tibco.xml.xquery.XQueryExpr;
import com.tibco.xml.xquery.XQueryStaticArgs;
import com.tibco.xml.xquery.extensions.JavaFunctionGroup;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;
import com.tibco.xml.xquery.helpers.FunctionStack;
import com.tibco.xml.xquery.impl.BooleanFn;
import com.tibco.xml.xquery.impl.CoerceToString;
import com.tibco.xml.xquery.impl.NumberFn;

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
 * One instance holds all run state: the variable stack, function scopes, current node and current
 * element. Handlers, nested calls and XPath evaluation all read and change that shared state while
 * a script runs.
 */
public class XMLScriptEngineImpl implements XPLScriptEngine {

    /**
     * Receives the Java namespace bindings made by EXTEND_XPATH elements during compile. The same
     * object is handed to the function stack in the constructor.
     */
    JavaFunctionGroup javaFunctions = new JavaFunctionGroup();
    
    /**
     * Field initializers run before this body, so the function stack and element registry already
     * exist here. The standard XQuery function group is added ahead of the Java group.
     */
    public XMLScriptEngineImpl() {
        inScopeFunctions.addGroup(XQueryFunctions.getInstance());
        inScopeFunctions.addGroup(javaFunctions);
        registerElements();
    }

    /**
     * Wraps the DOM node in a cursor so XPath expressions can navigate from it. A later set under
     * the same namespace and local name replaces the earlier value.
     */
    public void setGlobalNodeVar(String ns,
                                 String localName,
                                 Node value){
        ExpandedName name = ExpandedName.makeName(ns,localName);
        variableStack.setVariableValue(name, new XmlCursor4DOM(value));
    }

    /**
     * Fails both when the variable is unknown and when it holds an empty sequence. If the first
     * item is not a DOM cursor, for example a string stored by setGlobalStringVar, the result is
     * null rather than an exception.
     */
    public Node getGlobalNodeVar(String ns,
                                 String localName) throws NoSuchVariableException{
        ExpandedName name = ExpandedName.makeName(ns,localName);
        XmlSequence seq = variableStack.getVariableValue(name);
        if(seq!=null){
            // An empty sequence counts as undefined here, although the other typed getters accept
            // it.
            if(seq.size()==0)
                throw new NoSuchVariableException(ns,localName);
            // Only the first item is inspected; any further nodes in the sequence are ignored.
            XmlItem item=seq.getItem(0);
            if(item instanceof XmlCursor4DOM)
                return ((XmlCursor4DOM)item).getCurrentNode();
        return null;
        }else{
            throw new NoSuchVariableException(ns,localName);
        }
    }
   
    /**
     * Stores the value as a single double item; getGlobalDoubleVar and XPath expressions read it
     * back.
     */
    public void setGlobalDoubleVar(String ns, String localName, double value){
        ExpandedName name = ExpandedName.makeName(ns,localName);
        variableStack.setVariableValue(name, XsDouble.makeDouble(value));
    }

    /**
     * Applies XPath number conversion with the legacy settings returned by getLoadConfig (null)
     * and isLegacyMode (true). A variable holding the string "12" therefore reads back as 12.0,
     * with no type check on the stored value.
     */
    public double getGlobalDoubleVar(String ns, String localName) throws NoSuchVariableException{
        ExpandedName name = ExpandedName.makeName(ns,localName);
        XmlSequence seq = variableStack.getVariableValue(name);        
        if(seq!=null){
            // The whole sequence goes to NumberFn, so the conversion rules decide how empty or
            // multi-item values map to a double.
            return NumberFn.evaluate(seq, getLoadConfig(),isLegacyMode()).castAsDouble();
        }
        throw new NoSuchVariableException(ns,localName);
    }
    
    /**
     * Stored as a single boolean item; XPath tests and getGlobalBooleanVar see it directly.
     */
    public void setGlobalBooleanVar(String ns, String localName, boolean value){
        ExpandedName name = ExpandedName.makeName(ns,localName);
        variableStack.setVariableValue(name, XsBoolean.create(value));
    }
    
    /**
     * Applies XPath effective-boolean-value rules, so a non-empty string or a node reads as true.
     * This means the result is not limited to values stored by setGlobalBooleanVar.
     */
    public boolean getGlobalBooleanVar(String ns, String localName) throws NoSuchVariableException{
        ExpandedName name = ExpandedName.makeName(ns,localName);
        XmlSequence seq = variableStack.getVariableValue(name);
        if(seq!=null){
        // ExprException is checked and is not declared by this method, so it leaves as an
        // unchecked RuntimeWrapException.
        try{
            return BooleanFn.evaluate(seq);
        } catch (ExprException ee){
            throw new RuntimeWrapException(ee);
        }
        }
        throw new NoSuchVariableException(ns,localName);
    }
        
    /**
     * Stored as a single string item that expressions can compare or concatenate.
     */
    public void setGlobalStringVar(String ns, String localName, String value){
        ExpandedName name = ExpandedName.makeName(ns,localName);
        variableStack.setVariableValue(name, new XsString(value));
    }
            
    /**
     * Coerces whatever the variable holds to a string under the legacy version context, so a node
     * variable yields its string value.
     */
    public String  getGlobalStringVar(String ns, String localName) throws NoSuchVariableException{
        ExpandedName name = ExpandedName.makeName(ns,localName);
        XmlSequence seq = variableStack.getVariableValue(name);
        if(seq!=null){
            return CoerceToString.evaluate(seq, LegacyVersionContext.getInstance());
        }else{
            throw new NoSuchVariableException(ns,localName);
        }
    }
     
    /**
     * Gives a fresh variable stack and cuts function scopes back to one empty global scope. Java
     * namespace bindings and element registrations added by earlier compile calls survive a reset.
     */
    public void reset(){
        variableStack = new XplVariableStack();
        contextStack.reset();
    }
    
    /**
     * Opens an inner scope for function definitions; FUNCTION elements compiled after this land in
     * it and shadow same-named outer ones until popContext.
     */
    public void pushContext(){
        contextStack.pushScope();
    }
    
    /**
     * Must be balanced with pushContext. Popping the global scope leaves no scope for later
     * definitions to be stored in.
     */
    public void popContext(){
        contextStack.popScope();
    }
    
    /**
     * Only direct element children are processed, in document order; text and comments are
     * skipped. Effects are immediate, so an EXTEND_XLANG element registers its class before the
     * following siblings are looked up, and a FUNCTION element must be compiled before execute or
     * a call can find it.
     */
    public void compile(Element scriptTag) throws XmlScriptException, SAXException{
        String    localName = null;
        
        // For each child of this element, execute!
        NodeList children = scriptTag.getChildNodes();
        final int size = children.getLength();
        for (int i = 0; i < size; i++) {
            Node node=children.item(i);
            // currentElement is updated for every child so the site delegate can name the element
            // when a missing host handler is reported.
            if(node.getNodeType()==Node.ELEMENT_NODE){
                // Namespace-less elements are normalized so their names compare equal to registry
                // keys and XplConstants names.
                currentElement=(Element)node;
                localName=currentElement.getLocalName();
                ExpandedName name = ExpandedName.makeName(
                        NoNamespace.normalizeDOM(currentElement.getNamespaceURI()),localName);
                try {
                    // The registry lookup comes first, so a class registered under a name wins
                    // over the FUNCTION and EXTEND handling below. Registered handlers such as the
                    // one for SCRIPT run during compile itself.
                    Class cls = elementRegistry.findClass(name);
                    if (cls!=null){
                        // A new handler instance is made per element through its no-argument
                        // constructor; reflection failures are caught below and rethrown as
                        // SAXException.
                        XPLScriptElement elementClass = (XPLScriptElement)cls.newInstance();
                        elementClass.execute(currentElement, this, scriptContext, siteDelegate);
                    }else{
                        // The element itself is stored, not a compiled form, and its children run
                        // each time the function is called.
                        if (name.equals(XplConstants.FUNCTION)){
                            XmlCursor4DOM pns = new XmlCursor4DOM(currentElement);
                            try {
                                ExpandedName funcName = resolveAttributeName(XplConstants.NAME_ATTRIBUTE, currentElement, pns);
                                // Stored in the innermost context scope, so the definition
                                // vanishes when that scope is popped; a second definition with the
                                // same name in the same scope replaces the first.
                                contextStack.setValue(funcName, currentElement);
                            } catch (PrefixNotFoundException e){
                                throw new SAXException(e);
                            }
                        }else if (name.equals(XplConstants.EXTEND_XPATH)){
                            // Java function extension function, bind XPath prefix to java namespace
                            String prefix = getRequiredAttribute(XplConstants.PREFIX, currentElement);
                            String source = getRequiredAttribute(XplConstants.SRC, currentElement);
                            
                            // The prefix is resolved against the namespace declarations in scope
                            // on this element. Every Java function called through that namespace
                            // URI is then served by the class named in SRC.
                            PrefixToNamespaceResolver pns = new XmlCursor4DOM(currentElement);
                            String uri = null;
                            try{
                                uri = pns.getNamespaceURIForPrefix(prefix);
                            } catch (PrefixNotFoundException e){
                                throw new SAXException(e);
                            }
                            if(source==null){
                                throw new MissingAttributeException(XplConstants.SRC,currentElement);
                            }
                            try{
                                // A class name that cannot be loaded is reported as
                                // MissingClassException against this element.
                                javaFunctions.addJavaNamespace(uri,source);                            
                            }catch(ClassNotFoundException cnf){
                                throw new MissingClassException(source, currentElement);
                            }
                        } else if (name.equals(XplConstants.EXTEND_XLANG)){
                            // plugin an XPL Element handler
                            PrefixToNamespaceResolver pns = new XmlCursor4DOM(currentElement);

                            // All three attributes are required. The new element name is
                            // namespace-qualified by the URI bound to the prefix, so scripts must
                            // use a prefix bound to that same URI to reach the handler.
                            String prefix = getRequiredAttribute(XplConstants.PREFIX, currentElement);
                            String elname = getRequiredAttribute(XplConstants.NAME_ATTRIBUTE, currentElement);
                            String source = getRequiredAttribute(XplConstants.SRC, currentElement);

                            String uri = null;
                            try{
                                uri = pns.getNamespaceURIForPrefix(prefix);
                            } catch (PrefixNotFoundException e){
                                throw new SAXException(e);
                            }
                            // The name is built from the prefix's URI plus the NAME value, so the
                            // same local name under another namespace stays unregistered.
                            ExpandedName exp = ExpandedName.makeName(uri,elname);
                            try{
                                // Registration affects both later siblings in this compile pass
                                // and all later runs of executeStack, until the engine is
                                // discarded.
                                elementRegistry.register(exp, source);
                            }catch(ClassNotFoundException cnf){
                                throw new MissingClassException(source, currentElement);
                            }
                        } else {
                            // Any other top-level element, including a VARIABLE element, is
                            // rejected at compile time.
                            throw new UnexpectedElementException(currentElement);
                        }
                    }
                } catch (InstantiationException ie){
                    // newInstance failures, such as a handler class without an accessible
                    // no-argument constructor, surface as SAXException.
                    throw new SAXException(ie);
                } catch (IllegalAccessException iae){
                    throw new SAXException(iae);
                }
            }
        }
    }
    
    /**
     * Starts at the function stored under XplConstants.MAIN, so compile must have stored it
     * first. No element is passed to the exception because the failure is not tied to a script
     * location.
     */
    public void execute() throws XmlScriptException, SAXException{
        Element fun = (Element)contextStack.getValue(XplConstants.MAIN);
        if(fun != null){
            // The function's child elements are run in document order on a new stack.
            Stack stack = createElementStack(fun);
            executeStack(stack);
        }else{
            throw new NoSuchFunctionException(XplConstants.MAIN, null);
        }
    }
    
    /**
     * Push the children of the element onto a new stack
     */
    private Stack createElementStack(Element parent){
        Stack stack = new Stack();
        pushChildElements(parent, stack);
        return stack;
    }
   
    /**
     * Runs elements until the stack is empty. Children of an element are not pushed here; a
     * handler that needs them can run them through the script context's executeChildren, which
     * drives a separate stack with this same method.
     */
    private void executeStack(Stack functionStack) throws XmlScriptException, SAXException{
        // Because currentElement is overwritten on each pop, after a nested call it points at the
        // last element run inside that call.
        while(!functionStack.empty()){
            currentElement=(Element)functionStack.pop();
            String localName=currentElement.getLocalName();
            ExpandedName name = ExpandedName.makeName(
                    NoNamespace.normalizeDOM(currentElement.getNamespaceURI()),localName);
            try {
                // VARIABLE, OUTPUT, IF and FOR_EACH are dispatched directly, before the registry.
                // The registry entry for IF is therefore only reached during compile.
                if(name.equals(XplConstants.VARIABLE)){
                    defineVariable(currentElement);
                }else if(name.equals(XplConstants.OUTPUT)){
                    OutputElement oe = new OutputElement();
                    oe.execute(currentElement, this, scriptContext, siteDelegate);
                }else if(name.equals(XplConstants.IF)){
                    IfElement ie = new IfElement();
                    ie.execute(currentElement, this, scriptContext, siteDelegate);
                }else if(name.equals(XplConstants.FOR_EACH)){
                    ForEachElement fe = new ForEachElement();
                    fe.execute(currentElement, this, scriptContext, siteDelegate);
                }else{
                    // Handlers registered at construction or through EXTEND_XLANG are found here.
                    // Like compile, each element gets a fresh instance.
                    Class cls = elementRegistry.findClass(name);
                    if (cls!=null){
                        XPLScriptElement elementClass = (XPLScriptElement)cls.newInstance();
                        elementClass.execute(currentElement, this, scriptContext, siteDelegate);
                    }else{
                        // These three are checked only after the registry, so a class registered
                        // under one of their names takes over their handling.
                        if(name.equals(XplConstants.CALL_FUNCTION)){
                            callFunction(currentElement);
                        }else if(name.equals(XplConstants.PROPPUT)){
                            propertyPut(currentElement);
                        }else if(name.equals(XplConstants.PROPGET)){
                            propertyGet(currentElement);
                        }else{
                            throw new UnexpectedElementException(currentElement);
                        }
                    }
                }
            } catch (InstantiationException ie){
                throw new SAXException(ie);
            } catch (IllegalAccessException iae){
                throw new SAXException(iae);
            }
        }
    }
      
    /**
     * Binds the variable named by NAME to the result of an XPath expression, evaluated with the
     * namespaces in scope on this element. Both the name and the expression are required.
     */
    private void defineVariable(Element ve)
        throws XmlScriptException, SAXException
    {
        PrefixToNamespaceResolver resolver = new XmlCursor4DOM(ve);
        
        ExpandedName name = null;
        try{
            name = resolveNameAttribute(XplConstants.NAME_ATTRIBUTE,ve,resolver);
        }catch(MissingAttributeException mae){
            throw new SAXException(mae);
        } catch (PrefixNotFoundException pnfe) {
            throw new SAXException(pnfe);
        }
        
        // DOM returns an empty string for an absent attribute, hence the null-or-empty test.
        String select = ve.getAttributeNS(XplConstants.SELECT.getNamespaceURI(),
                    XplConstants.SELECT.getLocalName());
        // When there is no SELECT attribute, the first child's value is used as the expression, so
        // in text content such as 1+1 the child yields "1+1". An element child has a null node
        // value and leads to MissingAttributeException, while whitespace-only text passes the
        // empty check.
        if(select==null||select.length()==0){
            Node child = ve.getFirstChild();
            if (child!=null)
                select=child.getNodeValue();
            if(select==null||select.length()==0)
                throw new MissingAttributeException(XplConstants.SELECT,ve);
        }
        
        // The expression sees every variable already on the stack, so a variable can be defined
        // from an earlier one.
        XmlSequence seq = evaluateXPath(select, ve);
                
        // Setting the same name again replaces the earlier value.
        variableStack.setVariableValue(name, seq);
    }
    
    /**
     * Calls a stored FUNCTION element by name, passing INPUT children in as variables and copying
     * OUTPUT children back out.
     */
    private void callFunction(Element cfe)
        throws XmlScriptException, SAXException
    {
        PrefixToNamespaceResolver resolver = new XmlCursor4DOM(cfe);

        ExpandedName name = null;
        try{            
            name = resolveAttributeName(XplConstants.NAME_ATTRIBUTE, cfe, resolver);
        }catch (MissingAttributeException mae){
            throw new SAXException(mae);
        } catch (PrefixNotFoundException e2) {
            throw new SAXException(e2);
        }
        
        // Looks in the innermost scope first, so a definition in a pushed context shadows a global
        // one with the same name.
        Element fun = (Element)contextStack.getValue(name);
        if(fun != null){
            // create a new element stack from the function instance
            Stack stack = createElementStack(fun);

            // pass parameters from "input" elements into the function instance
            // function return values to the "output" elements (if any)
            XplVariableStack vars = variableStack;
            // vals stays null unless the function body finishes, so after a failure no outputs are
            // bound to the caller.
            HashMap vals = null;
            // Inputs are evaluated before the push, so their select expressions see the caller's
            // variables rather than the function's.
            HashMap inputs = collectChildValues(cfe, XplConstants.INPUT);
            // The function body runs in its own variable frame, and variables it defines do not
            // leak to the caller after the pop.
            vars.push();
            try {
                bindVariables (inputs, vars);

                // execute the function instance
                executeStack(stack);

                // pull things back out again
                vals = collectChildValues(cfe, XplConstants.OUTPUT);
            } finally {
                // Popping in finally restores the caller's frame even when the body throws.
                vars.pop();
                // Outputs were evaluated inside the function frame and are bound only after the
                // pop, so they land in the caller's frame. For example, an OUTPUT with name r and
                // select $x gives the caller an r holding the function's x.
                if (vals != null) {
                    bindVariables (vals, vars);
                }
            }


        }else{
            throw new NoSuchFunctionException(name, cfe);
        }
    }
    
    /**
     *  
     * @param argselem Container element for children of "input" / "output"
     * @param ename Name of the contained elements, "input" or "output"
     * @return mapping of declared name to current value
     * @throws MissingAttributeException 
     * @throws XmlScriptException 
     * @throws SAXException 
     */
    private HashMap collectChildValues (Element argselem, ExpandedName ename) 
        throws XmlScriptException, SAXException
    {
        // A later child with the same resolved name overwrites an earlier one in the map.
        HashMap vals = new HashMap();

        // For each child of this element, find interesting ones
        NodeList children = argselem.getChildNodes();
        final int size = children.getLength();
        for (int i = 0; i < size; i++) {
            final Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                final Element child = (Element)node;
                final ExpandedName cename =
                    ExpandedName.makeName(
                            NoNamespace.normalizeDOM(child.getNamespaceURI()),
                            child.getLocalName()
                    );
                // Only direct children with the requested name count, so OUTPUT children are
                // ignored when collecting INPUT ones and vice versa.
                if (cename.equals (ename)) {
                    PrefixToNamespaceResolver resolver = new XmlCursor4DOM(child);
                    ExpandedName outName = null;
                    try{
                        outName = resolveNameAttribute(XplConstants.NAME_ATTRIBUTE,child,resolver);
                    }catch(MissingAttributeException mae){
                        throw new SAXException(mae);
                    } catch (PrefixNotFoundException pnfe) {
                        throw new SAXException(pnfe);
                    }

                    String select = getRequiredAttribute(XplConstants.SELECT,child);
                  
                    XmlSequence varValue = evaluateXPath(select,child);
                    // An empty sequence is still a value and gets bound; only a null result from
                    // evaluation aborts with RuntimeException.
                    if(varValue!=null)
                        vals.put(outName, (Object)varValue);
                    else
                        throw new RuntimeException();
                }
            }
        }
        return vals;
    }

    /**
     * Each entry becomes a variable in whatever frame is current on vars. Callers control which
     * frame that is by pushing or popping around this call.
     */
    private void bindVariables (HashMap vals, VariableContext vars) {
        for (Iterator ei = vals.entrySet().iterator(); ei.hasNext();) {
            Map.Entry entry = (Map.Entry)ei.next();
            ExpandedName varname = (ExpandedName)entry.getKey();
            Object varvalue = entry.getValue();
            vars.setVariableValue (varname, (XmlSequence)varvalue);
        } 
    }
    
    /**
     * Reads a host property through the site delegate and stores it in a script variable. URI
     * gives the property key and NAME gives the target variable.
     */
    private void propertyGet(Element propgetelem)
        throws XmlScriptException, SAXException
    {   
        PrefixToNamespaceResolver resolver = new XmlCursor4DOM(propgetelem);

        // URI is read before NAME, so a missing URI is reported first.
        String expr = getRequiredAttribute(XplConstants.URI, propgetelem);
        ExpandedName name = null;
        try{
            name = resolveNameAttribute(XplConstants.NAME_ATTRIBUTE,propgetelem,resolver);
        }catch(MissingAttributeException mae){
            throw new SAXException(mae);
        } catch(PrefixNotFoundException pnfe){
            throw new SAXException(pnfe);
        }
        // Without a property provider this throws SAXException wrapping MissingInterfaceException
        // for this PROPGET element.
        final Object obj = this.siteDelegate.getValue(expr);
        // Only four host types map to XPath values: String, Boolean and Double become single
        // atomic items, and an XmlTreeNode is stored as it is.
        if (obj instanceof String) {
            final String value = (String)obj;
            variableStack.setVariableValue(name, new XsString(value));
        } else if (obj instanceof Boolean) {
            final Boolean bvalue = (Boolean)obj;
            variableStack.setVariableValue(name, XsBoolean.create(bvalue.booleanValue()));
        } else if (obj instanceof Double) {
            final Double dvalue = (Double)obj;
            variableStack.setVariableValue(name, XsDouble.makeDouble(dvalue.doubleValue()));
        } else if (obj instanceof XmlTreeNode){
            XmlTreeNode node = (XmlTreeNode)obj;
            variableStack.setVariableValue(name, node);
        }else {
            // An Integer, or any type not listed above, is rejected, and the exception message
            // carries the class name.
            throw new IllegalArgumentException(obj.getClass().getName());
        }
    }
    
    /**
     * Evaluates an XPath expression and passes the result to the host as a property value under
     * the key given by URI.
     */
    private void propertyPut(Element cfe)
        throws XmlScriptException, SAXException
    {
        String expr = getRequiredAttribute(XplConstants.URI, cfe);

        // Expression lookup follows the same order as defineVariable: SELECT attribute first, then
        // the first child's value.
        String select = cfe.getAttributeNS(XplConstants.SELECT.getNamespaceURI(),
                    XplConstants.SELECT.getLocalName());
        if(select==null||select.length()==0){
            Node child = cfe.getFirstChild();
            if (child!=null)
                select=child.getNodeValue();
            if(select==null||select.length()==0)
                throw new MissingAttributeException(XplConstants.SELECT,cfe);
        }        
        XmlSequence seq = evaluateXPath(select,cfe);
        
        // An absent or empty result is sent as a null value, so the host sees the property cleared
        // rather than skipped.
        if(seq == null)
            this.siteDelegate.putValue(expr, (Object)null);
        else {
            if(seq.isEmpty())
                this.siteDelegate.putValue(expr,(Object)null);
            else{
                // Only the first item is converted to a Java object. For select (1,2,3), only the
                // object made from 1 reaches the host. The element supplies the namespace context
                // for the conversion.
                final Object objectValue = XmlSequenceSupport.getObjectFromItem(seq.getItem(0), 
                        new DomStaticContext(cfe));
                this.siteDelegate.putValue(expr,objectValue);
            }
        }
    }
    
    /**
     * Pushes element children from last to first so that popping yields document order. For
     * children A, B and C, the push order is C, B, A, and A is popped first. Non-element children
     * are skipped.
     */
    private void pushChildElements(Node parent, Stack stack) {
        NodeList children = parent.getChildNodes();
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                stack.push((Element)node);
            }
        }
    }
    
    /**
     * Returns the value of the given attribute, failing when it is missing or empty.
     */
    private static String getRequiredAttribute(
            ExpandedName atName,
            Element elem
            ) throws MissingAttributeException
    {   String value;
        if (((value = elem.getAttributeNS(atName.getNamespaceURI(),
                                                   atName.getLocalName())) == null) |
            value.length() == 0
            ){
            throw new MissingAttributeException(atName, elem);
        }else{
            return value;
        }
    }
    
    /**
     * Splits a QName attribute into prefix and local part and resolves the prefix with the given
     * resolver. With f bound on the element, "f:main" becomes main in f's namespace, while plain
     * "main" gets no namespace because no default namespace is applied.
     */
    private static ExpandedName resolveAttributeName(
        ExpandedName attName,
        Element elem,
        PrefixToNamespaceResolver resolver)
        throws MissingAttributeException, PrefixNotFoundException
    {
        String value;
        if (((value = elem.getAttributeNS(attName.getNamespaceURI(),
                                                   attName.getLocalName())) == null) |
            value.length() == 0
            )
            throw new MissingAttributeException(attName,elem);

        // An undeclared prefix makes the resolver throw PrefixNotFoundException, which callers
        // turn into SAXException.
        String prefix    = QName.getPrefix(value);
        String localName = QName.getLocalName(value);

        if(prefix.length()>0)
            return ExpandedName.makeName(resolver.getNamespaceURIForPrefix(prefix),localName);
        else
            return ExpandedName.makeName(localName);
    }

    /**
     * Resolves a QName-valued attribute the same way as resolveAttributeName: an empty or absent
     * value throws MissingAttributeException, and an unprefixed value yields a name with no
     * namespace.
     */
    private static ExpandedName resolveNameAttribute(
        ExpandedName attName,
        Element elem,
        PrefixToNamespaceResolver resolver)
        throws MissingAttributeException, PrefixNotFoundException
    {
        String value;
        if (((value = elem.getAttributeNS(attName.getNamespaceURI(),
                                                   attName.getLocalName())) == null) |
            value.length() == 0
            )
            throw new MissingAttributeException(attName,elem);

        String prefix    = QName.getPrefix(value);      //prefix
        String localName = QName.getLocalName(value);

        if(prefix.length()>0)
            return ExpandedName.makeName(resolver.getNamespaceURIForPrefix(prefix),localName);
        else
            return ExpandedName.makeName(localName);
    }

     
    /**
     * Nested name scopes for FUNCTION definitions. The head of the list is the innermost scope,
     * and the constructor and reset guarantee one global scope at the tail.
     */
    class ContextStack{
        
        /**
         * Starts with one scope so setValue has a target before any push.
         */
        ContextStack() {
            scopes.addFirst(new HashMap());
        }

        public void reset() {
            scopes.clear();
            scopes.addFirst(new HashMap());
        }
        /**
         * Push a new, empty scope
         */
        public void pushScope(){
            scopes.addFirst(new HashMap());
        }
        /**
         * Calls must be balanced with pushScope. Removing the global scope empties the list, and a
         * later setValue then throws NoSuchElementException from getFirst.
         */
        public void popScope(){
            scopes.removeFirst();
        }
        /**
         * Always writes into the innermost scope, never into an outer one.
         */
        public void setValue(ExpandedName name, Object val) {
            Map map = (Map)scopes.getFirst();
            map.put(name, val);
        }
        
        /**
         * Searches from innermost to outermost and returns the first hit. A null stored value
         * counts as absent, so the search continues outward past it.
         */
        public Object getValue(ExpandedName name){
            for(Iterator it=scopes.iterator();it.hasNext();){
                Map map = (Map)it.next();
                Object value = map.get(name);
                if(value!=null)
                    return value;
            }
            return null;
        }
        
        LinkedList scopes = new LinkedList();
    }
    
    // Private Members ===========================================================
    private ContextStack contextStack = new ContextStack();
    /**
     * Maps element names to handler classes; filled by registerElements and by EXTEND_XLANG
     * elements.
     */
    private ClassRegistry elementRegistry = new ClassRegistry();
    /**
     * Handed to every element handler. Being an inner class, it reads and writes this engine's
     * currentNode and mutatorNode.
     */
    private XPLScriptContext scriptContext = new ScriptContextImpl();
    /**
     * Focus for every XPath evaluation. Handlers change it through the script context or
     * setCurrentNode.
     */
    private Node          currentNode   = null;
    private Node          mutatorNode   = null;
    /**
     * Last element dispatched by compile or executeStack; the site delegate names it in
     * missing-handler errors.
     */
    private Element       currentElement = null;

    // XQuery/XSLT Engine State
    private XplVariableStack     variableStack    = new XplVariableStack(); 
    /**
     * Holds the standard XQuery group and the Java extension group; every compiled expression
     * resolves functions through it.
     */
    private FunctionStack inScopeFunctions = new FunctionStack();
    
    //XPLScriptSite Set
    public void setScriptSite(XPLScriptSite site) {
        // One site object serves all four host roles. The individual setters below can replace any
        // single role afterwards.
        setNodeHandler(site);
        setPropertyProvider(site);
        setPropertyHandler(site);
        setXmlRemarkHandler(site);
    }
    /**
     * A null handler makes OUTPUT processing fail with MissingInterfaceException through the
     * delegate.
     */
    public void setNodeHandler(NodeHandler handler) {
        siteDelegate.setNodeHandler(handler);
    }
    public void setPropertyProvider(PropertyProvider provider) {
        siteDelegate.setPropertyProvider(provider);
    }
    public void setPropertyHandler(PropertyHandler handler) {
        siteDelegate.setPropertyHandler(handler);
    }
    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        siteDelegate.setXmlRemarkHandler(handler);
    }
    
    // Private members ===========================================================
    private SiteHandlerDelegate siteDelegate = new SiteHandlerDelegate();
    /**
     * Compile the expression against the namespaces in scope at the given
     * node and evaluate it with the current node as focus.
     */
    private XmlSequence evaluateXPath (String expr, Node xmlnode) throws XmlScriptException
    {
        // The cursor on the script element is the prefix resolver, so prefixes in the expression
        // follow the namespace declarations in scope there, not those of the current node.
        XmlCursor4DOM cursor = new XmlCursor4DOM(xmlnode);
        //we need a compiler for this DOM static context
        XMLSDK xsdk = new XMLSDK();
        // A new SDK and compiler are created on every call, and expressions are recompiled each
        // time they run, for example on every loop pass.
        XQueryCompiler compiler = xsdk.createXQueryCompiler();
        XQueryStaticArgs compilationArgs = xsdk.createXQueryStaticArgs();
        compilationArgs.setPrefixToNamespaceResolver(cursor);            
        // Expressions see the same functions as the engine, including Java namespaces bound by
        // earlier EXTEND_XPATH elements.
        compilationArgs.setInScopeFunctions(new QmFunctionResolverOnFunctionGroup(inScopeFunctions));
        XQueryExpr xpathq=null;
        try {
            xpathq = compiler.compile(expr, compilationArgs);
        }catch (SyntaxException se){
            throw new XPathException(expr,xmlnode,se);
        }

        // Focus is the engine's current node with position 1 and size 1, so position() and last()
        // both return 1 inside script expressions.
        DefaultExprFocus focus = new DefaultExprFocus(new XmlCursor4DOM(currentNode), 1, 1);

        try{
            XQueryDynamicArgs dynamicArgs = xsdk.createXQueryDynamicArgs();
            // Variables come from the live variable stack, so the expression sees the frame pushed
            // for a function call while that call runs.
            dynamicArgs.setVariableProvider(this.getInScopeVariables());
            // The engine itself is the dynamic base context, so the context methods further down
            // are what the evaluator calls at run time.
            dynamicArgs.setXmlBaseContext(this);
            return xpathq.execute(focus, dynamicArgs);
        }catch (ExprException ee){
            throw new XPathException(expr, xmlnode, ee);
        }

    }    
            
    /**
     * Same field the script context writes, so a change here is seen by the next XPath evaluation
     * and by handlers.
     */
    public void setCurrentNode(Node node) {
        currentNode = node;
    }       
    
    public Node getCurrentNode() {
        return currentNode;
    }

    /**
     * Shared with the script context; the engine stores the node and never reads it itself.
     */
    public void setMutatorNode(Node node) {
        mutatorNode = node;
    }

    public Node getMutatorNode() {
        return mutatorNode;
    }
    
    // Inner Classes =============================================================
    class ScriptContextImpl implements XPLScriptContext {
        /**
         * These four accessors forward to the enclosing engine's fields, so handler and engine
         * always see one current node and one mutator node.
         */
        public void setCurrentNode(Node node) {
            currentNode = node;
        }
        public Node getCurrentNode() {
            return currentNode;
        }
        public void setMutatorNode(Node node) {
            mutatorNode = node;
        }
        public Node getMutatorNode() {
            return mutatorNode;
        }     
        /**
         * Uses effective-boolean-value rules; ExprException is wrapped in the unchecked
         * RuntimeWrapException.
         */
        public boolean evaluateXPathToBoolean(String expr, Node contextNode)
                throws XmlScriptException {
            try {
                return BooleanFn.evaluate(evaluateXPath(expr, contextNode));
            } catch (ExprException e) {
                throw new RuntimeWrapException(e);
            }
        }
        /**
         * String coercion uses the legacy version context, the same one getGlobalStringVar uses.
         */
        public String evaluateXPathToString(String expr, Node contextNode)
                throws XmlScriptException {
            return CoerceToString.evaluate(evaluateXPath(expr, contextNode), LegacyVersionContext.getInstance());
        }
        /**
         * Number conversion uses the engine's load config and legacy flag, matching
         * getGlobalDoubleVar.
         */
        public double evaluateXPathToNumber(String expr, Node contextNode)
                throws XmlScriptException {
            return NumberFn.evaluate(evaluateXPath(expr, contextNode), 
                    getLoadConfig() ,isLegacyMode()).castAsDouble();
        }
        public XmlSequence evaluateXPathToNodeIterator(String expr, Node contextNode)
                throws XmlScriptException {
            return evaluateXPath(expr, contextNode);
        }
        /**
         * Runs an element's children on a fresh stack, so a handler can run its body while the
         * outer stack stays intact. Nested elements go through the same dispatch as function
         * bodies.
         */
        public void executeChildren(Element element) throws XmlScriptException, SAXException {
            Stack stack = new Stack();
            pushChildElements(element, stack);
            executeStack(stack);
        }
    }

    /**
     * The group also gains Java namespaces bound by EXTEND_XPATH during compile.
     */
    public FunctionGroup getInScopeFunctions() {
        return inScopeFunctions;
    }
    /**
     * Returns the live stack, not a snapshot, so later pushes, pops and sets are visible through
     * it.
     */
    public VariableContext getInScopeVariables() {
        return variableStack;
    }

    /**
     * This and the other methods that throw UnsupportedOperationException make any evaluation that
     * reaches them fail.
     */
    public SmComponentProvider getComponentProvider() {
        throw new UnsupportedOperationException();
    }

    public XmlSequence getLocalVariableByIndex(int index) {
        throw new UnsupportedOperationException();
    }

    public XmlSequence getGlobalVariableByIndex(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * Must be balanced with popVariableStack; callFunction uses the same push and pop around a
     * function body.
     */
    public void pushVariableStack() {
        variableStack.push();
        
    }

    /**
     * Pops the frame opened by the matching pushVariableStack; variables defined in it are lost.
     */
    public void popVariableStack() {
        variableStack.pop();
        
    }

    /**
     * Null here is passed into NumberFn by the numeric conversions above.
     */
    public XmlNodeTest getLoadConfig() {
        return null;
    }

    /**
     * True here also selects legacy behaviour in NumberFn for the numeric conversions above.
     */
    public boolean isLegacyMode() {
        return true;
    }

    public boolean isCompatibleMode() {
        return true;
    }

    /**
     * No current item or group is kept; setters discard their argument and getters return null.
     */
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

    public Calendar getDefaultCalendar() {
        return null;
    }

    public TimeZone getImplicitTimeZone() {
        return null;
    }

    public XsDayTimeDuration implicitTimezoneFunction() {
        return null;
    }

    /**
     * Namespace lookups on the engine are unsupported. Expressions resolve prefixes through the
     * script element's cursor set at compile time instead.
     */
    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceNotFoundException {
        throw new UnsupportedOperationException();
    }

    public String getNamespaceURIForPrefix(String prefix) {
        throw new UnsupportedOperationException();
    }

    public String getURI(String logicalURI) {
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
    /**
     * Uses the default element and type namespace of the background serialization context
     * singleton.
     */
    public String getDefaultNamespaceForElementAndTypeNames() {
        return BackgroundSerializationContext.getInstance().
                getDefaultNamespaceForElementAndTypeNames();
    }

    /**
     * A fixed namespace URI is returned for unprefixed function names.
     */
    public String getDefaultNamespaceForFunctionNames() {
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    /**
     * Date, collection, document, input, key and sort hooks are all unsupported and throw when
     * evaluation reaches them.
     */
    public XsDateTime currentDateTimeFunction() throws ExprException {
        throw new UnsupportedOperationException();
    }

    public XmlSequence collectionFunction(String ref) throws ExprException {
        throw new UnsupportedOperationException();
    }

    public XmlSequence documentFunction(XmlSequence sequence, XmlSequence ref) throws ExprException {
        throw new UnsupportedOperationException();
    }

    public XmlSequence inputFunction() throws ExprException {
        throw new UnsupportedOperationException();
    }

    public XmlSequence keyFunction(ExpandedName qname, XmlSequence seq, XmlTreeNode treeNode) throws ExprException {
        throw new UnsupportedOperationException();
    }

    public KeyManagementSystem getKeyManagementSystem() {
        throw new UnsupportedOperationException();
    }

    public XmlSequence sortFunction(ExpandedName qname, XmlSequence seq) throws ExprException {
        throw new UnsupportedOperationException();
    }

    /**
     * Tracing is a pass-through: the sequence comes back unchanged and the message is dropped.
     */
    public XmlSequence traceFunction(XmlSequence seq, String message) {
        return seq;
    }

    public XmlSequence invoke(ExpandedName name, XmlSequence[] args) throws ExprException {
        throw new UnsupportedOperationException();
    }

    public void error() throws ExprException {
        throw new UnsupportedOperationException();
    }

    public void error(XmlItem arg) throws ExprException {
        throw new UnsupportedOperationException();
    }

    /**
     * Messages are discarded and evaluation continues.
     */
    public void message(XmlSequence seq, boolean b) throws ExprException {
        
    }

    public XmlLexicalContext setLexicalContext(XmlLexicalContext lexicalContext) {
        throw new UnsupportedOperationException();
    }

    public void prolog(XmlLexicalContext lexicalContext) {
        throw new UnsupportedOperationException();
    }

    public XmlAtomicValueConstructor resolveAtomicValueConstructor(
            ExpandedName name) throws ExprException {
        throw new UnsupportedOperationException();
    }

    public boolean isFunctionAvailable(ExpandedName expandedName, int arity) {
        throw new UnsupportedOperationException();
    }

    public ExpandedName getMode() {
        throw new UnsupportedOperationException();
    }

    public ExpandedName setMode(ExpandedName mode) {
        throw new UnsupportedOperationException();
    }

    /**
     * Sequences and nodes built during evaluation come from the shared builder factory singleton.
     */
    public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
        return BuilderFactory.SINGLETON;
    }

    /**
     * Forwards host callbacks to handlers set later through the engine's setters. Every callback
     * whose handler is null throws SAXException wrapping MissingInterfaceException, naming the
     * matching script element kind and the current element.
     */
    class SiteHandlerDelegate 
    implements NodeSupplier, PropertyConsumer, PropertySupplier, XmlRemarkSupplier, XPLScriptSite {

        /**
         * Reached through OUTPUT handling; a missing node handler is reported against OUTPUT.
         */
        public void process(Node node) throws SAXException {
            if (nodeHandler != null)
                nodeHandler.process(node);
            else throw new SAXException(new MissingInterfaceException(XplConstants.OUTPUT,currentElement));
        }

        public void putValue(String name, Object value) throws SAXException{
            if (propertyHandler != null)
                propertyHandler.putValue(name, value);
            else throw new SAXException(new MissingInterfaceException(XplConstants.PROPPUT,currentElement));
        }
        public Object getValue(String name) throws SAXException{
            if (propertyProvider != null)
                return propertyProvider.getValue(name);
            else throw new SAXException(new MissingInterfaceException(XplConstants.PROPGET,currentElement));
        }
        /**
         * fatalError and error both report a missing remark handler against ERROR, while warning,
         * info and remark each name their own element kind.
         */
        public void fatalError(XmlContext context, Locator locator, Exception e, String message) 
        throws SAXException {
            if(this.remarkHandler != null){
                remarkHandler.fatalError(context, locator, e, message);            
            }else throw new SAXException(new MissingInterfaceException(XplConstants.ERROR,currentElement));
        }
        public void error(XmlContext context, Locator locator, Exception e, String message) 
        throws SAXException {
            if(this.remarkHandler != null){
                remarkHandler.error(context, locator, e, message);            
            }else throw new SAXException(new MissingInterfaceException(XplConstants.ERROR,currentElement));
        }
        public void warning(XmlContext context, Locator locator, Exception e, String message) 
        throws SAXException {
            if(this.remarkHandler != null){
                remarkHandler.warning(context, locator, e, message);            
            }else throw new SAXException(new MissingInterfaceException(XplConstants.WARNING,currentElement));
        }
        public void info(XmlContext context, Locator locator, Exception e, String message) 
        throws SAXException {
            if(this.remarkHandler != null){
                remarkHandler.info(context, locator, e, message);            
            }else throw new SAXException(new MissingInterfaceException(XplConstants.INFO,currentElement));
        }
        public void remark(XmlContext context, Locator locator, Exception e, String message) 
        throws SAXException {
            if(this.remarkHandler != null){
                remarkHandler.remark(context, locator, e, message);            
            }else throw new SAXException(new MissingInterfaceException(XplConstants.REMARK,currentElement));        }

        
        /**
         * Setting any handler to null restores the failing behaviour for its callbacks.
         */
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
       
        /**
         * All handlers start null, so scripts that output, read or write properties, or remark
         * fail until a site is set.
         */
        private NodeHandler nodeHandler = null;
        private PropertyProvider propertyProvider = null;
        private PropertyHandler propertyHandler = null;
        private XmlRemarkHandler remarkHandler = null;
    }
        
    /**
     * Registers the built-in handler classes by name; instances are created only to obtain each
     * class name, and the registry later instantiates a class per element.
     */
    void registerElements() {
        try{
            // The SCRIPT and USING handlers listed here can also run during compile, because
            // compile consults the registry first.
            elementRegistry.register(XplConstants.SCRIPT,new ScriptElement().getClass().getName());
            elementRegistry.register(XplConstants.USING,new UsingElement().getClass().getName());
            elementRegistry.register(XplConstants.CONTEXT_ELEMENT,new ContextElement().getClass().getName());
            elementRegistry.register(XplConstants.DOCUMENT,new DocumentElement().getClass().getName());
            elementRegistry.register(XplConstants.ERROR,new ErrorElement().getClass().getName());
            elementRegistry.register(XplConstants.WARNING,new WarningElement().getClass().getName());
            elementRegistry.register(XplConstants.INFO,new InfoElement().getClass().getName());
            elementRegistry.register(XplConstants.REMARK,new RemarkElement().getClass().getName());
            elementRegistry.register(XplConstants.PRINT,new PrintElement().getClass().getName());
            elementRegistry.register(XplConstants.IF,new IfElement().getClass().getName());
            elementRegistry.register(XplConstants.WHILE,new WhileElement().getClass().getName());
            elementRegistry.register(XplConstants.CHOOSE,new ChooseElement().getClass().getName());
            elementRegistry.register(XplConstants.ASSERT,new AssertElement().getClass().getName());
            elementRegistry.register(XplConstants.REPORT,new ReportElement().getClass().getName());
        }catch (ClassNotFoundException cnf){
            // A class that cannot be found is rethrown unchecked with only its message, and the
            // engine cannot be constructed.
            throw new RuntimeException(cnf.getMessage());
        }
    }
}
