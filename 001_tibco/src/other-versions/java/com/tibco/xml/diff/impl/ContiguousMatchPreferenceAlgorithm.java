package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;
import com.tibco.xml.diff.Mapping;
import com.tibco.xml.diff.MappingAlgorithm;
import com.tibco.xml.diff.MappingEntry;
import com.tibco.xml.diff.Position;

/**
 * Class: ContiguousMatchPreferenceAlgorithm
 */
public class ContiguousMatchPreferenceAlgorithm implements MappingAlgorithm{

    //instance vars
    private CorrelationMatrix matrix;
    /**
     * Always replaced by the constructor argument.
     */
    private int               runLimit = 2;

    /**
     * @param cRunlimit the minimum length of a diagonal run that counts as contiguous
     */
    public ContiguousMatchPreferenceAlgorithm(int cRunlimit){
        // A limit of 1 or less makes any single non-zero cell count as a full run.
        this.runLimit = cRunlimit;
    }
    
    /**
     * Generate a mapping from the specified correlation matrix.
     * @return returns a Mapping.
     */
    public Mapping calculate(CorrelationMatrix matrix) throws InterruptedException{
        this.matrix = matrix;
        
        Mapping  map      = new Mapping();
        // Starting just before (0,0) makes the first search window begin at the top-left cell.
        Position previous = new Position(-1, -1);
        Position current  = findNextCell(previous);
        
        // The end marker (rows, cols) is emitted once to flush trailing entries. Only the
        // following step, (rows+1, cols+1), stops the loop.
        while(!this.isPastEnd(current)){
        	// The interrupt is checked once per emitted match, so long matrices can be cancelled
        	// between matches.
        	if (!Thread.currentThread().isInterrupted()){
		        // Cells skipped between two matches become one-sided entries. For example,
		        // previous (1,1) and current (4,3) give column 2 as kind 2, then lines 2 and 3 as
		        // kind 3, then the match (4,3).
		        Position temp = new Position(previous.getLine() + 1, previous.getColumn() + 1);
		        temp.setWritable(true);
		
		        //add rhs elements
		        while(temp.getColumn() < current.getColumn()){
		            map.add(new MappingEntry(2, -1, temp.getColumn()));
		            temp.incrementColumn();
		        }
		
		        //add lhs elements
		        while(temp.getLine() < current.getLine()){
		            map.add(new MappingEntry(3, temp.getLine(), -1));
		            temp.incrementLine();
		        }
		
		        //add the match
		        if(!this.isAtEnd(current)){
		            map.add(new MappingEntry(0, current.getLine(), current.getColumn()));
		        }
		
		        previous = current.copy();
		        current  = findNextCell(previous);
        	} else {
        		throw new InterruptedException();
        	}
        }
        return map;
    }    //calculate()
    /**
     * Intelligently find the next position in the matrix.
     */
    private Position findNextCell(Position current){
        /*
         * Grow a window diagonally from the cell after the current position:
         *
         *    1.: check the cell on the diagonal
         *    2.: check the row of the window up to that cell
         *    3.: check the column of the window up to that cell
         *
         *    The preferred position among the highest non-zero values is kept,
         *    until the end of the matrix is passed or the preferred position
         *    starts a contiguous diagonal run of at least runLimit cells.
         */

        Position check    = null;
        Position temp     = null;
        Position pref     = null;
        int      val      = 0;


        // Being at the end marker advances to past-end, which terminates calculate().
        if(this.isAtEnd(current)){
            return new Position(current.getLine() + 1, current.getColumn() + 1);
        }
        else{
            //skip over the contiguous range of matrix positions
            check = new Position(current.getLine() + 1, current.getColumn() + 1);
            temp  = check.copy();

            int run_width  = 0;

            // The search continues while the window corner still overlaps a row or a column. It
            // stops early once the preferred cell starts a run of at least runLimit.
            while(((temp.getLine() < this.matrix.getRows()) ||
                    (temp.getColumn() < this.matrix.getCols())) &&
                    (run_width < this.runLimit)){

                /** -------------------- **/
                //1.: compare current
                /** -------------------- **/
                if(this.isInside(temp)){
                    int tempVal = this.matrix.getValue(temp.getLine(), temp.getColumn());

                    // Zero cells are never chosen. A value equal to the best so far still competes
                    // through preferCell.
                    if((tempVal > 0) && (tempVal >= val)){
                        pref  = preferCell(pref, temp);
                        val   = this.matrix.getValue(pref.getLine(), pref.getColumn());
                        run_width = this.contiguousRun(pref);
                    }
                }

                /** -------------------- **/
                //2.: compare row
                /** -------------------- **/
                int topRhsCellToCheck = 0;

                // Once the window passes the last column, the row scan is clamped to that column.
                if(temp.getColumn() > this.matrix.getCols() - 1){
                    topRhsCellToCheck  = this.matrix.getCols() - 1;
                }
                else{
                    topRhsCellToCheck = temp.getColumn() - 1;
                }

                // Rows beyond the matrix have no cells to scan, so this row is skipped.
                if(temp.getLine() < this.matrix.getRows()){
                    for(int i = check.getColumn(); i <= topRhsCellToCheck; i++){
                        int tempVal = this.matrix.getValue(temp.getLine(), i);

                        if((tempVal > 0) && (tempVal >= val)){
                            pref          = preferCell(pref, new Position(temp.getLine(), i));
                            pref          = pref.copy();
                            val           = this.matrix.getValue(pref.getLine(), pref.getColumn());
                            run_width = this.contiguousRun(pref);
                        }
                    }
                }

                /** -------------------- **/
                //3.: compare column
                /** -------------------- **/
                int leftCellBottomRightToCheck = 0;

                // Once the window passes the last row, the column scan is clamped to that row.
                if(temp.getLine() > this.matrix.getRows() - 1){
                    leftCellBottomRightToCheck = this.matrix.getRows() - 1;
                }
                else{
                    leftCellBottomRightToCheck = temp.getLine() - 1;
                }

                if(temp.getColumn() < this.matrix.getCols()){
                    for(int j = check.getLine(); j <= leftCellBottomRightToCheck; j++){
                        int tempVal = this.matrix.getValue(j, temp.getColumn());

                        if((tempVal > 0) && (tempVal >= val)){
                            pref          = preferCell(pref, new Position(j, temp.getColumn()));
                            pref          = pref.copy();
                            val           = this.matrix.getValue(pref.getLine(), pref.getColumn());
                            run_width = this.contiguousRun(pref);
                        }
                    }
                }

                // temp is made writable only while it is advanced one step along the diagonal.
                temp.setWritable(true);
                temp.incrementColumn();
                temp.incrementLine();
                temp.setWritable(false);
            }
        }

        // val stays 0 only if no positive cell was seen, in which case pref is still null. The end
        // marker is then returned so calculate() flushes everything that remains.
        if(val != 0){
            pref.setWritable(false);
            return pref;
        }
        else{
            return new Position(this.matrix.getRows(), this.matrix.getCols());
        }
    }    //findNextCell
    /**
     * Provide a heuristic to determine which of the two positions in the matrix is preferable to the other.
     */
    private Position preferCell(Position position_A, Position position_B){
        /*
         * preferCell(...)
         *    <li>If one position lies before the other in both line and column, choose it</li> <br>
         *    <li>Otherwise prefer the longer contiguous diagonal run, then the larger
         *          remaining area, then the earlier position</li><br>
         */

        int runA       = 0;
        int runB       = 0;

        // At least one candidate is required. A null candidate simply yields a copy of the other
        // one.
        if((position_A == null) && (position_B == null)){
            throw new IllegalArgumentException();
        }
        else if(position_A == null){
            return position_B.copy();
        }
        else if(position_B == null){
            return position_A.copy();
        }


        //choose a peak to go with then start continuity run on it
        //the position_A is before position_B
        if(position_A.getLine() < position_B.getLine()){
            if(position_A.getColumn() < position_B.getColumn()){
                return position_A.copy();
            }
            else if(position_A.getColumn() > position_B.getColumn()){
                runA = this.contiguousRun(position_A);
                runB = this.contiguousRun(position_B);

                // When the runs are equal, the cell leaving more matrix below and to the right
                // wins. A full tie keeps position_A.
                if(runA == runB){
                    int ad = this.remainingArea(position_A);
                    int bd = this.remainingArea(position_B);

                    if(ad > bd){
                        return position_A.copy();
                    }
                    else if(ad < bd){
                        return position_B.copy();
                    }
                    else{
                        return position_A.copy();
                    }
                }
                else if(runA > runB){
                    return position_A.copy();
                }
                else if(runA < runB){
                    return position_B.copy();
                }
                else{
                    return position_A.copy();
                }
            }
            else{ //(position_A.getColumn() == position_B.getColumn())){
                runA = this.contiguousRun(position_A);
                runB = this.contiguousRun(position_B);

                if(runA == runB){
                    //if contiguous runs are equal, choose the lower of the two...
                    return position_A.copy();
                }
                else if(runA > runB){
                    return position_A.copy();
                }
                else if(runA < runB){
                    return position_B.copy();
                }
                else{
                    return position_A.copy();
                }
            }
        }
        else if(position_B.getLine() < position_A.getLine()){
            if(position_B.getColumn() < position_A.getColumn()){
                return position_B.copy();
            }
            else if(position_B.getColumn() > position_A.getColumn()){
                runA = this.contiguousRun(position_A);
                runB = this.contiguousRun(position_B);

                if(runA == runB){
                    int ad = this.remainingArea(position_A);
                    int bd = this.remainingArea(position_B);

                    if(ad > bd){
                        return position_A.copy();
                    }
                    else if(ad < bd){
                        return position_B.copy();
                    }
                    else{
                        return position_A.copy();
                    }
                }
                else if(runA > runB){
                    return position_A.copy();
                }
                else if(runA < runB){
                    return position_B.copy();
                }
                else{
                    return position_A.copy();
                }
            }
            else{ //(position_B.getColumn() == position_A.getColumn())){
                runA = this.contiguousRun(position_A);
                runB = this.contiguousRun(position_B);

                if(runA == runB){
                    //if contiguous runs are equal, choose the lower of the two...
                    return position_B.copy();
                }
                else if(runA > runB){
                    return position_A.copy();
                }
                else if(runA < runB){
                    return position_B.copy();
                }
                else{
                    return position_A.copy();
                }
            }
        }
        else if(position_A.getColumn() < position_B.getColumn()){
            runA = this.contiguousRun(position_A);
            runB = this.contiguousRun(position_B);

            if(runA == runB){
                return position_A.copy();
            }
            else if(runA > runB){
                return position_A.copy();
            }
            else if(runA < runB){
                return position_B.copy();
            }
            else{
                return position_A.copy();
            }
        }
        else if(position_B.getColumn() < position_A.getColumn()){
            runA = this.contiguousRun(position_A);
            runB = this.contiguousRun(position_B);

            if(runA == runB){
                return position_B.copy();
            }
            else if(runA > runB){
                return position_A.copy();
            }
            else if(runA < runB){
                return position_B.copy();
            }
            else{
                return position_A.copy();
            }
        }
        // Reached only when both positions are the same cell.
        throw new IllegalArgumentException();
    }
    /**
     * The remaining area of the sub-matrix with the specified corrdinate
     * as origin. This is a measure of how much contiguous area still exists to be found.
     */
    private int remainingArea(Position bounds){
        // For example, with 5 rows and 4 columns, position (1,2) gives (4-2-1)*(5-1-1) = 3.
        return ((this.matrix.getCols() - bounds.getColumn() - 1) *
                (this.matrix.getRows() - bounds.getLine() - 1));
    }

