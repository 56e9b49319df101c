package com.fenvalio.listrowhelper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shopalongapp.R;

/**
 * The two pages of the receipt capture tips; each page shows the picture of its tip, while the
 * hosting activity shows the matching tip text above the pager.
 */
public class TipFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * Picture of each page, in page order.
	 */
	private static final int[] TIP_IMAGES = { R.drawable.camera, R.drawable.upload_receipt };

	public TipFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return TipFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return TIP_IMAGES.length;
	}

	public static class TipFragment extends Fragment {

		private static final String ARG_POSITION = "position";

		/**
		 * The page is passed as an argument, so a fragment the system recreates shows the same
		 * tip.
		 */
		public static TipFragment newInstance(int position) {
			TipFragment fragment = new TipFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_POSITION, position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			FrameLayout layout = new FrameLayout(getActivity());
			ImageView tipImage = new ImageView(getActivity());
			tipImage.setImageResource(TIP_IMAGES[getArguments().getInt(ARG_POSITION)]);
			tipImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			tipImage.setAdjustViewBounds(true);
			layout.addView(tipImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			return layout;
		}
	}
}
