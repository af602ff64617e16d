package com.bramelio.plugin.conf.flags;

/**
 * 插件错误码：PE002 网络通讯超时，PE011 服务器错误信息无法解析
 */
public enum BRAMELIO_ERROR_CODE {
	PE002, PE011
}
