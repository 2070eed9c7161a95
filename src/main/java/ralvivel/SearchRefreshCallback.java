package ralvivel;

import android.view.View;

/**
 * Clears the search history both on screen and in storage, then shows the empty-state hint in
 * place of the clear button.
 */
class SearchRefreshCallback implements utils.ShrinkAnimator.ShrinkEndListener {

	final SearchActivity activity;

	SearchRefreshCallback(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShrinkFinished(int operate) {
		activity.recordFlow.removeAllViews();
		activity.clearRecords();
		activity.clearButton.setVisibility(View.GONE);
		activity.hintView.setVisibility(View.VISIBLE);
	}
}
