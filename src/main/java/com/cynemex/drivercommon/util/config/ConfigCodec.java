package com.cynemex.drivercommon.util.config;

import com.cynemex.drivercommon.data.entity.MyConfig;

import java.io.InputStream;

/**
 * 配置文件编解码接口
 *
 */
public interface ConfigCodec {
    /**
     * 序列化配置对象
     *
     * @return 配置对象序列化数据
     */
    String serializeConfig(MyConfig config) throws Exception;

    /**
     * 解析配置文件
     *
     * @param is 配置文件输入流
     */
    MyConfig parseConfig(InputStream is) throws Exception;
}
