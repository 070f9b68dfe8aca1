package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.GameList;

/** Floating texts drawn over the level; each leaves when done. */
public class PopupLayer
{
	public final GameList texts = new GameList();

	public void update()
	{
		// Iterating a copy lets done texts be removed inside the loop.
		for (Object o : texts.items.toArray())
		{
			// update returning true means the text is done.
			if (((FloatingText) o).update())
			{
				texts.items.remove(o);
			}
		}
	}

	public void draw(PolygonSpriteBatch batch)
	{
		// This iterates the live list, so no text may be removed while drawing.
		for (Object o : texts.items)
		{
			((FloatingText) o).draw(batch);
		}
	}
}
