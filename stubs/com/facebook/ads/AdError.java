// Stand-in for Facebook Audience Network's AdError (the SDK can't be had here).
package com.facebook.ads;

public final class AdError {
}
