/*
 * Saves a personal note without signing, sending an int id, the content as a string, and a long
 * saveTime.
 */
package com.solranor.im.actions;

public class NotebookSaveAction extends ApiRequest {

	@Override
	public String getPath() {
        return ApiPaths.SERVICE_NOTEBOOK_SAVE;
	}
	
	@Override
	public boolean isSignRequired() {
		return false;
	}
	
	public NotebookSaveAction setId(int id){
		putInt("id", id);
		return this;
	}
	
	public NotebookSaveAction setContent(String content){
		putString("content", content);
		return this;
	}
	
	public NotebookSaveAction setSaveTime(long time){
		// The saveTime is whatever long the caller passes; no unit or clock is applied here.
		putLong("saveTime", time);
		return this;
	}

}
