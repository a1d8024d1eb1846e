/*
 * Works out the 1-based position predicate of a node among its parent's children and decides
 * whether the predicate is needed at all. getPosition builds a comparee test from the node's kind
 * and, for elements, attributes, namespaces and processing instructions, also from its name.
 * positionIfAmbiguous then makes two passes over the parent's child-axis iterator: one finds the
 * node's position among the comparee matches, and one counts its equivalent siblings. The position
 * is kept only when more than one equivalent sibling exists; otherwise the result is -1, the value
 * for which the step list serializer writes no predicate. Each path rejects a null node and the
 * document root.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNavigator;
import com.tibco.xml.data.primitive.XmlNavigatorNodeTest;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.helpers.NodeKindXmlNavigatorNodeTest;

import java.util.Iterator;

/**
 * To find the position of a node among its siblings for a location step.
 */
class XmlNavigatorLocationStepPositionCalculator
{

    /**
     * Counts the parent's child-axis entries that the node test matches, testing each entry again
     * whatever the iterator has already filtered.
     */
    private static int countSiblings(final XmlNavigatorNodeTest nodeTest,
                                     final Object node,
                                     final XmlNavigator navigator)
    {

        if (null == node) {
            throw new IllegalArgumentException("node is null.");
        }
        // The root is rejected because it has no parent whose children could be counted.
        if (navigator.getNodeKind(node) == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root.");
        }

        // get parent
        final Object parent = navigator.getParentNode(node);

        int siblingCount = 0;
        Iterator childIter = navigator.getChildAxisIterator(parent, nodeTest);
        while(childIter.hasNext()) {
            Object sibling = childIter.next();
            if (nodeTest.matches(sibling, navigator)) {
                ++siblingCount;
            }
            else {
                continue;
            }
        }

        return siblingCount;
    }


