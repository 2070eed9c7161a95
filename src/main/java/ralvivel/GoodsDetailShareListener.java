/*
 * Acts both as the share dialog's target listener and as the UMShareListener of the share it
 * starts. Picking a platform builds a ShareAction from activity.goodsDetail and registers this
 * object as its callback. onResult, onError and onCancel then each report the outcome with a
 * toast. After starting the share, it closes the dialog fragment found under the tag "dialog".
 */
package ralvivel;

import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.ui.ShareDialogFragment;
import javabean.GoodsDetailBean;
import utils.FileNameUtils;
import utils.MyApplication;

/**
 * Shares the goods (title, detail, shop link, first image) to the platform picked in the share
 * dialog, closes the dialog and tells the user how the share went.
 */
class GoodsDetailShareListener implements ShareDialogFragment.ShareListener, UMShareListener {
    final GoodsDetailActivity activity;
    final MyApplication application;

    GoodsDetailShareListener(GoodsDetailActivity activity, MyApplication application) {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public void onShareTargetSelected(SHARE_MEDIA media) {
        GoodsDetailBean goods = activity.goodsDetail;
        // The image URL is the goods image base URL from MyApplication followed by the file name
        // that FileNameUtils gives for dimension 187.
        String image = application.getGoodsImageUrl()
                + FileNameUtils.getDimensionSuffixedName(goods.getImg(), 187);
        new ShareAction(activity).setPlatform(media)
                .withTitle(goods.getGoodstitle())
                .withText(goods.getDetail())
                .withTargetUrl(goods.getOrderurl())
                .withMedia(new UMImage(activity, image))
                .setCallback(this)
                .share();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog");
        // If no fragment carries that tag, nothing is dismissed.
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(activity.getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(activity.getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(activity.getApplicationContext(), "分享取消", Toast.LENGTH_SHORT).show();
    }
}
