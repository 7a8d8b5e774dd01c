/*
 * Exercises the wallet hosted in CommonAty and the withdrawal and bank-card screens it leads to.
 * Each test starts from a StandIn reset, a login and cleared card preferences. Screens chain
 * through next(), which builds whatever activity the last click started; openWallet and
 * openWithdraw give the tests one entry point, and waitFor polls until StandIn's answers reach the
 * views. The withdrawal test changes StandIn's balance and records and then reopens the wallet to
 * read them back. The refusal test lowers the balance on StandIn behind a screen that still shows
 * the old one. List rows are read only after rows() has laid the list out.
 */
package com.cynemex.driver.module.myincome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.dialog.BandCardDialog;
import com.cynemex.driver.module.withdrawals.AddBankCardActivity;
import com.cynemex.driver.module.withdrawals.BankCardListActivity;
import com.cynemex.driver.module.withdrawals.BalanceAccountDetailActivity;
import com.cynemex.driver.module.withdrawals.CashAccountDetailActivity;
import com.cynemex.driver.module.withdrawals.CashDetailActivity;
import com.cynemex.driver.module.withdrawals.WithDrawalLoadingActivity;
import com.cynemex.driver.module.withdrawals.WithDrawalsMainActivity;
import com.cynemex.driver.module.withdrawals.WithdrawalsRecordActivity;
import com.cynemex.drivercommon.feedback.FeedbackFragment;
import com.cynemex.drivercommon.view.CommonAty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import szaz.taxi.driver.R;
import testsupport.AppSession;
import testsupport.StandIn;

