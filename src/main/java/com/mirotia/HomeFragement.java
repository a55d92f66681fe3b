/*
 * Inflates the home layout, keeps its image view and starts the animated GIF view playing the play
 * drawable, scaled to fit centered inside the view. The other lifecycle callbacks only defer to
 * the base fragment. The returned view becomes this fragment's content in the host's frame layout.
 */
package com.mirotia;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvilio.AnimatedGifImageView;
import com.talvilio.R;

public class HomeFragement extends Fragment {

	private ImageView homeimage;
	private AnimatedGifImageView animatedGifImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so layout parameters on the layout's root are not resolved
		// against the container.
		View v = inflater.inflate(R.layout.showanimatls, null);
		homeimage = v.findViewById(R.id.homeimage);

		animatedGifImageView = v.findViewById(R.id.animatedGifImageView);
		animatedGifImageView.setAnimatedGif(R.drawable.play, AnimatedGifImageView.TYPE.FIT_CENTER);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
 
	@Override
	public void onDetach() {
		super.onDetach();
	}
	

}
