/*
 * Lets a driver pick a city, attach seven document and vehicle photos and submit them as a
 * registration or as a change to an existing one. The RegisterBean passed in the intent decides
 * the mode, seeds the path fields and drives the status banner and error list. Each photo slot
 * sets imageType, then either previews the stored image or opens the EasyPhotos picker. A picked
 * photo is copied to a local file and a ConfigBean is fetched. The photo is then uploaded through
 * OssManager's imageLoader, whose results come back as Messages to onMessageReceived, where the
 * new OSS path lands in the matching field. Drafts are written to SpUtil on every pause, and
 * backing out can hand the same JSON to the caller.
 */
package com.cynemex.driver.module.register

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cloud.oss.upload.image.core.OssManager
import com.google.gson.JsonObject
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.cynemex.base.BaseApplication
import com.cynemex.base.BaseAty
import com.cynemex.base.mvp.adapter.ListAdapterBase
import com.cynemex.base.utils.ErrorDialogUtils
import com.cynemex.base.utils.LoadingUtils
import com.cynemex.base.utils.LogUtils2
import com.cynemex.base.utils.ImageLoader as PhotoEngine
import com.cynemex.base.utils.SpUtil
import com.cynemex.base.utils.UriFileUtils
import com.cynemex.driver.dialog.ListPopup
import com.cynemex.driver.image.ImageLoader
import com.cynemex.driver.module.ranking2.RankingModel
import com.cynemex.driver.net.ResultCallback
import com.cynemex.driver.oss.upload.OssConstants
import com.cynemex.drivercommon.data.bean.CityBean
import com.cynemex.drivercommon.data.bean.ConfigBean
import com.cynemex.drivercommon.data.bean.ImageBean
import com.cynemex.drivercommon.data.bean.OssAccessBean
import com.cynemex.drivercommon.data.entity.EvenBean
import com.cynemex.drivercommon.data.entity.RegisterBean
import com.cynemex.drivercommon.util.CommonUtils
import com.cynemex.drivercommon.view.HeaderView
import okhttp3.RequestBody
import kotlinx.android.synthetic.main.activity_confirm_info.*
import org.greenrobot.eventbus.EventBus
import szaz.taxi.driver.R

