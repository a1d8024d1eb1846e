package com.tibco.xml.adjuncts.streaming;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.channel.stream.helpers.DefaultXmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.XmlStreamMulticastHelper;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.xpath.streaming.StreamingXPathEvaluator;
import com.tibco.xml.xpath.streaming.StreamingXPathHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.SAXException;

/**
 * Matches a context element and dispatches
 * events against the scope of the element.
 *
 */
public class ContextMatcher
    extends DefaultXmlStreamHandler
    implements StreamingXPathHandler {

    /**
     * Frame of an active context match.
     * 
     */
    private static final class ElementFrame {

        /**
         * Tag specific metadata handler.
         * 
         */
        private MetadataTagHandler tagHandler;

        /**
         * 
         * Stream handler (containing the variable bindings).
         * It is null for contexts with no variables.
         * 
         */

        private XmlStreamHandler streamHandler;
        /**
         * 
         * Constructor.
         * 
         * @param tagHandler
         * 
         */
        public ElementFrame(MetadataTagHandler tagHandler) {
            this.tagHandler = tagHandler;
        }

        /**
         * 
         * 
         * @return Returns the tagHandler.
         * 
         */
        public MetadataTagHandler getTagHandler() {
            return this.tagHandler;
        }

        /**
         * 
         * 
         * @param streamHandler The streamHandler to set.
         * 
         */
        public void setStreamHandler(XmlStreamHandler streamHandler) {
            this.streamHandler = streamHandler;
        }

        /**
         * 
         * 
         * @return Returns the streamHandler.
         * 
         */
        public XmlStreamHandler getStreamHandler() {
            return this.streamHandler;
        }

    }

    /**
     * Metadata element that triggers the matcher.
     * 
     */
    private MetadataElement element;

    /**
     * 
     * Metadata namespace handler, used as a factory for the
     * tag-specific Metadata handlers.
     * 
     */
    private MetadataNamespaceHandler namespaceHandler;

    /**
     * 
     * Stack of active element frames.
     * 
     */
    private Stack frames = new Stack();

    /**
     * 
     * Optional driver that feeds events to it.
     * 
     */
    private XmlStreamSupplier driver;

    /**
     * 
     * Multicaster for match instances.
     * 
     */
    private XmlStreamMulticastHelper multicaster =
        new XmlStreamMulticastHelper();

    /**
     * 
     * 
     * Constructor.
     * 
     * @param element
     * @param namespaceHandler
     * 
     */
    public ContextMatcher(
        MetadataElement element,
        MetadataNamespaceHandler namespaceHandler) {
        this.element = element;
        this.namespaceHandler = namespaceHandler;
    }

    /**
     * * Setter.
     *
     *
     * <p>Property: driver</p>
     * @param driver The driver to set.
     */
    public void setDriver(XmlStreamSupplier driver) {
        this.driver = driver;
    }

    /**
     * 
     * Starts a new matching instance. This should be called when the path
     * of the context element has been matched, at the beginning of the
     * context scope. This method pushes a matching context, delegating
     * the Metadata event handling to a tag handler.
     * 
     * @throws SAXException
     * 
     */
    public void startElementMatch() throws SAXException {
        // A fresh tag handler is created for every match, so nested or repeated matches of the
        // same element keep separate state in their own frames.
        Map parameters = element.getParameters();
        Map variables = element.getVariables();
        MetadataTagHandler tagHandler =
            namespaceHandler.createHandler(element.getTagName());
        ElementFrame frame = new ElementFrame(tagHandler);
        // The context is started before any variable evaluator is registered, so variableBound
        // callbacks always follow startContext for this frame.
        tagHandler.startContext(new XmlContextOnXmlCursor(m_cursor), parameters);
        // This stays null unless the element declares at least one variable, and a null stream
        // handler on the frame tells endElementMatch there is nothing to unregister.
        XmlStreamMulticastHelper streamHandler = null;
        /* If this context has variable bindings, forward events to them */
        for (Iterator i = variables.keySet().iterator(); i.hasNext();) {
            if (streamHandler == null) {
                streamHandler = new XmlStreamMulticastHelper();
                multicaster.addXmlStreamHandler(streamHandler);
                // The driver must have been set when variables exist. Events are routed driver ->
                // this -> multicaster -> per-frame multicaster -> evaluators.
                driver.setXmlStreamHandler(this);
                this.setXmlStreamHandler(multicaster);
                frame.setStreamHandler(streamHandler);
            }
            /* Instantiate and register variable binding */
            String name = (String) i.next();
            SmIdentityConstraint.Path path =
                (SmIdentityConstraint.Path) variables.get(name);
            // Each variable gets its own binder and evaluator, both reading the shared document
            // cursor.
            VariableBinder binder = new VariableBinder(name, path, tagHandler);
            StreamingXPathEvaluator eval = new StreamingXPathEvaluator(binder);
            streamHandler.addXmlStreamHandler(eval);
            eval.setDocumentCursor(m_cursor);
            binder.setDocumentCursor(m_cursor);
        }
        // The frame is pushed last, so a failure above leaves the stack as it was.
        frames.push(frame);
    }

    /**
     * 
     * Ends a matching instance. This should be called when the context
     * element has ended, specifically when the context driver endElement
     * cascades to this object, if it received a startElementMatch event.
     * 
     * @param qName Element being ended
     * @throws SAXException
     * 
     */
    public void endElementMatch(String qName) throws SAXException {
        // Calls must pair with startElementMatch in LIFO order. Ending with no open frame throws
        // EmptyStackException.
        ElementFrame frame = (ElementFrame) frames.pop();
        if (frame.getStreamHandler() != null) {
            // The variable evaluators are detached before endContext, so they see no events once
            // the context has ended.
            multicaster.removeXmlStreamHandler(frame.getStreamHandler());
        }
        Map parameters = element.getParameters();
        XmlContextOnXmlCursor context = new XmlContextOnXmlCursor(m_cursor);
        // qName is null when called from MetadataEngine.endDocument for global-path matchers.
        frame.getTagHandler().endContext(context, qName, parameters);
        // Once the outermost frame closes, forwarding stops until the next startElementMatch
        // reinstalls the multicaster.
        if (frames.empty()) {
            this.setXmlStreamHandler(null);
        }
    }

    /**
     * 
     * Should be called at the attribute start event, i.e. when the attribute
     * matches the predicate 'context/@attr'; <code>startElement</code> will
     * be called immediately prior, and <code>endElement</code> immediately
     * after this method returns.
     * @throws SAXException
     * 
     */
    public void attributeMatched() throws SAXException {
        Map parameters = element.getParameters();
        // The attribute belongs to the element whose frame is on top. It must follow a
        // startElementMatch.
        ElementFrame frame = (ElementFrame) frames.peek();
        XmlContext context = new XmlContextOnXmlCursor(m_cursor);
        frame.getTagHandler().startContext(context, parameters);
        // The start and end of the context happen together, with the attribute's string value
        // passed as the value.
        frame
            .getTagHandler()
            .endContext(context, context.getStringValue(), parameters);
    }

    /**
     * 
     * @return StreamingXPathHandler#getXPath
     * 
     */
    public SmIdentityConstraint.Path getXPath() {
        return element.getContextPath();
    }

}
