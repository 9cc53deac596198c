/*
 * Plain holder of the registration reply's fields, all kept as strings, including the servers and
 * area.
 */
package com.dorravik.newvideotwo.auth;

import java.io.Serializable;

public class RegisterResult implements Serializable {
	public String code;
	public String info;
	public String userId;
	public String authTime;
	public String token;
	public String epgServer;
	public String vodGslbServer;
	public String liveGslbServer;
	public String areaId;
}
