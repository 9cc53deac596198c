/*
 * Implements CipherProvider by delegating both calls to a wrapped provider, created as a
 * NativeCipherProvider, and returns null when that field is null.
 */
package com.branenor.codec;

import android.content.SharedPreferences;

public class SwitchableCipherProvider implements CipherProvider {
	
	private SharedPreferences preferences;
	private String cachedKey=null;
	private String cachedIv=null;
	private boolean enabled=true;
	private CipherProvider provider=new NativeCipherProvider();

	
	/**
	 * Only stores the preferences; the delegate is already built by its field initializer.
	 */
	public SwitchableCipherProvider(SharedPreferences preferences){
		this.preferences=preferences;
	}

	@Override
	public String decrypt(String message,String channelCode,String serviceCode) {
		return provider!=null?provider.decrypt(message, channelCode, serviceCode):null;
	}

	@Override
	public String encrypt(String input,String channelCode,String serviceCode) {
		return provider!=null?provider.encrypt(input, channelCode, serviceCode):null;
	}

}
