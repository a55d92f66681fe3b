/*
 * Inflates the splash layout as this fragment's view without a parent, so the layout's root
 * ignores any container layout parameters.
 */
package com.mirotia;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvilio.R;

public class SplashFragement extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.splash, null);
	}

}
