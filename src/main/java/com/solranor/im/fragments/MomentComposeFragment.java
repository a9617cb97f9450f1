/*
 * Builds a vote to post. The user enters a subject, option rows, an end time, a count, a reset
 * flag and a target audience. Each value is kept in a field and mirrored in a row label by its set
 * method. The subject and option texts come back from VerticalInputActivity through
 * onActivityResult, keyed by request code, and an option row counts as filled only once its tag
 * holds text. publish validates, sends CreateVote, fetches the created vote by id with ParseVote,
 * and hands the returned link data to publishLink, which either sends it to the chosen group or
 * passes it to ComposeMomentActivity.publish.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.solranor.im.R;
import com.solranor.im.actions.CreateVote;
import com.solranor.im.actions.ParseVote;
import com.solranor.im.activities.ComposeMomentActivity;
import com.solranor.im.activities.GroupListActivity;
import com.solranor.im.activities.VerticalInputActivity;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ForegroundDialog;
import com.solranor.im.components.ItemListDialog;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.ProgressTextDialog;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.model.Group;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.parser.LinkParser;
import com.solranor.im.services.SendMessageService;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks, long clicks, picker changes and the send-type menu,
 * so one onClick dispatches on view id. The long-press menu gets its own lambda instead of
 * onSelected.
 */
