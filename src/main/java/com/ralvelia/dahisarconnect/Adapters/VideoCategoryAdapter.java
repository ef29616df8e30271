/*
 * Supplies one VideoFragment page per video category to a pager. It passes the category's id and
 * name as fragment arguments and uses the name as the tab title. The page count comes from
 * NoOfTabs and not from the list, so NoOfTabs must not exceed categoryList.size().
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralvelia.dahisarconnect.Fragment.VideoFragment;
import com.ralvelia.dahisarconnect.Model.VideoCatModel;

import java.util.List;

public class VideoCategoryAdapter extends FragmentPagerAdapter {
    int NoOfTabs;
    List<VideoCatModel> categoryList;

    public VideoCategoryAdapter(FragmentManager fm, List<VideoCatModel> categoryList, int NoOfTabs) {
        super(fm);
        this.categoryList = categoryList;
        this.NoOfTabs = NoOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager does not already hold a
        // fragment for this position, so each page's arguments are set once.
        Fragment fragment = new VideoFragment();
        Bundle arguments = new Bundle();
        // The model keeps the id as a string, and it is parsed here; a non-numeric value throws
        // NumberFormatException.
        arguments.putInt("category_id", Integer.parseInt(categoryList.get(position).getCategoryId()));
        arguments.putString("category_name", categoryList.get(position).getCategoryName());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryList.get(position).getCategoryName();
    }

    @Override
    public int getCount() {
        return NoOfTabs;
    }
}
