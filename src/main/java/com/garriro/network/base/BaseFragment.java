package com.garriro.network.base;

/**
 * Base of the home feed pages; same members as BaseMyFragment.
 */
public abstract class BaseFragment extends BaseMyFragment {
}
