package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

/**
 * Base class for correlation matrices that operate on two nodelists
 * at a time (as opposed to entire documents).
 */
public abstract class XmlNodeCorrelationMatrix implements CorrelationMatrix
{
    private NodeList leftChildren;
    private NodeList rightChildren;
    /**
     * Sized once from the list lengths. Child node lists are live, so they must not change length
     * while this matrix is in use.
     */
    private NumericSparseMatrix valueCache;

    // Returns the similarity of left and right (0 for no match).
    // Implemented by subclasses based on what type of matching is desired.
    public abstract int compareElements( Element left, Element right );

    // Returns the similarity of the given left and right nodes, computing and
    // caching it on first access
    public int getValue( int row, int col )
    {
        // A value stored by setValue is served from the cache on later reads of the same cell.
        if ( !valueCache.isNull(row,col) )
        {
            // If there is a non-null value in the cache, return it
            return valueCache.getValue(row,col);
        }
        else
        {
            // The row indexes the left list and the column indexes the right list.
            int value = compareNodes( leftChildren.item(row), 
                                      rightChildren.item(col) );
            // Fill the cache with this value
            valueCache.setValue(row,col,value);
            return value;
        }
    }

    public boolean isNull( int i, int j )
    {
        // Every cell has a value, computed on demand
        return false;
    }

    public int getRows()
    {
        return leftChildren.getLength(); 
    }

    public int getCols()
    {
        return rightChildren.getLength();
    }

    // Returns the similarity of left and right
    public int compareNodes( Node left, Node right )
    {
        int type; // node type to be checked
        
        // left must be non-null. Differing node types score 0 before any cast is made.
        type = left.getNodeType();
        
        if ( type != right.getNodeType() ) //first cut; 0 for different node types
            return 0;
       
		// Elements are scored by compareElements; text, CDATA, comments and
		// PIs score 9 when their content is equal and 0 otherwise.
 
		  switch (type)
        {
			case Node.ELEMENT_NODE:
			{
				return compareElements( (Element) left, (Element) right );
			}

			case Node.TEXT_NODE:
			{
				CharacterData ltext = (CharacterData) left;
				CharacterData rtext = (CharacterData) right;
				// Return 9 if the content is equal, otherwise 0
				if ( ltext.getData().equals(rtext.getData()))
				{
					// Equal whitespace-only text scores 0, so indentation cannot anchor a match
					// between otherwise unrelated siblings.
					if ( isWhitespaceText(left) )
					{
						// whitespace only text, not a real match
						return 0;
					}
					else
					{
						// not whitespace only text
	  					return 9;
					}
				} 
			}
			// Unequal content falls out of the switch to the final return of 0.
			break;
			
			case Node.CDATA_SECTION_NODE:
			case Node.COMMENT_NODE:
			{
				CharacterData ltext = (CharacterData) left;
				CharacterData rtext = (CharacterData) right;
				// Return 9 if the content is equal, otherwise 0
				if ( ltext.getData().equals(rtext.getData()))
				{
	  				return 9;
				} 
			}
			break;
			
			case Node.PROCESSING_INSTRUCTION_NODE:
			{
				ProcessingInstruction lproc = (ProcessingInstruction) left;
				ProcessingInstruction rproc = (ProcessingInstruction) right;
				// Return 9 if target and data are equal, otherwise 0
				if ( lproc.getTarget().equals(rproc.getTarget()) &&  
					   lproc.getData().equals(rproc.getData()))
				{
	  				return 9;
				} 
			}
			break;
			
			// Attributes, entity references and every other node type always score 0.
			default:
			{ 
				return 0;
			}
		}
		
		// return default result (0) for nodes that didn't match above
        return 0;
	}

