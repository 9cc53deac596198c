package com.dorravik.newvideotwo.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * No serialVersionUID; any field change alters the default serialized form's identifier.
 */
@Table(name = "MyType")
public class Type implements Serializable
{
	@Column(name = "id")
	public int id;
	/**
	 * Only name has isId = true; id does not.
	 */
	@Column(name = "t", isId = true)
	public String name;

}
