/*
 * Lists the teams that answered a challenge ("gid"), leaving out the challenging team "ftid".
 * Tapping a team opens TeamInfoActivity with type 3, the match ids and the chosen team, where the
 * challenger confirms it.
 */
package com.app.olasports.activity.match;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.app.olasports.R;
import com.app.olasports.activity.team.TeamInfoActivity;
import com.app.olasports.adapter.MatchYzAdapter;
import com.app.olasports.entity.YzTeamEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应战球队：应战了一场约战的球队，点开一支球队后约战方队长在球队页确认应战
 */
public class MatchYzActivity extends Activity implements OnItemClickListener {
	private ListView lv_list;
	private List<YzTeamEntity> yzs;
	private String gid, ftid;
	private int rank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_yz_activity);
		gid = getIntent().getStringExtra("gid");
		ftid = getIntent().getStringExtra("ftid");
		// rank defaults to 1 when absent and is only passed on unchanged.
		rank = getIntent().getIntExtra("rank", 1);
		yzs = new ArrayList<YzTeamEntity>();
		// 约战方球队本身不在应战球队里
		for (YzTeamEntity yz : (List<YzTeamEntity>) getIntent().getSerializableExtra("yzs")) {
			if (!yz.getId().equals(ftid)) {
				yzs.add(yz);
			}
		}
		lv_list = (ListView) findViewById(R.id.lv_list);
		// The adapter gets the filtered list, so positions in onItemClick index yzs directly.
		lv_list.setAdapter(new MatchYzAdapter(this, yzs, 0, null));
		lv_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TeamInfoActivity.class);
		intent.putExtra("id", yzs.get(position).getId());
		intent.putExtra("type", 3);
		intent.putExtra("gid", gid);
		intent.putExtra("ftid", ftid);
		// Both "id" and "totid" carry the tapped team's id, and the whole entity also goes along
		// as "yz".
		intent.putExtra("totid", yzs.get(position).getId());
		intent.putExtra("yz", yzs.get(position));
		intent.putExtra("rank", rank);
		startActivity(intent);
	}
}
