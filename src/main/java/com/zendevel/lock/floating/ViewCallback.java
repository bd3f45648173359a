package com.zendevel.lock.floating;

/**
 * Implemented by whoever owns a FloatingController, FloatingService here; the controller asks
 * nothing of it yet.
 */
public interface ViewCallback {
}
