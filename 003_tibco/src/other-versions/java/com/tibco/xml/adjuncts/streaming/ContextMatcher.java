/*
 * Serves as the streaming XPath handler for one MetadataElement's context path. Each element match
 * creates a MetadataTagHandler by tag name, opens a context with the element's parameters, and
 * attaches a VariableBinder-driven evaluator to the stream below the match for every XPath
 * variable. Per-match state lives on a stack of TagBinding objects, so nested matches close in
 * reverse order. setDriver must be called before any match with variables, because
 * startElementMatch reroutes the supplier's stream through this matcher and a shared multicast
 * helper.
 */
package com.tibco.xml.adjuncts.streaming;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.channel.stream.helpers.DefaultXmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.XmlStreamMulticastHelper;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.schema.SmIdentityConstraint.Path;
import com.tibco.xml.xpath.streaming.StreamingXPathEvaluator;
import com.tibco.xml.xpath.streaming.StreamingXPathHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.SAXException;

/**
 * Matches the context path of a MetadataElement in an XML stream and
 * drives a MetadataTagHandler for every match.
 */
public class ContextMatcher extends DefaultXmlStreamHandler 
implements StreamingXPathHandler {

	public ContextMatcher(MetadataElement element, MetadataNamespaceHandler namespaceHandler) {
		this.element = element;
		this.namespaceHandler = namespaceHandler;
    }

	public void setDriver(XmlStreamSupplier driver) {
		this.supplier = driver;
	}

	public void startElementMatch() throws SAXException {

		Map parameters = element.getParameters();
		Map variables = element.getVariables();

		MetadataTagHandler tagHandler = namespaceHandler.createHandler(element.getTagName());

		TagBinding tagBinding = new TagBinding(tagHandler);

		XmlContext context = new XmlContextOnXmlCursor(m_cursor);
		tagHandler.startContext(context, parameters);

		XmlStreamMulticastHelper multicastHelper = null;

		// Each variable gets its own XPath evaluator on the stream below this match
		for ( Iterator it = variables.keySet().iterator(); it.hasNext(); ) {

			// The per-match helper is created only when the element has at least one variable. It
			// is joined to the shared helper, the supplier is pointed at this matcher, and this
			// matcher forwards to the shared helper, so stream events reach every evaluator.
			if ( multicastHelper == null ) {

				multicastHelper = new XmlStreamMulticastHelper();
				this.multicastHelper.addXmlStreamHandler(multicastHelper);
				supplier.setXmlStreamHandler(this);

				setXmlStreamHandler(this.multicastHelper);

				tagBinding.setHandler(multicastHelper);
			}

			String variableName = (String) it.next();
			Path path = (Path) variables.get(variableName);

			VariableBinder binder = new VariableBinder(variableName, path, tagHandler);

			StreamingXPathEvaluator evaluator = new StreamingXPathEvaluator(binder);
			multicastHelper.addXmlStreamHandler(evaluator);

			// Evaluator and binder get the same cursor that backs the tag handler's context.
			evaluator.setDocumentCursor(m_cursor);
			binder.setDocumentCursor(m_cursor);
		}

		contextStack.push(tagBinding);
	}

	public void endElementMatch(String localName) throws SAXException {

		TagBinding tagBinding = (TagBinding) contextStack.pop();
		// A binding without variables has no helper to detach.
		if ( tagBinding.getHandler() != null ) {
			multicastHelper.removeXmlStreamHandler(tagBinding.getHandler());
		}

		Map parameters = element.getParameters();

		XmlContext context = new XmlContextOnXmlCursor(m_cursor);
		tagBinding.getTagHandler().endContext(context, localName, parameters);

		// Once the outermost match closes, forwarding is cleared until the next match.
		if ( contextStack.empty() ) {

            setXmlStreamHandler(null);
        }
    }

	public void attributeMatched() throws SAXException {

        Map parameters = element.getParameters();

		// peek needs an open element match; on an empty stack Stack.peek throws
		// EmptyStackException. Start and end are reported together, with the attribute's string
		// value where endElementMatch passes a local name.
		TagBinding tagBinding = (TagBinding) contextStack.peek();

		XmlContextOnXmlCursor context = new XmlContextOnXmlCursor(m_cursor);

		tagBinding.getTagHandler().startContext(context, parameters);
		tagBinding.getTagHandler().endContext(context, context.getStringValue(), parameters);
    }

    public Path getXPath() {
    	return element.getContextPath();
    }

	private MetadataElement element;

	private Stack contextStack = new Stack();

	private MetadataNamespaceHandler namespaceHandler;

	private static final class TagBinding {

		public TagBinding(MetadataTagHandler tagHandler) {

			this.tagHandler = tagHandler;
		}

		public MetadataTagHandler getTagHandler() {

			return tagHandler;
		}

		public void setHandler(XmlStreamHandler handler) {
			this.handler = handler;
		}

		public XmlStreamHandler getHandler() {
			return handler;
		}

		private MetadataTagHandler tagHandler;
		private XmlStreamHandler handler;
	}

	private XmlStreamSupplier supplier;

	private XmlStreamMulticastHelper multicastHelper = new XmlStreamMulticastHelper();

}
