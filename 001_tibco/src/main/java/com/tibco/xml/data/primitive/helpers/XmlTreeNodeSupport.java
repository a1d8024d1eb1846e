/*
 * Static helpers over XmlTreeNode trees. serialize and deepCopy walk a node recursively through
 * writeNode and turn each node kind into calls on an XmlContentHandler. Before each event, one
 * shared XmlTreeNodeLocator is pointed at the node being reported, so the handler can ask where
 * the event came from. The navigation helpers (parent, root, document element, lookup by ID, named
 * axes) use the richer XmlTreeNode2 methods when the node offers them and otherwise filter the
 * plain iterators. Axis results come back as XmlNodeList: NodeSequence.EMPTY for none, the node
 * itself for one, or a NodeSequence for several.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.NamespaceContentHandler;
import com.tibco.xml.channel.infoset.helpers.TextEmitter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlNode2;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNode2;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.datamodel.nodes.Element;
import com.tibco.xml.datamodel.nodes.XiDefaultNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import java.util.Iterator;
import java.util.LinkedList;

import org.xml.sax.SAXException;

public class XmlTreeNodeSupport {
    /**
     * Writes the whole tree of the node to the handler, with namespaces and type information.
     */
    public static void serialize(XmlTreeNode root, XmlContentHandler xch) 
        throws SAXException {
        // Passes no node test, so every node is written, and turns on both namespace and type
        // information.
        XmlTreeNodeSupport.deepCopy(root, true, null, true, xch);
    }

    /**
     * Write an event stream to the xch that is equivalent to the <code>node</code>. This
     * will not modify the
     * given node or its descendants in any way. The xch will receive setDocumentLocator/startElement 
     * etc. For more
     * details, see {@link XmlContentHandler}. Note that the xch may also be a 
     * {@link NamespaceContentHandler} in which case namespace events will be sent to prefixMapping and
     * to namespace.
     */
    public static void deepCopy(XmlTreeNode root, boolean includeNamespaces, XmlNodeTest nt, boolean includeTypeInfo, XmlContentHandler xch) 
    throws SAXException {
    	// One locator serves the whole walk. It is set to the root before setDocumentLocator so
    	// that it already points at a node when the handler first sees it.
    	XmlTreeNodeLocator locator = new XmlTreeNodeLocator();
    	locator.setNode(root);
    	xch.setDocumentLocator(locator);
    	writeNode(root, includeNamespaces, nt, includeTypeInfo, xch, locator);
    }

    private static void writeNode(XmlTreeNode node, boolean includeNamespaces, XmlNodeTest nt, boolean includeTypeInfo, XmlContentHandler xch, XmlTreeNodeLocator locator) 
    throws SAXException {
	    // A node that fails the test emits nothing, and because the recursion stops here its whole
	    // subtree is skipped as well.
	    if (nt != null && !nt.matches(node)) {
	        return;
	    }
	    XmlNodeKind kind = node.getNodeKind();
	    if (kind == XmlNodeKind.ELEMENT) {
	    	// Element instances are walked with hasNamespaces/hasAttributes and
	    	// first-child/next-sibling links; any other element node goes through the generic
	    	// XmlTreeNode iterators in the else branch.
	    	if (node instanceof Element) {
	    		Element element = (Element) node;
	    		// prefixMapping events for the element's namespaces are sent before startElement;
	    		// the namespace() events for the same nodes follow after startElement.
	    		if (includeNamespaces && element.hasNamespaces()) {
	                for (Iterator i = element.getNamespaces(); i.hasNext(); ) {
						XmlTreeNode namespaceNode = (XmlTreeNode) i.next();
	                    locator.setNode(namespaceNode);
	                    xch.prefixMapping(namespaceNode.getPrefix(), namespaceNode.getStringValue());
	                }
	            }
				ExpandedName elementName = element.getName();
				// Declaration and type are read once so that endElement receives exactly the
				// values given to startElement; without type info both are passed as null.
				SmElement declaration = includeTypeInfo? (SmElement) element.getDeclaration(): null;
				SmType type = includeTypeInfo? element.getType(): null;
				locator.setNode(node);
				if (includeTypeInfo) {
					xch.startElement(elementName, declaration, type);
				} else {
					xch.startElement(elementName, null, null);	
				}
				// The finally makes every startElement get its endElement even when writing a
				// child throws, keeping the handler's nesting balanced.
				try {
		            if (includeNamespaces && element.hasNamespaces()) {
		                for (Iterator i = element.getNamespaces(); i.hasNext(); ) {
							XmlTreeNode namespaceNode = (XmlTreeNode) i.next();
			                // namespace() exists only on NamespaceContentHandler; a plain
			                // XmlContentHandler receives only the earlier prefixMapping calls.
			                if (xch instanceof NamespaceContentHandler) {
			                    NamespaceContentHandler nch = (NamespaceContentHandler)xch;
			                    locator.setNode(namespaceNode);
			                    nch.namespace(namespaceNode.getPrefix(), namespaceNode.getStringValue());
			                }
		                }
		            }
		            if (element.hasAttributes()) {
			            for (Iterator i = element.getAttributes(); i.hasNext(); ) {
							XmlTreeNode attribute = (XmlTreeNode) i.next();
				            locator.setNode(attribute);
				            if (includeTypeInfo) {
				            	xch.attribute(attribute.getName(), attribute.getTypedValue(), (SmAttribute) attribute.getDeclaration());
				            } else {
				            	xch.attribute(attribute.getName(), attribute.getTypedValue(), null);	
				            }
			            }
		            }
		            // Each child of an Element is cast to XiDefaultNode to follow sibling links.
		            // Children are not pre-filtered here; the recursive call applies the node
		            // test.
		            for (XiDefaultNode node1 = (XiDefaultNode) element.getFirstChild(); node1 != null; node1 = (XiDefaultNode) node1.getNextSibling()) {
		                XmlTreeNode child = node1;
		                writeNode(child, includeNamespaces, nt, includeTypeInfo, xch, locator);
		            }
				} finally {
		            locator.setNode(node);
		            if (includeTypeInfo) {
		            	xch.endElement(elementName, declaration, type);
		            } else {
		            	xch.endElement(elementName, null, null);
		            }
				}
	        } else {
		        if (includeNamespaces) {
		            for (Iterator it = node.getNamespaces(); it.hasNext(); ) {
						XmlTreeNode namespaceNode = (XmlTreeNode) it.next();
		                locator.setNode(namespaceNode);
	                    xch.prefixMapping(namespaceNode.getPrefix(), namespaceNode.getStringValue());
		            }
		        }
		        ExpandedName elementName = node.getName();
				SmElement declaration = includeTypeInfo? (SmElement) node.getDeclaration(): null;
				SmType type = includeTypeInfo? node.getType(): null;
	            locator.setNode(node);
				if (includeTypeInfo) {
	            	xch.startElement(elementName, declaration, type);
	            } else {
	            	xch.startElement(elementName, null, null);	
	            }
				try {
		            if (includeNamespaces) {
			            for (Iterator it = node.getNamespaces(); it.hasNext(); ) {
							XmlTreeNode namespaceNode = (XmlTreeNode) it.next();
			                if (xch instanceof NamespaceContentHandler) {
			                    NamespaceContentHandler nch = (NamespaceContentHandler)xch;
							    locator.setNode(namespaceNode);
			                    nch.namespace(namespaceNode.getPrefix(), namespaceNode.getStringValue());
			                }
			            }
		            }
		            for (Iterator it = node.getAttributes(); it.hasNext(); ) {
						XmlTreeNode attribute = (XmlTreeNode) it.next();
			            locator.setNode(attribute);
			            if (includeTypeInfo) {
			            	xch.attribute(attribute.getName(), attribute.getTypedValue(), (SmAttribute) attribute.getDeclaration());
			            } else {
			            	xch.attribute(attribute.getName(), attribute.getTypedValue(), null);	
			            }
		            }
		            // Here the children come already filtered by getChildren(nt), and the
		            // recursive call tests each one again.
		            for (Iterator it = node.getChildren(nt); it.hasNext(); ) {
		                XmlTreeNode child = (XmlTreeNode) it.next();
		                writeNode(child, includeNamespaces, nt, includeTypeInfo, xch, locator);
		            }
				} finally {
		            locator.setNode(node);
					if (includeTypeInfo) {
		            	xch.endElement(elementName, declaration, type);
		            } else {
		            	xch.endElement(elementName, null, null);	
		            }
				}
	        }
	    } else if (kind == XmlNodeKind.ATTRIBUTE) {
	    	// This branch covers an attribute reached on its own, for example as the root passed
	    	// to deepCopy; attributes of an element are emitted inside the element branches above.
	    	locator.setNode(node);
		    if (includeTypeInfo) {
            	xch.attribute(node.getName(), node.getTypedValue(), (SmAttribute) node.getDeclaration());
            } else {
            	xch.attribute(node.getName(), node.getTypedValue(), null);	
            }
	    } else if (kind == XmlNodeKind.TEXT) {
	    	locator.setNode(node);
	        // Text is sent from the node's typed value rather than its string value.
	        TextEmitter.emitText(node.getTypedValue(), false, xch);
	    } else if (kind == XmlNodeKind.DOCUMENT) {
	    	locator.setNode(node);
	        // startDocument and endDocument bracket the children, with endDocument in a finally so
	        // it is sent even if a child fails.
	        xch.startDocument();
	        try {
	            for (Iterator it = node.getChildren(); it.hasNext(); ) {
	                XmlTreeNode child = (XmlTreeNode) it.next();
	                writeNode(child, includeNamespaces, nt, includeTypeInfo, xch, locator);
	            }
	        } finally {
	            locator.setNode(node);
	            xch.endDocument();
	        }
	    } else if (kind == XmlNodeKind.FRAGMENT) {
	        // A fragment has no events of its own; only its children, in iterator order, reach the
	        // handler.
	        for (Iterator it = node.getChildren(); it.hasNext(); ) {
	            XmlTreeNode child = (XmlTreeNode) it.next();
	            writeNode(child, includeNamespaces, nt, includeTypeInfo, xch, locator);
	        }
	    } else if (kind == XmlNodeKind.NAMESPACE) {
	        // A standalone namespace node is dropped unless the handler can receive namespace()
	        // events.
	        if (xch instanceof NamespaceContentHandler) {
	            NamespaceContentHandler nch = (NamespaceContentHandler)xch;
			    locator.setNode(node);
	            nch.namespace(node.getPrefix(), node.getStringValue());
	        }
	    } else if (kind == XmlNodeKind.COMMENT) {
			locator.setNode(node);
	        xch.comment(node.getStringValue());
	    } else if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            locator.setNode(node);
            // The processing-instruction target is the local part of the node's name, and its data
            // is the string value.
            xch.processingInstruction(node.getName().localName, node.getStringValue());
        } else {
	    	// Any other node kind stops the walk with the kind's name as the message.
	    	throw new RuntimeException(kind.toString());
	    }
	}
    
    /**
     * Attempts to return the parent of the given node. 
     * e.g. if given node is attribute, will return parent element, if root node, will return null.
     */
    public static XmlTreeNode getParentTreeNode(final XmlTreeNode node)
    {
    	// XmlTreeNode2 answers directly. Otherwise the first node of the parent axis is returned,
    	// or null when that axis is empty, as it is for a root.
    	if (node instanceof XmlTreeNode2) {
            return((XmlTreeNode2)node).getParentTreeNode();
        }
        for (Iterator it = node.getParentAxis(); it.hasNext(); ) {
            XmlTreeNode res = (XmlTreeNode) it.next();
            return res;
        }
        return null;
    }

    /**
     * @param node 
     * @return Tree root of given node.
     */
    public static XmlTreeNode getRoot(XmlTreeNode node)
    {
        // Keeps the last node that the ancestor-or-self axis yields and returns it as the root.
        XmlTreeNode r = null;
        for(Iterator it = node.getAncestorOrSelfAxis(); it.hasNext();){
            r = (XmlTreeNode) it.next();
        }
        // The axis includes the node itself, so it is expected to yield at least one node; an
        // empty iterator raises a RuntimeException.
        if(r == null){
            throw new RuntimeException();
        }
        return r;
    }

    /**
     * @param node XmlTreeNode Document or other
     * @return XmlTreeNode
     */
    public static XmlTreeNode getDocumentElement(XmlTreeNode node)
    {
        // Returns the first child of element kind and skips text, comment and
        // processing-instruction children; returns null if there is none. Given an element, it
        // returns that element's first child element.
        for(Iterator it = node.getChildren(); it.hasNext();){
            XmlTreeNode n = (XmlTreeNode) it.next();
            if(n.getNodeKind() == XmlNodeKind.ELEMENT){
                return n;
            }
        }
        return null;
    }

    /**
     * Find the element with the given id in the given tree.
     * @param id String
     * @param node XmlTreeNode Document Other
     * @return XmlTreeNode Element with the id or null if there is no such element exists
     */
    public static XmlTreeNode getElementByID(String id, XmlTreeNode node)
    {
        // The list is used as a stack (addFirst/removeFirst), so the search is depth-first.
        // Siblings are pushed in order and popped in reverse: children A, B, C leave C on top, so
        // C's subtree is searched first.
        LinkedList queue = new LinkedList();
        XmlTreeNode de = getDocumentElement(node);
        if(de == null){
            return null;
        }
        // The search starts at the document element, so nodes outside it, such as other top-level
        // children, are never examined.
        queue.addFirst(de);
        while(true){
            // An empty stack means the whole tree under the document element has been searched
            // with no match.
            if(queue.isEmpty()){
                return null;
            }
            //start of stuff to do with at the current context
            {
                XmlTreeNode n = (XmlTreeNode) queue.removeFirst();
                for(Iterator it = n.getAttributes(); it.hasNext();){
                    XmlTreeNode attribute = (XmlTreeNode) it.next();
                    XmlTypedValue tv = attribute.getTypedValue();
                    // A match needs a typed value of exactly one atom that isA UT.ID and whose
                    // string form equals id; untyped or list-valued attributes never match. The
                    // owning node n is returned, not the attribute.
                    if(tv.size() == 1 && tv.getAtom(0).isA(UT.ID) && (tv.getAtom(0).castAsString()).equals(id)){
                        return n;
                    }
                }
                for(Iterator it = n.getChildren(); it.hasNext();){
                    XmlTreeNode o = (XmlTreeNode) it.next();
                    queue.addFirst(o);
                }
            }
            //end of stuff to do at the current context
        } // the loop
    }

    /**
     * Get the stringvalue using the branch filter to effect a legacy position if desired.
     */
    public static String getStringValue(XmlTreeNode tn, XmlNodeTest branchFilter, boolean legacy)
    {
        // The legacy flag changes the result only for XmlTreeNode2, which supplies
        // getLegacyStringValue; other nodes fall back to the normal string value. A null filter
        // selects the unfiltered overload in every branch.
        if(legacy){
            if(tn instanceof XmlTreeNode2){
                XmlNode2 n = (XmlTreeNode2) tn;
                if(branchFilter != null){
                    return n.getLegacyStringValue(branchFilter);
                }
                return n.getLegacyStringValue();
            }
            if(branchFilter != null){
                return tn.getStringValue(branchFilter);
            }
            return tn.getStringValue();
        }else{
            if(branchFilter != null){
                return tn.getStringValue(branchFilter);
            }
            return tn.getStringValue();
        }
    }

    /**
     * Get the typed value using the branch filter if desired.
     */
    public static XmlTypedValue getTypedValue(XmlTreeNode node, XmlNodeTest branchFilter)
    {
        // The filter is applied only when it is non-null, not a no-op, and the node is an
        // XmlTreeNode2; in every other case the unfiltered typed value is returned.
        if(branchFilter != null && !branchFilter.isNoOp()){
            if(node instanceof XmlTreeNode2){
                XmlTreeNode2 n = (XmlTreeNode2) node;
                return n.getTypedValue(branchFilter);
            }
            return node.getTypedValue();
        }else{
            return node.getTypedValue();
        }
    }

    /**
     * Get the xpath of the given node from its tree root.
     */
    public static XmlAtomicValue getXPath(XmlTreeNode contextNode, XmlTreeNode node)
    {
        // The path runs from the tree root to node; building it is left to
        // XmlTreeNodeXPathCalculator.
        return XmlTreeNodeXPathCalculator.getXPath(contextNode, node);
    }

    //
    //************************************************************
    // Accessors that XmlTreeNode doesn't have.
    //************************************************************
    //

    /**
     * Note that order is implementation specific.
     */
    public static XmlNodeList childAxis(XmlTreeNode node, ExpandedName name)
    {
        // XmlTreeNode2 builds its own list; otherwise iterate scans every child and keeps those
        // with the given name.
        if(node instanceof XmlTreeNode2){
            XmlTreeNode2 tn = (XmlTreeNode2) node;
            return tn.getChildNodeList(name);
        }
        Iterator list = node.getChildren(); // no filter, because filtering name faster than our match fn
        return iterate(list, name);
    }

    /**
     * Note that order is implementation specific.
     */
    public static XmlNodeList followingSiblingAxis(XmlTreeNode node, ExpandedName name)
    {
        // Same split as childAxis, over the siblings after node.
        if(node instanceof XmlTreeNode2){
            XmlTreeNode2 tn = (XmlTreeNode2) node;
            return tn.getFollowingSiblingNodeList(name);
        }
        Iterator list = node.getFollowingSiblingAxis(); // no filter, because filtering name faster than our match fn
        return iterate(list, name);
    }

    /**
     * Note that order is implementation specific.
     */
    public static XmlNodeList precedingSiblingAxis(XmlTreeNode node, ExpandedName name)
    {
        // Same split as childAxis, over the siblings before node.
        if(node instanceof XmlTreeNode2){
            XmlTreeNode2 tn = (XmlTreeNode2) node;
            return tn.getPrecedingSiblingNodeList(name);
        }
        Iterator list = node.getPrecedingSiblingAxis(); // no filter, because filtering name faster than our match fn
        return iterate(list, name);
    }

    /**
     * Note that order is implementation specific.
     */
    public static XmlNodeList descendantAxis(XmlTreeNode node, ExpandedName name)
    {
        // There is no XmlTreeNode2 shortcut here, so every descendant is visited and filtered by
        // name in iterate.
        Iterator list = node.getDescendantAxis(); // no filter, because filtering name faster than our match fn
        return iterate(list, name);
    }

    /**
     * Note that order is implementation specific.
     */
    public static XmlNodeList descendantAxis(XmlTreeNode node)
    {
        // Collects every descendant, with no name filter.
        Iterator list = node.getDescendantAxis();
        return toNodeList(list);
    }

    /**
     * Note that order is implementation specific.
     */
    public static XmlNodeList descendantOrSelfAxis(XmlTreeNode node, XmlNodeTest nt)
    {
        // The node test is handed to the axis itself, so only matching nodes reach toNodeList.
        Iterator list = node.getDescendantOrSelfAxis(nt);
        return toNodeList(list);
    }

    /**
     * The result depends on the count: none gives NodeSequence.EMPTY, one gives the node itself,
     * and two or more give a NodeSequence. For a, b, c, a is held in lastNode; at b the sequence
     * is created with a and then b, and c is appended. lastNode keeps holding the first node.
     */
    private static XmlNodeList toNodeList(Iterator i)
    {
        NodeSequence ns = null;
        XmlTreeNode lastNode = null;
        while(true){
            if(i.hasNext()){
                XmlTreeNode node = (XmlTreeNode) i.next();
                if(lastNode == null){
                    lastNode = node;
                }else{
                    if(ns == null){
                        ns = new NodeSequence();
                        ns.add(lastNode);
                    }
                    ns.add(node);
                }
            }else{
                break;
            }
        }
        if(ns != null){
            return ns;
        }
        if(lastNode != null){
            return lastNode;
        }
        return NodeSequence.EMPTY;
    }

    /**
     * Filters by name and shapes the result exactly as toNodeList does.
     */
    public static XmlNodeList iterate(Iterator i, ExpandedName name)
    {
        NodeSequence ns = null;
        XmlTreeNode lastNode = null;
        while(true){
            if(i.hasNext()){
                XmlTreeNode node = (XmlTreeNode) i.next();
                ExpandedName n1 = node.getName();
                // Local name and namespace URI are compared with ==, so only the same String
                // instances match; equal strings held in distinct objects do not. Nodes with no
                // name, such as text, are skipped.
                if(n1 != null && n1.localName == name.localName && n1.getNamespaceURI() == name.getNamespaceURI()){
                    if(lastNode == null){
                        lastNode = node;
                    }else{
                        if(ns == null){
                            ns = new NodeSequence();
                            ns.add(lastNode);
                        }
                        ns.add(node);
                    }
                }
            }else{
                break;
            }
        }
        if(ns != null){
            return ns;
        }
        if(lastNode != null){
            return lastNode;
        }
        return NodeSequence.EMPTY;
    }

    public static XmlNodeList parentAxis(XmlTreeNode node, XmlNodeTest nt)
    {
        // The XmlTreeNode2 path applies the node test itself, and a null test accepts any parent.
        // A missing or rejected parent gives NodeSequence.EMPTY.
        if(node instanceof XmlTreeNode2){
            XmlTreeNode2 tn = (XmlTreeNode2) node;
            XmlTreeNode parent = tn.getParentTreeNode();
            if(parent != null){
                if(nt != null){
                    return (nt.matches(parent) ? parent : NodeSequence.EMPTY);
                }else{
                    return parent;
                }
            }
            return NodeSequence.EMPTY;
        }
        // Other nodes let the parent axis apply the test and return its first node, or
        // NodeSequence.EMPTY.
        Iterator list = node.getParentAxis(nt);
        if(list.hasNext()){
            return (XmlTreeNode) list.next();
        }
        return NodeSequence.EMPTY;
    }
}
