/*
 * Builds the screen for writing a moment, sharing text or an image into one, or forwarding an
 * existing moment, laid out as rows of a horizontally managed RecyclerView: an editor, an
 * attachment or forwarded-moment row, a toolbar, and location, audience and share-to-feed rows.
 * The inner ComposeAdapter owns the typed text and the attachment list, and picks a holder for
 * each row from the row id and the first attachment's type. Media from the camera, picker or a
 * gallery event comes in through deliverMediaResult, which edits the attachment list, resizes or
 * rebinds the attachment row and updates the enabledTypes map that the toolbar row reads. The
 * right button checks the input and hands a copy of the attachments, plus text, location, audience
 * and flags, to the presenter. onSendSuccess marks the moment submitted so that finish stops
 * asking for confirmation.
 */
package com.solranor.im.mvp.moment.compose;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalLayoutManager;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.adapters.ItemClickListener;
import com.solranor.im.adapters.ItemLongClickListener;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.components.BorderViewGroup;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.components.TimeLineImageViewerLayout;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.components.TopicVerticalEditText;
import com.solranor.im.components.VideoThumbView;
import com.solranor.im.events.PhotosEvent;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.fragments.BaseMediaFragment;
import com.solranor.im.fragments.KeyboardAwareFragment;
import com.solranor.im.helper.AppForeground;
import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.holders.ForwardImagesViewHolder;
import com.solranor.im.holders.ForwardTextHolder;
import com.solranor.im.holders.ForwardTextViewHolder;
import com.solranor.im.holders.LinkForwardHolder;
import com.solranor.im.holders.ToolbarHolder;
import com.solranor.im.holders.VideoThumbHolder;
import com.solranor.im.model.Property;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.bean.Media;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.mvp.gallery.GalleryFragment;
import com.solranor.im.mvp.location.custom.CustomLocationListFragment;
import com.solranor.im.mvp.meidaviewer.MediaContent;
import com.solranor.im.mvp.meidaviewer.MediaViewer;
import com.solranor.im.mvp.moment.AccountPickerFragment;
import com.solranor.im.mvp.moment.MediaSizes;
import com.solranor.im.parser.IMessageParser;
import com.solranor.im.parser.ImageMessage;
import com.solranor.im.parser.LinkParser;
import com.solranor.im.parser.ListItem;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ScreenUtils;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;
import com.solranor.widgets.VerticalEditText;
import com.solranor.widgets.VerticalTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.solranor.im.db.Database;

/**
 * Implements the listeners for its own rows: image taps and long presses, the delete dialog, the
 * account picker result, switch toggles and row clicks, plus an offset filter for the spacing
 * decoration. The arguments must be set before createContentView2 runs, since both it and the
 * adapter constructor read them.
 */
