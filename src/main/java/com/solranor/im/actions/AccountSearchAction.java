/*
 * Searches accounts by free text, with paging; which kinds of match the server applies are chosen
 * by a bit-flag searchType parameter.
 */
package com.solranor.im.actions;

public class AccountSearchAction extends ApiRequest {

    /**
     * 按名称搜索
     */
    public static final int SEARCH_BY_NAME = 0x01;

    /**
     * 按BainuId搜索
     */
    public static final int SEARCH_BY_ID = 0x02;

    /**
     * 按手机号/邮箱搜索
     */
    public static final int SEARCH_BY_TAG = 0x04;

    public AccountSearchAction() {
        // Combines all three flags: 0x01 | 0x02 | 0x04 = 7, covering name, ID and tag. No setter
        // changes searchType, so every search sends 7.
        putInt("searchType", 0x01 | 0x02 | 0x04);
    }

	@Override
	public String getPath() {
		return ApiPaths.ACCOUNT_SEARCH_PATH;
	}
	
	public AccountSearchAction setText(String text){
		putString("text", text);
		return this;
	}
	
	public AccountSearchAction setPage(int page){
		putInt("page", page);
		return this;
	}
	
	public AccountSearchAction setPageSize(int pageSize){
		putInt("pageSize", pageSize);
		return this;
	}

}
