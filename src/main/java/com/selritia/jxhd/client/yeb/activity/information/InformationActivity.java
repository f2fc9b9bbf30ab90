/*
 * Shows one pull-to-refresh list of parenting articles inside a ViewPager. onCreate builds the
 * layout and top bar, then getInformation wires an InformationListListener to a ListViewHelper,
 * which loads pages into the list. Radio-button clicks switch pages by their index in
 * radioButttons.
 */
package com.selritia.jxhd.client.yeb.activity.information;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.common.TopBar;
import com.selritia.jxhd.client.yeb.datamodel.information.InforType;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

public class InformationActivity extends BaseActivity implements View.OnClickListener {
    private ViewPagerAdapter vpa;
    private ViewPager viewPager;
    private ArrayList<RadioButton> radioButttons = new ArrayList<RadioButton>();
    private ArrayList<View> listViews = new ArrayList<View>();
    private LayoutInflater inflater;
    private TopBar topBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getInformation();
        vpa.setFirstViewPage(true);
    }

    private void initView() {
        setContentView(R.layout.information_main);
        inflater = LayoutInflater.from(this);
        viewPager = (ViewPager) findViewById(R.id.vPager);
        // Only one page is added, so listViews.get(0) below is this list.
        listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh, null));
        vpa = new ViewPagerAdapter(listViews, viewPager);
        topBar = new TopBar(this);
        topBar.bindData("育儿宝典");
    }

    private void getInformation() {
        // The listener fetches by a fixed key; the detail screen pages on with this all-sorts
        // type (id 0).
        InformationListListener listener = new InformationListListener(this, new InforType());
        ListViewHelper lvh = new ListViewHelper(this, R.layout.information_list_item,
                (ListView) listViews.get(0), listener);
        // Must be set before bindData, because the listener's setItemView reads the loaded rows
        // through lvHelp.
        listener.lvHelp = lvh;
        lvh.setDivider(false);
        lvh.bindData();
    }

    @Override
    public void onClick(View v) {
        // indexOf returns -1 for views not in radioButttons, so clicks from other views are
        // ignored.
        int index = radioButttons.indexOf(v);
        if (index != -1) {
            viewPager.setCurrentItem(index);
        }
    }
}
