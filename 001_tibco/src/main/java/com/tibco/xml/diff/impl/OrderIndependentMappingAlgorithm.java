/*
 * Turns a correlation matrix into a mapping by pairing each right-side column with at most one
 * left-side row, whatever their positions. calculate copies the input into a sparse matrix and
 * prunes it so that a positive cell survives only where it is the best in both its column and its
 * row. It then reads the pruned matrix: first one entry per column, either matched or right-only,
 * then one entry for each row left with no positive cell. Both reading loops check the thread's
 * interrupt flag on every cell.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;
import com.tibco.xml.diff.Mapping;
import com.tibco.xml.diff.MappingAlgorithm;
import com.tibco.xml.diff.MappingEntry;

public class OrderIndependentMappingAlgorithm implements MappingAlgorithm {
	  
  public Mapping calculate( CorrelationMatrix input ) throws InterruptedException
  {
      int i, j, max_val, max_index;

      NumericSparseMatrix temp = pruneToBestMatches( toSparseMatrix( input ) );
      
      Mapping results = new Mapping();
      
      // Columns are visited in order, so the first part of the mapping follows column index. Only
      // a strictly larger value replaces the maximum, so ties keep the lowest row; for example, a
      // column of 3,7,7 matches row 1.
      for( j = 0; j < temp.getCols(); j++  ) 
      {
          // Get the largest value in the column, if it's nonzero add a match 
          // to the mapping
          max_val = 0;
          max_index = -1;
          for( i = 0; i < temp.getRows(); i++  ) 
          {
              if( Thread.currentThread().isInterrupted() ) throw new InterruptedException();

              int thisCell = temp.isNull(i,j) ? 0 : temp.getValue(i,j);
              if( thisCell > max_val ) 
              {
                  max_val = thisCell;
                  max_index = i;
              }
          }

          // Match the element in j with element i
          if ( max_val > 0 )
          {
              results.add( new MappingEntry( 0, max_index, j ) );
          }
          else
          {
              // A column with no positive cell becomes a delta 2 entry whose left index is -1.
              results.add( new MappingEntry( 2, -1, j ) );
          }
      }
      
      // Rows with no positive cell left after pruning get a delta 3 entry with right index -1,
      // appended after all column entries. Example: input [[5,3],[4,0]] prunes to just (0,0)=5,
      // giving (0,0,0), (2,-1,1) and (3,1,-1).
      for( i = 0; i < temp.getRows(); i++  ) 
      {
          // Search the row for a nonzero entry
          max_val = 0;
          for( j = 0; j < temp.getCols(); j++  ) 
          {
              if( Thread.currentThread().isInterrupted() ) throw new InterruptedException();

              int thisCell = temp.isNull(i,j) ? 0 : temp.getValue(i,j);
              if( thisCell > max_val ) 
              {
                  max_val = thisCell;
                  max_index = j;
              }
          }

          if ( max_val <= 0 )
          {
              results.add( new MappingEntry( 3, i, -1 ) );
          }
      }

      return results;
  }
	
  private static NumericSparseMatrix toSparseMatrix( CorrelationMatrix input ) {
      NumericSparseMatrix result = 
          new NumericSparseMatrix( input.getRows(), input.getCols() );
      for( int j = 0; j < input.getCols(); j++ ) 
      {
          for( int i = 0; i < input.getRows(); i++ ) 
          {
              result.setValue( i, j, input.getValue(i,j) );
          }
      }
      return result;
  }

  /**
   * Works on a copy, so the input is unchanged. Both passes read the unpruned input and write only
   * to the copy.
   */
  private static NumericSparseMatrix pruneToBestMatches( NumericSparseMatrix input ) 
  {
      int i, j, max_index, max_val;
      NumericSparseMatrix result = input.copy();

      for( j = 0; j < input.getCols(); j++ ) 
      {
          max_val = 0;
          max_index = -1;
          for( i = 0; i < input.getRows(); i++ ) 
          {
              int thisCell = input.isNull(i,j) ? 0 : input.getValue(i,j);
              if ( thisCell > max_val )
              {
                  max_val = thisCell;
                  max_index = i;
              }
          }
          
          // If a valid maximum was found, delete other entries in this column
          // in the optimized matrix.
          if ( max_val > 0 )
          {
              for( i = 0; i < input.getRows(); i++ ) 
              {
                  if ( i != max_index )
                  {
                      result.setNull(i,j);
                  }
              } 
          }
      }

      // The row pass mirrors the column pass: a row whose maximum is positive keeps only that
      // column, and ties go to the lowest index.
      for( i = 0; i < input.getRows(); i++ ) 
      {
          max_val = 0;
          max_index = -1;
          for( j = 0; j < input.getCols(); j++ ) 
          {
              int thisCell = input.isNull(i,j) ? 0 : input.getValue(i,j);
              if ( thisCell > max_val )
              {
                  max_val = thisCell;
                  max_index = j;
              }
          }

          // If a valid maximum was found, delete other entries in this row
          // in the optimized matrix.
          if ( max_val > 0 )
          {
              for( j = 0; j < input.getCols(); j++ ) 
              {
                  if ( j != max_index )
                  {
                      result.setNull(i,j);
                  }
              }
          }
      }
      
      return result;
  }

}
