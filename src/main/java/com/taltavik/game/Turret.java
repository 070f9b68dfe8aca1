package com.taltavik.game;

/** A skeleton Shooter. */
final class Turret extends Shooter
{
}
