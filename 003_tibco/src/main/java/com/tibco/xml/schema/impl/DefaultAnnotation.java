package com.tibco.xml.schema.impl;

import com.tibco.util.coll.BasicIterator;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.LocalNameNodeTest;
import com.tibco.xml.datamodel.navigation.NodeKindNodeTest;
import com.tibco.xml.schema.SmAnnotation;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableAnnotation;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Annotation for XML Schema components.
 */
public class DefaultAnnotation extends DefaultComponent implements MutableAnnotation {

    /**
     * Reference to the XML document holding the annotation.
     * This object supports namespaces.
     */
    protected XiNode m_ann;

    /**
     * The Namespace Context, if any.
     */
    protected NamespaceContext m_nsCtx;

    /**
     * List of components following a comment.
     */
    protected ArrayList m_nextComponentAfterCommentList;



    /** Constructor */
    public DefaultAnnotation() {
        m_nsCtx = null;
        // m_ann is a fragment. The xs:annotation element is one of its children and is created on
        // demand. Comments and PIs are appended to the fragment itself, beside that element.
        m_ann = XiFactoryFactory.newInstance().createFragment();
        m_nextComponentAfterCommentList = null;
    }

    /**
     * @see com.tibco.xml.schema.impl.DefaultComponent#getComponentType()
     */
    public int getComponentType() {
        return 11;
    }

    /**
     * Not supported on an annotation.
     */
    public void setAnnotation(SmAnnotation ann) {
        // An annotation cannot itself be annotated, so this always throws.
        throw new IllegalArgumentException();
    }

    /**
     * @return the fragment holding the annotation
     */
    public Object getNode() {
        return m_ann;
    }

    /**
     * Sets the namespace context of the annotation.
     */
    public void setNamespaceContext(NamespaceContext ctx) {
        m_nsCtx = ctx;
    }

    /**
     * @return the namespace context, or null if none was set
     */
    public NamespaceContext getNamespaceContext() {
        return m_nsCtx;
    }


    /**
     * Appends an appinfo node to the annotation element.
     */
    public void addAppInfo(XmlTreeNode appinfo) {
        // The node must be an XiNode, or the cast throws. The same applies to addDocumentation.
        getOrCreateAnnotation().appendChild((XiNode) appinfo);
    }

    /**
     * Appends a documentation node to the annotation element.
     */
    public void addDocumentation(XmlTreeNode doc) {
        getOrCreateAnnotation().appendChild((XiNode) doc);
    }


    /**
     * Intentionally empty.
     */
    public void assumeNamespace(String ns) {
    }

    /**
     * 
     * @return a Xml node representing the top-level
     */
    private XiNode getOrCreateAnnotation() {
        // The fragment's child named annotation is taken as the annotation element. When there is
        // none, an element named annotation is created in the XML Schema namespace.
        XiNode annNode = findAnnotation();
        if (annNode != null) {
            return annNode;
        }
        return m_ann.appendElement(ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","annotation")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /*
     * shared local name test for the annotation element.
     */
    private final static LocalNameNodeTest annotationTest = new LocalNameNodeTest("annotation"); //$NON-NLS-1$

    /**
     * @return the annotation element under the fragment, or null if there is none
     */
    private XiNode findAnnotation() {
        Iterator it = m_ann.getChildren(annotationTest);
        return it.hasNext() ? (XiNode) it.next() : null;
    }

    /**
     * Get the children of the annotation node, which match the specified node test.
     * @param nodeTest - only children matching this node test will be returned.
     * @return an empty iterator if this annotation node has no children which match.
     */
    private Iterator getChildren(LocalNameNodeTest nodeTest) {
        // Reading never creates the annotation element; with none present, the result is an empty
        // iterator.
        XiNode annNode = findAnnotation();
        if (annNode == null) {
            return Iterators.EMPTY;
        }
        return annNode.getChildren(nodeTest);
    }

    /*
     * shared local name test for getDocumentation.
     */
    private final static LocalNameNodeTest documentationTest = new LocalNameNodeTest("documentation"); //$NON-NLS-1$
    /*
     * @see com.tibco.xml.schema.SmAnnotation#getDocumentation()
     */
    public Iterator getDocumentation() {
        return getChildren(documentationTest);
    }

    /*
     * shared local name test for getAppinfo
     */
    private final static LocalNameNodeTest appInfoTest = new LocalNameNodeTest("appinfo"); //$NON-NLS-1$

    /*
     * @see com.tibco.xml.schema.SmAnnotation#getAppInfo()
     */
    public Iterator getAppInfo() {
        return getChildren(appInfoTest);
    }

    public void accept(SmVisitor visitor) throws SmException {
        visitor.visitAnnotation(this);
    }

    /**
     * the Annotation does not use a namespace
     */
    public void setNamespace(String namespace) {
        // nothing to do here
    }

    /**
     * add a comment  node into the tree.
     */
    public void addComment(String comment) {
        // Comments go directly under the fragment, not inside the annotation element, and
        // getComments reads them from there.
        m_ann.appendChild(m_ann.getNodeFactory().createComment(comment));
    }

    /**
     * Add a Component reference, for a component that followed the
     * comment this annotation holds.
     */
    public void addNextComponentAfterComment(Object component) {
        // The list is created on first add, with room for one entry. Until then,
        // getNextComponentAfterCommentList returns null, while getNextComponents returns an empty
        // iterator.
        if (m_nextComponentAfterCommentList == null) {
            m_nextComponentAfterCommentList = new ArrayList(1);
        }
        m_nextComponentAfterCommentList.add(component);
    }

    /**
     *
     * @return a list holding references to the components following
     * this annotation. can be null.
     */
    public ArrayList getNextComponentAfterCommentList() {
        return m_nextComponentAfterCommentList;
    }

    /**
     * Returns the iterator over all components following the comments.
     */
    public Iterator getNextComponents() {
    	return m_nextComponentAfterCommentList == null ? Iterators.EMPTY : m_nextComponentAfterCommentList.iterator();
    }

    /**
     * add a processing instruction node into the tree.
     */
    public void addPI(String target, String instruction) {
        m_ann.appendChild(m_ann.getNodeFactory().createProcessingInstruction(target, instruction));
    }

    /**
     * Get all the nested comment nodes.
     */
    public Iterator getComments() {
        // Only comments directly under the fragment are seen. Each is returned as its string
        // value, and getNext gives null once they are exhausted.
        final Iterator commentNodes = m_ann.getChildren(NodeKindNodeTest.COMMENT);
        return new BasicIterator() {
            protected Object getNext() {
                if (commentNodes.hasNext()) {
                    XiNode node = (XiNode)commentNodes.next();
                    return node.getStringValue();
                }
                return null;
            }
        };
    }

    /**
     * Get all the PIs in an array, as consequetive pairs of name/value.
     * @return null if there are no PIs, or the pairs of PI target and data
     * as name and value (contiguously in the array - name,val, name, val, ...)
     */
    public String[] getPIs() {
        // Returns null rather than an empty array when there are no PIs. For example, PIs a/x and
        // b/y give {"a", "x", "b", "y"}.
        Iterator pis = m_ann.getChildren(NodeKindNodeTest.PROCESSING_INSTRUCTION);
        String[] piArray;
        if (pis.hasNext()) {
            ArrayList piList = new ArrayList();
            do {
                XiNode pi = (XiNode)pis.next();
                piList.add(pi.getName().getLocalName());
                piList.add(pi.getStringValue());
            } while(pis.hasNext());

            piArray = new String[piList.size()];
            piList.toArray(piArray);
            return piArray;
        }
        return null;
    }

}
