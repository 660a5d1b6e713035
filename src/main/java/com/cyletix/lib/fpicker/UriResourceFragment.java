/*
 * Shows a RecyclerView whose UriResourceAdapter starts with an empty list, choosing a list or grid
 * layout from the screen size and orientation. The host context must implement
 * UriResourceListFragment.Listener. That listener is held from onAttach to onDetach and is handed
 * to the adapter built in onCreateView. The adapter field is public so subclasses can fill it once
 * the view exists.
 */
package com.cyletix.lib.fpicker;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import app.filepicker.UriResourceAdapter;

import binding.RecyclerBinding;

import com.cyletix.lib.SchemeDelegateFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base class for fragments that list UriResource items in a RecyclerView.
 */
public abstract class UriResourceFragment extends SchemeDelegateFragment 
{
	/**
	 * Set in onAttach and reset to null in onDetach, so getListener returns null outside that
	 * span.
	 */
	private UriResourceListFragment.Listener listener;
	public Map selections2 = new LinkedHashMap();
	public UriResourceAdapter adapter;

	/**
	 * Clears the selection map of this fragment.
	 */
	@Override
	public void clearSelections()
	{
		selections2.clear();
	}

	/**
	 * @return The context passed to {@link #onAttach}, as listener.
	 */
	public final UriResourceListFragment.Listener getListener()
	{
		return listener;
	}
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		
		// A host that does not implement the listener fails at attach time with a RuntimeException
		// naming the context.
		if ((context instanceof UriResourceListFragment.Listener) == false)
			throw new RuntimeException(context + " must implement UriResourceListFragment.Listener");
		
		listener = (UriResourceListFragment.Listener) context;
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		listener = null;
	}
	
	private RecyclerBinding binding;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		binding = RecyclerBinding.inflate(inflater, container, false);
		RecyclerView recyclerView = binding.recyclerView;

		Context context = recyclerView.getContext();
		// Keeps only the screen-size bits of screenLayout; both LARGE and XLARGE count as a large
		// screen.
		int screenSize = recyclerView.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		boolean largeScreen = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
			|| screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;

		boolean landscape = recyclerView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		int numColumns = (landscape)? 2 : 1;

		LayoutManager layout;

		// Worked cases: a normal portrait screen gets a one-column LinearLayoutManager, a normal
		// landscape screen a 2-column grid, a large portrait screen 1+2=3 columns and a large
		// landscape screen 2+2=4.
		if (largeScreen)
		{
			numColumns += 2; // 3 for portrait, 4 for landscape

			layout = new GridLayoutManager(context, numColumns);
		}
		else if (landscape)
		{
			layout = new GridLayoutManager(context, numColumns);
		}
		else
			layout = new LinearLayoutManager(context);

		recyclerView.setLayoutManager(layout);
		// The listener is read here, after onAttach has set it. A new adapter with an empty list
		// is built each time the view is created, so items held by the previous adapter are not
		// carried over.
		recyclerView.setAdapter(adapter = new UriResourceAdapter(new ArrayList(), listener));

		return binding.getRoot();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Dispatches to the clearSelections override above, which empties selections2.
		clearSelections();
	}
}
