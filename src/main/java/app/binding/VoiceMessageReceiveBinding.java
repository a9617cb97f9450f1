/*
 * Wraps a FrameLayout-rooted layout holding a VoiceMessageReceive view, a duration
 * VerticalTextView and an ImageView. bind resolves the three children in that order and throws a
 * NullPointerException naming the first missing id. The inflate overloads inflate without
 * attaching, attach on request and then bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.VoiceMessageReceive;
import com.solranor.widgets.VerticalTextView;

/**
 * ViewBinding helper for R.layout.t3.
 */
public final class VoiceMessageReceiveBinding implements androidx.viewbinding.ViewBinding {
	@NonNull
	private final FrameLayout root;

	@NonNull
	public final VoiceMessageReceive voiceReceive;

	@NonNull
	public final VerticalTextView durationText;

	@NonNull
	public final ImageView avatarView;

	private VoiceMessageReceiveBinding(@NonNull FrameLayout root, @NonNull VoiceMessageReceive voiceReceive, @NonNull VerticalTextView durationText, @NonNull ImageView avatarView) {
		this.root = root;
		this.voiceReceive = voiceReceive;
		this.durationText = durationText;
		this.avatarView = avatarView;
	}

	@NonNull
	@Override
	public FrameLayout getRoot() {
		return root;
	}

	@NonNull
	public static VoiceMessageReceiveBinding bind(@NonNull View rootView) {
		int id;
		// Example: with the voice view and duration text found but R.id.wb absent, id is R.id.wb
		// at the break and the exception names that resource.
		missingId:
		{
			id = R.id.V5;
			VoiceMessageReceive voiceReceive = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(voiceReceive == null) {
				break missingId;
			}

			id = R.id.Z5;
			VerticalTextView durationText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(durationText == null) {
				break missingId;
			}

			id = R.id.wb;
			ImageView avatarView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if(avatarView == null) {
				break missingId;
			}

			// Requires the layout's top view to be a FrameLayout; any other type makes this cast
			// throw ClassCastException.
			return new VoiceMessageReceiveBinding((FrameLayout) rootView, voiceReceive, durationText, avatarView);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static VoiceMessageReceiveBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static VoiceMessageReceiveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// parent only supplies layout params here; the view joins parent below, and only when
		// attachToParent is true.
		View root = inflater.inflate(R.layout.t3, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

}
