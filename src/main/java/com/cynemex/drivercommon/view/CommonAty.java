/*
 * Hosts one fragment whose class is chosen at launch. The start methods put the fragment Class
 * into the intent under EXTRA_SHOW_TYPE together with any extra arguments, and onCreate
 * instantiates that class reflectively and hands it the whole extras bundle as its arguments. The
 * hosted fragment is kept in one field and gets every activity result first. Selected request
 * codes are then turned into callbacks on that fragment when it implements AddressSelectListener,
 * SelectionListener or PathListener, and gallery, camera and crop results are chained through
 * PhotoFileUtils.
 */
package com.cynemex.drivercommon.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cynemex.base.utils.LogUtils;
import com.cynemex.base.BaseAty;
import com.cynemex.base.BaseFragment;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.base.utils.image.ImageCropHelper;
import com.cynemex.base.utils.image.PhotoFileUtils;
import com.cynemex.driver.module.myincome.WalletFragment;
import com.cynemex.drivercommon.CountProvider;
import com.cynemex.drivercommon.data.entity.AddressInfo;
import com.cynemex.drivercommon.module.addr.AddressSelectListener;
import com.cynemex.drivercommon.util.AddressUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import szaz.taxi.driver.R;

/**
 * 公用显示Fragment的Aty
 */
public class CommonAty extends BaseAty {
    private static final String TAG8 = "CommonAty";
    /**
     * Intent key under which the fragment Class travels as a Serializable extra.
     */
    public static final String EXTRA_SHOW_TYPE = "ARG_SHOW_TYPE";
    private Fragment fragment;


    public static void start(Context context, Class<? extends BaseFragment> fragmentClazz) {
        startWithArgs(context, fragmentClazz, null);
    }

    /**
     * params is merged into the same extras, so the fragment's arguments also contain the
     * EXTRA_SHOW_TYPE entry.
     */
    public static void startWithArgs(Context context, Class<? extends BaseFragment> fragmentClz, Bundle params) {
        Intent intent = new Intent(context, CommonAty.class);
        intent.putExtra(EXTRA_SHOW_TYPE, fragmentClz);
        if (params != null) {
            intent.putExtras(params);
        }
        context.startActivity(intent);
    }

    /**
     * 携带返回结果的方法
     */
    public static void startForResult(Activity context, Class<? extends BaseFragment> fragmentClz, Bundle params, int requestCode) {
        Intent intent = new Intent(context, CommonAty.class);
        intent.putExtra(EXTRA_SHOW_TYPE, fragmentClz);
        if (params != null) {
            intent.putExtras(params);
        }
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_common);

        // If onAttachFragment already recorded a restored fragment during super.onCreate, this
        // block is skipped and no second copy is added.
        if (fragment == null) {
            Class<? extends Fragment> fragmentZ =
                    (Class<? extends Fragment>) getIntent().getSerializableExtra(EXTRA_SHOW_TYPE);
            Bundle args = getIntent().getExtras();
            try {
                // newInstance needs a public no-argument constructor; the two caught exceptions
                // are only printed and leave fragment null.
                fragment = fragmentZ.newInstance();
                // Status bar styling is applied to every hosted fragment except WalletFragment.
                if (!(fragment instanceof WalletFragment)) {
                    StatusBarUtils.setStatusBar(this);
                }
                if (args != null) {
                    fragment.setArguments(args);
                }
                addFragment(R.id.frg_container, fragment, "commonFrg");
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        //设置输入框模式
        if (fragment instanceof CountProvider) {
            // A CountProvider fragment supplies the value that is passed to the window as its soft
            // input mode.
            this.getWindow().setSoftInputMode(((CountProvider) fragment).getCount());
        }
    }

    /**
     * 记录已附加的Fragment
     */
    @Override
    public void onAttachFragment(Fragment f) {
        super.onAttachFragment(f);
        // Records only the first BaseFragment, and only while none was created in onCreate, so
        // later attachments do not replace it.
        if (fragment == null && f instanceof BaseFragment) {
            fragment = f;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment sees every result before the switch below, including the codes this
        // activity also handles.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case 109:
            case 110:
                // Requests 109 and 110 share one path: AddressUtils.getAddressType maps the
                // request code to an address type, which is passed along with the AddressInfo read
                // from PARAMS.
                if (resultCode == RESULT_OK && fragment instanceof AddressSelectListener) {
                    AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("PARAMS");
                    ((AddressSelectListener) fragment).onAddressSelected(AddressUtils.getAddressType(requestCode), addressInfo);
                }
                break;

            case 111:
                // 111 is WheelAty.WheelConfig.Builder's default request code, and WheelAty's
                // confirm returns the column indexes as an Integer list under PARAMS.
                if (resultCode == RESULT_OK && fragment instanceof SelectionListener) {
                    List<Integer> configs = (List<Integer>) data.getSerializableExtra("PARAMS");
                    ((SelectionListener) fragment).onIntegersSelected(configs);
                }
                break;
            /**相册*/
            case 2:
                // Gallery result: the picked Uri is resolved to a file path, using the legacy
                // resolver at API level 18 and below, and that file is passed on to the crop step.
                LogUtils2.log(TAG8, "------相册反馈------");
                if (data != null) {
                    try {
                        Uri mImageCaptureUri = data.getData();
                        String path = "";
                        if (Build.VERSION.SDK_INT <= 18) {// 4.4以下系统
                            path = PhotoFileUtils.getPathFromUriLegacy(this, data.getData());
                        } else {
                            path = PhotoFileUtils.getPathFromUri(this, mImageCaptureUri);
                        }

                        if (path == null) {
                            LogUtils.w("onActivityResult --- 获取不到path！");
                        } else {
                            PhotoFileUtils.startPhotoCrop(this, new File(path));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                // Camera result: any non-OK result returns at once, and handleCameraResult
                // receives only the activity, not the result intent.
                if (resultCode != RESULT_OK) return;
                PhotoFileUtils.handleCameraResult(this);
                break;
            /**裁剪图片反馈*/
            case 5003:
                if (data == null) {
                    return;
                }
                LogUtils2.log(TAG8, "------裁剪图片反馈------");
                try {
                    // The cropped image is read back from getCropImagePath and saved to
                    // getCropOutputPath, and the fragment is given the crop image path, not the
                    // output path.
                    if (data.getExtras() != null) {
                        Bitmap bmp = decodeUri(this, Uri.fromFile(new File(PhotoFileUtils.getCropImagePath())));
                        ImageCropHelper.saveBitmap(bmp, PhotoFileUtils.getCropOutputPath());
                        /**剪裁之后数据*/
                        if (fragment instanceof PathListener) {
                            ((PathListener) fragment).onPathSelected(PhotoFileUtils.getCropImagePath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Returns null when the stream cannot be opened or decoded; try-with-resources closes the
     * stream either way.
     */
    private Bitmap decodeUri(Context context, Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Implemented by a hosted fragment to receive the integer list returned for request 111.
     */
    public interface SelectionListener {
        void onIntegersSelected(List<Integer> configs);
    }
    /**
     * 剪裁图片数据回调
     */
    public interface PathListener {
        void onPathSelected(String path);
    }

}