    /**
     * The depth to which the diagonal continues from the specified position;
     * runs shorter than runLimit count as 1.
     */
    private int contiguousRun(Position position){
        // Counts consecutive non-zero cells down the diagonal, starting at and including the
        // position.
        Position temp  = position.copy();
        int      depth = 0;

        temp.setWritable(true);

        while(this.isInside(temp) &&
                (this.matrix.getValue(temp.getLine(), temp.getColumn()) != 0)){
            depth++;
            temp.incrementColumn();
            temp.incrementLine();
        }

        // With runLimit 3, a run of 2 scores 1 and a run of 4 scores 4, so all short runs tie with
        // each other.
        return ((depth >= this.runLimit)
                ? depth
                : 1);
    }    //contiguousRun()

    //-----------------private utility methods-----------------------//
    private boolean isPastEnd(Position position){
        // Only findNextCell produces this position, by stepping once past the end marker.
        return ((position.getLine() == (this.matrix.getRows() + 1)) &&
                (position.getColumn() == (this.matrix.getCols() + 1)));
    }

    private boolean isAtEnd(Position position){
        return ((position.getLine() == this.matrix.getRows()) &&
                (position.getColumn() == this.matrix.getCols()));
    }
    /**
     * Only upper bounds are checked, so callers must pass non-negative positions.
     */
    private boolean isInside(Position p){
        return ((p.getLine() < this.matrix.getRows()) &&
                (p.getColumn() < this.matrix.getCols()));
    }
}
