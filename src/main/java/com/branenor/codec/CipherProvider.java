/*
 * Declares a two-way string transform, each call given a channel code and a service code.
 */
package com.branenor.codec;

public interface CipherProvider {

	String decrypt(String message,String channelCode,String serviceCode);
	
	String encrypt(String input,String channelCode,String serviceCode);
}
