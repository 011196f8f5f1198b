/*
 * Worker thread that runs one blocking GET through the application object and posts the returned
 * JSON to the given Handler as a message with what = INTENT_DATE_FINISH. The Handler's thread
 * receives the result, so the caller handles it there instead of on this thread.
 */
package com.veldaria.android.thread;

import android.os.Handler;
import android.os.Message;

import com.veldaria.android.app.VeldaRiaApplication;
import com.veldaria.android.tool.HttpUtil;

public class HttpGetThread extends Thread {

  private Handler mHandler;
  private String url;
  private VeldaRiaApplication app;

  public HttpGetThread(Handler mHandler, VeldaRiaApplication mContext,
      String finalHttpUrl) {
    this.mHandler = mHandler;
    this.app = mContext;
    this.url = finalHttpUrl;
  }

  @Override
  public void run() {
    String json = app.getJsonFromGETHttp(url);
    Message msg = mHandler.obtainMessage();
    msg.what = HttpUtil.INTENT_DATE_FINISH;
    msg.obj = json;
    mHandler.sendMessage(msg);
  }


}
