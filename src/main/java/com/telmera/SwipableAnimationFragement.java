/*
 * Shows a swipeable pager of twenty full-size images, each page tied to a pair of raw audio clip
 * ids that are passed to fragementInterfaceObject for playing. Swiping goes through onPageSelected
 * to audioplay and the pair's first clip; tapping an image goes through audioplay2 and the second
 * clip, each storing the pair with setPlayers first. While a clip plays, overwraper is shown and
 * the previous and next buttons are hidden; the host calls onaudioFinish or onaudioFinish2 to undo
 * this, reading the page from MainActivity.index, which both paths write. onaudioFinish2 also
 * shows a loaded interstitial at page index 9 and 19, and setInterstitialAd keeps one loading,
 * with network location updates feeding its request. The host must be a MainActivity, and
 * fragementInterfaceObject must be set before onCreateView, which plays a clip.
 */
package com.telmera;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talvilio.AnimationFragementInterface;
import com.talvilio.MainActivity;
import com.talvilio.MainActivityInterface;
import com.talvilio.R;

public class SwipableAnimationFragement extends Fragment implements MainActivityInterface{

	private ImageView nextbtn;
	private ImageView previousbtn;
	/**
	 * Root of the inflated layout; also the view on which retryInterstitial is posted and
	 * cancelled.
	 */
	public View frameview;
	private ImageView img1;
	private Button overwraper;
	private Animation pulse;
	private AnimationFragementInterface fragementInterfaceObject;
	private MainActivity playclickaudio;
	/**
	 * Raw resource ids of the current page's two clips, stored by setPlayers; both are 0 until the
	 * first setPlayers call.
	 */
	public int player1;
	public int player2;
	private ViewPager viewPager;
	private InterstitialAd mInterstitialAd;
	  /**
	   * Replaced on each setInterstitialAd call; the old one is unregistered there, and the last
	   * one in onDestroyView.
	   */
	  private LocationListener locationListener;
	    private LocationManager locationManager;
	    private String locationProvider;
	    /**
	     * Written both by the listener and by getLastKnownLocation, and read by
	     * requestNewInterstitial; may be null.
	     */
	    private Location lastLocation;
	    private AdRequest adRequest ;
	/**
	 * Posted on frameview a minute after a failed load, and removed in onDestroyView so a pending
	 * retry does not run once the view is gone.
	 */
	private final Runnable retryInterstitial = new Runnable() {
		@Override
		public void run() {
			setInterstitialAd();
		}
	};
	
	public AnimationFragementInterface getFragementInterfaceObject() {
		return fragementInterfaceObject;
	}

	/**
	 * Must be called by the host before onCreateView, since onCreateView ends by calling player1
	 * on this object through playaudio1.
	 */
	public void setFragementInterfaceObject(
			AnimationFragementInterface fragementInterfaceObject) {
		this.fragementInterfaceObject = fragementInterfaceObject;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		frameview = inflater.inflate(R.layout.swipeanimationfragementlayout,
				null);

		// The host activity must be a MainActivity; this reference plays the button click sound.
		playclickaudio = (MainActivity) getActivity();

		pulse = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);

		overwraper = frameview.findViewById(R.id.overwraper);

		// Must run before playaudio1 below, which hides the previousbtn and nextbtn that this
		// binds.
		setImageAnimation(frameview);

		((MainActivity) getActivity())
				.setFragementInterfaceObject(this);

		((MainActivity) getActivity()).img1 = img1;
		
		
		// The banner uses this local request, which shadows the adRequest field and carries no
		// location.
		AdView mAdView = frameview.findViewById(R.id.adView);
  	    AdRequest adRequest = new AdRequest.Builder().build();
  	    mAdView.loadAd(adRequest);

		viewPager = frameview.findViewById(R.id.view_pager);
		ImagePagerAdapter adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
		overwraper.setVisibility(View.VISIBLE);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int currentitem = viewPager.getCurrentItem();
				((MainActivity)getActivity()).index = currentitem;
				// The index stored just above is what the finish callbacks later read to decide
				// which buttons to show.
				audioplay(currentitem);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		// Shows the overlay and hides the buttons, then passes whatever player1 holds to
		// fragementInterfaceObject.
		playaudio1();
		
		// Runs after frameview is set, because the ad's failure handler posts the retry on
		// frameview.
		setInterstitialAd();

