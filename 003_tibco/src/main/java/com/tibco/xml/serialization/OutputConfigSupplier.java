package com.tibco.xml.serialization;

/**
 * Interface that allows Xml Serializer to set the OutputConfigHandler which
 * is receiving the calls. This is required since the filters need to proxy.
 */
public interface OutputConfigSupplier {
	
	/**
	 * Set the OutputConfigHandler which will be called and which should
	 * be used to proxy calls to further down the filter chain.
	 * @param outputConfigHandler the handler receiving the calls
	 */
	void setOutputConfigHandler(
			OutputConfigHandler outputConfigHandler);
}
