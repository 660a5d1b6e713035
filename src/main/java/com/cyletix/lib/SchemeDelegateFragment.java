package com.cyletix.lib;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base for fragments that handle custom URI schemes.
 */
public abstract class SchemeDelegateFragment extends Fragment
{
	/**
	 * Insertion-ordered, so iterating the selections follows the order in which entries were
	 * added.
	 */
	public Map selections = new LinkedHashMap();

	/**
	 * Returns the URI for which this fragment is currently being displayed.
	 */
	public abstract Uri getCurrentUri();

	/**
	 * Returns true if the confirm button may be enabled while this fragment is shown.
	 */
	public abstract boolean canConfirm();

	/**
	 * Clears the selection map.
	 */
	public void clearSelections()
	{
		selections.clear();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Selections never outlive the view, so a recreated view always starts with none.
		clearSelections();
	}
}
