// Stand-in for the Umeng share SDK's SHARE_MEDIA: the platforms the share dialog offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, QZONE, SINA, TENCENT, ALIPAY
}
