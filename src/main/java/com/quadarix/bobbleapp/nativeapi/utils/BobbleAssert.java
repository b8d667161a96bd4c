package com.quadarix.bobbleapp.nativeapi.utils;

/**
 * Throws checked exceptions, so it runs even where JVM assertions are disabled.
 */
public class BobbleAssert
{
	/**
	 * Assert that value is FALSE, if the value comes as TRUE then assert and send the message
	 * 
	 * @param value
	 * @throws Exception
	 */
	public static void ASSERT_IF_TRUE(boolean value, String message) throws Exception {
		// Throws when the value is true.
		if( value )
			throw new Exception("Assertion failed : Got TRUE : Expected FALSE : " + message);
	}
	
	/**
	 * Assert that value is TRUE, if the value comes as FALSE then assert and send the message
	 * 
	 * @param value
	 * @throws Exception
	 */
	public static void ASSERT_IF_FALSE(boolean value, String message) throws Exception {
		// Throws when the value is false.
		if( !value )
			throw new Exception("Assertion failed : Got FALSE : Expected TRUE : " + message);
	}
	
}
