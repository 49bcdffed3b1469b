package com.calnolia.xinchenhezi.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.calnolia.xinchenhezi.newactivity.bean.WeiXin;
import com.calnolia.xinchenhezi.utils.LocalDataConfigImpl;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's answer to the app's requests: WeChat opens this activity (its name is fixed by WeChat)
 * with the result. A successful login (SendAuth.Resp) goes to NewLoginActivity as WeiXin type 1,
 * with the auth code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent hands WeChat's result to onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, LocalDataConfigImpl.getLocalDataConfigImpl().getString("wxappid", ""), false);
        if (!api.handleIntent(getIntent(), this)) {
            // If the intent is not handled, the screen closes at once.
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not acted on.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful login is posted. Cancelled or failed responses and other response
        // types just close the screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WeiXin(1, ((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
