/*
 * Edits a block-structured article. The list adapter holds the title, cover, summary, tags,
 * author, platform, origin URL and content blocks, and this fragment fills it from a loaded
 * article or from the results of pickers and input screens. Event-bus events are received only
 * between onResume and onPause; they select a block for the floating block menu, add new blocks,
 * or offer tag removal. Saving and publishing both go through validateAndSubmit: when coverUrl is
 * null it compresses and uploads the cover first and hands the payload to UploadCallback, so
 * submitArticle runs only after the upload. An MD5 digest of the article fields is taken after
 * loading and after each successful save, and it is compared on back or close to decide whether to
 * ask before leaving.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.solranor.im.R;
import com.solranor.im.actions.DeleteEditingArticleAction;
import com.solranor.im.actions.GetArticleRequest;
import com.solranor.im.actions.SaveEditingArticleAction;
import com.solranor.im.activities.ImageMaterialActivity;
import com.solranor.im.activities.PlatformListActivity;
import com.solranor.im.activities.PostDetailActivity;
import com.solranor.im.activities.PostTagGetterActivity;
import com.solranor.im.activities.VerticalInputActivity;
import com.solranor.im.activities.VideoMaterialListActivity;
import com.solranor.im.adapters.ContentAdapter;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.PostBlockMenu;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.events.CountEvent;
import com.solranor.im.events.NamedIdEvent;
import com.solranor.im.events.TagEvent;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.helper.ImageUploadTask;
import com.solranor.im.helper.Md5Helper;
import com.solranor.im.helper.PostBlockStyle;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.parser.PostBlockParser;
import com.solranor.im.providers.DropdownMenu;
import com.solranor.im.utils.DeviceUtils;
import com.solranor.im.utils.MediaFileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.utils.Tuples;

/**
 * 文章编辑Fragment
 */
