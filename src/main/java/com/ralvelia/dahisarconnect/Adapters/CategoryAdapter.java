/*
 * Builds one NewsFragment per pager tab, handing each its category id and name plus a shared type
 * string through the fragment's arguments bundle. Tab titles come from the same category list.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralvelia.dahisarconnect.Fragment.NewsFragment;
import com.ralvelia.dahisarconnect.Model.CategoryModel;

import java.util.List;

public class CategoryAdapter extends FragmentPagerAdapter {
    List<CategoryModel> categoryList;
    int NoOfTabs;
    String type = "";

    /**
     * The tab count comes from numOfItems, not from the list size, so it must not exceed the list
     * length or getItem and getPageTitle index past its end.
     */
    public CategoryAdapter(FragmentManager mFM, List<CategoryModel> list, int numOfItems, String type) {
        super(mFM);
        this.categoryList = list;
        this.NoOfTabs = numOfItems;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        NewsFragment newsFrag = new NewsFragment();
        Bundle bundle = new Bundle();
        // The model stores the category id as text and it is parsed here; a non-numeric id throws
        // NumberFormatException when the page is created.
        bundle.putInt("category_id", Integer.parseInt(categoryList.get(position).getCategoryId()));
        bundle.putString("category_name", categoryList.get(position).getCategoryName());
        bundle.putString("type", type);
        newsFrag.setArguments(bundle);
        return newsFrag;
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
