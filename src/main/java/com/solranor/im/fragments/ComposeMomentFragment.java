/*
 * Composes a moment from text plus either attached images or a shared link, with a Text or Image
 * mode that toggles which views show. submit checks hasContent, shows progress and sets the text
 * on MomentApi. A link moment then calls onSubmitResult(true) directly; otherwise the local image
 * paths go to ImageUploader along with this fragment, and onSubmitResult handles the outcome. On
 * success it adds the remote image paths and sends the moment with MomentSubmitCallback; on
 * failure it offers a retry through UploadCancelListener. Draft text is kept in MomentCache, and
 * textInput, attachedImages and uploader are package-visible for the helper listener classes.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solranor.im.R;
import com.solranor.im.api.MomentApi;
import com.solranor.im.components.ActionMenu;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.AttachImageView;
import com.solranor.im.components.LoadingDialog;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.helper.ImageUploader;
import com.solranor.im.helper.MomentCache;
import com.solranor.im.helper.OnImageSelectListener;
import com.solranor.im.entities.AttachItem;
import com.solranor.widgets.VerticalEditText;
import com.solranor.widgets.VerticalTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComposeMomentFragment extends CameraFragment
implements View.OnClickListener, AdapterView.OnItemClickListener
, InputHandler, OnImageSelectListener{

    /**
     * The only request code onActivityResult accepts.
     */
    private static final int REQUEST_PICK_IMAGES = 1;
    
    private ImageView textButton;
    
    private ImageView imageButton;
    
    VerticalEditText textInput;
    
    private LoadingDialog progressDialog;
    
    AttachImageView attachedImages;
    
    ImageUploader uploader;
    
    private View textContainer;
    
    private MomentMode mode;
    
    private MomentApi momentSubmitter;
    
    private ActionMenu optionsMenu;
    
    /**
     * Set from the "shareLink" argument; when true, images can't be attached and submit skips
     * uploading.
     */
    private boolean sharedLink = false;
    
    /**
     * Parsed from the "linkData" argument; its "i" entry is the icon URI and its "t" entry the
     * caption.
     */
    private JSONObject linkData;
    
    private void setModeButtonSelected(ImageView button, boolean isSelectedInput){
        // Background resource 0 clears the highlight on the button that is not selected.
        button.setBackgroundResource(isSelectedInput ? R.drawable.icon_post_select_bg : 0);
        button.setSelected(isSelectedInput);
    }
    
    private void setMode(MomentMode mode){
        // A repeat of the current mode does nothing; mode starts null, so the first call in
        // onCreateView always applies.
        if(this.mode != mode){
            this.mode = mode;
            if(mode == MomentMode.Text){
                focusTextInput();
                showModeViews(true, false);
            }
            else if(mode == MomentMode.Image){
                showModeViews(false, true);
            }
        }
    }
    
    private void showModeViews(boolean showText, boolean showImages){
        setModeButtonSelected(textButton, showText);
        setModeButtonSelected(imageButton, showImages);
        textContainer.setVisibility(showText ? View.VISIBLE : View.GONE);
        attachedImages.setVisibility(showImages ? View.VISIBLE : View.GONE);
    }
    
    private void showProgress(){
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }
    
    private void hideProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onImagesSelected(String... selected){
        attachedImages.addImages(selected);
    }
    
    /**
     * Handle callback for image upload result, submits the moment on success
     * @param succeeded true if upload is succeeded, false otherwise
     */
    @Override
    public void onSubmitResult(boolean succeeded){
        // Progress is hidden before either branch, so the retry dialog and the network send both
        // run without the spinner.
        hideProgress();
        if(succeeded){
            // Link moments skip image paths because submit has already put the link data on the
            // request.
            if(!sharedLink){
                String[] momentPaths = uploader.getRemotePaths();
                JSONArray array = new JSONArray();
                for(String path : momentPaths){
                    array.put(path);
                    Log.println(Log.DEBUG, "RemotePath", path);
                }
                // Two uploads give a JSON string like ["a","b"]; with no paths, images are left
                // unset.
                if(array.length() > 0){
                    momentSubmitter.setImages(array.toString());
                }
            }
            
            momentSubmitter.setCallback(new MomentSubmitCallback(this))
            .send();
        }
        else{ // show alert dialog to give user chance to retry or cancel
            // The existing comment names two choices, but only the positive one has an effect:
            // UploadCancelListener retries on it, and the other just closes the dialog.
            new AlertDialogBuilder(getActivity()).setMessage(getString(R.string.alert_moment_submit_failure))
            .setPositiveTextRes(R.string.alert_positive_agree).setNegativeTextRes(R.string.alert_negative)
            .setListener(new UploadCancelListener(this))
            .show();
        }
    }
    
    @Override
    public void onCameraEvent(int what){
        switch(what){
            // The gallery is capped at the number of slots the attachment view still has free.
            case -102: launchGallery(
                    attachedImages.getRemainingCount());
                break;
                
            case -101: launchCamera(false);
                break;
        }
    }
    
    public void loadDraft(){
        String draft = MomentCache.getDraft();
        if(draft != null){
            textInput.setText(draft);
        }
    }
    
    public void saveDraft(){
        if(textInput.getText() != null){
            String content = textInput.getText().toString();
            
            // Whitespace-only text clears the draft, so "   " is never restored later.
            if(!TextUtils.isEmpty(content.trim())){
                MomentCache.setDraft(content);
            }
            else{
                MomentCache.setDraft(null);
            }
        }
        else{
            MomentCache.setDraft(null);
        }
    }
    

    @Override
    public void focusTextInput() {
        // Requires the parent fragment to be a KeyboardFragment; the cast fails otherwise.
        KeyboardFragment parent = 
                (KeyboardFragment)getParentFragment();
        parent.attachInput(textInput);
        textInput.setVisibility(View.VISIBLE); 
        textInput.requestFocus();
    }

    @Override
    public boolean canHandleBack() {
        return true;
    }
    
    /**
     * Clears any draft text that is saved so far
     */
    public void clearDraft(){
        MomentCache.setDraft(null);
    }
    
    /**
     * Submits this moment to the server for processing
     */
    public void submit(){
        // Returns before showing progress, so nothing has to be dismissed on this path.
        if(!hasContent()){
            ToastHelper.makeToastFromResource(getActivity(), R.string.alert_moment_not_valid, 
                    Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress();
        // Text is set before the link/image branch, so link moments carry the typed text too.
        if(textInput.getText() != null){
            momentSubmitter.setText(textInput.getText().toString());
        }
        //moment shares a link, no images to upload
        if(sharedLink){
            momentSubmitter.setLinkData(linkData.toString());
            onSubmitResult(true);
            return;
        }
        //upload selected images to server
        int attachCount = attachedImages.getCount();
        // Sized to the attachment count; an item with a null path leaves a null slot in the array
        // passed to the uploader.
        String[] localPaths = new String[attachCount];
        for(int i = 0; i < attachCount; i++){
            AttachItem item = attachedImages.getItem(i); 
            if(item.getPath() != null){
                localPaths[i] = item.getPath();
            }
        }
        
        // With zero attachments the array is empty and a text-only moment is sent directly.
        if(localPaths.length > 0){
            uploader.upload(getActivity(), this, localPaths);
        }
        else{
            onSubmitResult(true);
        }
    }
    
    /**
     * Returns whether this moment has any content for submission
     * @return true if this moment has content
     */
    public boolean hasContent(){
        // A shared link alone counts as content, even with empty text and no images.
        return sharedLink ||
               !TextUtils.isEmpty(textInput.getText()) 
               || attachedImages.getCount() > 0;        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Both a successful result and request code 1 are needed; data is then read without a null
        // check.
        if(resultCode == Activity.RESULT_OK 
                && requestCode == REQUEST_PICK_IMAGES){
            String[] selected = data.getStringArrayExtra("selected");
            attachedImages.adjustSpacing();
            if(selected != null && selected.length != 0){
                for(String path : selected){
                    attachedImages.addImage(path.replaceAll("file://", ""));
                }
                // Refreshed once after the whole batch, not per image.
                attachedImages.refresh();
                attachedImages.invalidate();
                attachedImages.requestLayout();
            }
        }
    }
    
    
    @Override
    public void onClick(View v){
        
        if(v.getId() == R.id.moment_text_btn){
            setMode(MomentMode.Text);
        }
        else if(v.getId() == R.id.moment_image_btn){
            setMode(MomentMode.Image);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        super.onCreateView(inflater, container, savedInstanceState);
        View v  = inflater.inflate(R.layout.compose_moment_layout,
                container, false);
        textInput = (VerticalEditText) v.findViewById(R.id.moment_text);
        textInput.setHint(getString(R.string.hint_compose_moment));
        textInput.setMode(0);
        textInput.setMaxChar(1500);
        attachedImages = (AttachImageView) v.findViewById(R.id.moment_image);
        imageButton = (ImageView) v.findViewById(R.id.moment_image_btn);
        textButton = (ImageView) v.findViewById(R.id.moment_text_btn);
        textButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        textContainer = v.findViewById(R.id.moment_text_container);
        View sharedLinkView = v.findViewById(R.id.shared_link);
        Bundle arguments = getArguments();
        // In link mode the image button is hidden and no item-click listener is set, so the
        // add-image tile does nothing.
        if(arguments != null && arguments.getBoolean("shareLink")){
            sharedLink = true;
            sharedLinkView.setVisibility(View.VISIBLE);
            imageButton.setVisibility(View.GONE);
            SimpleDraweeView linkIcon = (SimpleDraweeView)v.findViewById(R.id.linkicon);
            VerticalTextView linkText = (VerticalTextView)v.findViewById(R.id.linktext);
            
            try{
                linkData = new JSONObject(
                        arguments.getString("linkData"));
                linkIcon.setImageURI(
                        Uri.parse(linkData.getString("i")));
                linkText.setText(linkData.getString("t"));
            }
            catch(JSONException e){
                e.printStackTrace();
            }
        }
        else{
            sharedLinkView.setVisibility(View.GONE);
            attachedImages.setOnItemClickListener(this);
        }
        
        // progressDialog, uploader and momentSubmitter are created here, so onCreateView must run
        // before submit or onSubmitResult.
        setMode(MomentMode.Text);
        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setMessage(getString(R.string.waiting_default));
        uploader = new ImageUploader();
        focusTextInput();
        momentSubmitter = new MomentApi();
        loadDraft();
        return v;
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        hideProgress();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, 
            int position, long id) {
        if(id == -1){ // the add image icon
            showChooser();
        }
        else{// show dialog to confirm delete
            // The menu is built once and reused; its listener is replaced on each click so that it
            // carries the tapped position.
            if(optionsMenu == null){
                optionsMenu = new ActionMenu(getActivity());
                optionsMenu.addItem(1, R.string.menu_text_delete);
            }
            
            optionsMenu.setListener(new DeleteImageListener(this,
                    position));
            optionsMenu.show();
           
        }
    }
}
