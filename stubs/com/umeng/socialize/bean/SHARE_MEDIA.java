/*
 * Stand-in for Umeng share's SHARE_MEDIA (the share SDK is not served by Maven Central): the
 * platforms a page can be shared to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
