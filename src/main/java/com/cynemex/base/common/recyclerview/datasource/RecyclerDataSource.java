package com.cynemex.base.common.recyclerview.datasource;

import java.util.List;

/**
 * 列表数据源：适配器对外提供的增删改操作
 */
public interface RecyclerDataSource<T> {

    /**
     * 追加数据集
     */
    void addAll(List<T> items);

    /**
     * 在指定位置插入数据集
     */
    void addAllAt(List<T> items, int position);

    /**
     * 删除指定位置的条目
     */
    void removeAt(int position);

    /**
     * 用新数据集替换全部数据
     */
    void replaceAll(List<T> items);
}
