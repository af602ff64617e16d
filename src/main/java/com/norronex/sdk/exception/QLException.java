/*
 * Maps caught exceptions and failure cases to a byte type code, and turns that code into a toast
 * the user sees. Instances come only from static factories. These classify a cause with ordered
 * instanceof checks and pick the type. They fill the per-instance message only for HTTP status
 * errors and null-parameter errors. toastExceptionMessage later switches on the stored type,
 * showing fixed text for most types and the stored message for those two.
 */
package com.norronex.sdk.exception;

import android.content.Context;

import com.norronex.sdk.logger.QLLogger;
import com.norronex.sdk.util.QLAndroidUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.HttpException;

/**
 * 异常处理。
 */
public class QLException extends Exception {
	private static final long serialVersionUID = 1L;
	
	/** 网络异常 */
	public static final byte TYPE_NETWORK = 0x01;
	/** Socket连接异常 */
	public static final byte TYPE_SOCKET = 0x02;
	/** HTTP服务器状态码异常 */
	public static final byte TYPE_HTTP_CODE = 0x03;
	/** HTTP请求异常 */
	public static final byte TYPE_HTTP_ERROR = 0x04;
	/** XML解析异常 */
	public static final byte TYPE_PARSE_XML = 0x05;
	/** JSON解析异常 */
	public static final byte TYPE_PARSE_JSON = 0x06;
	/** 文件读写异常 */
	public static final byte TYPE_IO = 0x07;
	/** 程序运行异常 */
	public static final byte TYPE_RUN = 0x08;
	/** 内存溢出 */
	public static final byte TYPE_OO = 0x09;
	/** 空指针异常 */
	public static final byte TYPE_POINT_NULL = 0x10;
	/** 数组越界异常 */
	public static final byte TYPE_OUT_INDEX = 0x11;
	/** 数据格式转换异常 */
	public static final byte TYPE_FORMATE = 0x12;
	/** 非空参数异常 */
	public static final byte TYPE_NULL_PARAM = 0x13;

	/** 异常类型 */
	private byte type;
	/** 异常对应的字符串信息 */
	private String message;

	/**
	 * Fixed toast texts, one per type. The two containing %s are templates filled by http(String)
	 * and nullparam through String.format; the rest are shown as they are.
	 */
	private static final String excp_no_network = "网络连接失败，请检查网络设置";
	private static final String excp_socket = "网络异常，读取数据超时";
	private static final String excp_http_code = "网络异常，错误码：%s";
	private static final String excp_http_error = "网络异常，请求超时";
	private static final String excp_parser_xml = "数据解析异常 XML";
	private static final String excp_parser_json = "数据解析异常 JSON";
	private static final String excp_no_io = "文件流异常";
	private static final String excp_app_run = "程序运行时异常";
	private static final String excp_oo = "内存溢出";
	private static final String excp_nullpoint = "空指针异常";
	private static final String excp_outindex = "数组越界";
	private static final String excp_format = "数据类型转换异常";
	private static final String excp_param_null = "%s参数不能为null";

	/**
	 * Leaves type at its default 0, which matches no case in toastExceptionMessage, so such an
	 * instance shows no toast. normal returns this for causes it does not recognise.
	 */
	private QLException() {
		super();
	}

	/**
	 * Private, so every instance comes from a factory. msg is null for every type except
	 * TYPE_HTTP_CODE and TYPE_NULL_PARAM. It is kept in its own field, and super() is called
	 * without it.
	 */
	private QLException(byte type, String msg) {
		super();
		this.type = type;
		this.message = msg;
	}

	/**
	 * 获取异常类型
	 *
	 * @return 异常类型
	 */
	public int getType() {
		// Widens the byte to int. All codes are positive and below 0x80, so values are unchanged.
		// The constants are hexadecimal, so TYPE_POINT_NULL reads as 16, not 10.
		return type;
	}

