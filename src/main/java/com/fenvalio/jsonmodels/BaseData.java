/*
 * Empty Serializable parent shared by several JSON data model classes.
 */
package com.fenvalio.jsonmodels;

import java.io.Serializable;

public class BaseData implements Serializable
{
	private static final long serialVersionUID = 1L;
}
