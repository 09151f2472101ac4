package com.fenletia.mp3videoconverter;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows three tabs, songs, folder and album, in a sliding tab strip above a ViewPager.
 */
public class Meta extends AppCompatActivity {
    // Declaring Your View and Variables
    Toolbar toolbar;
    ViewPager pager;
    /**
     * This is static, so other classes reach the adapter of the most recently created Meta. Each
     * onCreate replaces it.
     */
    static ViewAdaptor adapter;
    SlidingTabLayout tabs;
    /**
     * Must equal the length of Titles, which is three.
     */
    int Numboftabs = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating The Toolbar and setting it as the Toolbar for the activity
        CharSequence Titles[] = {getResources().getString(R.string.songs), getResources().getString(R.string.folder), getResources().getString(R.string.album_name)};
        // The layout must be set before any findViewById, or the views come back null.
        setContentView(R.layout.activity_meta);
        toolbar = (Toolbar) findViewById(R.id.tool_bar1);
        setSupportActionBar(toolbar);

        // Creating The ViewPagerAdapter and Passing Fragment Manager,
        // Titles fot the Tabs and Number Of Tabs.
        adapter = new ViewAdaptor(getSupportFragmentManager(), Titles, Numboftabs);

        // Assigning ViewPager View and setting the adapter
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);


        // Assiging the Sliding Tab Layout View
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width
        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }
        });
        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);
    }
}
