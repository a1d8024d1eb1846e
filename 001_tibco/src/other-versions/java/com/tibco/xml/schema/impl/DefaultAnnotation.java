/*
 * Builds and reads a schema annotation kept in an XiNode fragment created by the constructor.
 * Appinfo and documentation nodes go under an xs:annotation element that is created lazily as the
 * fragment's first child and read back from there. Comments and processing instructions are
 * appended straight to the fragment and read from its direct children. A separate, lazily created
 * list holds the objects passed to addNextComponentAfterComment.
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
 * The default implementation of a MutableAnnotation.
 */
public class DefaultAnnotation extends DefaultComponent implements MutableAnnotation {
    /**
     * Root fragment that owns every node this annotation holds; getNode hands it out directly.
     */
    protected XiNode m_ann;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    protected NamespaceContext m_nsCtx = null;

    protected ArrayList m_nextComponentAfterCommentList=null;

    public Object getNode() {
        return m_ann;
    }

    public void setNamespaceContext(NamespaceContext nsCtx) {
        m_nsCtx=nsCtx;
    }

    public NamespaceContext getNamespaceContext() {
        return m_nsCtx;
    }

    public void setAnnotation(SmAnnotation annotation) {
        throw new IllegalArgumentException();
    }

    public DefaultAnnotation() {
        m_ann = XiFactoryFactory.newInstance().createFragment();
    }

    /**
     * @see SmAnnotation#addAppInfo(XmlTreeNode)
     */
    public void addAppInfo(XmlTreeNode node) {
        getAnnotationElement().appendChild((XiNode)node);
    }

    /**
     * @see SmAnnotation#addDocumentation(XmlTreeNode)
     */
    public void addDocumentation(XmlTreeNode node) {
        getAnnotationElement().appendChild((XiNode)node);
    }

    /**
     * Treats the fragment's first child, whatever its kind, as the annotation element, so appinfo
     * or documentation must be added before any comment or PI for their nodes to land under a real
     * xs:annotation element; on an empty fragment the element is created and becomes that first
     * child.
     */
    private XiNode getAnnotationElement() {
        XiNode ann = XiChild.getFirstChild(m_ann);
        if (ann != null) {
            return ann;
        }
        return m_ann.appendElement(ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "annotation"));
    }

    private static final LocalNameNodeTest documentationTest =
        new LocalNameNodeTest("documentation");

    /**
     * @see SmAnnotation#getDocumentation()
     */
    public Iterator getDocumentation() {
        return getMatchingChildren(documentationTest);
    }

    /**
     * @param test the test the children of the annotation element must pass
     * @return matching children, or an empty iterator
     */
    private Iterator getMatchingChildren(LocalNameNodeTest test) {
        // No first child means nothing was ever added, so an empty iterator is returned without
        // creating the element.
        XiNode ann = XiChild.getFirstChild(m_ann);
        if (ann == null) {
            return Iterators.EMPTY;
        }
        return ann.getChildren(test);
    }

    private static final LocalNameNodeTest appInfoTest = new LocalNameNodeTest("appinfo");

    /**
     * @see SmAnnotation#getAppInfo()
     */
    public Iterator getAppInfo() {
        return getMatchingChildren(appInfoTest);
    }

    public int getComponentType() {
        return 11;
    }

    public void setNamespace(String namespace) {
        return;
    }

    public void accept(SmVisitor visitor) throws SmException {
        visitor.visitAnnotation(this);
    }
    
    public void assumeNamespace(String namespace) {
    }

    public void addComment(String comment) {
        XiNode node = m_ann.getNodeFactory().createComment(comment);
        m_ann.appendChild(node);
    }

    /**
     * The list is created on first use; until then getNextComponentAfterCommentList returns null
     * while getNextComponents returns an empty iterator.
     */
    public void addNextComponentAfterComment(Object nextComponent) {
        if (null==m_nextComponentAfterCommentList) {
            m_nextComponentAfterCommentList=new ArrayList(1);
        }
        m_nextComponentAfterCommentList.add(nextComponent);
    }

    /**
     * Returns the live list, so changes made by callers affect this annotation.
     */
    public ArrayList getNextComponentAfterCommentList() {
        return m_nextComponentAfterCommentList;
    }

    public Iterator getNextComponents() {
        return (m_nextComponentAfterCommentList==null) ?
                Iterators.EMPTY :
                m_nextComponentAfterCommentList.iterator();
    }

    public void addPI(String target, String instructions) {
        XiNode node = m_ann.getNodeFactory().createProcessingInstruction(target, instructions);
        m_ann.appendChild(node);
    }

    /**
     * Wraps the fragment's comment children so each step yields the comment text; getNext returns
     * null once they run out.
     */
    public Iterator getComments() {
        final Iterator comments = m_ann.getChildren(NodeKindNodeTest.COMMENT);
        return new BasicIterator() {
            protected Object getNext() {
                if (comments.hasNext()) {
                    XiNode comment = (XiNode)comments.next();
                    return comment.getStringValue();
                } else {
                    return null;
                }
            }
        };
    }

    /**
     * Flattens the PIs into target/instruction pairs: two PIs give the four-element array {t1, i1,
     * t2, i2}; with none, null is returned rather than an empty array.
     */
    public String[] getPIs() {
        Iterator pis = m_ann.getChildren(NodeKindNodeTest.PROCESSING_INSTRUCTION);
        if (pis.hasNext()) {
            ArrayList target = new ArrayList();
            do {
                XiNode pi = (XiNode)pis.next();
                target.add(pi.getName().getLocalName());
                target.add(pi.getStringValue());
            } while (pis.hasNext());
             return (String[])target.toArray(new String[target.size()]);
        }
        return null;
    }

}
