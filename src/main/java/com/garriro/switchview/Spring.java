package com.garriro.switchview;

/**
 * The spring that SpringListener callbacks receive; nothing in the app uses its members.
 */
public class Spring {
}
