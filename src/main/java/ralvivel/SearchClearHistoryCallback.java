/*
 * After the clear button's shrink animation, empties the search history: it removes the record
 * views, clears the stored records, hides the clear button and shows the hint.
 */
package ralvivel;

import android.view.View;

class SearchClearHistoryCallback implements utils.ShrinkAnimator.ShrinkEndListener {

	final SearchActivity activity;

	SearchClearHistoryCallback(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShrinkFinished(int viewId) {
		activity.recordFlow.removeAllViews();
		activity.clearRecords();
		activity.clearButton.setVisibility(View.GONE);
		activity.hintView.setVisibility(View.VISIBLE);
	}
}
