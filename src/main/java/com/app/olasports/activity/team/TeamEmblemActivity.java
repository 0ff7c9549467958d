/*
 * Shows a grid of emblems and returns the tapped cell to the caller. The "tag" extra, defaulting
 * to 1, is passed straight to EmblemListAdapter. A tap sets RESULT_OK with the tapped position
 * under "pos" and finishes.
 */
package com.app.olasports.activity.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.olasports.R;
import com.app.olasports.adapter.EmblemListAdapter;

public class TeamEmblemActivity extends Activity implements AdapterView.OnItemClickListener {

	private GridView gv_grid;
	private EmblemListAdapter adapter;
	private int tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.team_emblem_activity);
		gv_grid = (GridView) this.findViewById(R.id.gv_grid);
		gv_grid.setOnItemClickListener(this);
		tag = getIntent().getIntExtra("tag", 1);
		adapter = new EmblemListAdapter(this,tag);
		gv_grid.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Only the grid index is returned, so the caller must map "pos" back to an emblem using
		// the same tag it passed in.
		Intent intent = new Intent();
		intent.putExtra("pos", position);
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
