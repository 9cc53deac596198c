package com.dorravik.newvideotwo.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so changing fields changes the computed one.
 */
@Table(name = "MyCountry")
public class Country implements Serializable
{
	@Column(name = "id")
	public int id;
	/**
	 * Only name has isId = true; id does not.
	 */
	@Column(name = "cty", isId = true)
	public String name;

}
