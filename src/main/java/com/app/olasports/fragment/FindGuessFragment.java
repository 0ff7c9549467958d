/*
 * Inflates the guess layout and fills its ListView with a FindGuessListAdapter, built from the
 * view's context and the fixed argument 2. No data is fetched here, and the click handler reacts
 * to no view ids.
 */
package com.app.olasports.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.olasports.R;
import com.app.olasports.adapter.FindGuessListAdapter;

public class FindGuessFragment extends Fragment implements View.OnClickListener {

    private View appointView;
    private ListView lv_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        appointView = inflater.inflate(R.layout.find_guess_fragment, container, false);
        lv_list = (ListView) appointView.findViewById(R.id.lv_list);
        lv_list.setAdapter(new FindGuessListAdapter(appointView.getContext(), 2));
        return appointView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