		return frameview;
	}

	/**
	 * Called again from onAdClosed, and a minute after onAdFailedToLoad. Each close or failed load
	 * therefore builds a new InterstitialAd and starts a new request; the previous location
	 * listener is removed first.
	 */
	private void setInterstitialAd() {
		
		 locationProvider = LocationManager.NETWORK_PROVIDER;
		 locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
		 // Unregistering first keeps a single listener registered however often a close or failed
		 // load rebuilds the ad.
		 if (locationListener != null) {
			 locationManager.removeUpdates(locationListener);
		 }
	     locationListener = new LocationListener(){
	             @Override
	             public void onLocationChanged(Location location)
	             {
	                 lastLocation = location;
	             }

	             @Override
	             public void onStatusChanged(String provider, int status, Bundle extras)
	             {
	             }

	             @Override
	             public void onProviderEnabled(String provider)
	             {
	             }

	             @Override
	             public void onProviderDisabled(String provider)
	             {
	             }
	            };
	            // A minimum time and distance of 0 let every network fix overwrite lastLocation.
	            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
	                    0,
	                    0,
	                    locationListener);
	      
	      

	   // May be null when the device has no cached network fix. The ad request is then built with
	   // whatever lastLocation holds.
	   lastLocation = locationManager.getLastKnownLocation(locationProvider);

		// A new object on each call, so isLoaded in onaudioFinish2 refers to the latest request.
		mInterstitialAd = new InterstitialAd(getActivity());
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				setInterstitialAd();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// Not at once: offline, every load fails at once.
				frameview.postDelayed(retryInterstitial, 60000);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		requestNewInterstitial();
		
	}

	private void requestNewInterstitial() {

	   	 // Also flagged for child-directed treatment; mInterstitialAd must already exist, which
	   	 // setInterstitialAd, the only caller, ensures.
	   	 adRequest = new AdRequest.Builder()
	     .setLocation(lastLocation)
	     .tagForChildDirectedTreatment(true)
	     .build();
	    mInterstitialAd.loadAd(adRequest);

	}
	protected void audioplay(int currentitem) {

		// Shifts the zero-based page to the one-based case labels: page 0 hits case 1 and
		// audio1/audio2, page 13 hits case 14 and audio23/audio24.
		currentitem = currentitem + 1;

		// Cases 12 and 13 take audio37 to audio40, and cases 14 to 20 continue from audio23, so
		// case 20 gives audio35/audio36. A page outside 0 to 19 falls to default, leaving player1
		// and player2 unchanged and playing nothing.
		switch (currentitem) {
		case 1:
			setPlayers(R.raw.audio1, R.raw.audio2);
			playaudio1();
			break;
		case 2:
			setPlayers(R.raw.audio3, R.raw.audio4);
			playaudio1();
			break;
		case 3:
			setPlayers(R.raw.audio5, R.raw.audio6);
			playaudio1();
			break;
		case 4:
			setPlayers(R.raw.audio7, R.raw.audio8);
			playaudio1();
			break;
		case 5:
			setPlayers(R.raw.audio9, R.raw.audio10);
			playaudio1();
			break;
		case 6:
			setPlayers(R.raw.audio11, R.raw.audio12);
			playaudio1();
			break;
		case 7:
			setPlayers(R.raw.audio13, R.raw.audio14);
			playaudio1();
			break;
		case 8:
			setPlayers(R.raw.audio15, R.raw.audio16);
			playaudio1();
			break;
		case 9:
			setPlayers(R.raw.audio17, R.raw.audio18);
			playaudio1();
			break;
		case 10:
			setPlayers(R.raw.audio19, R.raw.audio20);
			playaudio1();
			break;
		case 11:
			setPlayers(R.raw.audio21, R.raw.audio22);
			playaudio1();
			break;
		case 12:
			setPlayers(R.raw.audio37, R.raw.audio38);
			playaudio1();
			break;
		case 13:
			setPlayers(R.raw.audio39, R.raw.audio40);
			playaudio1();
			break;
		case 14:
			setPlayers(R.raw.audio23, R.raw.audio24);
			playaudio1();
			break;
		case 15:
			setPlayers(R.raw.audio25, R.raw.audio26);
			playaudio1();
			break;
		case 16:
			setPlayers(R.raw.audio27, R.raw.audio28);
			playaudio1();
			break;
		case 17:
			setPlayers(R.raw.audio29, R.raw.audio30);
			playaudio1();
			break;
		case 18:
			setPlayers(R.raw.audio31, R.raw.audio32);
			playaudio1();
			break;
		case 19:
			setPlayers(R.raw.audio33, R.raw.audio34);
			playaudio1();
			break;
		case 20:
			setPlayers(R.raw.audio35, R.raw.audio36);
			playaudio1();
			break;
		default:
			break;
		}
	}

	/**
	 * Same page-to-clip table as audioplay, reached from an image tap, but each case ends with
	 * playaudio2 so the pair's second clip is used.
	 */
	protected void audioplay2(int currentitem) {
		currentitem = currentitem + 1;

		switch (currentitem) {
		case 1:
			setPlayers(R.raw.audio1, R.raw.audio2);
			playaudio2();
			break;
		case 2:
			setPlayers(R.raw.audio3, R.raw.audio4);
			playaudio2();
			break;
		case 3:
			setPlayers(R.raw.audio5, R.raw.audio6);
			playaudio2();
			break;
		case 4:
			setPlayers(R.raw.audio7, R.raw.audio8);
			playaudio2();
			break;
		case 5:
			setPlayers(R.raw.audio9, R.raw.audio10);
			playaudio2();
			break;
		case 6:
			setPlayers(R.raw.audio11, R.raw.audio12);
			playaudio2();
			break;
		case 7:
			setPlayers(R.raw.audio13, R.raw.audio14);
			playaudio2();
			break;
		case 8:
			setPlayers(R.raw.audio15, R.raw.audio16);
			playaudio2();
			break;
		case 9:
			setPlayers(R.raw.audio17, R.raw.audio18);
			playaudio2();

			break;
		case 10:
			setPlayers(R.raw.audio19, R.raw.audio20);
			playaudio2();
			break;
		case 11:
			setPlayers(R.raw.audio21, R.raw.audio22);
			playaudio2();
			break;
		case 12:
			setPlayers(R.raw.audio37, R.raw.audio38);
			playaudio2();
			break;
		case 13:
			setPlayers(R.raw.audio39, R.raw.audio40);
			playaudio2();
			break;
		case 14:
			setPlayers(R.raw.audio23, R.raw.audio24);
			playaudio2();
			break;
		case 15:
			setPlayers(R.raw.audio25, R.raw.audio26);
			playaudio2();
			break;
		case 16:
			setPlayers(R.raw.audio27, R.raw.audio28);
			playaudio2();
			break;

		case 17:
			setPlayers(R.raw.audio29, R.raw.audio30);
			playaudio2();
			break;
		case 18:
			setPlayers(R.raw.audio31, R.raw.audio32);
			playaudio2();
			break;
		case 19:
			setPlayers(R.raw.audio33, R.raw.audio34);
			playaudio2();
			break;
		case 20:
			setPlayers(R.raw.audio35, R.raw.audio36);
			playaudio2();
			break;
		default:
			break;
		}
	}

	// ---------------------------------------------------------
	// these methods start the audio player for the current image
	public void playaudio1() {

		// Overlay up and both buttons hidden for the clip's duration; in this class only the
		// finish callbacks bring the buttons back.
		overwraper.setVisibility(View.VISIBLE);
		previousbtn.setVisibility(View.GONE);
		nextbtn.setVisibility(View.GONE);

		// fragementInterfaceObject must be set by now, or this throws NullPointerException.
		fragementInterfaceObject.player1(player1);
	}

	public void playaudio2() {

		overwraper.setVisibility(View.VISIBLE);
		previousbtn.setVisibility(View.GONE);
		nextbtn.setVisibility(View.GONE);

		// Same steps as playaudio1, but passes the pair's second id.
		fragementInterfaceObject.player2(player2);
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	@Override
	public void onaudioFinish() {

		 overwraper.setVisibility(View.GONE);
		// Like onaudioFinish2: the clip can end after the fragment has left its activity.
		if (getActivity() == null) {
			return;
		}

		// Page 0 gets no previous button and page 19 no next button, so neither button steps past
		// either end; pages in between get both.
		if (((MainActivity) getActivity()).index > 0) {
			previousbtn.setVisibility(View.VISIBLE);
		}

		if (((MainActivity) getActivity()).index < 19) {
			nextbtn.setVisibility(View.VISIBLE);
		}
	}

	// hide the next and previous buttons
	@Override
	public void hidenextandPreviou() {

		previousbtn.setVisibility(View.GONE);
		nextbtn.setVisibility(View.GONE);

	}

	private void setImageAnimation(View v) {
		// Both start hidden and are copied into MainActivity's fields, so the activity holds the
		// same views.
		previousbtn = v.findViewById(R.id.previousbtn);
		nextbtn = v.findViewById(R.id.nextbtn);
		previousbtn.setVisibility(View.GONE);
		nextbtn.setVisibility(View.GONE);

		((MainActivity) getActivity()).previousbtn = previousbtn;
		((MainActivity) getActivity()).nextbtn = nextbtn;

		previousbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playclickaudio.setBackgroundaudio(R.raw.buttonclick);

				// on the last page this button acts as home and goes back to the first page
				if (((MainActivity) getActivity()).index == 19) 
					viewPager.setCurrentItem(0, true);
				else
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1,
						true);

			}
		});
		
		nextbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next is never shown on page 19, so this steps within the twenty pages; the page
				// change then runs onPageSelected and plays the new page's first clip.
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1,
						true);

				playclickaudio.setBackgroundaudio(R.raw.buttonclick);

			}
		});
	}

	@Override
	public void setPlayers(int id1, int id2) {

		// Only records the ids; nothing plays until playaudio1 or playaudio2.
		player1 = id1;
		player2 = id2;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {

		super.onDetach();
		((RelativeLayout) frameview).removeAllViews();
		Runtime.getRuntime().gc();
		System.gc();
	}

	@Override
	public void onaudioFinish2() {

		 overwraper.setVisibility(View.GONE);
		if (getActivity() != null) {
			
			// show the interstitial after the tenth and the last page
			if (((MainActivity)getActivity()).index==9&& mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
			if (((MainActivity)getActivity()).index==19&& mInterstitialAd.isLoaded()) {
			
				mInterstitialAd.show();
				
			}

			if (((MainActivity) getActivity()).index > 0) {
				previousbtn.setVisibility(View.VISIBLE);
				// Resets the image, because on page 19 the same button shows homebtn.
				previousbtn.setImageResource(R.drawable.previos);
			}

			if (((MainActivity) getActivity()).index < 19) {
				nextbtn.setVisibility(View.VISIBLE);
			}

			// Placed after the index > 0 block so homebtn overwrites the previos image set there
			// on page 19.
			if (((MainActivity) getActivity()).index == 19) {
				previousbtn.setVisibility(View.VISIBLE);
				previousbtn.setImageResource(R.drawable.homebtn);
			}

		}
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		frameview.removeCallbacks(retryInterstitial);
		// locationListener is non-null here because onCreateView calls setInterstitialAd
		// unconditionally.
		locationManager.removeUpdates(locationListener);
	}

	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Twenty pages, matching audioplay's cases 1 to 20 and the index 19 checks for the last
		 * page.
		 */
		private int[] mImages = { 
				R.drawable.extra_hd_01,
				R.drawable.extra_hd_02,
				R.drawable.extra_hd_03, 
				R.drawable.extra_hd_04,
				R.drawable.extra_hd_05,
			    R.drawable.extra_hd_06, 
				R.drawable.extra_hd_07, 
				R.drawable.extra_hd_08,
				R.drawable.extra_hd_09,
				R.drawable.extra_hd_10, 
				R.drawable.extra_hd_11,
			    R.drawable.extra_hd_12,
				R.drawable.extra_hd_13, 
				R.drawable.extra_hd_14, 
				R.drawable.extra_hd_15,
				R.drawable.extra_hd_16, 
				R.drawable.extra_hd_17,
				R.drawable.extra_hd_18, 
				R.drawable.extra_hd_19,
				R.drawable.extra_hd_20
		};
		

		@Override
		public int getCount() {
			return mImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity is enough.
			return view == object;
		}

		/**
		 * Holds only the most recently created page; each click handler works on its own v
		 * instead.
		 */
		private ImageView imageView;

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			Context context = getActivity();
			imageView = new ImageView(context);
			context.getResources().getDimensionPixelSize(
					R.dimen.padding_medium);
			
			imageView.setScaleType(ImageView.ScaleType.FIT_END);
			
			// Decodes a fresh full-size bitmap each time a page is created; destroyItem recycles
			// it.
			imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), mImages[position]));

			container.addView(imageView, 0);
			
		
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					overwraper.setVisibility(View.VISIBLE);
					// Reads the pager's current item and records it in MainActivity.index for the
					// finish callbacks before choosing the clip.
					int currentitem = viewPager.getCurrentItem();
					((MainActivity)getActivity()).index = currentitem;
					audioplay2(currentitem);
					// pulse is loaded in onCreateView before the adapter is set, so it exists
					// before any page does.
					v.startAnimation(pulse);
				}
			});
			
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			 
			// This assumes the page drawable is a BitmapDrawable, as set by setImageBitmap in
			// instantiateItem with a bitmap of the page's own, not the resources' cached one. The
			// bitmap is released when a page leaves the pager's retained range.
			if (object != null) {
				ImageView im = (ImageView) object;
				((BitmapDrawable) im.getDrawable()).getBitmap().recycle();
				
				 Runtime.getRuntime().gc();
				  System.gc();
				
		    }
			// Removed after recycling, as the pager no longer shows this page.
			container.removeView((View) object);
		}
	}
	
}
