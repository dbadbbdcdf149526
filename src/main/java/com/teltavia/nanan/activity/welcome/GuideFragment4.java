/*
 * Last welcome-guide page: inflates its layout and, when the enter view is tapped, starts the main
 * screen.
 */
package com.teltavia.nanan.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.main.MainActicityBottomMenu;

public class GuideFragment4 extends Fragment{

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view=inflater.inflate(R.layout.guide_fragment_4, container,false);
		view.findViewById(R.id.tvInNew).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),MainActicityBottomMenu.class));
				// Finishing the host activity removes the guide from the back stack, so Back from
				// the main screen does not return to it.
				getActivity().finish();
			}
		});
		return view;
	}	
}
