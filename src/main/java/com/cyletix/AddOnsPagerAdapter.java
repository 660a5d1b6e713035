/*
 * Builds the three-tab pager for the top screen, and AppController.createPagerAdapter returns a
 * new one bound to the controller. getCount and getPageTitle both read AppController's shared
 * title array, and getItem builds a new fragment for each position. Because getItemPosition
 * reports every page as changed, each notifyDataSetChanged call, such as the one
 * AppController.open makes, rebuilds all pages.
 */
package com.cyletix;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import aoo.android.fragment.AddOnsFragment;
import aoo.android.fragment.TopFragment;

import com.cyletix.nativeview.FilePickerFragment;

import kotlin.jvm.internal.Intrinsics;

public final class AddOnsPagerAdapter extends FragmentStatePagerAdapter {
    final AppController appController;

    AddOnsPagerAdapter(FragmentManager fragmentManager, AppController appController) {
        super(fragmentManager);
        this.appController = appController;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Position 1 is the file picker and 2 is the add-ons page. Position 0, or any other
        // position, gets the top fragment.
        if (position != 1) {
            if (position != 2) {
                fragment = TopFragment.newInstance();
                Intrinsics.checkNotNullExpressionValue(fragment, "newInstance()");
            } else {
                fragment = AddOnsFragment.Companion.newInstance();
            }
        } else {
            fragment = FilePickerFragment.Companion.newInstance(null);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return AppController.getPageTitleIds().length;
    }

    @Override
    public int getItemPosition(Object any) {
        Intrinsics.checkNotNullParameter(any, "object");
        // -2 is PagerAdapter.POSITION_NONE, so every existing page is dropped and rebuilt on a
        // data-set change.
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.appController.getResources().getString(AppController.getPageTitleIds()[position]);
    }
}
