/*
 * Keeps one trigger LiveData per server call and exposes each result as a switchMap over it. A
 * request method only stores its input, and the repository call runs when that value reaches the
 * switch while the result is being observed. Each new input replaces the repository LiveData being
 * followed, so a late answer to an earlier request is no longer delivered. The private helpers map
 * the bean's fields onto the VerifyRepository arguments.
 */
package com.cynemex.driver.module.account.mode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.cynemex.driver.net.VerifyRepository
import com.cynemex.drivercommon.data.bean.MarkParmsBean

class ConfirmPhoneViewModel : ViewModel() {
    private val moblePhoneListData = MutableLiveData<String>()
    private val updatePhoneListData = MutableLiveData<MarkParmsBean>()
    private val checkedPhoneListData = MutableLiveData<MarkParmsBean>()
    private val checkedIdCardListData = MutableLiveData<MarkParmsBean>()
    private val updatePhoneListDataByIdCard = MutableLiveData<MarkParmsBean>()

    /**
     * Each phone set by requestMobileIdentify starts a new sendSms call.
     */
    val mobileIdentifyResult: LiveData<Result<Any>> = Transformations.switchMap(moblePhoneListData) { phone ->
        sendSmsCode(phone)
    }

    /**
     * The type 1 change sends the code and phone through verifyCode.
     */
    val updatePhoneResult: LiveData<Result<Any>> = Transformations.switchMap(updatePhoneListData) { bean ->
        updateMobile(bean)
    }

    /**
     * Yields results only while observed, and only after requestCheckPhone sets a bean.
     */
    val checkPhoneResult: LiveData<Result<Any>> = Transformations.switchMap(checkedPhoneListData) { bean ->
        checkPhoneCode(bean)
    }

    /**
     * Driven by requestCheckIdCard; it sends only the ID number and name, with no code or phone.
     */
    val checkIdCardResult: LiveData<Result<Any>> = Transformations.switchMap(checkedIdCardListData) { bean ->
        checkIdCardIdentity(bean)
    }

    /**
     * The ID card change sends all four fields together in one repository call.
     */
    val updatePhoneByIdCardResult: LiveData<Result<Any>> = Transformations.switchMap(updatePhoneListDataByIdCard) { bean ->
        verifyIdentityAndPhone(bean)
    }

    private fun sendSmsCode(phone: String): LiveData<Result<Any>> {
        return VerifyRepository.sendSms(phone)
    }

    private fun checkIdCardIdentity(bean: MarkParmsBean): LiveData<Result<Any>> {
        return VerifyRepository.checkIdentity(
            bean.idCardNo,
            bean.name
        )
    }

    private fun checkPhoneCode(bean: MarkParmsBean): LiveData<Result<Any>> {
        return VerifyRepository.checkCode(
            bean.idenyifyCode,
            bean.moble
        )
    }

    private fun updateMobile(bean: MarkParmsBean): LiveData<Result<Any>> {
        return VerifyRepository.verifyCode(
            bean.idenyifyCode,
            bean.moble
        )
    }

    private fun verifyIdentityAndPhone(bean: MarkParmsBean): LiveData<Result<Any>> {
        return VerifyRepository.verifyIdentityAndCode(
            bean.idCardNo,
            bean.name,
            bean.idenyifyCode,
            bean.moble
        )
    }

    /**
     * Assigning value must happen on the main thread; the activity calls these request methods
     * from click handlers.
     */
    public fun requestCheckPhone(bean: MarkParmsBean?) {
        checkedPhoneListData.value = bean
    }

    public fun requestMobileIdentify(phone: String?) {
        moblePhoneListData.value = phone
    }

    public fun requestCheckIdCard(bean: MarkParmsBean?) {
        checkedIdCardListData.value = bean
    }

    public fun requestUpdatePhone(bean: MarkParmsBean?) {
        updatePhoneListData.value = bean
    }

    public fun requestUpdatePhoneByIdCard(bean: MarkParmsBean?) {
        updatePhoneListDataByIdCard.value = bean
    }
}
