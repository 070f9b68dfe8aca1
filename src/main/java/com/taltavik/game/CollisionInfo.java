package com.taltavik.game;

import com.taltavik.engine.GameObject;
import com.taltavik.engine.Point;

/**
 * What a probe or sweep hit: an object (target) or a map tile (tileId at tilePos).
 */
public final class CollisionInfo
{
	public GameObject target;
	/**
	 * contact is always present. tilePos stays null until a hit sets it.
	 */
	public final TileHit.Contact contact = new TileHit.Contact();
	public Point tilePos;
	public int tileId;
}
