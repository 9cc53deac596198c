/*
 * Serializable holder for the fields parsed from an authorization data reply.
 */
package com.dorravik.newvideotwo.auth;

import java.io.Serializable;

public class AuthData implements Serializable {
	public String code;
	public String info;
	public String userId;
	public String activateTime;
}
