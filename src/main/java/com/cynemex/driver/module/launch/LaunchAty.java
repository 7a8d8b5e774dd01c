/*
 * Splash screen that decides where the driver goes next. onCreate checks the stored privacy
 * consent and either continues with navigateNext or, after 1.5 s, shows the privacy dialog.
 * Accepting the dialog stores consent and continues. Declining it opens a warning dialog whose
 * cancel closes the app screen and whose confirm shows the privacy dialog again. navigateNext
 * sends first launches, version changes and sessions without driver info to the guide. Otherwise
 * it goes home when validated is 0, or asks the server for the registration state.
 */
package com.cynemex.driver.module.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynemex.base.BaseAty;
import com.cynemex.base.utils.AppUtils;
import com.cynemex.base.utils.ErrorDialogUtils;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.driver.dialog.ConfirmDialog;
import com.cynemex.driver.dialog.PrivacyDialog;
import com.cynemex.driver.module.guide.GuideAty;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.ranking2.DriverApi;
import com.cynemex.driver.module.ranking2.RankingModel;
import com.cynemex.driver.module.register.RegisterActivity;
import com.cynemex.drivercommon.data.entity.RegisterBean;
import com.cynemex.drivercommon.module.common.WebAty;

import szaz.taxi.driver.R;

public class LaunchAty extends BaseAty {
  private static final String TAG2 = "LaunchAty";
  // 用户协议地址
  private final static String USER_AGREEMENT_URL =
          "https://www.company.example/agreement/driver/UserAgreement.html";

  ImageView launchBg;
  TextView versionText;

  private void navigateNext() {
    String version = AppUtils.getVersionName(this);
    // The stored version is read before it is overwritten, so the comparison below is against the
    // version from the previous launch.
    String storedVersion = SpUtil.getInstance().getData("curVersion");
    SpUtil.getInstance().putData("curVersion", version);
    versionText.setText("v" + version);
    // An empty first-open flag or a changed version means the guide is shown, after a 2-second
    // delay.
    if ("".equals(SpUtil.getInstance().getData("first-open"))
            || !storedVersion.equals(version)) {
      new Handler().postDelayed(() -> navigateTo(GuideAty.class), 2000);
      return;
    }
    // Without driver info in the session there is nothing to check, so the guide is shown as well.
    if (com.cynemex.driver.session.DriverSession.getInstance().getDriverInfo() == null) {
      new Handler().postDelayed(() -> navigateTo(GuideAty.class), 2000);
      return;
    }
    // A validated value of 0 goes straight home. Any other value is checked against the server.
    if (com.cynemex.driver.session.DriverSession.getInstance().getDriverInfo().getValidated() == 0) {
      navigateTo(HomeAty.class);
    } else {
      checkRegisterStatus();
    }
  }

  /** 检查注册状态 */
  private void checkRegisterStatus() {
    DriverApi driverApi = new RankingModel();
    String driverId = com.cynemex.driver.session.DriverSession.getInstance().getDriverInfo().getId();
    Log.d(TAG2, "queryDriverRegisterInfo: " + driverId);
    // Asks the server for the driver's registration record and routes from its validated value.
    driverApi.login(
            driverId,
            new com.cynemex.driver.net.ResultCallback<RegisterBean>() {
              @Override
              public void onSuccess(RegisterBean registerBean) {
                if (registerBean != null) {
                  // Routing: 0 goes home; -1 opens registration in mode 1; 1 to 4 fall through the
                  // empty blocks to registration in mode 2 with the record. Any other value leaves
                  // the user on this screen.
                  int userType = Integer.parseInt(registerBean.getValidated());
                  switch (userType) {
                    case 0: {
                      navigateTo(HomeAty.class);
                      break;
                    }
                    case -1:
                      {
                        RegisterActivity.start(LaunchAty.this, 1);
                        LaunchAty.this.finish();
                        break;
                      }
                    case 1:
                      {
                      }
                    case 2:
                      {
                      }
                    case 3:
                      {
                      }
                    case 4:
                      {
                        RegisterActivity.startWithInfo(LaunchAty.this, 2, registerBean);
                        LaunchAty.this.finish();
                        break;
                      }
                  }
                } else {
                  // A null record only shows a toast, and the splash screen stays open.
                  ToastUtils.getInstance().show("暂未有注册的信息");
                }
              }

              @Override
              public void onFailure(String code, String msg) {
                // On failure an error dialog is shown and no navigation happens.
                ErrorDialogUtils.show(LaunchAty.this, code, msg);
              }
            });
  }

  /**
   * Shown after the privacy dialog is declined, as a last chance to accept the policy.
   */
  private void showAgreementDialog() {
    ConfirmDialog dialog = new ConfirmDialog(this, R.layout.warm_layout);
    dialog.show(this);
    dialog.getConfirmView().setText("查看协议");
    dialog.getCancelView().setText("仍不同意");
    dialog.getContentView().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
    dialog.getContentView()
            .setText(
                    Html.fromHtml(
                            "您需要同意示例约车司机端的<font  color='#ffd940' >《隐私政策》</font>。才能继续使用我们的产品和服务"));
    dialog.getCancelView()
            .setOnClickListener(
                    view -> {
                      dialog.dismiss();
                      // Refusing again closes the splash screen.
                      finish();
                    });
    dialog.getConfirmView()
            .setOnClickListener(
                    view -> {
                      // 查看隐私协议,弹出隐私协议对话框
                      showPrivacyDialog();
                      // Viewing the policy reopens the privacy dialog, so the user returns to the
                      // accept-or-decline choice.
                      dialog.dismiss();
                    });
    // Tapping the message text opens the agreement page in WebAty.
    dialog.getContentView().setOnClickListener(view -> WebAty.start(this, USER_AGREEMENT_URL, ""));
  }

  /** 隐私协议对话框 */
  private void showPrivacyDialog() {
    PrivacyDialog pop = new PrivacyDialog(this, R.layout.privary_pop_layout, false);
    pop.show(this);
    pop.getConfirmButton()
            .setOnClickListener(
                    view -> {
                      // Consent is saved before navigating, so the next launch skips the dialog in
                      // onCreate.
                      SpUtil.getInstance().setArgreed(true);
                      navigateNext();
                      pop.dismiss();
                    });

    pop.getCancelButton()
            .setOnClickListener(
                    view -> {
                      // Declining stores false and shows the warning dialog instead of leaving at
                      // once.
                      showAgreementDialog();
                      SpUtil.getInstance().setArgreed(false);
                      pop.dismiss();
                    });

    pop.getTitleView().setOnClickListener(view -> WebAty.start(this, USER_AGREEMENT_URL, ""));

    pop.getContentView().setOnClickListener(view -> WebAty.start(this, USER_AGREEMENT_URL, ""));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.aty_launch);

    launchBg = findViewById(R.id.launch_bg);
    versionText = findViewById(R.id.launch_version);

    if (SpUtil.getInstance().isArgreed()) {
      navigateNext();
    } else {
      // The privacy dialog is delayed 1.5 s so the splash screen shows first.
      new Handler().postDelayed(LaunchAty.this::showPrivacyDialog, 1500);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Starts the target screen with no transition animation and finishes this one, so Back does not
   * return to the splash screen.
   */
  private void navigateTo(Class targetClass) {
    Log.d(TAG2, "startActivity: " + targetClass);
    Intent intent = new Intent(this, targetClass);
    startActivity(intent);
    overridePendingTransition(0, 0);
    this.finish();
  }
}
