/*
 * Presents a dialog without a title offering six share targets, and reports the chosen target to a
 * ShareListener as a SHARE_MEDIA value. The listener has to be set through setShareListener; until
 * then, clicks have no visible effect. A click does not dismiss the dialog from here.
 */
package app.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.example.my.myapplication.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享弹框
 */

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView weixinView,qqView,sinaView,tencentView,qzoneView,alipayView;
    /**
     * Null until the host calls setShareListener.
     */
    private ShareListener shareListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());

        View rootView = inflater.inflate(R.layout.share_dilog_layout,container,false);
        weixinView = (TextView) rootView.findViewById(R.id.share_weixin);
        qqView = (TextView) rootView.findViewById(R.id.share_qq);
        qzoneView = (TextView) rootView.findViewById(R.id.share_qzone);
        sinaView = (TextView) rootView.findViewById(R.id.share_sina);
        tencentView = (TextView) rootView.findViewById(R.id.share_tenxun);
        alipayView = (TextView) rootView.findViewById(R.id.share_alipay);

        weixinView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        qzoneView.setOnClickListener(this);
        sinaView.setOnClickListener(this);
        tencentView.setOnClickListener(this);
        alipayView.setOnClickListener(this);
        return  rootView;
    }

    @Override
    public void onClick(View view) {
        // Stays null for an id outside the six cases, and the listener then receives null.
        SHARE_MEDIA media = null;
        switch (view.getId()) {
            case R.id.share_weixin: {
                media = SHARE_MEDIA.WEIXIN;
                break;
            }
            case R.id.share_qq: {
                media = SHARE_MEDIA.QQ;
                break;
            }
            case R.id.share_qzone: {
                media = SHARE_MEDIA.QZONE;
                break;
            }
            case R.id.share_sina: {
                media = SHARE_MEDIA.SINA;
                break;
            }
            case R.id.share_tenxun:{
                media = SHARE_MEDIA.TENCENT;
                break;
            }
            case R.id.share_alipay: {
                media = SHARE_MEDIA.ALIPAY;
                break;
            }
        }
        if (shareListener != null) {
            // Called on every click, including one that left media null.
            shareListener.onShareTargetSelected(media);
        }
    }

    public void setShareListener(ShareListener listener)
    {
        this.shareListener = listener;
    }

    /**
     * Implemented by whoever shows the dialog, to receive the chosen share target.
     */
    public static interface ShareListener
    {
        public void onShareTargetSelected(SHARE_MEDIA media);
    }
}
