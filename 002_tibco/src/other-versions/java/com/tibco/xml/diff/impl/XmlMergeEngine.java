/*
 * Adapts DomMergeEngine to comparing element trees. The constructor registers the instance as its
 * own merge director through setMergeDirector. The director methods computeCorrelationMatrix and
 * pickMappingAlgorithm then forward to the abstract getCorrelationMatrix and getMappingAlgorithm
 * that subclasses implement. run is the XmlCompareEngine entry point and hands both elements to
 * computeMergeFragment. The class also provides a tag-only match test for top-level elements, a
 * static pruning helper for sparse score matrices, and the prefix used for output elements.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;
import com.tibco.xml.diff.MappingAlgorithm;
import com.tibco.xml.diff.XmlCompareEngine;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/**
 * Common merge engine for XML element trees.
 */
public abstract class XmlMergeEngine extends DomMergeEngine implements XmlCompareEngine, DomMergeDirector
{

  /**
   * Constructor.
   */
  public XmlMergeEngine(String namespaceUri) {
    super(namespaceUri);
    // Kept for getNamespaceAlias, where only null versus non-null matters.
    this.namespaceUri = namespaceUri;
    setMergeDirector(this); // this instance receives control of member methods below
  }
  
  /**
   * @inheritDoc
   */
  public abstract CorrelationMatrix getCorrelationMatrix(Element l, Element r);

  /**
   * @inheritDoc
   */
  public abstract MappingAlgorithm getMappingAlgorithm(Element lE, Element rE);

  /**
   * @inheritDoc
   */
  public CorrelationMatrix computeCorrelationMatrix(Element l, Element r) {
    return getCorrelationMatrix(l,r);
  }

  /**
   * @inheritDoc
   */
  public MappingAlgorithm pickMappingAlgorithm(Element lE, Element rE) {
    return getMappingAlgorithm(lE,rE);
  }


  /**
   * @inheritDoc
   */
  public DocumentFragment run(Element l, Element r, Document doc)
   throws InterruptedException {
    return computeMergeFragment(l, r, doc);
  }
  
  /**
   * Tags are compared through getTagName, so the same local name under different prefixes does not
   * match; equal tags score 4 and others score 0.
   */
  public static int compareTopLevelElements(Element l, Element r) {
    if (!l.getTagName().equals(r.getTagName())) {
      return 0;
    } else {
      return 4;
    }
  }

  @Override
  protected boolean isElementMatch(Element le, Element re) {
    // isElementMatch depends on the score being exactly 4, so changing that value in
    // compareTopLevelElements requires changing it here too.
    if (compareTopLevelElements(le,re) == 4) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Returns a pruned copy and leaves omatrix unchanged. In each column, and then in each row, the
   * first non-null cell becomes the best even if it is zero or negative, and a later cell replaces
   * it only when strictly greater. Every other non-null, nonzero cell is then nulled in the copy,
   * and both passes read the original. Example: a column [4, 0, 8, 8] keeps row 2, nulls rows 0
   * and 3, and leaves the 0 in row 1.
   */
  public static NumericSparseMatrix optimize(NumericSparseMatrix omatrix) {
    NumericSparseMatrix matrix = omatrix.copy();

    // Go through each column, and null out any non-zero correlation values
    // other than the best value in the column.

    for (int ic = 0; ic < omatrix.getCols(); ic++) {
      // clearBest becomes true once a non-null cell is seen, so a column with no non-null cells is
      // left untouched.
      boolean clearBest = false;
      int bestVal = 0;
      int bestRow = -1;
      for (int ir = 0; ir < omatrix.getRows(); ir++) {
        if (omatrix.isNull(ir, ic)) continue;
        if (clearBest) {
          int corr = omatrix.getValue(ir, ic);
          if (corr > bestVal) {
            bestVal = corr;
            bestRow = ir;
          }
        }
        else {
          bestVal = omatrix.getValue(ir, ic);
          bestRow = ir;
          clearBest = true;
        }
      }
      if (clearBest) {
        for (int ir = 0; ir < omatrix.getRows(); ir++) {
          if (omatrix.isNull(ir, ic)) continue;
          if (omatrix.getValue(ir, ic) == 0) continue; // zero values are left alone
          if (ir != bestRow) {
            matrix.setNull(ir, ic);
          }
        }
      }
    }

    // Now do the same as above, but iterating through rows rather than columns.

    for (int ir = 0; ir < omatrix.getRows(); ir++) {
      boolean clearBest = false;
      int bestVal = 0;
      int bestCol = -1;
      for (int ic = 0; ic < omatrix.getCols(); ic++) {
        if (omatrix.isNull(ir, ic)) continue;
        if (clearBest) {
          int corr = omatrix.getValue(ir, ic);
          if (corr > bestVal) {
            bestVal = corr;
            bestCol = ic;
          }
        }
        else {
          bestVal = omatrix.getValue(ir, ic);
          bestCol = ic;
          clearBest = true;
        }
      }
      if (clearBest) {
        for (int ic = 0; ic < omatrix.getCols(); ic++) {
          if (omatrix.isNull(ir, ic)) continue;
          if (omatrix.getValue(ir, ic) == 0) continue; // zero values are left alone
          if (ic != bestCol) {
            matrix.setNull(ir, ic);
          }
        }
      }
    }
    return matrix;
  }

  @Override
  public String getNamespaceAlias() {
    if (namespaceUri != null) {
      return "exm";
    }
    else {
      return "edd";
    }
  }

  //
  // data
  //

  private Document document;
  private String namespaceUri;
}
