package com.tibco.sax;

import com.tibco.util.RuntimeWrapException;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Code for unmarshalling a particular contiguous pattern of elements
 * when a match is detected.  The match is specified by a simple XML
 * document called a "template", for example:
 * <pre>
 *   &lt;employee start="setEmployee" end="doEmployeeComplete" attr="setProperty">
 *     &lt;firstName text="setFirstName"/>
 *     &lt;lastName text="setLastName"/>
 *     &lt;dept attr="setDepartment" text="setDepartmentName"/>
 *   &lt;/employee>
 * </pre>
 * The attributes "start", "end", "attr", and "text" name public methods
 * of the target object.  The "start" method takes no arguments and is
 * called when a matching element starts; a non-null result becomes the
 * target for that element's callbacks.  The "end" method takes no
 * arguments and is called when the element ends.  The "attr" method
 * takes two Strings and is called with the local name and value of each
 * attribute of the element.  The "text" method takes one String and is
 * called with the element's accumulated text when the element ends.
 * The "count" attribute gives how many times the element may repeat.
 * <p>
 * Each one when omitted in the template means the corresponding event
 * should be ignored.
 * <p>
 * No hand-written SAX parser code is necessary.  
 */
public class SaxToJava {
    /**
     * Create a new push-model parser that uniformly parses a
     * pattern like that defined by the given XML template.
     *
     * @param templateXml a String holding the template as defined
     *      above.
     */
    public SaxToJava(String templateXml) {
        /* We wait to actually parse the template until needed. */
        this.templateXml = templateXml;
    }

    /**
     * The template text is kept as given and only parsed by ensureTemplate on first use.
     */
    private String templateXml;
    
    /**
     * Deliver the reader's following SAX events to the bean according
     * to the template.
     *
     * @param reader the xml reader that is delivered SAX events.  The reader's 
     *      ContentHandler is replaced by our handler and is restored
     *      after the matching element completes.
     * @param bean the bean implementing any or all of the methods you
     *      configured in the template.
     */
    public void toJava(XMLReader reader, Object bean) throws SAXException {
        // root stays null until the template has been parsed, so this must run before root is
        // read.
        ensureTemplate();
        // The constructor installs the new handler as the reader's content handler. The reader's
        // following events go to it until the outermost matched element ends.
        new DevourDocument(root, bean, reader);
    }
    
    /**
     * Given an element that will be sent to the SAX reader,
     * parse according to the template.  This is allowed only at the
     * root element of the template.
     *
     * @param reader the xml reader that is dispatching us SAX events.
     * @param bean the bean we're configing
     * @param namespaceUri name of the element
     * @param localName name of the element
     * @param qName name of the element
     * @param attrs attributes of the element
     */
    public void elementToJava(XMLReader reader, Object bean, 
        String namespaceUri, String localName, String qName, Attributes attrs) throws SAXException {
        ensureTemplate();
        reader.getContentHandler();
        // Only local names are compared; the namespace of the element and of the template is not
        // checked.
        if (!root.localName.equals(localName)) {
            throw new IllegalArgumentException(
                "The template and start element disagree, tag is " + localName + 
                " and template expects " + root.localName);
        }
        // The reader has already delivered this start tag to the caller's handler. So after the
        // handler swap the same event is replayed by hand. The top state's depth then goes from 0
        // to 1, and the matching end tag brings it back to 0, which restores the previous handler.
        DevourDocument h = new DevourDocument(root, bean, reader);
        h.startElement(namespaceUri, localName, qName, attrs);
    }
    
    
    /**
     * Load the template, turning it into a Template hierarchy.
     */
    private void ensureTemplate() throws SAXException {
        // Instances may be shared across threads, as the static templates in SaxToJavaTest are.
        // Locking makes the template get parsed once.
        synchronized(this) {
            if (root == null) {
                // XMLReaderFactory picks the parser class from the org.xml.sax.driver system
                // property when it is set.
                XMLReader parser = XMLReaderFactory.createXMLReader();
                InputSource is = new InputSource(new StringReader(templateXml));
                TemplateBuilder builder = new TemplateBuilder();
                parser.setContentHandler(builder);
                try {
                    // An unknown template attribute raises SAXException, and a non-numeric count
                    // raises NumberFormatException. Either one leaves root null, so the next call
                    // parses again.
                    parser.parse(is);
                } catch (IOException e) {
                    /* This can't happen. */
                    throw new RuntimeWrapException(e);
                }
                // root is assigned only after a complete, successful parse.
                root = builder.getRoot();
            }
        }
    }

