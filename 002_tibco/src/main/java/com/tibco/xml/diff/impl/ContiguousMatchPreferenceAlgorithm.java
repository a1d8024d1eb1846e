package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.Coord;
import com.tibco.xml.diff.CorrelationMatrix;
import com.tibco.xml.diff.Mapping;
import com.tibco.xml.diff.MappingAlgorithm;
import com.tibco.xml.diff.MappingEntry;

/**
 * Maps rows to columns of a correlation matrix by walking down and right from the top-left corner.
 * Each step jumps to the best positive cell below and right of the last match, preferring diagonal
 * runs of at least minContiguous non-zero cells.
 */
public class ContiguousMatchPreferenceAlgorithm implements
                                              MappingAlgorithm {

    private CorrelationMatrix correlationMatrix;
    private int minContiguous = 2;

    public ContiguousMatchPreferenceAlgorithm(int minContiguous) {
        this.minContiguous = minContiguous;
    }


    public Mapping calculate(CorrelationMatrix cmatrix)
        throws InterruptedException {
        this.correlationMatrix = cmatrix;

        Mapping mapping = new Mapping();

        // Starting at (-1, -1) makes the first search begin at (0, 0).
        Coord lastCell = new Coord(-1, -1);
        Coord nextCell = findNextCell(lastCell);
        while (!isEndSentinel(nextCell)) {

            // isInterrupted leaves the flag set, so callers still see the interrupt after catching
            // the exception.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }

            // add any intermediate section to the mapping

            {
                // we can index the left side of the line with the current row (it is the same for every pass of the loop)
                // we can index the up side of the line with the current col (also the same for every pass)
                // we then walk first left for everything to the right of where we are, then down for everything below where we are

                Coord workingCell = new Coord(lastCell.getRow() + 1, lastCell.getCol()+ 1);
                workingCell.setMutable(true);

                // Skipped columns are emitted first as kind 2 entries carrying only a column, then
                // skipped rows as kind 3 entries carrying only a row. Example: last (1,1), next
                // (3,4) gives columns 2 and 3, then row 2, then the kind 0 pair (3,4).
                while (workingCell.getCol() < nextCell.getCol()) {
                    MappingEntry me = new MappingEntry(2, -1, workingCell.getCol());
                    mapping.add(me);
                    workingCell.moveRight();
                }
                while (workingCell.getRow() < nextCell.getRow()) {
                    MappingEntry me = new MappingEntry(3, workingCell.getRow(), -1);
                    mapping.add(me);
                    workingCell.moveDown();
                }

            }

            // if we are not done with the matrix, add the last row/col value
            if (!isLastCell(nextCell)) {
                MappingEntry me = new MappingEntry(0, nextCell.getRow(), nextCell.getCol());
                mapping.add(me);
            }
           
            // When no match was found, nextCell is (rows, cols). The trailing gaps were just
            // emitted, and the next search returns the end sentinel, which ends the loop.
            lastCell = nextCell.copy();
            nextCell = findNextCell(lastCell);
        }

        return mapping;
    }

    /**
     * Given the current state of the correlationMatrix, find the next "best" cell.
     * Best means the cell with a non-zero value higher than anything else
     * @param lastCell the last cell we used to move along the diag  @return The coordinates of the next cell to use, moving down the right of the matrix
     */
    private Coord findNextCell(Coord lastCell) {

        // if we're on the last line, don't move any more (just one cell)
        if (isLastCell(lastCell)) {
            // From (rows, cols) this yields (rows+1, cols+1), the end sentinel.
            return new Coord(lastCell.getRow() + 1, lastCell.getCol() + 1);
        }

        {
        	Coord startCell = new Coord(lastCell.getRow() + 1, lastCell.getCol() + 1);
        	
            /* move diagonally down from our ending point until we find a non zero value
            * if we don't find a non zero anywhere below, then we need to follow that last
            * non-zero value right up to the top of the matrix.
            * The loop needs to keep track of the highest value (ie, value + diagonal length) and it's coordinates
            */
            Coord coord = startCell.copy();
            Coord bestCoord = null;
            int bestValue = 0;
            int bestDiag = 0;
            // Continues while either index is inside. On a non-square matrix the diagonal runs off
            // one edge and the row or column scans cover the rest.
            while (coord.getRow() < correlationMatrix.getRows() || coord.getCol() < correlationMatrix.getCols()) {

            	// diagonalRunLength reports short runs as 1. With minContiguous above 1, this
            	// stops only once a run of at least minContiguous is chosen. With 1 or less, the
            	// first chosen cell stops it.
            	if (bestDiag >= minContiguous){
            		break;
            	}
                if (isInside(coord)){	// we are somewhere in the middle
                    // is the current cell a greater value?
                    int diagValue = correlationMatrix.getValue(coord.getRow(), coord.getCol());
                    // Only positive values are candidates; zero and negative cells are skipped.
                    if (diagValue <= 0) {
                        // move on to next cell
                    } else {
                        // is diagValue at least the best value?
                        if (diagValue >= bestValue) {
                            // chooseBetter always returns a copy, so bestCoord never aliases
                            // coord, which is moved in place below.
                            bestCoord = chooseBetter(bestCoord, coord);
                            bestValue = correlationMatrix.getValue(bestCoord.getRow(), bestCoord.getCol());
                            bestDiag = diagonalRunLength(bestCoord);
                        }
                    }
                } 
                // we might be at the right of the lastCell, but not yet below it
                int max;
                // Once the diagonal is past the last column, the row scan covers the whole
                // remaining row. Otherwise it stops just left of the diagonal cell.
                if (coord.getCol() > (correlationMatrix.getCols() - 1)) {
                    max = correlationMatrix.getCols() - 1;
                } else {
                    max = coord.getCol() - 1;
                }
                if (coord.getRow() < correlationMatrix.getRows()) {// all the cells left of the current cell
                    for (int x = startCell.getCol(); x <= max; x++) {
                        int horizValue = correlationMatrix.getValue(coord.getRow(), x);
                        if (horizValue <= 0) {
                            // keep looking
                        } else {
                            if (horizValue >= bestValue) {
                                bestCoord = chooseBetter(bestCoord, new Coord(coord.getRow(), x)).copy();
                                bestValue = correlationMatrix.getValue(bestCoord.getRow(), bestCoord.getCol());
                                bestDiag = diagonalRunLength(bestCoord);
                            }
                        }                
                    }
                }

                // we might be below the lastCell, but not yet at the right of it
                if (coord.getRow() > (correlationMatrix.getRows() - 1)) {
                    max = correlationMatrix.getRows() - 1;
                } else {
                    max = coord.getRow() - 1;
                }
                // Mirror of the row scan: cells above the diagonal cell in its column, from the
                // start row down.
                if (coord.getCol() < correlationMatrix.getCols()) {// all the cells above the current cell
                    for (int y = startCell.getRow(); y <= max; y++) {
                        int horizValue = correlationMatrix.getValue(y, coord.getCol());
                        if (horizValue <= 0) {
                            // keep looking
                        } else {
                            if (horizValue >= bestValue) {
                                bestCoord = chooseBetter(bestCoord, new Coord(y, coord.getCol())).copy();
                                bestValue = correlationMatrix.getValue(bestCoord.getRow(), bestCoord.getCol());
                                bestDiag = diagonalRunLength(bestCoord);
                            }
                        }
                    }
                }

                // move to the next cell
                
                coord.setMutable(true);
                coord.moveRight();
                coord.moveDown();
                coord.setMutable(false);
            }


            // bestValue stays 0 only if no positive cell was seen. Returning (rows, cols) then
            // tells calculate to emit the trailing gaps.
            if (bestValue != 0) {
                bestCoord.setMutable(false);
                return bestCoord;
            } else {
                // we have found no cell, indicate end of the matrix
                return new Coord(correlationMatrix.getRows(), correlationMatrix.getCols());
            }
        }
    }

    /**
     * Returns the coord which is "more" interesting to us.
     * We prefer a cell that is both above and left of the other.
     * Otherwise we prefer the longer diagonal run.
     * If the runs are equal and the cells differ in both row and column, we prefer the bigger
     * total area (width * height) below and right of the cell; other ties go to the upper or left cell.
     */
    private Coord chooseBetter(Coord cell1,Coord cell2) {
        // Both null, or both at the same cell, is rejected with IllegalArgumentException. Every
        // result is a copy, never an argument.
        if (cell1 == null && cell2 == null) {
            throw new IllegalArgumentException();
        }
        if (cell1 == null) {
            return cell2.copy();
        }
        if (cell2 == null) {
            return cell1.copy();
        }

        int cell1Diag;
        int cell2Diag;
        int cell1Area;
        int cell2Area;
        
        // cell1 is above cell2
        if (cell1.getRow() < cell2.getRow()) {
            if (cell1.getCol() < cell2.getCol()) {
                return cell1.copy();
            } else if (cell1.getCol() > cell2.getCol()) {
                // Here one cell lies above and right of the other, so neither dominates.
                cell1Diag = diagonalRunLength(cell1);
                cell2Diag = diagonalRunLength(cell2);
                if (cell1Diag == cell2Diag) {
                    // prefer more area below the lowest cell
                    cell1Area = remainingArea(cell1);
                    cell2Area = remainingArea(cell2);
                    if (cell1Area > cell2Area) {
                        return cell1.copy();
                    } else if (cell1Area < cell2Area) {
                        return cell2.copy();
                    } else {
                        return cell1.copy();
                    }
                } else if (cell1Diag> cell2Diag) {
                    return cell1.copy();
                } else if (cell1Diag < cell2Diag) {
                    return cell2.copy();
                } else {
                    return cell1.copy();
                }
            } else {// they are on the same column
                cell1Diag = diagonalRunLength(cell1);
                cell2Diag = diagonalRunLength(cell2);
                if (cell1Diag == cell2Diag) {
                    return cell1.copy();
                } else if (cell1Diag > cell2Diag) {
                    return cell1.copy();
                } else if (cell1Diag < cell2Diag) {
                    return cell2.copy();
                } else {
                    return cell1.copy();
                }
            }
        } else if (cell2.getRow() < cell1.getRow()){// cell2 is above cell1
            if (cell2.getCol() < cell1.getCol()) {
                return cell2.copy();
            } else if (cell2.getCol() > cell1.getCol()) {
                cell1Diag = diagonalRunLength(cell1);
                cell2Diag = diagonalRunLength(cell2);
                if (cell1Diag == cell2Diag) {
                    // prefer more area below the lowest cell
                    cell1Area = remainingArea(cell1);
                    cell2Area = remainingArea(cell2);
                    if (cell1Area > cell2Area) {
                        return cell1.copy();
                    } else if (cell1Area < cell2Area) {
                        return cell2.copy();
                    } else {
                        return cell1.copy();
                    }
                } else if (cell1Diag > cell2Diag) {
                    return cell1.copy();
                } else if (cell1Diag < cell2Diag) {
                    return cell2.copy();
                } else {
                    return cell1.copy();
                }
            } else {// they are on the same column
                cell1Diag = diagonalRunLength(cell1);
                cell2Diag = diagonalRunLength(cell2);
                if (cell1Diag == cell2Diag) {
                    return cell2.copy();
                } else if (cell1Diag > cell2Diag) {
                    return cell1.copy();
                } else if (cell1Diag < cell2Diag) {
                    return cell2.copy();
                } else {
                    return cell1.copy();
                }
            }
        } else {
            if (cell1.getCol() < cell2.getCol()) {// same row, cell1 left of cell2
                cell1Diag = diagonalRunLength(cell1);
                cell2Diag = diagonalRunLength(cell2);
                if (cell1Diag == cell2Diag) {
                    return cell1.copy();
                } else if (cell1Diag > cell2Diag) {
                    return cell1.copy();
                } else if (cell1Diag < cell2Diag) {
                    return cell2.copy();
                } else {
                    return cell1.copy();
                }
            } else if (cell2.getCol()< cell1.getCol()) {// same row, cell2 left of cell1
                cell1Diag = diagonalRunLength(cell1);
                cell2Diag = diagonalRunLength(cell2);
                if (cell1Diag == cell2Diag) {
                    return cell2.copy();
                } else if (cell1Diag > cell2Diag) {
                    return cell1.copy();
                } else if (cell1Diag < cell2Diag) {
                    return cell2.copy();
                } else {
                    return cell1.copy();
                }
            } else {
                throw new IllegalArgumentException();
            }
        }
    }


    /**
     * Counts the cells strictly below and right of c. In a 5x5 matrix, c at (1,2) gives
     * (5-2-1)*(5-1-1) = 6.
     */
    private int remainingArea(Coord c) {
       // number of cols remaining-1 * number of rows remaining-1
        return (correlationMatrix.getCols() - c.getCol()-1) * (correlationMatrix.getRows() - c.getRow() -1);
    }

    /**
     * Any non-zero value, negative included, extends the run, unlike the positive-only test in
     * findNextCell.
     */
    private int diagonalRunLength(Coord c) {
        int diag = 0;
        Coord current = c.copy();
        current.setMutable(true);
        // count the non-zero cells along the diagonal starting at c
        while (isInside(current) && correlationMatrix.getValue(current.getRow(), current.getCol()) != 0) {
            diag++;
            current.moveRight();
            current.moveDown();
        }

        // Runs shorter than minContiguous, empty ones included, all report 1 and so tie. With
        // minContiguous 3, runs of 1 and 2 both give 1, while a run of 4 gives 4.
        if (diag < minContiguous) {
            return 1;
        }
        return diag;
    }

    private boolean isEndSentinel(Coord coord) {
        // (rows+1, cols+1) marks that the walk is complete.
        if (coord.getRow() == (correlationMatrix.getRows() + 1) && coord.getCol() == (correlationMatrix.getCols() + 1)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isLastCell(Coord coord) {
        // (rows, cols) means no further match, but the trailing gaps still get emitted.
        if (coord.getRow() == (correlationMatrix.getRows()) && coord.getCol() == (correlationMatrix.getCols())) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isInside(Coord coord) {
        if (coord.getRow() < correlationMatrix.getRows() && coord.getCol() < correlationMatrix.getCols()) {
            return true;
        } else {
            return false;
        }
    }

}
