package com.dorravik.newvideotwo.db;

import org.c.b.a.a_2;
import org.c.b.a.b_2;

import java.io.Serializable;

/**
 * No serialVersionUID; adding or changing fields changes the computed one.
 */
@b_2(a = "MyYear")
public class Year implements Serializable
{
	@a_2(a = "id")
	public int id;
	/**
	 * Only y has c = true; id does not.
	 */
	@a_2(a = "y", c = true)
	public String y;

}