    /**
     * Root of the parsed template; null until the template is first needed.
     */
    private Template root = null;

    /**
     * One node of the parsed template, with the Java reflection objects
     * needed to perform the calls it configures.
     */
    private static class Template {
        /**
         * namespaceUri is recorded, but matching uses localName only.
         */
        public String namespaceUri = null,
                      localName = null;
        /**
         * Children form a singly linked list through firstChild and nextSibling, in template
         * order. lastChild is kept so each append is constant time.
         */
        public Template parent = null,
                      firstChild = null,
                      lastChild = null,
                      nextSibling = null;
        // each contiguous run of (sub-element) positions matching this template
        // can repeat some number of times, up to the limit here specified.
        public int repeatCount = 1;
        /**
         * A null name means the matching event is ignored, and its Method then stays null.
         */
        public String startMethodName = null,
            endMethodName = null,
            attrMethodName = null,
            textMethodName = null;
            
        /**
         * Methods are looked up against the class of the first bean that reaches this template.
         * They are then reused for every later bean, whatever its class.
         */
        private boolean startResolved = false,
            callbacksResolved = false;
        // the method for getting a new object to delegate further calls to.
        public Method startMethod = null;
        public Method endMethod = null, attrMethod = null, textMethod = null;

        /**
         * Look up the start method name on the given object's class, if
         * not already done.
         */
        public void resolveStart(Object bean) throws NoSuchMethodException {
            // Templates are shared by every DevourDocument created from one SaxToJava, so the
            // one-time lookup is locked.
            synchronized(this) {
                if (!startResolved) {
                    startMethod = lookupMethod(bean.getClass(), startMethodName, Template.NO_PARAM_TYPES);
                    startResolved = true;
                }
            }
        }        
        
        /**
         * Look up the given method names on the given object's class, if
         * not already done.  Nothing is returned; use the instance
         * variable fields endMethod, etc, to get at the Methods themselves.
         */
        public void resolveCallbacks(Object bean) throws NoSuchMethodException {
            synchronized(this) {
                if (!callbacksResolved) {
                    // a method stays null when its name is null.
                    Class clas = bean.getClass();
                    // These are resolved against the object that receives this element's
                    // callbacks. That object may be the result of the start method rather than the
                    // bean the start method was called on.
                    endMethod = lookupMethod(clas, endMethodName, Template.NO_PARAM_TYPES);
                    attrMethod = lookupMethod(clas, attrMethodName, ATTR_PARAM_TYPES);
                    this.textMethod = lookupMethod(clas, textMethodName, TEXT_PARAM_TYPES);
                    callbacksResolved = true;
                }
            }
        }
        
        /**
         * getMethod finds public methods only, inherited ones included, and needs the exact
         * parameter types. setAccessible lets invoke reach public methods declared on non-public
         * classes.
         */
        private Method lookupMethod(Class clas, String methodName, Class[] paramTypes) throws NoSuchMethodException {
            if (methodName != null) {
                Method m = clas.getMethod(methodName, paramTypes);
                m.setAccessible(true);
                return m;
            }
            return null;
        }
        
        /**
         * start and end take no arguments, attr takes (name, value), and text takes the element's
         * text.
         */
        private static Class[] NO_PARAM_TYPES = new Class[0],
            ATTR_PARAM_TYPES = new Class[] { String.class, String.class },
            TEXT_PARAM_TYPES = new Class[] { String.class };
    }