    /**
     * @param node The node that is to be positioned.
     * @param locationStep Another location step that indicates sibling equivalence. 
     * @return int The position of this node relative to other siblings -1 means its position should be ignored
     */
    public static int getPosition(final Object node,
                                  final XmlNavigator navigator,
                                  final XmlNavigatorNodeTest locationStep)
    {
        if (null == node) {
            throw new IllegalArgumentException("node is null.");
        }

        final XmlNodeKind nodeKind = navigator.getNodeKind(node);
        if (nodeKind == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root.");
        }
        else if (nodeKind == XmlNodeKind.ELEMENT) {
            ExpandedName name = navigator.getName(node);
            // An element without a name cannot be compared with its siblings, so a
            // RuntimeException reports the node's class name.
            if (null == name) {
                throw new RuntimeException(node.getClass().getName());
            }
            XmlNavigatorNodeTest comparee =
                    new NameNodeKindXmlNavigatorNodeTest(name, nodeKind);
            return positionIfAmbiguous(comparee, node, navigator, locationStep);
        }
        else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            XmlNavigatorNodeTest comparee =
                    new NameNodeKindXmlNavigatorNodeTest(navigator.getName(node), nodeKind);
            return positionIfAmbiguous(comparee, node, navigator, locationStep);
        }
        else if (nodeKind == XmlNodeKind.NAMESPACE) {
            XmlNavigatorNodeTest comparee =
                    new NameNodeKindXmlNavigatorNodeTest(navigator.getName(node), nodeKind);
            return positionIfAmbiguous(comparee, node, navigator, locationStep);
        }
        else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            XmlNavigatorNodeTest comparee =
                    new NameNodeKindXmlNavigatorNodeTest(navigator.getName(node), nodeKind);
            return positionIfAmbiguous(comparee, node, navigator, locationStep);
        }
        else {
            // Text, comment and other unnamed kinds are compared by kind only, so, for example,
            // all text siblings count as equivalent to each other.
            XmlNavigatorNodeTest comparee =
                    NodeKindXmlNavigatorNodeTest.lookup(nodeKind);
            return positionIfAmbiguous(comparee, node, navigator, locationStep);
        }
    }



    /**
     * Example: for a parent with children <a/><b/><a/> where the node is the second a, the
     * position is 2 and there are 2 equivalent siblings, so 2 is returned. With a single a the
     * count is 1 and -1 is returned.
     */
    private static int positionIfAmbiguous(final XmlNavigatorNodeTest comparee,
                                           final Object node,
                                           final XmlNavigator navigator,
                                           final XmlNavigatorNodeTest locationStep)
    {
        int position = positionAmongSiblings(comparee, node, navigator, locationStep);
        if (countEquivalentSiblings(comparee, node, navigator, locationStep) > 1) {
            return position;
        }
        else {
            return -1;
        }
    }



    private static int positionAmongSiblings(final XmlNavigatorNodeTest comparee,
                                             final Object node,
                                             final XmlNavigator navigator,
                                             final XmlNavigatorNodeTest nodeTest)
    {
        if (null == node) {
            throw new IllegalArgumentException("node is null.");
        }

        if (navigator.getNodeKind(node) == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root.");
        }


        // The node must pass the step's test, or it would not appear in the iteration below and
        // its position could not be found.
        if (null != nodeTest && !nodeTest.matches(node, navigator)) {
            throw new IllegalArgumentException();
        }

        // get parent
        final Object parent = navigator.getParentNode(node);

        // iterate through all children of that parent having matching the node test at this location step
        int navigatorSiblingCount = 0;
        final Iterator childIter = navigator.getChildAxisIterator(parent, nodeTest);
        while (childIter.hasNext()) {
            Object sibling = childIter.next();
            if (null == sibling) {
                throw new RuntimeException(childIter.getClass().getName());
            }
            // A null comparee counts every child. Counting stops at the node itself, found by
            // equals, so the result is 1-based; if the node never turns up, the total number of
            // matches is returned instead.
            if (null == comparee || comparee.matches(sibling, navigator)) {
                ++navigatorSiblingCount;
                if (sibling.equals(node)) {
                    return navigatorSiblingCount;
                }
            }
        }

        return navigatorSiblingCount;
    }




    /**
     * Counts the siblings that match comparee and have the node's kind and name;
     * an attribute always counts as one.
     */
    private static int countEquivalentSiblings(final XmlNavigatorNodeTest comparee,
                                               final Object node,
                                               final XmlNavigator navigator,
                                               final XmlNavigatorNodeTest nodeTest)
    {
        if (null == node) {
            throw new IllegalArgumentException("node is null.");
        }
        final XmlNodeKind nodeKind = navigator.getNodeKind(node);
        // An attribute counts as 1, which makes positionIfAmbiguous return -1 for every attribute,
        // so attribute steps never get a position.
        if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            return 1;
        }
        else if (nodeKind == XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("node is the root.");
        }

        // get parent
        final Object parent = navigator.getParentNode(node);

        int navigatorSiblingCount = 0;
        // iterate through the children of that parent matching the node test
        final Iterator childIter = navigator.getChildAxisIterator(parent, nodeTest);
        while (childIter.hasNext()) {
            Object sibling = childIter.next();

            if (comparee.matches(sibling, navigator)) {
                final XmlNodeKind kind = navigator.getNodeKind(sibling);
                if (kind == nodeKind) {
                    // A named kind also needs an equal expanded name, since passing the comparee
                    // alone is not enough; an unnamed kind counts on its kind alone.
                    if (kind.hasName()) {
                        ExpandedName nodeName = navigator.getName(node);
                        ExpandedName siblingName = navigator.getName(sibling);
                        
                        if (siblingName.equals(nodeName)) {
                            ++navigatorSiblingCount;
                        }
                    }
                    else {
                        ++navigatorSiblingCount;
                    }
                }
            }
        }

        return navigatorSiblingCount;
    }

}
