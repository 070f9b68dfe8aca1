package com.taltavik.util;

import java.util.Hashtable;

/**
 * String-keyed table shared between threads (ad cache, spot configs, settings, request params).
 */
public final class Dictionary extends Hashtable<String, Object> {
}
