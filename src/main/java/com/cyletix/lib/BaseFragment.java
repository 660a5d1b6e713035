/*
 * Abstract Fragment base whose subclasses must report readiness through isReady.
 */
package com.cyletix.lib;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment
{
	public abstract boolean isReady();
}