    /**
     * A SAX handler that builds a Template based upon the
     * contents of the template XML passed in.
     */
    private static class TemplateBuilder extends DefaultHandler {
        /**
         * Return the topmost template.
         */
        Template root = null;
        
        /**
         * This is the current parent.
         */
        Template current = null;
        
        /**
         * Read the attributes and set the corresponding Template fields.
         */
        private void readAttributes(Template tmplt, Attributes attrs) throws SAXException {
            // Attributes are matched by local name; any name other than the five listed rejects
            // the whole template.
            int len = attrs.getLength();
            for (int count = 0; count < len; count++) {
                String attQName = attrs.getLocalName(count);
                String value = attrs.getValue(count);
                if (attQName.equals("start"))
                    tmplt.startMethodName = value;
                else if (attQName.equals("end"))
                    tmplt.endMethodName = value;
                else if (attQName.equals("attr"))
                    tmplt.attrMethodName = value;
                else if (attQName.equals("text"))
                    tmplt.textMethodName = value;
                else if (attQName.equals("count"))
                    tmplt.repeatCount = Integer.parseInt(value);
                else
                    throw new SAXException("Unexpected attribute " + attQName + " found on tag");
            }
        }
        
        /**
         * Pop out from the current level, retuning us to parsing siblings.
         */
        public void endElement(String ns, String localName, String qName) {
            // After the template's root element ends, current is null again.
            this.current = current.parent;
        }
        
        /**
         * Return the root of the Template hierarchy.
         */
        public Template getRoot() {
            return root;
        }
        
        public void startElement(String ns, String localName, String qName, 
            Attributes attributes) throws SAXException {
            Template tmplt = new Template();
            tmplt.namespaceUri = ns;
            tmplt.localName = localName;
            if (current != null) {
                // add to current as a child
                if (current.firstChild == null)
                    current.firstChild = tmplt;
                // The first child has no predecessor; each later child is chained after the
                // previous last one.
                if (current.lastChild != null)
                    current.lastChild.nextSibling = tmplt;
                current.lastChild = tmplt;
            }
            else
                // this is the root element of the template
                root = tmplt;
            // link the new template to its parent
            tmplt.parent = current;
            // descend for children
            current = tmplt;
            // pick up the values for the configuration attributes.
            readAttributes(tmplt, attributes);
        }
    }
    

    
    /**
     * State for maintaining control over the data source of the unmarshall.
     */
    private static class ParseState {
        /**
         * How many more times the current template may match before
         * the following sibling templates are tried.
         */
        public int remainingRepeats;

        /**
         * Element nesting depth relative to this state; it becomes
         * negative when the element that opened this state ends.
         */
        public int depth;

        /**
         * The template to match the next element against, or null
         * if nothing should match.
         */
        public Template template;
        
        /**
         * A buffer for accumulating the current characters, if we need
         * them for the text methods.
         */
        public StringBuffer text;
        
        /**
         * The object that receives the callbacks at this level.
         */
        public Object target;
        
        /**
         * The previous parse state.
         */
        public ParseState parent;
    }
    
    /**
     * A SAX handler that populates whatever Java objects we told it to,
     * calling a configured method when each element is encountered in
     * the input.
     */
    public static class DevourDocument extends DefaultHandler {
        /**
         * Stack of dead parseStates that we reuse instead of allocating new ones.
         */
        Stack stateStack = new Stack();
        
        /**
         * We are in the middle of working on this element.  If it matches, we're
         * parsing it, and using template lots of places.
         */
        ParseState state;
        
        /**
         * Who we are reading data from.
         */
        XMLReader reader;
        
        /**
         * The previous handler, to put back when we're done parsing.
         */
        ContentHandler previousHandler;

