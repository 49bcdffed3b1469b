/*
 * Walks the gold balance, withdrawal, withdrawal record and account binding screens under
 * Robolectric, against the server of ServerTestBase. The screens are chained by next, which checks
 * the class of the intent the previous screen started and builds that activity from it, so each
 * test follows the user's own path. row waits until a list holds enough items, lays it out and
 * returns the bound item view, and openWithdrawal waits until the config text has arrived.
 * Balances are compared with the value read before an action, because the rewarded video credits
 * gold alongside a withdrawal.
 */
package com.calnolia.xinchenhezi.newactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.xinchenhezi.R;
import com.calnolia.xinchenhezi.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 我的金币 → 金币提现 → 提现记录, and binding Alipay, against the backend replacement. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WithdrawalTest extends ServerTestBase {

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent. If nothing was started, the class check
        // throws on the null intent; if another screen was started, it fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // Awaiting a count above the position keeps the lookup from returning null for an item
        // that has not arrived yet: position 1 waits for at least two items.
        await(() -> rv.getAdapter().getItemCount() > position);
        rv.measure(0, 0);
        // The same 720 by 1280 pixel layout as the 360 by 640 dp screen at xhdpi, so that view
        // holders get bound.
        rv.layout(0, 0, 720, 1280);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static WithdrawalActivity openWithdrawal() {
        WithdrawalActivity wd = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        await(() -> !text(wd, R.id.tv_wd_wxts).isEmpty());  // the config has come
        return wd;
    }

    @Test
    public void withdrawsAfterTheVideoAndShowsItInBothRecords() {
        login("demo", "demo123");
        ActivityController<GoldRecordsActivity> goldScreen = Robolectric.buildActivity(GoldRecordsActivity.class).setup();
        Activity gold = goldScreen.get();
        long before = Long.parseLong(text(gold, R.id.tv_gr_gold));
        gold.findViewById(R.id.btn_gr_tx).performClick();
        WithdrawalActivity wd = next(gold, WithdrawalActivity.class);
        await(() -> !text(wd, R.id.tv_wd_wxts).isEmpty());

        View oneYuan = row(wd, R.id.withdrawal_rl, 1);
        // Row 1 is the one-yuan option, priced at 10000 gold.
        assertEquals("需要10000金币", ((TextView) oneYuan.findViewById(R.id.tv_wd_xyje1)).getText().toString());
        oneYuan.performClick();
        wd.findViewById(R.id.btn_tx).performClick();
        await(() -> "提现申请已提交，等待审核".equals(ShadowToast.getTextOfLatestToast()));
        // The shown balance may not yet include the video's credit, so only an upper bound is
        // required: starting from 50000 it must reach 40020 or less.
        await(() -> Long.parseLong(text(wd, R.id.tv_wd_yue)) <= before - 10000 + 20);
        // the request took 10000; the video's own eCPM report credited the stand-in's 20 gold
        await(() -> serverGold() == before - 10000 + 20);

        wd.findViewById(R.id.tv_wd_txjl).performClick();
        Activity records = next(wd, WithdrawalRecordsActivity.class);
        View request = row(records, R.id.rv_withdrawalrecords, 0);
        assertEquals("提现1元", ((TextView) request.findViewById(R.id.tv_iwr_money)).getText().toString());
        // A new request is listed as pending review.
        assertEquals("审核中", ((TextView) request.findViewById(R.id.tv_iwr_status)).getText().toString());

        wd.finish();
        // Finishing the withdrawal screen and resuming the gold screen makes it reload its record
        // list.
        goldScreen.pause().resume();  // back on 我的金币, newest first
        View change = row(gold, R.id.rv_goldrecords, 1);
        // The newest-first order puts the withdrawal at row 1 when the video credit came after it,
        // and at row 0 otherwise, so row 0 is used when row 1 is not the withdrawal.
        if (!"提现1元".equals(((TextView) change.findViewById(R.id.tv_igr_memo)).getText().toString())) {
            change = row(gold, R.id.rv_goldrecords, 0);
        }
        assertEquals("-10000", ((TextView) change.findViewById(R.id.tv_igr_money)).getText().toString());
        assertEquals("提现1元", ((TextView) change.findViewById(R.id.tv_igr_memo)).getText().toString());
    }

    @Test
    public void refusesAnAmountOverTheBalance() {
        login("13800000001", "pass1234");  // 1200 gold; 0.3 yuan needs 3000
        WithdrawalActivity wd = openWithdrawal();
        String balance = text(wd, R.id.tv_wd_yue);
        // The preselected option needs more gold than this account holds, so the tap only shows a
        // toast and starts nothing.
        wd.findViewById(R.id.btn_tx).performClick();
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(wd).getNextStartedActivity());

        wd.findViewById(R.id.tv_wd_txjl).performClick();
        Activity records = next(wd, WithdrawalRecordsActivity.class);
        // With no request made, the record list shows its empty view, and the balance is
        // unchanged.
        await(() -> records.findViewById(R.id.tv_wr_empty).getVisibility() == View.VISIBLE);
        assertEquals(balance, text(wd, R.id.tv_wd_yue));
    }

    @Test
    public void bindsAlipayFromTheWithdrawalScreen() {
        login("13800000001", "pass1234");
        WithdrawalActivity wd = openWithdrawal();
        assertEquals("未绑定支付宝", text(wd, R.id.tv_wd_sfbd));
        wd.findViewById(R.id.ll_bindzfb).performClick();
        Activity bind = next(wd, BindAliActivity.class);
        EditText name = bind.findViewById(R.id.et_bindali_name);
        EditText account = bind.findViewById(R.id.et_bindali_num);

        // The name is checked before the account, and each empty field gives its own toast without
        // any request.
        bind.findViewById(R.id.btn_bindali_bd).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        name.setText("李四");
        bind.findViewById(R.id.btn_bindali_bd).performClick();
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        account.setText("lisi@example.com");
        bind.findViewById(R.id.btn_bindali_bd).performClick();
        await(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(bind).getResultCode());

        // The result is handed back by hand with code 1, the same code the binding screen set, and
        // the withdrawal screen then reloads its binding state.
        shadowOf(wd).receiveResult(new Intent(wd, BindAliActivity.class), 1, new Intent());
        await(() -> text(wd, R.id.tv_wd_sfbd).equals("已绑定支付宝"));
        // A fresh binding screen loads the saved name and account, and switches its button to the
        // edit label.
        Activity again = Robolectric.buildActivity(BindAliActivity.class).setup().get();
        await(() -> text(again, R.id.btn_bindali_bd).equals("立即修改"));
        assertEquals("李四", text(again, R.id.et_bindali_name));
        assertEquals("lisi@example.com", text(again, R.id.et_bindali_num));
    }
}
