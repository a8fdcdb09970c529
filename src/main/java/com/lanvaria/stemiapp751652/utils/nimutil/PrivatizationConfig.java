package com.lanvaria.stemiapp751652.utils.nimutil;

import com.netease.nimlib.sdk.ServerAddresses;

/**
 * Both getters return null, which the comments below tie to using the public cloud rather than a
 * private deployment.
 */
public class PrivatizationConfig {



    /**
     * 返回私有化PaaS服务器地址, 若使用公有云, 请将函数体改为 {@code return null;}
     *
     * @return 私有化PassS服务器地址或null
     */


    public static ServerAddresses getServerAddresses() {
        // 请不要直接在这里填充服务器地址, 而是应该在API接口返回你的服务器地址后使用ServerAddresses的相应方法加入到该对象中.

        return null;
    }

    /**
     * 返回开发者在私有化 PaaS 里自定义的 AppKey 字符串
     *
     * @return AppKey 或 null
     * @see PrivatizationConfig#getServerAddresses()
     */
    public static String getAppKey() {
        // 若使用公有云, 请将函数体改为 {@code return null;}
        return null;
    }
}
