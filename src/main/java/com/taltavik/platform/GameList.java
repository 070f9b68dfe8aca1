package com.taltavik.platform;

import java.util.ArrayList;

/** A list of things in the order added. */
public class GameList
{
	/**
	 * Public so callers can read or change the list directly; it keeps items in the order added.
	 */
	public final ArrayList<Object> items = new ArrayList<>();

	public void add(Object item)
	{
		items.add(item);
	}

	/**
	 * Throws IndexOutOfBoundsException for i outside 0 to size - 1.
	 */
	public Object get(int i)
	{
		return items.get(i);
	}
}
