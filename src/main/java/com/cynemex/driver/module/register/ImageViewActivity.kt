/*
 * Shows one image under a driver registration header, using the url and busyType passed to start.
 * initView sets up the header and then reads the extras to call loadImage. That method shows a
 * loading view and registers a listener on the shared OssManager. On success the listener uploads
 * with messageHandler and loads the url, and on error it clears the view. onMessageReceived hides
 * the loading view and shows the result.
 */
package com.cynemex.driver.module.register

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import com.cynemex.base.BaseAty
import com.cynemex.base.utils.LoadingUtils
import com.cynemex.driver.oss.upload.OssConstants
import com.cynemex.driver.image.ImageLoader
import com.cynemex.drivercommon.data.bean.ImageBean
import com.cynemex.drivercommon.data.bean.OssAccessBean
import com.cynemex.drivercommon.view.HeaderView
import cloud.oss.upload.image.core.OssManager
import kotlinx.android.synthetic.main.activity_file_view.*
import szaz.taxi.driver.R

class ImageViewActivity : BaseAty() {
    override fun applyFontScale() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_view)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared OssManager and then its image loader; imageLoader() may return null,
        // hence the safe call.
        OssManager.release()
        OssManager.imageLoader()?.release()
    }

    fun initView() {
        headerView?.setLeftImage(R.drawable.nav_back)
        headerView.setTitleTextColor(Color.WHITE)
        headerView.setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        headerView.setTitle("司机注册")
        headerView?.setListener(object : HeaderView.HeaderClickListener {
            override fun onRightClick() {
            }

            override fun onLeftClick() {
                finish()
            }
        })

        loadImageFromIntent()

    }

    fun loadImageFromIntent() {
        // The url extra must be non-null because it is asserted here; busyType falls back to 1
        // when it is missing or stored as null.
        val url = intent.getStringExtra("url")!!
        val busyType = intent.getIntExtra("busyType", 1)

        this.loadImage(this, url, busyType)
    }

    fun loadImage(context: Context, url: String, busyType: Int) {
        loadingView?.let {
            LoadingUtils.showLoading(it)
        }

        OssManager.setListener(object : OssManager.OssListener {
            override fun onSuccess(bean: OssAccessBean?) {
                OssManager.upload(
                        OssConstants.BUCKET, OssConstants.DIR, bean, messageHandler
                )
                // The url, the image view and busyType all go to the loader, and the assertion
                // requires imageLoader() to be non-null by this point.
                OssManager.imageLoader()!!.load(url, image, busyType)
            }

            override fun onError(message: String?, stackTrace: String?) {
                loadingView?.let { LoadingUtils.hideLoading(loadingView) }
                // An empty url is loaded into the view in place of the image that failed.
                ImageLoader.loadUrl(context, "", image)
            }
        })
    }

    override fun onMessageReceived(message: Message?) {
        super.onMessageReceived(message)
        // The loading view is hidden for every message, whatever its what value.
        LoadingUtils.hideLoading(loadingView)
        // what 1 carries the loaded bitmap, what 0 falls back to an empty image
        if (message?.what == 1) {
            // A null obj, or one that is not an ImageBean, yields a null bitmap.
            val bitmap = (message.obj as? ImageBean)?.bitmap
            ImageLoader.loadBitmap(this, bitmap, image)
        } else if (message?.what == 0) {
            ImageLoader.loadUrl(this, "", image)
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context, url: String?, busyType: Int?) {
            val intent = Intent(context, ImageViewActivity::class.java).apply {
                putExtra("url", url)
                putExtra("busyType", busyType)
            }
            context.startActivity(intent)
        }
    }
}
