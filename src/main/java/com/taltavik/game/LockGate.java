package com.taltavik.game;

/** A sturdier Gate. */
final class LockGate extends Gate
{
}
