package com.taltavik.platform;

/** One cell of a grid MathHelper grows row by row; the game only makes arrays of it. */
public class GridCell
{
}
