/*
 * Polls for a payment's result. execute posts the query string once and retries by calling itself,
 * and the retryCount field is shared across those calls, so an instance retries at most twice in
 * total. A missing reply is retried after a growing pause and ends as a network timeout. A reply
 * whose transStatus is A003 or A004 is polled again after 200 ms until the count runs out, then
 * returned as success with its latest fields; responseCode A002 becomes an error message. The
 * HttpClient failure marker counts as a missing reply.
 */
package com.bramelio.plugin.core.task.remote;

import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;
import com.bramelio.plugin.core.task.TaskListener;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.core.task.remote.executor.TaskExecutor;
import com.bramelio.plugin.manager.payment.PaymentManager;
import com.bramelio.plugin.utils.HttpClient;
import com.bramelio.plugin.utils.StringUtils;

import java.util.HashMap;

/**
 * 查询支付结果
 */
public final class QueryTaskHandler implements TaskExecutor {

    /**
     * 重试次数
     */
    private int retryCount;
    /**
     * 任务监听器
     */
    private TaskListener listener = null;
    /**
     * 任务信息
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
    public QueryTaskHandler(TaskListener taskListener) {
        this.listener = taskListener;
        this.taskMessage = new TaskMessage();
        this.messageManager = PaymentManager.getInstance();
    }
    /**
     * 构造消息
     *
     * @param hashMap 应答参数map
     * @return TaskMessage
     */
    private TaskMessage buildSuccessMessage(HashMap hashMap) {
        String responseCode = (String) hashMap.get("responseCode");
        this.taskMessage.status = BASIC_STATUS_CODE.HANDLE_SUCCESS;
        this.taskMessage.respCode = responseCode;
        this.taskMessage.mask = hashMap;
        return this.taskMessage;
    }

    /**
     * 发送查询请求
     *
     * @param url        查询地址
     * @param jsonString message
     * @return data
     */
    private static String postWithRetry(String url, String jsonString) {
        String data = null;
        // The loop body runs once, so this makes a single post, and the one-second pause after a
        // failed post still happens before execute decides whether to retry. The HttpClient failure
        // marker is turned into null, the failure execute retries.
        for (int retryTime = 0; retryTime <= 0; retryTime++) {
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
     * 开始执行任务
     *
     * @param strings 查询报文
     * @return TaskMessage
     */
    @Override
    public final TaskMessage execute(String... strings) {
        listener.showProgressMessage("查询交易结果...");
        String orderQueryString = strings[0];
        String data = postWithRetry("https://api.payment-gateway.example", orderQueryString);
        if (data == null) {
            // Trace with every post failing: count 0 goes to 1 with a 100 ms pause, 1 goes to 2
            // with a 200 ms pause, and the third failure returns the timeout after three posts.
            // retryCount is never reset, so a later execute on the same object starts from the
            // earlier count.
            if (this.retryCount >= 2) {
                this.taskMessage.status = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT;
                this.taskMessage.respCode = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT.getCode();
                this.taskMessage.errorCode = "PE002";
                this.taskMessage.respMsg = "网络通讯超时";
                return this.taskMessage;
            } else {
                this.retryCount += 1;
                try {
                    Thread.sleep(this.retryCount * 100L);
                } catch (InterruptedException e) {
                }
                // The nested call fills the shared taskMessage, which is why its return value can
                // be ignored here.
                execute(orderQueryString);
                return this.taskMessage;
            }
        } else {
            HashMap hashMap = StringUtils.parseFormString(data, true);   // 解析支付结果
            String responseCode = (String) hashMap.get("responseCode");
            // Only A002 is an error, and any other responseCode goes on to the transStatus check.
            boolean isError = responseCode.equals("A002");
            if (isError) { // 异常应答
                String[] ret;
                if (responseCode.equals("A002") && hashMap
                        .containsKey("responseMsg")) {
                    // A responseMsg without a '#' and text after it is the message itself.
                    ret = ((String) hashMap.get("responseMsg")).split("#");
                } else {
                    ret = new String[]{"A002", "未知错误"};
                }
                if (ret.length < 2) {
                    ret = new String[]{"A002", (String) hashMap.get("responseMsg")};
                }
                this.taskMessage.status = BASIC_STATUS_CODE.HANDLE_ERROR;
                this.taskMessage.respCode = responseCode;
                this.taskMessage.errorCode = ret[0];
                this.taskMessage.respMsg = ret[1];
                this.taskMessage.mask = hashMap;
                return this.taskMessage;
            } else {
                HashMap replyFields = new HashMap();
                replyFields.putAll(hashMap);
                // transStatus must be present, since a missing value throws here. A003 and A004
                // keep polling, and every other value is final.
                String transStatus = (String) hashMap.get("transStatus");
                boolean recursive = true;
                if (transStatus.equals("A003")) {
                    recursive = true;
                } else if (transStatus.equals("A004")) {
                    recursive = true;
                } else {
                    recursive = false;
                }
                if (recursive) {
                    // The pending case shares retryCount with the no-reply case, so one earlier
                    // failed post leaves just one more poll.
                    if (this.retryCount >= 2) {
                        return buildSuccessMessage(replyFields);
                    } else {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                        this.retryCount += 1;
                        execute(orderQueryString);
                        return this.taskMessage;
                    }
                } else {
                    return buildSuccessMessage(replyFields);
                }
            }
        }
    }

}
