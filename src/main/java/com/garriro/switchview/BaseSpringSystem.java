package com.garriro.switchview;

/**
 * The spring system that SpringSystemListener callbacks receive; nothing in the app uses its
 * members.
 */
public class BaseSpringSystem {
}
