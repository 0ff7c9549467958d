/*
 * Lets the user pick a site from the Serializable "sites" list. sites holds the full list and
 * shown the rows on screen, in the same order as the adapter's names, so a tapped position indexes
 * shown directly. Each text change reruns filter, which rebuilds both; a pick is broadcast, not
 * returned as an activity result.
 */
package com.app.olasports.utils.sortlistview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.olasports.R;
import com.app.olasports.entity.SiteEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 球场选择：列出传入的球场（"sites"），可按名称搜索；选中后发广播 "match_add"（extra "site"）并返回
 */
public class CitySeekActivity extends Activity {
	private List<SiteEntity> sites;
	private List<SiteEntity> shown = new ArrayList<SiteEntity>();
	private ArrayAdapter<String> adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_seek_activity);
		sites = (List<SiteEntity>) getIntent().getSerializableExtra("sites");
		if (sites == null) {
			// A missing extra becomes an empty list, so the filter and list still run with no
			// rows.
			sites = new ArrayList<SiteEntity>();
		}
		((ImageView) findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView lv_sites = (ListView) findViewById(R.id.lv_sites);
		adapter = new ArrayAdapter<String>(this, R.layout.area_list_item, R.id.tv_text1);
		lv_sites.setAdapter(adapter);
		lv_sites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent("match_add");
				intent.putExtra("site", shown.get(position));
				sendBroadcast(intent);
				finish();
			}
		});
		((EditText) findViewById(R.id.et_seek)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString().trim());
			}
		});
		// contains("") is true for every name, so the full list shows before any typing.
		filter("");
	}

	/** 按名称筛选球场 */
	private void filter(String key) {
		shown.clear();
		adapter.clear();
		for (SiteEntity site : sites) {
			// Plain case-sensitive substring match: key "Park" matches "Central Park" but not
			// "park".
			if (site.getName().contains(key)) {
				shown.add(site);
				adapter.add(site.getName());
			}
		}
	}
}
