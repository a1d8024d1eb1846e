package com.tibco.xml.soap.api;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * SOAP V1.2 fault code, representing the value and possible subcode. <br>
 *
 * 	ABNF grammar :
 *      Code = &quot;Code&quot; &quot;:&quot;  QName                      <br>
 *      Subcode = &quot;Subcode&quot; &quot;:&quot; QName                 <br>
 *
 *
 * When <code>null</code> is returned by a parameter, there was no such value set.
 */

public interface SoapFaultCode

{

/**
 * Code contains a value (must not be null), and subcodes (optional).
 * The code element can contain locally defined codes, as well as codes defined
 * by the sender and defined by other specifications)
 *
 * 	ABNF grammar :
 *      Code = &quot;Code&quot; &quot;:&quot;  QName                      <br>
 *      Subcode = &quot;Subcode&quot; &quot;:&quot; QName                  <br>
 *
 *
 * @return faultcode as defined above, never <code>null</code> .
 */
public ExpandedName getValue();


/**
 * Subcode is an optional property defined in SOAP V1.2.
 *
 * 	ABNF grammar :
 *      Code = &quot;Code&quot; &quot;:&quot; QName                        <br>
 *      Subcode = &quot;Subcode&quot; &quot;:&quot; QName                  <br>
 *
 *
 * @return a structured faultcode or <code>null</code> if no subcode exists.
 */
  public SoapFaultCode getSubcode() ;

}
