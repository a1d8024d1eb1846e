package com.tibco.xml.diff.impl;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 *
 * <code>CompareAttribute</code> is a utility class that compares
 * attributes for equality.
 *
 */
public class CompareAttribute {
    public static final int COMPARE_ATTRIBUTE_VALUE_EXACT  = 0;
    public static final int COMPARE_ATTRIBUTE_VALUE_NOCASE = 1;
    public static final int COMPARE_ATTRIBUTE_NAME         = 2;
    public static final int COMPARE_ATTRIBUTE_MISSING      = 3;

    private Element leftElement  = null;
    private Element rightElement = null;

    private static final int UNKNOWN_INDEX    = -1;
    /**
     * Do all name/value pairs in the 2 elements match?
     */
    public boolean allNameValuePairsEqual(){
        NamedNodeMap leftAttributes  = this.leftElement.getAttributes();
        NamedNodeMap rightAttributes = this.rightElement.getAttributes();
        final int leftAttrCount      = leftAttributes.getLength();
        final int rightAttrCount     = rightAttributes.getLength();

        // Equal counts are required first, so an element whose attributes are a strict superset of
        // the other's never matches.
        if(leftAttributes.getLength() == rightAttributes.getLength()){
            HashMap leftMap  = new HashMap();
            HashMap rightMap = new HashMap();
            boolean match    = true;

            //1.: read attributes into hashmaps
            for(int i = 0; i < leftAttrCount; i++){

                Node leftNode  = leftAttributes.item(i);
                Node rightNode = rightAttributes.item(i);

                // Attributes are keyed by namespace URI plus local name, so prefixes and the order
                // inside each NamedNodeMap do not affect the result.
                ExpandedName leftName  = ExpandedName.makeName(leftNode.getNamespaceURI(), leftNode.getLocalName());
                ExpandedName rightName = ExpandedName.makeName(rightNode.getNamespaceURI(), rightNode.getLocalName());

                // Both maps are filled at the same index, which relies on the counts being equal.
                leftMap.put(leftName, leftNode.getNodeValue());
                rightMap.put(rightName, rightNode.getNodeValue());
            }

            //2.: check that the attributes are equal
            for(Iterator iter = leftMap.entrySet().iterator(); iter.hasNext() && match;){
                Map.Entry entry      = (Map.Entry)iter.next();
                String    matchValue = (String)rightMap.get(entry.getKey());

                // A name present on the left but absent on the right makes the whole comparison
                // fail and ends the loop.
                if(matchValue == null){
                    match = false;
                }
                else{
                    // Values must match exactly, including case.
                    match = matchValue.equals((String)entry.getValue());
                }
            }

            return match;
        }
        else{
            /*
             * attribute arrays are unequal
             */
            return false;
        }
    }
    /**
     * Compare the values of the named attribute.
     * @param name the name of the attribute to check.
     * @return one of <br>
     * <li><code>COMPARE_ATTRIBUTE_MISSING</code>: the named attribute was not found in at least one of the elements</li>
     * <li><code>COMPARE_ATTRIBUTE_VALUE_EXACT</code>: the attributes with the given name had exactly the same value</li>
     * <li><code>COMPARE_ATTRIBUTE_VALUE_NOCASE</code>: the attributes with the given name were found but the values did not match exactly, although they were equal ignoring case</li>
     */
    public int compareAttribute(String name){
        NamedNodeMap leftAttributes  = this.leftElement.getAttributes();
        NamedNodeMap rightAttributes = this.rightElement.getAttributes();
        final int leftAttrCount      = leftAttributes.getLength();
        final int rightAttrCount     = rightAttributes.getLength();

        String leftElementValue  = null;
        String rightElementValue = null;
        

        //1.:check the leftElement's attributes
        for(int i = 0; i < leftAttrCount; i++){
            Node node = leftAttributes.item(i);

            // This matches the qualified node name, prefix included, unlike
            // allNameValuePairsEqual. If several attributes match, the last one wins.
            if(node.getNodeName().equals(name)){
                leftElementValue = node.getNodeValue();
            }
        }

        //2.:check the rightElement's attributes
        for(int i = 0; i < rightAttrCount; i++){
            Node node = rightAttributes.item(i);

            if(node.getNodeName().equals(name)){
                rightElementValue = node.getNodeValue();
            }
        }

        //3.:compare the values of the given attribute, i.e. name,
        // in both elements, if present.
        if((leftElementValue != null)&&((rightElementValue != null))){
            if(leftElementValue.equals(rightElementValue)){
                return COMPARE_ATTRIBUTE_VALUE_EXACT;
            }
            else if(leftElementValue.equalsIgnoreCase(rightElementValue)){
                return COMPARE_ATTRIBUTE_VALUE_NOCASE;
            }
        }

        // Also returned when both values exist but differ even ignoring case.
        // COMPARE_ATTRIBUTE_NAME is never returned here.
        return COMPARE_ATTRIBUTE_MISSING;
    }    //compareAttribute()
    /**
     * Construct a <Code>CompareAttribute</Code> object the specified
     * elements.
     * @param leftElement the left-hand DOM element to compare
     * @param rightElement the right-hand DOM element to compare
     */
    public CompareAttribute(Element leftElement, Element rightElement){
        // Both elements must be non-null before either comparison method is called, since each one
        // dereferences them directly.
        this.leftElement  = leftElement;
        this.rightElement = rightElement;
    }    
}
