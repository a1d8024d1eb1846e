package com.tibco.xml.cxf.ootb.runtime;

/**
 * Converts between hex text and bytes, two characters per byte. Decoding accepts both letter
 * cases, and encoding always writes upper case.
 */
public class HexCodec {

	/**
	 * decode an encoded string(in Hex format) to a byte array  
	 * 
	 * @param encoded
	 * 			Input hex encoded string
	 * @return 
	 * 		byte array - bytes corresponding to the decoded Hex string
	 * @throws IllegalArgumentException 
	 * 		if
	 * 		1. the string is not hex, 
	 * 		2. the string contains odd number of characters and 
	 * 		3. the string contains illegal hex characters like H-Z.
	 */
	public static byte[] convertHexToString(String encoded){

		// The result holds one byte per two characters, e.g. "0aFF" gives {10, -1}, and an empty
		// string gives an empty array. Odd length is rejected before any byte is written.
		char[] entity = encoded.toCharArray();
		
		if(entity.length % 2 != 0){
			throw new IllegalArgumentException("Improperly encoded hex, odd # of characters");
		}

		byte[] result = new byte[entity.length /2];
		
		for(int i = 0; i < entity.length; i+=2){
			// The high nibble comes from the first character and the low nibble from the second.
			// Values above 127 wrap to negative bytes on the cast.
			int value = (hexDigitValue(entity[i]) << 4)
							+ hexDigitValue(entity[i+1]);
			result[i >> 1] = (byte)( value );
		}
		
		return result;
	}
	
	/**
	 * check the validity of a hex character and obtain it's corresponding value
	 * @param hexChar
	 * 		input hex character
	 * @return 
	 * 		int -- the value of the hex character
	 * @throws IllegalArgumentException 
	 * 						if hexChar is not a valid hex character
	 * 						Valid hex character consists only of 
	 * 						[0-9 | a-f | A-F]
	 */
	private static int hexDigitValue(char hexChar)
		throws IllegalArgumentException
	{
		if (hexChar >= '0' && hexChar <= '9'){
				return (hexChar - '0');
		}
		if (hexChar >= 'A' && hexChar <= 'F'){
				return 10 + (hexChar - 'A');		
		}
		if (hexChar >= 'a' && hexChar <= 'f'){
				return 10 + (hexChar - 'a');
		}
		throw new IllegalArgumentException("Illegal hex character:" + hexChar);
	}
	
	/**
	 * Converts a array of bytes to a String using upper case (0-9A-F)
	 *        
	 * @param bytes 
	 *         An array of bytes         
 	 * @return String - bytes encoded to hex string
	*/
	public static String convertBytesToHex(byte[] bytes) {
		char[] hex = new char[(bytes.length*2)];
		int pos = 0;

		for (int b : bytes) {
			// next byte 8-bits, 2 hex digits
			if (b < 0) b += 256;  // [-128..-1] -> [128..255]
			// e.g. byte -1 becomes 255, written "FF".
			int n = b / 16;
			hex[pos++] = hexCharOf(n);
			hex[pos++] = hexCharOf(b % 16);
		}
		return new String(hex);
	}
	
	/**
	 * Converts nibble value to it's corresponding hex char
	 * @param nibble
	 * 		input value 
	 * @return
	 * 		char -- the hex character of input value
	 */
	private static char hexCharOf(int nibble) {
		if (nibble <= 9) return (char)('0'+nibble);
		return (char)('7'+nibble);  // Yes, '7'+10 is 'A'
	}

}
