package com.solranor.im.actions;

/**
 * 获取二维码
 */
public class CreateQrCodeAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/service/qrcode/create";
	}

	/**
	 * id
	 * 
	 * @param id
	 *            群聊id 或 id
	 */
	public CreateQrCodeAction setId(long id) {
		putLong("id", id);
		return this;
	}

	/**
	 * 表示传什么类型的id
	 * 
	 * @param type
	 *            id类型
	 */
	public CreateQrCodeAction setType(int type) {
		putInt("type", type);
		return this;
	}

}
