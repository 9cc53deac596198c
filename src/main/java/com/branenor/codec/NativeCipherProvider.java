/*
 * Implements CipherProvider by forwarding to the ukingjnic singleton: decrypt calls activateAuth
 * and encrypt calls registerAuth, each with all three arguments unchanged.
 */
package com.branenor.codec;

import com.branenor.ukingmodule.ukingjnic;

public class NativeCipherProvider implements CipherProvider {
	
	private String providerName="VKPortalImple";


	@Override
	public String decrypt(String message,String channelCode,String serviceCode) {
		return ukingjnic.getInstance().activateAuth(message, channelCode, serviceCode);
	}

	@Override
	public String encrypt(String input,String channelCode,String serviceCode) {
		return ukingjnic.getInstance().registerAuth(input, channelCode, serviceCode);
	}

}
