/*
 * Common request cycle for remote tasks: execute shows a progress message, has the subclass send
 * its request through buildRequest, and turns the plain reply into the task's TaskMessage. A null
 * reply becomes a network timeout with error code PE002; otherwise the reply is parsed as form
 * fields and sorted into success or error by its responseCode. postWithRetry gives subclasses a
 * two-attempt HTTP post, and parseErrorMessage splits server error text into code and message.
 */
package com.bramelio.plugin.core.task.remote;

import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;
import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.conf.flags.BRAMELIO_STATUS_CODE;
import com.bramelio.plugin.core.task.TaskListener;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.core.task.remote.executor.TaskExecutor;
import com.bramelio.plugin.manager.payment.PaymentManager;
import com.bramelio.plugin.utils.HttpClient;
import com.bramelio.plugin.utils.StringUtils;

import java.util.HashMap;

public abstract class BaseResponseTask implements TaskExecutor {

    /**
     * 任务监听器
     */
    private TaskListener listener = null;

    /**
     * 任务消息
     */
    private TaskMessage taskMessage = null;

    /**
     * 报文管理器
     */
    private PaymentManager messageManager = null;


    /**
     * 构造方法
     *
     * @param taskListener 任务监听器
     */
    public BaseResponseTask(TaskListener taskListener) {
        this.listener = taskListener;
        // One TaskMessage exists per task object and execute writes into it on every call, so
        // running the same task twice returns the same object. The success branch sets status,
        // respCode and mask but leaves errorCode and respMsg from any earlier call.
        this.taskMessage = new TaskMessage();
        this.messageManager = PaymentManager.getInstance();
    }


    /**
     * 发送消息
     *
     * @param url        url
     * @param jsonString messageFormat
     * @return responsePlainString
     */
    protected static String postWithRetry(String url, String jsonString) {
        String data = null;
        // Up to two posts are made, and a null reply or the HttpClient failure marker string
        // counts as failed. A one-second pause follows each failed attempt, including the last. If
        // both attempts fail with the marker, it is turned into null at the end, so callers see a
        // single failure value.
        for (int retryTime = 0; retryTime < 2; retryTime++) { // 最多发送两次
            data = HttpClient.post(url, jsonString);
            if (data != null && !data.equals("中小开发者" + "HTTPS" + "服务通讯失败")) {
                new StringBuilder("接收到原报文: ").append(data);
                break;
            }
            new StringBuilder("重发消息次数:").append(retryTime + 1);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        if ("中小开发者HTTPS服务通讯失败".equals(data)) {
            data = null;
        }
        return data;
    }


    /**
     * 分割错误消息
     */
    private static String[] parseErrorMessage(String dataMessage) {
        // split drops trailing empty strings, so "E01#bad" gives ["E01","bad"]. Inputs such as
        // "bad", "a#b#c" and "E01#" give one or three parts and fall back to PE011 with the whole
        // text as the message.
        String[] errorData = dataMessage.split("#");
        if (errorData.length != 2) {
            errorData = new String[]{BRAMELIO_ERROR_CODE.PE011.name(), dataMessage};
        }
        return errorData;
    }


    /**
     * 开始执行任务
     *
     * @param strings params
     * @return TaskMessage
     */
    @Override
    public final TaskMessage execute(String... strings) {
        listener.showProgressMessage("处理中...");
        String data = buildRequest(strings);   // 子类实现
        if (data == null) {
            taskMessage.status = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT;
            taskMessage.respCode = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT.getCode();
            taskMessage.errorCode = "PE002";
            taskMessage.respMsg = "网络通讯超时";
        } else {       // 正常应答
            HashMap hashMap = StringUtils.parseFormString(data, true);   // 解析支付结果
            // A reply without responseCode throws here, and any code other than the SUCCESS code
            // is handled as an error.
            boolean isError = !((String) hashMap.get("responseCode"))
                    .equals(BRAMELIO_STATUS_CODE.SUCCESS.getCode());
            if (isError) { // 异常应答
                String responseCode = (String) hashMap.get("responseCode");
                String[] ret;
                // Both branches resolve the same way: responseMsg, if present, is split into code
                // and message; otherwise responseCode becomes the error code with a generic
                // unknown-error text.
                if (responseCode.equals("A002")) {
                    if (hashMap.containsKey("responseMsg")) {
                        ret = parseErrorMessage((String) hashMap.get("responseMsg"));
                    } else {
                        ret = new String[]{responseCode, "未知错误"};
                    }
                } else if (hashMap.containsKey("responseMsg")) {
                    ret = parseErrorMessage((String) hashMap.get("responseMsg"));
                } else {
                    ret = new String[]{responseCode, "未知错误"};
                }
                taskMessage.status = BASIC_STATUS_CODE.HANDLE_ERROR;
                taskMessage.respCode = responseCode;
                taskMessage.errorCode = ret[0];
                taskMessage.respMsg = ret[1];
                taskMessage.mask = hashMap;
            } else {
                String responseCode = (String) hashMap.get("responseCode");
                taskMessage.status = BASIC_STATUS_CODE.HANDLE_SUCCESS;
                taskMessage.respCode = responseCode;
                taskMessage.mask = hashMap;
            }
        }
        return taskMessage;
    }


    /**
     * 由子类去构造并发送消息
     *
     * @param strings params
     * @return 应答报文,失败时为null
     */
    protected abstract String buildRequest(String... strings);
}