	/**
	 * Toast输出异常信息
	 */
	public void toastExceptionMessage(Context context) {
		// Only the HTTP_CODE and NULL_PARAM cases show the stored message, so an empty string
		// built by their factories yields an empty toast. Every other listed type shows its fixed
		// text, and type 0 falls to default and shows nothing.
		switch (getType()) {
		case TYPE_NETWORK:
			QLAndroidUtils.showToast(context, excp_no_network);
			break;
		case TYPE_SOCKET:
			QLAndroidUtils.showToast(context, excp_socket);
			break;
		case TYPE_HTTP_CODE:
			QLAndroidUtils.showToast(context, message);
			break;
		case TYPE_HTTP_ERROR:
			QLAndroidUtils.showToast(context, excp_http_error);
			break;
		case TYPE_PARSE_XML:
			QLAndroidUtils.showToast(context, excp_parser_xml);
			break;
		case TYPE_PARSE_JSON:
			QLAndroidUtils.showToast(context, excp_parser_json);
			break;
		case TYPE_IO:
			QLAndroidUtils.showToast(context, excp_no_io);
			break;
		case TYPE_RUN:
			QLAndroidUtils.showToast(context, excp_app_run);
			break;
		case TYPE_OO:
			QLAndroidUtils.showToast(context, excp_oo);
			break;
		case TYPE_POINT_NULL:
			QLAndroidUtils.showToast(context, excp_nullpoint);
			break;
		case TYPE_OUT_INDEX:
			QLAndroidUtils.showToast(context, excp_outindex);
			break;
		case TYPE_FORMATE:
			QLAndroidUtils.showToast(context, excp_format);
			break;
		case TYPE_NULL_PARAM:
			QLAndroidUtils.showToast(context, message);
			break;
		default:
			break;
		}
	}

	/**
	 * 打印异常信息
	 */
	private void printErrorLog(Context context, String message) {
		QLLogger.d(context, message);
	}

	/**
	 * 常规异常
	 */
	public static QLException normal(Exception e) {
		// Tested in order and the first match wins. Any exception outside the listed kinds yields
		// a type-0 instance.
		if (e instanceof NullPointerException) {
			return new QLException(TYPE_POINT_NULL, null);
		} else if (e instanceof IndexOutOfBoundsException) {
			return new QLException(TYPE_OUT_INDEX, null);
		} else if (e instanceof NumberFormatException) {
			return new QLException(TYPE_FORMATE, null);
		} else if (e instanceof ArrayIndexOutOfBoundsException) {
			return new QLException(TYPE_FORMATE, null);
		} else {
			return new QLException();
		}
	}

	/**
	 * 文件读写异常
	 */
	public static QLException io(Exception e) {
		// UnknownHostException and ConnectException are both IOException subclasses. They are
		// tested first so they are reported as TYPE_NETWORK rather than TYPE_IO. A cause that is
		// not an IOException is classed through run() as TYPE_RUN.
		if (e instanceof UnknownHostException || e instanceof ConnectException) {
			return new QLException(TYPE_NETWORK, null);
		} else if (e instanceof IOException) {
			return new QLException(TYPE_IO, null);
		} else {
			return run();
		}
	}

	/**
	 * XML解析异常
	 */
	public static QLException xml() {
		return new QLException(TYPE_PARSE_XML, null);
	}

	/**
	 * JSON解析异常
	 */
	public static QLException json() {
		return new QLException(TYPE_PARSE_JSON, null);
	}

	/**
	 * 网络异常
	 */
	public static QLException network(Exception e) {
		// ConnectException extends SocketException, so this test must come before the
		// SocketException branch; otherwise a refused connection would be reported as TYPE_SOCKET.
		// HttpException and any unrecognised cause both end as TYPE_HTTP_ERROR.
		if (e instanceof UnknownHostException || e instanceof ConnectException) {
			return new QLException(TYPE_NETWORK, null);
		} else if (e instanceof HttpException) {
			return http();
		} else if (e instanceof SocketException) {
			return socket();
		} else {
			return http();
		}
	}

	/**
	 * Report the HTTP Status Code Error. Return the Http Exception.
	 */
	public static QLException http(String code) {
		// Example: http("404") stores the status-code template with 404 in place of %s. A null
		// code stores an empty string, so the toast text is empty.
		String msg = code == null ? "" : String.format(excp_http_code, code);
		return new QLException(TYPE_HTTP_CODE, msg);
	}

	public static QLException http() {
		return new QLException(TYPE_HTTP_ERROR, null);
	}

	/**
	 * 网络SOCKET异常
	 */
	public static QLException socket() {
		return new QLException(TYPE_SOCKET, null);
	}

	/**
	 * 运行时异常
	 */
	public static QLException run() {
		return new QLException(TYPE_RUN, null);
	}

	/**
	 * 非空参数异常
	 */
	public static QLException nullparam(String parameter_name) {
		// Example: nullparam("context") fills the template with context in place of %s. A null
		// name gives an empty message and an empty toast.
		String msg = parameter_name == null ? "" : String.format(excp_param_null, parameter_name);
		return new QLException(TYPE_NULL_PARAM, msg);
	}
}
