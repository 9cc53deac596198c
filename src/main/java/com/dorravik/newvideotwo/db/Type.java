package com.dorravik.newvideotwo.db;

import org.c.b.a.a_2;
import org.c.b.a.b_2;

import java.io.Serializable;

/**
 * No serialVersionUID; any field change alters the default serialized form's identifier.
 */
@b_2(a = "MyType")
public class Type implements Serializable
{
	@a_2(a = "id")
	public int id;
	/**
	 * Only t has c = true; id does not.
	 */
	@a_2(a = "t", c = true)
	public String t;

}
