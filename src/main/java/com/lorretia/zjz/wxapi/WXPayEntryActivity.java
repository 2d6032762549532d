package com.lorretia.zjz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen by its fixed name with the answer to a pay request. The answer goes on
 * to the listening pay screens as the "pay_broadcastreceiver" broadcast, its errCode as
 * "pay_order_status" (0 paid), and the screen closes. handleIntent checks that the intent comes
 * from WeChat; it needs no app id, which the pay screens register before each request.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        sendBroadcast(new Intent("pay_broadcastreceiver").putExtra("pay_order_status", resp.errCode));
        finish();
    }
}
