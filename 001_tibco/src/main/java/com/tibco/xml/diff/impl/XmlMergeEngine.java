/*
 * Base merge engine that serves as its own DomMergeDirector. The constructor registers this
 * object, and computeCorrelationMatrix and pickMappingAlgorithm simply forward to the abstract
 * hooks that subclasses implement. run is the XmlCompareEngine entry point and passes straight to
 * the inherited computeMergeFragment. Static helpers score top-level elements by tag name and
 * prune a sparse score matrix to one best cell per column and per row.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;
import com.tibco.xml.diff.MappingAlgorithm;
import com.tibco.xml.diff.XmlCompareEngine;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public abstract class XmlMergeEngine extends DomMergeEngine
  implements XmlCompareEngine, DomMergeDirector
{
    private Document outputDocument;
    private String namespaceUri;
    
    public abstract CorrelationMatrix getCorrelationMatrix
        ( Element left_el, Element right_el );
    public abstract MappingAlgorithm getMappingAlgorithm
        ( Element left_el, Element right_el );
        
    public CorrelationMatrix computeCorrelationMatrix
        ( Element left_el, Element right_el )
    {
        return getCorrelationMatrix( left_el, right_el );
    }
    
    public MappingAlgorithm pickMappingAlgorithm
        ( Element left_el, Element right_el )
    {
        return getMappingAlgorithm( left_el, right_el );
    }

    // The XmlCompareEngine just calls a shared implementation
    public DocumentFragment run( Element left_el, Element right_el, Document document )
        throws InterruptedException
    {
        return computeMergeFragment( left_el, right_el, document );
    }

    // Check if the names of the two nodes match
    public static int compareTopLevelElements( Element n, Element o )
    {
        // Returns 4 for equal tag names and 0 otherwise; attributes play no part.
        if( !n.getTagName().equals( o.getTagName() ) )
            return 0;
            
        return 4;
    }

    // Check if two nodes have matching tag names (return true if yes, false if no)
    protected boolean isElementMatch( Element l, Element r )
    {
        // This is true exactly when compareTopLevelElements returns 4.
        int similarity = compareTopLevelElements( l, r );
        if ( similarity == 4 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // Prune out mappings from this matrix that don't have the best compare value
    public static NumericSparseMatrix optimize( NumericSparseMatrix input )
    {   
    	int i, j;
    	int maxIndex;
    	int maxValue; 
    	boolean haveBestForColumn;
        // Any non-null cell can be chosen as best here, even one holding 0. The first non-null
        // cell seeds the maximum, and only a strictly larger value replaces it.
        NumericSparseMatrix result = input.copy();

        // eliminate all nonzero results but the best in each column
        for( j=0;j<input.getCols(); j++)
        {
        	haveBestForColumn = false;
        	maxIndex = 0;
        	maxValue = 0;
            for( i=0;i<input.getRows(); i++)
            {
				if ( ! input.isNull( i, j ) )
				{
					if ( ! haveBestForColumn )
					{
						maxValue = input.getValue( i, j );
						maxIndex = i;
						haveBestForColumn = true;
					}
					else
					{
						if ( input.getValue( i, j ) > maxValue )
						{							
							maxValue = input.getValue( i, j );
							maxIndex = i;
						}
					}
				}
            }
			if ( haveBestForColumn )
			{
				for( i=0;i<input.getRows(); i++)
				{
					// Zero cells are never nulled, so they survive even outside the best row.
					// Example: a column of null,0,3,3 keeps row 2 as best, nulls row 3 and leaves
					// row 1's 0.
					if ( (! input.isNull( i, j )) && (input.getValue( i, j ) != 0) )
					{
						if ( i != maxIndex )
						{
							result.setNull( i, j );
						}
					}
				}				
			}
        }

        // eliminate all nonzero results but the best in each row
        for( i = 0; i < input.getRows(); i++)
        {
        	// The row pass reuses the column flag and reads input, not result, so cells the column
        	// pass nulled still count when choosing a row's best.
        	haveBestForColumn = false;
			maxIndex = 0;
			maxValue = 0;
			for( j=0;j<input.getCols(); j++)
            {
				if ( ! input.isNull( i, j ) )
				{
					if ( ! haveBestForColumn )
					{
						maxValue = input.getValue( i, j );
						maxIndex = j;
						haveBestForColumn = true;
					}
					else if ( input.getValue( i, j ) > maxValue )
					{
						maxValue = input.getValue( i, j );
						maxIndex = j;
					}
				}
            }
			if ( haveBestForColumn )
			{
				for( j=0;j<input.getCols(); j++)
				{
					if ( (! input.isNull( i, j )) && (input.getValue( i, j ) != 0) )
					{
						if ( j != maxIndex )
						{
							result.setNull( i, j );
						}
					}
				}				
			}
        }

        return result;
    }
    
    public String getNamespaceAlias()
    {
        // A non-null namespace URI selects the exm prefix, and null selects edd.
        if ( namespaceUri != null )
        {
            return "exm";
        }
        else
        {
            return "edd";
        }
    }

  // Constructor
  public XmlMergeEngine( String namespaceURI )
  {
    super( namespaceURI );
    this.namespaceUri = namespaceURI;
    // Registering this object as director routes the inherited merge through this class's
    // forwarding methods and so to the subclass hooks.
    setMergeDirector(this);
  }

}
