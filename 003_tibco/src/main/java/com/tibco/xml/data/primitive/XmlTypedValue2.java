package com.tibco.xml.data.primitive;

/**
 * Adds a third serialised form. EmptyTypedValue returns "" for all three, so the forms agree in
 * the empty case.
 */
public interface XmlTypedValue2 extends XmlTypedValue {
    
    /**
     *  <p>
     *  Same as getSerializedForm except qnames within this XmlTypedValue
     *  are only serialized as the local part, the namespaces are ignored.
     *  
     *  <br/>This method should generally be used for as serialized strings should generally contain
     *  the uri (no matter how hideous), rather than a prefix
     *  which is only resolvable in the context in which it was declared.
     *  E.g when you serialize
     *
     *  <br>
     *  <br/><code><pre>
     *  <com:root xmlns:com ="http://veggies.example/veggies.xsd">
     *      <child>
     *          <com:aunt>text</com:aunt>
     *      </child>
     *  </com:root>
     *  </pre></code>
     *
     *  <br/>outputing "com:aunt" would fail becuase com:aunt would appear
     *  outside the context where com was declared.
     *  So its safer to simply write out qname with just a "local part" for a tag,
     *  while maintaining the namespace.</br>
     *
     *  <br/>If you needed a directly resolvable tag name you could then
     *  lookup the namespace of the qname in the context passed, to get the prefix
     *  and serialise that as well.</br>
     * 
     */
    public String getLegacySerializedForm(final SerializationContext namespaceResolver);
    
}
