package com.taltavik.assets;

import java.io.DataInputStream;
import java.io.IOException;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.taltavik.platform.TileSprites;

/** Reads a map: rows x cols tile ids (0 = empty) as big-endian shorts, row by row. */
public final class TileMapLoader
{
	/** The tiles as [row][col]. */
	public static short[][] load(String path, int cols, int rows) throws IOException
	{
		short[][] tiles = new short[rows][cols];
		// Reads through a 64 KiB buffer. A file shorter than rows * cols shorts throws
		// EOFException, and a missing file's GdxRuntimeException becomes an IOException carrying
		// the path.
		try (DataInputStream in = new DataInputStream(TileSprites.file(path).read(64 * 1024)))
		{
			for (int r = 0; r < rows; r++)
			{
				for (int c = 0; c < cols; c++)
				{
					tiles[r][c] = in.readShort();
				}
			}
		}
		catch (GdxRuntimeException e)
		{
			throw new IOException(path, e);
		}
		return tiles;
	}
}
