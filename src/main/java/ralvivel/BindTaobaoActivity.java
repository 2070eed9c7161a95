/*
 * Hosts a category form fragment and a product list fragment in one container and switches between
 * them with hide and show transactions. The category fragment is added in onCreate; the list
 * fragment is created on its first showProductList call. The first time, data reaches a fragment
 * as arguments; after that it goes through fillForm, addCategory or updateItem on the fragment
 * that already exists.
 */
package ralvivel;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.example.my.myapplication.R;

import java.util.ArrayList;

import app.ui.BindListFragment;
import app.ui.BindTaobaoFragment;
import javabean.BindCategoryBean;

public class BindTaobaoActivity extends AppCompatActivity {

	/**
	 * Assigned inside the add call in onCreate, so it is non-null from then on.
	 */
	BindTaobaoFragment categoryFragment;
	BindListFragment productFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_taobao);
		Toolbar toolbar=(Toolbar) findViewById(R.id.bind_taobao_toobar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new BindTaobaoClickListener(this));
		FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.taobao_bind_content, categoryFragment = new BindTaobaoFragment());
		transaction.commit();
	}

	/**
	 * If no category fragment exists, it creates one with the bean as an argument (when given) and
	 * adds it. Otherwise it shows the existing one and refills its form.
	 */
	private void showCategory(BindCategoryBean bean) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (categoryFragment == null) {
			categoryFragment = new BindTaobaoFragment();
			if (bean != null) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("BindCategoryBean", bean);
				categoryFragment.setArguments(bundle);
			}
			transaction.add(R.id.taobao_bind_content, categoryFragment);
		} else {
			transaction.show(categoryFragment);
			if (bean != null) {
				categoryFragment.fillForm(bean);
			}
		}
		transaction.commit();
	}

	/**
	 * Only hides. The fragment stays attached, so its state is kept for the next show.
	 */
	final void hideCategoryFragment() {
		if (categoryFragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.hide(categoryFragment);
			transaction.commit();
		}
	}

	/**
	 * The first call hands the whole list to a new fragment and ignores shouldUpdate, append and
	 * position. Later calls use only beanList.get(0): it is appended when append is true, or it
	 * replaces the item at position. So beanList must not be empty when shouldUpdate is true.
	 * Example: ([b], true, false, 3) on an existing list puts b at index 3.
	 */
	final void showProductList(ArrayList<BindCategoryBean> beanList, boolean shouldUpdate, boolean append, int position) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (productFragment == null) {
			productFragment = new BindListFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("BindCategoryBean", beanList);
			productFragment.setArguments(bundle);
			transaction.add(R.id.taobao_bind_content, productFragment);
		} else {
			transaction.show(productFragment);
			if (shouldUpdate) {
				if (append) {
					productFragment.addCategory(beanList.get(0));
				} else {
					productFragment.updateItem(beanList.get(0), position);
				}
			}
		}
		transaction.commit();
	}

	/**
	 * All parameters are ignored; it only hides the product fragment if one exists.
	 */
	private void hideProductList(ArrayList<BindCategoryBean> beanList, boolean shouldUpdate, boolean append, int position) {
		if (productFragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.hide(productFragment);
			transaction.commit();
		}
	}

}
