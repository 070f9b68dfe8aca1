package com.taltavik.platform;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.WeakHashMap;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.taltavik.engine.Point;

/**
 * A skeleton read from the text file path + ".txt": "size w h" (skeleton units, drawn times the
 * scale), "color rrggbb", "bones name...", "part word x y w h rrggbb" (a box with a word on it, x y
 * from the skeleton's top left), then one line per animation, in id order:
 * "name seconds [event@seconds ...]". It draws as a plain box of that size and colour, its bottom
 * centre at position, its parts on it, and a mark on the side a root bone faces.
 */
public class SkeletonRenderer
{
	private static BitmapFont words;
	/**
	 * Lets the static draw methods find a renderer from its position or its skeleton. Keys and
	 * values are both weak, so this map never keeps a renderer alive.
	 */
	private static final WeakHashMap<Object, WeakReference<SkeletonRenderer>> drawn = new WeakHashMap<>();
	/** Each skeleton file's text by path, read once. */
	private static final HashMap<String, String> files = new HashMap<>();
	public final Point position = new Point();
	public Skeleton skeleton;
	public String currentAnim = "";
	public final ArrayList<String> names = new ArrayList<>();
	/** Per animation: its length in seconds, then event id and time pairs. */
	public final ArrayList<float[]> timelines = new ArrayList<>();
	public float width;
	public float height;
	private Color color = new Color(Color.MAGENTA);
	private final ArrayList<Part> parts = new ArrayList<>();
	private boolean loop;
	private long startTime;

	public SkeletonRenderer(String path, float scale)
	{
		String[] boneNames = {};
		// The file text is cached for good, but scale is applied per instance, so one file can
		// serve renderers at different scales.
		String text = files.computeIfAbsent(path, p -> TileSprites.file(p + ".txt").readString());
		for (String line : text.split("\n"))
		{
			// Trimmed first, so indented lines parse. A blank line gives a single empty token, so
			// it is skipped along with "#" lines.
			String[] t = line.trim().split("\\s+");
			if (t[0].isEmpty() || t[0].startsWith("#"))
			{
				continue;
			}
			if (t[0].equals("size"))
			{
				width = Float.parseFloat(t[1]) * scale;
				height = Float.parseFloat(t[2]) * scale;
			}
			else if (t[0].equals("color"))
			{
				color = Color.valueOf(t[1]);
			}
			else if (t[0].equals("part"))
			{
				// A part line needs all seven tokens; fewer throws ArrayIndexOutOfBoundsException.
				parts.add(new Part(t, scale));
			}
			else if (t[0].equals("bones"))
			{
				boneNames = Arrays.copyOfRange(t, 1, t.length);
			}
			else
			{
				float[] timeline = new float[1 + (t.length - 2) * 2];
				timeline[0] = Float.parseFloat(t[1]);
				for (int i = 2; i < t.length; i++)
				{
					String[] e = t[i].split("@");
					// The event id is stored as a float in the same array as the times.
					timeline[1 + (i - 2) * 2] = Integer.parseInt(e[0]);
					timeline[2 + (i - 2) * 2] = Float.parseFloat(e[1]);
				}
				names.add(t[0]);
				timelines.add(timeline);
			}
		}
		// Built only after every line is read, so the "bones" line may come anywhere. With no
		// bones line the name list is empty.
		skeleton = new Skeleton(boneNames);
		WeakReference<SkeletonRenderer> self = new WeakReference<>(this);
		// Registered under both keys, so either static draw finds this renderer.
		drawn.put(position, self);
		drawn.put(skeleton, self);
	}

	/** Plays the named animation from its start, over and over when loop. */
	public void play(String name, boolean loop)
	{
		currentAnim = name;
		this.loop = loop;
		// Timing uses wall-clock milliseconds from this call, not frame deltas.
		startTime = TimeUtils.millis();
	}

	/** Seconds the current animation lasts. */
	public float duration()
	{
		int i = names.indexOf(currentAnim);
		// An unknown name, or "" before any play, lasts 0 seconds.
		return i < 0 ? 0 : timelines.get(i)[0];
	}

	public boolean isComplete()
	{
		// A looping animation never completes. For a 1.5 s animation, completion comes after 1500
		// ms; a 0 s one completes at once.
		return !loop && TimeUtils.timeSinceMillis(startTime) >= duration() * 1000;
	}

	/** Blends from one animation into the other: a plain box has no pose to blend. */
	public void setMix(String from, String to)
	{
	}

	/** Draws the skeleton whose position is this point. */
	public static void draw(PolygonSpriteBatch batch, Point position)
	{
		// The position must be one a renderer was built with, and that renderer must still be
		// reachable.
		drawn.get(position).get().draw(batch);
	}

	public static void draw(PolygonSpriteBatch batch, Skeleton skeleton)
	{
		drawn.get(skeleton).get().draw(batch);
	}

	private void draw(PolygonSpriteBatch batch)
	{
		// Puts the box's bottom centre at position on the y-down screen: with width 40 and
		// position.x 100, the box starts at x 80.
		float x = position.x - width / 2;
		float y = position.y - height;
		// Coordinates are truncated to int, and colour parts are turned from 0-1 into 0-255.
		TileSprites.fillRect(batch, (int) x, (int) y, (int) width, (int) height, (int) (color.r * 255),
				(int) (color.g * 255), (int) (color.b * 255), 255);
		for (Part part : parts)
		{
			Color c = part.color;
			float px = x + part.x;
			float py = y + part.y;
			float pw = part.width;
			float ph = part.height;
			TileSprites.fillRect(batch, (int) px, (int) py, (int) pw, (int) ph, (int) (c.r * 255), (int) (c.g * 255),
					(int) (c.b * 255), 255);
			if (words == null)
			{
				// Made on first use and shared by all renderers. The true flips the glyphs for the
				// y-down view.
				words = new BitmapFont(true);
			}
			// Centres the word across the part's width, and vertically by the cap height.
			words.draw(batch, part.word, px, py + ph / 2 - words.getCapHeight() / 2, pw, Align.center, false);
		}
		Bone root = skeleton.findBone("root");
		if (root != null)
		{
			// The mark is a quarter of the width: a width of 40 gives a 10 square at x or at x +
			// 30, a fifth of the height down.
			float mark = width / 4;
			TileSprites.fillRect(batch, (int) (root.flipX ? x : x + width - mark), (int) (y + height / 5),
					(int) mark, (int) mark, 255, 255, 255, 255);
		}
	}

	/** A "part" line, read once: its word, its box scaled (x, y from the skeleton's top left) and its colour. */
	private static final class Part
	{
		final String word;
		final float x, y, width, height;
		final Color color;

		Part(String[] t, float scale)
		{
			// Token 0 is "part"; tokens 1 to 6 are the word, x, y, w, h and colour. Position and
			// size scale like the skeleton's size.
			word = t[1];
			x = Float.parseFloat(t[2]) * scale;
			y = Float.parseFloat(t[3]) * scale;
			width = Float.parseFloat(t[4]) * scale;
			height = Float.parseFloat(t[5]) * scale;
			color = Color.valueOf(t[6]);
		}
	}
}
