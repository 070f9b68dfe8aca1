package com.taltavik.platform;

import java.util.HashMap;

/** The level's loaded sounds (SoundHandle) by id. */
public class SoundBank
{
	public final HashMap<Integer, SoundHandle> entries = new HashMap<>();

	public Object[] entries()
	{
		// A snapshot: later changes to entries do not show up in this array.
		return entries.values().toArray();
	}
}
