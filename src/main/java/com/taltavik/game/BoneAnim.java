package com.taltavik.game;

import java.util.Arrays;
import java.util.List;

/** The entity skeletons' animations by name, in the order every entity skeleton file lists them. */
final class BoneAnim
{
	private static final List<String> NAMES = Arrays.asList("idle", "walk", "hit");

	static int find(String name)
	{
		// An unknown name gives -1. Otherwise the result is the list position, e.g. "walk" is 1.
		return NAMES.indexOf(name);
	}
}