public class MomentComposeFragment extends KeyboardAwareFragment<ComposeContract.ComposePresenter>
        implements ComposeContract.ComposeView,
        ItemClickListener<TimeLineImageViewerLayout>,
        ItemLongClickListener<TimeLineImageViewerLayout>,
        ListSelectDialog.SelectListener,
        AccountPickerFragment.SelectionListener,
        MessageListAdapter.OnItemSwitchListener,
        OnItemClickListener,
        ListSpacingDecoration.OffsetFilter {

    /**
     * Passed to the editor's setMaxChar, which caps the text at 3000 characters.
     */
    public static final int MAX_TOPIC_LENGTH = 3000;
    /**
     * Upper bound on attachments. The album picker is offered only the remaining slots, and the
     * image buttons turn off once the list reaches it.
     */
    private static final int MAX_MEDIA_COUNT = 9;

    /**
     * Argument keys. withShareMode writes the mode and the optional parser; withMomentForward
     * writes the mode, the forwarded moment and the account.
     */
    private static final String KEY_SHARE_MODE = "bundle_key_share_mode";
    private static final String KEY_PARSER = "bundle_key_parser";
    private static final String KEY_MOMENT_FORWARD = "bundle_key_moment_forward";
    private static final String KEY_ACCOUNT = "bundle_key_account";

    /**
     * Share modes stored under KEY_SHARE_MODE. Compose is the default when the key is absent. Only
     * compose mode starts with media buttons on, allows long-press deletion and saves a draft.
     */
    public static final int MODE_COMPOSE = 0;
    public static final int MODE_SHARE_IMAGE = 1;
    public static final int MODE_SHARE_TEXT = 2;
    public static final int MODE_FORWARD_MOMENT = 3;

    /**
     * Row view types given to ListItem. ITEM_TYPE_TOPIC rows are told apart by their id inside
     * getDataViewType, while other types fall through to the base adapter.
     */
    public static final int ITEM_TYPE_IMAGE = 1;
    public static final int ITEM_TYPE_VIDEO = 2;
    public static final int ITEM_TYPE_LINK = 3;
    public static final int ITEM_TYPE_TOPIC = 4;
    public static final int ITEM_TYPE_AT = 5;
    public static final int ITEM_TYPE_ALBUM = 6;
    public static final int ITEM_TYPE_TOOLBAR = 8;
    public static final int ITEM_TYPE_LOCATION = 9;

    /**
     * Side margin for the media and forwarded-moment rows, computed once from 0 dp.
     */
    private static final int ITEM_MARGIN = DensityUtils.dp2px(ZugaIM.getInstance(), 0.0F);

    private static final Logger LOGGER = new Logger(MomentComposeFragment.class);

    /**
     * Built in the field initializer with this fragment as its view, so it exists before
     * createContentView2 calls restoreDraft.
     */
    private final ComposeContract.ComposePresenter presenter = new ComposePresenterImpl(this);
    /**
     * Request codes given to the delete dialog; onSelected dispatches on them.
     */
    private final int REQUEST_DELETE_IMAGE = 23;
    private final int REQUEST_DELETE_VIDEO = 24;
    private int shareMode;

    private RecyclerView recyclerView;
    private ComposeAdapter adapter;
    /**
     * Index of the image chosen by a long press, waiting for the delete dialog to confirm; -1
     * until the first long press.
     */
    private int pendingPosition = -1;
    /**
     * Current audience choice. -1 means none, which blocks submission until the account picker
     * sets a value. Values 1 and 2 are also saved on submit and restored on the next open.
     */
    private int visibilityScope = -1;
    /**
     * Sent with the moment. Only the switch on row 6 changes it, and it keeps its value while that
     * row is hidden.
     */
    private boolean shareToFeed = true;
    /**
     * Toggled by row 2, which exists only when forwarding.
     */
    private boolean isPublic = true;
    private MediaViewer imageViewer;
    /**
     * Toolbar button states keyed by name, such as "image" or "albumVideo". The toolbar row reads
     * the whole map in bindEnabled each time it is bound, so after a change the row must be
     * rebound, which removeTopicItem does.
     */
    private final Map<String, Boolean> enabledTypes = new HashMap<>();
    private final int itemSpacing = ResourceUtils.getDimen(R.dimen.F);
    /**
     * Spaces rows by itemSpacing. This fragment is its filter, so spacer rows get no offset.
     */
    private final ListSpacingDecoration spacingDecoration = new ListSpacingDecoration(0, itemSpacing);
    /**
     * Account ids returned by the picker. They are given back to the picker to restore its
     * selection and are sent on submit.
     */
    private long[] selectedIds;
    private MomentForwardParser momentForward;
    private AccountBriefParser accountBrief;
    /**
     * Media picked so far, in pick order, used to open the gallery. It is kept alongside
     * adapter.attachments, which holds the parsers that are actually sent.
     */
    private final ArrayList<MediaData> selectedMedia = new ArrayList<>();
    /**
     * Set from the location list; null means no location is sent.
     */
    private CustomLocationParser locationParser;

    /**
     * Set once the send succeeds, so finish closes without asking.
     */
    private boolean submitted = false;

    public MomentComposeFragment() {
    }

    /**
     * Writes the mode into args, creating a Bundle when args is null, and writes the parser only
     * when one is given. The adapter constructor later reads the parser back to prefill the text
     * or an attachment.
     */
    public static Bundle withShareMode(@Nullable Bundle args, int mode, @Nullable IMessageParser parser) {
        if (args == null) {
            args = new Bundle();
        }
        args.putInt(KEY_SHARE_MODE, mode);

        if (parser != null) {
            args.putParcelable(KEY_PARSER, parser);
        }
        return args;
    }

    /**
     * Adds the compose-specific rows to the base list adapter. topicText mirrors the editor
     * through a text listener. attachments is the list of parsers to send, and its first entry
     * alone decides which holder shows row 3.
     */
    private class ComposeAdapter extends MessageListAdapter implements View.OnClickListener {
        /**
         * Negative ids for holders created here rather than by the base adapter. VIEW_TYPE_SPACER
         * is also the value that onCustomOffsets checks.
         */
        private static final int VIEW_TYPE_EDITOR = -90;
        private static final int VIEW_TYPE_IMAGES = -91;
        private static final int VIEW_TYPE_VIDEO = -92;
        private static final int VIEW_TYPE_LINK = -93;
        private static final int VIEW_TYPE_SPACER = -94;
        private static final int VIEW_TYPE_ALBUM_LINK = -96;
        private static final int VIEW_TYPE_ALBUM_VIDEO = -97;
        private static final int VIEW_TYPE_ALBUM_IMAGE = -98;
        private static final int VIEW_TYPE_MOMENT_CARD = -99;
        private static final int VIEW_TYPE_TOOLBAR = -100;

        private String topicText;
        private List<IMessageParser> attachments = new ArrayList<>();
        private View.OnClickListener clickListener;
        private ItemClickListener<TimeLineImageViewerLayout> itemClickListener;
        private ItemLongClickListener<TimeLineImageViewerLayout> itemLongClickListener;

        /**
         * Runs while the fragment is being constructed and reads getArguments() directly. It must
         * therefore be created after the arguments are set, which is the case in
         * createContentView2.
         */
        private ComposeAdapter() {
            if (getArguments() == null) {
                return;
            }

            // A text parser (type 0) fills the editor. Any other kind becomes the single starting
            // attachment.
            IMessageParser parser = getArguments().getParcelable(KEY_PARSER);
            if (parser != null) {
                if (parser.getType() == 0) {
                    topicText = (String) parser.toPayload();
                } else {
                    attachments.add(parser);
                }
            }

            // A shared link with a description puts that description in the editor, replacing any
            // text read above.
            if (!attachments.isEmpty() && attachments.get(0) instanceof LinkParser) {
                final LinkParser linkParser = (LinkParser) attachments.get(0);
                if (!TextUtils.isEmpty(linkParser.getDescription())) {
                    topicText = linkParser.getDescription();
                }
            }
        }

        public void setClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
        }

        /**
         * Maps a row to a holder type. Positions past the item list and non-topic rows are left to
         * the base adapter. Id 1 is the editor and id 8 the toolbar. Id 3 follows the first
         * attachment's type (2 gives the image grid, 7 the video, 5 the link), and id 9 follows
         * the forwarded moment's type. For example, when the first attachment reports type 7 the
         * row uses VIEW_TYPE_VIDEO, and once the list is cleared the row becomes a spacer.
         */
        @Override
        public int getDataViewType(int position) {
            if (position >= items.size()) {
                return super.getDataViewType(position);
            }

            final ListItem item = items.get(position);
            if (item.getViewType() != ITEM_TYPE_TOPIC) {
                return super.getDataViewType(position);
            }

            if (item.getId() == 1) {
                return VIEW_TYPE_EDITOR;
            } else if (item.getId() == 3) {
                // An empty attachment list still needs a row, so it gets a zero-size spacer.
                if (attachments.isEmpty()) {
                    return VIEW_TYPE_SPACER;
                }

                if (attachments.get(0).getType() == 2) {
                    return VIEW_TYPE_IMAGES;
                } else if (attachments.get(0).getType() == 7) {
                    return VIEW_TYPE_VIDEO;
                } else if (attachments.get(0).getType() == 5) {
                    return VIEW_TYPE_LINK;
                }
            } else if (item.getId() == 9) {
                // A card is shown only when both the forwarded moment and its author are present.
                if (momentForward == null || accountBrief == null) {
                    return VIEW_TYPE_SPACER;
                }

                final int shareType = momentForward.getType();
                switch (shareType) {
                    case 0:
                        return VIEW_TYPE_MOMENT_CARD;
                    case 1:
                        return VIEW_TYPE_ALBUM_LINK;
                    case 3:
                        return VIEW_TYPE_ALBUM_IMAGE;
                    case 4:
                        return VIEW_TYPE_ALBUM_VIDEO;
                    default:
                        return VIEW_TYPE_SPACER;
                }
            } else if (item.getId() == 8) {
                return VIEW_TYPE_TOOLBAR;
            }

            return super.getDataViewType(position);
        }

        @Override
        protected RecyclerView.ViewHolder createOtherViewHolder(int viewType, ViewGroup parent) {
            switch (viewType) {
                default: {
                    // Zero width and height with a negative left margin of one itemSpacing;
                    // onCustomOffsets also gives spacer rows no decoration offset.
                    final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(0, 0);
                    layoutParams.leftMargin = -itemSpacing;
                    View spacer = new View(parent.getContext());
                    spacer.setLayoutParams(layoutParams);
                    return new RecyclerView.ViewHolder(spacer) {};
                }
                case VIEW_TYPE_EDITOR: {
                    final EditorHolder holder = EditorHolder.create(parent, MomentComposeFragment.this);
                    // Keeps topicText in step with every edit, so submit and showDraft read the
                    // adapter field rather than the view.
                    holder.setTopicListener(text -> this.topicText = text);
                    return holder;
                }
                case VIEW_TYPE_IMAGES:
                    return ImageHolder.create(parent, MomentComposeFragment.this);
                case VIEW_TYPE_VIDEO:
                    return VideoHolder.create(parent);
                case VIEW_TYPE_LINK:
                    return LinkHolder.create(parent, MomentComposeFragment.this);
                case VIEW_TYPE_TOOLBAR: {
                    final ToolbarHolder holder = new ToolbarHolder(parent);
                    // The holder is captured so that the click handler can compare the clicked
                    // view with its buttons.
                    holder.setClickListener(view -> handleToolbarClick(holder, view));
                    return holder;
                }
                case VIEW_TYPE_MOMENT_CARD: {
                    RecyclerView.ViewHolder holder = ForwardTextViewHolder.create(parent);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.setMargins(ITEM_MARGIN, 0, ITEM_MARGIN, 0);
                    holder.itemView.setBackgroundResource(R.drawable.L6);
                    return holder;
                }
                case VIEW_TYPE_ALBUM_VIDEO: {
                    RecyclerView.ViewHolder holder = VideoThumbHolder.create(parent);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.setMargins(ITEM_MARGIN, 0, ITEM_MARGIN, 0);
                    holder.itemView.setBackgroundResource(R.drawable.L6);
                    return holder;
                }
                case VIEW_TYPE_ALBUM_LINK: {
                    RecyclerView.ViewHolder holder = ForwardImagesViewHolder.create(parent);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.setMargins(ITEM_MARGIN, 0, ITEM_MARGIN, 0);
                    holder.itemView.setBackgroundResource(R.drawable.L6);
                    return holder;
                }
                case VIEW_TYPE_ALBUM_IMAGE: {
                    LinkForwardHolder holder = LinkForwardHolder.create(parent);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.setMargins(ITEM_MARGIN, 0, ITEM_MARGIN, 0);
                    holder.contentContainer.setBackground(null);
                    holder.itemView.setBackgroundResource(R.drawable.L6);
                    return holder;
                }
            }
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Dispatches on which toolbar button was tapped. The album image picker is limited to the
         * free slots: with 4 attachments it allows 9 - 4 = 5 more. The topic and at buttons insert
         * one character at the editor's cursor, but only while the editor row is bound.
         */
        private void handleToolbarClick(ToolbarHolder holder, View view) {
            if (view == holder.imageButton) {
                openCamera(false);
            } else if (view == holder.videoButton) {
                requestVideoRecording(presenter.getTimeoutMillis());
            } else if (view == holder.albumImageButton) {
                final int availableCount = MAX_MEDIA_COUNT - attachments.size();
                openMediaPicker(availableCount, false, true, 0, 0);
            } else if (view == holder.albumVideoButton) {
                openMediaPicker(1, true, false, 0, 0);
            } else if (view == holder.topicButton) {
                final int position = indexOfId(1);
                if (position >= 0) {
                    final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                    if (viewHolder instanceof EditorHolder) {
                        ((EditorHolder) viewHolder).editor.replaceSelection("#");
                    }
                }
            } else if (view == holder.atButton) {
                final int position = indexOfId(1);
                if (position >= 0) {
                    final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                    if (viewHolder instanceof EditorHolder) {
                        ((EditorHolder) viewHolder).editor.replaceSelection("@");
                    }
                }
            }
        }

        /**
         * Binds the compose rows. Position 1 is where row 3 sits outside forward mode, so the
         * image listeners are attached there. The remaining binding is chosen by row id and holder
         * class.
         */
        @Override
        protected void onBindOtherViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position < 0 || position >= items.size()) {
                return;
            }

            if (position == 1 && holder instanceof ImageHolder) {
                ((ImageHolder) holder).setItemClickListener(itemClickListener);
                ((ImageHolder) holder).setItemLongClickListener(itemLongClickListener);
                ((ImageHolder) holder).setHintClickListener(clickListener);
            }

            final ListItem item = items.get(position);
            // Every bind of the editor row sets the hint for the mode, restores topicText, drops
            // any focus listener, takes focus and raises the keyboard, so rebinding row 1 brings
            // the keyboard back up.
            if (item.getId() == 1 && holder instanceof EditorHolder) {
                if (isShareModeIn(shareMode, MODE_COMPOSE)) {
                    ((EditorHolder) holder).showHint(ZugaIM.getInstance().getResources().getString(R.string.E5));
                } else {
                    ((EditorHolder) holder).showHint(ZugaIM.getInstance().getResources().getString(R.string.G5));
                }
                ((EditorHolder) holder).showText(topicText);
                // The editor holder's item view is the editor itself, so it can be cast directly.
                final VerticalEditText editText = (VerticalEditText) holder.itemView;
                editText.setOnFocusChangeListener(null);
                editText.requestFocus();
                MomentComposeFragment.this.showKeyboard((VerticalTextAppearanceEditText) holder.itemView);
            } else if (item.getId() == 3 && holder instanceof ContentBinder) {
                ((ContentBinder) holder).bind(attachments);
            } else if (item.getId() == 9) {
                // Binds the forwarded moment and its author when the row's holder is a
                // ForwardTextHolder.
                if (holder instanceof ForwardTextHolder) {
                    ((ForwardTextHolder) holder).bind(MomentComposeFragment.this, momentForward, accountBrief, 0);
                }
            } else if (item.getId() == 8 && holder instanceof ToolbarHolder) {
                ((ToolbarHolder) holder).bindEnabled(enabledTypes);
            }
        }

        /**
         * Rows handled by the base adapter get the shared background. A row marked not clickable
         * is also disabled, as the share-to-feed row is when it is created.
         */
        @Override
        public void onBindDataItem(RecyclerView.ViewHolder holder, int position) {
            super.onBindDataItem(holder, position);
            if (holder instanceof ItemViewHolder) {
                holder.itemView.setBackgroundResource(R.drawable.L6);
                boolean clickable = items.get(position).isClickable();
                holder.itemView.setClickable(clickable);
                holder.itemView.setEnabled(clickable);
            }
        }

        private void setImageClickListener(ItemClickListener<TimeLineImageViewerLayout> listener) {
            this.itemClickListener = listener;
        }

        public void setImageLongClickListener(ItemLongClickListener<TimeLineImageViewerLayout> listener) {
            this.itemLongClickListener = listener;
        }
    }

    /**
     * Wraps the vertical topic editor, which is itself the row view.
     */
    private static class EditorHolder extends RecyclerView.ViewHolder {
        private final TopicVerticalEditText editor;

        private EditorHolder(View editor) {
            super(editor);
            this.editor = (TopicVerticalEditText) editor;
        }

        /**
         * Inflates the editor, sizes it WRAP_CONTENT wide and MATCH_PARENT tall, and applies the
         * padding, the 3000-character cap, the background and the owning fragment.
         */
        public static EditorHolder create(ViewGroup parent, BaseFragment<? extends Lifecycle> fragment) {
            final int padding = ResourceUtils.getDimen(R.dimen.D);
            final TopicVerticalEditText editText = (TopicVerticalEditText) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.W3, parent, false);
            editText.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            editText.setPadding(padding, padding, padding, padding);
            editText.setMaxChar(MAX_TOPIC_LENGTH);
            editText.setBackgroundResource(R.drawable.D8);
            editText.setFragment(fragment);
            return new EditorHolder(editText);
        }

        public void setTopicListener(VerticalTextView.TextListener topicListener) {
            editor.addTextListener(topicListener);
        }

        private void showHint(String hint) {
            this.editor.setHint(hint);
        }

        private void showText(String text) {
            this.editor.setText(text);
        }

        /**
         * Returns null rather than an empty string when the editor has no text object.
         */
        private String readText() {
            return this.editor.getText() != null ? this.editor.getText().toString() : null;
        }
    }

    /**
     * Shows a rounded thumbnail for the single video attachment. The row view is the
     * VideoThumbView itself.
     */
    private static class VideoHolder extends RecyclerView.ViewHolder implements ContentBinder {
        private final VideoThumbView videoThumb;

        private VideoHolder(View itemView) {
            super(itemView);
            this.videoThumb = (VideoThumbView) itemView;
        }

        public static VideoHolder create(ViewGroup parent) {
            return buildVideoHolder(parent);
        }

        private static VideoHolder buildVideoHolder(ViewGroup parent) {
            final int videoRadius = ZugaIM.getInstance().getResources().getDimensionPixelOffset(R.dimen.Y);

            final ViewGroup.MarginLayoutParams thumbParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            thumbParams.setMargins(ITEM_MARGIN, 0, ITEM_MARGIN, 0);

            final VideoThumbView thumbView = new VideoThumbView(parent.getContext());
            thumbView.setLayoutParams(thumbParams);
            thumbView.setCornerRadii(videoRadius, videoRadius, videoRadius, videoRadius);
            return new VideoHolder(thumbView);
        }

        /**
         * Does nothing unless the first attachment is a VideoParser. The aspect ratio is cover
         * width over cover height as a float; for example, a 1280 by 720 cover gives about 1.78,
         * which MediaSizes.singleSize turns into the ratio handed to the thumb. The width is fixed
         * to the single-media width and the height follows from it.
         */
        @Override
        public void bind(List<IMessageParser> medias) {
            if (medias.isEmpty()) {
                return;
            }

            final IMessageParser parser = medias.get(0);
            if (!(parser instanceof VideoParser)) {
                return;
            }

            final VideoParser videoParser = (VideoParser) parser;
            final float aspectRatio = (float) videoParser.getCoverWidth() / videoParser.getCoverHeight();
            final int maxWidth = MediaSizes.singleWidth();
            final int[] maxSize = MediaSizes.singleSize(aspectRatio);
            videoThumb.setAspectRatio(maxSize[0], maxSize[1]);
            videoThumb.loadThumb(videoParser.getCoverUrl().getPath(), videoParser.getVideoDuration());
            videoThumb.getLayoutParams().width = maxWidth;
            videoThumb.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            videoThumb.requestLayout();
        }
    }

    /**
     * A vertical container with the image grid (id A2) above a hint text (id z9) that opens the
     * gallery. The fragment is held weakly, and bind does nothing once the reference has been
     * cleared.
     */
    private static class ImageHolder extends RecyclerView.ViewHolder implements ContentBinder {
        private final WeakReference<BaseMediaFragment<? extends Lifecycle>> fragmentRef;
        private final TimeLineImageViewerLayout imageLayout;
        private final VerticalTextView hintText;

        private ImageHolder(View itemView, BaseMediaFragment<? extends Lifecycle> fragment) {
            super(itemView);
            fragmentRef = new WeakReference<>(fragment);
            imageLayout = itemView.findViewById(R.id.A2);
            hintText = itemView.findViewById(R.id.z9);
        }

        /**
         * The ids are set on the children before the constructor runs, because the constructor
         * finds them with findViewById.
         */
        public static ImageHolder create(ViewGroup parent, BaseMediaFragment<? extends Lifecycle> fragment) {
            final ViewGroup.MarginLayoutParams itemParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemParams.setMargins(ITEM_MARGIN, 0, ITEM_MARGIN, 0);

            final LinearLayout container = new LinearLayout(parent.getContext());
            container.setLayoutParams(itemParams);
            container.setOrientation(LinearLayout.VERTICAL);

            final LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            final TimeLineImageViewerLayout imageViewerLayout = new TimeLineImageViewerLayout(parent.getContext());
            imageViewerLayout.setId(R.id.A2);
            imageViewerLayout.setLayoutParams(imageParams);
            final int imageRadius = ZugaIM.getInstance().getResources().getDimensionPixelOffset(R.dimen.Y);
            imageViewerLayout.setRadius(imageRadius);
            final int linePadding = ZugaIM.getInstance().getResources().getDimensionPixelOffset(R.dimen.s0);
            imageViewerLayout.setCenterPadding(linePadding);

            final int padding = ResourceUtils.getDimen(R.dimen.P);
            final LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            hintParams.setMargins(0, padding * 2, 0, 0);
            hintParams.gravity = Gravity.END;
            final VerticalTextView textView = new VerticalTextView(parent.getContext());
            textView.setId(R.id.z9);
            textView.setBackgroundResource(R.drawable.y7);
            textView.setTextColor(ResourceUtils.getColor(textView.getContext(), R.color.T));
            textView.setLayoutParams(hintParams);
            textView.setText(parent.getContext().getText(R.string.z4));

            container.addView(imageViewerLayout);
            container.addView(textView);
            return new ImageHolder(container, fragment);
        }

        /**
         * A single image sizes the grid from that image's aspect ratio and hides the hint; two or
         * more images use the fixed grid size and show the hint. Only ImageMessage entries become
         * URIs. With a single entry that is not an ImageMessage, the method returns before loading
         * anything.
         */
        @Override
        public void bind(List<IMessageParser> medias) {
            final BaseMediaFragment<? extends Lifecycle> fragment = fragmentRef.get();
            if (fragment != null && medias != null && !medias.isEmpty()) {
                if (medias.size() == 1) {
                    final IMessageParser parser = medias.get(0);
                    if (!(parser instanceof ImageMessage)) {
                        return;
                    }

                    Double aspectRatio = ((ImageMessage) parser).getAspectRatio();
                    int maxWidth = MediaSizes.singleWidth();
                    int[] maxSize = MediaSizes.singleSize(aspectRatio);
                    imageLayout.setRatio(maxSize[0], maxSize[1]);
                    imageLayout.getLayoutParams().width = maxWidth;
                    imageLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    imageLayout.requestLayout();
                    hintText.setVisibility(View.GONE);
                } else {
                    int maxWidth = MediaSizes.gridWidth();
                    int[] maxSize = MediaSizes.gridSize();
                    imageLayout.setRatio(maxSize[0], maxSize[1]);
                    imageLayout.getLayoutParams().width = maxWidth;
                    imageLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    imageLayout.requestLayout();
                    hintText.setVisibility(View.VISIBLE);
                }

                final List<Uri> uris = new ArrayList<>();
                for (IMessageParser parser : medias) {
                    if (!(parser instanceof ImageMessage)) {
                        continue;
                    }
                    final ImageMessage imageMessage = (ImageMessage) parser;
                    uris.add(imageMessage.getUri());
                }
                imageLayout.setImages(fragment, uris);
            }
        }

        public TimeLineImageViewerLayout getImageLayout() {
            return imageLayout;
        }

        public void setItemClickListener(ItemClickListener<TimeLineImageViewerLayout> listener) {
            imageLayout.setOnItemClickListener(listener);
        }

        public void setItemLongClickListener(ItemLongClickListener<TimeLineImageViewerLayout> listener) {
            imageLayout.setOnItemLongClickListner(listener);
        }

        public void setHintClickListener(View.OnClickListener listener) {
            hintText.setOnClickListener(listener);
        }
    }

    /**
     * Shows a link's cover image and title inside a rounded BorderViewGroup that holds the
     * inflated N0 layout.
     */
    private static class LinkHolder extends RecyclerView.ViewHolder implements ContentBinder {
        private final ImageView coverImage;
        private final VerticalTextView titleText;
        private final WeakReference<Fragment> fragmentRef;

        private LinkHolder(View itemView, Fragment fragment) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.a5);
            titleText = itemView.findViewById(R.id.b5);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        static LinkHolder create(ViewGroup parent, Fragment fragment) {
            return buildLinkHolder(parent, fragment);
        }

        private static LinkHolder buildLinkHolder(ViewGroup parent, Fragment fragment) {
            final int videoRadius = ZugaIM.getInstance().getResources().getDimensionPixelOffset(R.dimen.a0);

            final ViewGroup.MarginLayoutParams thumbParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            thumbParams.setMargins(ITEM_MARGIN, 0, ITEM_MARGIN, 0);

            final BorderViewGroup thumbView = new BorderViewGroup(parent.getContext());
            thumbView.setCornerRadii(videoRadius, videoRadius, videoRadius, videoRadius);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                thumbView.setBorderColor(ZugaIM.getInstance().getResources().getColor(R.color.Y, null));
            } else {
                thumbView.setBorderColor(ZugaIM.getInstance().getResources().getColor(R.color.Y));
            }
            thumbView.setBorderColor(ResourceUtils.getColor(thumbView.getContext(), android.R.color.transparent));
            thumbView.setLayoutParams(thumbParams);

            // Inflated into the border group itself, so the constructor's lookups for a5 and b5
            // search that content.
            LayoutInflater.from(parent.getContext()).inflate(R.layout.N0, thumbView, true);

            return new LinkHolder(thumbView, fragment);
        }

        /**
         * Skips when the fragment is gone or detached, since the image loader is tied to it. Only
         * a first attachment of type 5 is drawn, and a missing image or title leaves that view as
         * it was.
         */
        @Override
        public void bind(@NonNull List<IMessageParser> medias) {
            final Fragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            if (medias.isEmpty()) {
                return;
            }

            final IMessageParser parser = medias.get(0);
            if (parser == null || parser.getType() != 5) {
                return;
            }

            final LinkParser linkParser = (LinkParser) parser;
            if (linkParser.getImage() != null) {
                ImageLoader.withFragment(fragment)
                        .load(linkParser.getImage())
                        .centerCrop()
                        .into(coverImage);
            }

            if (linkParser.getTitle() != null) {
                titleText.setText(linkParser.getTitle());
            }
        }
    }

    /**
     * Lets onBindOtherViewHolder hand the attachment list to whichever of the video, image or link
     * holders row 3 is using.
     */
    private interface ContentBinder {
        void bind(List<IMessageParser> medias);
    }

    /**
     * Applies the same sizing as ImageHolder.bind to a view already on screen, after images are
     * added or removed without a rebind. One attachment is sized from its aspect ratio, read as an
     * ImageMessage; more attachments use the grid size. An empty list leaves the view untouched.
     */
    private void sizeMediaView(View mediaView) {
        if (adapter.attachments.isEmpty()) {
            return;
        }

        if (adapter.attachments.size() == 1) {
            final int maxWidth = MediaSizes.singleWidth();
            final int[] maxSize = MediaSizes.singleSize(((ImageMessage) adapter.attachments.get(0)).getAspectRatio());

            if (mediaView instanceof TimeLineImageViewerLayout) {
                ((TimeLineImageViewerLayout) mediaView).setRatio(maxSize[0], maxSize[1]);
            } else if (mediaView instanceof VideoThumbView) {
                ((VideoThumbView) mediaView).setAspectRatio(maxSize[0], maxSize[1]);
            }

            mediaView.getLayoutParams().width = maxWidth;
            mediaView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            final int maxWidth = MediaSizes.gridWidth();
            final int[] maxSize = MediaSizes.gridSize();

            if (mediaView instanceof TimeLineImageViewerLayout) {
                ((TimeLineImageViewerLayout) mediaView).setRatio(maxSize[0], maxSize[1]);
            } else if (mediaView instanceof VideoThumbView) {
                ((VideoThumbView) mediaView).setAspectRatio(maxSize[0], maxSize[1]);
            }

            mediaView.getLayoutParams().width = maxWidth;
            mediaView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mediaView.requestLayout();
    }

    /**
     * Deletes the attachment at pendingPosition, which the image long press set. The grid is
     * updated in place, so the attachment list and the grid child are removed at the same index;
     * for example, deleting index 1 of 3 leaves 2 attachments, and sizeMediaView sizes the grid
     * again.
     */
    private void removeImageAt() {
        IMessageParser removed = adapter.attachments.remove(pendingPosition);
        // the gallery is built from the picked media: the picture goes from there too
        if (removed instanceof ImageMessage) {
            Uri uri = ((ImageMessage) removed).getUri();
            selectedMedia.removeIf(media -> uri.equals(media.getUri()));
        }
        // The grid is looked up at row 3's current position. If that row is not bound, only the
        // two lists change and the button states stay as they were.
        final int position = adapter.indexOfId(3);
        if (position >= 0) {
            final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof ImageHolder) {
                final TimeLineImageViewerLayout imageLayout = ((ImageHolder) holder).getImageLayout();
                if (imageLayout != null) {
                    imageLayout.removeImage(this, pendingPosition);
                    sizeMediaView(imageLayout);

                    // With nothing left, every media kind is allowed again. With images remaining,
                    // only more images are allowed, and album video stays off.
                    if (adapter.attachments.isEmpty()) {
                        enabledTypes.put("image", true);
                        enabledTypes.put("video", true);
                        enabledTypes.put("albumImage", true);
                        enabledTypes.put("albumVideo", true);
                        enabledTypes.put("link", true);
                    } else {
                        enabledTypes.put("image", true);
                        enabledTypes.put("albumImage", true);
                        enabledTypes.put("albumVideo", false);
                    }
                    // Rebinds the toolbar so it picks up the new enabledTypes.
                    removeTopicItem();
                }
            }
        }
    }

    /**
     * Used for the video delete. It drops all attachments and picked media, rebinds row 3 (which
     * then becomes a spacer) and turns every media button back on. Nothing happens when row 3 is
     * absent or already empty.
     */
    private void clearMedia() {
        final int position = adapter.indexOfId(3);
        if (position < 0 || adapter.attachments.isEmpty()) {
            return;
        }

        adapter.attachments.clear();
        selectedMedia.clear();
        adapter.notifyItemChanged(position);
        enabledTypes.put("image", true);
        enabledTypes.put("video", true);
        enabledTypes.put("albumImage", true);
        enabledTypes.put("albumVideo", true);
        enabledTypes.put("link", true);
        removeTopicItem();
    }

    /**
     * Forces forward mode and stores both parcelables; getDataViewType shows a spacer unless both
     * are read back.
     */
    public static Bundle withMomentForward(@Nullable Bundle args, @NonNull MomentForwardParser momentForward, @NonNull AccountBriefParser account) {
        if (args == null) {
            args = new Bundle();
        }
        args.putInt(KEY_SHARE_MODE, MODE_FORWARD_MOMENT);
        args.putParcelable(KEY_MOMENT_FORWARD, momentForward);
        args.putParcelable(KEY_ACCOUNT, account);
        return args;
    }

    /**
     * True when test equals any of the given modes; for example, isShareModeIn(MODE_SHARE_TEXT,
     * MODE_COMPOSE, MODE_SHARE_IMAGE, MODE_SHARE_TEXT) is true. A null array gives false.
     */
    private boolean isShareModeIn(int test, int... matches) {
        if (matches == null) {
            return false;
        }

        for (int mode : matches) {
            if (test == mode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called by the spacing decoration. Returning true with an empty rect removes the spacing
     * around spacer rows; returning false leaves the decoration's default.
     */
    @Override
    public boolean onCustomOffsets(@NonNull Rect outRect, int index, int position) {
        if (adapter.getItemViewType(position) == ComposeAdapter.VIEW_TYPE_SPACER) {
            outRect.set(0, 0, 0, 0);
            return true;
        }
        return false;
    }

    /**
     * Wired to the image hint text. It hands the picked media list to GalleryFragment under
     * "photos".
     */
    private void openGallery(View view) {
        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("photos", selectedMedia);
        startFragment(GalleryFragment.class, bundle);
    }

    /**
     * Builds the whole screen. The arguments are read first because the mode decides the button
     * states and the rows. In compose and share modes the rows are the editor (1), attachments
     * (3), toolbar (8), location (4), audience (5) and feed switch (6). Forwarding uses 1, the
     * public toggle (2), the forwarded moment (9), then 8, 5 and 6. Several methods expect the
     * editor at position 0.
     */
    @Override
    protected View createContentView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            shareMode = getArguments().getInt(KEY_SHARE_MODE, MODE_COMPOSE);
            if (getArguments().containsKey(KEY_MOMENT_FORWARD)) {
                momentForward = getArguments().getParcelable(KEY_MOMENT_FORWARD);
            }
            if (getArguments().containsKey(KEY_ACCOUNT)) {
                accountBrief = getArguments().getParcelable(KEY_ACCOUNT);
            }
        }

        // Only compose mode starts with media buttons on. Shared or forwarded content keeps them
        // off, while topic and at stay on in every mode.
        if (isShareModeIn(shareMode, MODE_COMPOSE)) {
            enabledTypes.put("image", true);
            enabledTypes.put("video", true);
            enabledTypes.put("albumImage", true);
            enabledTypes.put("albumVideo", true);
            enabledTypes.put("topic", true);
            enabledTypes.put("at", true);
        } else {
            enabledTypes.put("image", false);
            enabledTypes.put("video", false);
            enabledTypes.put("albumImage", false);
            enabledTypes.put("albumVideo", false);
            enabledTypes.put("topic", true);
            enabledTypes.put("at", true);
        }

        // The audience chosen on an earlier submit is reused. It is stored as text and parsed back
        // to an int.
        final Property latestVisibility = Database.query(Property.class).where("moment_scope4");
        if (latestVisibility != null && latestVisibility.getContent() != null) {
            this.visibilityScope = Integer.valueOf(latestVisibility.getContent());
        }

        setRightIcon(R.drawable.N);
        spacingDecoration.setFilter(this);

        recyclerView = new RecyclerView(container.getContext());
        recyclerView.addItemDecoration(spacingDecoration);
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setNestedScrollingEnabled(true);
        final HorizontalLayoutManager layoutManager = new HorizontalLayoutManager(container.getContext());
        // The horizontal layout manager has scrolling turned off.
        layoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // Created only after the arguments are in place, since its constructor reads the parser
        // from them.
        adapter = new ComposeAdapter();
        adapter.addItem(new ListItem(ITEM_TYPE_TOPIC).setId(1));
        if (isShareModeIn(shareMode, MODE_FORWARD_MOMENT)) {
            adapter.addItem(new ListItem(ITEM_TYPE_TOOLBAR).setId(2)
                    .setLabel(getString(R.string.U5))
                    .setSelected(isPublic));
            adapter.addItem(new ListItem(ITEM_TYPE_TOPIC).setId(9));
        } else {
            adapter.addItem(new ListItem(ITEM_TYPE_TOPIC).setId(3));
        }
        adapter.addItem(new ListItem(ITEM_TYPE_TOPIC).setId(8));
        if (!isShareModeIn(shareMode, MODE_FORWARD_MOMENT)) {
            adapter.addItem(new ListItem(ITEM_TYPE_LOCATION)
                    .setIconDrawableId(R.drawable.l1)
                    .setLabel(getString(R.string.D5)).setId(4));
        }
        adapter.addItem(new ListItem(ITEM_TYPE_LOCATION)
                .setIconDrawableId(R.drawable.m1)
                .setLabel(getString(R.string.H5))
                .setId(5));
        adapter.addItem(new ListItem(12)
                .setIconDrawableId(R.drawable.u2)
                .setLabel(getString(R.string.C5))
                .setChecked(shareToFeed)
                .setClickable(false)
                .setId(6));
        adapter.setOnItemClickListener(this);
        adapter.setImageClickListener(this);
        adapter.setImageLongClickListener(this);
        adapter.setSwitchListener(this);
        adapter.setClickListener(this::openGallery);
        recyclerView.setAdapter(adapter);
        // Applies the initial audience. With a stored 1 the feed switch stays; with -1 (nothing
        // stored) or any value other than 1, row 6 is removed again, and -1 or an unknown value
        // also leaves the audience preview empty.
        onResult(visibilityScope, null);

        // The draft is loaded after the adapter is set, so showDraft can find the editor row.
        presenter.restoreDraft();
        // Paired with the unregister in onDestroyView; PhotosEvent is delivered on the main
        // thread.
        EventBus.getDefault().register(this);
        return recyclerView;
    }

    /**
     * Button 0 of the leave dialog closes the screen. It calls super.finish so that the
     * confirmation in finish is not shown again.
     */
    private void finishIfConfirmed(int button) {
        if (button == 0) {
            super.finish();
        }
    }

    /**
     * Stores the chosen location for submit and shows its name on the location row.
     */
    private void applyLocation(ListItem item, int position, CustomLocationParser location) {
        locationParser = location;
        item.setPreview(location.getName());
        adapter.notifyItemChanged(position);
    }

    /**
     * Marks the moment submitted before finish, so the leave dialog is skipped, and reports
     * RESULT_OK to the host activity if one is attached.
     */
    @Override
    public void onSendSuccess() {
        submitted = true;
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * Adds picked or captured media. Every item is appended to selectedMedia first, even when row
     * 3 is missing. A single item of type 2 becomes a VideoParser that replaces all attachments
     * and turns every media button off. Otherwise, items of type 1 whose size can be read become
     * ImageMessages appended to the list, and all other items are skipped.
     */
    @Override
    protected void deliverMediaResult(int requestCode, MediaData... media) {
        Collections.addAll(selectedMedia, media);

        final int position = adapter.indexOfId(3);
        if (position < 0) {
            return;
        }

        if (media.length == 1 && media[0].getType() == 2) {
            final MediaData mediaData = media[0];
            final VideoParser videoParser = new VideoParser(
                    mediaData.getUri(),
                    mediaData.getDuration(),
                    mediaData.getSize(),
                    Uri.fromFile(mediaData.getFile()),
                    mediaData.getWidth(),
                    mediaData.getHeight());
            adapter.attachments.clear();
            adapter.attachments.add(videoParser);
            adapter.notifyItemChanged(position);
            enabledTypes.put("image", false);
            enabledTypes.put("video", false);
            enabledTypes.put("albumImage", false);
            enabledTypes.put("albumVideo", false);
            enabledTypes.put("link", false);
            removeTopicItem();
        } else {
            // The grid is updated in place only when the row view found is itself a
            // TimeLineImageViewerLayout. Otherwise row 3 is rebound, so getDataViewType can switch
            // it to the image grid.
            final View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            final TimeLineImageViewerLayout imageLayout = itemView instanceof TimeLineImageViewerLayout ? (TimeLineImageViewerLayout) itemView : null;
            List<Uri> uris = new ArrayList<>();
            for (Media parser : media) {
                if (parser.getType() != 1) {
                    continue;
                }

                final int[] size = ImageCompressor.readImageSize(parser.getUri());
                if (size != null && size.length == 2) {
                    adapter.attachments.add(new ImageMessage(parser.getUri(), size[0], size[1]));
                    uris.add(parser.getUri());
                }
            }

            if (imageLayout != null) {
                imageLayout.addImages(this, uris);
                sizeMediaView(imageLayout);
            } else {
                adapter.notifyItemChanged(position);
            }
            // Video and link stay allowed only in compose mode with nothing attached; for example,
            // after 3 images are added they turn off. Reaching 9 attachments turns the image
            // buttons off. Below that, compose mode turns them on, and other modes leave them as
            // they were.
            final boolean composing = isShareModeIn(shareMode, MODE_COMPOSE);
            final boolean noAttachments = adapter.attachments.isEmpty();
            enabledTypes.put("video", composing && noAttachments);
            enabledTypes.put("albumVideo", composing && noAttachments);
            enabledTypes.put("link", composing && noAttachments);

            if (adapter.attachments.size() >= MAX_MEDIA_COUNT) {
                enabledTypes.put("image", false);
                enabledTypes.put("albumImage", false);
            } else if (composing) {
                enabledTypes.put("image", true);
                enabledTypes.put("albumImage", true);
            }
            removeTopicItem();
        }
    }

    /**
     * Closes at once after a successful send, or when there are no attachments; typed text alone
     * does not prompt. Otherwise a confirmation dialog decides, through finishIfConfirmed.
     */
    @Override
    public void finish() {
        if (submitted || adapter.attachments.isEmpty()) {
            super.finish();
            return;
        }

        final ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setTitle(R.string.B5);
        dialog.setNegativeText(R.string.n2);
        dialog.setPositiveText(R.string.X2);
        dialog.setResultListener(this::finishIfConfirmed).showOnTopActivity();
    }

    /**
     * Handles taps on list rows. Row 3 opens the video in the media viewer or opens the link's
     * URL, depending on its holder. Row 4 opens the location list outside forward mode. Row 5
     * opens the account picker with the current audience and ids. Row 2 flips the public flag.
     */
    @Override
    public void onItemClick(View view, int itemId, int position) {
        final ListItem item = adapter.getItem(position);
        final RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
        if (item.getId() == 3 && viewHolder instanceof VideoHolder) {
            if (!adapter.attachments.isEmpty()) {
                List<MediaContent> withStartPositionArgs = new ArrayList<>();
                VideoParser parser = (VideoParser) adapter.attachments.get(0);
                // A one-item viewer list for the video, starting at 0. The same on-screen rect of
                // the row is given as the source rect for every position.
                withStartPositionArgs.add(new MediaContent(
                        parser.getVideoUrl(),
                        parser.getCoverUrl(),
                        parser.getVideoSize(),
                        parser.getVideoDuration(),
                        parser.getCoverWidth(),
                        parser.getCoverHeight(),
                        true,
                        0L));
                imageViewer = new MediaViewer.Builder()
                        .setMediaList(withStartPositionArgs)
                        .setStartPosition(0)
                        .build();
                imageViewer.showFromFragment(this,
                        ScreenUtils.getRectOnScreen(viewHolder.itemView),
                        fromPos -> ScreenUtils.getRectOnScreen(viewHolder.itemView));
            }
        } else if (item.getId() == 3 && viewHolder instanceof LinkHolder) {
            if (!adapter.attachments.isEmpty() && adapter.attachments.get(0) instanceof LinkParser) {
                LinkHandler.openUrl(getContext(), ((LinkParser) adapter.attachments.get(0)).getUrl(), new AppForeground(this));
            }
        } else if (item.getId() == 4 && isShareModeIn(shareMode, MODE_COMPOSE, MODE_SHARE_IMAGE, MODE_SHARE_TEXT)) {
            final CustomLocationListFragment fragment = openFragment(CustomLocationListFragment.class, null, true, false);
            // The listener keeps this row and position so the chosen location's name is written
            // back to them.
            fragment.setListener(location -> applyLocation(item, position, location));
        } else if (item.getId() == 5) {
            AccountPickerFragment fragment = openFragment(AccountPickerFragment.class, null, true, false);
            fragment.restoreSelection(this.visibilityScope, this.selectedIds);
            fragment.setListener(this);
        } else if (item.getId() == 2) {
            // isPublic follows the new selection; for example, a selected row becomes unselected
            // and isPublic becomes false.
            final boolean selected = item.isSelected();
            item.setSelected(!selected);
            isPublic = !selected;
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Row long press from the base adapter, handled in compose mode only. When sequenceId is 1 and
     * the holder is a VideoHolder, it offers deleting the video, which onSelected turns into
     * clearMedia.
     */
    @Override
    public void onItemLongClick(View itemView, int concurrentId, int sequenceId, int position, int itemId) {
        if (!isShareModeIn(shareMode, MODE_COMPOSE)) {
            return;
        }

        final RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
        if (sequenceId == 1 && viewHolder instanceof VideoHolder) {
            final ListSelectDialog dialog = new ListSelectDialog(getActivity());
            dialog.addItemFromResource(REQUEST_DELETE_VIDEO, R.string.V8);
            dialog.setListener(this);
            dialog.show();
            pendingPosition = sequenceId;
        }
    }

    /**
     * Long press on one image of the grid, compose mode only. It checks that row 3 is bound as an
     * ImageHolder and that the index is within the grid's children. It then offers deletion and
     * remembers the index in pendingPosition for removeImageAt. Returning true consumes the press.
     */
    @Override
    public boolean onItemLongClick(TimeLineImageViewerLayout layout, View imageView, int imagePosition, int imageId) {
        if (!isShareModeIn(shareMode, MODE_COMPOSE)) {
            return false;
        }

        final int position = adapter.indexOfId(3);
        if (position < 0) {
            return false;
        }

        final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (!(viewHolder instanceof ImageHolder)) {
            return false;
        }

        final ViewGroup imageLayout = ((ImageHolder) viewHolder).getImageLayout();
        if (imageLayout == null) {
            return false;
        }

        if (imagePosition >= imageLayout.getChildCount() || imagePosition < 0) {
            return false;
        }

        final ListSelectDialog dialog = new ListSelectDialog(getActivity());
        dialog.addItemFromResource(REQUEST_DELETE_IMAGE, R.string.V8);
        dialog.setListener(this);
        dialog.show();
        pendingPosition = imagePosition;
        return true;
    }

    /**
     * Dispatches the choice made in a ListSelectDialog by the request code given to
     * addItemFromResource. -101 opens the camera, and -103 starts video recording with the
     * presenter's time limit.
     */
    @Override
    public void onSelected(int requestCode) {
        switch (requestCode) {
            case REQUEST_DELETE_IMAGE:
                removeImageAt();
                break;
            case REQUEST_DELETE_VIDEO:
                clearMedia();
                break;
            case -101:
                openCamera(false);
                break;
            case -103:
                super.requestVideoRecording(presenter.getTimeoutMillis());
                break;
            default:
                break;
        }
    }

    /**
     * Receives the audience from the account picker and also runs once at start-up. Each scope
     * selects the audience row's preview, and only scope 1 keeps the feed switch: for scope 3 row
     * 6 is removed, and going back to 1 inserts it right after row 5 with the current shareToFeed.
     * Nothing happens when row 5 is missing.
     */
    @Override
    public void onResult(int visibilityScope, long[] selection) {
        final ListItem item = adapter.findItemById(5);
        if (item != null) {
            // the feed toggle (item 6) is only offered for scope 1
            final boolean hideFeedToggle;
            final String preview;
            switch (visibilityScope) {
                case 1:
                    hideFeedToggle = false;
                    preview = getString(R.string.J5);
                    break;
                case 2:
                    hideFeedToggle = true;
                    preview = getString(R.string.L5);
                    break;
                case 3:
                    hideFeedToggle = true;
                    preview = getString(R.string.N5);
                    break;
                case 4:
                    hideFeedToggle = true;
                    preview = getString(R.string.K5);
                    break;
                case 5:
                    hideFeedToggle = true;
                    preview = getString(R.string.M5);
                    break;
                default:
                    hideFeedToggle = true;
                    preview = "";
                    break;
            }
            item.setPreview(preview);
            final int position = adapter.indexOfId(5);
            // Falls back to a full refresh when row 5 has no position.
            if (position == -1) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(position);
            }
            // The selection is stored after the preview is set, and it is stored even when it is
            // null, as it is at start-up.
            selectedIds = selection;
            this.visibilityScope = visibilityScope;

            if (hideFeedToggle) {
                adapter.removeItemById(6);
            } else {
                if (null == adapter.findItemById(6)) {
                    final int atPosition = adapter.indexOfId(5);
                    if (atPosition >= 0) {
                        adapter.insertItem(atPosition + 1, new ListItem(12)
                                .setIconDrawableId(R.drawable.u2)
                                .setLabel(getString(R.string.C5))
                                .setChecked(shareToFeed)
                                .setClickable(false)
                                .setId(6));
                        adapter.notifyItemInserted(atPosition + 1);
                    }
                }
            }
        }
    }

    /**
     * Records the switch only while row 6 is in the list; at other times shareToFeed keeps its
     * value.
     */
    @Override
    public void onItemSwitch(int itemId, boolean checked) {
        if (adapter.indexOfId(6) >= 0) {
            this.shareToFeed = checked;
        }
    }

    /**
     * In compose mode, the text of the editor at position 0 is saved as the draft, which
     * restoreDraft later returns through showDraft. If the editor row is not bound, nothing is
     * saved.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (isShareModeIn(shareMode, MODE_COMPOSE)) {
            final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
            if (viewHolder instanceof EditorHolder) {
                final String text = ((EditorHolder) viewHolder).readText();
                presenter.saveDraft(text);
            }
        }
    }

    /**
     * Undoes applyKeyboardInset by letting the editor fill the height again.
     */
    @Override
    protected void applyKeyboardOffset(int keyboardOffset) {
        final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
        if (!(viewHolder instanceof EditorHolder)) {
            return;
        }

        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.itemView.requestLayout();
    }

    /**
     * Shrinks the editor row to leave room for the keyboard. The height is the inset minus the
     * list's top and bottom padding and two item spacings; for example, an inset of 900 with 20 of
     * padding on each side and a spacing of 30 gives 900 - 40 - 60 = 800 pixels.
     */
    @Override
    protected void applyKeyboardInset(int keyboardInset) {
        final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
        if (!(viewHolder instanceof EditorHolder)) {
            return;
        }

        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        int edgeSize = recyclerView.getPaddingBottom() + recyclerView.getPaddingTop();
        layoutParams.height = keyboardInset - edgeSize - itemSpacing * 2;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.itemView.requestLayout();
    }

    /**
     * Submits the moment. Outside forward mode there must be an attachment or some text. A missing
     * audience (-1) shows a dialog instead of sending. The original moment id is passed only when
     * it is non-zero.
     */
    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();

        if (!isShareModeIn(shareMode, MODE_FORWARD_MOMENT) && adapter.attachments.isEmpty() && TextUtils.isEmpty(adapter.topicText)) {
            ToastHelper.makeToastFromResource(getContext(), R.string.l2, Toast.LENGTH_SHORT).show();
            return;
        }

        if (visibilityScope < 0) {
            final ConfirmDialogFragment dialog = new ConfirmDialogFragment();
            dialog.setTitle(R.string.m2);
            dialog.setPositiveText(R.string.T2);
            dialog.showOnTopActivity();
            return;
        }

        Long originFeedId = momentForward != null && momentForward.getId() != 0L
                ? Long.valueOf(momentForward.getId())
                : null;
        // a copy: the sender adds the text to the list it is given, and a failed publish keeps the composer
        presenter.submit(
                originFeedId,
                new ArrayList<>(adapter.attachments),
                adapter.topicText,
                locationParser,
                visibilityScope,
                selectedIds,
                shareToFeed,
                isPublic);

        // Only scopes 1 and 2 are remembered under moment_scope4 for the next open. This happens
        // right after submit is called, whether or not the send later succeeds.
        if (visibilityScope == 1
                || visibilityScope == 2) {
            final Property newScope = new Property();
            newScope.setName("moment_scope4");
            newScope.setContent(String.valueOf(visibilityScope));
            newScope.replace();
        }
    }

    /**
     * Results from screens the editor opened are handed back to it, but only while the editor row
     * at position 0 is bound.
     */
    @Override
    public void onResultReceived(int requestCode, int resultCode, Bundle bundle) {
        final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
        if (!(holder instanceof EditorHolder)) {
            return;
        }
        final TopicVerticalEditText editor = ((EditorHolder) holder).editor;
        editor.handleSearchResult(requestCode, resultCode, bundle);
    }

    /**
     * Back first closes an open media viewer and consumes the key; otherwise the base class
     * handles it.
     */
    @Override
    public boolean onBackKeyPressed(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (imageViewer != null && imageViewer.isShowing()) {
                imageViewer.dismiss();
                imageViewer = null;
                return true;
            }
        }

        return super.onBackKeyPressed(keyCode);
    }

    /**
     * Rebinds the toolbar row. ITEM_TYPE_TOOLBAR is used as an id here, and its value 8 matches
     * the id the toolbar row was given, so bindEnabled sees the latest enabledTypes.
     */
    private void removeTopicItem() {
        final int itemPosition = adapter.indexOfId(ITEM_TYPE_TOOLBAR);
        if (itemPosition < 0) {
            return;
        }
        adapter.notifyItemChanged(itemPosition);
    }

    /**
     * Compose mode only. A non-empty draft fills topicText only while topicText is still empty, so
     * text from the arguments keeps priority there. The bound editor is then shown the draft, or
     * null when the draft is empty.
     */
    @Override
    public void showDraft(String draft) {
        if (isShareModeIn(shareMode, MODE_COMPOSE)) {
            if (!TextUtils.isEmpty(draft) && TextUtils.isEmpty(adapter.topicText)) {
                adapter.topicText = draft;
            }
            final int position = adapter.indexOfId(1);
            if (position >= 0) {
                final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder instanceof EditorHolder) {
                    ((EditorHolder) viewHolder).showText(TextUtils.isEmpty(draft) ? null : draft);
                }
            }
        }
    }

    /**
     * Replaces the whole selection with the photos in the event. Both lists are emptied first, the
     * grid's images are cleared, and deliverMediaResult rebuilds attachments and selectedMedia
     * from the event. If row 3 is missing or is not bound as an image grid, the lists stay empty
     * and the view is not touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotosEvent event) {
        final List<MediaData> photos = event.getPhotos();
        selectedMedia.clear();
        adapter.attachments.clear();

        final int position = adapter.indexOfId(3);
        if (position < 0) {
            return;
        }

        final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (!(viewHolder instanceof ImageHolder)) {
            return;
        }

        final ViewGroup imageLayout = ((ImageHolder) viewHolder).getImageLayout();
        if (imageLayout == null) {
            return;
        }

        ((TimeLineImageViewerLayout) imageLayout).clearImages(this);
        deliverMediaResult(0, photos.toArray(new MediaData[0]));
    }

    /**
     * Opens every attached image in the media viewer, starting at the tapped one. The rect lambda
     * returns the grid child for whichever index the viewer goes back to. Each attachment is read
     * as an ImageMessage.
     */
    @Override
    public void onItemClick(TimeLineImageViewerLayout layout, View v, int imagePosition, int imageId) {
        // show photos
        final int position = adapter.indexOfId(3);
        if (position < 0) {
            return;
        }

        final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (!(viewHolder instanceof ImageHolder)) {
            return;
        }

        final TimeLineImageViewerLayout imageLayout = ((ImageHolder) viewHolder).getImageLayout();
        if (imageLayout == null || imageLayout.getChildCount() < 0
                || imagePosition >= imageLayout.getChildCount() || imagePosition < 0
                || adapter.attachments.isEmpty()) {
            return;
        }

        final List<MediaContent> mediaList = new ArrayList<>();
        for (IMessageParser parser : adapter.attachments) {
            mediaList.add(new MediaContent(((ImageMessage) parser).getUri()));
        }

        imageViewer = new MediaViewer.Builder()
                .setMediaList(mediaList)
                .setStartPosition(imagePosition)
                .build();
        imageViewer.showFromFragment(this,
                ScreenUtils.getRectOnScreen(imageLayout.getChildAt(imagePosition)),
                idx -> ScreenUtils.getRectOnScreen(imageLayout.getChildAt(idx)));
    }
}
