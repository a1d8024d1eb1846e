/*
 * Diffs two lists of strings and renders the result as DOM markup. run scores the lists with
 * StringListCorrelationMatrix, aligns them with ContiguousMatchPreferenceAlgorithm at the
 * requested contiguousness, and passes the mapping to buildFragment. buildFragment turns each run
 * of entries with the same delta into one block element holding line elements. The useNamespace
 * flag, fixed by the constructor used, chooses between dX-qualified elements inside a textDocument
 * wrapper and plain elements named with the elm prefix.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.Mapping;
import com.tibco.xml.diff.MappingAlgorithm;
import com.tibco.xml.diff.MappingEntry;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StringListMergeEngine {

  /**
   * Selects plain elements with names such as elm:block, created without a namespace URI.
   */
  public StringListMergeEngine(Document doc, String aliasPrefix) {
    this.document = doc;
    useNamespace = false;
  }

  /**
   * Selects namespace-aware output: a dX:textDocument wrapper and dX-prefixed elements.
   */
  public StringListMergeEngine(Document doc) {
    useNamespace = true;
    this.document = doc;
  }

  /**
   * Compare two lists of strings and build a diff fragment from the result.
   */
  public DocumentFragment run(ArrayList strings1,
                              ArrayList strings2,
                              int contiguousness)
   throws InterruptedException {
    // Both lists must hold String values, because the matrix and buildFragment cast each element
    // to String.
    StringListCorrelationMatrix matrix = new StringListCorrelationMatrix(strings1, strings2);
    MappingAlgorithm alg = new ContiguousMatchPreferenceAlgorithm(contiguousness);
    Mapping mapping = alg.calculate(matrix);
    return buildFragment(strings1, strings2, mapping);
  }

  //
  // private methods
  //

  private DocumentFragment buildFragment(ArrayList strings1, ArrayList strings2, Mapping mapping)
   throws InterruptedException {

    // Construct ownerNode
    DocumentFragment fragment = document.createDocumentFragment();
    // Blocks are appended to ownerNode, which is the fragment itself or, in namespace mode, the
    // textDocument element.
    Node ownerNode = fragment;
    if (useNamespace) {
      Element txtDocEl = document.createElementNS("http://www.xmldiff.example/namespaces/2002/08/XMLDiff", "dX:textDocument");
      // Declares the dX and dD prefixes on the wrapper through the xmlns namespace, so the
      // prefixes are bound when the fragment is serialized.
      txtDocEl.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:dX", "http://www.xmldiff.example/namespaces/2002/08/XMLDiff");
      txtDocEl.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:dD", "http://www.xmldiff.example/namespaces/2002/08/XMLDiffData");
      ownerNode.appendChild(txtDocEl);
      ownerNode = txtDocEl;
    }
    
    // Build diff XML tree
    Element delEl = null;
    Element insEl = null;
    Element comEl = null;
    Element edEl = null;
    // current_delta is the delta of the block being filled, and -1 matches no entry, so the first
    // entry opens a block. A new block starts whenever the delta changes: deltas 0,0,3,2,0 give a
    // common block of two lines, a delete block, an insert block and another common block.
    int current_delta = -1;
    for (int entryIndex = 0; entryIndex < mapping.size(); entryIndex++) {
      if (Thread.currentThread().isInterrupted()) {
        throw new InterruptedException();
      }
      MappingEntry entry = mapping.get(entryIndex);
      // Entries with a delta other than 0, 2 or 3 are skipped without changing current_delta, so
      // lines on either side of such an entry stay in the same block.
      switch (entry.delta) {
      case 0:
        if (current_delta != entry.delta) {
          comEl = createNamedElement(BLOCK_NAME);
          ownerNode.appendChild(comEl);
          current_delta = entry.delta;
        }
        // A matched line gets a block with no status attribute, records both indexes, and takes
        // its text from the second list.
        String str = (String)strings2.get(entry.index2);
        edEl = createNamedElement(LINE_NAME);
        edEl.setAttribute(INDEX1_ATTR, Integer.toString(entry.index1));
        edEl.setAttribute(INDEX2_ATTR, Integer.toString(entry.index2));
        edEl.appendChild(document.createTextNode(str));
        comEl.appendChild(edEl);
        break;
      case 3:
        if (current_delta != entry.delta) {
          delEl = createNamedElement(BLOCK_NAME);
          delEl.setAttribute(STATUS_ATTR, DELETE_STATUS);
          ownerNode.appendChild(delEl);
          current_delta = entry.delta;
        }
        // A line found only in the first list takes its text from strings1 and records only
        // index1.
        String str2 = (String)strings1.get(entry.index1);
        edEl = createNamedElement(LINE_NAME);
        edEl.setAttribute(INDEX1_ATTR, Integer.toString(entry.index1));
        edEl.appendChild(document.createTextNode(str2));
        delEl.appendChild(edEl);
        break;
      case 2:
        if (current_delta != entry.delta) {
          insEl = createNamedElement(BLOCK_NAME);
          insEl.setAttribute(STATUS_ATTR, INSERT_STATUS);
          ownerNode.appendChild(insEl);
          current_delta = entry.delta;
        }
        // A line found only in the second list takes its text from strings2 and records only
        // index2.
        String str3 = (String)strings2.get(entry.index2);
        edEl = createNamedElement(LINE_NAME);
        edEl.setAttribute(INDEX2_ATTR, Integer.toString(entry.index2));
        edEl.appendChild(document.createTextNode(str3));
        insEl.appendChild(edEl);
        break;
      default:
        break;
      }
    }
    return fragment;
  }

  /**
   * Namespace mode uses createElementNS with the dX prefix. Otherwise createElement is given a
   * name from qualifiedName, such as elm:line, with no namespace URI.
   */
  private Element createNamedElement(String tagName) {
    if (useNamespace) {
      return document.createElementNS("http://www.xmldiff.example/namespaces/2002/08/XMLDiff", "dX:" + tagName);
    }
    else {
      return document.createElement(qualifiedName(tagName));
    }
  }

  private String qualifiedName(String localName) {
    StringBuffer b = new StringBuffer();
    b.append(getNamespaceAlias());
    b.append(":");
    b.append(localName);
    return b.toString();
  }

  /**
   * Returns the constant prefix used for elements in non-namespace output.
   */
  public String getNamespaceAlias() {
    return ALIAS_PREFIX;
  }
    
  final static String ALIAS_PREFIX = "elm";
  final static String DOCUMENT_NAME = "document";
  final static String BLOCK_NAME = "block";
  final static String LINE_NAME = "line";
  final static String STATUS_ATTR = "status";
  final static String COMMON_STATUS = "common";
  final static String INSERT_STATUS = "insert";
  final static String DELETE_STATUS = "delete";
  final static String INDEX1_ATTR = "index1";
  final static String INDEX2_ATTR = "index2";

  // data
  private Document document;
  private boolean useNamespace;
}
