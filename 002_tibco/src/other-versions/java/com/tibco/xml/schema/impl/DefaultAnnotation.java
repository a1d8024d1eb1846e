/*
 * Keeps an annotation as an XML fragment. Documentation and appinfo nodes go under one
 * xs:annotation element, created in the fragment on first use. Comments and processing
 * instructions are appended to the fragment itself, next to that element. Readers select the
 * fragment's children by local name or node kind, so each reader looks where its matching writer
 * puts nodes. A separate list holds the components added after a comment. Namespace setters are
 * ignored, and nesting another annotation is refused.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.coll.BasicIterator;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.datamodel.navigation.LocalNameNodeTest;
import com.tibco.xml.datamodel.navigation.NodeKindNodeTest;
import com.tibco.xml.schema.SmAnnotation;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableAnnotation;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * SmAnnotation implementation
 * 
 */
public class DefaultAnnotation extends DefaultComponent implements
        MutableAnnotation {

    /**
     * Matches by local name only, so documentation or appinfo elements are found whatever their
     * namespace.
     */
    private static final LocalNameNodeTest documentationTest = new LocalNameNodeTest(
            "documentation");

    private static final LocalNameNodeTest appInfoTest = new LocalNameNodeTest(
            "appinfo");

    /**
     * Each instance gets its own new fragment, and every node this class adds lives under it.
     */
    protected XiNode m_ann = XiFactoryFactory.newInstance().createFragment();

    protected NamespaceContext m_nsCtx = null;

    /**
     * Stays null until addNextComponentAfterComment is first called.
     */
    protected ArrayList m_nextComponentAfterCommentList = null;

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsNodeAnnotation#getNode()
     */
    public Object getNode() {
        return m_ann;
    }

    public void setNamespaceContext(NamespaceContext ctx) {
        m_nsCtx = ctx;
    }

    /**
     * The node must be an XiNode or the cast fails; addDocumentation appends the same way, and the
     * two kinds are told apart only by local name when read back.
     */
    public void addAppInfo(XmlTreeNode n) {
        XiNode annotation = annotationElement();
        annotation.appendChild((XiNode) n);
    }

    public void addDocumentation(XmlTreeNode n) {
        XiNode annotation = annotationElement();
        annotation.appendChild((XiNode) n);
    }

    /**
     * The fragment's first child is taken as the annotation element. Documentation or appinfo must
     * therefore be added before any comment or processing instruction, which would otherwise be
     * first.
     */
    private XiNode annotationElement() {
        XiNode annotation = XiChild.getFirstChild(m_ann);
        if (annotation != null) {
            return annotation;
        }
        // Created in the XML Schema namespace with local name annotation, only when the fragment
        // has no child yet.
        return m_ann.appendElement(ExpandedName.makeName(
                "http://www.w3.org/2001/XMLSchema", "annotation"));
    }

    public Iterator getDocumentation() {
        return childrenByTest(documentationTest);
    }

    /**
     * Returns an empty iterator while no annotation element exists.
     */
    private Iterator childrenByTest(LocalNameNodeTest localNameNodeTest) {
        XiNode annotation = XiChild.getFirstChild(m_ann);
        if (annotation == null) {
            return Iterators.EMPTY;
        }
        return annotation.getChildren(localNameNodeTest);
    }

    public Iterator getAppInfo() {
        return childrenByTest(appInfoTest);
    }

    public int getComponentType() {
        return 11;
    }

    public void setNamespace(String m_namespace) {
        // Ignored for annotations.
    }

    public void accept(SmVisitor v) throws SmException {
        v.visitAnnotation(this);
    }

    public NamespaceContext getNamespaceContext() {
        return m_nsCtx;
    }

    /**
     * An annotation cannot carry its own annotation; every call throws IllegalArgumentException.
     */
    public void setAnnotation(SmAnnotation ann) {
        throw new IllegalArgumentException();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmComponent#assumeNamespace(java.lang.String)
     */
    public void assumeNamespace(String m_namespace) {
    // Ignored for annotations.
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.build.MutableAnnotation#addComment(java.lang.String)
     */
    public void addComment(String comment) {
        // Appended to the fragment, not inside the annotation element, which is where getComments
        // looks for it.
        m_ann.appendChild(m_ann.getNodeFactory().createComment(comment));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.build.MutableAnnotation#addNextComponentAfterComment(java.lang.Object)
     */
    public void addNextComponentAfterComment(Object component) {

        // The list is created with capacity 1 on first use; duplicates are kept in call order.
        if (m_nextComponentAfterCommentList == null) {
            m_nextComponentAfterCommentList = new ArrayList(1);
        }
        m_nextComponentAfterCommentList.add(component);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsNodeAnnotation#getNextComponentAfterCommentList()
     */
    public ArrayList getNextComponentAfterCommentList() {
        // Returns null when nothing was added, while getNextComponents returns an empty iterator
        // instead.
        return m_nextComponentAfterCommentList;
    }

    public Iterator getNextComponents() {
        if (m_nextComponentAfterCommentList == null) {
            return Iterators.EMPTY;
        }
        return m_nextComponentAfterCommentList.iterator();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.build.MutableAnnotation#addPI(java.lang.String, java.lang.String)
     */
    public void addPI(String piName, String piValue) {
        m_ann.appendChild(m_ann.getNodeFactory()
                .createProcessingInstruction(piName, piValue));
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmAnnotation#getComments()
     */
    public Iterator getComments() {
        // Only comments that are direct children of the fragment are read.
        final Iterator nodes = m_ann.getChildren(NodeKindNodeTest.COMMENT);
        return new BasicIterator() {
            
            // Gives each comment's text in turn, and null once the comment nodes are used up.
            protected Object getNext() {
                if (nodes.hasNext()) {
                    return ((XiNode)nodes.next()).getStringValue();
                }
                return null;
            }
        };
    }

    /**
     * Return the Pis, as an array of Strings, of [name, text, name, text...].<br>
     * @return Returns the PIs, or null.
     */
    public String[] getPIs() {
        // Reads the processing instructions that addPI appended to the fragment.
        Iterator pis = m_ann.getChildren(
                NodeKindNodeTest.PROCESSING_INSTRUCTION);
        if (pis.hasNext()) {
            ArrayList pidata = new ArrayList();
            do {
                XiNode pi = (XiNode) pis.next();
                // Name and text are stored in pairs. For example, instructions a with text 1 and b
                // with text 2 give {"a", "1", "b", "2"}.
                pidata.add(pi.getName().getLocalName());
                pidata.add(pi.getStringValue());
            } while (pis.hasNext());
            return (String[]) pidata.toArray(new String[pidata.size()]);

        }
        // Returns null, not an empty array, when there are no processing instructions.
        return null;
    }

}
