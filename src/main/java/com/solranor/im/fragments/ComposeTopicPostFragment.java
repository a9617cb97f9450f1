/*
 * Runs a post composer with three tabs (title, text and images); setMode switches which input is
 * visible and binds the parent KeyboardFragment's keyboard to the focused text field. Hot topics
 * are fetched into a TopicStagger, and tapping one fills the title. submit checks the title and
 * content, builds a TopicRequestBuilder, shows a loading dialog and hands the image paths to
 * ImageUploader with this fragment as the listener. onSubmitResult(true) then calls submitPost,
 * which attaches the uploaded paths and sends the request; success ends the host activity with
 * RESULT_OK. Tapping the add tile in the image grid opens the chooser, and tapping any other tile
 * offers to delete it.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solranor.im.R;
import com.solranor.im.request.HotTopicsRequest;
import com.solranor.im.request.TopicRequestBuilder;
import com.solranor.im.components.ActionMenu;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.AlertDialogListener;
import com.solranor.im.components.AttachImageView;
import com.solranor.im.components.HeaderSelectListener;
import com.solranor.im.components.LoadingDialog;
import com.solranor.im.components.TopicStagger;
import com.solranor.im.entities.AttachItem;
import com.solranor.im.mvp.bean.parser.Topic;
import com.solranor.im.mvp.search.TopicSearchAdapter.OnTopicClickListener;
import com.solranor.im.helper.ImageUploader;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.helper.OnImageSelectListener;
import com.solranor.widgets.VerticalEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComposeTopicPostFragment extends CameraFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnTopicClickListener,
		InputHandler, OnImageSelectListener {
	/**
	 * Request code that onActivityResult checks before reading the "selected" string array from
	 * the result intent.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;
	private ImageView titleButton, textButton, imageButton;
	private TopicRequestBuilder postRequest;
	private VerticalEditText textInput, titleInput;
	AttachImageView imageGrid;
	private PostMode mode;
	ImageUploader imageUploader;
	TopicStagger topicList;
	private View titleContainer;
	private LoadingDialog progressDialog;
	private ActionMenu itemMenu;

	private void setTabSelected(ImageView button, boolean selected) {
		button.setBackgroundResource(selected ? R.drawable.icon_post_select_bg
				: 0);
		button.setSelected(selected);
	}

	/**
	 * Does nothing when the mode is unchanged. The mode field is assigned before focusInput runs
	 * because focusInput reads it to choose which field to bind. Image mode only swaps visibility
	 * and does not move focus. Because mode starts as null, the first call from onCreateView
	 * always takes effect.
	 */
	private void setMode(PostMode mode) {
		if (this.mode != mode) {
			this.mode = mode;
			if (mode == PostMode.Title) {
				focusInput();
				updateVisibility(true, false, false);
			} else if (mode == PostMode.Text) {
				focusInput();
				updateVisibility(false, true, false);
			} else if (mode == PostMode.Image) {
				updateVisibility(false, false, true);
			}
		}
	}

	/**
	 * Exactly one flag is true at each call site, so one tab is highlighted and one panel is
	 * visible at a time.
	 */
	private void updateVisibility(boolean title, boolean text, boolean image) {
		setTabSelected(titleButton, title);
		setTabSelected(textButton, text);
		setTabSelected(imageButton, image);
		textInput.setVisibility(text ? View.VISIBLE : View.GONE);
		titleContainer.setVisibility(title ? View.VISIBLE : View.GONE);
		imageGrid.setVisibility(image ? View.VISIBLE : View.GONE);
	}

	private void showProgress() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void hideProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void loadHotTopics() {
		// Expects a "hot" array of objects with "id" and "name". A JSONException on any entry is
		// printed, and none of the topics reach the list. Error messages are ignored.
		new HotTopicsRequest().setOptions(true, true).setCallback(new JsonCallback() {
			@Override
			public void onJson(JSONObject response) {
				try {
					Topic[] topics;
					JSONArray array = response.getJSONArray("hot");
					topics = new Topic[array.length()];
					for (int i = 0; i < array.length(); i++) {
						Topic topic = new Topic();
						topic.setId(array.getJSONObject(i).getInt("id"));
						topic.setName(array.getJSONObject(i).getString("name"));
						topics[i] = topic;
					}
					topicList.addTopics(topics);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onMessage(String errorMessage) {

			}
		}).send();
	}

	/**
	 * On an empty title, shows a non-cancelable alert and switches to the title tab so the user
	 * can fix it.
	 */
	private boolean validateTitle() {
		if (TextUtils.isEmpty(titleInput.getText())) {
			new AlertDialogBuilder(getActivity())
					.setMessage(R.string.alert_post_topic_empty)
					.setCancelable(false)
					.setPositiveButton(R.string.alert_positive_ok).show();
			setMode(PostMode.Title);
			return false;
		}
		return true;
	}

	private boolean validateContent() {
		// a count of 1 means only the "add image" tile is present
		if (TextUtils.isEmpty(textInput.getText()) && imageGrid.getCount() == 1) {
			new AlertDialogBuilder(getActivity())
					.setMessage(R.string.alert_post_content_empty)
					.setCancelable(false)
					.setPositiveButton(R.string.alert_positive_ok).show();
			setMode(PostMode.Text);
			return false;
		}
		return true;
	}

	/**
	 * Runs only after a successful upload. The JSON "images" field is set only when the uploader
	 * returned at least one path, so a text-only post has no images entry.
	 */
	private void submitPost() {
		String[] urls = imageUploader.getPaths();
		JSONArray images = new JSONArray();
		for (String url : urls) {
			images.put(url);
		}
		if (images.length() != 0) {
			postRequest.setImages(images);
		}
		postRequest.setCallback(new JsonCallback() {
			@Override
			public void onJson(JSONObject response) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}

			@Override
			protected void onMessage(String errorMessage) {
				new AlertDialogBuilder(getActivity()).setMessage(errorMessage)
						.setPositiveButton(R.string.alert_positive_ok)
						.setCancelable(false).show();
			}
		}).send();
	}

	@Override
	public void onTopicClick(Topic topic) {
		titleInput.setText(topic.getName());
	}

	@Override
	protected void onImagesSelected(String... paths) {
		imageGrid.addImages(paths);
	}

	@Override
	public void onSubmitResult(boolean succeed) {
		hideProgress();
		if (succeed) {
			submitPost();
		} else {
			new AlertDialogBuilder(getActivity())
					.setMessage(getString(R.string.alert_moment_submit_failure))
					.setPositiveButton(R.string.alert_positive_agree)
					.setNegativeButton(R.string.alert_negative)
					.setListener(new AlertDialogListener() {
						@Override
						public void onDialogButton(int button) {
							if (button == 0) {
								imageUploader.clear();
							}
						}
					}).show();
		}
	}

	@Override
	public void onOptionSelected(int id) {
		// Option -101 opens the camera. Option -102 opens the gallery capped at the grid's
		// remaining free slots.
		switch (id) {
		case -101:
			launchCamera(false);
			break;
		case -102:
			launchGallery(imageGrid.getRemainingCount());
			break;
		}
	}

	/**
	 * Validation stops at the first failure, so an empty title never triggers the content alert.
	 * The paths array has one slot per grid item, including the add tile. A slot stays null when
	 * its item has no path. With three photos plus the tile, count is 4 and one entry is null.
	 */
	public void submit() {
		if (!validateTitle() || !validateContent()) {
			return;
		}
		showProgress();
		postRequest = new TopicRequestBuilder();
		postRequest.setTitle(titleInput.getText().toString());
		if (!TextUtils.isEmpty(textInput.getText())) {
			postRequest.setContent(textInput.getText().toString());
		}
		int count = imageGrid.getCount();
		String[] paths = new String[count];
		for (int i = 0; i < count; i++) {
			AttachItem item = imageGrid.getItem(i);
			if (item.getPath() != null) {
				paths[i] = item.getPath();
			}
		}
		// Since the array length equals the grid count, the direct onSubmitResult(true) branch is
		// reached only when the grid reports zero items.
		if (paths.length > 0) {
			imageUploader.upload(getActivity(), this, paths);
		} else {
			onSubmitResult(true);
		}
	}

	@Override
	public void focusInput() {
		// Assumes the parent fragment is a KeyboardFragment. The cast fails if the fragment is
		// hosted elsewhere.
		if (mode == PostMode.Title) {
			((KeyboardFragment) getParentFragment()).bindInput(titleInput);
			titleInput.requestFocus();
		} else if (mode == PostMode.Text) {
			((KeyboardFragment) getParentFragment()).bindInput(textInput);
			textInput.requestFocus();
		}
	}

	@Override
	public boolean handleBack() {
		KeyboardFragment fragment = (KeyboardFragment) getParentFragment();
		if (fragment.isKeyboardShown()) {
			fragment.getKeyboardView().hide();
			return false;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_PICK_IMAGE) {
				String[] selectedImages = data
						.getStringArrayExtra("selected");
				// Spacing is adjusted even when the picker returned nothing.
				imageGrid.adjustSpacing();
				if (selectedImages == null || selectedImages.length == 0) {
					return;
				}
				for (String imagePath : selectedImages) {
					imagePath = imagePath.replaceAll("file://", "");
					imageGrid.addImage(imagePath);
				}
				// Refreshes and re-lays out the grid once after every path has been added, rather
				// than once per image.
				imageGrid.refresh();
				imageGrid.invalidate();
				imageGrid.requestLayout();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.post_title_btn) {
			setMode(PostMode.Title);
		} else if (v.getId() == R.id.post_text_btn) {
			setMode(PostMode.Text);
		} else if (v.getId() == R.id.post_image_btn) {
			setMode(PostMode.Image);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View layout = inflater.inflate(R.layout.compose_topic_post_layout,
				container, false);
		titleButton = (ImageView) layout.findViewById(R.id.post_title_btn);
		textButton = (ImageView) layout.findViewById(R.id.post_text_btn);
		imageButton = (ImageView) layout.findViewById(R.id.post_image_btn);
		titleInput = (VerticalEditText) layout.findViewById(R.id.post_title);
		textInput = (VerticalEditText) layout.findViewById(R.id.post_text);
		imageGrid = (AttachImageView) layout.findViewById(R.id.post_image);
		imageGrid.setOnItemClickListener(this);
		titleButton.setOnClickListener(this);
		textButton.setOnClickListener(this);
		imageButton.setOnClickListener(this);
		progressDialog = new LoadingDialog(getActivity());
		progressDialog.setMessage(getString(R.string.waiting_default));
		imageUploader = new ImageUploader();
		topicList = (TopicStagger) layout.findViewById(R.id.topic_name_list);
		topicList.setListener(this);
		titleContainer = layout.findViewById(R.id.title_container);
		// The initial mode is title. If arguments are present, the title is prefilled from
		// "topic_name" and the mode moves to text, so a caller that passes a topic lands directly
		// on the body.
		setMode(PostMode.Title);
		loadHotTopics();

		Bundle args = getArguments();
		if (args != null) {
			String topicName = args.getString("topic_name");
			titleInput.setText(topicName);
			setMode(PostMode.Text);
		}
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog that is still showing when the fragment is destroyed.
		hideProgress();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// id -1 is the "add image" tile
		if (id == -1L) {
			showChooser();
		} else {
			if (itemMenu == null) {
				itemMenu = new ActionMenu(getActivity());
				itemMenu.addItem(1,
						R.string.menu_text_delete);
			}
			itemMenu.setListener(new HeaderSelectListener() {
				@Override
				public void onOptionSelected(int id) {
					if (id == 1) {
						imageGrid.removeImage(position);
					}
				}
			});
			itemMenu.show();
		}
	}
}
