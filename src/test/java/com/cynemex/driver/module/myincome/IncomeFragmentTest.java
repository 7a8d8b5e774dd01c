/*
 * Walks the income screens hosted in CommonAty against StandIn after a reset and a login, starting
 * either from a bare AppCompatActivity or from HomeAty given a task-13 push extra. Each step
 * clicks a view. next() then reads the intent the screen started and builds that activity, so
 * screens chain without a real activity stack. Answers reach the views asynchronously, so the
 * tests poll with waitFor before reading figures. The tests cover three areas: income figures,
 * records, bank pages and a scanned card; a withdrawal with its limit check and the refreshed
 * graph; and the withdrawal form's tab switch and amount check.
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
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;
import com.cynemex.driver.dialog.BankCardPopup;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.withdrawals.WithdrawCompleteFragment;
import com.cynemex.driver.module.withdrawals.WithdrawFragment;
import com.cynemex.drivercommon.view.CommonAty;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import szaz.taxi.driver.R;
import testsupport.AppSession;
import testsupport.StandIn;

/**
 * The older income route that a push of task 13 opens (CommonAty with IncomeFragment): the income
 * figures, the balance records, the bank screens and a withdrawal through MyIncomeFragment and
 * WithdrawFragment, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeFragmentTest {
    /**
     * Plain activity that only serves as the starting point for CommonAty.start; a fresh one is
     * built before each test.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() {
        StandIn.reset();
        AppSession.login("13800000001");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Polls the condition with AppSession.await until StandIn's answer has reached the views.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        AppSession.await("the stand-in's answer", done);
    }

    /**
     * Checks that the last intent started from the given activity targets the expected class, then
     * builds that activity from it with setup, so it is created, started and resumed as a launched
     * screen would be; the assertNotNull message names the screen that started nothing.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens IncomeFragment from the host and waits until the total starts with 1288, so the income
     * load has filled the screen before the caller clicks through it.
     */
    private CommonAty openIncome() throws InterruptedException {
        CommonAty.start(host, IncomeFragment.class);
        CommonAty income = next(host, CommonAty.class);
        TextView total = income.findViewById(R.id.tv_price_total);
        waitFor(() -> total.getText().toString().startsWith("1288"));
        return income;
    }

    @Test
    @Config(instrumentedPackages = "io.card.payment")
    public void incomeScreenOfATask13PushShowsTheStandInsIncomeAndRecords() throws InterruptedException {
        // The push carries task 13 in JPush's extra, and next() below asserts that HomeAty answers
        // it by starting CommonAty.
        Intent push = new Intent(host, HomeAty.class).putExtra(JPushInterface.EXTRA_EXTRA, "{\"task\":\"13\"}");
        ActivityController<HomeAty> controller = Robolectric.buildActivity(HomeAty.class, push).setup();
        CommonAty income = next(controller.get(), CommonAty.class);
        // HomeAty is torn down once the income screen is built, so the rest of the test runs on
        // that screen alone.
        controller.pause().stop().destroy();
        TextView total = income.findViewById(R.id.tv_price_total);
        waitFor(() -> total.getText().toString().startsWith("1288"));
        // Here the balance shows 356.50 and the total 1288.50, both with two decimals, while
        // MyIncomeFragment in the next test shows the same balance as 356.5.
        assertEquals("356.50", ((TextView) income.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("1288.50", ((TextView) income.findViewById(R.id.tv_price_total)).getText().toString());

        income.findViewById(R.id.tv_price_info).performClick();
        InComeInfoAty records = next(income, InComeInfoAty.class);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The RecyclerView has no real window, so it is measured and laid out at 1080 by 1920 by
        // hand; without that, no view holder exists for position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("现金收款", ((TextView) row.findViewById(R.id.item_income_title)).getText().toString());
        assertEquals("32.50", ((TextView) row.findViewById(R.id.item_income_money)).getText().toString());

        income.findViewById(R.id.re_tx).performClick();
        InComeAty withdraw = next(income, InComeAty.class);
        withdraw.findViewById(R.id.rel_income).performClick();
        // Tapping the withdraw row on InComeAty shows a BankCardPopup rather than starting a
        // screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BankCardPopup);

        // The bank is named from the typed number; card.io's scan is only offered.
        income.findViewById(R.id.re_bank_car).performClick();
        BankAty banks = next(income, BankAty.class);
        banks.findViewById(R.id.imgTopRight).performClick();
        BankAddAty add = next(banks, BankAddAty.class);
        ((EditText) add.findViewById(R.id.edit_car_num)).setText("6222021234567894");
        // The bank name field is filled from the typed card number alone, with no tap in between.
        assertEquals("中国工商银行", ((EditText) add.findViewById(R.id.edit_car_type)).getText().toString());
        add.findViewById(R.id.img_qr).performClick();
        Intent scan = shadowOf(add).getNextStartedActivity();
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        // Plays back card.io's answer as a scan result carrying a different card number; it
        // replaces the typed number and changes the bank name along with it.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("io.card.payment.scanResult",
                new CreditCard("6225880000123456", 0, 0, null, null, null)));
        assertEquals("6225880000123456", ((EditText) add.findViewById(R.id.edit_car_num)).getText().toString());
        assertEquals("招商银行", ((EditText) add.findViewById(R.id.edit_car_type)).getText().toString());
    }

    @Test
    public void withdrawalFromTheOlderIncomeScreenLowersTheBalance() throws InterruptedException {
        CommonAty income = openIncome();
        // The older bank row leads to a second CommonAty holding MyIncomeFragment, whose balance
        // shows 356.5.
        income.findViewById(R.id.re_bank_old).performClick();
        CommonAty myIncome = next(income, CommonAty.class);
        TextView ext = myIncome.findViewById(R.id.my_income_ext);
        waitFor(() -> "356.5".contentEquals(ext.getText()));
        assertEquals("356.5", ext.getText().toString());

        myIncome.findViewById(R.id.withdraw).performClick();
        Intent form = shadowOf(myIncome).getNextStartedActivity();
        // The withdraw tap only starts an intent, so its show type is checked before the form is
        // built by hand.
        assertEquals(WithdrawFragment.class, form.getSerializableExtra(CommonAty.EXTRA_SHOW_TYPE));
        CommonAty withdraw = Robolectric.buildActivity(CommonAty.class, form).setup().get();
        assertEquals("张伟", ((TextView) withdraw.findViewById(R.id.withdraw_name)).getText().toString());
        ((EditText) withdraw.findViewById(R.id.withdraw_card)).setText("6222021234567894");
        ((EditText) withdraw.findViewById(R.id.withdraw_money)).setText("400");
        // 400 exceeds the 356.5 balance, so the form refuses with a toast naming that limit;
        // idling the main looper lets the toast be posted before it is read.
        withdraw.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提现金额应大于0且不能超过356.5", ShadowToast.getTextOfLatestToast());

        ((EditText) withdraw.findViewById(R.id.withdraw_money)).setText("56.5");
        ((EditText) withdraw.findViewById(R.id.withdraw_password)).setText("123456");
        // 56.5 with a password is accepted: the form finishes and starts WithdrawCompleteFragment,
        // and StandIn's first drivers row then holds 356.5 - 56.5 = 300.0.
        withdraw.findViewById(R.id.submit_button).performClick();
        waitFor(withdraw::isFinishing);
        assertEquals(WithdrawCompleteFragment.class,
                shadowOf(withdraw).getNextStartedActivity().getSerializableExtra(CommonAty.EXTRA_SHOW_TYPE));
        JsonObject rows = StandIn.call("GET", "/admin/list", "table", "drivers");
        assertEquals(300.0, rows.getAsJsonArray("data").get(0).getAsJsonObject().get("balance").getAsDouble(), 0.001);

        // Pulled down, the income screen loads again and draws the five days anew.
        View graph = myIncome.findViewById(R.id.my_income_graph);
        // Clears the graph's invalidated flag first, so wasInvalidated below can only come from a
        // redraw after the refresh.
        shadowOf(graph).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // not a repeated pull
        ((MyIncomeFragment) myIncome.getSupportFragmentManager().findFragmentByTag("commonFrg")).refresh();
        // Waiting until the balance text leaves 356.5 shows the reload has been applied before the
        // graph is checked.
        waitFor(() -> !"356.5".contentEquals(ext.getText()));
        assertTrue(shadowOf(graph).wasInvalidated());
    }

    @Test
    public void withdrawalFormTurnsToTheBankPageAndALonePointIsNoAmount() {
        // Starts the form directly with a 356.5 balance and a name, with no income screens in
        // front of it.
        CommonAty.startWithArgs(host, WithdrawFragment.class, WithdrawFragment.newArguments(356.5, "张伟"));
        CommonAty form = next(host, CommonAty.class);
        View bank = form.findViewById(R.id.withdraw_to_bank);
        assertFalse(bank.isSelected());
        bank.performClick();
        // Tapping the bank option moves the ViewPager to page 1 and moves the selected state from
        // the other option onto it.
        assertEquals(1, ((ViewPager) form.findViewById(R.id.withdraw_viewpager)).getCurrentItem());
        assertTrue(bank.isSelected());
        assertFalse(form.findViewById(R.id.withdraw_to_yizhifu).isSelected());

        ((EditText) form.findViewById(R.id.withdraw_money)).setText(".");
        // The amount "." leaves submit disabled, the same as an empty amount.
        assertFalse(form.findViewById(R.id.submit_button).isEnabled());
    }
}
