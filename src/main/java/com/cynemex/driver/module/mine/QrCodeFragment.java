/*
 * One payment page that turns an amount into a QR code image, fetched with Volley for one of two
 * pay types. The type comes from the constructor and is kept in the fragment arguments, which
 * onCreateView reads again so a recreated page keeps it. onCreateView must have run before
 * showQrCode or resetView is called, because it binds the views and creates the request queue, and
 * onDestroy stops that queue. showQrCode builds a GET URL from the fare and the device's Wi-Fi
 * IPv4 address, adds request headers including the saved token, and shows the returned bitmap and
 * amount, or a blank image on failure.
 */
package com.cynemex.driver.module.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.cynemex.base.BaseFragment;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.driver.image.CommonUtils;
import com.cynemex.drivercommon.api.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import szaz.taxi.driver.R;

/**
 * Lint is suppressed because type is passed through a constructor; it is kept in the fragment
 * arguments too, so that a page the fragment manager makes again keeps its type.
 */
@SuppressLint("ValidFragment")
public class QrCodeFragment extends BaseFragment {
	/**
	 * Any value other than 1 or 2, including the default 0, leaves showQrCode with no URL.
	 */
	private int type = 0;  // 1.微信      2.Alipay

	private TextView weiIcon;
	private TextView alipayIcon;
	private TextView tipText;
	private TextView amountText;
	private ImageView qrImage;
	/**
	 * Set by showQrCode as soon as it is called, before the image arrives, and read through
	 * getAmount.
	 */
	private double amount = 0.00;


	private RequestQueue requestQueue;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public QrCodeFragment() {
	}

	public QrCodeFragment(int type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	public double getAmount() {
		return amount;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			// The argument wins, and the field's current value is the fallback when the key is
			// absent.
			type = getArguments().getInt("type", type);
		}
		rootView = inflater.inflate(R.layout.lay_qr, container, false);
		bindViews(rootView);
		// Each view creation makes a new queue, and onDestroy stops the last one.
		requestQueue = Volley.newRequestQueue(getActivity());
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != requestQueue) {
			requestQueue.stop();
		}
	}

	private void bindViews(View view) {
		amountText = view.findViewById(R.id.tv_num);
		qrImage = view.findViewById(R.id.img_code);
		tipText = view.findViewById(R.id.tv_tip);

		weiIcon = view.findViewById(R.id.tv_ico_wei);
		alipayIcon = view.findViewById(R.id.tv_ico_alipay);

	}

	/**
	 * 获取本地IP地址
	 */
	private String getLocalIp() {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		if (ipAddress == 0) {
			return "127.0.0.1";
		}
		String ip = (ipAddress & 0xFF) + "." +
				((ipAddress >> 8) & 0xFF) + "." +
				((ipAddress >> 16) & 0xFF) + "." +
				(ipAddress >> 24 & 0xFF);
		return ip;
	}


	public void showQrCode(final String amountStr) {
		// An amount string that is not a number throws here, before any request is made.
		amount = Double.parseDouble(amountStr);
		String url;
		switch (type) {
			case 1:
				url = ApiUrls.getTradeQrCodeUrl() + "?fare=" + amountStr + "&spbillCreateIp=" + getLocalIp();
				tipText.setText(R.string.txt_qr_wei);
				weiIcon.setVisibility(View.VISIBLE);
				alipayIcon.setVisibility(View.GONE);
				break;
			case 2:
				tipText.setText(R.string.txt_qr_alipay);
				url = ApiUrls.getAlipayTradeQrCodeUrl() + "?fare=" + amountStr + "&spbillCreateIp=" + getLocalIp();
				weiIcon.setVisibility(View.GONE);
				alipayIcon.setVisibility(View.VISIBLE);
				break;
			default:
				url = null;
				break;
		}
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				// The amount is parsed again from this call's own argument rather than the field,
				// so a later showQrCode call can't change the text shown for this response.
				double parsedAmount = Double.parseDouble(amountStr);
				qrImage.setImageBitmap(response);
				amountText.setText(CommonUtils.padTrailingZero(String.valueOf(parsedAmount)));
			}
		}, 500, 500, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.getInstance().show("获取二维码失败");
				qrImage.setImageResource(R.drawable.img_bg_while);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				// 在此添加自定义Header
				headers.put("key", "YOUR_API_KEY");
				String token = SpUtil.getInstance().getToken();
				if (!TextUtils.isEmpty(token)) {
					headers.put("token", token);
				}
				return headers;
			}
		};
		requestQueue.add(request);
	}

	/**
	 * Clears the page to a blank image and "0.00". It needs the views bound in onCreateView.
	 */
	public void resetView() {
		qrImage.setImageResource(R.drawable.img_bg_while);
		amountText.setText("0.00");
	}
}
