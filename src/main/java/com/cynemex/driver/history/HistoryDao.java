/*
 * Stores and reads search history records through LitePal, in the form of a lazily created
 * singleton. All reads and writes go through LitePal's static API on the HistoryInfo table.
 */
package com.cynemex.driver.history;

import android.content.Context;

import com.cynemex.drivercommon.data.entity.HistoryInfo;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 控制浏览历史实体的存储
 */

public class HistoryDao {
    private static volatile HistoryDao instance;
    private static Context context;

    private HistoryDao() {
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @return 单例
     */
    public static HistoryDao getInstance(Context context) {
        // The context is replaced on every call, even after the instance exists.
        HistoryDao.context = context;
        if (instance == null) {
            // Double-checked with a volatile field, so only one instance is created even when
            // threads race.
            synchronized (HistoryDao.class) {
                if (instance == null) {
                    instance = new HistoryDao();
                }
            }
        }
        return instance;
    }

    /**
     * 获取所有的历史检索数据
     *
     * @return 历史数据
     */
    public List<HistoryInfo> getAllHistory() {
        // Sorted by inputTime in descending order, so the newest entry comes first.
        return DataSupport.order("inputTime desc").find(HistoryInfo.class);
    }

    /**
     * 删除一条历史数据
     *
     * @param info 当前历史信息
     */
    public void delete(HistoryInfo info) {
        info.delete();
    }

    /**
     * 存储新的检索条件
     *
     * @param info 检索条件
     */
    public void save(HistoryInfo info) {
        // An entry that is already stored is deleted first and then saved again.
        if (info.isSaved()) {
            info.delete();
        }
        info.save();
    }

    /**
     * 清空历史记录
     */
    public void clearAll() {
        DataSupport.deleteAll(HistoryInfo.class);
    }
}
