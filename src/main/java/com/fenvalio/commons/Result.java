/*
 * Holds the outcome of an operation: a success flag, a title, a message, a processed flag and a
 * map of extra values by key; status and processed start false, the message starts empty and the
 * title starts null.
 */
package com.fenvalio.commons;

import java.util.HashMap;

public class Result
{
	private boolean status = false;
	private String title;
	private String message = "";
	private boolean processed = false;
	/**
	 * putExtras replaces any earlier value under the same key, and getExtras returns null for a
	 * key never stored.
	 */
	private HashMap<String, Object> bundle = new HashMap<String, Object>();

	public void putExtras(String key, Object o)
	{
		bundle.put(key, o);
	}

	public Object getExtras(String key)
	{
		return bundle.get(key);
	}

	public void setStatus(boolean b)
	{
		status = b;
	}

	public boolean isTrue()
	{
		return status;
	}

	public void setMessage(String msg)
	{
		message = msg;
	}

	public String getMessage()
	{
		return message;
	}

	public void setProcessed(boolean status)
	{
		processed = status;
	}

	public boolean hasBeenProcessed()
	{
		return processed;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}
}
