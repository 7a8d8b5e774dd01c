package com.cynemex.driver.module.ranking

import com.cynemex.base.mvp.adapter.ListAdapterBase

/**
 * 列表条目的 holder：MultiTypeAdapter 交给 convert 的就是它
 */
typealias ItemHolder = ListAdapterBase<*>.ViewHolder
