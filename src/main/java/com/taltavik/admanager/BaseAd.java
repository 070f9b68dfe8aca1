/*
 * Empty abstract subclass of Ad2 that adds no members.
 */
package com.taltavik.admanager;

public abstract class BaseAd extends Ad2 {
}
