/*
 * Runs a full-screen pager over images described by a JSON string in the "setting" extra, in one
 * of three modes. In view mode the title bar stays hidden and a circle or icon page indicator may
 * be added. In select mode a checkbox tracks chosen paths up to a limit, and the title shows the
 * count. In delete mode a button removes the current page, and the back button finishes with the
 * remaining paths under "deleted" or the chosen ones under "selected". imagePaths and imageViews
 * are appended together and removed together at the current index, so their positions stay
 * aligned.
 */
package com.solranor.im.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.PageIndicator;
import com.solranor.im.R;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.ImageViewerSettings;
import com.solranor.im.components.OnImageTapListener;
import com.solranor.im.components.ZGImageView;
import com.solranor.im.utils.DensityUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnImageTapListener {
	/**
	 * Values of the settings' mode. onCreate sets up different controls for each, and
	 * finishWithResult sets a result only for select and delete.
	 */
	public final static int MODE_VIEW = 0;
	public final static int MODE_SELECT = 1;
	public final static int MODE_DELETE = 2;

	/**
	 * Indicator types, read only in view mode; INDICATOR_NONE adds no indicator view.
	 */
	public final static int INDICATOR_CIRCLE = 0;
	public final static int INDICATOR_ICON = 1;
	public final static int INDICATOR_NONE = 2;

	/**
	 * Paths in page order. It shrinks as images are deleted, and its final contents become the
	 * "deleted" extra.
	 */
	List<String> imagePaths;
	/**
	 * One view per path, at the same index as in imagePaths.
	 */
	ArrayList<ZGImageView> imageViews;
	private PageIndicator pageIndicator;
	private ViewPager viewPager;
	/**
	 * Index of the page on screen. It starts at the settings' position and onPageSelected keeps it
	 * current.
	 */
	private int currentPosition;
	private ImagePagerAdapter pagerAdapter;
	private boolean longPressEnabled;
	private boolean zoomable;
	/**
	 * When set, any tap on an image finishes at once without setting a result.
	 */
	private boolean finishWhenDone;
	/**
	 * Whether a tap flips the title bar: false in view mode, true in select and delete modes.
	 */
	private boolean tapToggles;
	/**
	 * Mirrors the title bar's visibility so onImageTap knows which way to flip it.
	 */
	private boolean titleBarVisible;
	private View titleBar;
	private int viewMode;

	/**
	 * Paths keyed by their original load index; onCheckedChanged reads the current page's path
	 * from here.
	 */
	private SparseArray<String> pathsByIndex;
	/**
	 * Upper limit on selectedPaths. Checking one more image than this shows an alert and unchecks
	 * the box.
	 */
	private int maxSelection;
	private CheckBox selectionCheck;
	/**
	 * Chosen paths in the order they were checked, seeded from the settings' selected array.
	 */
	private LinkedList<String> selectedPaths;
	/**
	 * Title text view; in select mode it shows how many images are chosen.
	 */
	private TextView countText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fullscreen flag and no-title feature are requested before setContentView, so the
		// layout fills the screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.image_viewer_layout);

		RelativeLayout container = (RelativeLayout) findViewById(R.id.image_viewer_container);
		titleBar = findViewById(R.id.image_viewer_title);
		findViewById(R.id.btn_left).setOnClickListener(this);
		countText = (TextView) findViewById(R.id.activity_title);
		ImageButton delete = (ImageButton) findViewById(R.id.btn_delete);

		Bundle args = getIntent().getExtras();

		ImageViewerSettings settings = new ImageViewerSettings();
		// Every option comes from this one JSON string, so the extras must carry a "setting"
		// entry.
		settings.parse(args.getString("setting"));

		//获取设置
		zoomable = settings.isZoomable();
		finishWhenDone = settings.isFinishOnTap();
		currentPosition = settings.getCurrentPosition();
		longPressEnabled = settings.isLongPressEnabled();

		//传入的图片
		JSONArray images = settings.getImages();

		// With no images the activity finishes immediately and none of the views below are set up.
		if (images == null || images.length() == 0) {
			finish();
			return;
		}

		imagePaths = new ArrayList<String>();
		pathsByIndex = new SparseArray<String>();
		imageViews = new ArrayList<ZGImageView>();

		String path;
		try {
			// Each path goes into the list, the index map and a new view at the same index. A
			// JSONException ends the loop and keeps the images read before it.
			for (int i = 0; i < images.length(); i++) {
				path = images.getString(i);
				imagePaths.add(path);
				pathsByIndex.put(i, path);
				addImage(i, path);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int backgroundColor = settings.getBackgroundColor();

		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new ImagePagerAdapter(this);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setBackgroundColor(backgroundColor);

		viewMode = settings.getMode();

		viewPager.addOnPageChangeListener(this);

		if (viewMode == MODE_VIEW) {
			//获取调页圆点模式
			int indicatorType = settings.getIndicatorType();

			boolean showIndecator = true;
			// The circle indicator snaps from dot to dot instead of sliding along with the scroll.
			if (indicatorType == INDICATOR_CIRCLE) {
				pageIndicator = new CirclePageIndicator(this);
				((CirclePageIndicator)pageIndicator).setSnap(true);
			} else if (indicatorType == INDICATOR_ICON) {
				pageIndicator = new IconPageIndicator(this);
			} else if (indicatorType == INDICATOR_NONE) {
				showIndecator = false;
			}
			// In view mode taps never toggle the title bar, so it stays hidden.
			tapToggles = false;
			setTitleBarVisible(false);
			if (showIndecator) {
				// The indicator is centred at the bottom, 10 dp above the edge; its padding of 10
				// below is in raw pixels.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				params.bottomMargin = DensityUtils.dpToPx(this, 10);
				container.addView((View) pageIndicator, params);

				((View)pageIndicator).setPadding(10, 10, 10, 10);
				// The indicator follows the pager and reports page changes to this activity as
				// well.
				pageIndicator.setViewPager(viewPager);
				pageIndicator.setOnPageChangeListener(this);
			}

			viewPager.setCurrentItem(currentPosition);
		} else if (viewMode == MODE_SELECT) {
			// Select mode shows the title bar with the count and the selection checkbox.
			tapToggles = true;
			setTitleBarVisible(true);

			selectedPaths = new LinkedList<String>();

			JSONArray selected = settings.getSelected();
			if (selected != null) {
				try {
					for (int i = 0; i < selected.length(); i++) {
						selectedPaths.add(selected.getString(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			maxSelection = settings.getMaxSelection();
			selectionCheck = (CheckBox) findViewById(R.id.selection_check);
			// The checkbox starts checked if the starting page's path is already selected, so
			// currentPosition must be a valid index into imagePaths.
			selectionCheck.setChecked(selectedPaths.contains(imagePaths.get(currentPosition)));
			// The listener is attached after the initial setChecked, so the starting state is not
			// counted as a user toggle.
			selectionCheck.setOnCheckedChangeListener(this);
			selectionCheck.setVisibility(View.VISIBLE);

			// The count starts at the number of preselected paths, e.g. "2" when two were passed
			// in.
			countText.setText(String.valueOf(selectedPaths.size()));

			viewPager.setCurrentItem(currentPosition);
		} else if (viewMode == MODE_DELETE) {
			tapToggles = true;
			setTitleBarVisible(true);

			// Delete mode reveals the delete button and sends its clicks to onClick.
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(this);

			viewPager.setCurrentItem(currentPosition);
		}
	}

	/**
	 * Builds the view for one image and routes its taps to onImageTap. The long-press setting is
	 * passed as zoom-enabled, and zoomable is set separately.
	 */
	private void addImage(int index, String path) {
		pathsByIndex.put(index, path);
		ZGImageView imageView = new ZGImageView(this);
		imageView.setImage(path);
		imageView.setCallback(this);
		imageView.setZoomEnabled(longPressEnabled);
		imageView.setZoomable(zoomable);
		imageViews.add(imageView);
	}

	/**
	 * Sets a result that depends on the mode, then finishes. Delete mode returns RESULT_OK with
	 * the remaining paths even when none are left. Select mode returns RESULT_OK with "selected"
	 * only if at least one path is chosen and RESULT_CANCELED otherwise. View mode sets no result.
	 */
	private void finishWithResult() {
		Intent result = new Intent();
		if (viewMode == MODE_DELETE) {
			String[] images = new String[imagePaths.size()];
			for (int i = 0; i < imagePaths.size(); i++) {
				images[i] = imagePaths.get(i);
			}
			result.putExtra("deleted", images);

			setResult(RESULT_OK, result);

		} else if (viewMode == MODE_SELECT) {
			// For example, three chosen paths give a three-element array and RESULT_OK, while none
			// gives RESULT_CANCELED.
			String[] images = new String[selectedPaths.size()];
			for (int i = 0; i < selectedPaths.size(); i++) {
				images[i] = selectedPaths.get(i);
			}
			if (images.length > 0) {
				result.putExtra("selected", images);
				setResult(RESULT_OK, result);
			} else {
				setResult(RESULT_CANCELED);
			}
		}

		finish();
	}

	/**
	 * Hook told whether the last page is showing; it does nothing here, so a subclass can override
	 * it.
	 */
	protected void setLastPageState(boolean isLastPage) {
	}

	/**
	 * Sets the checkbox with the listener detached, so onCheckedChanged does not run and
	 * selectedPaths stays untouched.
	 */
	private void setCheckedSilently(boolean checked) {
		selectionCheck.setOnCheckedChangeListener(null);
		selectionCheck.setChecked(checked);
		selectionCheck.setOnCheckedChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Records the new page and reports whether it is the last one; with 5 images, page 4 counts as
	 * last. In select mode it then syncs the checkbox with whether this page's path is chosen.
	 */
	@Override
	public void onPageSelected(int page) {
		currentPosition = page;
		if (currentPosition == imagePaths.size() - 1) {
			setLastPageState(true);
		} else {
			setLastPageState(false);
		}

		if (viewMode == MODE_SELECT && tapToggles) {
			setCheckedSilently(selectedPaths.contains(imagePaths.get(page)));
		}
	}

	@Override
	public void onClick(View v) {
		// The back button returns whatever the current mode collects.
		if (v.getId() == R.id.btn_left) {
			finishWithResult();
		} else if (v.getId() == R.id.btn_delete) {
			// Delete takes the current path and its view out of both lists at the same index,
			// refreshes the pager and steps back one page unless already on the first.
			imagePaths.remove(currentPosition);
			// Removing the only remaining image finishes with an empty "deleted" array.
			if (imagePaths.size() == 0) {
				finishWithResult();
			}
			imageViews.remove(currentPosition);
			pagerAdapter.notifyDataSetChanged();
			if (currentPosition > 0) {
				viewPager.setCurrentItem(currentPosition - 1);
			}
		}
	}

	/**
	 * Adds or removes the current page's path, then updates the count.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int count = selectedPaths.size();
		String path = pathsByIndex.get(currentPosition);

		if (isChecked) {
			// With the selection full, e.g. 9 chosen and a limit of 9, checking shows the limit in
			// an alert and unchecks silently, so the list never grows past the limit.
			if (count >= maxSelection) {
				String msg = String.format(getString(R.string.alert_image_selection_exceed), maxSelection);
				new AlertDialogBuilder(this).setMessage(msg).setCancelable(false).setPositiveButton(R.string.alert_positive_know).show();
				setCheckedSilently(false);
				return;
			} else {
				selectedPaths.add(path);
			}
		} else {
			// Removing a path that is not in the list leaves it unchanged.
			selectedPaths.remove(path);
		}

		countText.setText(String.valueOf(selectedPaths.size()));
	}

	/**
	 * With finishWhenDone set, a tap finishes at once. Otherwise the tap flips the title bar, but
	 * only in modes where tapToggles is on.
	 */
	@Override
	public void onImageTap() {
		if (finishWhenDone) {
			finish();
			return;
		}

		if (tapToggles) {
			setTitleBarVisible(!titleBarVisible);
		}
	}

	/**
	 * The bar uses GONE rather than INVISIBLE, so when hidden it takes no space in the layout.
	 */
	private void setTitleBarVisible(boolean visible) {
		titleBarVisible = visible;
		if (visible) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
	}
}
