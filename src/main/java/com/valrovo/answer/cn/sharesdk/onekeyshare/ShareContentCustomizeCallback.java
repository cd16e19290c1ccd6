/*
 * Single-method callback that receives a Platform together with the ShareParams for it.
 */
package com.valrovo.answer.cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 用于处理快捷分享过程中对自动填充内容的处理。 
 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
