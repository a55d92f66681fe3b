package com.talvilio;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a GIF resource and starts its animation where the platform decodes it as an Animatable
 * (API 28 and later).
 */
public class AnimatedGifImageView extends ImageView {

	/**
	 * How the GIF is scaled, named as in ImageView.ScaleType.
	 */
	public enum TYPE {
		FIT_CENTER
	}

	public AnimatedGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAnimatedGif(int resId, TYPE type) {
		setScaleType(ScaleType.valueOf(type.name()));
		setImageResource(resId);
		Drawable drawable = getDrawable();
		if (drawable instanceof Animatable) {
			((Animatable) drawable).start();
		}
	}

}
