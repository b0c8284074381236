package com.sysaren.linkme.app.user.resp;

import com.sysaren.linkme.lib.bisnet.PAResponse;

/**
 * 解除第三方绑定结果
 */
public class UnBindAccountResponse extends PAResponse{
}
