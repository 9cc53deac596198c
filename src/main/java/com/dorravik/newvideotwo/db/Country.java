package com.dorravik.newvideotwo.db;

import org.c.b.a.a_2;
import org.c.b.a.b_2;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so changing fields changes the computed one.
 */
@b_2(a = "MyCountry")
public class Country implements Serializable
{
	@a_2(a = "id")
	public int id;
	/**
	 * Only cty has c = true; id does not.
	 */
	@a_2(a = "cty", c = true)
	public String cty;

}
