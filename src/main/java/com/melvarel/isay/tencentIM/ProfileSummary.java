/*
 * Defines the getters an implementer fills so that users and groups can be shown by the same list
 * code.
 */
package com.melvarel.isay.tencentIM;

/**
 * 资料摘要：列表里显示一个用户或群所需的信息
 */
public interface ProfileSummary {

    /**
     * 本地头像资源
     */
    int getAvatarRes();

    String getAvatarUrl();

    String getName();

    String getDescription();

    /**
     * 唯一标识
     */
    String getIdentify();
}