    // Returns true if the given node is a text node and is only composed of whitespace
    private static boolean isWhitespaceText( Node leaf )
    {
        // Uses String.trim, so only characters up to U+0020 count as whitespace.
        if ( Node.TEXT_NODE == leaf.getNodeType() &&
             leaf.getNodeValue().trim().length() == 0 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // Returns a Hashmap containing the attributes of l as key, value pairs
    protected static HashMap getAttributeHashMap( Element l )
    {
        // Hashmap of attributes
        HashMap lAttributeMap = new HashMap();

        // Put the attributes of l into the hash map
        NamedNodeMap attrMap = l.getAttributes();
        for(int i=0; i< attrMap.getLength(); i++)
        {
            Node attr = attrMap.item(i);
            // Keys are qualified node names, so prefixes take part in any comparison.
            lAttributeMap.put( attr.getNodeName(), attr.getNodeValue() );
        }
        
        return lAttributeMap;

    }
        
    // Construct and size a correlation matrix
    public XmlNodeCorrelationMatrix( NodeList left, NodeList right )
    {
        leftChildren = left;
        rightChildren = right;
        valueCache = new NumericSparseMatrix( leftChildren.getLength(), rightChildren.getLength() );
    } 
    
    /**
     * Class for comparing the attributes of two elements. 
     */
    public class AttributeComparison
    {
        /**
         * Inner class, so instances need an enclosing matrix. It splits attributes into left-only,
         * right-only and shared names, keeping each side's value for the shared ones.
         */
        public static final int EQUAL = 0;
        public static final int CASE_ONLY_DIFFERENT = 1;
        public static final int DIFFERENT = 2;
        public static final int MISSING = 3;
        
        private HashMap leftOnlyAttributes = null;
        private HashMap rightOnlyAttributes = null;
        private HashMap commonLeftValues = null;
        private HashMap commonRightValues = null;
            
        public void loadAttributes( Element l, Element r )
        {
            // Fresh maps on every call, so reloading replaces earlier results.
            leftOnlyAttributes = new HashMap();
            rightOnlyAttributes = new HashMap();
            commonLeftValues = new HashMap();
            commonRightValues = new HashMap();
            
            NamedNodeMap leftAttributes = l.getAttributes();
            for( int i = 0; i < leftAttributes.getLength(); i++ )
            {
               Node leftAttribute = leftAttributes.item(i);
                                          
               String aname = leftAttribute.getNodeName();
               String avalue = leftAttribute.getNodeValue();
               leftOnlyAttributes.put( aname, avalue );
            }
           
            NamedNodeMap rightAttributes = r.getAttributes();
            for( int i = 0; i < rightAttributes.getLength(); i++ )
            {
                Node rightAttribute = rightAttributes.item(i);
                
                String aname = rightAttribute.getNodeName();
                String avalue = rightAttribute.getNodeValue();
                rightOnlyAttributes.put( aname, avalue );
            }
            
            // Move the attributes of left that also occur on right into the
            // common left values (and remove these names from left).
            for( int i = 0; i < rightAttributes.getLength(); i++)
            {
                String aname = rightAttributes.item(i).getNodeName();
                
                if ( leftOnlyAttributes.containsKey(aname))
                 {
                     String stringObj = (String) leftOnlyAttributes.get(aname);
                     commonLeftValues.put( aname, stringObj);                     
                     
                     // Delete the current name from the left-only attributes
                     leftOnlyAttributes.remove(aname);
                 }
            } 
            
            // Move the attributes of right that also occur on left into the
            // common right values (and remove these names from right).
            for( int i = 0; i < leftAttributes.getLength(); i++)
            {
                String aname = leftAttributes.item(i).getNodeName();
                
                if ( rightOnlyAttributes.containsKey(aname))
                 {
                     String stringObj = (String) rightOnlyAttributes.get(aname);
                     commonRightValues.put( aname, stringObj );                     
                     
                     // Delete the current name from the right-only attributes
                     rightOnlyAttributes.remove(aname);
                 }
            } 
       }
       
       // Returns true if all the name and value attributes are equal
       public boolean allNameValuePairsEqual()
       {
           // If either set of only attributes isn't empty, they aren't equal
           if ( leftOnlyAttributes.isEmpty() && rightOnlyAttributes.isEmpty() )
           {
            Iterator iterator;
            iterator = commonLeftValues.entrySet().iterator();
            Map.Entry currentEntry;
            String currentKey;
            String currentValue;
               // Only shared names are compared here, and values compare case-sensitively. Two
               // elements with no attributes give true.
               while( iterator.hasNext() )
               {
                   currentEntry = (Map.Entry) iterator.next();
                   currentKey = (String) currentEntry.getKey();
                              
                   currentValue = (String) currentEntry.getValue();
                                      
                   String rightValue = (String) commonRightValues.get(currentKey);
                     
                   // get element right value and compare directly
                   if( currentValue.equals(rightValue) )
                   {
                      // continue processing next item
                   }
                   else
                   {
                      return false;
                   }
               }
               
               // If here, all name value pairs must be equal
               return true;
           }
           else
           {
               // At least one of the only lists wasn't empty
               return false;
           }
       }
       
       // Compares the values of the named attribute on both sides
       public int compareAttribute( String matching_name )
       {
           // Look to see if the attribute is on both sides
           if ( commonLeftValues.containsKey(matching_name) )
           {
               // loadAttributes fills both common maps with the same names, so a name found on the
               // left is also on the right.
               if ( commonRightValues.containsKey( matching_name ) )
               {
                   String leftValue = (String) commonLeftValues.get( matching_name );
                   String rightValue = (String) commonRightValues.get( matching_name );
                   
                   // Example: "Item" vs "item" gives CASE_ONLY_DIFFERENT, while "Item" vs "Other"
                   // gives DIFFERENT.
                   if ( leftValue.equals(rightValue) )
                   {
                       return EQUAL;
                   }
                   else if ( leftValue.equalsIgnoreCase( rightValue ) )
                   {
                       return CASE_ONLY_DIFFERENT;
                   }
                   else
                   {
                       return DIFFERENT;
                   }
               }
               else
               {
                   // A name object is missing from one side but not the other
                   throw new RuntimeException();
               }
           }
           else
           {
               // MISSING covers a name absent from both sides or present on only one side.
               return MISSING;
           }        
       }
       
       /**
        * Attributes are captured at construction, so later DOM changes are not seen.
        */
       public AttributeComparison( Element left, Element right )
       {
           loadAttributes( left, right );
       }
    }

}
