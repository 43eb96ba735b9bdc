/*
 * Stand-in for the StartApp SDK's AdDisplayListener: only the type is used, and no ad is ever
 * displayed to call it.
 */
package com.startapp.android.publish.adsCommon.adListeners;

/**
 * Empty here, unlike the StartApp interface, which declares display callbacks.
 */
public interface AdDisplayListener {
}
