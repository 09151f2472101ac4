package com.fenletia.mp3videoconverter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The three tabs of Meta (songs, folder, album); each page is the extracted audio list.
 */
public class ViewAdaptor extends ViewPagerAdapter {

    public ViewAdaptor(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm, mTitles, mNumbOfTabs);
    }

    @Override
    public Fragment getItem(int position) {
        return new Songs_list();
    }
}
