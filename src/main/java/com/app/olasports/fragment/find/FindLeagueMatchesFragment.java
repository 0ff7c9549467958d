/*
 * Declares an empty support Fragment with no view or behaviour.
 */
package com.app.olasports.fragment.find;

import android.support.v4.app.Fragment;

public class FindLeagueMatchesFragment extends Fragment{
}
