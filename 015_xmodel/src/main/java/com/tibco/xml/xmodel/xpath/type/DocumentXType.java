/*
 * Represents a document node type whose children come from an optional content type; a null
 * content type means untyped, and the child axis then falls back to ANY_ELEMENT. childAxis builds
 * the child axis once, lazily, and caches it. replaceChildAxis and createWithContext return new
 * instances carrying the untyped-input flag and a child axis, and leave this one unchanged.
 * getFirstChildComponent returns only the cache, so it is null until childAxis has run or a copy
 * has set the cache.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;

/**
 * Convenience class that represents a document node.
 */
final class DocumentXType extends AbstractParentNodeXType {
  /**
   * The schema type of the document element. null means 'untyped'.
   */
  private final XType contentType;

  /**
   * Our child axis, lazily created from the content type.
   */
  private XType childAxisCache;

  /**
   * Flag indicating untyped input mode.
   */
  private boolean untypedInputMode = false;

  /**
   * Constructor
   * 
   * @param context
   *          reference
   * @param contentType
   *          null means 'untyped'.
   */
  public DocumentXType(XTypeContext context, XType contentType) {
    super(context);
    this.contentType = contentType;
  }

  @Override
  public boolean isUntypedInputMode() {
    return untypedInputMode;
  }

  @Override
  public void setUntypedInputMode(boolean untypedInputMode) {
    this.untypedInputMode = untypedInputMode;
  }

  @Override
  public XType getFirstChildComponent() {
    return childAxisCache;
  }

  @Override
  public XType replaceChildAxis(XType newChildAxis) {
    if (newChildAxis == null) {
      throw new NullPointerException();
    }
    // The copy keeps the content type and flag, but its cache is set directly to the given axis.
    // Its childAxis then returns that axis instead of building one from the content type.
    DocumentXType documentType = new DocumentXType(getContext(), contentType);
    documentType.setUntypedInputMode(untypedInputMode);
    documentType.childAxisCache = newChildAxis;
    return documentType;
  }

  /**
   * returns the child axis
   * 
   * @return child axis
   */
  @Override
  public XType childAxis() {
    // the child axis is created lazily, once
    synchronized (this) {
      if (childAxisCache == null) {
        if (contentType != null) {
          // The content type is rebuilt in a new context made with this node in both positions, so
          // the children belong to this document rather than to the content type's own context.
          childAxisCache = contentType.createWithContext(new XTypeContext(this, this));
        } else {
          childAxisCache = SimpleXTypes.ANY_ELEMENT;
        }
      }
      return childAxisCache;
    }
  }

  @Override
  public XType descendantAxis() {
    // The descendant axis is derived from childAxis, so calling it also triggers the lazy build.
    return XTypeAxisSupport.getDescendantOrSelfAxis(childAxis());
  }

  @Override
  public int getTypeCode() {
    return 5;
  }

  /**
   * @see com.tibco.xml.xmodel.xpath.type.XType#formatAsSequenceType(com.tibco.xml.xmodel.INamespaceResolver)
   */
  @Override
  public String formatAsSequenceType(INamespaceResolver namespaceResolver) {
    if (contentType == null) {
      return "document";
    }
    String formatAsSequenceType = contentType.formatAsSequenceType(namespaceResolver);
    return "document of " + formatAsSequenceType;
  }

  /**
   * @see com.tibco.xml.xmodel.xpath.type.XType#registerAllNamespaces(com.tibco.xml.xmodel.INamespaceResolver)
   */
  @Override
  public void registerAllNamespaces(INamespaceResolver namespaceResolver) {
    if (contentType != null) {
      contentType.registerAllNamespaces(namespaceResolver);
    }
  }

  @Override
  public XType parentAxis() {
    // A document node has no parent, so the parent axis is EMPTY. skip and typedValue likewise
    // return EMPTY.
    return SimpleXTypes.EMPTY;
  }

  @Override
  public XTypeRemainder skip() {
    return new XTypeRemainder(this, SimpleXTypes.EMPTY, SimpleXTypes.EMPTY);
  }

  /**
   * @see com.tibco.xml.xmodel.xpath.type.XType#typedValue()
   */
  @Override
  public XType typedValue() {
    return SimpleXTypes.EMPTY;
  }

  @Override
  public boolean equalsType(XType s) {
    // The child axes of both documents are compared, computing them first where needed.
    if (s.getTypeCode() != 5) {
      return false;
    }
    // Both child axes are computed here if needed, for this type and for s alike.
    XType childAxis1 = childAxis();
    XType childAxis2 = s.childAxis();

    // Two missing axes count as equal; only one missing counts as unequal.
    if (childAxis1 == null && childAxis2 == null) {
      return true;
    }

    if (childAxis1 == null || childAxis2 == null) {
      return false;
    }

    if (childAxis1.equalsType(childAxis2)) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash is a constant, so all document types hash alike and are told apart only by equality
    // of their child axes.
    return 55/* 0x37 */;
  }

  @Override
  public XType createWithContext(XTypeContext context) {
    DocumentXType documentXType = null;
    if (contentType == null) {
      documentXType = new DocumentXType(context, null);
      documentXType.setUntypedInputMode(untypedInputMode);
    } else {
      // The content type is rebuilt in the new context. Any cached child axis is copied separately
      // below.
      documentXType = new DocumentXType(context, contentType.createWithContext(context));
      documentXType.setUntypedInputMode(untypedInputMode);
    }

    if (childAxisCache != null) {
      // Only an already computed cache is copied, rebound to a context with the new document as
      // both document and parent. Without one, the copy builds its own axis lazily from its
      // content type.
      documentXType.childAxisCache = documentXType.childAxisCache = childAxisCache.createWithContext(childAxisCache.getContext().createWithDocumentAndParent(documentXType, documentXType));
    }

    return documentXType;
  }

  /**
   * Factor for "node()" for document
   * 
   * @return null
   */
  @Override
  public String getNodeStepElement(INamespaceResolver namespaceResolver) {
    // A document has no node-step element, so null is returned.
    return null;
  }
}