/**
 * The wallet as MyFragment opens it (CommonAty with WalletFragment): balance and income records,
 * a record's detail, withdrawing to a bank card and the withdrawal records, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletFragmentTest {
    private AppCompatActivity host;

    @Before
    public void setUp() {
        StandIn.reset();
        AppSession.login("13800000001");
        // The preferences outlive a test (SpUtil keeps them): no card is kept yet.
        SpUtil.getInstance().setBankNumber("");
        SpUtil.getInstance().setBankName("");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }


    /**
     * Polls with AppSession.await until StandIn's answer has reached the views, so the assertions
     * that follow read loaded text.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        AppSession.await("the stand-in's answer", done);
    }

    /**
     * Idles the main looper before reading, so a toast posted by the last click or text change has
     * been shown when it is read.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Builds the activity the screen started last, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens WalletFragment from the host and waits until the balance is no longer "--", so callers
     * see loaded figures.
     */
    private CommonAty openWallet() throws InterruptedException {
        CommonAty.start(host, WalletFragment.class);
        CommonAty wallet = next(host, CommonAty.class);
        TextView balance = wallet.findViewById(R.id.my_income_ext);
        waitFor(() -> !"--".contentEquals(balance.getText()));
        return wallet;
    }

    /**
     * Measures and lays the list out at 1080 by 1920, since without a window RecyclerView creates
     * no view holders; the returned count is the adapter's and can exceed the rows that fit.
     */
    private static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void walletShowsBalanceIncomeAndARecordsDetailWithItsComplaintLink() throws InterruptedException {
        CommonAty wallet = openWallet();
        assertEquals("356.5", ((TextView) wallet.findViewById(R.id.my_income_ext)).getText().toString());
        assertEquals("1288.5", ((TextView) wallet.findViewById(R.id.my_income_all)).getText().toString());
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.withdraw_record).getVisibility());

        wallet.findViewById(R.id.detail).performClick();
        CashDetailActivity details = next(wallet, CashDetailActivity.class);
        RecyclerView list = details.findViewById(R.id.recyclerView);
        // The adapter may still be null when the screen opens, so it is checked before its count
        // is read.
        waitFor(() -> details.getAdapter() != null && details.getAdapter().getItemCount() > 0);
        rows(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("现金收款", ((TextView) row.findViewById(R.id.cash_type)).getText().toString());
        assertEquals("32.50", ((TextView) row.findViewById(R.id.cash_num)).getText().toString());

        // A tapped row opens BalanceAccountDetailActivity; the test waits until getDetailInfo is
        // set before reading the end place.
        row.performClick();
        BalanceAccountDetailActivity detail = next(details, BalanceAccountDetailActivity.class);
        waitFor(() -> detail.getDetailInfo() != null);
        assertEquals("南山科技园", ((TextView) detail.findViewById(R.id.end_place)).getText().toString());
        detail.findViewById(R.id.customer_service).performClick();
        Intent complaint = shadowOf(detail).getNextStartedActivity();
        // The customer-service link only starts CommonAty with FeedbackFragment, so the intent's
        // show type is checked and that screen is never built.
        assertEquals(FeedbackFragment.class, complaint.getSerializableExtra(CommonAty.EXTRA_SHOW_TYPE));
    }
    /** Opens the withdraw screen from the wallet's button, showing the balance the wallet shows. */
    private WithDrawalsMainActivity openWithdraw() throws InterruptedException {
        CommonAty wallet = openWallet();
        wallet.findViewById(R.id.btn_withdraw).performClick();
        return next(wallet, WithDrawalsMainActivity.class);
    }

    /** Types the amount, taps withdraw and confirms the password dialog with the password. */
    private static void withdraw(WithDrawalsMainActivity screen, String amount, String password) {
        ((EditText) screen.findViewById(R.id.cash_input)).setText(amount);
        screen.findViewById(R.id.btn_withdraw).performClick();
        // The withdraw tap shows the password dialog, so the latest dialog is that one; tvBtn0 is
        // the button that confirms it.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tvContent)).setText(password);
        dialog.findViewById(R.id.tvBtn0).performClick();
    }

    @Test
    public void withdrawalToAnAddedCardLowersTheBalanceAndShowsInTheRecords() throws InterruptedException {
        WithDrawalsMainActivity screen = openWithdraw();
        assertEquals("可提现余额 ￥356.5", ((TextView) screen.findViewById(R.id.balanceTex)).getText().toString());
        ((EditText) screen.findViewById(R.id.cash_input)).setText("100");
        // setUp cleared the kept card, so this tap only answers with a toast.
        screen.findViewById(R.id.btn_withdraw).performClick();
        assertEquals("请先添加银行卡", toast());

        screen.findViewById(R.id.bank_layout).performClick();
        AddBankCardActivity add = next(screen, AddBankCardActivity.class);
        assertEquals("张伟", ((TextView) add.findViewById(R.id.et_host)).getText().toString());
        ((EditText) add.findViewById(R.id.et_cardnum)).setText("6225880000123456");
        TextView bank = add.findViewById(R.id.choose_btn);
        // The bank name is filled in after the number is typed, so the test waits for non-empty
        // text before comparing it.
        waitFor(() -> bank.getText().length() > 0);
        assertEquals("招商银行", bank.getText().toString());
        add.findViewById(R.id.commit).performClick();
        assertTrue(add.isFinishing());
        // The finished AddBankCardActivity's result is delivered by hand with RESULT_OK and no
        // data, yet the screen then shows tail 3456 and the bank, so it reads the card kept on
        // commit.
        shadowOf(screen).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        assertEquals("尾号3456", ((TextView) screen.findViewById(R.id.end_number)).getText().toString());
        assertEquals("招商银行", ((TextView) screen.findViewById(R.id.card)).getText().toString());

        withdraw(screen, "100", "123456");
        // A successful withdrawal finishes the screen and starts WithDrawalLoadingActivity.
        waitFor(screen::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals(WithDrawalLoadingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Reopening the wallet reloads from StandIn: 356.5 - 100 = 256.5.
        CommonAty wallet = openWallet();
        assertEquals("256.5", ((TextView) wallet.findViewById(R.id.my_income_ext)).getText().toString());
        wallet.findViewById(R.id.withdraw_record).performClick();
        WithdrawalsRecordActivity records = next(wallet, WithdrawalsRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        // Two records are expected after one withdrawal, so StandIn already held one; the new
        // record is first, at position 0.
        waitFor(() -> records.getAdapter().getItemCount() == 2);
        rows(list);
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        // The new record shows its amount as a double, 100.0, and the same status text the detail
        // screen shows below.
        assertEquals("100.0", ((TextView) newest.findViewById(R.id.num)).getText().toString());
        assertEquals("处理中", ((TextView) newest.findViewById(R.id.is_finish)).getText().toString());

        newest.performClick();
        CashAccountDetailActivity detail = next(records, CashAccountDetailActivity.class);
        TextView status = detail.findViewById(R.id.status);
        waitFor(() -> detail.getCashInfo() != null);
        assertEquals("处理中", status.getText().toString());
        assertEquals("招商银行", ((TextView) detail.findViewById(R.id.bank_name)).getText().toString());
        // The detail's result field shows 256.50, the balance after the withdrawal, with two
        // decimals.
        assertEquals("256.50", ((TextView) detail.findViewById(R.id.result)).getText().toString());

        // Tapping failt empties the list and shows empty_data.
        records.findViewById(R.id.failt).performClick();
        waitFor(() -> records.findViewById(R.id.empty_data).getVisibility() == View.VISIBLE);
        assertEquals(0, records.getAdapter().getItemCount());
    }

    @Test
    public void detailsThatArriveOnAReloadHideTheEmptyNotice() throws InterruptedException {
        // Income record 1 is given to driver 1002, so the first load for the logged-in driver 1001
        // finds nothing and shows the empty notice.
        StandIn.set("incomes", "1", "userId", "1002");
        CommonAty wallet = openWallet();
        wallet.findViewById(R.id.detail).performClick();
        CashDetailActivity details = next(wallet, CashDetailActivity.class);
        View empty = details.findViewById(R.id.empty_data);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        StandIn.set("incomes", "1", "userId", "1001");
        // After the record is handed back to 1001, the reload must hide the empty notice once rows
        // arrive, not only fill the adapter.
        details.loadFirstPage();
        waitFor(() -> details.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void amountsTheBalanceDoesNotCoverAreRefused() throws InterruptedException {
        SpUtil.getInstance().setBankNumber("6225880000123456");
        SpUtil.getInstance().setBankName("招商银行");
        WithDrawalsMainActivity screen = openWithdraw();
        TextView button = screen.findViewById(R.id.btn_withdraw);
        EditText amount = screen.findViewById(R.id.cash_input);

        // 400 is over the 356.5 balance: the noted warning shows and the button turns off without
        // any tap.
        amount.setText("400");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noted).getVisibility());
        assertFalse(button.isEnabled());
        // Zero gets its own toast and keeps the button off; an empty field also keeps it off, with
        // no toast checked.
        amount.setText("0");
        assertEquals("金额不能为零", toast());
        assertFalse(button.isEnabled());
        amount.setText("");
        assertFalse(button.isEnabled());

        // The balance shown is old: the server has less now and refuses, the screen stays.
        StandIn.set("drivers", "1001", "balance", "50");
        // The screen still shows 356.5, so it lets 100 through, and the refusal toast names the
        // new 50.00 limit; the screen stays open.
        withdraw(screen, "100", "123456");
        waitFor(() -> "提现金额不能超过可提现余额50.00元".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("提现金额不能超过可提现余额50.00元", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // 20 fits the 50 balance, so only the password differs from a successful withdrawal, and
        // it is refused.
        withdraw(screen, "20", "654321");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A single row remains in the withdrawals table, so neither refused attempt recorded a
        // withdrawal.
        assertEquals(0, StandIn.call("GET", "/admin/list", "table", "withdrawals").getAsJsonArray("data").size() - 1);
    }
    @Test
    public void bankCardAddedFromTheCardListIsKeptAndACardsMenuAnswers() throws InterruptedException {
        CommonAty wallet = openWallet();
        wallet.findViewById(R.id.btn_card).performClick();
        BankCardListActivity cards = next(wallet, BankCardListActivity.class);
        RecyclerView list = cards.findViewById(R.id.recyclerView);
        // The list needs layout before row 0 exists, and it must already hold a card for that row
        // to be tapped.
        rows(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        android.app.Dialog menu = ShadowDialog.getLatestDialog();
        // A tapped card opens a showing BandCardDialog whose unbind item answers with a toast.
        assertTrue(menu instanceof BandCardDialog && menu.isShowing());
        menu.findViewById(R.id.unBand_card).performClick();
        assertEquals("解除绑定", toast());

        cards.findViewById(R.id.imgTopRight).performClick();
        AddBankCardActivity add = next(cards, AddBankCardActivity.class);
        // The notice icon opens a dialog carrying the notice text in tvContent.
        add.findViewById(R.id.noticed).performClick();
        assertEquals("为了资金安全，必须是本人实名信息",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
        EditText number = add.findViewById(R.id.et_cardnum);
        TextView bank = add.findViewById(R.id.choose_btn);
        TextView commit = add.findViewById(R.id.commit);
        // A number the bank list doesn't know gets no bank and can't be added.
        bank.setText("未知");
        // Because the bank field was set non-empty just before, the wait below can only end when
        // the unknown number clears it.
        number.setText("9999991234567893");
        waitFor(() -> bank.getText().length() == 0);
        assertEquals("", bank.getText().toString());
        assertFalse(commit.isEnabled());

        number.setText("6222021234567894");
        waitFor(() -> bank.getText().length() > 0);
        assertEquals("中国工商银行", bank.getText().toString());
        assertTrue(commit.isEnabled());
        commit.performClick();
        // Commit sets RESULT_OK and keeps both the number and the bank name in SpUtil.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("6222021234567894", SpUtil.getInstance().getBankNumber());
        assertEquals("中国工商银行", SpUtil.getInstance().getBankName());
    }
}
