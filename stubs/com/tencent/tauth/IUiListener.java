// Stand-in for the QQ sign-in SDK's IUiListener: how a login or user-info request answers.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
