/*
 * Static screen helpers: screen width and height in pixels, and a capture of the current window
 * without the status bar. The width comes from DisplayMetrics, while the height comes from
 * Display.getHeight.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**屏幕工具类
 * 1)getScreenWidth：获得屏幕宽度
 * 2)getScreenHeight：得到屏幕高度
 * 3)captureScreen：获取屏幕截图，不包含状态栏*/
public class ScreenUtils {
	//1.构造器私有化，防止被实例化
	private ScreenUtils(){
		throw new UnsupportedOperationException("cannot new Instantiated");
	}
	
	//2.获得屏幕宽度
	public static int getScreenWidth(Context context){
		WindowManager manager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics=new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
	
	//3.获得屏幕高度
	public static int getScreenHeight(Context context){
		WindowManager manager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		return manager.getDefaultDisplay().getHeight();
	}
	
	//4.获取页面截屏，不包含状态栏
	public static Bitmap captureScreen(Activity activity){
		View decorView=activity.getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache();
		Bitmap bitmap=decorView.getDrawingCache();
		Rect rect=new Rect();
		decorView.getWindowVisibleDisplayFrame(rect);
		int top=rect.top;
		// Crops from the top of the visible frame, which is the status bar height, and keeps
		// screen height minus that offset. For example, a 1080x1920 screen with top 72 gives a
		// 1080x1848 bitmap.
		bitmap=Bitmap.createBitmap(bitmap, 0, top, getScreenWidth(activity), getScreenHeight(activity)-top);
		// The drawing cache is released after the cropped copy is made.
		decorView.destroyDrawingCache();
		return bitmap;
	}
}
