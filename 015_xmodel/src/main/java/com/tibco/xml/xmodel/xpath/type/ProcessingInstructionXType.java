package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;

/**
 * Type for processing instructions
 */
class ProcessingInstructionXType extends AbstractParentNodeXType {

  public ProcessingInstructionXType(XTypeContext context) {
    super(context);
  }

  /**
   * Return a representation as a string which is a valid as a sequence type.
   * 
   * @param namespaceResolver
   *          fallback resolver used to resolve namespaces
   * @return sequence type representation
   */
  @Override
  public String formatAsSequenceType(INamespaceResolver namespaceResolver) {
    return "processing-instruction()";
  }

  /**
   * Return the result of processingInstructionTest on this object.
   * 
   * @return this type
   */
  @Override
  public XType processingInstructionTest(String localName) {
    return this;
  }

  /**
   * @see com.tibco.xml.xmodel.xpath.type.XType#getTypeCode()
   */
  @Override
  public int getTypeCode() {
    return 9;
  }

  /**
   * @see com.tibco.xml.xmodel.xpath.type.XType#typedValue()
   */
  @Override
  public XType typedValue() {
    return SimpleXTypes.STRING;
  }

  /**
   * Determine if a type is equivalent to this Type.
   * 
   * @param s
   *          The type to compare this against
   * @return true if the passed type is also a processing instruction type
   */
  @Override
  public boolean equalsType(XType s) {
    if (s.getTypeCode() != 9) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The hash is constant because all instances are equal under equalsType.
    return 995;
  }

  @Override
  public XType createWithContext(XTypeContext context) {
    return new ProcessingInstructionXType(context);
  }

  /**
   * Factor for processing-instruction()
   * 
   * @return processing-instruction()
   */
  @Override
  public String getNodeStepElement(INamespaceResolver namespaceResolver) {

    return "processing-instruction()";
  }

}
