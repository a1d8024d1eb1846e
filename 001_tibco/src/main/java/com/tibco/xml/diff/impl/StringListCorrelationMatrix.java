/*
 * Scores every pair from a left and a right string list, 9 for equal strings and 0 otherwise. Each
 * cell is computed on first request and cached in a sparse matrix sized by the two lists.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;

import java.util.ArrayList;

public class StringListCorrelationMatrix implements CorrelationMatrix
{
	private ArrayList leftStrings;
	private ArrayList rightStrings;
    /**
     * A cell that is still null here has not been compared yet; getValue fills it on first access.
     */
    private NumericSparseMatrix cache;

	
    public int getValue( int i, int j )
    {
        // Check the cache, otherwise compare the strings
        if ( !cache.isNull( i, j ) )
        {
            return cache.getValue(i,j);
        }
        else
        {
            // The list entries are cast to String, so both lists must hold only strings.
            int value = compareStrings( (String) leftStrings.get( i ), 
                                        (String) rightStrings.get( j ) );
            cache.setValue( i, j, value );
            return value;
        }
    }

    /**
     * Because this always returns false, callers treat every pair as a candidate and read a 0
     * score rather than skipping the cell.
     */
    public boolean isNull( int i, int j )
    {
        // Nonmatching items are still considered comparable.
        return false;
    }

    public int getRows()
    {
        return leftStrings.size();
    }

    public int getCols()
    {
        return rightStrings.size();
    }

    // Compare two strings for equality
    public static int compareStrings( String str1, String str2 )
    {
        if ( str1.equals(str2) )
        {
            return 9;
        }
        else
        {
            return 0;
        }
    }

    // Construct and size a correlation matrix
    StringListCorrelationMatrix( ArrayList left,
                                 ArrayList right )
    {
        leftStrings = left;
        rightStrings = right;
        cache = new NumericSparseMatrix( left.size(), right.size() );
    }

}
