/*
 * Parses one page of buyer rows from the reply's "rows" array into IntegalExpericenceBean objects
 * and passes them to showBuyers. A page shorter than 30 rows clears hasMore, which stops
 * ShopPeopleScrollListener from asking for further pages.
 */
package ralvivel;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.my.myapplication.R;

import java.util.ArrayList;
import java.util.List;

import javabean.IntegalExpericenceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShopPeopleListCallback extends customview.RequestCallback {

	final ShopPeopleActivity activity;

	ShopPeopleListCallback(ShopPeopleActivity activity){
		this.activity=activity;
	}
	@Override
	public void onStart() {
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(String error) {
		Toast.makeText(activity.getApplicationContext(), error, Toast.LENGTH_SHORT)
		     .show();
	}

	@Override
	public void onSuccess(String result) {
		Log.e("TAG", "result=" + result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray array = jsonObject.getJSONArray("rows");
			List<IntegalExpericenceBean> goodsList = new ArrayList<>();
			for(int i = 0;i<array.length();i++){
				IntegalExpericenceBean bean = new IntegalExpericenceBean();
				JSONObject o = array.getJSONObject(i);
				// The bean fields carry buyer data: buyername goes into gettime, tradeNo into
				// describe and flag into experience.
				bean.setGettime(utils.JsonUtils.getString(o,"buyername"));
				bean.setDescribe(utils.JsonUtils.getString(o,"tradeNo"));
				bean.setExperience(utils.JsonUtils.getString(o,"flag"));
				goodsList.add(bean);
			}
			// An empty page skips showBuyers but still clears hasMore below, since 0 is under 30.
			if(goodsList.size() > 0) {
				activity.showBuyers(goodsList);
			}
			// 不足一页时没有更多数据
			if(goodsList.size()<30){
				activity.hasMore=false;
			}
		} catch (JSONException e) {
			Toast.makeText(activity.getApplicationContext(),
					activity.getString(R.string.data_wrong), Toast.LENGTH_SHORT)
			     .show();
		}
	}

	@Override
	public void onFinish() {
		activity.progressBar.setVisibility(View.GONE);
	}
}
