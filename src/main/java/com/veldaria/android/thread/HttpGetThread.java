package com.veldaria.android.thread;

import android.os.Handler;
import android.os.Message;

import com.veldaria.android.app.VeldaRiaApplication;

public class HttpGetThread extends Thread {

  private Handler mHandler;
  private String str;
  private VeldaRiaApplication app;

  public HttpGetThread(Handler mHandler, VeldaRiaApplication mContext,
      String finalHttpUrl) {
    this.mHandler = mHandler;
    this.app = mContext;
    this.str = finalHttpUrl;
  }

  @Override
  public void run() {
    String json = app.getJsonFromGETHttp(str);
    Message msg = mHandler.obtainMessage();
    msg.what = 6589;
    msg.obj = json;
    mHandler.sendMessage(msg);
  }


}