public class ArticleEditFragment extends BaseMediaFragment implements PopupWindow.OnDismissListener,
        ContentAdapter.OnRemoveListener, PostBlockMenu.MenuListener, DropdownMenu.ItemSelectListener {

    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on them together with
     * the returned "id" extra, which tells an update of an existing block from a new block or a
     * header field.
     */
    private static final int AUTHOR_REQUEST = 11;
    private static final int TAG_REQUEST = 13;
    private static final int REQUEST_LINK = 7;
    private static final int REQUEST_POST_DETAIL = 6;
    /** 素材库调起 */
    private static final int REQUEST_MATERIAL = 5;
    /** 内容编辑调起 */
    private static final int REQUEST_CONTENT_EDIT = 4;
    /** 原文链接编辑调起 */
    private static final int REQUEST_ORIGIN_URL = 4;
    private static final int REQUEST_TITLE = 2;
    private static final int REQUEST_DESC = 3;

    private static final int VIDEO_REQUEST = 9;

    private static final int PLATFORM_REQUEST = 10;

    /** 右侧下拉菜单的选项 */
    private static final int MENU_PUBLISH = 1;
    private static final int MENU_SAVE = 2;
    private static final int MENU_DELETE = 4;

    /** 绑定的视图 */
    private View rootView3;
    /** 内容控件 */
    private BaseListView listView;
    /** 内容块适配器 */
    private ContentAdapter contentAdapter;

    // 定义对话框询问结果的常量标志
    /** 询问对话框 - 点击确定 */
    private static final int BUTTON_POSITIVE = 0;

    /** 文章ID */
    private long articleId;
    /** 操作对象弹窗 */
    private PopupWindow popupWindow;
    /** 操作区 */
    private PostBlockMenu blockMenu;
    /** 当前内容块 */
    private PostBlockParser currentBlock;
    /** 编辑时，之前读取或上次保存内容的摘要 */
    private String savedContentJson;
    /** 选中事件的菜单 */
    private ListSelectDialog actionDialog;
    /** 文章型的最大容纳数 */
    private static final int MAX_BLOCK_COUNT = 100;
    /** 过程请求标识 */
    private final String requestTag = DeviceUtils.code5();
    /** 封面原始链接 */
    private String coverUrl = null;

    /**
     * Selected platform account id, where -1 means none; in that case buildArticleJson and
     * submitArticle leave the media id out. It is set from a loaded article's mediaAccount or from
     * the platform picker.
     */
    private long mediaId = -1;
    /**
     * Name returned by the platform picker. The adapter shows it only when a valid id came back
     * with it.
     */
    private String platformName;
    /** 媒体选择的用途，0 表示选择封面 */
    private int pendingCoverAction = -1;


    /**
     * 创建视图内容
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView3 = inflater.inflate(R.layout.i1, container, false);
        listView = (BaseListView) rootView3.findViewById(R.id.o7);
        // 增加列表子项的分隔线
        listView.setDivider(R.drawable.dj);
        // 10 dp converted to pixels for this device and applied on all four sides of the recycler.
        int padding = DensityUtils.dpToPx(container.getContext(), 10);
        listView.getRecyclerView().setPadding(padding, padding, padding, padding);
        listView.getRecyclerView().setBackgroundColor(Color.WHITE);

        // 创建内容适配器
        contentAdapter = new ContentAdapter(this);
        listView.setAdapter(contentAdapter);
        listView.setOnItemClickListener(null);

        // Without arguments nothing below runs and articleId keeps its default of 0, so a later
        // save is sent without an id.
        Bundle arg = getArguments();
        if (arg != null) {
            articleId = arg.getLong("id");
            // An id of 0 marks a new article: nothing is loaded, savedContentJson stays null, and
            // currentBlock gets a placeholder until a block is selected. Any other id starts an
            // asynchronous load that fills the adapter.
            if (articleId == 0) {
                currentBlock = new PostBlockParser();
            } else {
                loadArticle(articleId);
            }
        }


        setRightIcon(R.drawable.D);
        initAddMenu();
        return rootView3;
    }

    /**
     * Puts the editable fields into a JSON object and returns the MD5 hex digest of its text, not
     * the JSON itself, because the digest is only used to detect changes. If the adapter info
     * lacks title, cover or summary, getString throws, the exception is printed and null is
     * returned; checkUnsavedChanges treats null as nothing to save. Author, mediaID and originUrl
     * are added only when set, so an empty value and a missing one give the same digest.
     */
    private String buildArticleJson() {
        try {
            JSONObject info = contentAdapter.getContentInfo();
            JSONObject json = new JSONObject();
            json.put("id", articleId);
            json.put("title", info.getString("title"));
            json.put("cover", info.getString("cover"));
            json.put("summary", info.getString("summary"));
            json.put("content", contentAdapter.getContentArray());
            json.put("tags", contentAdapter.getTags());
            json.put("canComment", contentAdapter.canComment());
            String author = contentAdapter.getAuthor();
            if (!TextUtils.isEmpty(author)) {
                json.put("author", author);
            }
            if (mediaId != -1) {
                json.put("mediaID", String.valueOf(mediaId));
            }
            String originUrl = contentAdapter.getOriginUrl();
            if (!TextUtils.isEmpty(originUrl)) {
                json.put("originUrl", originUrl);
            }
            if (json != null) {
                String strContent = json.toString();
                String md5 = Md5Helper.md5Hex(strContent);
                System.out.println(strContent);
                return md5;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the article by id, with the request attached to this fragment. On success the
     * "article" object is applied to the adapter, and onFinish dismisses the loading dialog
     * whether or not parsing succeeded.
     */
    private void loadArticle(long id) {
        showLoading();
        HttpRequestManager.getInstance().attachToFragment(this,
                new GetArticleRequest().setId(id), new JsonCallback() {
                    @Override
                    public void onJson(JSONObject json) {
                        try {
                            JSONObject data = json.getJSONObject("article");
                            applyArticleData(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 文章内容区的插入事件
     */
    @Override
    public void onActionRequested(int itemId, int type) {
        // Replaces the content of an existing block. The block id goes to the picker so
        // onActivityResult can match the result to that block. Type 1 uses REQUEST_MATERIAL with
        // max 1, type 3 uses REQUEST_LINK with max 9, and type 2 uses REQUEST_POST_DETAIL with max
        // 1; any other type is ignored.
        if (type == 1) {
            // 从素材库中选择图片
            startMaterialPicker(itemId, REQUEST_MATERIAL, 1);
        } else if (type == 3) {
            startMaterialPicker(itemId, REQUEST_LINK, 9);
        } else if (type == 2) {
            startMaterialPicker(itemId, REQUEST_POST_DETAIL, 1);
        }
    }

    /**
     * Sends the delete request only for the positive button. DeleteCallback reports the outcome
     * and closes the screen on success.
     */
    private void onDeleteConfirmed(int button) {
        if (button == BUTTON_POSITIVE) {
            new DeleteEditingArticleAction().setId(articleId).prepare(new DeleteCallback(this)).send();
        }
    }

    @Override
    public void onDeleteRequested(int itemId) {
        // 显示一个阻断提示框询问是否删除
        new ConfirmDialogFragment()
                .setPositiveHighlighted(true)
                .setTitle(R.string.R1)
                .setPositiveText(R.string.X2)
                .setNegativeText(R.string.n2)
                .setResultListener(button -> onDeleteBlockConfirmed(itemId, button))
                .showOnTopActivity();
    }

    /**
     * Dismissing the popup fires onDismiss, which deselects currentBlock and hides the block menu,
     * so the menu of the removed block does not stay open.
     */
    private void onDeleteBlockConfirmed(int itemId, int button) {
        if (button == BUTTON_POSITIVE) {
            // 执行删除子项
            contentAdapter.removeItem(itemId);
            popupWindow.dismiss();
        }
    }

    /**
     * -1 is the id of the only item that onEvent(NamedIdEvent) adds to actionDialog, so choosing
     * it removes the tag identified by the event's getConversationId value.
     */
    private void onMenuEventConfirmed(NamedIdEvent event, int button) {
        if (button == -1) {
            // 移除标签
            contentAdapter.removeTag(event.getConversationId());
        }
    }

    /**
     * The article is submitted only after the compressed cover uploads. If compression fails,
     * nothing is sent and the loading dialog is dismissed.
     */
    private void onCoverUploaded(JsonCallback callback, JSONObject json,
                                 JSONArray content, JSONArray tags, boolean ret, String key) {
        if (ret) {
            // 上传文件
            new ImageUploadTask(4, new UploadCallback(this, callback, json, content, tags), requestTag).uploadWithKey(key);
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * The digest of the current fields is compared with savedContentJson, which is set after
     * loading and after each successful save. For a new article savedContentJson is null, so any
     * non-null digest brings up the prompt. A null digest, from a missing title, cover or summary,
     * finishes the activity directly.
     */
    public void checkUnsavedChanges() {
        // 与上次保存内容比较，一样允许直接关闭页面
        String strContent = buildArticleJson();
        if (strContent != null && !strContent.equals(savedContentJson)) {
            // 内容变更时，提示要求保存新内容
            new ConfirmDialogFragment().setTitle(R.string.g3)
                    .setPositiveHighlighted(true)
                    .setPositiveText(R.string.X2)
                    .setNegativeText(R.string.n2)
                    .setResultListener(button -> onExitConfirmed(button))
                    .showOnTopActivity();
        } else {
            // 内容没有更改直接退出
            getActivity().finish();
        }
    }

    @Override
    protected void closeScreen() {
        checkUnsavedChanges();
    }

    /**
     * Only the positive button leaves, and it finishes without saving the changes.
     */
    private void onExitConfirmed(int button) {
        if (button == BUTTON_POSITIVE) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackKeyPressed(int keyCode) {
        // The menu key is consumed so it does nothing. Back runs the unsaved-changes check instead
        // of closing at once. Other keys return false and fall through to default handling.
        if(keyCode == KeyEvent.KEYCODE_MENU){
            return true;
        }else  if(keyCode == KeyEvent.KEYCODE_BACK){
            checkUnsavedChanges();
            return true;
        }
        return false;
    }

    @Override
    protected void onRightButtonClick() {
    }

    /**
     * Publish, save and delete come back through onItemSelected under their MENU_ ids.
     */
    private void initAddMenu() {
        // 右侧下拉菜单
        DropdownMenu menu = new DropdownMenu(getActivity(), 1);
        menu.addItem(R.drawable.n2, R.string.Ma, MENU_PUBLISH);
        menu.addItem(R.drawable.p2, R.string.Na, MENU_SAVE);
        menu.addItem(R.drawable.f2, R.string.V8, MENU_DELETE);
        menu.setListener(this);
        setRightListener(menu);
    }

    @Override
    public void onItemSelected(int itemId) {
        if (itemId == MENU_PUBLISH) {
            publishArticle();
            return;
        }
        if (itemId == MENU_SAVE) {
            try {
                // A null callback makes submitArticle use its default handler, which keeps the
                // user on this screen after saving.
                validateAndSubmit(null);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        if (itemId == MENU_DELETE) {
            confirmDeleteArticle();
        }
    }

    @Override
    public boolean onIndexChangeRequested(int from, int to) {
        // The list scrolls to the new position only when the adapter reports that the move
        // happened, and the same result is returned to the caller.
        boolean moved = contentAdapter.moveItem(from, to);
        if (moved) {
            listView.setSelection(to);
        }
        return moved;
    }

    /**
     * Handles media picked through openMediaPicker. Only when pendingCoverAction is 0, which
     * option 1 of onItemRemoved sets, is the first item's URI stored as the cover. Clearing
     * coverUrl makes validateAndSubmit compress and upload this new cover on the next save.
     * pendingCoverAction goes back to -1 on every call, including empty results.
     */
    @Override
    protected void deliverMediaResult(int requestCode, MediaData... datas) {
        if (datas != null && datas.length > 0) {
            if (pendingCoverAction == 0) {
                coverUrl = null;
                JSONObject cover = new JSONObject();
                try {
                    cover.put("u", datas[0].getUri().toString());
                    contentAdapter.setCover(cover);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            pendingCoverAction = -1;
            return;
        }
        pendingCoverAction = -1;
    }

    /**
     * A saved article (id above 0) is deleted on the server after confirmation. An unsaved one has
     * nothing to delete, so the screen just shows success and closes.
     */
    public void confirmDeleteArticle() {
        if (articleId > 0) {
            // 已保存的文章需确认后删除
            new ConfirmDialogFragment().setTitle(R.string.J1)
                    .setPositiveText(R.string.X2)
                    .setPositiveHighlighted(true)
                    .setNegativeText(R.string.n2)
                    .setResultListener(button -> onDeleteConfirmed(button))
                    .showOnTopActivity();
            return;
        }
        showSuccessToast();
        getActivity().finish();
    }

    @Override
    public void onFocusRequested(int position) {}

    /**
     * Publishes through the same validation and upload path as saving. On success it records the
     * returned id, rebases the digest, sets RESULT_OK and opens the detail screen with the id, the
     * platform id and type 0.
     */
    public void publishArticle() {
        try {
            // 提交数据
            validateAndSubmit(new JsonCallback() {
                @Override
                public void onFinish() {
                    dismissLoadingDialog();
                }

                @Override
                public void onJson(JSONObject json) {
                    try {
                        articleId = json.getLong("id");
                        // the digest holds the id, so a later back press sees no changes
                        savedContentJson = buildArticleJson();
                        Bundle arg = new Bundle();
                        arg.putLong("id", articleId);
                        arg.putLong("platform", mediaId);
                        arg.putInt("type", 0);
                        getActivity().setResult(Activity.RESULT_OK);
                        // 跳转显示详情页
                        ActivityLauncher.start(getActivity(), PostDetailActivity.class, false, arg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first failing check is reported, in this order: info or title missing, then
     * summary, cover, no content blocks, and no tags. A valid article shows the loading dialog. If
     * coverUrl is null, the local cover is compressed and uploaded before submitArticle runs;
     * otherwise submitArticle runs at once with the stored URL. The loading dialog is then
     * dismissed by the callback's onFinish or by the compression and upload failure paths.
     */
    public void validateAndSubmit(JsonCallback callback) throws JSONException {
        // 提交发布数据
        boolean result;
        String err;
        JSONObject json = contentAdapter.getContentInfo();
        JSONArray array = contentAdapter.getContentArray();
        JSONArray tags = contentAdapter.getTags();
        if (json == null) {
            err = getString(R.string.c3);
            result = false;
        } else if (!json.has("title")) {
            err = getString(R.string.c3);
            result = false;
        } else if (!json.has("summary")) {
            err = getString(R.string.a3);
            result = false;
        } else if (!json.has("cover")) {
            err = getString(R.string.Z2);
            result = false;
        } else if (array.length() == 0) {
            err = getString(R.string.Y2);
            result = false;
        } else if (tags.length()<=0) {
            err = getString(R.string.b3);
            result = false;
        } else {
            err = null;
            result = true;
        }
        if (result) {
            showLoading(false);
            if (coverUrl == null) {
                // 未上传过封面，先上传封面
                String cover = json.getString("cover");
                // 压缩后上传
                ImageCompressor.compressAsync(MediaFileUtils.parseUriOrFile(cover), (ret, key) -> {
                    onCoverUploaded(callback, json, array, tags, ret, key);
                });
            } else {
                submitArticle(callback, json, array, tags);
            }
        } else {
            // 弹窗提醒用户内容有误
            new ConfirmDialogFragment().setTitleText(err)
                    .setPositiveText(R.string.U2)
                    .setNegativeVisible(false)
                    .showOnTopActivity();
        }
    }

    /**
     * Builds the save request from the validated fields and the uploaded coverUrl. Tags arrive as
     * objects and are reduced to their ids, so [{"id":5},{"id":9}] becomes [5,9]. The id is set
     * only for an existing article, so 0 is never sent. Without a callback, the default handler
     * shows a success toast, stores the returned id, resets the digest and sets RESULT_OK; it
     * returns early if the fragment is no longer attached.
     */
    private void submitArticle(JsonCallback callback, JSONObject json,
                               JSONArray array, JSONArray tags)
            throws JSONException {
        JSONArray tag = new JSONArray();
        for (int i = 0; i < tags.length(); i++) {
            tag.put(tags.getJSONObject(i).getLong("id"));
        }
        String title = json.getString("title");
        String summary = json.getString("summary");
        // 提交数据
        SaveEditingArticleAction action = new SaveEditingArticleAction()
                .setTitle(title).setSummary(summary)
                .setCategories(tag).setCover(coverUrl).setContent(array)
                .setCanComment(contentAdapter.canComment());
        if (articleId != 0) {
            // 如果是在修改时，设置文章ID
            action.setId(articleId);
        }
        if (contentAdapter.getAuthor() != null) {
            action.setAuthor(contentAdapter.getAuthor());
        }
        if (mediaId != -1) {
            action.setMediaId(String.valueOf(mediaId));
        }

        String originUrl = contentAdapter.getOriginUrl();
        if (!TextUtils.isEmpty(originUrl)) {
            action.setOriginUrl(originUrl);
        }

        // 保存文章
        HttpRequestManager.getInstance().attachToFragment(this, action,
                callback == null ? new JsonCallback() {
                    @Override
                    public void onJson(JSONObject json) {
                        if (getActivity() == null) {
                            return;
                        }
                        showSuccessToast();
                        try {
                            articleId = json.getLong("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Taken after articleId is updated, so the new baseline already includes
                        // the returned id.
                        savedContentJson = buildArticleJson();
                        getActivity().setResult(Activity.RESULT_OK);
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }
                } : callback);
    }

    /**
     * Called by UploadCallback with the uploaded cover URL before the article is submitted.
     * Because coverUrl is then non-null, later saves skip the upload.
     */
    void setCoverUrl(String url) {
        coverUrl = url;
    }

    long getArticleId() {
        return articleId;
    }

    /**
     * Entry point for UploadCallback once the cover upload has succeeded. setCoverUrl must be
     * called first so the request carries the new URL.
     */
    void saveArticleAfterUpload(JsonCallback callback, JSONObject json,
                                JSONArray array, JSONArray tags) throws JSONException {
        submitArticle(callback, json, array, tags);
    }

    @Override
    public void onStyleChanged(int itemId, PostBlockStyle style) {
        contentAdapter.updateItemData(itemId, style);
    }

    /**
     * Reads the block's current text to prefill the input screen. Type 1 reads c.t, so
     * {"c":{"t":"Hi"}} gives "Hi". Type 0 reads c as a string. Other types, a missing key or a
     * parse error start empty. The block id is passed along so onActivityResult can write the
     * edited text back into the same block.
     */
    @Override
    public void onEditRequested(int itemId) {
        // 编辑文字内容时，跳转到全面编辑页
        PostBlockParser block = contentAdapter.findItemById(itemId);
        JSONObject data = block.toJson();
        String content;
        switch (block.getType()) {
            case 1:
                content = null;
                if (data.has("c")) {
                    try {
                        JSONObject obj = data.getJSONObject("c");
                        if (obj.has("t")) {
                            content = obj.getString("t");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 0:
                content = null;
                if (data.has("c")) {
                    try {
                        content = data.getString("c");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                content = null;
                break;
        }
        VerticalInputActivity.startForResult(this,
                REQUEST_CONTENT_EDIT, content, getString(R.string.a8),
                itemId, 30000, true, true);
    }

    /**
     * Dispatches the header field options by number: 1 picks a cover image, 2 edits the title, 3
     * the summary, 5 the author, 4 opens the platform list, 6 adds a tag and 7 edits the origin
     * URL.
     */
    @Override
    public void onItemRemoved(int option) {
        if (option == 1) {
            // 选择封面
            pendingCoverAction = 0;
            openMediaPicker(1, false, true, 0, 0);
        } else if (option == 2) {
            VerticalInputActivity.startForResult(this,
                    REQUEST_TITLE, contentAdapter.getTitle(), getString(R.string.e8),
                    0, 200, false);
        } else if (option == 3) {
            VerticalInputActivity.startForResult(this,
                    REQUEST_DESC, contentAdapter.getSummary(), getString(R.string.d8),
                    0, 500, true, true);
        }else if(option == 5){
            VerticalInputActivity.startForResult(this,
                    AUTHOR_REQUEST, contentAdapter.getAuthor(), getString(R.string.Z7),
                    0, 50, false);
        }else if(option == 4){
            Bundle arg = new Bundle();
            arg.putInt("mode", 2);
            arg.putBoolean("select", true);
            ActivityLauncher.startForResult(this, PlatformListActivity.class, PLATFORM_REQUEST, arg);
        }else if(option == 6){
            // Refuses once 3 tags are present; otherwise the tag picker receives the current
            // count.
            if (contentAdapter.getTagCount() >= 3) {
                ToastHelper.makeToastFromResource(getActivity(), R.string.g2, Toast.LENGTH_SHORT).show();
            } else {
                // 读取标签
                Bundle arg = new Bundle();
                arg.putInt("type", 3);
                arg.putInt("max", 30);
                arg.putInt("cur", contentAdapter.getTagCount());
                ActivityLauncher.startForResult(this, PostTagGetterActivity.class, TAG_REQUEST, arg);
            }
        }else if(option == 7){
            TextInputFragment.launchFromFragment(this, REQUEST_ORIGIN_URL,
                    -1, 200, 3, contentAdapter.getOriginUrl(), getString(R.string.b8));

        }
    }

    public void onVideoAdded(int itemId) {
        startVideoPicker(itemId);
    }

    /**
     * Opens the image material screen in mode 1 with the given max and block id. onActivityResult
     * treats id -1 as new blocks and any other id as a replacement of that block's content.
     */
    private void startMaterialPicker(int itemId, int request, int max) {
        Bundle arg = new Bundle();
        arg.putInt("mode", 1);
        arg.putInt("max", max);
        arg.putInt("id", itemId);
        Intent intent = new Intent();
        intent.setClass(getActivity(), ImageMaterialActivity.class);
        intent.putExtras(arg);
        // 从素材库中选择图片
        startActivityForResult(intent, request);
    }

    /**
     * Opens the video material list in mode 3 with the block id. The chosen video comes back under
     * VIDEO_REQUEST and is written into that block.
     */
    private void startVideoPicker(int itemId) {
        // 启动视频
        Bundle arg = new Bundle();
        arg.putInt("mode", 3);
        arg.putInt("id", itemId);
        Intent intent = new Intent();
        intent.setClass(getActivity(), VideoMaterialListActivity.class);
        intent.putExtras(arg);
        // 从素材库中选择视频
        startActivityForResult(intent, VIDEO_REQUEST);
    }

    /**
     * Fills the adapter from a loaded article. The server cover is kept as coverUrl, so saving
     * without changing the cover skips the upload. Categories become tags, and mediaAccount sets
     * both the shown platform name and mediaId. Each content entry becomes a selectable block
     * typed by its t field, with its style taken from s when present. The digest is taken last,
     * after every field is set, so the loaded state counts as unchanged.
     */
    private void applyArticleData(JSONObject data) throws JSONException {
        coverUrl = data.getString("cover");
        contentAdapter.setCover(new JSONObject().put("u", coverUrl));
        contentAdapter.setTitle(data.getString("title"));
        contentAdapter.setSummary(data.getString("summary"));
        if (data.has("author")) {
            contentAdapter.setAuthor(data.getString("author"));
        }
        if (data.has("categories")) {
            JSONArray tags = data.getJSONArray("categories");
            for (int i = 0; i < tags.length(); i++) {
                JSONObject tag = tags.getJSONObject(i);
                contentAdapter.addTags(new Tuples.FlaggedList<>(tag.getLong("id"), tag.getString("name")));
            }
        }
        if (data.has("mediaAccount")) {
            JSONObject object = data.getJSONObject("mediaAccount");
            String name = object.getString("name");
            contentAdapter.setPlatform(name);
            mediaId = object.getLong("id");
        }
        if (data.has("originUrl")) {
            String originUrl = data.getString("originUrl");
            contentAdapter.setOriginUrl(originUrl);
        }
        if (data.has("canComment")) {
            boolean canComment = data.getBoolean("canComment");
            contentAdapter.setCanComment(canComment);
        }
        JSONArray content = data.getJSONArray("content");
        for (int i = 0; i < content.length(); i++) {
            JSONObject json = content.getJSONObject(i);
            PostBlockParser parser = new PostBlockParser();
            parser.setDisplayMode(PostBlockParser.DisplayMode.Normal);
            parser.setType(json.getInt("t"));
            parser.setSelectable(true);
            parser.setData(json);
            if (json.has("s")) {
                parser.setStyle(new PostBlockStyle(json.getJSONObject("s")));
            }
            contentAdapter.addItem(parser);
        }
        contentAdapter.notifyDataSetChanged();
        savedContentJson = buildArticleJson();
    }

    /**
     * Needs RESULT_OK and non-null data. A returned "id" other than -1 updates that existing
     * block; otherwise the result adds new blocks or sets a header field. Request code 4 serves
     * both content edit and origin URL, so the id extra decides the branch: with an id the text
     * goes into the block, without one it becomes the origin URL.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // 获取传入的itemId值
            int itemId = data.getIntExtra("id", -1);
            // 查看是更新已有的item，还是添加
            if (itemId != -1) {
                PostBlockParser block = contentAdapter.findItemById(itemId);
                // 修改了已有的
                if (requestCode == REQUEST_CONTENT_EDIT) {
                    block.setContentText(data.getStringExtra("text"));
                    // 显示结果
                    contentAdapter.notifyDataSetChanged();
                } else if (requestCode == REQUEST_MATERIAL) {
                    // 修改时选择了新的图片
                    try {
                        JSONArray content = new JSONArray(data.getStringExtra("selected"));
                        // Only the first selected item is used when replacing an image block.
                        block.setContentObject(content.getJSONObject(0));
                        contentAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(requestCode == VIDEO_REQUEST){
                    String videoUrl = data.getStringExtra("url");
                    String coverImage = data.getStringExtra("image");
                    int duration = data.getIntExtra("duration", 0);
                    int width = data.getIntExtra("width", 0);
                    int height = data.getIntExtra("height", 0);
                    block.setContentVideo(videoUrl, coverImage, duration, width, height);
                    contentAdapter.notifyDataSetChanged();
                }else if (requestCode == REQUEST_POST_DETAIL){
                    try {
                        JSONArray content = new JSONArray(data.getStringExtra("selected"));
                        block.setContentObject(content.getJSONObject(0));
                        contentAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == REQUEST_LINK){
                    try {
                        JSONArray content = new JSONArray(data.getStringExtra("selected"));
                        // For REQUEST_LINK the whole selection replaces the block content, not
                        // just the first item.
                        block.setContentArray(content);
                        contentAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // 如果是添加图片
                if (requestCode == REQUEST_LINK) {
                    // A REQUEST_LINK result becomes one type 3 block that holds all selected
                    // items.
                    try {
                        JSONArray content = new JSONArray(data.getStringExtra("selected"));
                        PostBlockParser newPost = new PostBlockParser();
                        newPost.setType(3);
                        newPost.setSelectable(true);
                        newPost.setContentArray(content);
                        contentAdapter.addItem(newPost);
                        contentAdapter.notifyDataSetChanged();
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == REQUEST_POST_DETAIL) {
                    // Each selected item becomes its own type 2 block, and the list scrolls to the
                    // last one added.
                    try {
                        JSONArray content = new JSONArray(data.getStringExtra("selected"));
                        for (int i = 0; i < content.length(); i++) {
                            PostBlockParser newPost = new PostBlockParser();
                            newPost.setType(2);
                            newPost.setSelectable(true);
                            newPost.setContentObject(content.getJSONObject(i));
                            contentAdapter.addItem(newPost);
                            contentAdapter.notifyDataSetChanged();
                            listView.getRecyclerView().scrollToPosition(contentAdapter.getItemCount() - 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if (requestCode == REQUEST_TITLE) {
                    contentAdapter.setTitle(data.getStringExtra("text"));
                    return;
                } else if (requestCode == REQUEST_DESC) {
                    contentAdapter.setSummary(data.getStringExtra("text"));
                    return;
                }else if (requestCode == AUTHOR_REQUEST) {
                    contentAdapter.setAuthor(data.getStringExtra("text"));
                    return;
                }else if (requestCode == PLATFORM_REQUEST) {
                    // mediaId always takes the returned value. The shown platform changes only
                    // when the id is not -1 and a name came back.
                    mediaId = data.getLongExtra("selected", -1);
                    platformName = data.getStringExtra("name");
                    if (mediaId != -1 && platformName != null) {
                        contentAdapter.setPlatform(platformName);
                        return;
                    }
                }else if(requestCode == TAG_REQUEST){
                    // 接收标签，并加入到填写内容中
                    String tagName = data.getStringExtra("tag_name");
                    long tagId = data.getLongExtra("tag_id", 0);
                    // Ignored unless both a positive id and a non-empty name come back.
                    if (tagId > 0 && !TextUtils.isEmpty(tagName)) {
                        contentAdapter.addTags(new Tuples.FlaggedList<>(tagId, tagName));
                    }
                } else if (requestCode == REQUEST_ORIGIN_URL) {
                    if (data.hasExtra("text")){
                        String text = data.getStringExtra("text");
                        contentAdapter.setOriginUrl(text);
                    }
                }
            }
        }
    }

    /**
     * 当浮动的控制面板关闭后，要更新之前的子项样式，避免不可见
     */
    @Override
    public void onDismiss() {
        contentAdapter.deselectItem(currentBlock);
        blockMenu.hide();
    }

    /**
     * The dialog is built once with a single delete item. Its listener is replaced on each event,
     * so the choice acts on the latest event.
     */
    @Subscribe
    public void onEvent(NamedIdEvent event) {
        if (actionDialog == null) {
            actionDialog = new ListSelectDialog(getActivity());
            actionDialog.addItemFromResource(-1, R.string.V8);
        }
        actionDialog.setListener(button -> onMenuEventConfirmed(event, button));
        actionDialog.show();
    }

    /**
     * Selects the block at the event's level value and shows the block menu for it. The popup and
     * menu are created on the first event and reused afterwards. The menu receives the block's id,
     * style and type, its index, and the total item count.
     */
    @Subscribe
    public void onEvent(TagEvent tag) {
        // 选中内容块，调出操作对象菜单
        currentBlock = contentAdapter.selectItem(tag.getLevel());
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            blockMenu = new PostBlockMenu(getActivity());
            blockMenu.setListener(this);
            // 只有添加了下面这个就设置，弹窗才能在按下返回键后，消失
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(true);
            popupWindow.setContentView(blockMenu);
            popupWindow.setOnDismissListener(this);
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(rootView3, Gravity.BOTTOM, 0, 0);
        }
        blockMenu.show(currentBlock.getId(), currentBlock.getStyle(), currentBlock.getType(),
                contentAdapter.indexOfItemId(currentBlock.getId()), contentAdapter.getItemCount());
    }

    /**
     * The event's count is used as the new block type. Nothing is added once countContentItems
     * reaches MAX_BLOCK_COUNT (100). Types 2 and 3 open the picker with id -1, so onActivityResult
     * adds the picked items as new blocks. Any other type appends an empty selectable block at
     * once.
     */
    @Subscribe
    public void onEvent(CountEvent event) {
        if (contentAdapter.countContentItems() >= MAX_BLOCK_COUNT) {
            ToastHelper.makeTextToast(getActivity(), String.format(getString(R.string.N8),
                    MAX_BLOCK_COUNT), Toast.LENGTH_SHORT).show();
            return;
        }
        int type = event.getCount();
        if (type == 2) {
            // 从素材库中选择图片
            DensityUtils.setListHeight(getContext(), listView.getHeight());
            startMaterialPicker(-1, REQUEST_POST_DETAIL, 9);
            return;
        } else if (type == 3) {
            // 从素材库中选择图组的图片
            startMaterialPicker(-1, REQUEST_LINK, 9);
            return;
        }
        PostBlockParser block = new PostBlockParser();
        block.setDisplayMode(PostBlockParser.DisplayMode.Normal);
        block.setType(type);
        block.setSelectable(true);
        contentAdapter.addItem(block);
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * Registers for event-bus events only while resumed. onPause unregisters, so events posted
     * while paused do not reach this fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