        /**
         * Start parsing a document.  When it completes, the reader's
         * content handler is returned to its initial receiver.
         *
         * @param template the template XML element we expect.
         * @param obj the object we configure. 
         * @param reader the input (we reset its contentHandler when we're done)
         */
        public DevourDocument(Template template, Object obj, XMLReader reader)  {
            this.reader = reader;
            this.previousHandler = reader.getContentHandler();
            reader.setContentHandler(this);
            // The pool is empty while the constructor runs, so this state is always fresh and its
            // parent is null. endElement relies on that null parent to recognise the outermost
            // state.
            state = acquireState();
            // no text is collected outside the matched element.
            state.text = null;
            // The top state may match the root template up to its count.
            state.remainingRepeats = template.repeatCount;
            state.depth = 0;
            state.template = template;
            state.target = obj;
        }
        
        /**
         * If we're in the containing element, accumulate characters.
         */
        public void characters(char[] ch, int start, int len) {
            // ignore empty spurious calls
            if (len == 0)
                return;
            // Text is collected only when the element's text method is configured, and only
            // directly inside that element. Text between its children is concatenated, and text
            // inside the children is skipped.
            if (state.depth == 0 && state.text != null)
                state.text.append(ch, start, len);
            // else inside a child, that's someone else's problem!
        }
        
        /**
         * Process the attributes from the containing element we're configuring
         */
        private void processAttributes(Attributes attrs) throws SAXException{
            // the matched template is held by the parent state.
            if (! (state.depth == 0 && state.parent.template.attrMethodName != null))
                return;
            int length = attrs.getLength();
            for (int i = 0; i < length; i++) {
                String localName = attrs.getLocalName(i);
                String value = attrs.getValue(i);
                attrArgs[0] = localName;
                attrArgs[1] = value;
                try {
                    state.parent.template.attrMethod.invoke(state.target, attrArgs);
                } catch (IllegalAccessException e) { throw new RuntimeWrapException(e);
                } catch (InvocationTargetException e) {
                    rethrowInvocationException(e);
                }
            }
        }
            
        
        /**
         * Rethrow the exception raised by an invoked method: Exceptions as a
         * SAXException, other Throwables wrapped in a RuntimeWrapException.
         */
        public void rethrowInvocationException(InvocationTargetException e) throws SAXException {
            // Exceptions thrown by the invoked method reach the parser's caller as SAXException.
            // Errors and other Throwables are wrapped unchecked.
            Throwable t = e.getTargetException();
            if (t instanceof Exception)
                throw new SAXException((Exception) t);
            else
                throw new RuntimeWrapException(t);
        }
        
        /**
         * Process the end of the template's element, after all its children.
         */
        public void endElement(String namespaceUri, String localName, String qName) throws SAXException {
            // Every end tag at this level decrements the depth. A negative value means the element
            // that created this state has ended.
            state.depth--;
            if (state.depth  < 0) {
                // this is the end of parsing an element that matches our template!

                // the matched template is held by the parent state.
                try {
                    // The state for a matched element holds its child templates, so the template
                    // that matched is held by the parent state.
                    Template tmplt = state.parent.template;
                    if (tmplt.textMethodName != null) {
                        // hit it with the accumulated text!
                        textArgs[0] = state.text.toString();
                        tmplt.textMethod.invoke(state.target, textArgs);
                    }
                    if (tmplt.endMethodName != null) {
                        tmplt.endMethod.invoke(state.target, NO_ARGS);
                    }
                } catch (IllegalAccessException e) { throw new RuntimeWrapException(e);
                } catch (InvocationTargetException e) {
                    rethrowInvocationException(e);
                }
                // now fake out recursion.
                if (state.parent != null) {
                    // The finished state goes back to the pool for reuse by the next matched
                    // element.
                    pushState(state);
                    state = state.parent;
                    // The parent counted the matched element's start tag, so its end tag, consumed
                    // at the child level, is uncounted here.
                    state.depth--;
                    // test for exiting the containing element in the template!
                    if (state.parent == null && state.depth <= 0)
                        reader.setContentHandler(previousHandler);
                }
            }
            // otherwise this is the end of an arbitrary child element
        }
        