class ConfirmInfoActivity : BaseAty() {
    /**
     * The slot being acted on, one of 1, 3, 5, 6, 7, 8 or 9, set by each click listener before
     * preview or picking. It is read again when upload messages 2 and 3 arrive, so it must not
     * change between picking a photo and its upload finishing.
     */
    var imageType: Int? = null
    /**
     * Server-side paths of the uploaded photos, one per slot. They are seeded from registerBean in
     * updateViewsForStatus, replaced in message case 3, and read by saveDraft, returnWithData and
     * submitRegistration.
     */
    var idCardFrontPath: String? = null
    var licenseFrontPath: String? = null
    /**
     * Shows registerBean.approvalList when the status is 3 or 4; it starts with an empty list.
     */
    var adapter: ErrorItemAdapter? = null
    var drivingLicenseFrontPath: String? = null
    var drivingLicenseVehiclePath: String? = null
    var vehicleFrontPath: String? = null
    var vehicleAfterbodyPath: String? = null
    var supervisePath: String? = null
    /**
     * Local file made from the last picked photo; it is both the upload source and the image shown
     * after the upload.
     */
    var photoPath: String? = null
    /**
     * Paths keyed by slot number and used only by previewPhoto. They are filled from registerBean
     * once OSS access succeeds and updated per slot by updateImagePath.
     */
    val imagePaths: HashMap<Int?, String?> by lazy { HashMap<Int?, String?>() }
    /**
     * Latest ConfigBean from getConfig; its ossPath becomes the slot's stored path in message case
     * 3.
     */
    var config: ConfigBean? = null
    val repository: RankingModel by lazy { RankingModel() }
    /**
     * Null means a fresh registration. Otherwise isRecordData true means a draft record and false
     * means editing a submitted one.
     */
    var registerBean: RegisterBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_info)
        // initWidgets must run first: it reads registerBean from the intent and creates the
        // adapter, and loadDetails needs both.
        initWidgets()
        bindClickListeners()
        loadDetails()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the repository and the shared OSS image loader configured in initWidgets.
        repository.destroy()
        OssManager.instance.imageLoader?.release()
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, including when the photo picker or preview screen opens, so the
        // stored draft tracks the latest paths.
        saveDraft()
    }

    fun initData() {

    }

    fun initWidgets() {
        // The safe cast turns a missing or wrongly typed "datas" extra into null, which is then
        // handled as a new registration.
        registerBean = intent.getSerializableExtra("datas") as? RegisterBean
        baseHeadView?.setLeftImage(R.drawable.nav_back)
        baseHeadView.setTitleTextColor(Color.WHITE)
        baseHeadView.setBackgroundRe(resources.getColor(com.cynemex.base.R.color.clr_222222))
        // Three modes are possible. With no bean, or with a draft bean, the header's back button
        // returns the form data. With a submitted bean it just closes.
        if (registerBean == null) {
            baseHeadView.setTitle("司机注册")
            commit_1?.text = "确认并提交"
            baseHeadView?.setListener(object : HeaderView.HeaderClickListener {
                override fun onLeftClick() {
                    returnWithData()
                }

                override fun onRightClick() {

                }

            })
        } else {
            if (registerBean?.isRecordData == true) {
                baseHeadView.setTitle("填写信息")
                commit_1?.text = "确认并提交"
                baseHeadView?.setListener(object : HeaderView.HeaderClickListener {
                    override fun onLeftClick() {
                        returnWithData()
                    }

                    override fun onRightClick() {

                    }

                })
            } else {
                baseHeadView.setTitle("修改信息")
                baseHeadView.setListener(object : HeaderView.HeaderClickListener {
                    override fun onLeftClick() {
                        finish()
                    }

                    override fun onRightClick() {

                    }

                })
                commit_1?.text = "确认并重新提交"
            }
        }
        // 获取OSS访问凭证后加载已上传的图片
        OssManager.instance.fetchAccess(object : OssManager.OssListener {
            override fun onSuccess(bean: OssAccessBean?) {
                // Passing messageHandler here routes image load and upload results into
                // onMessageReceived.
                OssManager.instance.configure(OssConstants.BUCKET_NAME, OssConstants.ENDPOINT, bean, messageHandler)
                if (registerBean != null) {
                    // Keys match the slot numbers used by the click listeners. Each load call
                    // passes the same number as busyType, and message cases 0 and 1 use it to pick
                    // the ImageView.
                    imagePaths[1] = registerBean?.idCardFrontPath
                    imagePaths[3] = registerBean?.licenseFrontPath
                    imagePaths[5] = registerBean?.drivingLicenseFrontPath
                    imagePaths[6] = registerBean?.drivingLicenseVehiclePath
                    imagePaths[7] = registerBean?.vehicleFrontPath
                    imagePaths[8] = registerBean?.vehicleAfterbodyPath
                    imagePaths[9] = registerBean?.supervisePath
                    OssManager.instance.imageLoader?.load(registerBean?.idCardFrontPath, id_card_position, 1)
                    OssManager.instance.imageLoader?.load(registerBean?.licenseFrontPath, drive_card_position, 3)
                    OssManager.instance.imageLoader?.load(registerBean?.drivingLicenseFrontPath, drive_xs_position, 5)
                    OssManager.instance.imageLoader?.load(registerBean?.drivingLicenseVehiclePath, driver_xsz_position, 6)
                    OssManager.instance.imageLoader?.load(registerBean?.vehicleFrontPath, drive_zm_position, 7)
                    OssManager.instance.imageLoader?.load(registerBean?.vehicleAfterbodyPath, driver_last_position, 8)
                    OssManager.instance.imageLoader?.load(registerBean?.supervisePath, idcard_pic, 9)
                }
            }

            override fun onError(code: String?, message: String?) {
                ErrorDialogUtils.showError(this@ConfirmInfoActivity, code, message)
            }

        })
        // The list stays empty until updateViewsForStatus hands it approvalList.
        adapter = ErrorItemAdapter(this, ArrayList(), R.layout.error_item_second_layout)
        val layoutMg = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutMg
        recyclerView.adapter = adapter
    }

    /**
     * Empty values are skipped by addPropertyIfNotEmpty. When nothing at all is added, the write
     * is skipped and any earlier saved string stays as it was.
     */
    fun saveDraft() {
        val requestParams = JsonObject()
        CommonUtils.addPropertyIfNotEmpty(requestParams, "areaName", select_city_btn.text.toString())
        CommonUtils.addPropertyIfNotEmpty(requestParams, "idCardFrontPath", idCardFrontPath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "licenseFrontPath", licenseFrontPath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "drivingLicenseFrontPath", drivingLicenseFrontPath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "drivingLicenseVehiclePath", drivingLicenseVehiclePath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "vehicleFrontPath", vehicleFrontPath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "vehicleAfterbodyPath", vehicleAfterbodyPath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "supervisePath", supervisePath)
        if (requestParams.size() > 0)
            SpUtil.getInstance().setJsonString(this@ConfirmInfoActivity, requestParams.toString())
    }


    fun loadDetails() {
        updateViewsForStatus()
    }

    fun updateViewsForStatus() {
        if (registerBean != null) {
            // Status 2 shows a plain banner and hides the list. Statuses 3 and 4 act the same way:
            // a banner with the notice icon plus the error list. Any other status, null included,
            // hides the banner and leaves the list's visibility alone.
            when (registerBean?.validated?.toInt()) {
                2 -> {
                    noted?.visibility = View.VISIBLE
                    recyclerView?.visibility =View.GONE
                    noted?.setBackgroundColor(resources.getColor(com.cynemex.base.R.color.white))
                    noted?.setTextColor(resources.getColor(com.cynemex.base.R.color.col_FE7045))
                    noted?.text = "资料审核中，将在1~3个工作日内完成"
                    noted?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
                3 -> {
                    noted?.visibility = View.VISIBLE
                    recyclerView?.visibility =View.VISIBLE
                    noted?.text = "错误提示,请修改"
                    adapter?.setData(registerBean?.approvalList)
                    val drawable = resources?.getDrawable(R.drawable.card_notice)
                    noted?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
                4 -> {
                    noted?.visibility = View.VISIBLE
                    recyclerView?.visibility =View.VISIBLE
                    noted?.text = "错误提示,请修改"
                    adapter?.setData(registerBean?.approvalList)
                    val drawable = resources?.getDrawable(R.drawable.card_notice)
                    noted?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
                else ->{
                    noted?.visibility = View.GONE
                }
            }
            // The paths are copied whatever the status, so submitRegistration and saveDraft see
            // the existing uploads without re-picking.
            idCardFrontPath = registerBean?.idCardFrontPath
            licenseFrontPath = registerBean?.licenseFrontPath
            drivingLicenseFrontPath = registerBean?.drivingLicenseFrontPath
            drivingLicenseVehiclePath = registerBean?.drivingLicenseVehiclePath
            supervisePath = registerBean?.supervisePath
            vehicleFrontPath = registerBean?.vehicleFrontPath
            vehicleAfterbodyPath = registerBean?.vehicleAfterbodyPath
            select_city_btn.text = registerBean?.areaName

            // A re-upload button is shown only for a slot that already has a path. Otherwise it
            // keeps the visibility set in the layout.
            if (idCardFrontPath != "" && idCardFrontPath != null) {
                re_upload_id_card?.visibility = View.VISIBLE
            }
            if (licenseFrontPath != "" && licenseFrontPath != null) {
                re_upload_drive_card_position?.visibility = View.VISIBLE
            }
            if (drivingLicenseFrontPath != "" && drivingLicenseFrontPath != null) {
                re_upload_drive_xs_position?.visibility = View.VISIBLE
            }
            if (drivingLicenseVehiclePath != "" && drivingLicenseVehiclePath != null) {
                re_upload_net_card_position?.visibility = View.VISIBLE
            }
            if (vehicleFrontPath != "" && vehicleFrontPath != null) {
                re_upload_drive_zm_position?.visibility = View.VISIBLE
            }

            if (vehicleAfterbodyPath != "" && vehicleAfterbodyPath != null) {
                re_upload_driver_last_position?.visibility = View.VISIBLE
            }
            if (supervisePath != "" && supervisePath != null) {
                re_upload_idcard_pic?.visibility = View.VISIBLE
            }
        }
    }

    fun bindClickListeners() {
        commit_1?.setOnClickListener {
            submitRegistration()
        }
        select_city_btn?.setOnClickListener {
            loadCities()
        }

        // Each slot has a pair of listeners. Tapping the image goes through previewPhoto, and the
        // re-upload button always opens the picker. Both use request code 666, which
        // onActivityResult checks.
        id_card_position?.setOnClickListener {
            imageType = 1
            previewPhoto()
        }
        re_upload_id_card?.setOnClickListener {
            imageType = 1
            openPhotoPicker(666)
        }

        drive_card_position?.setOnClickListener {
            imageType = 3
            previewPhoto()
        }
        re_upload_drive_card_position?.setOnClickListener {
            imageType = 3
            openPhotoPicker(666)
        }

        drive_xs_position?.setOnClickListener {
            imageType = 5
            previewPhoto()
        }
        re_upload_drive_xs_position?.setOnClickListener {
            imageType = 5
            openPhotoPicker(666)
        }

        driver_xsz_position?.setOnClickListener {
            imageType = 6
            previewPhoto()
        }
        re_upload_net_card_position?.setOnClickListener {
            imageType = 6
            openPhotoPicker(666)
        }

        drive_zm_position?.setOnClickListener {
            imageType = 7
            previewPhoto()
        }
        re_upload_drive_zm_position?.setOnClickListener {
            imageType = 7
            openPhotoPicker(666)
        }

        driver_last_position?.setOnClickListener {
            imageType = 8
            previewPhoto()
        }
        re_upload_driver_last_position?.setOnClickListener {
            imageType = 8
            openPhotoPicker(666)
        }

        idcard_pic?.setOnClickListener {
            imageType = 9
            previewPhoto()
        }
        re_upload_idcard_pic.setOnClickListener {
            imageType = 9
            openPhotoPicker(666)
        }
    }

    fun loadCities() {
        // The loading view is dismissed on both outcomes. A failure with a null message is silent.
        LoadingUtils.show(loadingView)
        repository.getCityList(object : ResultCallback<List<CityBean>> {
            override fun onSuccess(bean: List<CityBean>?) {
                LoadingUtils.dismiss(loadingView)
                showCityPicker(bean)
            }

            override fun onFailure(code: String?, message: String?) {
                LoadingUtils.dismiss(loadingView)
                if (message != null)
                    CommonUtils.showToast(message)
            }

        })

    }

    fun showCityPicker(bean: List<CityBean>?) {
        // A null list gives an empty popup. The !! means any city whose areaName is null throws a
        // NullPointerException.
        val datas = ArrayList<String>()
        bean?.forEach {
            datas.add(it.areaName!!)
        }
        val listPop = ListPopup(this, R.layout.pop_list_layout)
        listPop.setItems(datas)
        listPop.setTitle("选择城市")
        listPop.show(this)
        // Positions index into datas, the same list given to setItems, so pos maps straight to the
        // chosen name.
        listPop.itemListener = object : ListAdapterBase.OptionSelectListener {
            override fun onItemSelected(parent: RecyclerView?, view: View?, pos: Int) {
                select_city_btn.text = datas[pos]
                listPop.dismiss()
            }

        }
    }

    fun submitRegistration() {
        val requestParams = JsonObject()
        // The checks run in a fixed order and stop at the first missing value with its own toast.
        // The city fails when empty or when it still shows SELECT_PROMPT.
        if (select_city_btn.text.toString().isEmpty() || select_city_btn.text.toString() == SELECT_PROMPT) {
            CommonUtils.showToast("请先选择城市")
            return
        }
        if (idCardFrontPath.isNullOrEmpty()) {
            CommonUtils.showToast("请先上传身份证人面像")
            return
        }
        if (licenseFrontPath.isNullOrEmpty()) {
            CommonUtils.showToast("请先上传驾驶证正页")
            return
        }
        if (drivingLicenseFrontPath.isNullOrEmpty()) {
            CommonUtils.showToast("请先上传行驶证正页")
            return
        }
        if (drivingLicenseVehiclePath.isNullOrEmpty()) {
            CommonUtils.showToast("请先上传行驶证车辆页")
            return
        }
        if (vehicleFrontPath.isNullOrEmpty()) {
            CommonUtils.showToast("请先上传车辆正面照片")
            return
        }
        if (vehicleAfterbodyPath.isNullOrEmpty()) {
            CommonUtils.showToast("请先上传车辆尾部照片")
            return
        }
        if (supervisePath.isNullOrEmpty()) {
            CommonUtils.showToast("请先上传监督卡照片")
            return
        }

        // logId is added only when registerBean has a non-empty one, so a fresh registration sends
        // no logId.
        CommonUtils.addPropertyIfNotEmpty(requestParams, "logId", registerBean?.logId)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "areaName", select_city_btn.text.toString())
        CommonUtils.addPropertyIfNotEmpty(requestParams, "idCardFrontPath", idCardFrontPath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "licenseFrontPath", licenseFrontPath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "drivingLicenseFrontPath", drivingLicenseFrontPath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "drivingLicenseVehiclePath", drivingLicenseVehiclePath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "vehicleFrontPath", vehicleFrontPath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "vehicleAfterbodyPath", vehicleAfterbodyPath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "supervisePath", supervisePath)

        val body = CommonUtils.createJsonRequestBody(requestParams.toString())
        // A null or "-1" validated sends the body to modifyDriverInfo, whose success path opens
        // RegFinishedActivity. Any other status goes to register, which posts registerBean and
        // closes the screen.
        if (registerBean?.validated == null || "-1" == registerBean?.validated) {
            LogUtils2.log("yy55gg", "---注册参数---=" + requestParams)
            submitModification(body)

        } else {
            LogUtils2.log("yy55gg", "---修改参数---=" + requestParams)
            submitRegistrationBody(body)
        }

    }

    fun submitRegistrationBody(body: RequestBody) {
        LoadingUtils.show(loadingView)
        repository.register(body, object : ResultCallback<RegisterBean> {
            override fun onFailure(code: String?, message: String?) {
                LoadingUtils.dismiss(loadingView)
                showToastText(message)
            }

            override fun onSuccess(bean: RegisterBean?) {
                LoadingUtils.dismiss(loadingView)
                // The response bean is ignored. Listeners get the registerBean this screen was
                // started with, and it may be null.
                EventBus.getDefault().post(registerBean)
                finish()
            }

        })
    }

    fun submitModification(body: RequestBody) {
        LoadingUtils.show(loadingView)
        repository.modifyDriverInfo(body, object : ResultCallback<Any> {
            override fun onFailure(code: String?, message: String?) {
                LoadingUtils.dismiss(loadingView)
                showToastText(message)
            }

            override fun onSuccess(bean: Any?) {
                LoadingUtils.dismiss(loadingView)
                // Success goes to onRegisterSucceeded, which opens RegFinishedActivity.
                onRegisterSucceeded(bean)
            }

        })
    }

    protected override fun showEmptyView() {
    }

    fun onEditSucceeded(bean: Any?) {
        // Posts an EvenBean tagged "Edit" with no payload, then closes the screen.
        EventBus.getDefault().post(EvenBean("Edit", null))

        finish()
    }


    fun onRegisterSucceeded(bean: Any?) {
        // Clears isRecordData on the in-memory bean before the finished screen opens and this one
        // closes.
        registerBean?.isRecordData = false
        RegFinishedActivity.start(this@ConfirmInfoActivity)

        finish()
    }

    fun updateImagePath() {
        // The !! throws if config or its ossPath is null. The key is the current imageType, so it
        // must still name the slot that was uploaded.
        imagePaths[imageType] = config?.ossPath!!

    }

    /**
     * Sends the same fields as saveDraft to the caller, as the "jsonString" extra under request
     * code 800 from start. The result is RESULT_OK even when there is nothing to return.
     */
    fun returnWithData() {
        val requestParams = JsonObject()
        CommonUtils.addPropertyIfNotEmpty(requestParams, "areaName", select_city_btn.text.toString())
        CommonUtils.addPropertyIfNotEmpty(requestParams, "idCardFrontPath", idCardFrontPath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "licenseFrontPath", licenseFrontPath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "drivingLicenseFrontPath", drivingLicenseFrontPath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "drivingLicenseVehiclePath", drivingLicenseVehiclePath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "vehicleFrontPath", vehicleFrontPath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "vehicleAfterbodyPath", vehicleAfterbodyPath)
        CommonUtils.addPropertyIfNotEmpty(requestParams, "supervisePath", supervisePath)
        if (requestParams.size() > 0) {
            val data = Intent()
            data.putExtra("jsonString", requestParams.toString())
            setResult(RESULT_OK, data)
        } else {
            setResult(RESULT_OK)
        }
        finish()
    }

    override fun onMessageReceived(msg: Message?) {
        super.onMessageReceived(msg)
        // Every message clears the loading view. This includes the one shown in onActivityResult,
        // which stays up until the upload reports back.
        LoadingUtils.dismiss(loadingView)
        // The companion's MSG_ constants name these codes. Cases 0 and 1 choose the view from the
        // message's busyType, while cases 2 and 3 use this activity's imageType.
        when (msg?.what) {
            1 -> {
                val imageBean: ImageBean? = msg?.obj as? ImageBean
                val busyType = imageBean?.busyType
                if (busyType == 1) {
                    ImageLoader.loadBitmap(BaseApplication.getContext(), imageBean?.bitmap, id_card_position)
                }
                if (busyType == 3) {
                    ImageLoader.loadBitmap(BaseApplication.getContext(), imageBean?.bitmap, drive_card_position)
                }
                if (busyType == 5) {
                    ImageLoader.loadBitmap(BaseApplication.getContext(), imageBean?.bitmap, drive_xs_position)
                }
                if (busyType == 6) {
                    ImageLoader.loadBitmap(BaseApplication.getContext(), imageBean?.bitmap, driver_xsz_position)
                }
                if (busyType == 7) {
                    ImageLoader.loadBitmap(BaseApplication.getContext(), imageBean?.bitmap, drive_zm_position)
                }

                if (busyType == 8) {
                    ImageLoader.loadBitmap(BaseApplication.getContext(), imageBean?.bitmap, driver_last_position)
                }
                if (busyType == 9) {
                    ImageLoader.loadBitmap(BaseApplication.getContext(), imageBean?.bitmap, idcard_pic)
                }
            }
            2 -> {
                if (imageType == 1) {
                    ImageLoader.loadUrl(BaseApplication.getContext(), photoPath, id_card_position)
                }
                if (imageType == 3) {
                    ImageLoader.loadUrl(BaseApplication.getContext(), photoPath, drive_card_position)
                }
                if (imageType == 5) {
                    ImageLoader.loadUrl(BaseApplication.getContext(), photoPath, drive_xs_position)
                }
                if (imageType == 6) {
                    ImageLoader.loadUrl(this, photoPath, driver_xsz_position)
                }
                if (imageType == 7) {
                    ImageLoader.loadUrl(BaseApplication.getContext(), photoPath, drive_zm_position)
                }
                if (imageType == 8) {
                    ImageLoader.loadUrl(BaseApplication.getContext(), photoPath, driver_last_position)
                }
                if (imageType == 9) {
                    ImageLoader.loadUrl(BaseApplication.getContext(), photoPath, idcard_pic)
                }


            }
            3 -> {
                // Example: tapping re_upload_drive_zm_position sets imageType 7. After picking and
                // uploading, this branch stores config.ossPath in imagePaths[7] and
                // vehicleFrontPath, then shows the local photoPath in drive_zm_position.
                updateImagePath()
                if (imageType == 1) {
                    idCardFrontPath = config?.ossPath
                    ImageLoader.loadUrl(BaseApplication.getContext(), photoPath, id_card_position)
                }
                if (imageType == 3) {
                    licenseFrontPath = config?.ossPath
                    ImageLoader.loadUrl(BaseApplication.getContext(), photoPath, drive_card_position)
                }
                if (imageType == 5) {
                    drivingLicenseFrontPath = config?.ossPath
                    ImageLoader.loadUrl(BaseApplication.getContext(), photoPath, drive_xs_position)
                }
                if (imageType == 6) {
                    drivingLicenseVehiclePath = config?.ossPath
                    ImageLoader.loadUrl(BaseApplication.getContext(), photoPath, driver_xsz_position)
                }
                if (imageType == 7) {
                    vehicleFrontPath = config?.ossPath
                    ImageLoader.loadUrl(BaseApplication.getContext(), photoPath, drive_zm_position)
                }
                if (imageType == 8) {
                    vehicleAfterbodyPath = config?.ossPath
                    ImageLoader.loadUrl(BaseApplication.getContext(), photoPath, driver_last_position)
                }
                if (imageType == 9) {
                    supervisePath = config?.ossPath
                    ImageLoader.loadUrl(BaseApplication.getContext(), photoPath, idcard_pic)
                }

            }
            0 -> {
                val errorBean: ImageBean? = msg?.obj as? ImageBean
                val errorType = errorBean?.busyType
                if (errorType == 1) {
                    id_card_position?.setImageResource(R.mipmap.loading_error)
                }
                if (errorType == 3) {
                    drive_card_position?.setImageResource(R.mipmap.loading_error)
                }
                if (errorType == 5) {
                    drive_xs_position?.setImageResource(R.mipmap.loading_error)
                }
                if (errorType == 6) {
                    driver_xsz_position?.setImageResource(R.mipmap.loading_error)
                }
                if (errorType == 7) {
                    drive_zm_position?.setImageResource(R.mipmap.loading_error)
                }
                if (errorType == 8) {
                    driver_last_position?.setImageResource(R.mipmap.loading_error)
                }
                if (errorType == 9) {
                    idcard_pic?.setImageResource(R.mipmap.loading_error)
                }
            }
        }
    }


    override fun onBackPressed() {
        // With a null registerBean this just finishes with no result, whereas the header's back
        // button in that mode calls returnWithData.
        if (registerBean == null) {
            finish()
        } else {
            if (registerBean?.isRecordData == true) {
                returnWithData()
            } else {
                finish()
            }
        }
    }

    fun applyOssConfig(bean: ConfigBean?) {
        // config must be set before uploadImage, since message case 3 reads config.ossPath. The
        // handler is set so upload results reach onMessageReceived.
        config = bean
        OssManager.instance?.imageLoader?.setCallBackUrl(bean?.callBackUrl)
        OssManager.instance?.imageLoader?.setHandler(messageHandler)
        OssManager.instance?.imageLoader?.setCallBackHost(bean?.callBackHost)
        OssManager.instance?.imageLoader?.uploadImage(bean?.ossPath, photoPath)
    }

    fun fetchOssConfig() {
        // Takes everything after the first "/". For "/data/x/123", indexOf gives 0, so the value
        // is "data/x/123". With no "/" the index is -1, plus 1 gives 0, so the whole path is kept.
        // A null photoPath passes null.
        val bucketName = photoPath?.substring(photoPath!!.indexOf("/") + 1)
        repository.getConfig(bucketName, object : ResultCallback<ConfigBean> {
            override fun onSuccess(bean: ConfigBean?) {
                applyOssConfig(bean)
            }

            override fun onFailure(code: String?, message: String?) {
                // On failure the loading view from onActivityResult is dismissed here. On success
                // it stays until onMessageReceived.
                LoadingUtils.dismiss(loadingView)
                showToastText(message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns early and leaves photoPath and the slot untouched.
        if (resultCode != Activity.RESULT_OK)
            return

        if (requestCode == 666) {
            // 获取返回的图片列表
            val result: ArrayList<Photo>? = data?.getParcelableArrayListExtra("keyOfEasyPhotosResult")
            // Only the first photo is used; openPhotoPicker limits selection to one. The copy is
            // named with the current time in milliseconds, so each pick gets a new file name.
            val file = UriFileUtils.copyUriToFile(
                this@ConfirmInfoActivity,
                result?.get(0)?.uri,
                System.currentTimeMillis().toString()
            )

            photoPath = file
            LoadingUtils.show(loadingView)
            // imageType still holds the slot chosen before the picker opened, and the upload
            // result is applied to that slot.
            fetchOssConfig()


        }
    }

    companion object {
        @JvmField
        val SELECT_PROMPT = "请选择"
        @JvmField
        val SIZE_LIMIT = 1048576
        @JvmField
        val MSG_LOAD_ERROR = 0
        @JvmField
        val MSG_LOAD_BITMAP = 1
        @JvmField
        val MSG_LOAD_URL = 2
        @JvmField
        val MSG_LOAD_OSS = 3

        @JvmStatic
        fun start(contetx: Context, bean: RegisterBean?) {
            val intent = Intent(contetx, ConfirmInfoActivity::class.java)
            intent.putExtra("datas", bean)
            (contetx as Activity).startActivityForResult(intent, 800)
        }
    }

    fun previewPhoto() {
        // A fresh registration always goes to the picker. With a bean, the stored image opens in
        // ImageViewActivity when imagePaths has a path for the slot; otherwise the picker opens.
        // imagePaths is filled only after OSS access succeeds, so until then the picker opens.
        if (registerBean == null) {
            openPhotoPicker(666)
        } else {
            if (imagePaths[imageType].isNullOrEmpty()) {
                openPhotoPicker(666)
            } else {
                ImageViewActivity.start(
                    this@ConfirmInfoActivity,
                    imagePaths[imageType],
                    imageType
                )
            }
        }
    }


    // 打开相册选择图片
    fun openPhotoPicker(requestCode: Int) {
        // Opens the EasyPhotos album with the camera entry enabled, limited to one photo, which
        // onActivityResult depends on when it reads index 0. The result arrives under the given
        // request code as the "keyOfEasyPhotosResult" list.
        EasyPhotos.createAlbum(this, true, PhotoEngine.getInstance())
            .setFileProviderAuthority("szaz.taxi.driver.fileProvider")
            .setPuzzleMenu(false)
            .setCleanMenu(false)
            .setOriginalMenu(true, true, null)
            .setCount(1)
            .start(requestCode)
    }
}
