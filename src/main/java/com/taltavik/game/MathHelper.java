package com.taltavik.game;

import com.taltavik.engine.Point;
import com.taltavik.platform.GridCell;
import com.taltavik.platform.ThreadHelper;

public final class MathHelper
{
	private static int[] keyHashes = new int[0];
	private static String[] keyNames = new String[0];

	/**
	 * Returns a copy one row longer; the old rows are shared, not copied, and the new last row is
	 * null until the caller fills it.
	 */
	public static int[][] expandIntRows(final int[][] rows)
	{
		final int[][] newRows = new int[rows.length + 1][];
		System.arraycopy(rows, 0, newRows, 0, rows.length);
		return newRows;
	}

	/**
	 * Same as expandIntRows: one extra null row at the end, existing row arrays shared.
	 */
	public static GridCell[][] expandRows(final GridCell[][] rows)
	{
		final GridCell[][] newRows = new GridCell[rows.length + 1][];
		System.arraycopy(rows, 0, newRows, 0, rows.length);
		return newRows;
	}

	/**
	 * Linear scan that stops at the first match; an empty array gives false.
	 */
	public static boolean containsInt(final int arr[], final int key)
	{

		boolean found = false;
		for (int i = 0; i < arr.length; i++)
		{
			if (arr[i] == key)
			{
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Unclamped: amount 0 gives value1, 1 gives value2, and values outside 0..1 extrapolate, e.g.
	 * lerp(10, 20, 1.5) = 25.
	 */
	public static float lerp(final float value1, final float value2, final float amount)
	{
		return value1 + (value2 - value1) * amount;
	}

	/// <summary>
	/// Takes the distance between points a and b, and assumes the path is taken in
	/// cardinal directions (such as going along a grid).
	/// </summary>
	/// <param name="a">Origin point.</param>
	/// <param name="b">Target point.</param>
	/// <returns>Returns an integer distance along a grid.</returns>
	public static int manhattanDistance(final Point a, final Point b)
	{
		// The sum is cast after adding, so fractions are dropped only once: (0,0) to (1.5,2.6)
		// gives (int) 4.1 = 4.
		return (int) (Math.abs(a.x - b.x) + Math.abs(a.y - b.y));
	}

	/// <summary>
	/// Takes absolute difference between two values and truncates the result.
	/// </summary>
	/// <param name="a">Value 1.</param>
	/// <param name="b">Value 2.</param>
	/// <returns>Truncated absolute difference.</returns>
	public static int roundedAbsDiff(final float a, final float b)
	{
		// The cast truncates toward zero, so it floors rather than rounds: 3.9 gives 3.
		return (int) Math.abs(a - b);
	}

	/// <summary>
	/// Registers a string together with its number code.
	/// </summary>
	/// <param name="name">Name to register.</param>
	/// <returns>Returns the number code for the string.</returns>

	public static int registerString(final String name)
	{
		// Nothing is deduplicated, so registering the same name twice adds a second entry; both
		// arrays grow by one on every call and keep the same index for a name and its key.
		final int key = ThreadHelper.stringToKey(name);

		String keyHelper[] = new String[keyNames.length + 1];
		System.arraycopy(keyNames, 0, keyHelper, 0, keyNames.length);
		keyNames = keyHelper;
		keyHelper = null;
		keyNames[keyNames.length - 1] = name;
		

		int hashHelper[] = new int[keyHashes.length + 1];
		System.arraycopy(keyHashes, 0, hashHelper, 0, keyHashes.length);
		keyHashes = hashHelper;
		hashHelper = null;
		keyHashes[keyHashes.length - 1] = key;
		
		return key;

	}

	/// <summary>
	/// Approaches current towards target number by 32 points without passing it.
	/// </summary>
	/// <param name="current">Current value to manipulate.</param>
	/// <param name="target">Target number to approach.</param>
	/// <returns>Returns the manipulated current value.</returns>
	public static float stepTowards(float current, final float target)
	{
		// A step of 32 past the target is clamped to it: 100 toward 120 gives 120, and 100 toward
		// 10 gives 68.
		if (current != target)
		{
			final int sign = target < current ? -1 : 1;
			current += 32 * sign;
			if (sign == 1 && current >= target || sign == -1 && current <= target)
			{
				current = target;
			}
		}
		return current;
	}
	
	/**
	 * One entry per whole degree from 0 to 90 inclusive, hence 91 slots.
	 */
	static float[] sinTable = new float[91];
	static float[] cosTable = new float[91];
	static float[] tanTable = new float[91];
	
	static
	{
		for ( int i = 0; i <= 90; i++ )
		{
			sinTable[i] = (float) Math.sin( i * Math.PI / 180 );
			cosTable[i] = (float) Math.cos( i * Math.PI / 180 );
			// At index 90 the tangent is a very large finite number rather than infinity, because
			// PI/2 is not exact in floating point.
			tanTable[i] = (float) Math.tan( i * Math.PI / 180 );
		}
	}
	
	
	
}