public class MomentComposeFragment extends BaseToolbarFragment implements View.OnClickListener, View.OnLongClickListener,
        AdapterView.OnItemSelectedListener, TimePicker.OnTimeChangedListener, DatePicker.OnDateChangedListener,
        ListSelectDialog.SelectListener {

    /**
     * The send types are passed straight to CreateVote.setType and equal the ids 0 to 2 of the
     * send-type menu, so onSelected can forward its index unchanged.
     */
    private static final int SEND_TYPE_ALL = 0;  // 全部
    private static final int SEND_TYPE_FRIENDS = 1; // 指定好友
    private static final int SEND_TYPE_GROUP = 2;  // 指定群组
    /**
     * Request codes tell onActivityResult which input screen replied, so each must differ from the
     * others.
     */
    private static final int REQUEST_TEXT_INPUT = 100;
    private static final int REQUEST_SELECT_GROUP = 101;
    private static final int REQUEST_PHOTO_TEXT = 102;
    private static final int RESULT_OK = Activity.RESULT_OK;

    VerticalTextView contentView4;
    LinearLayout photoContainer;
    // 群发设置
    View groupRow;
    // 发表时间
    View timeRow;
    // 可见件数
    View countRow;
    // 重置选项
    View visibilityRow;
    /**
     * Option rows in display order. A row's tag is null until text is entered and then holds that
     * text. A row's index here is the id sent to and returned from the input screen.
     */
    private ArrayList<View> photoViews;
    private ItemListDialog countDialog;
    private ListSelectDialog groupMenu;
    private ListSelectDialog longPressMenu;
    private VerticalTextView groupLabel;
    private VerticalTextView timeLabel;
    private VerticalTextView countLabel;
    private CheckBox visibilityCheck;
    private ForegroundDialog dateTimeDialog;

    /**
     * Subject text as returned by the input screen. It stays null until the first reply, and
     * validateInput rejects null or empty.
     */
    private String inputText;
    private String defaultText;
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60L * 1000L;
    /**
     * End time in epoch milliseconds. It is written only through setPublishTime, so it is not
     * earlier than the moment it was stored.
     */
    private long publishTime;
    /**
     * Picker values kept between callbacks. The month is zero-based, as both DatePicker and
     * Calendar use it.
     */
    private int year, month, day, hour, minute;
    /**
     * Mirrors the checkbox and is sent as the reset flag of the vote.
     */
    private boolean isPublic;
    private int sendType;
    private long groupId;
    /**
     * Sent as the vote limit. setCount keeps it at 1 or more, and clampCount and publish keep it
     * below the number of options.
     */
    private int count;
    private ProgressTextDialog loadingDialog;
    /**
     * Kept in one field so that setPublic can detach and reattach the very same listener.
     */
    private final CompoundButton.OnCheckedChangeListener checkedListener = this::onPublicChanged;
    private Handler handler;
    /**
     * Opens the input screen for an option row with its current text, its index in photoViews as
     * id, and a 100-character limit. The reply arrives under REQUEST_PHOTO_TEXT.
     */
    private final View.OnClickListener photoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // 打开一个输入界面进行编辑
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            intent.setClass(getActivity(), VerticalInputActivity.class);

            String tag = (String) view.getTag();
            bundle.putString("text", TextUtils.isEmpty(tag) ? "" : tag);
            // onActivityResult looks the row up again by this index, so the index is read at click
            // time.
            bundle.putInt("id", photoViews.indexOf(view));
            bundle.putInt("max", 100);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_PHOTO_TEXT);
        }
    };

    /**
     * A row is added only while fewer than 30 exist, so the list holds at most 30. The 31st
     * attempt shows a one-button notice instead. lastItem decides whether the row can be
     * long-pressed for removal.
     */
    private void tryAddPhoto(boolean lastItem) {
        if (photoViews.size() < 30) {
            addPhotoView(lastItem);
        } else {
            // 最多可添加30张
            ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment()
                    .setTitle(R.string.Ff)
                    .setNegativeVisible(false)
                    .setPositiveText(R.string.U2);
            dialogFragment.showOnTopActivity();
        }
    }

    /**
     * Keeps count at most one less than the number of rows. With 3 rows and count 3, count becomes
     * 2. With one row left it asks for 0, which setCount raises to 1.
     */
    private void clampCount() {
        if (count > (photoViews.size() - 1)) {
            setCount(photoViews.size() - 1);
        }
    }

    /**
     * Checks in order: a non-empty subject first, then at least two rows with text. Rows still
     * showing the placeholder have a null tag and do not count. Only the first failing check shows
     * its dialog.
     */
    private boolean validateInput() {
        if (inputText == null || inputText.length() == 0) {
            showErrorDialog(R.string.Hf);
            return false;
        }

        int validPhotoCount = 0;
        for (View view : photoViews) {
            if (view.getTag() != null) {
                ++validPhotoCount;
            }
        }

        if (validPhotoCount < 2) {
            showErrorDialog(R.string.Ef);
            return false;
        }

        return true;
    }

    private String formatTime(long timeMillis) {
        return TimeFormatter.formatMonthDayTime(timeMillis);
    }

    /**
     * Runs from createContentView after the labels and the checkbox are found, because every
     * setter it calls writes to them.
     */
    private void initDefaults() {
        // 缺省描述文本信息
        defaultText = getString(R.string.Nf);
        contentView4.setText(defaultText);
        contentView4.setTextColor(ResourceUtils.getColor(getContext(), R.color.b0));

        // 初始化两个选项
        tryAddPhoto(false);
        tryAddPhoto(false);

        setSendType(SEND_TYPE_ALL, 0);
        // The default end time is 24 hours after the screen opens.
        setPublishTime(System.currentTimeMillis() + ONE_DAY_MILLIS);

        // 缺省的可见件数是1件
        setCount(1);
        setPublic(true);
    }

    /**
     * Sets up one settings row. It hides X3, writes the name into Y3, and shows the value label Z3
     * or the W3 checkbox as asked. It sends clicks to onClick, which tells the rows apart by their
     * own ids.
     */
    private View initRow(View contentView, int id, int nameId, boolean hasValue, boolean hasSelection) {
        View view = contentView.findViewById(id);
        view.findViewById(R.id.X3).setVisibility(View.GONE);
        ((VerticalTextView) view.findViewById(R.id.Y3)).setText(getString(nameId));
        if (hasValue) {
            view.findViewById(R.id.Z3).setVisibility(View.VISIBLE);
        }
        if (hasSelection) {
            view.findViewById(R.id.W3).setVisibility(View.VISIBLE);
        }
        view.setOnClickListener(this);
        return view;
    }

    private void onPublicChanged(CompoundButton button, boolean isEnabled) {
        setPublic(isEnabled);
    }

    /**
     * Called from the long-press menu for the row captured in onLongClick. That menu has a single
     * entry.
     */
    private void removePhoto(View view, int item) {
        removeImageView(view);
    }

    /**
     * Does nothing once the fragment has no activity. This can happen when it runs after the 1500
     * ms delay posted by publishLink.
     */
    private void finishWithSuccess() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    /**
     * Second request in the publish flow. It fetches the vote just created so its link data can be
     * posted. It relies on loadingDialog having been created by publish. Its onFinish dismisses
     * the dialog whether or not parsing succeeds.
     */
    private void requestMomentDetail(final int voteId) {
        loadingDialog.show();

        // 解析一个投票的详细信息
        HttpRequestManager.getInstance().attachToFragment(this, new ParseVote().setVoteId(voteId), new HttpRequestManager.JsonCallback() {
            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onJson(JSONObject response) {
                try {
                    // 发表到投票
                    publishFromJson(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns the five picker fields into local-time milliseconds and passes them through
     * setPublishTime, so each picker change rewrites the label at once.
     */
    private void updateTimeFromPicker() {
        // 把dialog中得到的时间值转换成长整数表示
        Calendar cal = Calendar.getInstance();
        // Calendar.set leaves seconds and milliseconds at the current values; a time in the past
        // is reset by setPublishTime.
        cal.set(year, month, day, hour, minute);

        // 更新时间字段
        setPublishTime(cal.getTimeInMillis());
    }

    /**
     * Removes the row from both the list and the container so the two stay in step. Then it pulls
     * count back under the new row count.
     */
    private void removeImageView(View view) {
        if (view != null) {
            photoViews.remove(view);
            photoContainer.removeView(view);
        }
        clampCount();
    }

    /**
     * A past time is not kept; it becomes 24 hours from now. For example, picking 09:00 today at
     * 10:00 stores tomorrow at 10:00.
     */
    private void setPublishTime(long time) {
        if (time < System.currentTimeMillis()) {
            time = System.currentTimeMillis() + ONE_DAY_MILLIS;
        }

        publishTime = time;
        timeLabel.setText(formatTime(time));
    }

    /**
     * Values below 1, including 0 and negatives, are stored as 1. There is no upper bound here;
     * clampCount and publish supply one.
     */
    private void setCount(int count) {
        if (count < 1) {
            count = 1;
        }

        this.count = count;
        countLabel.setText("" + count);
    }

    /**
     * The listener is removed around setChecked so a change made in code does not call back into
     * onPublicChanged and this method again.
     */
    private void setPublic(boolean isPublic) {
        visibilityCheck.setOnCheckedChangeListener(null);
        visibilityCheck.setChecked(isPublic);

        this.isPublic = isPublic;
        visibilityCheck.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Stores the type and group id and writes the matching label. A type other than 0 to 2 leaves
     * the label unchanged. For a group, a null name or the text "null" is shown as the fallback
     * string Q7.
     */
    private void setSendType(int type, long groupId) {
        sendType = type;
        this.groupId = groupId;

        // 设置发送类型和群组id
        if (type == SEND_TYPE_GROUP) {
            // 群发到指定群组
            Group group = Group.find(groupId);
            String title = group.getName();
            if (title == null || title.equals("null")) {
                title = getString(R.string.Q7);
            }
            groupLabel.setText(getString(R.string.Tf) + " : " + title);
        } else if (type == SEND_TYPE_ALL) {
            // 指定全部好友
            groupLabel.setText(getString(R.string.Rf));
        } else if (type == SEND_TYPE_FRIENDS) {
            // 指定几个好友
            groupLabel.setText(getString(R.string.Sf));
        }
    }

    /**
     * The url is required, so getString throws if it is absent. image and title are optional, and
     * optString returns an empty string for them when missing.
     */
    private void publishLink(JSONObject linkData) throws JSONException {
        String url = linkData.getString("url");
        String image = linkData.optString("image");
        String title = linkData.optString("title");
        LinkParser info = new LinkParser(url, image, title, null);

        // For a group target, the link is sent to that group with type 2, a toast shows, and the
        // activity finishes with RESULT_OK after 1500 ms. Otherwise ComposeMomentActivity.publish
        // takes the link and the activity finishes at once.
        if (sendType == SEND_TYPE_GROUP) {
            // 发送给指定群组
            SendMessageService.sendMessage(getActivity(), info, (short) 2, groupId);
            showSuccessToast();
            handler.postDelayed(() -> finishWithSuccess(), 1500);
        } else {
            ComposeMomentActivity.publish(this, info, 0, false);
            getActivity().setResult(RESULT_OK);
            getActivity().finish();
        }
    }

    private void showErrorDialog(int titleId) {
        ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment()
                .setTitle(titleId)
                .setNegativeVisible(false)
                .setPositiveText(R.string.U2);
        dialogFragment.showOnTopActivity();
    }

    // 更新一个投票项的颜色
    private void updateItemColor(View itemView) {
        if (itemView == null) {
            return;
        }

        // Rows with text get colour a0 and placeholder rows get b0, the same pair used for the
        // subject label.
        VerticalTextView textView = itemView.findViewById(R.id.Qb);
        if (itemView.getTag() != null) {
            textView.setTextColor(ResourceUtils.getColor(getContext(), R.color.a0));
        } else {
            textView.setTextColor(ResourceUtils.getColor(getContext(), R.color.b0));
        }
    }

    /**
     * Builds the list and row views before initDefaults runs, because the defaults write into
     * countLabel, groupLabel, timeLabel and visibilityCheck.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 投票项目
        photoViews = new ArrayList<>();

        View contentView = inflater.inflate(R.layout.j1, container, false);
        contentView4 = contentView.findViewById(R.id.Ib);
        contentView4.setOnClickListener(this);

        // 添加一项
        photoContainer = contentView.findViewById(R.id.Nb);
        ImageView addButton = contentView.findViewById(R.id.Z);
        addButton.setOnClickListener(this);

        // 选择群发，缺省为全部好友可见
        groupRow = initRow(contentView, R.id.Zb, R.string.fg, true, false);

        // 时间
        timeRow = initRow(contentView, R.id.Hb, R.string.Mf, true, false);

        // 件数
        countRow = initRow(contentView, R.id.Lb, R.string.Wf, true, false);

        // 多人二次投票：参加一次后，是否在调整选择后可以再一次重新选择
        visibilityRow = initRow(contentView, R.id.Mb, R.string.Xf, false, true);

        countLabel = countRow.findViewById(R.id.Z3);
        groupLabel = groupRow.findViewById(R.id.Z3);
        timeLabel = timeRow.findViewById(R.id.Z3);

        visibilityCheck = visibilityRow.findViewById(R.id.W3);
        visibilityCheck.setOnCheckedChangeListener(checkedListener);

        initDefaults();

        // 检查是否需要指定群发的方式，使用默认参数
        Bundle bundle = getArguments();
        // A nonzero groupID argument fixes the target to that group. It also removes the row's
        // click listener, so the send-type menu cannot be opened. A missing key reads as 0 and
        // keeps the default.
        if (bundle != null) {
            long groupId = bundle.getLong("groupID");
            if (groupId != 0) {
                this.groupId = groupId;
                setSendType(SEND_TYPE_GROUP, groupId);
                groupRow.setOnClickListener(null);
            }
        }

        setRightIcon(R.drawable.N);
        // Used by publishLink to finish the activity after a delay.
        handler = new Handler();
        return contentView;
    }

    /**
     * Validates, shows progress, then sends CreateVote. Only rows with text become options, in row
     * order with empty rows skipped, encoded as a JSON array string. On success the returned id
     * leads to requestMomentDetail and then publishLink.
     */
    public void publish() {
        if (!validateInput()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new ProgressTextDialog(getActivity());
        }
        loadingDialog.show();

        ArrayList<String> items = new ArrayList<>();
        for (View view : photoViews) {
            if (view.getTag() != null) {
                String tag = (String) view.getTag();
                items.add(tag);
            }
        }

        // 检查件数，不能超过项目数目
        if (count >= items.size()) {
            count = items.size() - 1;
        }

        CreateVote action = new CreateVote()
                .setSubject(inputText)
                .setOptions(new JSONArray(items).toString())
                .setLimit(count)
                .setReset(isPublic)
                .setType(sendType)
                .setDeadline(publishTime);

        // The group id is sent only when the type is group and an id was chosen.
        if (groupId != 0 && sendType == SEND_TYPE_GROUP) {
            action.setGroupId(groupId);
        }

        // 1. 发表到投票系统并且获得一个投票ID, 2. 发表到消息或者社区
        HttpRequestManager.getInstance().attachToFragment(this, action, new HttpRequestManager.JsonCallback() {
            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onJson(JSONObject json) {
                try {
                    // The new vote id starts the detail request. If the response has no id, the
                    // error is only printed and the flow stops after the dialog is dismissed.
                    int id = json.getInt("id");
                    onPublished(id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 解析发表投票完成
    private void onPublished(final int id) {
        // 得到一个投票id，向指定群组发出消息
        requestMomentDetail(id);
    }

    private void publishFromJson(JSONObject linkData) throws JSONException {
        // 从链接数据信息得到投票消息链接，发表到投票消息中
        publishLink(linkData);
    }

    @Override
    protected void onRightButtonClick() {
        publish();
    }

    /**
     * Positions 0 and 1 set the type directly with no group. Position 2 opens the group list in
     * selection mode, and the type changes only when a group comes back.
     */
    @Override
    public void onSelected(int which) {
        if (which == 0) {
            setSendType(which, 0);
        } else if (which == 1) {
            setSendType(which, 0);
        } else if (which == 2) {
            Intent intent = new Intent();
            intent.putExtra("select", true);
            intent.setClass(getActivity(), GroupListActivity.class);
            startActivityForResult(intent, REQUEST_SELECT_GROUP);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled, so a cancelled screen leaves every field as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TEXT_INPUT) {
                // 整体输入一个文字描述
                inputText = data.getStringExtra("text");
                // An empty reply still replaces inputText but leaves the old label text, now in
                // the placeholder colour. validateInput then rejects the empty subject.
                if (TextUtils.isEmpty(inputText)) {
                    contentView4.setTextColor(ResourceUtils.getColor(getContext(), R.color.b0));
                } else {
                    contentView4.setTextColor(ResourceUtils.getColor(getContext(), R.color.a0));
                    contentView4.setText(inputText);
                }
            } else if (requestCode == REQUEST_SELECT_GROUP) {
                // 选择群组发送给群聊
                Bundle bundle = data.getExtras();
                // A reply without "selected" gives group id 0 with the group type.
                setSendType(SEND_TYPE_GROUP, bundle.getLong("selected"));
            } else if (requestCode == REQUEST_PHOTO_TEXT) {
                // 编辑投票项的文字描述
                int id = data.getIntExtra("id", 0);
                String title = data.getStringExtra("text");
                // Empty text leaves the row and its tag unchanged, so a filled option cannot be
                // turned back into a placeholder here.
                if (!TextUtils.isEmpty(title)) {
                    View view = photoViews.get(id);
                    VerticalTextView label = view.findViewById(R.id.Qb);
                    label.setText(title);
                    view.setTag(title);
                    updateItemColor(view);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Option rows end up with photoClickListener rather than this listener, so their clicks do
        // not reach this method.
        if (view.getId() == R.id.Z) {
            // 添加一个投票项目
            tryAddPhoto(true);
        } else if (view.getId() == R.id.Hb) {
            // 投票结束时间
            if (dateTimeDialog == null) {
                dateTimeDialog = new ForegroundDialog(getActivity());
                dateTimeDialog.setContentView(R.layout.o1);

                // 日期选择
                DatePicker datePicker = dateTimeDialog.findViewById(R.id.z1);
                // init keeps the date the picker already shows and registers this fragment for
                // date changes.
                datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), this);

                // 时间选择
                TimePicker timePicker = dateTimeDialog.findViewById(R.id.N9);
                timePicker.setIs24HourView(true);
                timePicker.setOnTimeChangedListener(this);
                // the fields start at what the pickers show, so a change of the time alone keeps the date
                year = datePicker.getYear();
                month = datePicker.getMonth();
                day = datePicker.getDayOfMonth();
                hour = timePicker.getHour();
                minute = timePicker.getMinute();
            }
            dateTimeDialog.show();
        } else if (view.getId() == R.id.Lb) {
            if (countDialog == null) {
                // 可见件数列表初始化
                countDialog = new ItemListDialog(getActivity());
                countDialog.setItemSelectedListener(this);
            }

            // The count menu opens only with 3 or more rows. It offers 1 up to rows minus 1; with
            // 4 rows it lists 1, 2 and 3.
            if (photoViews.size() > 2) {
                String[] items = new String[photoViews.size() - 1];
                for (int i = 0; i < photoViews.size() - 1; ++i) {
                    items[i] = String.valueOf(i + 1);
                }

                // 更新件数数据项目列表
                countDialog.setItems(items);
                countDialog.show();
            }
        } else if (view.getId() == R.id.Ib) {
            // 打开一个输入界面进行编辑
            Bundle bundle = new Bundle();
            bundle.putString("text", inputText == null ? "" : inputText);
            bundle.putInt("max", 500);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(getActivity(), VerticalInputActivity.class);
            startActivityForResult(intent, REQUEST_TEXT_INPUT);
        } else if (view.getId() == R.id.Zb) {
            // The menu ids 0 to 2 equal the SEND_TYPE values that onSelected forwards.
            if (groupMenu == null) {
                groupMenu = new ListSelectDialog(getActivity());
                groupMenu.addItemFromResource(0, R.string.Rf);
                groupMenu.addItemFromResource(1, R.string.Sf);
                groupMenu.addItemFromResource(2, R.string.Tf);
                groupMenu.setListener(this);
            }

            groupMenu.show();
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // 接收并且保存
        this.year = year;
        this.month = month;
        this.day = day;

        // 更新日期
        updateTimeFromPicker();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // ItemListDialog's rows are numbered from 1, so the position is the limit itself.
        setCount(position);
        countDialog.dismiss();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onLongClick(View view) {
        // The menu is built once, but its listener is replaced on every long press so it removes
        // the row just pressed.
        if (longPressMenu == null) {
            longPressMenu = new ListSelectDialog(getActivity());
            longPressMenu.addItemFromResource(-1, R.string.V8);
        }

        longPressMenu.setListener(i -> removePhoto(view, i));
        longPressMenu.show();
        return true;
    }

    /**
     * Keeps the date fields and updates only the time, so the label shows the combined value.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // 接收并且保存
        hour = hourOfDay;
        this.minute = minute;

        // 更新日期时间到界面上
        updateTimeFromPicker();
    }

    /**
     * The new row's placeholder is numbered by the row count at creation. For example, the third
     * row reads the Yf string plus " 3". Numbers are not changed when an earlier row is removed.
     */
    private void addPhotoView(boolean isLastItem) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.G5, photoContainer, false);
        view.setOnClickListener(this);
        VerticalTextView textView = view.findViewById(R.id.Qb);
        textView.setText(getString(R.string.Yf) + " " + (photoViews.size() + 1));

        photoContainer.addView(view);
        photoViews.add(view);

        if (isLastItem) {
            view.setOnLongClickListener(this);
        }
        view.setOnClickListener(photoClickListener);
        // A new row has a null tag, so it gets the placeholder colour and does not count as
        // filled.
        updateItemColor(view);
    }
}
