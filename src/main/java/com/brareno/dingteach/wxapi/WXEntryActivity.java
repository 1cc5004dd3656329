/*
 * Handles callbacks from the WeChat open SDK. On creation it builds an IWXAPI, registers the app
 * id, marks itself finishing, then hands its launch intent to the SDK with itself as the event
 * handler. onReq and onResp do nothing with any request or response.
 */
package com.brareno.dingteach.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.brareno.dingteach.butterknife.ButterKnifeActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends ButterKnifeActivity implements IWXAPIEventHandler {

    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        finish();
        // finish() only requests the close, so this still runs in the same onCreate call.
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        setIntent(intent);
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public int getLayoutResource() {
        return 0;
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

    }

}
