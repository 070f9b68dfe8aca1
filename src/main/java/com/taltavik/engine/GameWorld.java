package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.game.CollisionInfo;
import com.taltavik.platform.GameList;

/** The level's live objects: entities from the map, scene objects (effects), projectiles, and the floating texts on top. */
public class GameWorld
{
	/**
	 * Lists are updated and drawn in this order: entities, then scene objects, then projectiles.
	 */
	public static final GameList entities = new GameList();
	public static final GameList sceneObjects = new GameList();
	public static final GameList projectiles = new GameList();
	public static final PopupLayer foreground = new PopupLayer();

	/** Updates every object; an object may take itself out of its list meanwhile. */
	public static void update()
	{
		for (GameList list : new GameList[] {entities, sceneObjects, projectiles})
		{
			// Iterating a copy lets an update remove any object from the list. An object removed
			// by another still gets its update this frame.
			for (Object o : list.items.toArray())
			{
				((GameObject) o).update();
			}
		}
		// Floating texts update after every object, so they see this frame's positions.
		foreground.update();
	}

	public static void draw(PolygonSpriteBatch batch)
	{
		// Same order as update, so projectiles are drawn over entities and effects.
		for (GameList list : new GameList[] {entities, sceneObjects, projectiles})
		{
			for (Object o : list.items.toArray())
			{
				((GameObject) o).render(batch);
			}
		}
	}

	public static void clear()
	{
		entities.items.clear();
		sceneObjects.items.clear();
		projectiles.items.clear();
		foreground.texts.items.clear();
	}

	public static void dispose()
	{
		clear();
	}

	/** The first entity whose collider meets the box spanned by points (a vertical sweep). */
	public static CollisionInfo sweep(Point[] points)
	{
		// The bounds start from the first point, so points must hold at least one.
		float left = points[0].x, right = left, top = points[0].y, bottom = top;
		for (Point p : points)
		{
			left = Math.min(left, p.x);
			right = Math.max(right, p.x);
			top = Math.min(top, p.y);
			bottom = Math.max(bottom, p.y);
		}
		// Entities are checked in list order; the first that overlaps wins, not the nearest.
		for (Object o : entities.items)
		{
			Collider c = ((GameObject) o).collider;
			// Colliders of no width never count. Touching edges count as a hit, since every
			// comparison is inclusive.
			if (c != null && c.width() > 0 && left <= c.right && right >= c.left && top <= c.bottom && bottom >= c.top)
			{
				return hit((GameObject) o);
			}
		}
		return null;
	}

	/** The first entity whose collider holds one of the points. */
	public static CollisionInfo probe(Point[] points)
	{
		for (Object o : entities.items)
		{
			Collider c = ((GameObject) o).collider;
			for (Point p : points)
			{
				// Points on a collider's edge count as inside.
				if (c != null && c.width() > 0 && p.x >= c.left && p.x <= c.right && p.y >= c.top && p.y <= c.bottom)
				{
					return hit((GameObject) o);
				}
			}
		}
		return null;
	}

	private static CollisionInfo hit(GameObject target)
	{
		CollisionInfo info = new CollisionInfo();
		info.target = target;
		// An entity's tile is the map tile it came from (its type); it stands at its collider's top left.
		info.tileId = target.type;
		info.tilePos = new Point(target.collider.left, target.collider.top);
		return info;
	}
}
