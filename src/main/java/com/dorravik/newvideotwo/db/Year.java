package com.dorravik.newvideotwo.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * No serialVersionUID; adding or changing fields changes the computed one.
 */
@Table(name = "MyYear")
public class Year implements Serializable
{
	@Column(name = "id")
	public int id;
	/**
	 * Only value has isId = true; id does not.
	 */
	@Column(name = "y", isId = true)
	public String value;

}
