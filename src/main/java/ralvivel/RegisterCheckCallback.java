/*
 * Runs when the shrink animation on the submit view ends: it clears codeRequested, then submits
 * the registration only if validateInput returns true.
 */
package ralvivel;

class RegisterCheckCallback implements utils.ShrinkAnimator.ShrinkEndListener {

	final RegisterActivity activity;

	RegisterCheckCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShrinkFinished(int viewId) {
		activity.codeRequested = false;
		if (activity.validateInput())
			activity.submitRegister();
	}
}