        /**
         * Process the start of an element.
         */
        public void startElement(String namespaceUri, String localName, String qName, Attributes attrs) throws SAXException {
            // Every start tag is counted, matched or not. Unmatched elements only nest, and their
            // end tags decrement the depth again.
            state.depth++;
            String elName = localName;
            Template tmplt = state.template;
            if (tmplt != null) {
                // look for an appropriate template for repetition
                if (!tmplt.localName.equals(elName)) {
                    // A different name may move on to a later sibling template only once the
                    // current template's repeats are used up.
                    if (state.remainingRepeats <= 0 && tmplt.nextSibling != null) {
                        Template preTmplt = tmplt;
                        tmplt = null;
                        int repeatsCount = state.remainingRepeats;
                        // A non-matching sibling is passed over only while the count carried from
                        // the template before it is zero or less. Example: with templates a, b
                        // count="0", c and a used up, element c skips b (count 0) and matches c.
                        // With b count="1", the search stops at b.
                        while (preTmplt.nextSibling != null && repeatsCount <= 0) {
                            preTmplt = preTmplt.nextSibling;
                            if (preTmplt.localName.equals(elName)) {
                                tmplt = preTmplt;
                                break;
                            }
                            repeatsCount = preTmplt.repeatCount;
                        }
                    }
                    else
                        // done, we've run through 1 to repeatCount times, if possible
                        tmplt = null;
                }
                
                if (tmplt != null) {
                    state.template = tmplt;
                    state.remainingRepeats--;
                    // The start method, if any, supplies the object that
                    // receives this element's callbacks.
                    Object newTarget = state.target;
                    try {
                        // The start method is looked up on the current target, the object
                        // receiving this level's callbacks.
                        tmplt.resolveStart(state.target);
                        if (tmplt.startMethodName != null) {
                            newTarget = tmplt.startMethod.invoke(newTarget, NO_ARGS);
                            // A start method returning null keeps the current target for this
                            // element's callbacks.
                            if (newTarget == null)
                                newTarget = state.target;
                        }
                        // NoSuchMethodException for any configured name surfaces here as an
                        // unchecked exception on the first element that uses the template.
                        tmplt.resolveCallbacks(newTarget);
                    } catch (NoSuchMethodException e) { throw new RuntimeWrapException(e);
                    } catch (IllegalAccessException e) { throw new RuntimeWrapException(e);
                    } catch (InvocationTargetException e) {
                        rethrowInvocationException(e);
                    }
                    // children of this element are matched against the
                    // template's child templates, on the new target.
                    ParseState nextState = acquireState();
                    // Depth 0 means directly inside the matched element; its own end tag takes
                    // this state to -1.
                    nextState.depth = 0; // inside us already
                    nextState.parent = state;
                    nextState.target = newTarget;
                    // acquireState clears text on reuse, because the buffer is only assigned when
                    // a text method exists.
                    if (tmplt.textMethod != null)
                        nextState.text = new StringBuffer();
                    if (tmplt.firstChild != null) {
                        nextState.template = tmplt.firstChild;
                        nextState.remainingRepeats = tmplt.firstChild.repeatCount;
                    }
                    else {
                        // don't accidently match anything!
                        nextState.template = null;
                        nextState.remainingRepeats = 0;
                    }
                    state = nextState;
                    // take care of fully capturing the attribute data
                    processAttributes(attrs);
                }
            }
        }
        
        /**
         * Resuse the given state.
         */
        private void pushState(ParseState state) {
            stateStack.push(state);
        }
        
        /**
         * Reuse an old state if we can, but in any case return a ready-to-rock state.
         */
        private ParseState acquireState() {
            ParseState result; 
            // Pooled states keep depth, template, target and parent from their last use. Every
            // caller overwrites those, but text is only set conditionally, so it is cleared here.
            if (stateStack.size() > 0) {
                result = (ParseState) stateStack.pop();
                result.text = null;
            }
            else{
                result = new ParseState();
            }
            return result;
        }
        
        /**
         * The argument arrays are reused on every invocation, so one handler must serve one thread
         * at a time.
         */
        private Object[] attrArgs = new Object[2], textArgs = new Object[1];
        private static Object[] NO_ARGS = new Object[0];
    }
}
